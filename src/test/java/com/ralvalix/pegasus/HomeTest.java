package com.ralvalix.pegasus;

import static com.ralvalix.pegasus.AppRun.click;
import static com.ralvalix.pegasus.AppRun.nextStarted;
import static com.ralvalix.pegasus.AppRun.open;
import static com.ralvalix.pegasus.AppRun.view;
import static com.ralvalix.pegasus.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.data.source.NotificationService;
import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity;
import com.ralvalix.pegasus.ui.food.FoodActivity;
import com.ralvalix.pegasus.ui.home.HomeActivity;
import com.ralvalix.pegasus.ui.home.tab_inbox.inbox_detail.InboxDetailActivity;
import com.ralvalix.pegasus.ui.profile.ProfileActivity;
import com.ralvalix.pegasus.ui.sign.SignInActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendStandIn;
import backend.FoodEndpoints;
import unnamed.LocalStore;
import unnamed.NewInboxPsgEvent;

/** Home and its tabs, the profile screen and Home's link routing, for a signed-in customer. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private AppRun run;

    @Before
    public void startBackend() throws Exception {
        run = AppRun.start();
    }

    @After
    public void stopBackend() throws Exception {
        run.stop();
    }

    /** The activity tab lists the customer's current bookings from the server. */
    @Test
    public void theActivityTabListsTheCurrentBookings() throws Exception {
        run.backend.store().addBooking(AppRun.USER, booking("B1001", 0));
        run.backend.store().addBooking(AppRun.USER, booking("B1002", 0));
        Activity home = open(run.signIn());
        AppRun.<BottomNavigationView>view(home, R.id.navigation).setSelectedItemId(R.id.navigation_activity);
        assertEquals(1, AppRun.<androidx.viewpager.widget.ViewPager>view(home, R.id.viewPager).getCurrentItem());
        assertEquals("Activity", home.getTitle().toString());
        RecyclerView list = view(home, R.id.rcvBookings);
        waitUntil("the bookings", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        assertFalse(run.backend.store().received("/api/v3/bookings").isEmpty());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** A link Home does not know opens Home itself (the app scheme's default). */
    @Test
    public void aLinkWithAnUnknownPathOpensHome() throws Exception {
        Intent intent = run.signIn().setData(Uri.parse("sampleridep://nowhere/at/all"));
        Activity home = open(intent);
        Intent next = nextStarted(home);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(null, next.getData());
    }

    /**
     * Opening a campaign notification tells the server which campaign was opened, whether it starts Home or reaches
     * the Home already open (one Home: the notification's intent is delivered to it).
     */
    @Test
    public void openingACampaignNotificationIsTracked() throws Exception {
        Intent intent = run.signIn();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(intent).putExtra("is_from_notification", true).putExtra("campaignId", "C76")).setup();
        waitUntil("the tracking", () -> !run.backend.store().received("/api/notification_tracking").isEmpty());
        JSONObject tracked = (JSONObject) run.backend.store().received("/api/notification_tracking").get(0);
        assertEquals("C76", tracked.getString("campaignId"));
        assertEquals(AppRun.USER, tracked.getString("userId"));

        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, home.get().getPackageManager()
                .getActivityInfo(new ComponentName(home.get(), HomeActivity.class), 0).launchMode);
        home.newIntent(new Intent(intent).putExtra("is_from_notification", true).putExtra("campaignId", "C77"));
        waitUntil("the second tracking", () -> run.backend.store().received("/api/notification_tracking").size() == 2);
        assertEquals("C77", ((JSONObject) run.backend.store().received("/api/notification_tracking").get(1)).getString("campaignId"));
    }

    /** With a trip under way (a fleet allowing one on-demand booking), opening Home goes to that trip's detail instead. */
    @Test
    public void anActiveTripOnLaunchReopensItsDetail() throws Exception {
        run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi").put("oneActiveOnDemandBooking", true);
        run.backend.store().addBooking(AppRun.USER, BackendStandIn.json("bookId", "B2001", "status", "engaged",
                "pickup", BackendStandIn.json("address", "1 Pack Square, Asheville", "geo", new org.json.JSONArray("[-82.55,35.59]"))));
        Intent intent = run.signIn();
        waitUntil("the trip stored", () -> "B2001".equals(localStore().getTrackingId()));
        Activity home = open(intent);
        Intent next = nextStarted(home);
        assertEquals(MyBookDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("B2001", next.getStringExtra("bookId"));
        assertTrue(home.isFinishing());
        // the server gives the trip its pickup time, which its detail shows
        Activity detail = open(next);
        TextView time = view(detail, R.id.tvTimePickup);
        waitUntil("the pickup time", () -> time.getText().length() > 0);
    }

    /** An inbox message arrives as a notification; its screen marks it read, shows its content and deletes it. */
    @Test
    public void anInboxMessageOpensFromItsNotificationIsReadAndDeleted() throws Exception {
        List<JSONObject> inbox = run.backend.store().extras("inbox");
        inbox.add(message("N1", "C1", "New fares from Monday"));
        inbox.add(message("N2", "C2", "Holiday hours"));
        run.signIn();

        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("action", "newInboxPsg")
                .addData("data", BackendStandIn.json("_id", "N1", "contentId", "C1", "subject", "New fares from Monday", "isRead", false).toString()).build());
        List<Notification> posted = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        Activity detail = open(shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent());

        TextView title = view(detail, R.id.tvTitleInDetail);
        waitUntil("the message content", () -> "New fares from Monday".equals(title.getText().toString()));
        waitUntil("the message read", () -> inbox.get(0).optBoolean("isRead"));

        shadowOf(detail).clickMenuItem(R.id.actionDelete);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        waitUntil("the message deleted", detail::isFinishing);
        assertEquals(1, inbox.size());
        assertEquals("N2", inbox.get(0).getString("_id"));
    }

    /** The inbox tab lists the customer's messages from the report server; a row opens that message. */
    @Test
    public void theInboxTabListsTheMessagesAndOpensOne() throws Exception {
        List<JSONObject> inbox = run.backend.store().extras("inbox");
        inbox.add(message("N1", "C1", "New fares from Monday"));
        inbox.add(message("N2", "C2", "Holiday hours"));
        Intent intent = run.signIn();
        Activity home = open(intent);
        AppRun.<BottomNavigationView>view(home, R.id.navigation).setSelectedItemId(R.id.navigation_inbox);
        RecyclerView list = view(home, R.id.rcvInbox);
        waitUntil("the messages", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals("Holiday hours", ((TextView) row.itemView).getText().toString());
        click(row.itemView);
        Intent next = nextStarted(home);
        assertEquals(InboxDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("C2", ((NewInboxPsgEvent) next.getSerializableExtra("notification")).getContentId());
    }

    /** Home's service launcher (the Flutter home): the services the fleet's vehicles offer near the user; Mart opens the food screen for mart. */
    @Test
    public void theServiceLauncherOpensMart() throws Exception {
        run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi").put("superApp", true).put("mart", BackendStandIn.json("enable", true))
                .put("vehicleTypes", new JSONArray().put(BackendStandIn.json("ty", "Mart Bike", "mart", true)));
        Activity home = open(run.signIn());
        Intent mart = launchService(home, "mart");
        assertEquals(FoodActivity.class.getName(), mart.getComponent().getClassName());
        assertEquals("mart", mart.getStringExtra("jobType"));
    }

    /** The home tab's channel answers with what the servers hold: wallet balance, points, the home and feed of the fleet's menus, merchants near. */
    @Test
    public void theHomeTabChannelAnswersWithWhatTheServersHold() throws Exception {
        run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi").put("superApp", true).put("currencyISO", "USD")
                .put("currencies", new JSONArray().put(BackendStandIn.json("iso", "USD", "symbol", "$")))
                .put("paxCreditWallet", BackendStandIn.json("enable", true))
                .put("menuAPI", BackendStandIn.json("home", "home-main", "food", "feed-food"));
        FoodEndpoints.addHome(run.backend, "home-main", BackendStandIn.json("title", "Welcome home"));
        FoodEndpoints.addMenu(run.backend, BackendStandIn.json("id", "feed-food", "name", "Food feed"));
        FoodEndpoints.addMerchant(run.backend, BackendStandIn.json("_id", "m1", "name", "Pizza Place", "fleetId", AppRun.FLEET, "merchantType", "food"));
        Intent intent = run.signIn();
        run.backend.store().user(AppRun.USER).put("walletBalance", 42.5).put("points", 120);
        open(intent);

        Map<?, ?> wallet = (Map<?, ?>) home("app/request", "getWalletInfo", null);
        assertEquals(42.5, wallet.get("balance"));
        assertEquals(120L, ((Map<?, ?>) home("app/request", "getPointInfo", null)).get("point"));
        assertTrue(String.valueOf(home("app/request", "getHome", null)).contains("title=Welcome home"));
        assertTrue(String.valueOf(home("app/request", "getMenuFeed", null)).contains("Food feed"));
        Object merchants = home("merchant/request", "homeMerchants", new HashMap<String, Object>());
        assertTrue(String.valueOf(merchants), String.valueOf(merchants).contains("Pizza Place"));
        JSONObject asked = (JSONObject) run.backend.store().received(FoodEndpoints.MENU + "/merchant/home").get(0);
        assertEquals(AppRun.FLEET, asked.getString("fleetId"));
    }

    /** A fleet without the super app (shared ride off): Home's first tab is the native ride form, whose map sets the pickup. */
    @Test
    public void withoutTheSuperAppHomeShowsTheNativeRideForm() throws Exception {
        run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi").put("superApp", false)
                .put("mapUrl", run.backend.url()).put("tokenMapProvider", "map-token-1");
        run.backend.store().addPlace("p1", "Pack Square", "1 Pack Square, Asheville", 35.5951, -82.5515);
        Activity home = open(run.signIn());
        assertEquals(0, AppRun.<androidx.viewpager.widget.ViewPager>view(home, R.id.viewPager).getCurrentItem());
        boolean nativeForm = false;
        for (androidx.fragment.app.Fragment tab : ((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            nativeForm |= tab instanceof unnamed.BookingFormFragment;
            assertFalse(tab instanceof io.flutter.embedding.android.FlutterFragment);
        }
        assertTrue(nativeForm);
        TextView pickup = view(home, R.id.tvPickup);
        RideTest.drag((androidx.fragment.app.FragmentActivity) home, new com.google.android.gms.maps.model.LatLng(35.5950, -82.5514));
        waitUntil("the pickup address", () -> pickup.getText().toString().equals("1 Pack Square, Asheville"));
    }

    /**
     * A fleet without the wallet: Home's payment tab is the list of payment methods. It lists the cards stored when Home
     * starts: here the customer's saved card, which the home tab's services near the user (the fleet's vehicles there)
     * had loaded from the server while Home was open before.
     */
    @Test
    public void withoutTheWalletThePaymentTabListsTheSavedCards() throws Exception {
        run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi").put("superApp", true)
                .put("vehicleTypes", new JSONArray().put(BackendStandIn.json("ty", "Sedan")));
        Intent homeIntent = run.signIn();
        WalletTest.seedCard(run);
        ActivityController<HomeActivity> before = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup();
        home("app/request", "getServices", null);
        waitUntil("the cards stored", () -> !localStore().getCreditCards(false).isEmpty());
        before.pause().stop().destroy();

        Activity home = open(homeIntent);
        AppRun.<BottomNavigationView>view(home, R.id.navigation).setSelectedItemId(R.id.navigation_payment);
        assertEquals(2, AppRun.<androidx.viewpager.widget.ViewPager>view(home, R.id.viewPager).getCurrentItem());
        assertEquals("Payment methods", home.getTitle().toString());
        ListView cards = view(home, R.id.lvCards);
        waitUntil("the saved card", () -> cards.getAdapter() != null && cards.getChildCount() == 1);
        assertEquals("*4242", ((TextView) cards.getChildAt(0).findViewById(R.id.tvCardNumber)).getText().toString());
    }

    /**
     * Links that reach the Home already open: a dynamic link opens the screen it links to, and a top-up link without the
     * wallet shows the payment tab.
     */
    @Test
    public void linksReachingTheOpenHomeOpenTheirScreens() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, run.signIn()).setup();
        home.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/?link=" + Uri.encode("sampleridep://promotion"))));
        assertEquals(com.ralvalix.pegasus.ui.promo.PromoActivity.class.getName(), nextStarted(home.get()).getComponent().getClassName());

        home.newIntent(unnamed.UtilsKt.buildDeepLinkIntent("sampleridep://topup", home.get()));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(2, AppRun.<androidx.viewpager.widget.ViewPager>view(home.get(), R.id.viewPager).getCurrentItem());
    }

    /** A server popup shown full screen on Home: turning the phone keeps Home and its popup. */
    @Test
    public void aFullScreenPopupStaysWhenThePhoneTurns() throws Exception {
        unnamed.PopupEvent popup = new unnamed.PopupEvent();
        popup.type = "dialog";
        popup.position = "full";
        popup.message = "Rides are half price today";
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(run.signIn()).putExtra("PopUpModel", popup)).setup();
        home.recreate();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals(home.get(), shown.getOwnerActivity());
    }

    /** Calls the handler Home registered on its Flutter channel, as Dart would, and waits for the answer. */
    private static Object home(String channel, String method, Object arguments) {
        return FoodTest.callFlutter("mainAppFlutterEngine", channel, method, arguments);
    }

    /**
     * Opens a service from Home's launcher as the Flutter home does: asks for the services near the user, checks the
     * service is offered, taps it, and returns the screen Home starts.
     */
    static Intent launchService(Activity home, String service) {
        List<?> services = (List<?>) home("app/request", "getServices", null);
        boolean offered = false;
        for (Object entry : services) offered |= service.equals(((Map<?, ?>) entry).get("type"));
        assertTrue(service + " in " + services, offered);
        home("app/action", "gotoService", new ArrayList<>(List.of(service)));
        return nextStarted(home);
    }

    private static JSONObject message(String id, String contentId, String subject) {
        return BackendStandIn.json("_id", id, "userId", AppRun.USER, "contentId", contentId, "subject", subject, "isRead", false,
                "createdDate", "2026-12-01T10:00:00.000Z", "contentType", "html", "inboxContent", "<p>" + subject + "</p>");
    }

    private static LocalStore localStore() {
        return ((BaseApplication) RuntimeEnvironment.getApplication()).localStore;
    }

    private static JSONObject booking(String bookId, int status) {
        return BackendStandIn.json("bookId", bookId, "status", status, "psgFleetId", AppRun.FLEET, "pickUpTime", "Now",
                "request", BackendStandIn.json("pickup", BackendStandIn.json("address", "1 Pack Square, Asheville")));
    }
}
