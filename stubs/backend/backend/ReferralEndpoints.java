// Backend stand-in for the app's server: the referral endpoints (the refer-friends share content, entering or skipping a referral code).
package backend;

import static backend.BackendStandIn.json;

import org.json.JSONObject;

final class ReferralEndpoints {

    private ReferralEndpoints() {
    }

    static void install(BackendStandIn backend) {
        Store store = backend.store();

        // The refer-friends share text (ContentShareResponse.socialMedia) of the signed-in user's fleet.
        backend.route("/api/setting/socialmedia", request -> {
            JSONObject user = store.user(store.signedInUserId());
            JSONObject fleet = user == null ? null : store.fleet(user.optString("fleetId"));
            JSONObject socialMedia = fleet == null ? null : fleet.optJSONObject("socialMedia");
            if (socialMedia != null) return json("returnCode", 200, "socialMedia", socialMedia);
            return new BackendStandIn.Reply(404, json("error", "no share content"));
        });

        // Entering a friend's referral code (ReferralViewModel.checkReferralCode): a code some user holds as
        // referralCode gives the Referral (isActive, referralType, expiryDate, isExpired: expiryDate passed, firstPackage) and makes the
        // signed-in user that user's referee; any other is refused with the server's CodeNotFound.
        backend.route("/api/v3/referral/apply_code", request -> {
            String code = request.param("code");
            for (JSONObject user : store.users()) {
                if (code != null && code.equals(user.optString("referralCode", null))) {
                    // the referee is the signed-in user; the referral's fields come from the code's owner and fleet
                    JSONObject referee = store.user(store.signedInUserId());
                    if (referee != null) referee.put("referredBy", user.optString("userId")).put("referredCode", code);
                    JSONObject fleet = store.fleet(user.optString("fleetId"));
                    JSONObject settings = fleet == null ? null : fleet.optJSONObject("referral");
                    String expiry = settings == null ? "" : settings.optString("expiryDate");
                    JSONObject referral = json("isActive", settings == null || settings.optBoolean("enable", true),
                            "referralType", user.optString("userType", "passenger"),
                            "isExpired", !expiry.isEmpty() && java.time.Instant.parse(expiry).isBefore(java.time.Instant.now()));
                    if (settings != null) referral.putOpt("expiryDate", settings.opt("expiryDate")).putOpt("firstPackage", settings.opt("firstPackage"));
                    return referral;
                }
            }
            return new BackendStandIn.Reply(404, json("error", "no such referral code", "code", "CodeNotFound"));
        });

        // Skipping the code entry after the first profile (ReferralViewModel.skipReferral): the customer is marked as having
        // skipped, and the answer is the customer's Referral, inactive, which the app keeps so it offers the entry no more.
        backend.route("/api/v3/skip_referral", request -> {
            JSONObject user = store.user(store.signedInUserId());
            if (user == null) return new BackendStandIn.Reply(401, json("error", "not signed in"));
            user.put("referralSkipped", true);
            return json("isActive", false, "referralType", user.optString("userType", "passenger"));
        });
    }
}
