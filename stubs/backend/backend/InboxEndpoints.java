// Backend stand-in for the app's server: the inbox (message list and content on the report server, read and delete over the socket).
package backend;

import static backend.BackendStandIn.json;

import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The inbox messages are {@code store.extras("inbox")}: each has the notification's _id, the userId it was sent to,
 * contentId, subject and isRead, and the content's createdDate, contentType, url and inboxContent.
 */
final class InboxEndpoints {

    private InboxEndpoints() {
    }

    static void install(BackendStandIn backend) {
        List<JSONObject> inbox = backend.store().extras("inbox");

        // The inbox list (report server): the held messages of criteria.userId from "from", at most "size" of them.
        backend.route("/api/v1/report/get-inbox-app", request -> {
            JSONObject asked = request.json();
            String userId = asked.optJSONObject("criteria") == null ? null : asked.getJSONObject("criteria").optString("userId");
            List<JSONObject> mine = new java.util.ArrayList<>(inbox);
            mine.removeIf(message -> !message.optString("userId").equals(userId));
            int from = asked.optInt("from", 0);
            JSONArray page = new JSONArray();
            for (int i = from; i < mine.size() && i < from + asked.optInt("size", 20); i++) {
                JSONObject message = mine.get(i);
                page.put(json("_id", message.opt("_id"), "contentId", message.opt("contentId"),
                        "subject", message.opt("subject"), "isRead", message.optBoolean("isRead")));
            }
            return json("returnCode", 200, "response", page);
        });

        // A message's content, by its contentId (the last part of the path).
        backend.route("/api/v1/object/InboxContent/*", request -> {
            String contentId = request.path().substring(request.path().lastIndexOf('/') + 1);
            for (JSONObject message : inbox) {
                if (contentId.equals(message.optString("contentId"))) {
                    return json("subject", message.opt("subject"), "createdDate", message.opt("createdDate"),
                            "contentType", message.opt("contentType"), "url", message.opt("url"),
                            "inboxContent", message.opt("inboxContent"));
                }
            }
            return new BackendStandIn.Reply(404, json("error", "not_found"));
        });

        // A message was read: {id, userId}; returnCode 0 when the user has no such message.
        backend.on("readInbox", (socket, payload) -> {
            JSONObject read = StartEndpoints.asObject(payload);
            int found = 0;
            for (JSONObject message : inbox) {
                if (read.optString("id").equals(message.optString("_id")) && read.optString("userId").equals(message.optString("userId"))) {
                    message.put("isRead", true);
                    found = 1;
                }
            }
            return json("returnCode", found);
        });

        // The socket's user's messages deleted, by notification id (listInbox) or content id (contentId); returnCode 0 when none was.
        backend.on("deleteListInbox", (socket, payload) -> {
            JSONObject body = StartEndpoints.asObject(payload);
            List<Object> ids = list(body.optJSONArray("listInbox"));
            List<Object> contentIds = list(body.optJSONArray("contentId"));
            String userId = backend.store().userIdOf(socket.getId());
            boolean deleted = inbox.removeIf(message -> message.optString("userId").equals(userId)
                    && (ids.contains(message.optString("_id")) || contentIds.contains(message.optString("contentId"))));
            return json("returnCode", deleted ? 1 : 0);
        });
    }

    private static List<Object> list(JSONArray array) {
        List<Object> values = new java.util.ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) values.add(array.opt(i));
        return values;
    }
}
