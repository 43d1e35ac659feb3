// Backend stand-in for the app's server: the intercity endpoints (pickup zone, route search, route pricing, the reservation and its charge).
package backend;

import static backend.BackendStandIn.json;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;

final class IntercityEndpoints {

    private IntercityEndpoints() {
    }

    static void install(BackendStandIn backend) {
        Store store = backend.store();

        // The zone (ZoneInfo: zoneId, zoneName) whose bounds hold the point "longitude,latitude".
        backend.route("/api/v3/intercity/getzonebygeo", request -> {
            String[] geo = String.valueOf(request.param("geo")).split(",");
            if (geo.length < 2) return new BackendStandIn.Reply(400, json("error", "no geo"));
            double lng = Double.parseDouble(geo[0].trim());
            double lat = Double.parseDouble(geo[1].trim());
            for (JSONObject zone : store.zones()) {
                JSONArray b = zone.optJSONArray("bounds");
                if (b != null && lng >= b.getDouble(0) && lat >= b.getDouble(1) && lng <= b.getDouble(2) && lat <= b.getDouble(3)) {
                    return json("zoneId", zone.optString("zoneId"), "zoneName", zone.optString("name"));
                }
            }
            return new BackendStandIn.Reply(404, json("error", "no zone at " + request.param("geo")));
        });

        // List<ScheduleInfo>: each route whose zone names hold the departure and arrival texts, in the direction asked
        // (routeNumber 1 from first to second location, 2 the reverse).
        backend.route("/api/v3/intercity/search-routes", request -> {
            String departure = lower(request.param("departure"));
            String arrival = lower(request.param("arrival"));
            JSONArray found = new JSONArray();
            for (JSONObject route : store.routes()) {
                JSONObject first = route.getJSONObject("firstLocation");
                JSONObject second = route.getJSONObject("secondLocation");
                if (matches(first, departure) && matches(second, arrival)) {
                    found.put(json("routeNumber", 1, "firstLocation", first, "secondLocation", second));
                } else if (matches(second, departure) && matches(first, arrival)) {
                    found.put(json("routeNumber", 2, "firstLocation", second, "secondLocation", first));
                }
            }
            return found;
        });

        // IntercityRouteInfo of the route joining the two zones, as held.
        backend.route("/api/v3/intercity/route-pricing", request -> {
            String from = request.param("fromId");
            String to = request.param("toId");
            for (JSONObject route : store.routes()) {
                String first = route.getJSONObject("firstLocation").optString("zoneId");
                String second = route.getJSONObject("secondLocation").optString("zoneId");
                if (first.equals(from) && second.equals(to) || first.equals(to) && second.equals(from)) return route;
            }
            return new BackendStandIn.Reply(404, json("error", "no route " + from + " - " + to));
        });

        // EtaResponse of an intercity trip: the fare is the seats asked for times the price per seat of the route's
        // vehicle type (rateDetails[0]: intercityRouteId, vehicleTypeId, seat).
        backend.route("/api/v3/eta/eta_fare_multi_cartype", request -> {
            if (request.json().getJSONArray("rateDetails").optJSONObject(0) == null
                    || request.json().getJSONArray("rateDetails").getJSONObject(0).isNull("intercityRouteId")) {
                return RideEndpoints.fares(store, request.json()); // a ride's quote (no intercity route)
            }
            JSONObject rate = request.json().getJSONArray("rateDetails").getJSONObject(0);
            for (JSONObject route : store.routes()) {
                for (String direction : new String[] {"carTypeFirstToSecond", "carTypeSecondToFirst"}) {
                    JSONArray types = route.optJSONArray(direction);
                    for (int i = 0; types != null && i < types.length(); i++) {
                        JSONObject type = types.getJSONObject(i);
                        JSONObject settings = type.getJSONObject("routeSettings");
                        if (!settings.optString("routeId").equals(rate.optString("intercityRouteId"))
                                || !type.optString("vehicleType").equals(rate.optString("vehicleTypeId"))) continue;
                        JSONObject price = settings.getJSONObject("timeAndFare").getJSONArray("pricePerSeat").getJSONObject(0);
                        double fare = rate.optInt("seat") * price.getDouble("value");
                        return json("returnCode", 200, "response", new JSONArray().put(json("currencyISO", price.optString("currencyISO"),
                                "etaFare", fare, "subTotal", fare, "typeRate", 3, "vehicleType", type.optString("vehicleType"))));
                    }
                }
            }
            return json("returnCode", 404, "response", new JSONArray());
        });

        // The intercity booking: validBook checks and keeps the reservation; the reply (BookingVerifier) is the booking
        // with code true and its new bookId, or code false with the failed checks under info (the route must be a held
        // one, a card named must be the user's).
        backend.on("validBook", (socket, payload) -> {
            String userId = store.userIdOf(socket.getId());
            JSONObject book = StartEndpoints.asObject(payload);
            if (userId == null) return json("code", false, "info", json("error_message", "not signed in"));
            // a fleet with outstanding-payment rules refuses a customer who still owes (BookingVerifier code 12)
            JSONObject fleet = store.fleet(store.user(userId).optString("fleetId"));
            if (fleet != null && fleet.has("outstandingPayment") && !store.outstanding(userId, null).isEmpty()) {
                return json("code", false, "info", json("outstandingPayment", false));
            }
            JSONObject intercity = book.optJSONObject("intercityInfo");
            if (intercity == null || !heldRoute(store, intercity.optString("routeId"))) {
                return json("code", false, "info", json("error_message", "no such route"));
            }
            JSONObject psg = book.optJSONObject("psgInfo");
            String token = psg == null || psg.optJSONObject("creditInfo") == null ? "" : psg.getJSONObject("creditInfo").optString("localToken");
            if (!token.isEmpty() && Store.card(store.user(userId), token) == null) return json("code", false, "info", json("credit", false));
            JSONObject stored = new JSONObject(book.toString())
                    .put("bookId", String.valueOf(100000 + store.bookings(userId).size() + 1))
                    .put("userId", userId)
                    // a booking with a pickup time ahead is a reservation (status 4)
                    .put("status", 4);
            store.addBooking(userId, stored);
            // the server then charges the held card (a card seeded "declined" is refused, 437) and pushes the result
            if (!token.isEmpty()) {
                JSONObject charge = json("returnCode", Store.card(store.user(userId), token).has("declined") ? 437 : 200, "bookId", stored.get("bookId"));
                CompletableFuture.runAsync(() -> backend.push(userId, "chargeIntercityBooking_result", charge), CompletableFuture.delayedExecutor(1, TimeUnit.SECONDS));
            }
            return new JSONObject(stored.toString()).put("code", true);
        });
    }

    /** True when a held route has a vehicle type (either way) whose routeSettings name this route id. */
    private static boolean heldRoute(Store store, String routeId) {
        for (JSONObject route : store.routes()) {
            for (String direction : new String[] {"carTypeFirstToSecond", "carTypeSecondToFirst"}) {
                JSONArray types = route.optJSONArray(direction);
                for (int i = 0; types != null && i < types.length(); i++) {
                    JSONObject settings = types.optJSONObject(i) == null ? null : types.optJSONObject(i).optJSONObject("routeSettings");
                    if (settings != null && settings.optString("routeId").equals(routeId)) return true;
                }
            }
        }
        return false;
    }

    private static boolean matches(JSONObject zone, String text) {
        return text.isEmpty() || zone.optString("name").toLowerCase(Locale.ROOT).contains(text);
    }

    private static String lower(String text) {
        return text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
    }
}
