// Backend stand-in for the vehicles-near request ("re") that fills the booking's fleet config (vehicle types, currency, zones), used by Home and the parcel screen.
package backend;

import static backend.BackendStandIn.json;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeliveryEndpoints {

    private DeliveryEndpoints() {
    }

    static void install(BackendStandIn backend) {
        Store store = backend.store();

        // The vehicle types the user's fleet holds (fleet "vehicleTypes"); none held answers returnCode 0.
        backend.on("re", (socket, payload) -> {
            JSONObject user = store.user(store.userIdOf(socket.getId()));
            JSONObject fleet = user == null ? null : store.fleet(user.optString("fleetId"));
            JSONArray types = fleet == null ? null : fleet.optJSONArray("vehicleTypes");
            if (types == null || types.length() == 0) return json("returnCode", 0);
            return json("returnCode", 1, "result", json("fleetId", fleet.optString("fleetId"), "vehicleType", types,
                    "currency", json("iso", fleet.optString("currencyISO", "USD")), "zoneIds", new JSONArray().put(fleet.optString("zoneId", "zone1"))));
        });
    }
}
