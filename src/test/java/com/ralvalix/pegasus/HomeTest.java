package com.ralvalix.pegasus;

import static com.ralvalix.pegasus.AppRun.click;
import static com.ralvalix.pegasus.AppRun.nextStarted;
import static com.ralvalix.pegasus.AppRun.open;
import static com.ralvalix.pegasus.AppRun.view;
import static com.ralvalix.pegasus.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity;
import com.ralvalix.pegasus.ui.home.HomeActivity;
import com.ralvalix.pegasus.ui.profile.ProfileActivity;
import com.ralvalix.pegasus.ui.sign.SignInActivity;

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

import backend.BackendStandIn;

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

    /** Opening a campaign notification tells the server which campaign was opened. */
    @Test
    public void openingACampaignNotificationIsTracked() throws Exception {
        Intent intent = run.signIn();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        home.newIntent(new Intent(intent).putExtra("is_from_notification", true).putExtra("campaignId", "C77"));
        waitUntil("the tracking", () -> !run.backend.store().received("/api/notification_tracking").isEmpty());
        JSONObject tracked = (JSONObject) run.backend.store().received("/api/notification_tracking").get(0);
        assertEquals("C77", tracked.getString("campaignId"));
        assertEquals(AppRun.USER, tracked.getString("userId"));
    }

    private static JSONObject booking(String bookId, int status) {
        return BackendStandIn.json("bookId", bookId, "status", status, "psgFleetId", AppRun.FLEET, "pickUpTime", "Now",
                "request", BackendStandIn.json("pickup", BackendStandIn.json("address", "1 Pack Square, Asheville")));
    }
}
