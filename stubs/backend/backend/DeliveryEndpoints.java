// Backend stand-in for the app's server: the parcel delivery endpoints (photo upload, quote, promotion check, the order).
package backend;

final class DeliveryEndpoints {

    private DeliveryEndpoints() {
    }

    static void install(BackendStandIn backend) {
    }
}
