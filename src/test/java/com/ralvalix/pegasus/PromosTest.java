/*
 * Drives the promo, membership-points, referral-history and events screens under Robolectric
 * against the in-process backend that AppRun starts. Each test asserts both what a screen shows
 * and which requests the backend's store recorded. startBackend gives every test a fresh AppRun,
 * seeded with one fleet carrying an events page URL and five promos; stopBackend stops it
 * afterwards. Tests change stored user records before or after signing in and open screens, mostly
 * through openFromAccountTab, which selects Home's account tab and follows the Intent the tapped
 * entry starts. Asynchronous UI state is polled with waitUntil, and list rows are built straight
 * from their adapters, so assertions do not depend on layout.
 */
package com.ralvalix.pegasus;

import static backend.BackendStandIn.json;
import static com.ralvalix.pegasus.AppRun.click;
import static com.ralvalix.pegasus.AppRun.nextStarted;
import static com.ralvalix.pegasus.AppRun.open;
import static com.ralvalix.pegasus.AppRun.view;
import static com.ralvalix.pegasus.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.data.source.PromoService;
import com.ralvalix.pegasus.ui.events.EventsActivity;
import com.ralvalix.pegasus.ui.feed_detail.FeedDetailActivity;
import com.ralvalix.pegasus.ui.point.PointActivity;
import com.ralvalix.pegasus.ui.promo.PromoActivity;
import com.ralvalix.pegasus.ui.refer.history.ReferralHistoryActivity;
import com.ralvalix.pegasus.ui.server.ServerActivity;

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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import backend.PromoEndpoints;
import unnamed.DateUtils;
import unnamed.UtilsKt;

