/*
 * Drives the app's sign-in paths end to end under Robolectric, against a backend that is started
 * before each test and stopped after it. Each test seeds the backend's store with a fleet and
 * users, then opens screens through AppRun's helpers, types and clicks. It waits for asynchronous
 * replies with waitUntil, then checks both the screen (visibility, the next started activity) and
 * what the store received or now holds. signInScreen reaches sign-in the way a fresh install does,
 * through the fleet screen's picker. aboutPage seeds the fleet's about content and signs in first,
 * and facebookSignedIn hands a screen the result the Facebook library would return.
 */
package com.ralvalix.pegasus;

import static com.ralvalix.pegasus.AppRun.click;
import static com.ralvalix.pegasus.AppRun.nextStarted;
import static com.ralvalix.pegasus.AppRun.open;
import static com.ralvalix.pegasus.AppRun.view;
import static com.ralvalix.pegasus.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.ui.about.AboutActivity;
import com.ralvalix.pegasus.ui.fleet.FleetActivity;
import com.ralvalix.pegasus.ui.home.HomeActivity;
import com.ralvalix.pegasus.ui.launch.LauncherActivity;
import com.ralvalix.pegasus.ui.profile.edit.ProfileEditActivity;
import com.ralvalix.pegasus.ui.referral.ReferralActivity;
import com.ralvalix.pegasus.ui.server.ServerActivity;
import com.ralvalix.pegasus.ui.sign.SignInActivity;
import com.ralvalix.pegasus.ui.term.TermActivity;
import com.ralvalix.pegasus.ui.update.UpdateActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

