// Backend stand-in for the app's server: the state its handlers share, seeded by tests and filled by what the app sends.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONObject;

public final class Store {

    private final Map<String, JSONObject> fleets = new LinkedHashMap<>();
    private final Map<String, Integer> logLevels = new HashMap<>();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> verifyCodes = new HashMap<>();
    private final Random random = new Random();
    private final Map<String, List<JSONObject>> bookings = new HashMap<>();
    private final Map<String, List<JSONObject>> messages = new HashMap<>();
    /** socket id → userId of the signed-in user */
    private final Map<String, String> sessions = new HashMap<>();
    /** named lists of the account's extras (places, contacts, companies, codes, promos, points, events …) */
    private final Map<String, List<JSONObject>> extras = new HashMap<>();
    /** REST path or socket event → payloads received, in order */
    private final Map<String, List<Object>> received = new HashMap<>();
    /** the server's answer to the next register in place of its usual one (returnCode, msg), or null */
    private JSONObject nextRegisterAnswer;
    /** card number → the reason the bank declines it */
    private final Map<String, String> declinedCards = new HashMap<>();

    // ---- fleets (fields as the app reads them: fleetId, name, isActive, logo, phone, ... ; imagesUrl, trackUrl,
    // mapUrl, tokenMapProvider, currentRev, rvsSetting go into the register reply) ----

    public synchronized JSONObject addFleet(JSONObject fleet) {
        fleets.put(fleet.optString("fleetId"), fleet);
        return fleet;
    }

    /** An active fleet; put further fields on the returned object. */
    public JSONObject addFleet(String fleetId, String name) {
        return addFleet(BackendStandIn.json("fleetId", fleetId, "name", name, "isActive", true));
    }

    public synchronized JSONObject fleet(String fleetId) {
        return fleetId == null ? null : fleets.get(fleetId);
    }

    public synchronized List<JSONObject> fleets() {
        return new ArrayList<>(fleets.values());
    }

    public synchronized void setLogLevel(String fleetId, int level) {
        logLevels.put(fleetId, level);
    }

    public synchronized Integer logLevel(String fleetId) {
        return logLevels.get(fleetId);
    }

    // ---- users (UserProfile JSON: userId, fleetId, phoneFormat{country,number}, firstName, editedProfile, ...) ----

    public synchronized JSONObject addUser(JSONObject user) {
        users.put(user.optString("userId"), user);
        return user;
    }

    public JSONObject addUser(String userId, String fleetId, String country, String number) {
        JSONObject phone = BackendStandIn.json("country", country, "number", number);
        // a new customer's profile: no gender chosen yet
        JSONObject profile = BackendStandIn.json("gender", -1);
        return addUser(BackendStandIn.json("userId", userId, "fleetId", fleetId, "phoneFormat", phone, "phone", number, "profile", profile));
    }

    public synchronized List<JSONObject> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized JSONObject user(String userId) {
        return userId == null ? null : users.get(userId);
    }

    /** The user of this fleet whose phone has the same digits (and the same country, when both are known). */
    public synchronized JSONObject userByPhone(String fleetId, String country, String number) {
        String digits = digits(number);
        if (digits.isEmpty()) return null;
        for (JSONObject user : users.values()) {
            JSONObject phone = user.optJSONObject("phoneFormat");
            if (phone == null || !digits.equals(digits(phone.optString("number")))) continue;
            if (fleetId != null && !fleetId.equals(user.optString("fleetId"))) continue;
            String userCountry = phone.optString("country");
            if (country == null || country.isEmpty() || userCountry.isEmpty() || userCountry.equalsIgnoreCase(country)) {
                return user;
            }
        }
        return null;
    }

    /** The next register is answered with this code and message (maintenance 6, a server message 10, a deleted customer 17 …). */
    public synchronized void answerNextRegister(int returnCode, String msg) {
        nextRegisterAnswer = BackendStandIn.json("returnCode", returnCode, "msg", msg);
    }

    /** The answer set for the next register, once. */
    public synchronized JSONObject takeNextRegisterAnswer() {
        JSONObject answer = nextRegisterAnswer;
        nextRegisterAnswer = null;
        return answer;
    }

