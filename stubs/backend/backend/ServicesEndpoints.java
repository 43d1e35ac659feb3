// Backend stand-in for the app's server: the locations the background service shares (the device's position, f5, and a shared booking's, f4).
package backend;

import static backend.BackendStandIn.json;

import org.json.JSONObject;

final class ServicesEndpoints {

    private ServicesEndpoints() {
    }

    static void install(BackendStandIn backend) {
        Store store = backend.store();

        // The device's position once the socket is signed in ({geo:[lng,lat]}): kept as the signed-in user's "geo".
        backend.on("f5", (socket, payload) -> {
            JSONObject sent = StartEndpoints.asObject(payload);
            JSONObject user = store.user(store.userIdOf(socket.getId()));
            if (user == null || !sent.has("geo")) return json("returnCode", 0);
            user.put("geo", sent.getJSONArray("geo"));
            return json("returnCode", 1);
        });

        // The passenger's position shared for a booking ({bookId, geo:[lng,lat]}): kept as the booking's "psgLocation".
        backend.on("f4", (socket, payload) -> {
            JSONObject sent = StartEndpoints.asObject(payload);
            String userId = store.userIdOf(socket.getId());
            JSONObject book = userId == null ? null : store.booking(userId, sent.optString("bookId"));
            if (book == null || !sent.has("geo")) return json("returnCode", 0);
            book.put("psgLocation", sent.getJSONArray("geo"));
            return json("returnCode", 1, "bookId", book.optString("bookId"));
        });
    }
}
