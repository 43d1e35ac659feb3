// Backend stand-in for the app's server: the inbox (message list and content on the report server, read and delete over the socket).
package backend;

import static backend.BackendStandIn.json;

import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The inbox messages are {@code store.extras("inbox")}: each has the notification's _id, contentId, subject and
 * isRead, and the content's createdDate, contentType, url and inboxContent.
 */
final class InboxEndpoints {

    private InboxEndpoints() {
    }

    static void install(BackendStandIn backend) {
        List<JSONObject> inbox = backend.store().extras("inbox");

        // The inbox list (report server): the held messages from "from", at most "size" of them.
        backend.route("/api/v1/report/get-inbox-app", request -> {
            JSONObject asked = request.json();
            int from = asked.optInt("from", 0);
            JSONArray page = new JSONArray();
            for (int i = from; i < inbox.size() && i < from + asked.optInt("size", 20); i++) {
                JSONObject message = inbox.get(i);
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

        // A message was read: {id, userId}.
        backend.on("readInbox", (socket, payload) -> {
            String id = StartEndpoints.asObject(payload).optString("id");
            for (JSONObject message : inbox) {
                if (id.equals(message.optString("_id"))) message.put("isRead", true);
            }
            return json("returnCode", 1);
        });

        // Messages deleted, by notification id (listInbox) or content id (contentId).
        backend.on("deleteListInbox", (socket, payload) -> {
            JSONObject body = StartEndpoints.asObject(payload);
            List<Object> ids = list(body.optJSONArray("listInbox"));
            List<Object> contentIds = list(body.optJSONArray("contentId"));
            inbox.removeIf(message -> ids.contains(message.optString("_id")) || contentIds.contains(message.optString("contentId")));
            return json("returnCode", 1);
        });
    }

    private static List<Object> list(JSONArray array) {
        List<Object> values = new java.util.ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) values.add(array.opt(i));
        return values;
    }
}
