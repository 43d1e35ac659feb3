/*
 * Checks the referral flows: how the manifest routes app links, sharing the fleet's referral text,
 * applying or skipping a friend's code, and the screen with the customer's own code. Each test
 * gets a fresh AppRun from startBackend. Most add a fleet whose referral settings let passengers
 * refer passengers, sign in, and open the screen with an Intent matching how the app itself opens
 * it. Results are read from started Intents, toasts, dialogs and the requests the backend store
 * received. resolve asks the package manager which activity takes a link, and toastText reads the
 * text of the app's custom toast view.
 */
package com.ralvalix.pegasus;

import static com.ralvalix.pegasus.AppRun.click;
import static com.ralvalix.pegasus.AppRun.nextStarted;
import static com.ralvalix.pegasus.AppRun.open;
import static com.ralvalix.pegasus.AppRun.view;
import static com.ralvalix.pegasus.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mivitra.lib.library.QUpReferrer;
import com.ralvalix.pegasus.ui.emergency.EmergencyActivity;
import com.ralvalix.pegasus.ui.home.HomeActivity;
import com.ralvalix.pegasus.ui.refer.history.ReferralHistoryActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Referral jobs, through the app's own screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReferralTest {

    /**
     * The app run for the current test, replaced by startBackend before every test.
     */
    private AppRun run;

    @Before
    public void startBackend() throws Exception {
        // A new run per test, so stored users, fleets and received requests start empty.
        run = AppRun.start();
    }

    @After
    public void stopBackend() throws Exception {
        run.stop();
    }

    /** A fresh install opened from a referral link (which the manifest hands to ReferralActivity) keeps the link's code for sign-in and goes to the launcher. */
    @Test
    public void aReferralLinkOnAFreshInstallKeepsTheCodeAndOpensTheLauncher() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sampleridep://referral/ADA42"));
        // The manifest must hand this link scheme and path to ReferralActivity.
        assertEquals(ReferralActivity.class.getName(), resolve(link).name);
        // Robolectric builds an activity from an explicit component, so the resolved class is set
        // on the link while its data stays.
        link.setClass(RuntimeEnvironment.getApplication(), ReferralActivity.class);
        // setup() takes the screen through create, start and resume, which is where it reads the
        // link and moves on.
        ReferralActivity referral = Robolectric.buildActivity(ReferralActivity.class, link).setup().get();

        assertEquals(LauncherActivity.class.getName(), nextStarted(referral).getComponent().getClassName());
        // The code from the link's path is kept by QUpReferrer for the sign-in that follows.
        assertEquals("ADA42", QUpReferrer.INSTANCE.getReferrer(RuntimeEnvironment.getApplication()));
    }

    /** The app's other links reach Home (the manifest's alias), which opens the link's screen: here the emergency contacts. */
    @Test
    public void anAppLinkOpensItsScreenThroughHome() throws Exception {
        // Signed in first, so Home can act on the link instead of asking the user to sign in.
        run.signIn();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sampleridep://emergency"));
        ActivityInfo target = resolve(link);
        // The link resolves to a manifest alias whose targetActivity is HomeActivity.
        assertEquals(HomeActivity.class.getName(), target.targetActivity);

        // Opens the alias's target by class name; the link's data stays on the Intent, so Home
        // sees which screen is asked for.
        HomeActivity home = open(link.setClassName(RuntimeEnvironment.getApplication(), target.targetActivity));
        assertEquals(EmergencyActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    /** Refer friends: a signed-in passenger of a fleet where passengers refer passengers shares the fleet's referral text. */
    @Test
    public void referFriendsSharesTheFleetsReferralText() throws Exception {
        JSONObject fleet = run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi");
        // Referral on, with passenger-to-passenger referral, the setting this refer-friends screen
        // is tested under.
        fleet.put("referral", new JSONObject().put("enable", true).put("paxReferPax", true));
        // The social media texts become the share's text and subject below.
        fleet.put("socialMedia", new JSONObject().put("sendReferFriends", "Ride with code ADA42").put("sendReferFriendsSubject", "Free ride"));
        run.signIn();

        // as the account tab opens it
        ReferActivity referral = open(new Intent(RuntimeEnvironment.getApplication(), ReferActivity.class));
        // The customer has applied no code yet, so the button for entering one still shows.
        assertEquals("a code can still be entered", View.VISIBLE, view(referral, R.id.btnReferral).getVisibility());
        click(view(referral, R.id.btnShare));

        Intent chooser = nextStarted(referral);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Ride with code ADA42", share.getStringExtra(Intent.EXTRA_TEXT));
        // The subject comes from sendReferFriendsSubject, separate from the share text.
        assertEquals("Free ride", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** Entering a friend's code from the refer-friends screen: an unknown code is refused as invalid, a held one is applied. */
    @Test
    public void aHeldReferralCodeIsAppliedAndAnUnknownOneRefused() throws Exception {
        JSONObject fleet = run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi");
        fleet.put("referral", new JSONObject().put("enable", true).put("paxReferPax", true));
        // Another user of the fleet holds BOB123, the code the second entry applies.
        run.backend.store().addUser("user2", AppRun.FLEET, "US", "8285550177").put("referralCode", "BOB123");
        run.signIn();

        // as the refer-friends screen (ReferralFragment) opens it
        ReferralActivity referral = open(new Intent(RuntimeEnvironment.getApplication(), ReferralActivity.class)
                .putExtra("isFromEditProfile", false));
        EditText code = view(referral, R.id.edtInvitationCode);
        code.setText("NOPE99");
        click(view(referral, R.id.btnSubmit));
        // Compared with the app's own string, so the check does not depend on the wording or the
        // locale.
        String invalid = referral.getString(R.string.error_referral_code_invalid);
        waitUntil("the refusal", () -> invalid.equals(toastText()));

        code.setText("BOB123");
        click(view(referral, R.id.btnSubmit));
        // A code that applies closes the screen with RESULT_OK.
        waitUntil("the referral screen to close", referral::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(referral).getResultCode());
        // 2 = the refused NOPE99 plus the applied BOB123: both entries reached apply_code.
        assertEquals(2, run.backend.store().received("/api/v3/referral/apply_code").size());

        // the refer-friends screen offers no second entry
        ReferActivity refer = open(new Intent(RuntimeEnvironment.getApplication(), ReferActivity.class));
        // Once a code is applied, the entry button is GONE.
        assertEquals(View.GONE, view(refer, R.id.btnReferral).getVisibility());
    }

    /** Skipping the code entry offered after the first profile tells the server and goes Home. */
    @Test
    public void skippingTheReferralCodeGoesHome() throws Exception {
        JSONObject fleet = run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi");
        fleet.put("referral", new JSONObject().put("enable", true).put("paxReferPax", true));
        run.signIn();

        // as the first profile's save (EditProfileFragment) opens it
        ReferralActivity referral = open(new Intent(RuntimeEnvironment.getApplication(), ReferralActivity.class)
                .putExtra("isFromEditProfile", true));
        click(view(referral, R.id.btnSkip));
        // Skip asks for confirmation in a dialog; Yes confirms it.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        assertEquals(HomeActivity.class.getName(), nextStarted(referral).getComponent().getClassName());
        assertEquals(1, run.backend.store().received("/api/v3/skip_referral").size());
        // The backend records the skip on the stored user.
        assertTrue(run.backend.store().user(AppRun.USER).getBoolean("referralSkipped"));
    }

    /** A passenger with an own referral code gets, from Account -> Refer, the code screen: the own code, its QR and the way to who entered it (the history). */
    @Test
    public void referShowsTheOwnCodeItsQrAndTheReferralHistory() throws Exception {
        run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi");
        JSONObject user = run.backend.store().addUser(AppRun.USER, AppRun.FLEET, "US", AppRun.PHONE);
        // The user is stored with an own referral code before sign-in, which is what this screen
        // shows.
        user.put("firstName", "Ada").put("editedProfile", true).put("referralInfo", new JSONObject().put("code", "ADA42"));
        user.getJSONObject("profile").put("gender", 1);
        HomeActivity home = open(run.signInAsNewOrKnownPhone());
        AppRun.<BottomNavigationView>view(home, R.id.navigation).setSelectedItemId(R.id.navigation_account);
        click(view(home, R.id.tvRefer));
        ReferActivity refer = open(nextStarted(home));

        assertEquals("ADA42", AppRun.<EditText>view(refer, R.id.edtReferralCode).getText().toString());
        // The QR code button shows a dialog, which is dismissed so later clicks act on the screen
        // beneath it.
        click(view(refer, R.id.btnQRCode));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // The history action on the code screen starts ReferralHistoryActivity.
        click(view(refer, R.id.actionHistory));
        assertEquals(ReferralHistoryActivity.class.getName(), nextStarted(refer).getComponent().getClassName());
    }

    /** The activity the manifest gives a link to. */
    private static ActivityInfo resolve(Intent link) {
        // Flags 0; a null result means no activity takes the link, and the assertion names the
        // link's data.
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertNotNull("nothing takes " + link.getData(), found);
        return found.activityInfo;
    }

    /** The text of the app's latest toast (the app's toasts show their message in a view of their own). */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // null when no toast was shown or the toast has no custom view; otherwise the text of its
        // message view.
        return toast == null || toast.getView() == null ? null
                : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }
}
