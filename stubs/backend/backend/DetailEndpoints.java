// Backend stand-in for the app's server: the endpoints of one booking's detail screen (tip).
package backend;

import static backend.BackendStandIn.json;

import org.json.JSONObject;

final class DetailEndpoints {

    private DetailEndpoints() {
    }

    static void install(BackendStandIn backend) {
        Store store = backend.store();

        // Change a booking's tip (FareResponse): the tip is kept on the booking the stand-in holds.
        backend.route("/api/v3/booking/update_tip", request -> {
            JSONObject book = store.booking(request.param("bookId"));
            if (book == null) return json("returnCode", 404);
            book.put("tip", Integer.parseInt(request.param("tip")));
            return json("returnCode", 200, "response", json());
        });
    }
}
