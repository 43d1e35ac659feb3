package com.ralvalix.pegasus;

import static com.ralvalix.pegasus.AppRun.click;
import static com.ralvalix.pegasus.AppRun.nextStarted;
import static com.ralvalix.pegasus.AppRun.open;
import static com.ralvalix.pegasus.AppRun.view;
import static com.ralvalix.pegasus.AppRun.waitUntil;
import static backend.BackendStandIn.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.ui.card.AddCardActivity;
import com.ralvalix.pegasus.ui.server.ServerActivity;
import com.ralvalix.pegasus.ui.third_party.ThirdPartyActivity;
import com.ralvalix.pegasus.ui.wallet.topup.TopupActivity;
import com.ralvalix.pegasus.ui.wallet.transaction_history.TransactionHistoryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Cards and wallet: add a card from the top-up screen, top up, the wallet history, the 3-D Secure page. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private AppRun run;

    @Before
    public void signIn() throws Exception {
        run = AppRun.start();
        // a fleet whose customers pay by card (a gateway that takes the card form on the server) and keep a wallet
        run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi")
                .put("currencyISO", "USD")
                .put("paxCreditWallet", json("enable", true, "viaCredit", true))
                .put("paymentClearanceHouses", new JSONArray().put(json("type", "credit", "gateway", "Authorize", "isActive", true)))
                .put("addCard", json("zoneId", "zone1"));
        run.signIn();
        useStandInServers(run);
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    /** The report and menu servers are set on the app's server screen; here they are the stand-in too. */
    static void useStandInServers(AppRun run) throws Exception {
        Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), ServerActivity.class));
        String url = run.backend.url();
        String[][] fields = {{"edtServer", url}, {"edtServerName", "stand-in"}, {"edtFleetId", AppRun.FLEET},
                {"edtServerLocation", url}, {"edtReport", url}, {"edtServerMenu", url + backend.FoodEndpoints.MENU}};
        for (String[] field : fields) {
            AppRun.<EditText>view(screen, screen.getResources().getIdentifier(field[0], "id", screen.getPackageName())).setText(field[1]);
        }
        click(view(screen, R.id.btnSubmit));
    }

    private Activity openTopUp() throws Exception {
        Activity topUp = open(TopupActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), null, null));
        waitUntil("the wallet and the card list", () -> view(topUp, R.id.tvAddNewCard).getVisibility() == View.VISIBLE
                && view(topUp, R.id.edtAmount).isEnabled());
        return topUp;
    }

    /** Adds a card on the add-card screen the top-up screen opens; returns the add-card screen (finished with its result). */
    private Activity addCard(Activity topUp, String number, String expiry) throws Exception {
        click(view(topUp, R.id.tvAddNewCard));
        Intent intent = nextStarted(topUp);
        assertEquals(AddCardActivity.class.getName(), intent.getComponent().getClassName());
        Activity addCard = open(intent);
        AppRun.<EditText>view(addCard, R.id.edtCardHolder).setText("Ada Lovelace");
        AppRun.<EditText>view(addCard, R.id.edtCardNumber).setText(number);
        AppRun.<EditText>view(addCard, R.id.edtExpDate).setText(expiry);
        AppRun.<EditText>view(addCard, R.id.edtCVV).setText("123");
        shadowOf(addCard).clickMenuItem(R.id.actionSave);
        return addCard;
    }

    @Test
    public void aCardAddedFromTopUpIsSavedAndComesBack() throws Exception {
        Activity topUp = openTopUp();
        Activity addCard = addCard(topUp, "4242424242424242", "12/35");
        waitUntil("the card saved", addCard::isFinishing);

        JSONObject sent = (JSONObject) run.backend.store().received("createCreditToken").get(0);
        assertEquals("4242424242424242", sent.getString("cardNumber"));
        assertEquals("12/2035", sent.getString("expiredDate"));
        assertEquals(1, run.backend.store().user(AppRun.USER).getJSONArray("credits").length());
        Intent result = shadowOf(addCard).getResultIntent();
        assertEquals("XXXXXXXXXXXX4242", ((unnamed.CreditCard) result.getSerializableExtra("cardAdded")).getCardMask());
    }

    @Test
    public void anExpiredCardDateIsRefused() throws Exception {
        Activity addCard = addCard(openTopUp(), "4242424242424242", "01/20");
        assertFalse(shadowOf(addCard).getOptionsMenu().findItem(R.id.actionSave).isEnabled());
        assertTrue(run.backend.store().received("createCreditToken").isEmpty());
    }

    @Test
    public void topUpTwiceWithASavedCardShowsInTheHistory() throws Exception {
        run.backend.store().user(AppRun.USER).put("credits", new JSONArray().put(json("_id", "card1", "localToken", "token1",
                "cardMask", "XXXXXXXXXXXX4242", "cardType", "Visa", "type", 0, "gateway", "Authorize", "isDefault", true)));
        for (String amount : new String[] {"25", "40"}) {
            Activity topUp = openTopUp();
            waitUntil("the saved card chosen", () -> "*4242".contentEquals(AppRun.<TextView>view(topUp, R.id.tvCardMask).getText()));
            AppRun.<EditText>view(topUp, R.id.edtAmount).setText(amount);
            click(view(topUp, R.id.btnConfirm));
            waitUntil("the top-up done", topUp::isFinishing);
        }
        assertEquals(65.0, run.backend.store().user(AppRun.USER).getDouble("walletBalance"), 0.001);

        Activity history = open(TransactionHistoryActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), true));
        RecyclerView rows = view(history, R.id.rvTransactionHistory);
        waitUntil("the history rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        JSONObject asked = (JSONObject) run.backend.store().received("/api/v1/report/pax-transaction-history").get(0);
        assertEquals(AppRun.FLEET, asked.getString("fleetId"));
        assertEquals("20", asked.getString("size"));
    }

    @Test
    public void theThreeDSecurePageReturnsTheDispatchUrl() throws Exception {
        String page3ds = run.backend.url() + "/3ds/T1";
        Activity page = open(ThirdPartyActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), page3ds, "url", 0));
        android.webkit.WebView web = findWebView(page.getWindow().getDecorView());
        assertEquals(page3ds, shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView runs no page: the redirect the bank's page makes to the dispatch host is played here
        String dispatch = "https://dispatch.app.example/3ds/done?transactionId=T1";
        shadowOf(web).getWebViewClient().onPageStarted(web, dispatch, null);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(dispatch, shadowOf(page).getResultIntent().getStringExtra("new3rdUrl"));
    }

    private static android.webkit.WebView findWebView(View view) {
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
