package com.ralvalix.pegasus;

import static com.ralvalix.pegasus.AppRun.click;
import static com.ralvalix.pegasus.AppRun.nextStarted;
import static com.ralvalix.pegasus.AppRun.open;
import static com.ralvalix.pegasus.AppRun.view;
import static com.ralvalix.pegasus.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.mivitra.lib.library.QUpReferrer;
import com.ralvalix.pegasus.ui.launch.LauncherActivity;
import com.ralvalix.pegasus.ui.refer.ReferActivity;
import com.ralvalix.pegasus.ui.referral.ReferralActivity;

import com.mivitra.ashevilletaxi.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Referral jobs, through the app's own screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReferralTest {

    private AppRun run;

    @Before
    public void startBackend() throws Exception {
        run = AppRun.start();
    }

    @After
    public void stopBackend() throws Exception {
        run.stop();
    }

    /** A fresh install opened from a referral link keeps the link's code for sign-in and goes to the launcher. */
    @Test
    public void aReferralLinkOnAFreshInstallKeepsTheCodeAndOpensTheLauncher() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pegasus://referral/ADA42"));
        link.setClass(RuntimeEnvironment.getApplication(), ReferralActivity.class);
        ReferralActivity referral = Robolectric.buildActivity(ReferralActivity.class, link).setup().get();

        assertEquals(LauncherActivity.class.getName(), nextStarted(referral).getComponent().getClassName());
        assertEquals("ADA42", QUpReferrer.INSTANCE.getReferrer(RuntimeEnvironment.getApplication()));
    }

    /** Refer friends: a signed-in passenger of a fleet where passengers refer passengers shares the fleet's referral text. */
    @Test
    public void referFriendsSharesTheFleetsReferralText() throws Exception {
        JSONObject fleet = run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi");
        fleet.put("referral", new JSONObject().put("enable", true).put("paxReferPax", true));
        fleet.put("socialMedia", new JSONObject().put("sendReferFriends", "Ride with code ADA42").put("sendReferFriendsSubject", "Free ride"));
        run.signIn();

        // as the account tab opens it
        ReferActivity referral = open(new Intent(RuntimeEnvironment.getApplication(), ReferActivity.class));
        click(view(referral, R.id.btnShare));

        Intent chooser = nextStarted(referral);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Ride with code ADA42", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Free ride", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
