// Backend stand-in for the app's server: the endpoints of the app's start (fleet check, log level, fleet list, sign-in, the fleet's servers).
package backend;

import static backend.BackendStandIn.json;

import io.socket.socketio.server.SocketIoSocket;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StartEndpoints {

    /** register refused: no such user (of this fleet) for the phone; the launcher sends the user to sign-in */
    static final int UNKNOWN_USER = 3;
    /** register answered: an SMS code was sent to the phone (the sign-in screen then asks for it) */
    static final int VERIFY_CODE_SENT = 2;
    /** register refused: the SMS code is not the one sent (one of the launcher's sign-in codes) */
    static final int WRONG_VERIFY_CODE = 5;
    /** register answered: the fleet's servers, which the app saves before it signs in again */
    static final int SERVERS = 14;
    /** register refused: the fleet is unknown or inactive */
    static final int FLEET_INACTIVE = 12;
    /** fields of the fleet that go into the register reply */
    private static final String[] FLEET_REPLY_FIELDS = {"trackUrl", "mapUrl", "tokenMapProvider", "currentRev", "rvsSetting"};
    /** fields of the user that go into the register reply's info */
    private static final String[] INFO_FIELDS = {"userId", "fleetId", "phoneFormat", "voipAccount", "locationMode", "language", "provider"};

    private StartEndpoints() {
    }

    static void install(BackendStandIn backend) {
        Store store = backend.store();

        // Fleet check (RemoteDataSource.checkFleetCode): the wrapper's status is 200 only for a known fleet.
        backend.route("/api/fleet/info", request -> {
            JSONObject fleet = store.fleet(request.param("fleetId"));
            int status = fleet == null ? 404 : 200;
            return new JSONObject().put("status", status).put("returnCode", status).putOpt("data", fleet);
        });

        // The launcher sends the fleetId (one string argument); the reply is LogLevelResponse.level.
        backend.route("/api/log_level", request -> {
            String fleetId = request.body() instanceof String s ? s : request.param("fleetId");
            Integer level = store.logLevel(fleetId);
            if (level == null) return new BackendStandIn.Reply(404, json("error", "no log level for " + fleetId));
            return json("level", level);
        });

        // The fleet list (List<Group>: fleetId, name) of the asking app.
        backend.route("/api/setting/getPaxGroupByAppName", request -> {
            String appName = request.param("appName");
            JSONArray groups = new JSONArray();
            for (JSONObject fleet : store.fleets()) {
                if (fleet.has("appName") && !fleet.optString("appName").equals(appName)) continue;
                groups.put(json("fleetId", fleet.optString("fleetId"), "name", fleet.optString("name")));
            }
            return groups;
        });

        backend.on("register", (socket, payload) -> register(backend, socket, asObject(payload)));

        backend.on("getUserInfo", (socket, payload) -> {
            String sessionUser = store.userIdOf(socket.getId());
            if (sessionUser == null) return refusal(UNKNOWN_USER, "not signed in");
            JSONObject user = store.user(asObject(payload).optString("userId", sessionUser));
            if (user == null) return refusal(UNKNOWN_USER, "unknown user");
            JSONObject reply = new JSONObject(user.toString());
            JSONObject fleet = store.fleet(user.optString("fleetId"));
            if (!reply.has("fleetInfo") && fleet != null) reply.put("fleetInfo", fleet);
            return reply;
        });

        backend.on("getAllBookings", (socket, payload) -> {
            String userId = store.userIdOf(socket.getId());
            if (userId == null) return refusal(UNKNOWN_USER, "not signed in");
            return json("returnCode", 1, "data", new JSONArray(store.bookings(userId)));
        });

        // The profile the user completes after the first sign-in, or edits later.
        backend.on("editProfile", (socket, payload) -> {
            JSONObject user = store.user(store.userIdOf(socket.getId()));
            if (user == null) return refusal(UNKNOWN_USER, "not signed in");
            JSONObject profile = asObject(payload);
            for (String key : new String[] {"firstName", "lastName", "email", "profile", "avatar"}) {
                if (profile.has(key)) user.put(key, profile.get(key));
            }
            user.put("editedProfile", true);
            return json("returnCode", 1, "response", user);
        });

        backend.on("logout", (socket, payload) -> {
            store.endSession(socket.getId());
            return json("returnCode", 1);
        });
    }

    /**
     * Phone sign-in. A Facebook sign-in needs a customer who linked that Facebook account. A re-login (reLogin:true, the app's fixed verifyCode) is accepted for a known user, its first on a device
     * answered with the fleet's servers (code 14); a first
     * sign-in needs the SMS code the store holds for the phone. Success binds the socket to the user.
     */
    private static JSONObject register(BackendStandIn backend, SocketIoSocket socket, JSONObject payload) throws JSONException {
        Store store = backend.store();
        JSONObject answer = store.takeNextRegisterAnswer();
        if (answer != null) return answer;
        String fleetId = payload.optString("fleetId", null);
        JSONObject fleet = store.fleet(fleetId);
        if (fleet == null || !fleet.optBoolean("isActive", true)) return refusal(FLEET_INACTIVE, "fleet inactive");
        JSONObject phone = payload.optJSONObject("phone");
        String number = phone == null ? null : phone.optString("number", null);
        String country = phone == null ? null : phone.optString("country", null);
        // A Facebook sign-in (social: provider, accessToken) signs in the customer who linked that account.
        JSONObject social = payload.optJSONObject("social");
        JSONObject user = social != null ? AccountEndpoints.linked(store, fleetId, social) : store.userByPhone(fleetId, country, number);
        if (payload.optBoolean("reLogin") || social != null) {
            if (user == null) return refusal(UNKNOWN_USER, "unknown user");
            // a re-login (the launcher's, or the service's that the screens repeat) gets the fleet's servers (the stand-in's own
            // unless the fleet names others), handed once per device and change (code 14): the app saves them, reconnects and
            // signs in again; a sign-in (phone or Facebook) has no handling of 14, so it is not handed them
            JSONObject servers = json("dispatch", fleet.optString("dispatch", backend.url()), "map", fleet.opt("mapUrl"),
                    "report", fleet.optString("report", backend.url()), "serverMenu", fleet.optString("serverMenu", backend.url() + FoodEndpoints.MENU));
            if (payload.optBoolean("reLogin") && store.newServersFor(payload.optString("ime"), servers.toString())) return json("returnCode", SERVERS, "info", servers);
        } else {
            String verifyCode = payload.optString("verifyCode", "");
            if (verifyCode.isEmpty() || verifyCode.equals("null")) {
                if (number == null) return refusal(UNKNOWN_USER, "no phone");
                store.sendVerifyCode(number);
                return refusal(VERIFY_CODE_SENT, "verify code sent");
            }
            if (!store.useVerifyCode(number, verifyCode)) return refusal(WRONG_VERIFY_CODE, "invalid verify code");
            // A first sign-in of this phone in the fleet makes the customer; the app then asks for the profile.
            if (user == null) user = store.addUser(store.newUserId(), fleetId, country, number);
        }

        // Keep what the app sends about its device.
        for (String key : new String[] {"deviceToken", "ime", "language"}) {
            if (payload.has(key)) user.put(key, payload.get(key));
        }
        store.startSession(socket.getId(), user.getString("userId"));

        JSONObject info = new JSONObject();
        for (String key : INFO_FIELDS) info.putOpt(key, user.opt(key));
        info.putOpt("deviceToken", payload.opt("deviceToken")).putOpt("imei", payload.opt("ime"));
        JSONObject reply = new JSONObject().put("returnCode", 1).put("info", info)
                .put("imagesUrl", fleet.optString("imagesUrl", backend.url()));
        for (String key : FLEET_REPLY_FIELDS) reply.putOpt(key, fleet.opt(key));
        return reply;
    }

    private static JSONObject refusal(int code, String msg) {
        return json("returnCode", code, "msg", msg);
    }

    static JSONObject asObject(Object payload) {
        return payload instanceof JSONObject object ? object : new JSONObject();
    }
}
