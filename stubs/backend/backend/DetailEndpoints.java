// Backend stand-in for the app's server: one booking's detail screen (tip, fleet info, driver tracking, share link, retry dispatch, SOS text to contacts and SOS position, trip sharing, note, destination, cancel fee), a passenger's edit of it (paxEditBooking) and the report server's booking history.
package backend;

import static backend.BackendStandIn.json;
import static backend.StartEndpoints.asObject;

import java.util.Set;

import io.socket.socketio.server.SocketIoSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class DetailEndpoints {

    /** Statuses of a booking that is over: the report server lists these as tickets. */
    private static final Set<String> FINISHED = Set.of("completed", "canceled", "incident", "noShow");

    private DetailEndpoints() {
    }

    static void install(BackendStandIn backend) {
        Store store = backend.store();

        // Change a booking's tip (FareResponse): the tip is kept on the booking the stand-in holds; the response is the
        // booking's fare (eta.fare, from its request.estimate.fare) when it holds one, else none (the app keeps its own).
        backend.route("/api/v3/booking/update_tip", request -> {
            JSONObject book = store.booking(request.param("bookId"));
            if (book == null) return json("returnCode", 404);
            book.put("tip", Integer.parseInt(request.param("tip")));
            JSONObject estimate = request(book).optJSONObject("estimate");
            JSONObject fare = estimate == null ? null : estimate.optJSONObject("fare");
            return json("returnCode", 200, "response", fare == null ? null : json("eta", json("fare", fare)));
        });

        // The report server's tickets of a passenger (HistoryResult): the finished bookings the stand-in holds for
        // criteria.userId, of criteria.typeBooking (the booking's carTypeService) when given, paged by from/size.
        backend.route("/api/v1/report/list-tickets-by-passenger-and-status", request -> {
            JSONObject asked = request.json();
            JSONObject criteria = asked.optJSONObject("criteria");
            if (criteria == null) return json("returnCode", 400, "response", new JSONArray());
            String type = criteria.optString("typeBooking", null);
            JSONArray page = new JSONArray();
            int from = asked.optInt("from", 0), size = asked.optInt("size", 20), index = 0;
            for (JSONObject book : store.bookings(criteria.optString("userId"))) {
                if (!FINISHED.contains(book.optString("status"))) continue;
                if (type != null && !type.equals(book.optString("carTypeService"))) continue;
                if (index++ >= from && page.length() < size) page.put(book);
            }
            return json("returnCode", 200, "response", page);
        });
    
        // Following a driver's channel (the trip screen subscribes to its driver): known drivers of the user's bookings.
        backend.on("subscribe", (socket, payload) -> json("returnCode",
                driversBooking(store, socket, asObject(payload).optString("userId")) == null ? 0 : 1));

        // The driver's position (TrackingDrvResponse.cur = [lat, lon]): the drvInfo.location of the booking it drives.
        backend.on("getTrackingDrv", (socket, payload) -> {
            JSONObject book = driversBooking(store, socket, asObject(payload).optString("userId"));
            JSONArray at = book == null ? null : book.getJSONObject("drvInfo").optJSONArray("location");
            return at == null ? json("returnCode", 0) : json("returnCode", 1, "cur", at);
        });

        // The fleet's settings for a booking's trip screen (DestinationEvent): whether the destination may be edited
        // (the fleet's editDestination, on unless the fleet turns it off), its fare factor and the driver's map icon.
        backend.on("getFleetInfo", (socket, payload) -> {
            JSONObject fleet = store.fleet(asObject(payload).optString("fleetId"));
            if (fleet == null) return json("returnCode", 0);
            return json("editDestination", fleet.optBoolean("editDestination", true), "ft", fleet.optDouble("ft", 1),
                    "iconOnMap", fleet.opt("iconOnMap"));
        });

        // The trip's tracking link (TrackUrlResponse; the body is the booking's id): the fleet's trackUrl, to which
        // the app appends the booking's token.
        backend.route("/api/v2/trackURL", request -> {
            JSONObject book = request.body() instanceof String bookId ? store.booking(bookId) : null;
            JSONObject fleet = book == null ? null : store.fleet(book.optString("fleetId"));
            if (fleet == null || !fleet.has("trackUrl")) return json("returnCode", 404);
            return json("returnCode", 200, "response", fleet.getString("trackUrl"));
        });

        // Dispatching a stopped booking again (DispatchResponse): the booking the stand-in holds is no longer stopped.
        backend.on("retryDispatch", (socket, payload) -> {
            JSONObject book = usersBooking(store, socket, asObject(payload).optString("bookId"));
            if (book == null) return json("returnCode", 0);
            book.put("stoppedDispatch", false);
            return json("returnCode", 1);
        });

        // The SOS text of a booking to the passenger's emergency contacts: answers the numbers it was sent to, those of
        // the signed-in user's contacts the stand-in holds (the account's "contacts"), for a booking of that user.
        backend.route("/api/v3/emergency/send_sms", request -> {
            JSONObject book = store.booking(store.signedInUserId(), request.param("bookId"));
            if (book == null) return new BackendStandIn.Reply(404, json("returnCode", 404));
            JSONArray sentTo = new JSONArray();
            for (JSONObject contact : AccountExtrasEndpoints.mine(store, AccountExtrasEndpoints.CONTACTS)) {
                JSONObject phone = contact.optJSONObject("phone");
                if (phone != null) sentTo.put(phone.optString("full"));
            }
            return json("returnCode", 200, "response", json("bookId", book.optString("bookId"), "sentTo", sentTo));
        });

        // An SOS from a booking's trip ({bookId, geo:[lng,lat]}): kept as the booking's "sos" position, for a booking
        // of the signed-in user.
        backend.on("sos", (socket, payload) -> {
            JSONObject book = usersBooking(store, socket, asObject(payload).optString("bookId"));
            if (book == null || !asObject(payload).has("geo")) return json("returnCode", 0);
            book.put("sos", asObject(payload).getJSONArray("geo"));
            return json("returnCode", 1, "bookId", book.optString("bookId"));
        });

        // Sharing a booking's trip or not ({bookId, shareLocation}; UpdateShareLocationResponse): kept as the booking's
        // psgInfo.shareLocation.
        backend.on("updateShareLocation", (socket, payload) -> {
            JSONObject book = usersBooking(store, socket, asObject(payload).optString("bookId"));
            if (book == null) return json("returnCode", 404);
            if (book.optJSONObject("psgInfo") == null) book.put("psgInfo", new JSONObject());
            book.getJSONObject("psgInfo").put("shareLocation", asObject(payload).optBoolean("shareLocation"));
            return json("returnCode", 200, "bookId", book.optString("bookId"));
        });

        // The note to the driver (NoteEvent): kept as the booking's request.note.
        backend.on("editNoteBooking", (socket, payload) -> {
            JSONObject book = usersBooking(store, socket, asObject(payload).optString("bookId"));
            if (book == null) return json("returnCode", 0);
            request(book).put("note", asObject(payload).optString("note"));
            return json("returnCode", 1, "note", asObject(payload).optString("note"));
        });

        // The fare to a new destination (ChangeDestinationEtaResponse): the fleet's farePerKm over the straight
        // distance from the booking's pickup, in the booking's currency.
        backend.route("/api/v3/eta/eta_fare_with_booking", request -> {
            JSONObject asked = request.json();
            JSONObject book = store.booking(asked.optString("bookId"));
            JSONObject fleet = book == null ? null : store.fleet(book.optString("fleetId"));
            JSONArray to = asked.optJSONObject("destination") == null ? null : asked.getJSONObject("destination").optJSONArray("geo");
            JSONArray from = book == null ? null : request(book).optJSONObject("pickup").optJSONArray("geo");
            if (fleet == null || to == null || from == null) return json("returnCode", 404);
            double km = RideEndpoints.metres(from.getDouble(1), from.getDouble(0), to.getDouble(1), to.getDouble(0)) / 1000;
            double fare = Math.round(fleet.optDouble("farePerKm", 0) * km * 100) / 100.0;
            return json("returnCode", 200, "actualFare", false, "eta", json("fare",
                    json("etaFare", fare, "currencyISO", book.optString("currencyISO", "USD"), "typeRate", 0)));
        });

        // A new destination for a booking (PsgUpdateResponse): kept as the booking's request.destination.
        backend.on("updateDestinationPsg", (socket, payload) -> {
            JSONObject sent = asObject(payload);
            JSONObject book = usersBooking(store, socket, sent.optString("bookId"));
            if (book == null) return json("returnCode", 0);
            request(book).put("destination", json("address", sent.optString("address"), "geo", sent.optJSONArray("geo")));
            return json("returnCode", 1);
        });

        // What cancelling would cost (CancelAmountResponse): the fleet's cancelFee, charged once a driver accepted.
        backend.on("getCancelAmount", (socket, payload) -> {
            JSONObject book = usersBooking(store, socket, asObject(payload).optString("bookId"));
            JSONObject fleet = book == null ? null : store.fleet(book.optString("fleetId"));
            if (fleet == null) return json("returnCode", 0);
            boolean charge = fleet.has("cancelFee") && book.has("drvInfo");
            return json("returnCode", 1, "charge", charge, "value", charge ? fleet.getDouble("cancelFee") : 0,
                    "currencyISO", book.optString("currencyISO", "USD"));
        });

        // A passenger's edit of a booking (PaxEditResponse): the note, pickup, destination and services of params are
        // kept on the booking's request, and the booking is answered as info.
        backend.on("paxEditBooking", (socket, payload) -> {
            JSONObject params = asObject(payload).optJSONObject("params");
            JSONObject book = params == null ? null : usersBooking(store, socket, params.optString("bookId"));
            if (book == null) return json("code", false, "error", json("code", "NOT_FOUND"));
            for (String key : new String[] {"note", "pickup", "destination", "services"}) {
                if (params.has(key)) request(book).put(key, params.get(key));
            }
            return json("code", true, "info", book);
        });
    }

    private static JSONObject request(JSONObject book) throws JSONException {
        if (book.optJSONObject("request") == null) book.put("request", new JSONObject());
        return book.getJSONObject("request");
    }

    /** The booking of the socket's signed-in user with this id. */
    private static JSONObject usersBooking(Store store, SocketIoSocket socket, String bookId) {
        String userId = store.userIdOf(socket.getId());
        return userId == null ? null : store.booking(userId, bookId);
    }

    /** The signed-in user's booking that this driver drives. */
    private static JSONObject driversBooking(Store store, SocketIoSocket socket, String driverId) {
        String userId = store.userIdOf(socket.getId());
        if (userId == null) return null;
        for (JSONObject book : store.bookings(userId)) {
            JSONObject driver = book.optJSONObject("drvInfo");
            if (driver != null && driver.optString("userId").equals(driverId)) return book;
        }
        return null;
    }
}
