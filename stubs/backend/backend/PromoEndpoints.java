// Backend stand-in for the app's server: promos (list, search, add, use), points (balance, rewards, redeem, history), referral history, event share links.
package backend;

import static backend.BackendStandIn.json;

import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PromoEndpoints {

    /** The promos the stand-in holds (CityInfo: _id, promotionCode, value, type, validFrom, validTo, termAndCondition …). */
    public static final String PROMOS = "promos";
    /** The rewards points can be redeemed for (RedeemOffer: _id, name, points, amount …); a reward's promo is promotionCode. */
    public static final String REWARDS = "rewards";

    /** checkPromotion refusals, as PromoResponse maps them */
    static final int PROMO_INVALID = 2;
    static final int PROMO_NOT_AVAILABLE = 3;
    static final int PROMO_EXIST = 9;

    private PromoEndpoints() {
    }

    static void install(BackendStandIn backend) {
        Store store = backend.store();

        // ---- promos: the user's saved codes are the user's "promoCodes" ----

        // The promo list (PromoListResponse.list): the held promos whose code the signed-in user saved.
        backend.on("listPromos", (socket, payload) -> {
            JSONObject user = store.user(store.userIdOf(socket.getId()));
            JSONArray list = new JSONArray();
            if (user != null) {
                for (JSONObject promo : store.extras(PROMOS)) {
                    if (saved(user, promo.optString("promotionCode"))) list.put(promo);
                }
            }
            return json("returnCode", 1, "list", list);
        });

        // Searching a code (List<CityInfo>): the held promo with that code, whatever its case, when the user may use it now (usable).
        backend.route("/api/v3/promotion/search", request -> {
            JSONArray found = new JSONArray();
            JSONObject promo = promo(store, request.param("code"));
            if (usable(promo, store.user(store.signedInUserId())) == 0) found.put(promo);
            return found;
        });

        // Saving a code (the promo screen's add, PromoService from a link: promoCode): a held promo the user may use now is saved for the user.
        // A booking's check of a code (promotionCode, as the parcel screen sends it) answers with the held promo when the
        // user may use it now (usable).
        backend.on("checkPromotion", (socket, payload) -> {
            JSONObject user = store.user(store.userIdOf(socket.getId()));
            JSONObject asked = StartEndpoints.asObject(payload);
            if (!asked.has("promoCode")) {
                JSONObject promo = promo(store, asked.optString("promotionCode"));
                int refusal = usable(promo, user);
                return refusal != 0 ? json("returnCode", refusal) : json("returnCode", 1, "response", promo);
            }
            String code = asked.optString("promoCode");
            JSONObject promo = promo(store, code);
            int refusal = usable(promo, user);
            if (refusal != 0) return json("returnCode", refusal);
            if (saved(user, promo.optString("promotionCode"))) return json("returnCode", PROMO_EXIST);
            codes(user).put(promo.optString("promotionCode"));
            return json("returnCode", 1, "response", promo);
        });

        // Using a promo on a booking's params: a held promo the user may use now (usable) answers with itself.
        backend.on("checkPromotionCode", (socket, payload) -> {
            JSONObject promo = promo(store, StartEndpoints.asObject(payload).optString("promotionCode"));
            int refusal = usable(promo, store.user(store.userIdOf(socket.getId())));
            return refusal != 0 ? json("returnCode", refusal) : json("returnCode", 1, "response", promo);
        });

        // ---- points: the user's "points" (available) and "pointHistory" (PointHistory rows with type earned/redeem) ----

        backend.route("/api/points/get", request -> {
            JSONObject user = store.user(store.signedInUserId());
            if (user == null) return new BackendStandIn.Reply(401, json("error", "not signed in"));
            return json("returnCode", 200, "res", json("points", json("available", user.optLong("points"))));
        });

        backend.route("/api/points/check_redeem", request ->
                json("returnCode", 200, "res", json("redeems", new JSONArray(store.extras(REWARDS)))));

        // Redeeming a reward: its points are taken, its promo saved for the user and returned.
        backend.route("/api/points/redeem", request -> {
            JSONObject user = store.user(store.signedInUserId());
            JSONObject reward = AccountExtrasEndpoints.find(store.extras(REWARDS), "_id", request.param("_id"));
            if (user == null || reward == null) return new BackendStandIn.Reply(404, json("returnCode", 404));
            long points = reward.optLong("points");
            if (user.optLong("points") < points) return new BackendStandIn.Reply(400, json("returnCode", 400, "error", "not enough points"));
            JSONObject promo = promo(store, reward.optString("promotionCode"));
            if (promo != null && !saved(user, promo.optString("promotionCode"))) codes(user).put(promo.optString("promotionCode"));
            history(user).put(json("id", "redeem" + history(user).length(), "type", "redeem", "point", points,
                    "createdDate", BackendStandIn.now(), "metric", json("type", "redeem")));
            user.put("points", user.optLong("points") - points); // last, so a watcher of the balance sees the whole redeem
            return json("returnCode", 1, "response", promo == null ? JSONObject.NULL : promo);
        });

        // One page (currentPage from 0) of the user's point history of one type.
        backend.route("/api/points/history", request -> {
            JSONObject user = store.user(store.signedInUserId());
            if (user == null) return new BackendStandIn.Reply(401, json("error", "not signed in"));
            String type = request.param("type");
            JSONArray rows = new JSONArray();
            JSONArray all = history(user);
            for (int i = 0; i < all.length(); i++) {
                if (type == null || type.equals(all.getJSONObject(i).optString("type"))) rows.put(all.getJSONObject(i));
            }
            int size = Integer.parseInt(request.query().getOrDefault("pageSize", "20"));
            int page = Integer.parseInt(request.query().getOrDefault("currentPage", "0"));
            JSONArray list = new JSONArray();
            for (int i = page * size; i < rows.length() && i < (page + 1) * size; i++) list.put(rows.get(i));
            return json("returnCode", 200, "res", json("total", rows.length(), "list", list));
        });

        // ---- referral history (report server): the users who entered the signed-in user's code ----

        backend.route("/api/v1/report/app-referral-history", request -> {
            String userId = store.signedInUserId();
            JSONArray referees = new JSONArray();
            for (JSONObject user : store.users()) {
                if (userId != null && userId.equals(user.optString("referredBy", null))) {
                    referees.put(json("userId", userId, "refereeId", user.optString("userId"),
                            "refereeName", (user.optString("firstName") + " " + user.optString("lastName")).trim(),
                            "createdDate", user.optString("referredDate")));
                }
            }
            int from = Integer.parseInt(request.param("from") == null ? "0" : request.param("from"));
            int size = Integer.parseInt(request.param("size") == null ? "20" : request.param("size"));
            JSONArray list = new JSONArray();
            for (int i = from; i < referees.length() && i < from + size; i++) list.put(referees.get(i));
            return json("returnCode", 200, "total", referees.length(), "list", list);
        });

        // ---- a short link for an event or leaderboard share (ShortLinkResponse.short_url) ----

        backend.route("/api/v3/deeplink", request -> {
            String origin = request.param("origin_url");
            if (origin == null || origin.isEmpty()) return new BackendStandIn.Reply(400, json("error", "no origin_url"));
            List<JSONObject> links = store.extras("shortLinks");
            String shortUrl = backend.url() + "/s/" + (links.size() + 1);
            links.add(json("short_url", shortUrl, "origin_url", origin, "type", request.param("type"), "eventId", request.param("eventId")));
            return json("returnCode", 200, "short_url", shortUrl);
        });
    }

    /** The held promo with this code (any case), or null. */
    static JSONObject promo(Store store, String code) {
        if (code == null || code.isEmpty()) return null;
        for (JSONObject promo : store.extras(PROMOS)) {
            if (code.equalsIgnoreCase(promo.optString("promotionCode"))) return promo;
        }
        return null;
    }

    /** 0 when the user may use the promo now, else the refusal: invalid (no such promo, another fleet's) or not
     * available (outside its validFrom..validTo). */
    private static int usable(JSONObject promo, JSONObject user) {
        if (promo == null || user == null || promo.has("fleetId") && !promo.optString("fleetId").equals(user.optString("fleetId"))) {
            return PROMO_INVALID;
        }
        java.time.Instant now = java.time.Instant.now();
        if (promo.has("validFrom") && java.time.Instant.parse(promo.optString("validFrom")).isAfter(now)
                || promo.has("validTo") && java.time.Instant.parse(promo.optString("validTo")).isBefore(now)) return PROMO_NOT_AVAILABLE;
        return 0;
    }

    private static JSONArray codes(JSONObject user) throws JSONException {
        if (!user.has("promoCodes")) user.put("promoCodes", new JSONArray());
        return user.getJSONArray("promoCodes");
    }

    private static boolean saved(JSONObject user, String code) throws JSONException {
        JSONArray codes = codes(user);
        for (int i = 0; i < codes.length(); i++) {
            if (codes.getString(i).equalsIgnoreCase(code)) return true;
        }
        return false;
    }

    private static JSONArray history(JSONObject user) throws JSONException {
        if (!user.has("pointHistory")) user.put("pointHistory", new JSONArray());
        return user.getJSONArray("pointHistory");
    }
}
