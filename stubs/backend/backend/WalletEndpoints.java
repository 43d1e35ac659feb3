// Backend stand-in for the app's server: the cards and wallet endpoints (card list, add card, default card, wallet balance, top-up by card or e-wallet, transaction history).
package backend;

import static backend.BackendStandIn.json;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WalletEndpoints {

    private WalletEndpoints() {
    }

    static void install(BackendStandIn backend) {
        Store store = backend.store();

        // CardListResponse: the user's cards, the fleet's gateways and the add-card config.
        backend.on("getListCard", (socket, payload) -> {
            JSONObject user = store.user(store.userIdOf(socket.getId()));
            if (user == null) return json("returnCode", 3);
            JSONObject fleet = store.fleet(user.optString("fleetId"));
            return json("returnCode", 200, "cards", cards(user),
                    "paymentClearanceHouses", fleet.optJSONArray("paymentClearanceHouses") != null ? fleet.optJSONArray("paymentClearanceHouses") : new JSONArray(),
                    "addCard", fleet.optJSONObject("addCard") != null ? fleet.optJSONObject("addCard") : new JSONObject());
        });

        // A card sent by the app becomes a saved card of the user (masked, with new ids); CreditToken.response is the card.
        // A card number the bank declines (Store.declineCardNumber) is refused with the bank's reason.
        backend.on("createCreditToken", (socket, payload) -> {
            JSONObject user = store.user(store.userIdOf(socket.getId()));
            JSONObject form = StartEndpoints.asObject(payload);
            String number = form.optString("cardNumber").replaceAll("[^0-9]", "");
            if (user == null || number.length() < 12) return json("returnCode", 402);
            String declined = store.declineReason(number);
            if (declined != null) return json("returnCode", 402, "response", json("message", declined));
            JSONArray cards = cards(user);
            int n = cards.length() + 1;
            JSONObject card = json("_id", "card" + n, "localToken", "token" + n, "cardMask", "XXXXXXXXXXXX" + number.substring(number.length() - 4),
                    "cardHolder", form.optString("cardHolder"), "expiredDate", form.optString("expiredDate"),
                    "gateway", form.optString("gateway"), "cardType", number.startsWith("4") ? "Visa" : "MasterCard", "type", 0,
                    "isDefault", cards.length() == 0);
            cards.put(card);
            return json("returnCode", 200, "response", card);
        });

        // A Stripe fleet's card form confirms the card with Stripe against a SetupIntent's client secret (ClientSecretResponse);
        // only a signed-in user whose fleet's active card gateway is Stripe gets one.
        backend.route("/api/v3/payment/get_client_secret", request -> {
            JSONObject user = store.user(store.signedInUserId());
            if (user == null) return new BackendStandIn.Reply(401, json("error", "not signed in"));
            JSONArray gateways = store.fleet(user.optString("fleetId")).optJSONArray("paymentClearanceHouses");
            boolean stripe = false;
            for (int i = 0; gateways != null && i < gateways.length(); i++) {
                JSONObject method = gateways.getJSONObject(i);
                stripe |= "credit".equals(method.optString("type")) && method.optBoolean("isActive") && "Stripe".equalsIgnoreCase(method.optString("gateway"));
            }
            if (!stripe) return json("returnCode", 406);
            return json("returnCode", 200, "response", json("clientSecret", store.newClientSecret(user.optString("userId"))));
        });

        backend.on("setCardDefault", (socket, payload) -> {
            JSONObject user = store.user(store.userIdOf(socket.getId()));
            String cardId = StartEndpoints.asObject(payload).optString("cardId");
            if (user == null) return json("returnCode", 3);
            JSONArray cards = cards(user);
            JSONObject chosen = null;
            for (int i = 0; i < cards.length(); i++) if (cardId.equals(cards.getJSONObject(i).optString("_id"))) chosen = cards.getJSONObject(i);
            if (chosen == null) return json("returnCode", 404);
            for (int i = 0; i < cards.length(); i++) {
                cards.getJSONObject(i).put("isDefault", cardId.equals(cards.getJSONObject(i).optString("_id")));
            }
            return json("returnCode", 200);
        });

        // WalletInfo: the balance and the fleet's deposit limits (0 when the fleet sets none).
        backend.route("/api/v3/get_pax_wallet", request -> {
            JSONObject user = signedIn(store);
            JSONObject fleet = store.fleet(user.optString("fleetId"));
            String currency = fleet.optString("currencyISO", "USD");
            return json("returnCode", 200, "response", json(
                    "paxWallet", json("currencyISO", currency, "value", user.optDouble("walletBalance", 0)),
                    "minimumDeposit", json("currencyISO", currency, "value", fleet.optDouble("minimumDeposit", 0)),
                    "maximumDeposit", json("currencyISO", currency, "value", fleet.optDouble("maximumDeposit", 0))));
        });

        // The top-up bonus (and its banner) and the preset amounts are the signed-in user's fleet settings.
        backend.route("/api/v3/check_bonus_top_up", request -> {
            JSONObject fleet = store.fleet(signedIn(store).optString("fleetId"));
            return json("returnCode", 200, "bonus", fleet.optDouble("topUpBonus", 0), "description", fleet.optString("topUpBonusText"), "banner", fleet.optString("topUpBanner"));
        });

        backend.route("/api/setting/default_value_topup", request -> {
            JSONObject fleet = store.fleet(signedIn(store).optString("fleetId"));
            JSONArray values = fleet.optJSONArray("defaultTopUpValues");
            return json("returnCode", 200, "passengerApp", values == null ? new JSONArray() : values);
        });

        // A top-up by one of the user's cards (its local token): the balance grows and a transaction is kept; a declined card is refused (402).
        backend.route("/api/v3/topup_pax_wallet", request -> {
            JSONObject user = signedIn(store);
            double amount = Double.parseDouble(request.param("amount"));
            JSONObject card = Store.card(user, request.param("token"));
            if (card == null) return json("returnCode", 404, "response", json("message", "unknown card"));
            // a card the bank declines (a test seeds it with "declined": the bank's reason) is not charged
            if (card.has("declined")) return json("returnCode", 402, "response", json("message", card.optString("declined")));
            user.put("walletBalance", user.optDouble("walletBalance", 0) + amount);
            JSONArray transactions = user.optJSONArray("transactions");
            if (transactions == null) user.put("transactions", transactions = new JSONArray());
            transactions.put(json("id", "T" + (transactions.length() + 1), "type", "topUp", "amount", amount,
                    "currencyISO", request.param("currencyISO"), "cardNumber", card.optString("cardMask"),
                    "date", BackendStandIn.now()));
            return json("returnCode", 200, "response", json("transactionId", "T" + transactions.length()));
        });

        // A top-up through an e-wallet (GCash, TnG, Razer Pay): the first call gets the e-wallet's page to pay on; the call back
        // with that page's return (data3ds) leaves the top-up pending (the e-wallet confirms it later), so no balance changes here.
        backend.route("/api/v3/topup_by_wallet", request -> {
            JSONObject user = signedIn(store);
            JSONArray topUps = user.optJSONArray("walletTopUps");
            if (topUps == null) user.put("walletTopUps", topUps = new JSONArray());
            String data3ds = request.param("data3ds");
            if (data3ds == null || data3ds.isEmpty()) {
                String id = "W" + (topUps.length() + 1);
                topUps.put(json("id", id, "gateway", request.param("gateway"), "amount", Double.parseDouble(request.param("amount")),
                        "currencyISO", request.param("currencyISO"), "status", "awaitingPayment"));
                return json("returnCode", 200, "response", json("url", backend.url() + "/ewallet/" + id, "type", "url", "transactionId", id));
            }
            if (topUps.length() == 0) return json("returnCode", 404, "response", json("message", "no e-wallet top-up"));
            JSONObject last = topUps.getJSONObject(topUps.length() - 1);
            last.put("status", "pending").put("data3ds", data3ds);
            return json("returnCode", 200, "response", json("transactionId", last.optString("id")));
        });

        // The report server's paged history (from, size), newest first.
        backend.route("/api/v1/report/pax-transaction-history", request -> {
            JSONObject user = signedIn(store);
            JSONArray all = user.optJSONArray("transactions") != null ? user.optJSONArray("transactions") : new JSONArray();
            int from = Integer.parseInt(request.param("from"));
            int size = Integer.parseInt(request.param("size"));
            JSONArray page = new JSONArray();
            for (int i = all.length() - 1 - from; i >= 0 && page.length() < size; i--) page.put(all.get(i));
            return json("returnCode", 200, "from", from, "size", size, "total", all.length(), "list", page);
        });
    }

    /** The signed-in user (the app's REST calls here carry no user of their own). */
    private static JSONObject signedIn(Store store) {
        JSONObject user = store.user(store.signedInUserId());
        if (user == null) throw new IllegalStateException("no signed-in user");
        return user;
    }

    private static JSONArray cards(JSONObject user) throws Exception {
        JSONArray cards = user.optJSONArray("credits");
        if (cards == null) user.put("credits", cards = new JSONArray());
        return cards;
    }
}
