// Backend stand-in for the app's server: the account extras (favourite places, emergency contacts, corporate link).
package backend;

import static backend.BackendStandIn.json;

import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AccountExtrasEndpoints {

    static final String PLACES = "places";
    static final String CONTACTS = "contacts";
    static final String COMPANIES = "companies";
    static final String TRAVELER = "traveler";

    private static final java.util.concurrent.atomic.AtomicInteger NEXT_ID = new java.util.concurrent.atomic.AtomicInteger();

    private AccountExtrasEndpoints() {
    }

    static void install(BackendStandIn backend) {
        Store store = backend.store();

        // ---- favourite places (BookingLocation: id, type home/work/other, name, address, geo …; userId: the owner) ----

        backend.route("/api/v3/favourite/get_places", request ->
                json("returnCode", 200, "response", new JSONArray(mine(store, PLACES))));

        // A user keeps one home and one work place: another is refused (HTTP 400, the code names which).
        backend.route("/api/v3/favourite/add_place", request -> {
            JSONObject place = placeOf(request);
            String type = place.optString("type");
            if (("home".equals(type) || "work".equals(type)) && find(mine(store, PLACES), "type", type) != null) {
                String code = "home".equals(type) ? "HomeAlreadyExists" : "WorkAlreadyExists";
                return new BackendStandIn.Reply(400, json("error", "already_exists", "code", code, "message", type + " already exists"));
            }
            place.put("id", newId(store, "place")).put("userId", store.signedInUserId());
            store.extras(PLACES).add(place);
            return json("returnCode", 200, "response", place);
        });

        backend.route("/api/v3/favourite/edit_place", request -> {
            JSONObject place = find(mine(store, PLACES), "id", request.param("id"));
            if (place == null) return new BackendStandIn.Reply(404, json("returnCode", 404));
            JSONObject edited = placeOf(request);
            for (java.util.Iterator<String> keys = edited.keys(); keys.hasNext(); ) {
                String key = keys.next();
                place.put(key, edited.get(key));
            }
            return json("returnCode", 200, "response", place);
        });

        backend.route("/api/v3/favourite/remove_place", request -> {
            JSONObject place = find(mine(store, PLACES), "id", request.param("id"));
            if (place == null) return new BackendStandIn.Reply(404, json("returnCode", 404));
            store.extras(PLACES).remove(place);
            return json("returnCode", 200);
        });

        // ---- emergency contacts (EmergencyContact: _id, name, phone {country, number, full, countryCode}, autoAlert;
        // userId: the owner) ----

        backend.route("/api/v3/emergency/get_contacts", request ->
                json("returnCode", 200, "response", new JSONArray(mine(store, CONTACTS))));

        // The user's own number cannot be their emergency contact: refused (HTTP 400).
        backend.route("/api/v3/emergency/add_contact", request -> {
            JSONObject body = request.json();
            JSONObject phone = body.optJSONObject("phone");
            JSONObject user = store.user(store.signedInUserId());
            if (phone != null && user != null && phone.optString("number").replaceAll("[^0-9]", "").equals(user.optString("phone"))) {
                return new BackendStandIn.Reply(400, json("error", "invalid_contact", "code", "OwnPhoneNumber", "message", "the user's own number"));
            }
            JSONObject contact = json("_id", newId(store, "contact"), "name", body.optString("name"),
                    "phone", body.opt("phone"), "autoAlert", body.optBoolean("autoAlert"), "userId", store.signedInUserId());
            store.extras(CONTACTS).add(contact);
            return json("returnCode", 200, "response", contact);
        });

        backend.route("/api/v3/emergency/update_contact", request -> {
            JSONObject body = request.json();
            JSONObject contact = find(mine(store, CONTACTS), "_id", body.optString("contactId"));
            if (contact == null) return new BackendStandIn.Reply(404, json("returnCode", 404));
            contact.put("name", body.optString("name")).put("phone", body.opt("phone")).put("autoAlert", body.optBoolean("autoAlert"));
            return json("returnCode", 200, "response", contact);
        });

        backend.route("/api/v3/emergency/remove_contact", request -> {
            JSONObject contact = find(mine(store, CONTACTS), "_id", request.param("contactId"));
            if (contact == null) return new BackendStandIn.Reply(404, json("returnCode", 404));
            store.extras(CONTACTS).remove(contact);
            return json("returnCode", 200);
        });

        // ---- corporate (SessionAccount: _id, companyInfo {name}; TripInfo: corporateInfo, passengerInfo {corporateId}) ----

        // The company the user names by its id; unknown ids are 404, as the app expects.
        backend.route("/api/v3/corporate/check_company_available", request -> {
            JSONObject company = find(store.extras(COMPANIES), "companyId", request.param("companyId"));
            if (company == null) return new BackendStandIn.Reply(404, json("returnCode", 404));
            return json("returnCode", 200, "_id", company.optString("_id"), "companyInfo", json("name", company.optString("name")));
        });

        // Registers (or edits) the signed-in traveller with the company (the link's userId): the link starts in review (status 1).
        backend.route("/api/v3/corporate/register_traveler", request -> {
            JSONObject body = request.json();
            JSONObject company = find(store.extras(COMPANIES), "_id", body.optString("corporateId"));
            if (company == null) return new BackendStandIn.Reply(404, json("returnCode", 404));
            JSONObject info = new JSONObject(body.toString()).put("status", 1).put("name", company.optString("name"));
            info.remove("corporateId");
            JSONObject traveler = json("returnCode", 200, "corporateInfo", info, "passengerInfo", json("corporateId", company.optString("_id")),
                    "userId", store.signedInUserId());
            store.extras(TRAVELER).removeAll(mine(store, TRAVELER));
            store.extras(TRAVELER).add(traveler);
            return traveler;
        });

        backend.route("/api/v3/corporate/traveler", request -> {
            List<JSONObject> link = mine(store, TRAVELER);
            return link.isEmpty() ? json("returnCode", 200) : link.get(0);
        });

        // HTTP 404 when the user has no link with that company (the app reads the status code).
        backend.route("/api/v3/corporate/remove_traveler", request -> {
            List<JSONObject> link = mine(store, TRAVELER);
            String corporateId = request.param("corporateId");
            if (link.isEmpty() || !link.get(0).getJSONObject("passengerInfo").optString("corporateId").equals(corporateId)) {
                return new BackendStandIn.Reply(404, json("returnCode", 404));
            }
            store.extras(TRAVELER).remove(link.get(0));
            return json("returnCode", 200);
        });
    }

    /** The place fields the app sends (form fields or JSON). */
    private static JSONObject placeOf(BackendStandIn.Request request) throws JSONException {
        JSONObject place = new JSONObject();
        for (String key : new String[] {"type", "name", "address", "city", "cityName", "from", "country", "zipCode"}) {
            String value = request.param(key);
            if (value != null) place.put(key, value);
        }
        String geo = request.param("geo");
        if (geo != null && !geo.isEmpty()) place.put("geo", new JSONArray(geo.startsWith("[") ? geo : "[" + geo + "]"));
        return place;
    }

    /** The signed-in user's items of the named list (each holds its owner's userId). */
    static List<JSONObject> mine(Store store, String name) {
        List<JSONObject> items = new java.util.ArrayList<>(store.extras(name));
        items.removeIf(item -> !item.optString("userId").equals(store.signedInUserId()));
        return items;
    }

    /** The item of the (synchronized) list whose key holds this value, or null. */
    static JSONObject find(List<JSONObject> list, String key, String value) {
        synchronized (list) {
            for (JSONObject item : list) {
                if (item.optString(key).equals(value)) return item;
            }
        }
        return null;
    }

    private static String newId(Store store, String kind) {
        return kind + NEXT_ID.incrementAndGet();
    }
}
