/*
 * Exercises a customer's first session. Setup adds a user with a completed profile, signs in,
 * passes a push token to NotificationService and opens Home from the intent sign-in returned.
 * Robolectric records started services without running them, so runServiceLogin picks the
 * user-started QUpService intent and runs it by hand. Other tests push server events through the
 * backend and check how Home leaves. localStore reads the app's saved state through an injected
 * NotificationService; store and home are set in setup and shared by every test.
 */
package com.ralvalix.pegasus;

import static com.ralvalix.pegasus.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.data.source.NotificationService;
import com.ralvalix.pegasus.data.source.QUpService;
import com.ralvalix.pegasus.ui.launch.LauncherActivity;
import com.ralvalix.pegasus.ui.update.UpdateActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Store;
import unnamed.Injector;
import unnamed.LocalStore;

/** A customer's first session on the device, as a new install reaches Home: sign-in, then Home, with no other start of the app. */
@RunWith(RobolectricTestRunner.class)
public class FirstSessionTest {

    /**
     * The Robolectric application, whose shadow lists the services the screens started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AppRun run;
    private Store store;
    /**
     * Home, opened last in setup; the pushes and the started-service lookups refer to it.
     */
    private Activity home;

    @Before
    public void signInAndOpenHome() throws Exception {
        run = AppRun.start();
        store = run.backend.store();
        JSONObject user = store.addUser(AppRun.USER, AppRun.FLEET, "US", AppRun.PHONE);
        // The profile fields are filled in before sign-in so the user record is complete when the
        // app reads it.
        user.put("firstName", "Ada").put("editedProfile", true).getJSONObject("profile").put("gender", 1);
        Intent next = run.signInAsNewOrKnownPhone();
        // The token is handed over before Home opens; after the service logs in, the store holds
        // it as the user's deviceToken.
        Robolectric.buildService(NotificationService.class).create().get().onNewToken("fcm-token-3");
        home = AppRun.open(next);
    }

    @After
    public void stopBackend() throws Exception {
        run.stop();
    }

    /**
     * Home's service logs in again and is handed the fleet's servers (14); Home has the service log in again on them: the
     * customer's socket stays, with the refreshed token, the servers saved and pushes acked.
     */
    @Test
    public void theServicesLoginKeepsTheSessionAfterTheServersAreHandedOver() throws Exception {
        // First login: the backend hands over the fleet's servers and closes the user's socket,
        // and the app saves the server URLs.
        runServiceLogin();
        waitUntil("the servers handed over", () -> store.socketsOf(AppRun.USER).isEmpty() && localStore().getMenuUrl() != null);
        // The report URL saved from the handover points back at the same backend.
        assertEquals(run.backend.url(), localStore().getReportUrl());
        // Second login, which Home started on the handed-over servers; it must leave a socket open
        // for the user again.
        runServiceLogin();
        waitUntil("signed in again", () -> !store.socketsOf(AppRun.USER).isEmpty());
        assertEquals("fcm-token-3", store.user(AppRun.USER).getString("deviceToken"));

        // The arrive push carries id n1, and the app acknowledges it by that id.
        run.backend.push(AppRun.USER, "arrive", new JSONObject().put("id", "n1").put("bookId", "B1"));
        waitUntil("the push acked", () -> store.received("ack").contains("n1"));
    }

    /** The server's kick-out: the screen shows its message and leaves for the launcher. */
    @Test
    public void aKickOutShowsTheMessageAndLeavesForTheLauncher() throws Exception {
        run.backend.push(AppRun.USER, "doAnything", new JSONObject().put("action", "kickOut").put("code", "blocked")
                .put("msg", "This account is blocked"));
        waitUntil("Home left", home::isFinishing);
        // The launcher is the next activity Home started after the kick-out.
        assertEquals(LauncherActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals("This account is blocked", message.getText().toString());
    }

    /** A pushed minimum version above the app's opens the update screen. */
    @Test
    public void aForcedUpdatePushOpensTheUpdateScreen() throws Exception {
        // 9.0.0 is above the app's version, so Home must give way to the update screen.
        run.backend.push(AppRun.USER, "forceUpdate", new JSONObject().put("minRevSupport", "9.0.0"));
        waitUntil("Home left", home::isFinishing);
        Intent update = shadowOf(home).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        // The -1 default tells a missing extra apart from the 0 Home puts in.
        assertEquals(0, update.getIntExtra("FROM", -1));
    }

    /** Runs the service's login that a screen last asked for (started by the user), as Android runs a started service. */
    private void runServiceLogin() {
        List<Intent> started = shadowOf(app).getAllStartedServices();
        Intent login = null;
        // The loop keeps the last intent marked startByUser, so a later start replaces an earlier
        // one.
        for (Intent intent : started) {
            if (intent.getBooleanExtra("startByUser", false)) login = intent;
        }
        assertTrue(login != null && QUpService.class.getName().equals(login.getComponent().getClassName()));
        // Register requests are counted first, so the wait detects a new login even when earlier
        // ones were already received.
        int logins = store.received("register").size();
        // Cleared so the next call sees only services started after this run.
        shadowOf(app).clearStartedServices();
        // create runs onCreate and startCommand runs onStartCommand with flags 0 and start id 1,
        // as Android would for a started service.
        Robolectric.buildService(QUpService.class, login).create().startCommand(0, 1);
        waitUntil("the service's login", () -> store.received("register").size() > logins);
    }

    private LocalStore localStore() {
        // The service is built but not created; inject fills its fields, and getDbSource then
        // hands out the app's LocalStore. A new one is built on every call.
        NotificationService reader = Robolectric.buildService(NotificationService.class).get();
        Injector.inject(reader);
        return reader.getDbSource();
    }
}
