/*
 * Checks where the launcher sends the app on each start, and how the fleet and launcher screens
 * react to the backend's answers. Each test gets a fresh AppRun, and run.signIn leaves the app in
 * a signed-in state that a later launcher start picks up. Launcher tests build LauncherActivity
 * through Robolectric, read its next started intent, and count what the store received to prove
 * how many calls a start made. launchAnswered arms a return code before a start, and dialogText
 * reads the message it produced, so one test can walk through several server outcomes.
 */
package com.ralvalix.pegasus;

import static com.ralvalix.pegasus.AppRun.click;
import static com.ralvalix.pegasus.AppRun.nextStarted;
import static com.ralvalix.pegasus.AppRun.open;
import static com.ralvalix.pegasus.AppRun.view;
import static com.ralvalix.pegasus.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.ui.fleet.FleetActivity;
import com.ralvalix.pegasus.ui.home.HomeActivity;
import com.ralvalix.pegasus.ui.launch.LauncherActivity;
import com.ralvalix.pegasus.ui.profile.edit.ProfileEditActivity;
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
import org.robolectric.shadows.ShadowToast;

import unnamed.Logger;

/** The app's start, from the launcher, with the app's own Application and graph, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppRun run;

    @Before
    public void startBackend() throws Exception {
        run = AppRun.start();
    }

    @After
    public void stopBackend() throws Exception {
        run.stop();
    }

    @Test
    public void aSignedInCustomerStartsAtHome() throws Exception {
        assertEquals(HomeActivity.class.getName(), run.signIn().getComponent().getClassName());
        // Register count after the sign-in, so the launcher's own calls can be counted on top of
        // it.
        int registers = run.backend.store().received("register").size();
        // setup drives the activity through create, start and resume, which triggers its routing.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), nextStarted(launcher).getComponent().getClassName());
        // the fleet's servers were handed (code 14) at the sign-in's start: this start signs in once
        assertEquals(registers + 1, run.backend.store().received("register").size());
    }

    @Test
    public void launcherWithoutAFleetOpensTheFleetScreen() {
        // No sign-in ran, so there is no saved fleet and the launcher has to ask for one.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = nextStarted(launcher);
        assertEquals(FleetActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Fresh install: choose the fleet, sign in with the SMS code, complete the profile; the next start goes to Home. */
    @Test
    public void choosingTheFleetAndSigningInLeadsHome() throws Exception {
        // A phone with no edited profile, so the sign-in ends at profile editing.
        Intent afterSignIn = run.signInAsNewOrKnownPhone();
        assertEquals(ProfileEditActivity.class.getName(), afterSignIn.getComponent().getClassName());

        Activity profile = open(afterSignIn);
        AppRun.<EditText>view(profile, R.id.edtFirstName).setText("Ada");
        AppRun.<EditText>view(profile, R.id.edtLastName).setText("Lovelace");
        AppRun.<EditText>view(profile, R.id.edtMail).setText("ada@example.com");
        shadowOf(profile).clickMenuItem(R.id.actionSave);
        // The next started screen is taken but not checked; the save's effect is read from the
        // store instead.
        nextStarted(profile);
        JSONObject user = run.backend.store().userByPhone("asheville", null, AppRun.PHONE);
        assertEquals("Lovelace", user.optString("lastName"));

        // The saved profile now lets a fresh launcher route straight to Home.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), nextStarted(launcher).getComponent().getClassName());
    }

    /** The splash's config: a start asks the server for the fleet's log level, and the app's Logger takes it. */
    @Test
    public void aStartTakesTheFleetsLogLevelFromTheServer() throws Exception {
        run.signIn();
        // Set after the sign-in, so only this start can receive WARN.
        run.backend.store().setLogLevel(AppRun.FLEET, Log.WARN);
        // Reset to INFO first, so the wait below can only pass once the server's WARN has been
        // applied.
        Logger.setConfig(Log.INFO, false);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        waitUntil("the fleet's log level", () -> Logger.INSTANCE.getPriority() == Log.WARN);
        // one ask per start: the sign-in's and this one
        assertEquals(2, run.backend.store().received("/api/log_level").size());
    }

    /** With no fleet listed for the app, the customer types a fleet code: an unknown one is refused, a known one leads to sign-in. */
    @Test
    public void aTypedFleetCodeIsCheckedBeforeSignIn() throws Exception {
        Activity fleetScreen = open(new Intent(RuntimeEnvironment.getApplication(), FleetActivity.class));
        EditText code = view(fleetScreen, R.id.edtFleetCode);
        // The code entry becomes enabled and visible only when no fleet is listed for the app.
        waitUntil("the code entry", () -> code.isEnabled() && code.getVisibility() == View.VISIBLE);
        code.setText("nosuchfleet");
        click(view(fleetScreen, R.id.btnContinueFleet));
        String invalid = fleetScreen.getString(R.string.error_fleet_invalid);
        // toastText returns null until a toast with a view exists, so the wait retries until the
        // refusal text appears.
        waitUntil("the refusal", () -> invalid.equals(toastText()));
        // The refused code started nothing.
        assertNull(shadowOf(fleetScreen).getNextStartedActivity());

        // Adding the fleet makes the same screen accept the code on the second try.
        run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi");
        code.setText(AppRun.FLEET);
        click(view(fleetScreen, R.id.btnContinueFleet));
        assertEquals(SignInActivity.class.getName(), nextStarted(fleetScreen).getComponent().getClassName());
    }

    /** The text of the app's latest toast (the app's toasts show their message in a view of their own). */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast without a custom view has no message view to read, so null is returned for it as
        // well as for no toast.
        return toast == null || toast.getView() == null ? null
                : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    /**
     * The server's other answers to the launcher's sign-in: maintenance, its own message and an inactive fleet each
     * show their message and close the launcher; a deleted customer goes on to sign-in; an unknown code offers a retry.
     */
    @Test
    public void theLaunchersSignInAnswersShowTheServersOutcome() throws Exception {
        run.signIn();
        // Each row holds the return code, the message the server sends, and the text expected on
        // screen; with 10 the server's own message is shown as is.
        String[][] closing = {{"6", "down", "Server maintenance"}, {"10", "Closed for the holiday", "Closed for the holiday"},
                {"12", "fleet inactive", "Fleet inactive"}};
        for (String[] answer : closing) {
            ActivityController<LauncherActivity> launcher = launchAnswered(Integer.parseInt(answer[0]), answer[1]);
            assertEquals(answer[2], dialogText());
            click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOK));
            assertTrue(launcher.get().isFinishing());
            // Each launcher is torn down before the next one starts, so its dialog cannot be taken
            // for the next start's.
            launcher.pause().stop().destroy();
        }

        ActivityController<LauncherActivity> launcher = launchAnswered(17, "deleted");
        assertEquals(launcher.get().getString(R.string.deleted_customer, launcher.get().getString(R.string.app_name)), dialogText());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOK));
        // The deleted answer does not close the launcher; OK moves it on to sign-in.
        assertEquals(SignInActivity.class.getName(), nextStarted(launcher.get()).getComponent().getClassName());
        launcher.pause().stop().destroy();

        run.signIn();
        launcher = launchAnswered(99, "?");
        assertEquals("Server unavailable", dialogText());
        // btnYes is the retry; the retried sign-in is answered normally and leads to Home.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        assertEquals(HomeActivity.class.getName(), nextStarted(launcher.get()).getComponent().getClassName());
    }

    /** Starts the launcher with the stand-in answering its register with this code, and waits for the launcher's message. */
    private ActivityController<LauncherActivity> launchAnswered(int returnCode, String msg) {
        // Armed before the launcher is built, so it is the launcher's own register that receives
        // this answer.
        run.backend.store().answerNextRegister(returnCode, msg);
        // The dialog shown before this start is remembered, so the wait below needs a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        waitUntil("the launcher's message", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return launcher;
    }

    private static String dialogText() {
        return ShadowDialog.getLatestDialog().<TextView>findViewById(R.id.tv_content_mess).getText().toString();
    }
}
