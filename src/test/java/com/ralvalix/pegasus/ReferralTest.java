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
import android.widget.TextView;
import android.widget.Toast;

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

    /** Entering a friend's code from the refer-friends screen: an unknown code is refused as invalid, a held one is applied. */
    @Test
    public void aHeldReferralCodeIsAppliedAndAnUnknownOneRefused() throws Exception {
        JSONObject fleet = run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi");
        fleet.put("referral", new JSONObject().put("enable", true).put("paxReferPax", true));
        run.backend.store().addUser("user2", AppRun.FLEET, "US", "8285550177").put("referralCode", "BOB123");
        run.signIn();

        // as the refer-friends screen (ReferralFragment) opens it
        ReferralActivity referral = open(new Intent(RuntimeEnvironment.getApplication(), ReferralActivity.class)
                .putExtra("isFromEditProfile", false));
        EditText code = view(referral, R.id.edtInvitationCode);
        code.setText("NOPE99");
        click(view(referral, R.id.btnSubmit));
        String invalid = referral.getString(R.string.error_referral_code_invalid);
        waitUntil("the refusal", () -> invalid.equals(toastText()));

        code.setText("BOB123");
        click(view(referral, R.id.btnSubmit));
        waitUntil("the referral screen to close", referral::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(referral).getResultCode());
        assertEquals(2, run.backend.store().received("/api/v3/referral/apply_code").size());
    }

    /** The text of the app's latest toast (the app's toasts show their message in a view of their own). */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null || toast.getView() == null ? null
                : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }
}
