// Backend stand-in for the app's menu server and the bookings it is sent: homes, merchants, menus and attributes under /menu, and the requestBook event.
package backend;

import static backend.BackendStandIn.json;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public final class FoodEndpoints {

    /** The menu server's path on the stand-in (the app's menu base URL is the stand-in's URL plus this). */
    public static final String MENU = "/menu";

    private FoodEndpoints() {
    }

    static void install(BackendStandIn backend) {
        Store store = backend.store();

        // The merchants of the asked fleet and type (food or mart), as the merchants call asks for them.
        backend.route(MENU + "/merchant", request -> json("data", new JSONArray(merchants(store, request.param("fleetId"), request.param("merchantType")))));

        // The merchants the home shows around the given place: all the held ones of the asked fleet.
        backend.route(MENU + "/merchant/home", request -> json("data", new JSONArray(merchants(store, request.param("fleetId"), null))));

        // The attributes (item options) of the asked fleet and service type (attributeType: food or mart).
        backend.route(MENU + "/attribute", request -> {
            JSONArray found = new JSONArray();
            for (JSONObject attribute : store.menuEntries("attribute")) {
                if (attribute.optString("fleetId").equals(request.param("fleetId"))
                        && attribute.optString("attributeType").equals(request.param("attributeType"))) found.put(attribute);
            }
            return json("data", found);
        });

        // A booking (ride, parcel or food order): stored as the user's booking with a new id; a food cart with no item, or one paid
        // from an empty wallet, is refused.
        backend.on("requestBook", (socket, payload) -> {
            String userId = store.userIdOf(socket.getId());
            JSONObject book = new JSONObject(StartEndpoints.asObject(payload).toString());
            JSONObject delivery = book.optJSONObject("deliveryInfo");
            JSONArray merchants = delivery == null ? null : delivery.optJSONArray("merchants");
            JSONObject merchant = merchants == null ? null : merchants.optJSONObject(0);
            JSONObject menu = merchant == null ? null : merchant.optJSONObject("menuData");
            JSONArray items = menu == null ? null : menu.optJSONArray("selectedItems");
            if (userId == null || merchants != null && (items == null || items.length() == 0)) {
                return json("code", false, "info", book.put("error", "empty cart"));
            }
            // paid from the wallet (paymentType 13): refused when the user's balance is spent (wallet false: not enough balance)
            JSONObject request = book.optJSONObject("request");
            if (request != null && request.optInt("paymentType") == 13 && store.user(userId).optDouble("walletBalance", 0) <= 0) {
                return json("code", false, "info", book.put("wallet", false));
            }
            // a booking for a later time (its pickUpTime not "Now") is held as a reservation ("pre")
            boolean later = request != null && !request.optString("pickUpTime", "Now").equals("Now");
            book.put("bookId", "B" + (store.bookings(userId).size() + 1)).put("status", later ? "pre" : 0);
            store.addBooking(userId, book);
            return new JSONObject(book.toString()).put("code", true);
        });
    }

    /** Holds a home component of the menu server (the fleet's menuAPI names its id). */
    public static void addHome(BackendStandIn backend, String homeId, JSONObject home) {
        backend.store().putMenuEntry("home", homeId, home);
        backend.route(MENU + "/home/" + homeId, request -> json("data", backend.store().menuEntry("home", homeId)));
    }

    /** Holds a merchant (_id, name, fleetId, merchantType, menuId, ...) and serves its detail. */
    public static void addMerchant(BackendStandIn backend, JSONObject merchant) {
        String id = merchant.optString("_id");
        backend.store().putMenuEntry("merchant", id, merchant);
        backend.route(MENU + "/merchant/" + id, request -> json("data", backend.store().menuEntry("merchant", id)));
    }

    /** Holds an attribute (_id, name, fleetId, attributeType, options, ...), served by /attribute. */
    public static void addAttribute(BackendStandIn backend, JSONObject attribute) {
        backend.store().putMenuEntry("attribute", attribute.optString("_id"), attribute);
    }

    /** Holds a menu (id, name, categories of items, ...) and serves it (MenuResponse: data). */
    public static void addMenu(BackendStandIn backend, JSONObject menu) {
        String id = menu.optString("id");
        backend.store().putMenuEntry("menu", id, menu);
        backend.route(MENU + "/menu/" + id, request -> json("returnCode", 200, "data", backend.store().menuEntry("menu", id)));
    }

    private static List<JSONObject> merchants(Store store, String fleetId, String type) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject merchant : store.menuEntries("merchant")) {
            if (!merchant.optString("fleetId").equals(fleetId)) continue;
            if (type == null || type.equals(merchant.optString("merchantType"))) found.add(merchant);
        }
        return found;
    }
}