    /** The bank declines this card number when it is added, for this reason. */
    public synchronized void declineCardNumber(String number, String reason) {
        declinedCards.put(digits(number), reason);
    }

    /** The reason the bank declines this card number, or null. */
    public synchronized String declineReason(String number) {
        return declinedCards.get(digits(number));
    }

    /** device → the servers last handed it (register code 14) */
    private final Map<String, String> handedServers = new HashMap<>();

    /** True when these servers are not the ones last handed to this device; they are counted as its servers from now on. */
    public synchronized boolean newServersFor(String device, String servers) {
        return !servers.equals(handedServers.put(device, servers));
    }

    /** The SMS code sent to this phone number. */
    public synchronized void setVerifyCode(String number, String code) {
        verifyCodes.put(digits(number), code);
    }

    /** Sends a new four-digit SMS code to this number (kept as the phone's last received code). */
    public synchronized String sendVerifyCode(String number) {
        String code = String.format("%04d", random.nextInt(10_000));
        setVerifyCode(number, code);
        return code;
    }

    /** The SMS code this number last received and has not used. */
    public synchronized String verifyCode(String number) {
        return verifyCodes.get(digits(number));
    }

    public synchronized String newUserId() {
        return "user" + (users.size() + 1);
    }

    /** True when the code is the one sent to this number; a matching code is used up. */
    public synchronized boolean useVerifyCode(String number, String code) {
        String key = digits(number);
        if (code == null || !code.equals(verifyCodes.get(key))) return false;
        verifyCodes.remove(key);
        return true;
    }

    // ---- bookings (Book JSON) ----

