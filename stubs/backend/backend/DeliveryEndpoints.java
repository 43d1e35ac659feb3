// Backend stand-in for the vehicles-near request ("re": the booking's fleet config of vehicle types, currency, zones), the parcel delivery quote and package photo uploads (the promos a booking may use are PromoEndpoints').
package backend;

import static backend.BackendStandIn.json;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public final class DeliveryEndpoints {

    private DeliveryEndpoints() {
    }

    static void install(BackendStandIn backend) {
        Store store = backend.store();

        // The vehicle types the user's fleet holds (fleet "vehicleTypes"), with its currency and zone (no zoneIds when the
        // fleet has no zoneId); none held answers returnCode 0.
        backend.on("re", (socket, payload) -> {
            JSONObject user = store.user(store.userIdOf(socket.getId()));
            JSONObject fleet = user == null ? null : store.fleet(user.optString("fleetId"));
            JSONArray types = fleet == null ? null : fleet.optJSONArray("vehicleTypes");
            if (types == null || types.length() == 0) return json("returnCode", 0);
            return json("returnCode", 1, "result", json("fleetId", fleet.optString("fleetId"), "vehicleType", types,
                    "currency", json("iso", fleet.optString("currencyISO", "USD")), "zoneIds", fleet.has("zoneId") ? new JSONArray().put(fleet.getString("zoneId")) : null));
        });

        // The parcel and food delivery quote: the chosen vehicle type's deliveryFare for each recipient sent.
        backend.route("/api/v3/eta/delivery", request -> {
            JSONObject asked = request.json();
            JSONObject fleet = store.fleet(asked.optString("fleetId"));
            JSONArray types = fleet == null ? null : fleet.optJSONArray("vehicleTypes");
            JSONArray recipients = asked.optJSONArray("recipients");
            for (int i = 0; types != null && i < types.length(); i++) {
                JSONObject type = types.getJSONObject(i);
                // a food order names no vehicle: the fleet's first delivery type carries it
                boolean chosen = asked.has("vehicleTypeId") ? type.optString("ty").equals(asked.optString("vehicleTypeId")) : type.optBoolean("delivery");
                if (chosen && recipients != null) {
                    double fare = type.optDouble("deliveryFare", 0) * recipients.length();
                    return json("returnCode", 200, "response", json("etaFare", fare, "deliveryFee", fare,
                            "currencyISO", fleet.optString("currencyISO", "USD")));
                }
            }
            return json("returnCode", 404, "response", JSONObject.NULL);
        });

        // A package photo (one multipart "files" part a request): kept under "deliveryPhotos" and answered with its new path on the server.
        backend.route("/api/v3/delivery/upload", backend.upload("deliveryPhotos", "/uploads/delivery/photo"));
    }
}
