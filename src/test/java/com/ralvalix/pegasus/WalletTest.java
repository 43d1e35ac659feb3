/*
 * Drives the app's wallet screens under Robolectric against a local backend. Its store is seeded
 * before each test and read afterwards for the requests it received. signIn sets up one fleet that
 * pays by card in USD with the wallet enabled, signs in, and keeps the Home intent for the tests
 * to open. Each test walks the real activities by clicking views and opening the next started
 * intent. It waits on view text with AppRun.waitUntil because the screens fill in after their
 * requests return. WebView pages cannot run here, so their redirects are replayed by calling the
 * page's WebViewClient directly.
 */
package com.ralvalix.pegasus;

import static com.ralvalix.pegasus.AppRun.click;
import static com.ralvalix.pegasus.AppRun.open;
import static com.ralvalix.pegasus.AppRun.view;
import static backend.BackendStandIn.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.ui.third_party.ThirdPartyActivity;
import com.ralvalix.pegasus.ui.wallet.topup.TopupActivity;
import com.ralvalix.pegasus.ui.wallet.transaction_history.TransactionHistoryActivity;

import android.widget.TextView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Wallet: topping up from Home's wallet tab, the balance and the transaction history, and the 3-D Secure page (cards: CardsTest). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * A new AppRun is made per test in signIn and stopped in stop, so the backend store and its
     * received requests belong to this test alone.
     */
    private AppRun run;
    /**
     * Only tests that need Home open this intent, so a test can seed the store first and Home sees
     * that data when it loads.
     */
    private Intent homeIntent;

    @Before
    public void signIn() throws Exception {
        run = AppRun.start();
        // a fleet whose customers pay by card (a gateway that takes the card form on the server) and keep a wallet
        run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi")
                .put("currencyISO", "USD").put("minimumDeposit", 10).put("maximumDeposit", 500)
                .put("currencies", new JSONArray().put(json("iso", "USD", "symbol", "$")))
                .put("paxCreditWallet", json("enable", true, "viaCredit", true, "viaWallet", true))
                .put("paymentClearanceHouses", new JSONArray().put(json("type", "credit", "gateway", "Authorize", "isActive", true)))
                .put("addCard", json("zoneId", "zone1"));
        // Signing in last means the fleet's settings are already in the store for any request made
        // during sign-in.
        homeIntent = run.signIn();
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    @Test
    public void theThreeDSecurePageReturnsTheDispatchUrl() throws Exception {
        // The page lives on the local backend under /3ds/<transaction>, here T1, so the load can
        // be checked against the exact URL.
        String page3ds = run.backend.url() + "/3ds/T1";
        Activity page = open(ThirdPartyActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), page3ds, "url", 0));
        // The WebView is found by walking the window's view tree rather than by an id.
        android.webkit.WebView web = findWebView(page.getWindow().getDecorView());
        assertEquals(page3ds, shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView runs no page: the redirect the bank's page makes to the dispatch host is played here
        String dispatch = "https://dispatch.app.example/3ds/done?transactionId=T1";
        // The WebViewClient reacts to the dispatch URL starting: the page finishes with RESULT_OK
        // and hands back the whole URL, query included, under new3rdUrl.
        shadowOf(web).getWebViewClient().onPageStarted(web, dispatch, null);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(dispatch, shadowOf(page).getResultIntent().getStringExtra("new3rdUrl"));
    }

    /** The top-up screen as TopupClickListener opens it (no wallet info: the screen fetches it), once it shows the one saved card. */
    static Activity openTopUpWithTheCard() throws Exception {
        Activity topUp = open(TopupActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), null, null));
        // Requires seedCard beforehand, because the screen shows '*' plus the last four digits of
        // the seeded mask XXXXXXXXXXXX4242; with no card this wait never succeeds.
        AppRun.waitUntil("the card chosen", () -> "*4242".equals(AppRun.<TextView>view(topUp, R.id.tvCardMask).getText().toString()));
        return topUp;
    }

    /** A card the user saved before (as the stand-in's createCreditToken keeps it). */
    static void seedCard(AppRun run) throws Exception {
        // Replaces any credits list on the user with this single default card, so the top-up
        // screen has exactly one card to pick; a test may then change it, as the declined test
        // does.
        run.backend.store().user(AppRun.USER).put("credits", new JSONArray().put(json("_id", "card1", "localToken", "token1",
                "cardMask", "XXXXXXXXXXXX4242", "cardHolder", "Ada Lovelace", "expiredDate", "12/2030", "gateway", "Authorize",
                "cardType", "Visa", "type", 0, "isDefault", true)));
    }

    /** Opening Home's payment tab asks the server for the wallet and shows its balance (the tab's options menu loads it). */
    @Test
    public void thePaymentTabShowsTheWalletBalanceWhenItOpens() throws Exception {
        // The 42.5 stored here is expected back with two decimals and no currency sign, as 42.50.
        run.backend.store().user(AppRun.USER).put("walletBalance", 42.5);
        Activity home = open(homeIntent);
        // Selecting the item through the BottomNavigationView, as a tap would, is what shows the
        // payment tab and makes it load the wallet.
        AppRun.<BottomNavigationView>view(home, R.id.navigation).setSelectedItemId(R.id.navigation_payment);
        TextView balance = view(home, R.id.tvAmount);
        AppRun.waitUntil("the balance", () -> balance.getText().toString().equals("42.50"));
        // The request log proves the balance was fetched from the server when the tab opened.
        assertFalse(run.backend.store().received("/api/v3/get_pax_wallet").isEmpty());
    }

    /** From Home's wallet tab the user tops up twice by the saved card, then sees the new balance and both top-ups in the history. */
    @Test
    public void toppingUpTwiceShowsTheNewBalanceAndBothTopUpsInTheHistory() throws Exception {
        seedCard(run);
        Activity home = open(homeIntent);
        AppRun.<BottomNavigationView>view(home, R.id.navigation).setSelectedItemId(R.id.navigation_payment);
        // Each pass is a full trip: tvTopUp on Home starts TopupActivity, the test waits for its
        // card and confirms, and the screen must finish before the next pass clicks again.
        for (String amount : new String[]{"25", "40"}) {
            click(view(home, R.id.tvTopUp));
            // Robolectric only records started activities, so the intent Home started is taken and
            // built into an activity here.
            Activity topUp = open(AppRun.nextStarted(home));
            AppRun.waitUntil("the card chosen", () -> "*4242".equals(AppRun.<TextView>view(topUp, R.id.tvCardMask).getText().toString()));
            AppRun.<EditText>view(topUp, R.id.edtAmount).setText(amount);
            click(view(topUp, R.id.btnConfirm));
            AppRun.waitUntil("the top-up done", topUp::isFinishing);
        }
        // There is one topup_pax_wallet request per confirm, so a repeated submit would make this
        // more than 2.
        assertEquals(2, run.backend.store().received("/api/v3/topup_pax_wallet").size());
        // in the fleet's currency
        assertEquals("USD", ((JSONObject) run.backend.store().received("/api/v3/topup_pax_wallet").get(0)).getString("currencyISO"));
        TextView balance = view(home, R.id.tvAmount);
        // No walletBalance was seeded, so the balance starts at 0: 0 + 25 + 40 = 65, shown as
        // 65.00.
        AppRun.waitUntil("the new balance", () -> balance.getText().toString().equals("65.00"));
        click(view(home, R.id.tvTransactionHistory));
        Activity history = open(AppRun.nextStarted(home));
        RecyclerView list = view(history, history.getResources().getIdentifier("rvTransactionHistory", "id", history.getPackageName()));
        // The adapter may be set or filled after the screen opens, so the wait checks both that it
        // exists and that it holds the two top-ups.
        AppRun.waitUntil("the history rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        JSONObject asked = (JSONObject) run.backend.store().received("/api/v1/report/pax-transaction-history").get(0);
        // The history is asked for in pages of 20 rows.
        assertEquals(20, asked.getInt("size"));
        // Rows run newest first: the 40 top-up, made second, is row 0, and each row begins with
        // the amount in the fleet's $ symbol and two decimals.
        assertTrue(rowText(list, 0).startsWith("$40.00"));
        assertTrue(rowText(list, 1).startsWith("$25.00"));
    }

    /** A top-up the bank declines: the screen shows the server's reason, stays open, and the balance stays. */
    @Test
    public void aDeclinedTopUpShowsTheReasonAndKeepsTheBalance() throws Exception {
        seedCard(run);
        // The 15 here is the balance the refused top-up must leave alone, and the card's declined
        // text is the reason expected back on screen.
        JSONObject user = run.backend.store().user(AppRun.USER).put("walletBalance", 15);
        user.getJSONArray("credits").getJSONObject(0).put("declined", "Insufficient funds");
        Activity topUp = openTopUpWithTheCard();
        AppRun.<EditText>view(topUp, R.id.edtAmount).setText("25");
        click(view(topUp, R.id.btnConfirm));
        // The expected message is the app's try_again string followed by the server's reason in
        // parentheses.
        String shown = topUp.getString(R.string.try_again) + " (Insufficient funds)";
        AppRun.waitUntil("the refusal", () -> {
            // The refusal appears in a dialog, so the latest dialog Robolectric recorded is
            // searched for tv_content_mess; the lambda returns false until one with that text
            // shows.
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            TextView message = dialog == null ? null : dialog.findViewById(R.id.tv_content_mess);
            return message != null && shown.equals(message.getText().toString());
        });
        assertFalse(topUp.isFinishing());
        assertEquals(15, user.getDouble("walletBalance"), 0.001);
        // No transactions entry means nothing was recorded for the refused top-up, beyond the
        // balance being unchanged.
        assertFalse(user.has("transactions"));
    }

    /** A fleet that gives a top-up bonus: the top-up screen shows it as it opens, before the user types an amount. */
    @Test
    public void theTopUpBonusIsShownBeforeAnAmountIsTyped() throws Exception {
        // The fleet added in signIn is changed in place, before the screen opens and reads it.
        run.backend.store().fleet(AppRun.FLEET).put("topUpBonus", 5);
        seedCard(run);
        Activity topUp = openTopUpWithTheCard();
        TextView bonus = view(topUp, R.id.tvBonusAmount);
        // The amount field is still empty, which the expected text counts as 0, so the line reads
        // Pay $0.00, get $5.00.
        AppRun.waitUntil("the bonus", () -> "Pay $0.00, get $5.00".equals(bonus.getText().toString()));
        assertTrue(bonus.isShown());
        assertFalse(topUp.isFinishing());
    }

    /** With no saved card, the fleet's e-wallet (GCash) is the top-up method: the user pays on its page, and the page's return is sent back. */
    @Test
    public void toppingUpByEWalletPaysOnItsPageAndSendsItsReturn() throws Exception {
        // Adds a second active clearing house, of type PaxWallet for GCash. seedCard is not
        // called, so the screen picks the e-wallet and shows its gateway name where a card mask
        // would go.
        run.backend.store().fleet(AppRun.FLEET).getJSONArray("paymentClearanceHouses")
                .put(json("type", "PaxWallet", "gateway", "GCash", "isActive", true));
        Activity topUp = open(TopupActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), null, null));
        AppRun.waitUntil("the e-wallet chosen", () -> "GCash".equals(AppRun.<TextView>view(topUp, R.id.tvCardMask).getText().toString()));
        AppRun.<EditText>view(topUp, R.id.edtAmount).setText("30");
        click(view(topUp, R.id.btnConfirm));

        // Confirming starts the e-wallet page from topUp; the intent is kept so the page's result
        // can be delivered back to topUp below.
        Intent pageIntent = AppRun.nextStarted(topUp);
        Activity page = open(pageIntent);
        android.webkit.WebView web = findWebView(page.getWindow().getDecorView());
        assertEquals(run.backend.url() + "/ewallet/W1", shadowOf(web).getLastLoadedUrl());
        // the e-wallet's page sends the user back to the dispatch host (played here: Robolectric's WebView runs no page)
        String back = "https://dispatch.app.example/ewallet/done?transactionId=W1";
        shadowOf(web).getWebViewClient().onPageStarted(web, back, null);
        // Robolectric passes no results between activities, so the page's result code and intent
        // are handed to topUp's onActivityResult by hand; only after that does topUp finish.
        shadowOf(topUp).receiveResult(pageIntent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        AppRun.waitUntil("the top-up sent back", topUp::isFinishing);

        // There are two topup_by_wallet requests: index 0 starts the payment with gateway GCash
        // and amount 30, and index 1 carries the URL the page returned to as data3ds.
        java.util.List<Object> sent = run.backend.store().received("/api/v3/topup_by_wallet");
        assertEquals("GCash", ((JSONObject) sent.get(0)).getString("gateway"));
        assertEquals(30.0, ((JSONObject) sent.get(0)).getDouble("amount"), 0.001);
        assertEquals(back, ((JSONObject) sent.get(1)).getString("data3ds"));
        JSONObject pending = run.backend.store().user(AppRun.USER).getJSONArray("walletTopUps").getJSONObject(0);
        assertEquals("pending", pending.getString("status"));
        // The top-up is only pending, so walletBalance stays absent or 0; optDouble's default
        // covers both cases.
        assertEquals(0, run.backend.store().user(AppRun.USER).optDouble("walletBalance", 0), 0.001);
    }

    /**
     * Builds and binds a fresh view holder for the position instead of reading the list's laid-out
     * children, so no layout pass is needed. The row layout must contain android.R.id.text1, or
     * this throws.
     */
    private static String rowText(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(android.R.id.text1)).getText().toString();
    }

    /**
     * Searches depth-first from the given view and returns the first WebView in child order, or
     * null when the tree has none.
     */
    private static android.webkit.WebView findWebView(android.view.View view) {
        if (view instanceof android.webkit.WebView web) return web;
        if (view instanceof android.view.ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                android.webkit.WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
