/*
 * Tests food ordering through the Flutter method-channel handlers that FoodActivity registers on
 * the cached engine. signIn seeds a food-enabled fleet with menu ids, a map proxy and a card
 * gateway, registers merchants m1 and m2 and menu menu1, then signs in. Tests open FoodActivity
 * directly through openFood, or through Home's service launcher with openFoodFromHome. call waits
 * for each handler's answer, while startCall leaves it pending for flows that open other screens
 * first. Order tests first run WalletTest's card seeding and top-up screen so payment methods are
 * fetched, then call getPaymentMethod. Results are checked in the Java maps and lists handed to
 * Dart and in the requests the store recorded.
 */
package com.ralvalix.pegasus;

import static backend.BackendStandIn.json;
import static com.ralvalix.pegasus.AppRun.nextStarted;
import static com.ralvalix.pegasus.AppRun.open;
import static com.ralvalix.pegasus.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mivitra.ashevilletaxi.R;

import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity;
import com.ralvalix.pegasus.ui.food.FoodActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.FoodEndpoints;
import backend.PromoEndpoints;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Food ordering. The food UI is Flutter (a host program, stood in by stubs/sdk/io/flutter): these tests call the
 * activity's method channel handlers as the Dart side would, and check what they answer and what reaches the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodTest {

    private AppRun run;
    /**
     * The intent sign-in returned; openFoodFromHome opens Home from it.
     */
    private Intent homeIntent;

    @Before
    public void signIn() throws Exception {
        run = AppRun.start();
        // menuAPI names the home ids the food and mart screens ask for; home-food is the one
        // addHome registers below.
        run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi").put("currencyISO", "USD")
                .put("menuAPI", json("food", "home-food", "mart", "home-mart")).put("superApp", true).put("food", json("enable", true))
                // the fleet's map proxy is the app's own server
                .put("mapUrl", run.backend.url()).put("tokenMapProvider", "map-token-1")
                // customers pay by card
                .put("paxCreditWallet", json("enable", true, "viaCredit", true))
                .put("paymentClearanceHouses", new JSONArray().put(json("type", "credit", "gateway", "Authorize", "isActive", true)));
        // The id must match menuAPI's food entry, or getHome would have nothing to return.
        FoodEndpoints.addHome(run.backend, "home-food", json("title", "Eat in Asheville"));
        // Both merchants are food merchants of this fleet, so the merchant list has both, but only
        // m1's menu, menu1, is registered.
        FoodEndpoints.addMerchant(run.backend, json("_id", "m1", "name", "Pizza Place", "fleetId", AppRun.FLEET, "merchantType", "food", "menuId", "menu1"));
        FoodEndpoints.addMerchant(run.backend, json("_id", "m2", "name", "Taco Stand", "fleetId", AppRun.FLEET, "merchantType", "food", "menuId", "menu2"));
        FoodEndpoints.addMenu(run.backend, json("id", "menu1", "name", "Pizzas", "categories", new JSONArray()
                .put(json("name", "Classics", "items", new JSONArray().put(json("_id", "i1", "name", "Margherita"))))));
        // Sign-in comes after the seeding so the session reads this fleet.
        homeIntent = run.signIn();
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    /**
     * Only the food handlers are needed here, and FoodActivity registers them when it opens, so
     * Home is skipped.
     */
    private FoodActivity openFood() throws Exception {
        // as HomeActivity.openFood builds it
        return open(FoodActivity.FoodIntentFactory.createIntent(RuntimeEnvironment.getApplication(), "food", null));
    }

    /** The food screen as the user opens it: Home's service launcher, a food vehicle near, the food service. */
    private FoodActivity openFoodFromHome() throws Exception {
        // A vehicle type flagged as food has to exist before Home opens, for the launcher to offer
        // the food service.
        run.backend.store().fleet(AppRun.FLEET).put("vehicleTypes", new JSONArray().put(json("ty", "Food Bike", "food", true)));
        return open(HomeTest.launchService(open(homeIntent), "food"));
    }

    /** Calls the handler FoodActivity registered on the channel, as Dart would, and waits for its answer. */
    private static Object call(String channel, String method, Object arguments) {
        // FoodActivity's handlers are looked up on the engine cached under this name.
        return callFlutter("deliveryAppFlutterEngine", channel, method, arguments);
    }

    /** Calls the handler the app registered on a channel of the cached Flutter engine, as Dart would, and waits for its answer. */
    static Object callFlutter(String engine, String channel, String method, Object arguments) {
        // answer[0] can be null on success, so the separate flag in answer[1] marks that an answer
        // came.
        Object[] answer = startCall(engine, channel, method, arguments);
        waitUntil("the answer to " + method, () -> answer[1] != null);
        return answer[0];
    }

    /** Starts the call without waiting: [0] is the answer once [1] is set. */
    private static Object[] startCall(String engine, String channel, String method, Object arguments) {
        // The engine must already be in the cache, so the activity has to be opened before any
        // call.
        MethodChannel.MethodCallHandler handler = FlutterEngineCache.getInstance().get(engine)
                .getDartExecutor().getMethodCallHandler(channel);
        // The anonymous Result can only write into an effectively final holder, hence the two-slot
        // array.
        Object[] answer = new Object[2];
        handler.onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
            public void success(Object result) {
                answer[0] = result;
                answer[1] = true;
            }

            public void error(String code, String message, Object details) {
                // Errors and notImplemented become strings, so an assertion shows what went wrong
                // instead of a wait timing out.
                answer[0] = "error " + code;
                answer[1] = true;
            }

            public void notImplemented() {
                answer[0] = "notImplemented";
                answer[1] = true;
            }
        });
        return answer;
    }

    @Test
    public void browsingShowsTheFoodHomeAndItsMerchants() throws Exception {
        openFoodFromHome();
        // The home JSON comes back as a map; a single-entry map prints as {title=Eat in
        // Asheville}.
        assertEquals("{title=Eat in Asheville}", String.valueOf(call("app/request", "getHome", null)));
        // An empty argument map asks for every merchant.
        Map<?, ?> merchants = (Map<?, ?>) call("merchant/request", "merchants", new HashMap<String, Object>());
        assertEquals("[Pizza Place, Taco Stand]", names(merchants.get("data")));
        // The merchant request sent to the menu service carries the food type and the fleet.
        JSONObject asked = (JSONObject) run.backend.store().received(FoodEndpoints.MENU + "/merchant").get(0);
        assertEquals("food", asked.getString("merchantType"));
        assertEquals(AppRun.FLEET, asked.getString("fleetId"));
    }

    @Test
    public void aMerchantAndItsMenu() throws Exception {
        openFood();
        Map<?, ?> merchant = (Map<?, ?>) call("merchant/request", "merchant", new ArrayList<>(List.of("m1")));
        assertEquals("Pizza Place", ((Map<?, ?>) merchant.get("data")).get("name"));
        Map<?, ?> menu = (Map<?, ?>) call("merchant/request", "getMenu", new ArrayList<>(List.of("menu1")));
        assertTrue(String.valueOf(menu), String.valueOf(menu).contains("Margherita"));
        // the item keeps its id, by which Dart names it in an order
        assertEquals("i1", firstItem(menu).get("_id"));
    }

    /** The first item of the first category of a menu as the app hands it to Dart. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> firstItem(Map<?, ?> menu) {
        // Follows data to categories[0] to items[0], the shape getMenu hands to Dart.
        Map<?, ?> category = (Map<?, ?>) ((List<?>) ((Map<?, ?>) menu.get("data")).get("categories")).get(0);
        return (Map<String, Object>) ((List<?>) category.get("items")).get(0);
    }

    /** An order paid from the wallet with nothing in it is refused by the server (not enough balance): the wallet warning offers a top-up, nothing is booked. */
    @Test
    public void anOrderFromAnEmptyWalletShowsTheWalletWarning() throws Exception {
        // Seeding a card and opening the top-up screen makes the app fetch payment methods; the
        // screen is then closed.
        WalletTest.seedCard(run);
        WalletTest.openTopUpWithTheCard().finish();
        FoodActivity food = openFood();
        // The fleet's wallet is enabled, so the wallet entry is picked as the default method.
        assertEquals("PaxWallet", ((Map<?, ?>) call("merchant/action", "getPaymentMethod", null)).get("cardType"));
        HashMap<String, Object> item = new HashMap<>(Map.of("_id", "i1", "name", "Margherita", "quantity", 1));
        HashMap<String, Object> menu = new HashMap<>(Map.of("menuId", "menu1", "selectedItems", new ArrayList<>(List.of(item))));
        HashMap<String, Object> merchant = new HashMap<>(Map.of("_id", "m1", "name", "Pizza Place", "menuData", menu));
        // startCall is used because the test waits for the warning dialog, not for Dart's answer.
        startCall("deliveryAppFlutterEngine", "merchant/request", "createOrder", new ArrayList<>(List.of(new HashMap<>(Map.of("merchant", merchant)))));
        // Only the wallet warning has btnTopupNow, so its presence identifies the dialog.
        waitUntil("the wallet warning", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnTopupNow) != null);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.btnTopupNow).getVisibility());
        // The order request was sent once and refused, so no booking was stored and no detail
        // screen started.
        assertEquals(1, run.backend.store().received("requestBook").size());
        assertTrue(run.backend.store().bookings(AppRun.USER).isEmpty());
        assertEquals(null, shadowOf(food).getNextStartedActivity());
    }

    /** createOrder refuses a cart without a payment card (answer "failed"; the add-card error shows) and books nothing. */
    @Test
    public void anOrderWithoutAPaymentCardIsRefused() throws Exception {
        openFood();
        // No top-up screen ran and no getPaymentMethod was called, so the app has no card for the
        // order.
        HashMap<String, Object> merchant = new HashMap<>(Map.of("_id", "m1", "name", "Pizza Place"));
        Map<?, ?> answer = (Map<?, ?>) call("merchant/request", "createOrder", new ArrayList<>(List.of(new HashMap<>(Map.of("merchant", merchant)))));
        assertEquals("failed", answer.get("status"));
        assertTrue(run.backend.store().received("requestBook").isEmpty());
    }

    /** With the payment methods fetched (by the app's top-up screen), the order reaches the stand-in and opens its booking. */
    @Test
    public void anOrderWithAPaymentMethodOpensItsBooking() throws Exception {
        WalletTest.seedCard(run);
        // A balance of 40 lets the wallet pay, unlike the empty-wallet test.
        run.backend.store().user(AppRun.USER).put("walletBalance", 40.0);
        WalletTest.openTopUpWithTheCard().finish();
        FoodActivity food = openFood();
        // the method the app picks as default among the fetched ones (here the fleet's wallet entry)
        assertEquals("PaxWallet", ((Map<?, ?>) call("merchant/action", "getPaymentMethod", null)).get("cardType"));
        // the item as the menu gives it (with its id), two of it
        HashMap<String, Object> item = new HashMap<>(firstItem((Map<?, ?>) call("merchant/request", "getMenu", new ArrayList<>(List.of("menu1")))));
        item.put("quantity", 2);
        HashMap<String, Object> menu = new HashMap<>(Map.of("menuId", "menu1", "selectedItems", new ArrayList<>(List.of(item))));
        HashMap<String, Object> merchant = new HashMap<>(Map.of("_id", "m1", "name", "Pizza Place", "menuData", menu));
        Map<?, ?> answer = (Map<?, ?>) call("merchant/request", "createOrder", new ArrayList<>(List.of(new HashMap<>(Map.of("merchant", merchant)))));
        assertEquals("success", answer.get("status"));
        JSONObject sent = (JSONObject) run.backend.store().received("requestBook").get(0);
        // The item id must survive all the way to deliveryInfo, then merchants[0], then menuData,
        // then selectedItems[0].
        assertEquals("i1", sent.getJSONObject("deliveryInfo").getJSONArray("merchants").getJSONObject(0)
                .getJSONObject("menuData").getJSONArray("selectedItems").getJSONObject(0).getString("_id"));
        Intent detail = shadowOf(food).getNextStartedActivity();
        assertEquals(MyBookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // B1 is the id the store gave the booking, and the detail screen receives it.
        assertEquals("B1", detail.getStringExtra("bookId"));
    }

    /** An item's options: Dart asks the fleet's food attributes, and the option chosen on the item reaches the order with it. */
    @Test
    public void anOptionChosenFromTheFoodAttributesReachesTheOrder() throws Exception {
        // a1 is a food attribute and a2 is a mart attribute; the attributes handler returns only
        // the food one, so the list has size 1.
        FoodEndpoints.addAttribute(run.backend, json("_id", "a1", "name", "Toppings", "fleetId", AppRun.FLEET, "attributeType", "food",
                "options", new JSONArray().put(json("_id", "o1", "name", "Extra cheese", "price", 1.5))));
        FoodEndpoints.addAttribute(run.backend, json("_id", "a2", "name", "Pack size", "fleetId", AppRun.FLEET, "attributeType", "mart"));
        WalletTest.seedCard(run);
        run.backend.store().user(AppRun.USER).put("walletBalance", 40.0);
        WalletTest.openTopUpWithTheCard().finish();
        openFood();
        call("merchant/action", "getPaymentMethod", null);
        List<?> attributes = (List<?>) ((Map<?, ?>) call("merchant/request", "attributes", new HashMap<String, Object>())).get("data");
        assertEquals(1, attributes.size());
        Map<?, ?> toppings = (Map<?, ?>) attributes.get(0);
        // The option is copied into a mutable map, as it is placed into the order built below.
        HashMap<String, Object> option = new HashMap<>((Map<String, Object>) ((List<?>) toppings.get("options")).get(0));

        // The chosen attribute pairs the attribute's id with the options picked from it.
        HashMap<String, Object> chosen = new HashMap<>(Map.of("_id", toppings.get("_id"), "options", new ArrayList<>(List.of(option))));
        HashMap<String, Object> item = new HashMap<>(Map.of("_id", "i1", "name", "Margherita", "quantity", 1, "attributes", new ArrayList<>(List.of(chosen))));
        HashMap<String, Object> menu = new HashMap<>(Map.of("menuId", "menu1", "selectedItems", new ArrayList<>(List.of(item))));
        HashMap<String, Object> merchant = new HashMap<>(Map.of("_id", "m1", "name", "Pizza Place", "menuData", menu));
        assertEquals("success", ((Map<?, ?>) call("merchant/request", "createOrder", new ArrayList<>(List.of(new HashMap<>(Map.of("merchant", merchant)))))).get("status"));
        JSONObject sent = ((JSONObject) run.backend.store().received("requestBook").get(0)).getJSONObject("deliveryInfo").getJSONArray("merchants")
                .getJSONObject(0).getJSONObject("menuData").getJSONArray("selectedItems").getJSONObject(0).getJSONArray("attributes").getJSONObject(0);
        assertEquals("a1", sent.getString("_id"));
        assertEquals("Extra cheese", sent.getJSONArray("options").getJSONObject(0).getString("name"));
        // The price arrives as a double, compared within 0.001.
        assertEquals(1.5, sent.getJSONArray("options").getJSONObject(0).getDouble("price"), 0.001);
    }

    /** A cart with no item is refused by the server: Dart is answered "failed", and no booking is kept or opened. */
    @Test
    public void anEmptyCartIsRefused() throws Exception {
        WalletTest.seedCard(run);
        WalletTest.openTopUpWithTheCard().finish();
        FoodActivity food = openFood();
        call("merchant/action", "getPaymentMethod", null);
        // selectedItems is empty, and the server refuses the order.
        HashMap<String, Object> menu = new HashMap<>(Map.of("menuId", "menu1", "selectedItems", new ArrayList<>()));
        HashMap<String, Object> merchant = new HashMap<>(Map.of("_id", "m1", "name", "Pizza Place", "menuData", menu));
        Map<?, ?> answer = (Map<?, ?>) call("merchant/request", "createOrder", new ArrayList<>(List.of(new HashMap<>(Map.of("merchant", merchant)))));
        assertEquals("failed", answer.get("status"));
        // The request was still sent once; the refusal comes from the server, and nothing was
        // booked or opened.
        assertEquals(1, run.backend.store().received("requestBook").size());
        assertTrue(run.backend.store().bookings(AppRun.USER).isEmpty());
        assertEquals(null, shadowOf(food).getNextStartedActivity());
    }

    /** The cart's fee: a food delivery quote from the merchant (its address flattened) to the customer's address. */
    @Test
    public void theCartQuotesTheDeliveryFromTheMerchantToTheAddress() throws Exception {
        // The food vehicle type's deliveryFare of 3.5 is what the quote returns as deliveryFee.
        run.backend.store().fleet(AppRun.FLEET).put("vehicleTypes", new JSONArray().put(json("ty", "Food Bike", "delivery", true, "deliveryFare", 3.5)));
        openFood();
        HashMap<String, Object> items = new HashMap<>(Map.of("menuId", "menu1", "selectedItems", new ArrayList<>(List.of(new HashMap<>(Map.of("_id", "i1", "quantity", 1))))));
        HashMap<String, Object> merchant = new HashMap<>(Map.of("_id", "m1", "menuData", items,
                "address", new HashMap<>(Map.of("address", "10 Biltmore Ave", "geo", new ArrayList<>(List.of(-82.55, 35.59))))));
        HashMap<String, Object> pickup = new HashMap<>(Map.of("address", "1 Pack Square", "geo", new ArrayList<>(List.of(-82.5515, 35.5951))));
        Map<?, ?> quote = (Map<?, ?>) call("merchant/request", "getEta", new ArrayList<>(List.of(new HashMap<>(Map.of("merchant", merchant, "pickup", pickup)))));
        // The fee sits under the answer's response map.
        assertEquals(3.5, ((Map<?, ?>) quote.get("response")).get("deliveryFee"));
        JSONObject sent = (JSONObject) run.backend.store().received("/api/v3/eta/delivery").get(0);
        assertEquals(2, sent.getInt("deliveryType"));
        assertEquals("menu1", sent.getString("menuId"));
        // The merchant's nested address map is flattened, so its address string appears directly
        // on merchants[0].
        assertEquals("10 Biltmore Ave", sent.getJSONArray("merchants").getJSONObject(0).getString("address"));
        assertEquals("1 Pack Square", sent.getJSONArray("recipients").getJSONObject(0).getString("address"));
    }

    /** The cart's address at first: the place at the phone's location, found by the fleet's map proxy. */
    @Test
    public void theCartAddressIsThePlaceWhereThePhoneIs() throws Exception {
        // The only place the store knows; getLocation finds it through the fleet's mapUrl, which
        // signIn pointed at this backend.
        run.backend.store().addPlace("p1", "Pack Square", "1 Pack Square, Asheville", 35.5951, -82.5515);
        openFood();
        Map<?, ?> address = (Map<?, ?>) call("merchant/action", "getLocation", null);
        assertEquals("1 Pack Square, Asheville", ((Map<?, ?>) address.get("data")).get("address"));
    }

    /** The cart's promo: the promo screen lists the saved promo; its use is checked for the cart's place, answered to the cart, and the order carries it. */
    @Test
    public void aSavedPromoUsedOnTheCartReachesTheOrder() throws Exception {
        // The promo goes into the store's promo list for this fleet, with a validity window.
        run.backend.store().extras(PromoEndpoints.PROMOS).add(json("_id", "p1", "promotionCode", "FOOD5", "value", "5", "type", "Amount",
                "fleetId", AppRun.FLEET, "validFrom", "2026-01-01T00:00:00.000Z", "validTo", "2027-06-30T00:00:00.000Z"));
        // The user's saved codes include FOOD5, so the promo screen lists it.
        run.backend.store().user(AppRun.USER).put("promoCodes", new JSONArray().put("FOOD5"));
        WalletTest.seedCard(run);
        WalletTest.openTopUpWithTheCard().finish();
        FoodActivity food = openFood();
        call("merchant/action", "getPaymentMethod", null);
        HashMap<String, Object> place = new HashMap<>(Map.of("address", "1 Pack Square", "city", "Asheville", "geo", new ArrayList<>(List.of(-82.5515, 35.5951))));
        // The answer comes only after a promo is used on another screen, so the call is started
        // without waiting; its arguments are an empty map, the place and Now.
        Object[] promoAnswer = startCall("deliveryAppFlutterEngine", "merchant/action", "changePromoCode", new ArrayList<>(List.of(new HashMap<>(), place, "Now")));
        // changePromoCode starts the promo screen from FoodActivity.
        Activity promos = open(nextStarted(food));
        ListView list = AppRun.view(promos, R.id.lvPromos);
        waitUntil("the saved promo", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // getView builds the first row, and its tvUse is clicked as the user would.
        AppRun.click(list.getAdapter().getView(0, null, list).findViewById(R.id.tvUse));
        waitUntil("the promo answered", () -> promoAnswer[1] != null);
        Map<?, ?> promo = (Map<?, ?>) ((Map<?, ?>) promoAnswer[0]).get("data");
        assertEquals("FOOD5", promo.get("promotionCode"));
        // The promo check sent to the server carries the city of the place passed in.
        assertEquals("Asheville", ((JSONObject) run.backend.store().received("checkPromotionCode").get(0)).getString("city"));

        HashMap<String, Object> menu = new HashMap<>(Map.of("menuId", "menu1", "selectedItems", new ArrayList<>(List.of(new HashMap<>(Map.of("_id", "i1", "quantity", 1))))));
        // The order carries the promo map exactly as the handler answered it.
        HashMap<String, Object> order = new HashMap<>(Map.of("merchant", new HashMap<>(Map.of("_id", "m1", "menuData", menu)), "promo", new HashMap<>(promo)));
        call("merchant/request", "createOrder", new ArrayList<>(List.of(order)));
        // The order request is awaited before its promo field is read.
        waitUntil("the order", () -> !run.backend.store().received("requestBook").isEmpty());
        assertEquals("FOOD5", ((JSONObject) run.backend.store().received("requestBook").get(0)).getJSONObject("request").getString("promo"));
    }

    /**
     * Collects the merchants' names in list order, for example [Pizza Place, Taco Stand].
     */
    private static String names(Object list) {
        List<String> names = new ArrayList<>();
        for (Object merchant : (List<?>) list) names.add(String.valueOf(((Map<?, ?>) merchant).get("name")));
        return names.toString();
    }
}
