package com.ralvalix.pegasus;

import static com.ralvalix.pegasus.AppRun.click;
import static com.ralvalix.pegasus.AppRun.open;
import static com.ralvalix.pegasus.AppRun.view;
import static backend.BackendStandIn.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.ui.server.ServerActivity;
import com.ralvalix.pegasus.ui.third_party.ThirdPartyActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Cards and wallet: the 3-D Secure page (adding a card, top-up and history are not yet run: see the issue). */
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
