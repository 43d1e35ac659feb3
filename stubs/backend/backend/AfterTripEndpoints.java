// Backend stand-in for the app's server: what follows a trip besides receipts and ratings (paying outstanding balances, changing an unpaid trip's payment method, a food receipt's ordered items).
package backend;

import static backend.BackendStandIn.json;

import org.json.JSONArray;
import org.json.JSONObject;

final class AfterTripEndpoints {

    private AfterTripEndpoints() {
    }

    static void install(BackendStandIn backend) {
        Store store = backend.store();

        // Pay the signed-in user's outstanding bookings (their pendingAmount) with one of the user's cards (its local
        // token), for exactly the amount outstanding: the bookings become paid and the result is also pushed as
        // pay_outstanding_result (PaymentResponse). An unknown card or another amount is refused (402) and nothing is paid.
        backend.route("/api/v3/payment/pay_outstanding", request -> {
            String userId = store.signedInUserId();
            JSONObject user = store.user(userId);
            if (user == null) return new BackendStandIn.Reply(401, json("error", "not signed in"));
            double outstanding = 0;
            for (JSONObject book : store.bookings(userId)) outstanding += book.optDouble("pendingAmount", 0);
            JSONObject card = Store.card(user, request.param("token"));
            String amount = request.param("amount");
            if (card == null || outstanding <= 0 || amount == null || Math.abs(Double.parseDouble(amount) - outstanding) > 0.005) {
                return json("returnCode", 402);
            }
            for (JSONObject book : store.bookings(userId)) {
                if (book.optDouble("pendingAmount", 0) <= 0) continue;
                book.put("pendingAmount", 0).put("paymentStatus", "paid").put("transactionStatus", request.param("paymentType"))
                        .put("creditInfo", json("localToken", card.optString("localToken"), "cardMask", card.optString("cardMask")));
            }
            backend.push(userId, "pay_outstanding_result", json("returnCode", 200));
            return json("returnCode", 200);
        });

        // The user's outstanding bookings in the asked currency (OutstandingResponse), which food, parcel and intercity fetch
        // when an order is refused for an outstanding payment.
        backend.route("/api/v3/payment/get_outstanding_ticket", request -> {
            String userId = store.signedInUserId();
            if (store.user(userId) == null) return new BackendStandIn.Reply(401, json("error", "not signed in"));
            JSONArray list = new JSONArray();
            double total = 0;
            for (JSONObject book : store.outstanding(userId, request.param("currencyISO"))) {
                list.put(json("bookId", book.optString("bookId"), "completedTime", book.optString("completedTime"),
                        "pendingAmount", book.getDouble("pendingAmount"), "paymentStatus", book.optString("paymentStatus", "pending")));
                total += book.getDouble("pendingAmount");
            }
            return json("returnCode", 200, "response", json("totalOutstanding", total, "listBooking", list));
        });

        // The ordered items of a food receipt (MenuDetailResponse.data as FieldItem): each selected item of a held menu, by
        // its id, with its name, the quantity ordered and the price of that quantity in the receipt's currency.
        backend.route(FoodEndpoints.MENU + "/item/get_items_output_data", request -> {
            JSONObject body = request.json();
            JSONArray selected = body.optJSONArray("items");
            JSONArray data = new JSONArray();
            for (int i = 0; selected != null && i < selected.length(); i++) {
                JSONObject pick = selected.optJSONObject(i);
                JSONObject item = pick == null ? null : menuItem(store, pick.optString("_id", pick.optString("itemId")));
                if (item == null) continue;
                int quantity = pick.optInt("quantity", 1);
                data.put(json("name", item.optString("_id"), "title", item.optString("name"), "value", quantity, "validData", true,
                        "price", json("iso", body.optString("currency"), "value", item.optDouble("price", 0) * quantity)));
            }
            return json("returnCode", 200, "data", data);
        });

        // Change the payment method of the user's unpaid booking (ApiRequests.buildBookPaymentJson): a card must be one
        // of the user's (its local token); the booking keeps the new paymentType and creditInfo.
        backend.on("change_payment_method", (socket, payload) -> {
            JSONObject request = StartEndpoints.asObject(payload);
            String userId = store.userIdOf(socket.getId());
            JSONObject book = store.booking(userId, request.optString("bookId"));
            if (book == null) return json("returnCode", 404);
            JSONObject credit = request.optJSONObject("creditInfo");
            String token = credit == null ? "" : credit.optString("localToken");
            if (!token.isEmpty() && Store.card(store.user(userId), token) == null) return json("returnCode", 402);
            book.put("paymentType", request.optInt("paymentType")).put("creditInfo", credit == null ? new JSONObject() : credit);
            return json("returnCode", 200);
        });
    }

    /** The item with this id in one of the menus the menu host holds (categories[].items[]), or null. */
    private static JSONObject menuItem(Store store, String itemId) {
        for (JSONObject menu : store.menuEntries("menu")) {
            JSONArray categories = menu.optJSONArray("categories");
            for (int c = 0; categories != null && c < categories.length(); c++) {
                JSONArray items = categories.optJSONObject(c).optJSONArray("items");
                for (int i = 0; items != null && i < items.length(); i++) {
                    if (itemId.equals(items.optJSONObject(i).optString("_id"))) return items.optJSONObject(i);
                }
            }
        }
        return null;
    }
}
