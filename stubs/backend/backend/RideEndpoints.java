// Backend stand-in for the app's server: the map-provider proxy (/api/mapProvider/...) the ride screens use, answered in Google's shapes from the places the store holds, and the ride's fare quote.
package backend;

import static backend.BackendStandIn.json;

import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RideEndpoints {

    /** a geocoded point farther than this from every known place has no address */
    private static final double NEAR_METRES = 1000;

    private RideEndpoints() {
    }

    static void install(BackendStandIn backend) {
        Store store = backend.store();

        // Reverse geocoding of "lat,lng" (MapProvider.geoCoding), or the geocode of a place id (geocodeDetail).
        backend.route("/api/mapProvider/geoCoding", request -> {
            JSONObject place = request.param("latlng") != null ? nearest(store, request.param("latlng"))
                    : byId(store, request.param("place_id"));
            // Google's reverse geocoding gives an address for nearly any point, often as several
            // results; this stub gives at most one, the nearest held place within 1000 metres, and
            // otherwise ZERO_RESULTS.
            if (place == null) return json("status", "ZERO_RESULTS", "results", new JSONArray());
            return json("status", "OK", "results", new JSONArray().put(result(place)));
        });

        // Autocomplete: the places whose name or address contains the typed text.
        backend.route("/api/mapProvider/place/autocomplete", request -> {
            String input = String.valueOf(request.param("input")).toLowerCase(Locale.ROOT);
            JSONArray predictions = new JSONArray();
            for (JSONObject place : store.places()) {
                String text = (place.optString("name") + " " + place.optString("address")).toLowerCase(Locale.ROOT);
                if (!text.contains(input)) continue;
                // Google's predictions also carry secondary_text, matched_substrings and types,
                // and match more loosely; here a place matches only when its name or address
                // contains the input.
                predictions.put(json("description", place.optString("address"), "place_id", place.optString("placeId"),
                        "structured_formatting", json("main_text", place.optString("name"))));
            }
            return json("status", predictions.length() > 0 ? "OK" : "ZERO_RESULTS", "predictions", predictions);
        });

        backend.route("/api/mapProvider/place/details", request -> {
            JSONObject place = byId(store, request.param("placeid"));
            if (place == null) return json("status", "NOT_FOUND");
            return json("status", "OK", "result", result(place));
        });

        // Directions (MapProvider.directionsRemote): a straight leg from the origin through each waypoint to the destination.
        backend.route("/api/mapProvider/directions", request -> {
            java.util.List<double[]> points = new java.util.ArrayList<>();
            points.add(latLng(request.param("origin")));
            String waypoints = request.param("waypoints");
            if (waypoints != null) {
                // Google reorders the waypoints under optimize:true and reports waypoint_order;
                // this stub drops the prefix and keeps the order given.
                for (String waypoint : waypoints.replace("optimize:true|", "").split("\\|")) points.add(latLng(waypoint));
            }
            points.add(latLng(request.param("destination")));
            JSONArray legs = new JSONArray();
            double south = 90, west = 180, north = -90, east = -180;
            for (int i = 0; i < points.size(); i++) {
                double[] p = points.get(i);
                south = Math.min(south, p[0]); north = Math.max(north, p[0]);
                west = Math.min(west, p[1]); east = Math.max(east, p[1]);
                if (i == 0) continue;
                double metres = metres(points.get(i - 1)[0], points.get(i - 1)[1], p[0], p[1]);
                // Google's legs follow roads and add text forms, addresses and steps; each leg
                // here is the straight distance, timed at 10 metres a second, so 1500 m gives 150
                // s.
                legs.put(json("distance", json("value", Math.round(metres)), "duration", json("value", Math.round(metres / 10))));
            }
            return json("status", "OK", "routes", new JSONArray().put(json("legs", legs,
                    "overview_polyline", json("points", encode(points)),
                    "bounds", json("southwest", json("lat", south, "lng", west), "northeast", json("lat", north, "lng", east)))));
        });
    }

    /**
     * EtaResponse of a ride (/api/v3/eta/eta_fare_multi_cartype without an intercity route, answered there): per rate
     * entry, the straight pickup-destination distance in km times the fleet vehicle type's farePerKm (0 without a
     * destination), in the fleet's currency, in the order asked.
     */
    static JSONObject fares(Store store, JSONObject request) throws JSONException {
        JSONObject fleet = store.fleet(request.optString("fleetId"));
        JSONArray pickup = request.optJSONArray("pickup");
        JSONArray destination = request.optJSONArray("destination");
        double km = pickup == null || destination == null ? 0
                : metres(pickup.getDouble(1), pickup.getDouble(0), destination.getDouble(1), destination.getDouble(0)) / 1000;
        JSONArray rates = request.getJSONArray("rateDetails");
        JSONArray types = fleet == null ? new JSONArray() : fleet.optJSONArray("vehicleTypes");
        JSONArray response = new JSONArray();
        for (int i = 0; i < rates.length(); i++) {
            String type = rates.getJSONObject(i).optString("vehicleTypeId");
            for (int j = 0; types != null && j < types.length(); j++) {
                if (!types.getJSONObject(j).optString("ty").equals(type)) continue;
                double fare = Math.round(km * types.getJSONObject(j).optDouble("farePerKm", 0) * 100) / 100.0;
                response.put(json("currencyISO", fleet.optString("currencyISO"), "etaFare", fare, "subTotal", fare,
                        "typeRate", rates.getJSONObject(i).optInt("typeRate"), "vehicleType", type));
            }
        }
        return json("returnCode", 200, "response", response);
    }

    private static double[] latLng(String text) {
        String[] parts = text.split(",");
        return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    /** Google's encoded polyline of the points (1e-5 degree deltas, 5-bit chunks). */
    private static String encode(java.util.List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    /** A place as Google's geocode/details result. */
    private static JSONObject result(JSONObject place) throws JSONException {
        // Google's results also carry address_components and types, which are absent here.
        return json("place_id", place.optString("placeId"), "name", place.optString("name"),
                "formatted_address", place.optString("address"),
                "geometry", json("location", json("lat", place.getDouble("lat"), "lng", place.getDouble("lng"))));
    }

    private static JSONObject byId(Store store, String placeId) {
        for (JSONObject place : store.places()) {
            if (place.optString("placeId").equals(placeId)) return place;
        }
        return null;
    }

    private static JSONObject nearest(Store store, String latLng) {
        String[] parts = latLng.split(",");
        double lat = Double.parseDouble(parts[0].trim());
        double lng = Double.parseDouble(parts[1].trim());
        JSONObject best = null;
        double bestMetres = NEAR_METRES;
        for (JSONObject place : store.places()) {
            double metres = metres(lat, lng, place.optDouble("lat"), place.optDouble("lng"));
            if (metres <= bestMetres) {
                best = place;
                bestMetres = metres;
            }
        }
        return best;
    }

    /** The great-circle distance in metres between two points (degrees). */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(a));
    }
}
