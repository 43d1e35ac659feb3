// Backend stand-in for the app's server: the endpoints of a customer's bookings and what follows a trip (cancel, chat, receipts, rating).
package backend;

import static backend.BackendStandIn.json;

import org.json.JSONArray;
import org.json.JSONObject;

final class BookingEndpoints {

    /** A passenger cancel lands as this booking status. */
    static final String CANCELED = "canceled";

    private BookingEndpoints() {
    }

    static void install(BackendStandIn backend) {
        Store store = backend.store();

        // Cancel (ack reply): the booking held for the signed-in user becomes canceled; the result is pushed as cancelResult.
        backend.on("cancel", (socket, payload) -> {
            JSONObject request = StartEndpoints.asObject(payload);
            String userId = store.userIdOf(socket.getId());
            String bookId = request.optString("bookId");
            JSONObject book = store.booking(userId, bookId);
            if (book == null) return json("returnCode", 0, "bookId", bookId);
            book.put("status", CANCELED).put("reasonCode", request.opt("reasonCode")).put("reason", request.opt("reason"));
            JSONObject result = json("returnCode", 1, "bookId", bookId);
            backend.push(userId, "cancelResult", result);
            return result;
        });

        // Chat with the driver (ack reply): the message is kept for the booking and returned as a ChatMessage.
        backend.on("chat", (socket, payload) -> {
            JSONObject request = StartEndpoints.asObject(payload);
            JSONObject message = json("id", request.optString("id"), "bookId", request.optString("bookId"),
                    "sender", store.userIdOf(socket.getId()), "message", request.optString("body"),
                    "time", String.valueOf(System.currentTimeMillis()));
            return store.addMessage(message);
        });

        // A picture for the chat (one multipart "files" part a request): kept under "chatImages" and answered with its new
        // path on the server (List<String>).
        backend.route("/api/v3/chat/upload", backend.upload("chatImages", "/uploads/chat/image"));

        // The chat history of a booking (List<ChatMessage>).
        backend.route("/api/v3/logchat", request -> new JSONArray(store.messages(request.param("bookId"))));

        // A trip's receipt (ReceiptResponse.response is the completed booking).
        backend.route("/api/v3/payment/get_ticket", request -> {
            JSONObject book = store.booking(request.param("bookId"));
            if (book == null) return json("returnCode", 404);
            return json("returnCode", 200, "response", book);
        });

        // Email a receipt (SendReceiptResponse); the address must look like one.
        backend.on("sendMailApp", (socket, payload) -> {
            JSONObject request = StartEndpoints.asObject(payload);
            boolean known = store.booking(store.userIdOf(socket.getId()), request.optString("bookId")) != null;
            boolean address = request.optString("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
            return json("returnCode", known && address ? 200 : 400);
        });

        // Rate a trip (PaymentResultEvent): the stars, comment and tip are kept on the booking.
        backend.route("/api/v3/rating", request -> {
            JSONObject rating = request.json();
            JSONObject book = store.booking(rating.optString("bookId"));
            if (book == null) return json("returnCode", 404, "bookId", rating.optString("bookId"));
            book.put("rating", rating).put("rated", true);
            if (rating.optDouble("tip", 0) > 0) book.put("tipAfterCompleted", rating.optDouble("tip"));
            return json("returnCode", 200, "bookId", book.optString("bookId"));
        });

        // Skip the rating reminder of a trip (ApiResult: the app reads its status).
        backend.route("/api/rating/skip-remind", request -> {
            JSONObject book = store.booking(request.param("bookId"));
            if (book == null) return new BackendStandIn.Reply(404, json("returnCode", 404, "status", 404));
            book.put("ratingSkipped", true);
            return json("returnCode", 200, "status", 200);
        });
    }
}