/** The way into the app beyond the basic start: wrong codes, referral links, phone verification, saved phone, server, update. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The app run every test works against: created by AppRun.start before each test and stopped
     * after it, so each test seeds its own store.
     */
    private AppRun run;

    @Before
    public void startBackend() throws Exception {
        run = AppRun.start();
    }

    @After
    public void stopBackend() throws Exception {
        run.stop();
    }

    /** A second customer types a wrong SMS code: the server refuses it and the screen stays; the right code signs in. */
    @Test
    public void aWrongSmsCodeIsRefusedAndTheRightOneSignsIn() throws Exception {
        // The fleet is seeded before signInScreen opens the fleet screen, whose picker is where
        // sign-in is reached from.
        run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi");
        JSONObject grace = run.backend.store().addUser("user2", AppRun.FLEET, "US", "8285550177");
        // editedProfile is set so the accepted code ends at Home; the referral test's user lacks
        // it and is sent to ProfileEditActivity instead.
        grace.put("firstName", "Grace").put("lastName", "Hopper").put("email", "grace@example.com").put("editedProfile", true);
        Activity signIn = signInScreen();
        click(view(signIn, R.id.btnPhoneSignIn));
        AppRun.<EditText>view(signIn, R.id.edtPhoneNumber).setText("8285550177");
        click(view(signIn, R.id.btnNext));
        waitUntil("the SMS code step", () -> view(signIn, R.id.llVerifyCode).getVisibility() == View.VISIBLE);
        // Read only after the code step is visible, since that step appears once the phone's first
        // register has been answered and a code issued.
        String code = run.backend.store().verifyCode("8285550177");

        // A wrong code that always differs from the issued one: 1111 when the issued code is 0000,
        // otherwise 0000.
        AppRun.<EditText>view(signIn, R.id.edtSMSCode).setText(code.equals("0000") ? "1111" : "0000");
        click(view(signIn, R.id.btnVerify));
        // The first register sent the phone and the second carries the typed code, so a count of 2
        // means the wrong code reached the server.
        waitUntil("the refusal", () -> run.backend.store().received("register").size() == 2);
        // A fixed one-second pause lets the refusal's reply reach the screen, since a refusal
        // leaves nothing new on screen to wait for.
        long until = System.currentTimeMillis() + 1000;
        waitUntil("the reply", () -> System.currentTimeMillis() > until);
        Intent started;
        // Drains every intent the screen started; only runtime-permission requests are allowed, so
        // any navigation after the wrong code fails the test here.
        while ((started = shadowOf(signIn).getNextStartedActivity()) != null) {
            assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS, started.getAction());
        }
        // No socket for the user shows the wrong code did not sign them in; the check after the
        // right code expects one.
        assertTrue(run.backend.store().socketsOf("user2").isEmpty());
        // the phone login's codes go under their own keys, not into a social login
        assertFalse(((JSONObject) run.backend.store().received("register").get(1)).has("social"));
        assertEquals(View.VISIBLE, view(signIn, R.id.llVerifyCode).getVisibility());

        AppRun.<EditText>view(signIn, R.id.edtSMSCode).setText(code);
        click(view(signIn, R.id.btnVerify));
        assertEquals(HomeActivity.class.getName(), nextStarted(signIn).getComponent().getClassName());
        assertFalse(run.backend.store().socketsOf("user2").isEmpty());
    }

    /** A deleted customer's code is answered with the deleted-account message (register code 17), which names the app. */
    @Test
    public void aDeletedCustomerIsToldTheAccountIsDeleted() throws Exception {
        run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi");
        Activity signIn = signInScreen();
        click(view(signIn, R.id.btnPhoneSignIn));
        AppRun.<EditText>view(signIn, R.id.edtPhoneNumber).setText(AppRun.PHONE);
        click(view(signIn, R.id.btnNext));
        waitUntil("the SMS code step", () -> view(signIn, R.id.llVerifyCode).getVisibility() == View.VISIBLE);
        // Armed after the phone step's register, so it is the code submission that gets the
        // code-17 answer.
        run.backend.store().answerNextRegister(17, "deleted");
        AppRun.<EditText>view(signIn, R.id.edtSMSCode).setText(run.backend.store().verifyCode(AppRun.PHONE));
        click(view(signIn, R.id.btnVerify));
        String message = signIn.getString(R.string.deleted_customer, signIn.getString(R.string.app_name));
        waitUntil("the message", () -> {
            // The dialog may not exist yet or may still be an earlier one, so the lookup tolerates
            // null and is retried until the text matches.
            TextView shown = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_mess);
            return shown != null && message.equals(shown.getText().toString());
        });
    }

    /** The sign-in screen's country picker: the country found by its name gives the phone its dial code, and the login carries that country. */
    @Test
    public void theCountryPickedAtSignInGoesWithThePhone() throws Exception {
        run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi");
        Activity signIn = signInScreen();
        click(view(signIn, R.id.btnPhoneSignIn));
        // Tapping the flag swaps the phone step for the country list, as the visibility check
        // shows.
        click(view(signIn, R.id.imvFlag));
        assertEquals(View.VISIBLE, view(signIn, R.id.llCountry).getVisibility());
        // search_src_text is the search field's text view; typing into it filters the country
        // list.
        AppRun.<EditText>view(signIn, R.id.search_src_text).setText("united kingdom");
        ListView countries = view(signIn, R.id.lvCountry);
        // Waiting for exactly one row makes item 0 the searched country rather than the first of
        // the full list.
        waitUntil("the country found", () -> countries.getCount() == 1);
        shadowOf(countries).performItemClick(0);
        waitUntil("the phone step", () -> view(signIn, R.id.llPhone).getVisibility() == View.VISIBLE);
        // The chosen country sets the dial code shown before the number; choosing it returns the
        // screen to the phone step.
        assertEquals("+44", AppRun.<TextView>view(signIn, R.id.tvCountryCode).getText().toString());

        AppRun.<EditText>view(signIn, R.id.edtPhoneNumber).setText("2079460000");
        click(view(signIn, R.id.btnNext));
        waitUntil("the SMS code step", () -> view(signIn, R.id.llVerifyCode).getVisibility() == View.VISIBLE);
        // The first register is the phone step's send: the country travels as its two-letter code
        // and the number without its dial code.
        JSONObject login = (JSONObject) run.backend.store().received("register").get(0);
        assertEquals("GB", login.getJSONObject("phone").getString("country"));
        assertEquals("2079460000", login.getJSONObject("phone").getString("number"));
    }

    /** A referral link opened before sign-in: the launcher leads to sign-in, which finds the referral's phone and has its SMS code sent. */
    @Test
    public void aReferralLinkSignsInWithTheReferredPhone() throws Exception {
        run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi");
        // The referral code is stored on an existing user, whose phone sign-in is expected to find
        // from the code alone.
        run.backend.store().addUser("user7", AppRun.FLEET, "US", "8285550123").put("referralCode", "FRIEND42");
        // A VIEW intent on the referral link, as when the link is followed from outside the app.
        Activity referral = open(new Intent(Intent.ACTION_VIEW, Uri.parse("sampleridep://referral/FRIEND42"),
                RuntimeEnvironment.getApplication(), ReferralActivity.class));
        // The referral screen does not sign in itself; it hands off to the launcher.
        assertEquals(LauncherActivity.class.getName(), nextStarted(referral).getComponent().getClassName());

        // No phone is typed from here on: reaching sign-in through the fleet screen, the pending
        // referral supplies the phone.
        Activity signIn = signInScreen();
        // verifyCode stays null until the store has issued a code for this phone, so this wait
        // proves the send happened untyped.
        waitUntil("the SMS code sent", () -> run.backend.store().verifyCode("8285550123") != null);
        waitUntil("the SMS code step", () -> view(signIn, R.id.llVerifyCode).getVisibility() == View.VISIBLE);
        JSONObject login = (JSONObject) run.backend.store().received("register").get(0);
        // On the send the referral travels as referralToken; on the code submission below it
        // travels as referrerCode with source set to referral.
        assertEquals("FRIEND42", login.getString("referralToken"));
        assertEquals("8285550123", login.getJSONObject("phone").getString("number"));

        // the SMS code signs the referred customer in, the referral's code going with it
        AppRun.<EditText>view(signIn, R.id.edtSMSCode).setText(run.backend.store().verifyCode("8285550123"));
        click(view(signIn, R.id.btnVerify));
        // This user has no edited profile, so the accepted code leads to profile editing rather
        // than Home.
        assertEquals(ProfileEditActivity.class.getName(), nextStarted(signIn).getComponent().getClassName());
        JSONObject codeLogin = (JSONObject) run.backend.store().received("register").get(1);
        assertEquals("8285550123", codeLogin.getJSONObject("phone").getString("number"));
        assertEquals("FRIEND42", codeLogin.getString("referrerCode"));
        assertEquals("referral", codeLogin.getString("source"));
        assertFalse(run.backend.store().socketsOf("user7").isEmpty());
    }

    /** Facebook sign-in: with the fleet's social accounts on, the tap opens the library's screen; the token it hands back for an account a customer linked opens Home. */
    @Test
    public void aFacebookSignInWithALinkedAccountOpensHome() throws Exception {
        // The fleet's socialAccount rule is turned on; the Facebook tap below is exercised under
        // it.
        run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi").put("rules", new JSONObject().put("socialAccount", true));
        JSONObject user = run.backend.store().addUser(AppRun.USER, AppRun.FLEET, "US", AppRun.PHONE);
        user.put("firstName", "Ada").put("editedProfile", true).getJSONObject("profile").put("gender", 1);
        // The linked account's token is the one facebookSignedIn hands back, so the server can
        // match it to this user.
        user.put("social", new JSONArray().put(new JSONObject().put("provider", "facebook").put("accessToken", "FB-TOKEN-1")));
        Activity signIn = signInScreen();
        // the screen's phone-state request, answered on its dialog first (the screen's results are handed out in the order asked)
        ShadowActivity.PermissionsRequest asked = shadowOf(signIn).getLastRequestedPermission();
        // The request's own code and permissions are echoed back with a denial, answering the one
        // pending request before the Facebook result arrives.
        signIn.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        click(view(signIn, R.id.btnFacebook));
        // The Facebook intent is kept, because the result must be delivered against the same
        // intent that was started.
        Intent facebook = nextStarted(signIn);
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        facebookSignedIn(signIn, facebook, "FB-TOKEN-1");
        assertEquals(HomeActivity.class.getName(), nextStarted(signIn).getComponent().getClassName());
    }

    /** Link Facebook on the profile: the tap opens the library's screen; the token it hands back is linked to the customer. */
    @Test
    public void linkingFacebookOnTheProfileKeepsTheAccountAtTheServer() throws Exception {
        run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi").put("rules", new JSONObject().put("socialAccount", true));
        // linking needs the customer's full phone in the profile
        JSONObject user = run.backend.store().addUser(AppRun.USER, AppRun.FLEET, "US", AppRun.PHONE);
        user.put("firstName", "Ada").put("editedProfile", true).getJSONObject("profile").put("gender", 1);
        // full holds the dial code followed by the number.
        user.getJSONObject("phoneFormat").put("full", "+1" + AppRun.PHONE);
        // This user has an edited profile, so the intent this sign-in ends with is Home's.
        Activity home = open(run.signInAsNewOrKnownPhone());
        // Selecting the account tab in code shows the page holding the profile entry.
        AppRun.<BottomNavigationView>view(home, R.id.navigation).setSelectedItemId(R.id.navigation_account);
        click(view(home, R.id.tvTextViewProfile));
        Activity profile = open(nextStarted(home));

        click(view(profile, R.id.btnFacebook));
        Intent facebook = nextStarted(profile);
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        facebookSignedIn(profile, facebook, "FB-TOKEN-2");

        // Linking is asynchronous: the test waits until the store's user gains a social array,
        // then checks its first entry.
        waitUntil("the link", () -> run.backend.store().user(AppRun.USER).has("social"));
        assertEquals("FB-TOKEN-2", run.backend.store().user(AppRun.USER).getJSONArray("social").getJSONObject(0).getString("accessToken"));
    }

    /** Hands the screen the result FacebookActivity gives after a sign-in with this token (the permissions asked granted; the library's own profile fetch goes nowhere). */
    private static void facebookSignedIn(Activity screen, Intent facebook, String token) {
        // An unresolvable domain ("invalid" is a reserved top-level name), so the library's own
        // profile fetch after sign-in goes nowhere.
        FacebookSdk.setFacebookDomain("invalid");
        // Reads the login request the library packed into FacebookActivity's intent, so the result
        // answers that exact request with its permissions.
        LoginClient.Request request = facebook.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The token grants every permission the request asked for, with no declined or expired
        // permissions; the user id and token source are fixed values of this helper.
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), "fb-user-1", request.getPermissions(), null, null,
                AccessTokenSource.WEB_VIEW, null, null, null);
        // The result is packed under the key the library's login code reads it from.
        Intent result = new Intent().putExtra("com.facebook.LoginFragment:Result",
                LoginClient.Result.Companion.createTokenResult(request, accessToken));
        // Delivered as if FacebookActivity had finished with RESULT_OK for the intent the screen
        // started.
        shadowOf(screen).receiveResult(facebook, Activity.RESULT_OK, result);
    }

    /** From personal info the customer verifies a new phone: a code is sent to it, and the right code links it. */
    @Test
    public void verifyingAPhoneLinksItToTheCustomer() throws Exception {
        // A signed-in customer comes first, since the new phone is linked to that customer in the
        // store.
        open(run.signIn());
        // With true as the third argument, the screen verifies a phone for the signed-in customer
        // and finishes with a result instead of navigating, as the checks below show.
        Activity verify = open(SignInActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), null, true));
        waitUntil("the phone step", () -> view(verify, R.id.llPhone).getVisibility() == View.VISIBLE);
        AppRun.<EditText>view(verify, R.id.edtPhoneNumber).setText("8285550199");
        click(view(verify, R.id.btnNext));
        waitUntil("the SMS code step", () -> view(verify, R.id.llVerifyCode).getVisibility() == View.VISIBLE);

        AppRun.<EditText>view(verify, R.id.edtSMSCode).setText(run.backend.store().verifyCode("8285550199"));
        click(view(verify, R.id.btnVerify));
        // The screen finishes once the code is accepted, so isFinishing marks the moment the
        // result is set.
        waitUntil("the verified result", verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        // The store's user now carries the verified number in phoneFormat.
        assertEquals("8285550199", run.backend.store().user(AppRun.USER).getJSONObject("phoneFormat").getString("number"));
    }

    /** Back at sign-in (after logging out), the last phone is restored at the phone step. */
    @Test
    public void theLastPhoneIsRestoredAtSignIn() throws Exception {
        // Only the saved state of this sign-in matters here; the intent it returns is not opened.
        run.signIn();
        // Null for both optional arguments gives plain sign-in, not the verify mode.
        Activity signIn = open(SignInActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), null, null));
        waitUntil("the phone step", () -> view(signIn, R.id.llPhone).getVisibility() == View.VISIBLE);
        assertEquals(AppRun.PHONE, AppRun.<EditText>view(signIn, R.id.edtPhoneNumber).getText().toString());
    }

    /** The server screen: the typed server is where the app then turns (here a second stand-in). */
    @Test
    public void choosingAServerPointsTheAppAtIt() throws Exception {
        // A second backend on its own URL, so requests reaching it can be told apart from the ones
        // run.backend receives.
        BackendStandIn other = new BackendStandIn().start();
        // The second backend is always stopped, even when an assertion fails.
        try {
            other.store().addFleet(AppRun.FLEET, "Asheville Taxi");
            Activity server = open(new Intent(RuntimeEnvironment.getApplication(), ServerActivity.class));
            // Both server fields take the second backend's URL, and the fleet id is the one its
            // store was seeded with.
            AppRun.<EditText>view(server, R.id.edtServer).setText(other.url());
            AppRun.<EditText>view(server, R.id.edtFleetId).setText(AppRun.FLEET);
            AppRun.<EditText>view(server, R.id.edtServerMenu).setText(other.url());
            click(view(server, R.id.btnSubmit));
            // Submitting saves the choice and closes the screen.
            assertTrue(server.isFinishing());

            Activity fleet = open(new Intent(RuntimeEnvironment.getApplication(), FleetActivity.class));
            // Either of the fleet screen's calls arriving at the second backend shows the app now
            // uses it.
            waitUntil("a request to the chosen server", () -> !other.store().received("/api/setting/getPaxGroupByAppName").isEmpty()
                    || !other.store().received("/api/fleet/info").isEmpty());
            // The first backend got no app-name call, so the app did not keep using it.
            assertTrue(run.backend.store().received("/api/setting/getPaxGroupByAppName").isEmpty());
            // The fleet screen is finished before its backend stops in the finally block.
            fleet.finish();
        } finally {
            other.stop();
        }
    }

    /** An optional update can be declined (then Home); a forced one has no way round and opens the store. */
    @Test
    public void anUpdateIsDeclinedOrTakenFromTheStore() throws Exception {
        run.signIn();
        // List.of gives an immutable list; it is copied into the ArrayList that newIntent takes.
        ArrayList<String> news = new ArrayList<>(List.of("Faster booking"));
        // With 2 the update is optional; with 0 below it is forced, which hides the No-thanks
        // button.
        Activity optional = open(UpdateActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 2, "com.example.newapp", news));
        click(view(optional, R.id.btnNoThank));
        assertEquals(HomeActivity.class.getName(), nextStarted(optional).getComponent().getClassName());

        Activity forced = open(UpdateActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 0, "com.example.newapp", news));
        assertEquals(View.GONE, view(forced, R.id.btnNoThank).getVisibility());
        click(view(forced, R.id.btnUpdateNow));
        Intent store = nextStarted(forced);
        // The store intent uses the market scheme with the package name passed to newIntent.
        assertEquals("market://details?id=com.example.newapp", store.getDataString());
    }

    /** About (account tab): the fleet's own contact e-mail, phone and site. */
    @Test
    public void theAboutPageShowsTheFleetsContacts() throws Exception {
        Activity about = aboutPage();
        String contacts = AppRun.<TextView>view(about, R.id.tvIfYou).getText().toString();
        // The contacts text is passed as the assertion message, so a failure shows what the page
        // held.
        assertTrue(contacts, contacts.contains("help@ashevilletaxi.example") && contacts.contains("8285550999"));
        assertTrue(AppRun.<TextView>view(about, R.id.tvWebSite).getText().toString().contains("ashevilletaxi.example"));
        assertTrue(AppRun.<TextView>view(about, R.id.tvVersion).getText().toString().contains("4.6.5100"));
    }

    /** The About page's privacy-policy link opens the terms screen on the fleet's policy page. */
    @Test
    public void theAboutPagesPolicyLinkOpensThePolicy() throws Exception {
        Activity about = aboutPage();
        TextView readTerm = view(about, R.id.tvReadTerm);
        // tvReadTerm holds linked text whose URLSpans carry the fleet's terms and policy
        // addresses.
        Spanned text = (Spanned) readTerm.getText();
        for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
            // Only the span whose URL contains privacy is clicked, and clicking it starts a VIEW
            // intent on that URL rather than a named activity.
            if (link.getURL().contains("privacy")) link.onClick(readTerm);
        }
        Intent link = nextStarted(about);
        // Resolving the implicit intent against the package manager shows TermActivity is the
        // handler of the policy link.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(TermActivity.class.getName(), target.activityInfo.name);

        // open needs an explicit component, so the resolved class name is set on the intent before
        // it is opened.
        Activity terms = open(link.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name));
        WebView page = view(terms, R.id.wvTerm);
        // The WebView loads the fleet's policy address itself, which was seeded on the run's own
        // backend.
        assertEquals(run.backend.url() + "/privacy", shadowOf(page).getLastLoadedUrl());
    }

    /** Home's account tab, then About; the fleet holds its about content. */
    private Activity aboutPage() throws Exception {
        // Customized about content, with terms and policy pages on the run's backend so the loaded
        // URL can be compared with it.
        run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi").put("about", new JSONObject().put("pax", new JSONObject()
                .put("contentFrom", "customized").put("email", "help@ashevilletaxi.example").put("site", "https://ashevilletaxi.example")
                .put("enablePhone", true).put("phone", new org.json.JSONArray().put("8285550999"))
                .put("termOfUse", run.backend.url() + "/terms").put("policy", run.backend.url() + "/privacy")));
        // Signs in first, since the account tab and its About entry are on Home.
        Activity home = open(run.signIn());
        AppRun.<BottomNavigationView>view(home, R.id.navigation).setSelectedItemId(R.id.navigation_account);
        click(view(home, R.id.tvAbout));
        Intent next = nextStarted(home);
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    /** The sign-in screen as the app reaches it on a fresh install: the fleet screen's continue. */
    private Activity signInScreen() throws Exception {
        Activity fleetScreen = open(new Intent(RuntimeEnvironment.getApplication(), FleetActivity.class));
        View codeField = view(fleetScreen, R.id.edtFleetCode);
        // The fleet code field is hidden once a fleet list has loaded, which is the cue that the
        // picker has rows to show.
        waitUntil("the fleet list", () -> codeField.getVisibility() != View.VISIBLE);
        click(view(fleetScreen, R.id.tvSelectFleet));
        // The picker opens as the latest dialog, and its RecyclerView fills asynchronously.
        androidx.recyclerview.widget.RecyclerView list = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.rvGroups);
        waitUntil("the fleet rows", () -> list.getChildCount() > 0);
        // The first row is taken, which is the fleet the test seeded.
        click(list.getChildAt(0));
        click(view(fleetScreen, R.id.btnContinueFleet));
        // Continue starts sign-in, which is opened and returned to the test.
        return open(nextStarted(fleetScreen));
    }
}
