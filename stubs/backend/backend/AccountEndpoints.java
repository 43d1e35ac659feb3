// Backend stand-in for the app's server: the account endpoints (referral sign-in, phone link/verify, Facebook link, bookings list, default tip, provider switch, logout-adjacent tracking).
package backend;

import static backend.BackendStandIn.json;

import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void install(BackendStandIn backend) {
        Store store = backend.store();

        // Sign-in from a referral link: the phone of the customer the referral token was given to.
        backend.on("refer_user", (socket, payload) -> {
            String token = StartEndpoints.asObject(payload).optString("referralToken");
            for (JSONObject user : store.users()) {
                JSONObject phone = user.optJSONObject("phoneFormat");
                if (!token.isEmpty() && token.equals(user.optString("referralCode")) && phone != null) {
                    return json("returnCode", 1, "info", json("number", phone.optString("number"), "country", phone.optString("country")));
                }
            }
            return json("returnCode", StartEndpoints.UNKNOWN_USER);
        });

        // Linking Facebook to the signed-in customer (ProfileViewModel.linkToSocial: accessToken, provider). The stand-in cannot
        // ask Facebook whose token it is, so the token stands for the Facebook account: one another customer of the fleet holds
        // is refused (EXISTED_ACCOUNT), else it joins the customer's "social" list, which a social sign-in is looked up in.
        backend.route("/api/v3/profile/link_social", request -> {
            JSONObject user = store.user(store.signedInUserId());
            if (user == null) return new BackendStandIn.Reply(401, json("error", "not signed in"));
            JSONObject social = json("provider", request.param("provider"), "accessToken", request.param("accessToken"));
            JSONObject holder = linked(store, user.optString("fleetId"), social);
            if (holder != null && holder != user) return new BackendStandIn.Reply(400, json("error", "existed", "code", "EXISTED_ACCOUNT"));
            if (!user.has("social")) user.put("social", new JSONArray());
            if (holder == null) user.getJSONArray("social").put(social);
            return json("returnCode", 200, "code", "SUCCESS");
        });

        // Linking a phone to the signed-in customer: an SMS code goes to the phone.
        backend.route("/api/v3/profile/link_phone", request -> {
            String number = number(request.json());
            if (number == null) return new BackendStandIn.Reply(400, json("error", "INVALID_PHONE_NUMBER"));
            store.sendVerifyCode(number);
            return json("returnCode", 1);
        });

        // Verifying the linked phone with its SMS code: the phone becomes the customer's.
        backend.route("/api/v3/profile/verify_phone", request -> {
            JSONObject body = request.json();
            String number = number(body);
            JSONObject user = store.user(store.signedInUserId());
            if (user == null) return new BackendStandIn.Reply(401, json("error", "not signed in"));
            if (number == null || !store.useVerifyCode(number, body.optString("verifyCode"))) {
                return new BackendStandIn.Reply(400, json("error", "INVALID_VERIFY_CODE"));
            }
            user.put("phoneFormat", body.getJSONObject("phone")).put("phone", number);
            return json("returnCode", 1, "phone", number);
        });

        // The activity tab's current bookings, one page at a time (page from 1).
        backend.route("/api/v3/bookings", request -> {
            List<JSONObject> bookings = store.bookings(store.signedInUserId());
            int limit = Integer.parseInt(request.query().getOrDefault("limit", "10"));
            int page = Integer.parseInt(request.query().getOrDefault("page", "1"));
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * limit; i >= 0 && i < bookings.size() && i < page * limit; i++) list.put(bookings.get(i));
            return list;
        });

        // The customer's default tip (percent).
        backend.route("/api/v3/user/update_tips", request -> {
            JSONObject user = store.user(store.signedInUserId());
            if (user == null) return new BackendStandIn.Reply(401, json("error", "not signed in"));
            user.put("tips", Integer.parseInt(request.param("tips")));
            return json("returnCode", 1);
        });

        // Switching provider: the signed-in customer moves to the chosen fleet of the group (the app then signs in there).
        backend.on("switchProvider", (socket, payload) -> {
            JSONObject user = store.user(store.userIdOf(socket.getId()));
            if (user == null) return json("returnCode", StartEndpoints.UNKNOWN_USER);
            JSONObject fleet = store.fleet(StartEndpoints.asObject(payload).optString("fleetId"));
            if (fleet == null || !fleet.optBoolean("isActive", true)) return json("returnCode", StartEndpoints.FLEET_INACTIVE);
            user.put("fleetId", fleet.getString("fleetId"));
            return json("returnCode", 1);
        });

        // A campaign notification was opened (kept in received()).
        backend.route("/api/notification_tracking", request -> json("returnCode", 1));
    }

    /** The customer of this fleet whose linked social accounts hold this provider and access token, or null. */
    static JSONObject linked(Store store, String fleetId, JSONObject social) {
        for (JSONObject user : store.users()) {
            JSONArray accounts = user.optJSONArray("social");
            for (int i = 0; accounts != null && user.optString("fleetId").equals(fleetId) && i < accounts.length(); i++) {
                JSONObject account = accounts.optJSONObject(i);
                if (account.optString("provider").equals(social.optString("provider"))
                        && account.optString("accessToken").equals(social.optString("accessToken"))) return user;
            }
        }
        return null;
    }

    private static String number(JSONObject body) {
        JSONObject phone = body.optJSONObject("phone");
        String number = phone == null ? "" : phone.optString("number");
        return number.isEmpty() ? null : number;
    }
}
