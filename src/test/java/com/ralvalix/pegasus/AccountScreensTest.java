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
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.data.source.QUpVoipImpl;
import com.ralvalix.pegasus.ui.corporate.info.CorporateInfoActivity;
import com.ralvalix.pegasus.ui.home.DeepLinkReceiveActivity;
import com.ralvalix.pegasus.ui.home.HomeActivity;
import com.ralvalix.pegasus.ui.launch.LauncherActivity;
import com.ralvalix.pegasus.ui.profile.ProfileActivity;
import com.ralvalix.pegasus.ui.profile.edit.ProfileEditActivity;
import com.ralvalix.pegasus.ui.profile.personal_info.PersonalInfoActivity;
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
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;
import unnamed.LocalStore;
import unnamed.TripInfo;


/** The profile screen, reached from Home's account tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private AppRun run;

    @Before
    public void startBackend() throws Exception {
        run = AppRun.start();
    }

    @After
    public void stopBackend() throws Exception {
        run.stop();
    }

    /** Home's account tab opens the profile, as the app does. */
    private Activity openProfile() throws Exception {
        return openProfile(run.signIn());
    }

    /**
     * Takes the Home intent from the caller, so a test that produced its own sign-in state (the
     * launcher path) can reuse the same route. The tab has to be selected first, because
     * tvTextViewProfile belongs to the account tab's content. The class-name assertion makes a
     * wrong navigation fail here instead of at a later view lookup.
     */
    private Activity openProfile(Intent homeIntent) throws Exception {
        Activity home = open(homeIntent);
        AppRun.<BottomNavigationView>view(home, R.id.navigation).setSelectedItemId(R.id.navigation_account);
        click(view(home, R.id.tvTextViewProfile));
        Intent next = nextStarted(home);
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    /** Log out tells the server, clears the session and returns to sign-in. */
    @Test
    public void loggingOutEndsTheSessionAndOpensSignIn() throws Exception {
        Activity profile = openProfile();
        click(view(profile, R.id.tvLogout));
        // The logout call runs off the main thread, so the test waits for the recorded request
        // before reading the started intent and the cleared session.
        waitUntil("the logout", () -> !run.backend.store().received("logout").isEmpty());
        Intent next = nextStarted(profile);
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(profile.isFinishing());
        assertNull(((BaseApplication) RuntimeEnvironment.getApplication()).localStore.getUserInfo());
        // stoppedServices drains every stopped-service intent, so contains() holds whatever order
        // the app stopped its services in.
        assertTrue(stoppedServices().contains(QUpVoipImpl.class.getName()));
    }

    /** The profile shows the customer's default tip; a new one is sent to the server and kept as the customer's tip. */
    @Test
    public void theDefaultTipIsShownAndChanged() throws Exception {
        // The fleet and its active credit gateway are seeded before openProfile signs in, so the
        // fleet data the app reads at sign-in already includes them.
        run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi")
                .put("paymentClearanceHouses", new JSONArray().put(BackendStandIn.json("type", "credit", "gateway", "Authorize", "isActive", true)));
        Activity profile = openProfile();
        TextView tip = view(profile, R.id.tvTipValue);
        assertEquals("0%", tip.getText().toString());

        click(view(profile, R.id.tvDefaultTip));
        // The click opens the tip dialog, and the shadow keeps the most recently shown dialog, so
        // its views can be filled in directly.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtTipValue)).setText("15");
        click(dialog.findViewById(R.id.btnSave));
        // The label changes only after the save round trip, so it is polled. The same 15 is then
        // required on the server's user record and in the locally kept user info.
        waitUntil("the new tip", () -> "15%".equals(tip.getText().toString()));
        assertEquals(15, run.backend.store().user(AppRun.USER).getInt("tips"));
        assertEquals(15, ((BaseApplication) RuntimeEnvironment.getApplication()).localStore.getUserInfo().getTips());
    }

    /** Personal info shows the stored profile; its edit action opens the profile editor. */
    @Test
    public void personalInfoShowsTheProfileAndOpensTheEditor() throws Exception {
        Activity profile = openProfile();
        click(view(profile, R.id.ctlPersonalInfo));
        Activity info = open(nextStarted(profile));
        assertEquals(PersonalInfoActivity.class, info.getClass());
        assertEquals("Ada", AppRun.<TextView>view(info, R.id.tvFirstName).getText().toString());
        assertEquals("Lovelace", AppRun.<TextView>view(info, R.id.tvLastName).getText().toString());
        assertEquals("ada@example.com", AppRun.<TextView>view(info, R.id.tvMail).getText().toString());
        assertEquals(info.getString(R.string.female), AppRun.<TextView>view(info, R.id.tvGenderValue).getText().toString());

        // The shadow fires the menu item's handler without any menu being shown.
        shadowOf(info).clickMenuItem(R.id.actionEdit);
        Intent edit = nextStarted(info);
        assertEquals(ProfileEditActivity.class.getName(), edit.getComponent().getClassName());
        // Using 0 as the getIntExtra default means a missing "from" extra fails the check instead
        // of passing silently.
        assertEquals(1, edit.getIntExtra("from", 0));
    }

    /** Editing the profile: an empty first or last name or a bad e-mail disables save, as the editor checks; filled in, it is sent and kept. */
    @Test
    public void anEmptyRequiredProfileFieldIsRefusedAndAFilledOneSaved() throws Exception {
        Activity profile = openProfile();
        click(view(profile, R.id.ctlPersonalInfo));
        Activity info = open(nextStarted(profile));
        shadowOf(info).clickMenuItem(R.id.actionEdit);
        Activity edit = open(nextStarted(info));
        // Save starts enabled because the stored profile is complete. Each following step breaks
        // exactly one field while the other two are valid, so every assertFalse pins down that one
        // field's check.
        MenuItem save = optionsMenu(edit).findItem(R.id.actionSave);
        assertTrue(save.isEnabled());
        EditText first = view(edit, R.id.edtFirstName), last = view(edit, R.id.edtLastName), mail = view(edit, R.id.edtMail);
        // A single space must count as empty, so the editor is expected to trim before it checks.
        first.setText(" ");
        assertFalse(save.isEnabled());
        first.setText("Augusta");
        last.setText("");
        assertFalse(save.isEnabled());
        last.setText("King");
        // An address with nothing after the @ is refused.
        mail.setText("augusta@");
        assertFalse(save.isEnabled());
        mail.setText("augusta@example.com");
        assertTrue(save.isEnabled());

        shadowOf(edit).clickMenuItem(R.id.actionSave);
        waitUntil("the profile saved", edit::isFinishing);
        JSONObject sent = new JSONObject(String.valueOf(run.backend.store().received("editProfile").get(0)));
        assertEquals("Augusta", sent.getString("firstName"));
        assertEquals("King", run.backend.store().user(AppRun.USER).getString("lastName"));
        assertEquals("augusta@example.com", ((BaseApplication) RuntimeEnvironment.getApplication()).localStore.getUserInfo().getEmail());
    }

    /** A customer with a card and a company link opens the corporate entry: the server's traveller info opens the company's settings. */
    @Test
    public void theCorporateEntryOpensTheLinkedCompany() throws Exception {
        run.signIn();
        WalletTest.seedCard(run);
        // The queued traveller reply gives the company name that the corporate screen receives and
        // the corporateId that the app is expected to keep.
        run.backend.store().extras("traveler").add(BackendStandIn.json("returnCode", 200, "userId", AppRun.USER,
                "corporateInfo", BackendStandIn.json("name", "Acme Inc", "status", 2, "costCentre", "CC-7"), "passengerInfo", BackendStandIn.json("corporateId", "c1")));
        // the app's next start fetches the profile with the card
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        // The launcher's outgoing Home intent is taken here, and later reused by openProfile after
        // the launcher is torn down.
        Intent home = nextStarted(launcher.get());
        LocalStore local = ((BaseApplication) RuntimeEnvironment.getApplication()).localStore;
        // The test blocks until the fetched profile has put the card on the device; opening the
        // profile any earlier would not show the corporate entry state under test.
        waitUntil("the card on the device", local::hasCreditCard);
        launcher.pause().stop().destroy();
        Activity profile = openProfile(home);
        // The started-activity queue is shared by all activities in the run, so draining it here
        // makes the nextStarted after the tap return the corporate intent and not an older one.
        while (shadowOf(profile).getNextStartedActivity() != null) {
            // screens the launcher asked for before it closed
        }

        click(view(profile, R.id.tvCorporateInfo));
        Intent next = nextStarted(profile);
        assertEquals(CorporateInfoActivity.class.getName(), next.getComponent().getClassName());
        // The extra is read back as the Serializable TripInfo and must carry the company name that
        // the traveller reply queued above.
        assertEquals("Acme Inc", ((TripInfo) next.getSerializableExtra("TravelerInfoResponse")).corporateInfo.name);
        waitUntil("the company kept", () -> "c1".equals(local.getCorporateId()));
    }

    /** Where the fleet lets customers switch provider, the profile lists the group's fleets; the picked one is sent, and the app signs in there. */
    @Test
    public void switchingProviderSignsInToTheChosenFleet() throws Exception {
        // Syncing is enabled while automatic fleet switching is off, and a second fleet is added,
        // so the provider list should show two rows.
        run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi").put("syncPaxProfile", BackendStandIn.json("enable", true, "autoSwitchFleet", false));
        run.backend.store().addFleet("blueridge", "Blue Ridge Cabs");
        Activity profile = openProfile();
        MenuItem save = optionsMenu(profile).findItem(R.id.actionSave);
        click(view(profile, R.id.tvProviderInfo));
        RecyclerView list = view(profile, R.id.rvProvider);
        waitUntil("the group's fleets", () -> list.getChildCount() == 2);
        // Save stays disabled until a row is picked; tapping the second row selects the second
        // fleet.
        assertFalse(save.isEnabled());
        tap(list, list.getChildAt(1));
        assertTrue(save.isEnabled());

        shadowOf(profile).clickMenuItem(R.id.actionSave);
        waitUntil("the switch done", profile::isFinishing);
        JSONObject sent = new JSONObject(String.valueOf(run.backend.store().received("switchProvider").get(0)));
        assertEquals("blueridge", sent.getString("fleetId"));
        assertEquals(AppRun.FLEET, sent.getString("switchFrom"));
        // The last register request, not the first, is the sign-in made after the switch, so the
        // list is read from its end.
        List<Object> logins = run.backend.store().received("register");
        assertEquals("blueridge", new JSONObject(String.valueOf(logins.get(logins.size() - 1))).getString("fleetId"));
        assertEquals("blueridge", run.backend.store().user(AppRun.USER).getString("fleetId"));
    }

    /** A link back into the app (an e-wallet's top-up return) resumes the screen in front, by class; with none in front it just closes. */
    @Test
    public void aTopUpReturnLinkResumesTheScreenInFront() throws Exception {
        // Home is built and set up first so that it is the screen in front when the link arrives.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, run.signIn()).setup();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.mivitra.ashevilletaxi.topUpResult://done?transactionId=W1"));
        // Resolving through the package manager proves that the manifest routes this scheme to the
        // receiver, instead of the test naming the receiver itself.
        ActivityInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo;
        assertEquals(DeepLinkReceiveActivity.class.getName(), handler.name); // the system hands the link to it
        link.setClassName(handler.packageName, handler.name);
        Activity receiver = Robolectric.buildActivity(DeepLinkReceiveActivity.class, link).create().get();
        Intent resumed = nextStarted(receiver);
        assertEquals(HomeActivity.class.getName(), resumed.getComponent().getClassName());
        // No extras means the receiver resumes Home by class alone and passes none of the link's
        // data on.
        assertNull(resumed.getExtras());
        assertTrue(receiver.isFinishing());

        // With Home destroyed nothing is in front, so the second receiver must finish without
        // starting anything.
        home.pause().stop().destroy();
        Activity alone = Robolectric.buildActivity(DeepLinkReceiveActivity.class, link).create().get();
        assertTrue(alone.isFinishing());
        assertNull(shadowOf(alone).getNextStartedActivity());
    }

    /**
     * RoboMenu is a test-only menu; asking the activity to create its options panel into it
     * inflates the real items, so enabled state the activity sets later can be read from the
     * returned items.
     */
    private static Menu optionsMenu(Activity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    /** A finger's tap on a row of the list (the list hears rows through its touch listener). */
    private static void tap(RecyclerView list, View row) {
        // getLeft and getTop are relative to the list, so this is the row's centre in the list's
        // own coordinates; for example, a row at top 100 with height 60 gives y = 130.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and then an UP 50 ms later at the same point reads as a tap rather than a drag or
        // long press to a touch listener.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper runs the handlers the tap posted, so the assertions after tap see
        // the selection.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> stoppedServices() {
        List<String> names = new ArrayList<>();
        // Each call removes one intent from the shadow's queue and returns null once it is empty,
        // so a second call to stoppedServices in the same test returns an empty list.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }
}