/** Promos, points, referral history and events, through the app's own screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PromosTest {

    /**
     * Set fresh in startBackend for each test; its backend's store() is what every test seeds
     * beforehand and inspects afterwards.
     */
    private AppRun run;

    @Before
    public void startBackend() throws Exception {
        run = AppRun.start();
        // The fleet's event block sets urlOfPax under this backend's URL, so the events tests can
        // check loaded page URLs against run.backend.url() + "/events/".
        JSONObject fleet = run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi");
        fleet.put("event", json("availableOnPax", true, "urlOfPax", run.backend.url() + "/events/"));
        // promo() gives every promo the same value shape and validity window. p4 is moved to
        // another fleet and p5's validTo is set earlier, so each is a code that exists but must be
        // refused.
        List<JSONObject> promos = run.backend.store().extras(PromoEndpoints.PROMOS);
        promos.add(promo("p1", "SPRING5", "5"));
        promos.add(promo("p2", "RIDE10", "10"));
        promos.add(promo("p3", "FREE3", "3"));
        promos.add(promo("p4", "OTHER7", "7").put("fleetId", "otherfleet"));
        promos.add(promo("p5", "OLD2", "2").put("validTo", "2026-06-30T00:00:00.000Z"));
    }

    @After
    public void stopBackend() throws Exception {
        run.stop();
    }

    /** The account tab's promo entry lists the promos the customer saved. */
    @Test
    public void thePromoListShowsTheSavedPromos() throws Exception {
        // The saved codes are put on the stored user after sign-in but before the promo screen
        // opens, so the screen's load sees them.
        Activity home = open(run.signIn());
        run.backend.store().user(AppRun.USER).put("promoCodes", new JSONArray().put("SPRING5").put("RIDE10"));
        Activity promo = openFromAccountTab(home, R.id.tvPromo, PromoActivity.class);

        ListView list = view(promo, R.id.lvPromos);
        // The adapter fills asynchronously, so rows are read only once the count reaches the two
        // saved codes.
        waitUntil("the promo rows", () -> list.getAdapter().getCount() == 2);
        assertEquals(List.of("SPRING5", "RIDE10"), rowTexts(list));
        // a promo valid for months shows its first and last day
        assertEquals("Valid from " + DateUtils.formatDateOnly("2026-01-01T00:00:00.000Z") + " to " + DateUtils.formatDateOnly("2027-06-30T00:00:00.000Z"),
                ((TextView) row(list, 0).findViewById(R.id.tvValid)).getText().toString());
        // A single listPromos request shows the screen fetched its list once.
        assertEquals(1, run.backend.store().received("listPromos").size());
    }

    /** A promo's icon is fetched from the fleet's image host. */
    @Test
    public void aPromoIconIsLoadedFromTheImageHost() throws Exception {
        // get(0) is p1 (SPRING5), the promo this customer saves next, so its row is the one that
        // asks for the icon.
        run.backend.store().extras(PromoEndpoints.PROMOS).get(0).put("promoIcon", "/promo-icons/spring.png");
        Activity home = open(run.signIn());
        run.backend.store().user(AppRun.USER).put("promoCodes", new JSONArray().put("SPRING5"));
        Activity promo = openFromAccountTab(home, R.id.tvPromo, PromoActivity.class);
        ListView list = view(promo, R.id.lvPromos);
        waitUntil("the promo row", () -> list.getAdapter().getCount() == 1);
        // The icon is not checked on screen: the test passes as soon as the backend logs any
        // request for that path.
        waitUntil("the icon asked", () -> !run.backend.store().received("/promo-icons/spring.png").isEmpty());
    }

    /** A typed code the server holds is found and added to the list; an unknown one finds nothing. */
    @Test
    public void aFoundCodeIsAddedAndAnUnknownOneFindsNothing() throws Exception {
        Activity home = open(run.signIn());
        run.backend.store().user(AppRun.USER).put("promoCodes", new JSONArray().put("RIDE10"));
        Activity promo = openFromAccountTab(home, R.id.tvPromo, PromoActivity.class);
        ListView list = view(promo, R.id.lvPromos);
        // Typing into this field triggers the lookup; no submit button is pressed below.
        EditText code = view(promo, R.id.edtPromoCode);
        // the list's load cancels a search still waiting: type once it is in
        waitUntil("the saved promo", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);

        // Lowercase input still finds SPRING5. While a search result is shown, the list holds only
        // the found promo.
        code.setText("spring5");
        waitUntil("the found promo", () -> rowTexts(list).equals(List.of("SPRING5")));
        // tvUse on the found row saves the code. The screen then reloads the saved list, which now
        // has two rows.
        click(row(list, 0).findViewById(R.id.tvUse));
        waitUntil("the list reloaded", () -> list.getAdapter().getCount() == 2);
        assertEquals(List.of("SPRING5", "RIDE10"), rowTexts(list));
        // The stored user's promoCodes goes from 1 to 2 entries, so the save reached the backend
        // and not only the screen.
        assertEquals(2, run.backend.store().user(AppRun.USER).getJSONArray("promoCodes").length());

        // OTHER7 exists but belongs to otherfleet; like the unknown code after it, it ends with
        // the list hidden.
        code.setText("other7"); // another fleet's
        waitUntil("nothing found", () -> list.getVisibility() != View.VISIBLE);
        code.setText("nope42");
        waitUntil("nothing found", () -> list.getVisibility() != View.VISIBLE);
        // tvNoPromoCode shows after a failed lookup, and the stored codes stay at 2, so neither
        // failed search saved anything.
        assertEquals(View.VISIBLE, view(promo, R.id.tvNoPromoCode).getVisibility());
        assertEquals(2, run.backend.store().user(AppRun.USER).getJSONArray("promoCodes").length());
    }

    /**
     * A promotion link with action=save, tapped on Home's service launcher: PromoService is started once to save its
     * code for the signed-in customer, and the promo list opens.
     */
    @Test
    public void aPromotionLinkSavesItsCode() throws Exception {
        // superApp is set on the fleet before Home opens. The link is then delivered as an
        // openDeepLinkUrl call on the mainAppFlutterEngine channel.
        run.backend.store().fleet(AppRun.FLEET).put("superApp", true);
        Activity home = open(run.signIn());
        Application app = RuntimeEnvironment.getApplication();
        FoodTest.callFlutter("mainAppFlutterEngine", "app/action", "openDeepLinkUrl",
                new ArrayList<>(List.of("sampleridep://promotion?action=save&promo=RIDE10")));
        // The link's first visible effect is starting PromoActivity from Home.
        assertEquals(PromoActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        List<Intent> saves = new ArrayList<>();
        // Started services are filtered to PromoService so that other services the app starts do
        // not count. Exactly one must carry the code in the AddPromoCode extra.
        for (Intent service : shadowOf(app).getAllStartedServices()) {
            if (PromoService.class.getName().equals(service.getComponent().getClassName())) saves.add(service);
        }
        assertEquals(1, saves.size());
        Intent started = saves.get(0);
        assertEquals("RIDE10", started.getStringExtra("AddPromoCode"));

        // Robolectric only records startService calls, so the service is built and run here with
        // the recorded Intent, using startId 1.
        Robolectric.buildService(PromoService.class, started).create().startCommand(0, 1);
        // checkPromotion is the request the service makes; once it is logged, the code must be the
        // first entry of the stored promoCodes.
        waitUntil("the code saved", () -> !run.backend.store().received("checkPromotion").isEmpty());
        assertEquals("RIDE10", run.backend.store().user(AppRun.USER).getJSONArray("promoCodes").get(0));

        // one out of date is not saved
        started.putExtra("AddPromoCode", "OLD2");
        // The same Intent, now carrying OLD2, is run as startId 2. Once the second checkPromotion
        // is logged, promoCodes still has one entry: the out-of-date code was checked but not
        // saved.
        Robolectric.buildService(PromoService.class, started).create().startCommand(0, 2);
        waitUntil("the second code checked", () -> run.backend.store().received("checkPromotion").size() == 2);
        assertEquals(1, run.backend.store().user(AppRun.USER).getJSONArray("promoCodes").length());
    }

    /** The membership entry shows the points and the rewards; a reward the points cover is redeemed for its promo. */
    @Test
    public void pointsRedeemARewardForItsPromo() throws Exception {
        // r1 costs 200 and r2 costs 600 points. Against the 500-point balance set below, r1 is
        // covered and r2 is 100 short.
        run.backend.store().extras(PromoEndpoints.REWARDS).add(json("_id", "r1", "name", "Free 3", "points", 200, "promotionCode", "FREE3"));
        run.backend.store().extras(PromoEndpoints.REWARDS).add(json("_id", "r2", "name", "Ride 10", "points", 600, "promotionCode", "RIDE10"));
        // customer() creates the stored user before sign-in, so the active pointConfig and the 500
        // points are on the record the screens read.
        JSONObject user = customer();
        user.put("pointConfig", json("isActive", true)).put("points", 500);
        Activity home = open(run.signInAsNewOrKnownPhone());
        Activity points = openFromAccountTab(home, R.id.tvMemberShip, PointActivity.class);

        // tv_point is looked up on the activity here, which gives the balance view; the reward
        // rows reuse the same id for their prices.
        TextView balance = view(points, R.id.tv_point);
        waitUntil("the balance", () -> balance.getText().toString().equals("500 points available to use"));
        RecyclerView rewards = view(points, R.id.rcv_promos);
        waitUntil("the reward rows", () -> rewards.getAdapter() != null && rewards.getAdapter().getItemCount() == 2);
        // Running the main looper for 100 ms lets the RecyclerView lay out its children, so tap()
        // below gets real bounds for getChildAt(0).
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the rows' layout frame
        // each row's price: what a covered reward costs, or how many points an uncovered one still needs
        assertEquals("200 points", rowPrice(rewards, 0));
        // Worked: r2's 600 points minus the 500 balance gives 100 more points.
        assertEquals("100 more points", rowPrice(rewards, 1));
        // A touch is played rather than a click, because the list hears its rows through a touch
        // listener.
        tap(rewards, rewards.getChildAt(0));
        View redeem = view(points, R.id.btn_redeem);
        // btn_redeem is enabled only after a reward is picked, so waiting on it confirms the tap
        // selected r1.
        waitUntil("the reward picked", redeem::isEnabled);
        click(redeem);
        // the balance above the rewards shows what the redeem left (the rows' own tv_point show each reward's price)
        waitUntil("the new balance", () -> balance.getText().toString().equals("300 points available to use"));
        // On the stored user: 500 − 200 = 300 points, and FREE3 (r1's promotionCode) is now the
        // first saved code.
        assertEquals(300, user.getLong("points"));
        assertEquals("FREE3", user.getJSONArray("promoCodes").get(0));
    }

    /** The points history link lists the points earned. */
    @Test
    public void thePointHistoryListsThePointsEarned() throws Exception {
        run.signIn();
        // Two earned entries and one redeem are stored. The screen asks for type earned, so only
        // the two earned rows appear.
        run.backend.store().user(AppRun.USER).put("pointHistory", new JSONArray()
                .put(json("id", "h1", "type", "earned", "point", 40, "createdDate", "2026-12-01T10:00:00.000Z", "reference", json("bookID", "B1")))
                .put(json("id", "h2", "type", "earned", "point", 25, "createdDate", "2026-12-02T10:00:00.000Z", "reference", json("bookID", "B2")))
                .put(json("id", "h3", "type", "redeem", "point", 200, "createdDate", "2026-12-03T10:00:00.000Z")));

        // The history screen is opened by its deep link rather than from the account tab.
        Activity history = open(UtilsKt.buildDeepLinkIntent("sampleridep://points/history", RuntimeEnvironment.getApplication()));
        RecyclerView rows = view(history, R.id.rcv_point_history);
        waitUntil("the earned rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // The type field of the first logged history request must be earned, so the filter comes
        // from the app's own query.
        assertEquals("earned", run.backend.store().received("/api/points/history").stream()
                .map(q -> ((JSONObject) q).optString("type")).findFirst().orElse(null));
    }

    /** The referral history (report server) lists the customers who entered the customer's code. */
    @Test
    public void theReferralHistoryListsTheReferees() throws Exception {
        run.signIn();
        // Referral history is read from the report server, so that server is first pointed at this
        // backend through ServerActivity.
        useStandInAsReportServer();
        // Two users referred by AppRun.USER are added; the list must show each one's first and
        // last name, in this order.
        run.backend.store().addUser("user5", AppRun.FLEET, "US", "8285550155").put("firstName", "Bob").put("lastName", "Kahn")
                .put("referredBy", AppRun.USER).put("referredDate", "2026-12-01");
        run.backend.store().addUser("user6", AppRun.FLEET, "US", "8285550166").put("firstName", "Vint").put("lastName", "Cerf")
                .put("referredBy", AppRun.USER).put("referredDate", "2026-12-02");

        // as the refer-friends screen's History menu opens it
        Activity history = open(new Intent(RuntimeEnvironment.getApplication(), ReferralHistoryActivity.class));
        RecyclerView rows = view(history, R.id.rcvReferHistory);
        // getChildCount counts laid-out rows, so this waits for both the data and the layout.
        waitUntil("the referees", () -> rows.getChildCount() == 2);
        assertEquals("Bob Kahn", ((TextView) rows.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Vint Cerf", ((TextView) rows.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
    }

    /** Quests: the account tab opens the fleet's events page for the customer; an event link there opens its detail page. */
    @Test
    public void theEventsPageOpensAnEventsDetail() throws Exception {
        Activity home = open(run.signIn());
        Activity events = openFromAccountTab(home, R.id.tvQuests, EventsActivity.class);
        WebView page = webView(events);
        String base = run.backend.url() + "/events/";
        // The page URL is the fleet's urlOfPax plus events, with the user id and
        // userType=passenger as the query.
        assertEquals(base + "events?userId=" + AppRun.USER + "&userType=passenger", shadowOf(page).getLastLoadedUrl());

        // Robolectric's WebView runs no page: the tap on the page's event link is played here
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "sampleridep://questevent?id=E7"));
        Intent detail = nextStarted(events);
        assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen loads events-detail, taking the eventId from the link's id parameter.
        WebView detailPage = webView(open(detail));
        assertEquals(base + "events-detail?userId=" + AppRun.USER + "&eventId=E7&userType=passenger", shadowOf(detailPage).getLastLoadedUrl());
    }

    /** The event page's share button (its JS bridge) shares the stand-in's short link; a page of another origin is not heard. */
    @Test
    public void anEventPageSharesItsShortLink() throws Exception {
        // The referral code is stored on the user before sign-in; the share request below must
        // carry it in origin_url.
        customer().put("referralInfo", json("code", "ADA42"));
        run.signInAsNewOrKnownPhone();
        Activity detail = open(UtilsKt.buildDeepLinkIntent("sampleridep://questevent?id=E7", RuntimeEnvironment.getApplication()));
        WebView page = webView(detail);
        // The bridge is called by reflection through showMessageInNative, the way the page's
        // script calls it by name.
        Object bridge = shadowOf(page).getJavascriptInterface("JSBridge");
        String share = "{\"action\":\"shareEventUIView\",\"shareUrl\":\"" + run.backend.url() + "/events/share?eventId=E7\"}";

        // The first message arrives while the page reports a foreign origin and must be ignored.
        // The second comes after onPageStarted with the page's own URL. The single deeplink
        // request asserted below proves the first was dropped.
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://elsewhere.example/page", null);
        bridge.getClass().getMethod("showMessageInNative", String.class).invoke(bridge, share);
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        bridge.getClass().getMethod("showMessageInNative", String.class).invoke(bridge, share);

        // The share opens a chooser wrapping a send Intent whose text is the short link the
        // backend answered the deeplink request with.
        Intent chooser = nextStarted(detail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(run.backend.url() + "/s/1", send.getStringExtra(Intent.EXTRA_TEXT));
        // The one deeplink request body must name the event and carry the referral code in its
        // origin_url.
        JSONObject asked = (JSONObject) run.backend.store().received("/api/v3/deeplink").get(0);
        assertEquals(1, run.backend.store().received("/api/v3/deeplink").size());
        assertEquals("E7", asked.getString("eventId"));
        assertTrue(asked.getString("origin_url").contains("referralCode=ADA42"));
    }

    /** A share link received on the event screen is shared again with the customer's referral code and the app id added. */
    @Test
    public void aReceivedShareLinkIsSharedAgainWithTheCustomersCode() throws Exception {
        customer().put("referralInfo", json("code", "ADA42"));
        run.signInAsNewOrKnownPhone();
        // The controller is kept so that a later Intent can be delivered with newIntent, as a link
        // arriving at a screen that is already open.
        ActivityController<FeedDetailActivity> screen = Robolectric.buildActivity(FeedDetailActivity.class,
                UtilsKt.buildDeepLinkIntent("sampleridep://questevent?id=E7", RuntimeEnvironment.getApplication())).setup();
        String shared = run.backend.url() + "/events/share?eventId=E7";
        // The shared URL is URL-encoded into the url parameter, and const_var names the values to
        // append. With isShortLink=false, the text shared is the long URL itself.
        Intent link = UtilsKt.buildDeepLinkIntent("sampleridep://share?url=" + URLEncoder.encode(shared, "UTF-8")
                + "&const_var=REFERRAL_CODE,APP_ID&isShortLink=false", screen.get());
        // The share link resolves to FeedDetailActivity, the screen already open.
        assertEquals(FeedDetailActivity.class.getName(), link.getComponent().getClassName());

        screen.newIntent(link);
        Intent chooser = nextStarted(screen.get());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // REFERRAL_CODE and APP_ID become the referralCode and appId query parameters, appended in
        // const_var's order after the link's own eventId.
        assertEquals(shared + "&referralCode=ADA42&appId=examplecab_p", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // ---- helpers ----

    /** The price a reward row shows, as the list binds the row. */
    @SuppressWarnings("unchecked")
    private static String rowPrice(RecyclerView list, int position) {
        // A fresh holder is created and bound for the position instead of reading a laid-out
        // child, so any row's price can be read. The unchecked cast lets bindViewHolder accept the
        // generic holder.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(R.id.tv_point)).getText().toString();
    }

    private static JSONObject promo(String id, String code, String value) {
        // Every promo is an Amount promo for AppRun.FLEET, with its value also listed in USD and
        // one shared validity window. Because JSONObject.put returns the object, callers chain put
        // to override fleetId or validTo.
        return json("_id", id, "promotionCode", code, "value", value, "type", "Amount", "fleetId", AppRun.FLEET,
                "valueByCurrencies", new JSONArray().put(json("value", value, "currencyISO", "USD")),
                "validFrom", "2026-01-01T00:00:00.000Z", "validTo", "2027-06-30T00:00:00.000Z");
    }

    /** The returning customer AppRun.signIn() makes, to be given more before signing in. */
    private JSONObject customer() throws Exception {
        // The user is created directly in the store. getJSONObject("profile") throws a
        // JSONException unless addUser already gave the user a profile object.
        JSONObject user = run.backend.store().addUser(AppRun.USER, AppRun.FLEET, "US", AppRun.PHONE);
        user.put("firstName", "Ada").put("lastName", "Lovelace").put("email", "ada@example.com").put("editedProfile", true);
        user.getJSONObject("profile").put("gender", 1);
        return user;
    }

    /** Home's account tab, then the entry's tap; returns the screen it opens. */
    private static Activity openFromAccountTab(Activity home, int entry, Class<? extends Activity> expected) throws Exception {
        // Selects the account tab the way a tap on the bottom bar would.
        AppRun.<BottomNavigationView>view(home, R.id.navigation).setSelectedItemId(R.id.navigation_account);
        // Home's other tabs hold views of the same ids (a booking's tvPromo): take the account tab's own
        View tab = view(home, R.id.tvTextViewProfile);
        while (tab.findViewById(entry) == null) tab = (View) tab.getParent();
        click(tab.findViewById(entry));
        // The tapped entry must start exactly the expected screen, which is then opened and
        // returned.
        Intent next = nextStarted(home);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(next);
    }

    /** The report server is set on the app's server screen; here it is the stand-in too. */
    private void useStandInAsReportServer() throws Exception {
        Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), ServerActivity.class));
        String url = run.backend.url();
        // Each pair is a field's id name and its text. getIdentifier resolves the names at run
        // time and returns 0 for a name the app does not define.
        String[][] fields = {{"edtServer", url}, {"edtServerName", "stand-in"}, {"edtFleetId", AppRun.FLEET},
                {"edtServerLocation", url}, {"edtReport", url}, {"edtServerMenu", url}};
        for (String[] field : fields) {
            AppRun.<EditText>view(screen, screen.getResources().getIdentifier(field[0], "id", screen.getPackageName())).setText(field[1]);
        }
        // Submit stores the entered servers, including edtReport, the report server that the
        // referral history reads.
        click(view(screen, R.id.btnSubmit));
    }

    private static View row(ListView list, int position) {
        // With no recycled view passed, getView inflates and binds a new row on every call,
        // independent of the ListView's layout.
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only the text before the first " - " is kept, so a row reading "SPRING5 - …" yields
            // just the code.
            texts.add(((TextView) row(list, i).findViewById(R.id.tvPromoCode)).getText().toString().split(" - ")[0]);
        }
        return texts;
    }

    /** A finger's tap on a row of the list (the list hears rows through its touch listener). */
    private static void tap(RecyclerView list, View row) {
        // getLeft and getTop are relative to the list, so this is the row's centre in the list's
        // coordinates, where dispatchTouchEvent expects it.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // An UP 50 ms after the DOWN at the same point reads as a tap. Idling the main looper then
        // runs whatever the touch posted.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static WebView webView(Activity activity) {
        WebView found = find(activity.getWindow().getDecorView());
        if (found == null) throw new AssertionError("no web page on " + activity.getClass().getSimpleName());
        return found;
    }

    /**
     * A depth-first search that returns the first WebView in child order, or null when none is
     * found.
     */
    private static WebView find(View view) {
        if (view instanceof WebView web) return web;
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = find(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