    public synchronized JSONObject addBooking(String userId, JSONObject book) {
        // the server gives every booking its times; a booking kept without a pickup time is picked up now
        try {
            if (!book.has("time")) book.put("time", new JSONObject());
            if (!book.getJSONObject("time").has("pickUpTime")) book.getJSONObject("time").put("pickUpTime", BackendStandIn.now());
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
        bookings.computeIfAbsent(userId, id -> new ArrayList<>()).add(book);
        return book;
    }

    public synchronized List<JSONObject> bookings(String userId) {
        return new ArrayList<>(bookings.getOrDefault(userId, List.of()));
    }

    // ---- menu host (food and mart): homes, merchants and menus by kind and id ----

    private final Map<String, Map<String, JSONObject>> menuHost = new HashMap<>();

    public synchronized JSONObject putMenuEntry(String kind, String id, JSONObject entry) {
        menuHost.computeIfAbsent(kind, k -> new LinkedHashMap<>()).put(id, entry);
        return entry;
    }

    public synchronized JSONObject menuEntry(String kind, String id) {
        return menuHost.getOrDefault(kind, Map.of()).get(id);
    }

    public synchronized List<JSONObject> menuEntries(String kind) {
        return new ArrayList<>(menuHost.getOrDefault(kind, Map.of()).values());
    }

    /** The user's booking with this id, or null. */
    public synchronized JSONObject booking(String userId, String bookId) {
        for (JSONObject book : bookings.getOrDefault(userId, List.of())) {
            if (book.optString("bookId").equals(bookId)) return book;
        }
        return null;
    }

    /** The booking with this id, whoever holds it, or null. */
    public synchronized JSONObject booking(String bookId) {
        for (String userId : bookings.keySet()) {
            JSONObject book = booking(userId, bookId);
            if (book != null) return book;
        }
        return null;
    }

    // ---- chat messages (ChatMessage JSON: id, bookId, sender, message, time), per booking ----

    public synchronized JSONObject addMessage(JSONObject message) {
        messages.computeIfAbsent(message.optString("bookId"), id -> new ArrayList<>()).add(message);
        return message;
    }

    public synchronized List<JSONObject> messages(String bookId) {
        return new ArrayList<>(messages.getOrDefault(bookId, List.of()));
    }

    // ---- places the map proxy knows (placeId, name, address, lat, lng) ----

    private final List<JSONObject> places = new ArrayList<>();

    public synchronized JSONObject addPlace(String placeId, String name, String address, double lat, double lng) {
        JSONObject place = BackendStandIn.json("placeId", placeId, "name", name, "address", address, "lat", lat, "lng", lng);
        places.add(place);
        return place;
    }

    public synchronized List<JSONObject> places() {
        return new ArrayList<>(places);
    }

    // ---- intercity (zones: zoneId, name, timezone, bounds [minLng, minLat, maxLng, maxLat]; routes: IntercityRouteInfo
    // JSON, firstLocation/secondLocation being zones, carTypeFirstToSecond/carTypeSecondToFirst) ----

    private final List<JSONObject> zones = new ArrayList<>();
    private final List<JSONObject> routes = new ArrayList<>();

    public synchronized JSONObject addZone(JSONObject zone) {
        zones.add(zone);
        return zone;
    }

    public synchronized List<JSONObject> zones() {
        return new ArrayList<>(zones);
    }

    public synchronized JSONObject addRoute(JSONObject route) {
        routes.add(route);
        return route;
    }

    public synchronized List<JSONObject> routes() {
        return new ArrayList<>(routes);
    }

    // ---- socket sessions ----

    public synchronized void startSession(String socketId, String userId) {
        sessions.put(socketId, userId);
    }

    public synchronized void endSession(String socketId) {
        sessions.remove(socketId);
    }

    public synchronized String userIdOf(String socketId) {
        return sessions.get(socketId);
    }

    /** The user of the latest socket session (REST calls carry no user the stand-in can read). */
    public synchronized String signedInUserId() {
        String last = null;
        for (String id : sessions.values()) last = id;
        return last;
    }

    public synchronized List<String> socketsOf(String userId) {
        List<String> ids = new ArrayList<>();
        sessions.forEach((socketId, id) -> {
            if (id.equals(userId)) ids.add(socketId);
        });
        return ids;
    }

    // ---- account extras (AccountExtrasEndpoints) ----

    /** The named list, created empty on first use; tests seed it, the endpoints fill and read it. */
    public synchronized List<JSONObject> extras(String name) {
        return extras.computeIfAbsent(name, n -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    // ---- what the app sent ----

    public synchronized void record(String name, Object payload) {
        received.computeIfAbsent(name, n -> new ArrayList<>()).add(payload);
    }

    public synchronized List<Object> received(String name) {
        return new ArrayList<>(received.getOrDefault(name, List.of()));
    }

    /** The user's saved card (its "credits") with this local token, or null. */
    public static JSONObject card(JSONObject user, String localToken) {
        JSONArray cards = user == null ? null : user.optJSONArray("credits");
        if (cards == null || localToken == null || localToken.isEmpty()) return null;
        for (int i = 0; i < cards.length(); i++) {
            JSONObject card = cards.optJSONObject(i);
            if (card != null && localToken.equals(card.optString("localToken"))) return card;
        }
        return null;
    }

    // ---- outstanding balances and Stripe card setups ----

    private final Map<String, Integer> clientSecrets = new HashMap<>();

    /** The user's bookings still owing (pendingAmount above 0), in this currency when one is given. */
    public synchronized List<JSONObject> outstanding(String userId, String currencyISO) {
        List<JSONObject> owing = new ArrayList<>();
        for (JSONObject book : bookings(userId)) {
            boolean inCurrency = currencyISO == null || currencyISO.isEmpty() || currencyISO.equals(book.optString("currencyISO"));
            if (book.optDouble("pendingAmount", 0) > 0 && inCurrency) owing.add(book);
        }
        return owing;
    }

    /** A new Stripe SetupIntent client secret for the user ("seti_..._secret_..."; its id is the part before "_secret_"). */
    public synchronized String newClientSecret(String userId) {
        int n = clientSecrets.merge(userId, 1, Integer::sum);
        return "seti_" + userId + "_" + n + "_secret_" + Integer.toHexString(random.nextInt() & 0xffffff);
    }

    private static String digits(String number) {
        return number == null ? "" : number.replaceAll("[^0-9]", "");
    }
}
