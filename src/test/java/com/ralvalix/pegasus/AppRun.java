/*
 * Sets up and drives one app run under Robolectric for the UI tests. start() clears the
 * process-wide location singletons and any running SIP client, starts the backend, points the app
 * at it through a system property, grants location with a fixed GPS fix and creates the manifest's
 * content providers; stop() undoes this after each test. signIn and signInAsNewOrKnownPhone walk
 * the real fleet, phone and SMS screens against the backend's store. The static helpers (open,
 * click, view, waitUntil, nextStarted) drive the main looper by hand, because the app's network
 * replies arrive on other threads and only take effect on screen once the looper is idled.
 */
package com.ralvalix.pegasus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.ui.fleet.FleetActivity;
import com.ralvalix.pegasus.ui.launch.LauncherActivity;
import com.ralvalix.pegasus.ui.sign.SignInActivity;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendStandIn;
import unnamed.LocationHelper;
import unnamed.UserLocationProvider;
import unnamed.VoiceIPService;
import com.ralvalix.pegasus.data.source.QUpVoipImpl;
import kotlin.Unit;
import kotlinx.coroutines.Job;

/** Test helper: the backend stand-in the app is pointed at, a device location, and waiting for the app's background work. */
public final class AppRun {

    /**
     * Fixed ids that the store is seeded with and that the sign-in screens type, so tests can look
     * up the same fleet, customer and phone in the store afterwards.
     */
    public static final String FLEET = "asheville";
    public static final String USER = "user1";
    public static final String PHONE = "8285550100";

    /**
     * Owned by this run: started in start() and stopped in stop(); tests reach the store through
     * it.
     */
    public final BackendStandIn backend;

    private AppRun(BackendStandIn backend) {
        this.backend = backend;
    }

    /**
     * Starts the backend stand-in, points the app's first server URL at it, grants location and sets a GPS fix. The
     * app's location sources are process-wide singletons that keep the Application and the last fix they saw; a new
     * process starts without them, but Robolectric keeps one process for all tests, so they are dropped here, and so is
     * the SIP client an earlier test's VoIP service left running.
     */
    public static AppRun start() throws Exception {
        forget(LocationHelper.class, "instance");
        forget(UserLocationProvider.class, "instance");
        VoiceIPService.stop();
        BackendStandIn backend = new BackendStandIn().start();
        // The app reads its first server URL from this property, and stop() clears it so a later
        // test does not inherit this run's address.
        System.setProperty("app.server.url", backend.url());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.5951);
        here.setLongitude(-82.5515);
        // Set as the last known GPS fix, so the app's location lookups get a position at once
        // instead of waiting for updates.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // every device has an ANDROID_ID; Robolectric's settings start empty
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        startProviders(app);
        return new AppRun(backend);
    }

    /**
     * Sets a static field to null by reflection (the null receiver only works for static fields);
     * if the field is not found under exactly this name, getDeclaredField throws and start()
     * fails.
     */
    private static void forget(Class<?> singleton, String field) throws Exception {
        Field instance = singleton.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Creates the manifest's content providers, as Android does when the app's process starts (Robolectric does not). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void startProviders(Application app) throws Exception {
        // GET_PROVIDERS is needed for providers to be filled in; when the manifest declares none
        // the array is null and nothing is created.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        if (info.providers == null) return;
        for (ProviderInfo provider : info.providers) {
            // The raw Class cast lets buildContentProvider take a class loaded by name, and
            // create(provider) hands over the manifest's ProviderInfo for that entry.
            Robolectric.buildContentProvider((Class) Class.forName(provider.name)).create(provider);
        }
    }

    /**
     * Signs in through the app as a returning customer would on a fresh install: the fleet screen (the stand-in's
     * fleet), then the phone and the SMS code the stand-in sends. The stand-in then holds fleet {@link #FLEET} and
     * the customer {@link #USER} with a completed profile; the app's next start (the launcher) gets the fleet's servers.
     * Returns the screen the launcher opens (Home).
     */
    public Intent signIn() throws Exception {
        // The user is seeded before the screens run, so the SMS step finds a known phone; the
        // added names, email, gender and editedProfile true give the profile the completed state.
        JSONObject user = backend.store().addUser(USER, FLEET, "US", PHONE);
        user.put("firstName", "Ada").put("lastName", "Lovelace").put("email", "ada@example.com").put("editedProfile", true);
        user.getJSONObject("profile").put("gender", 1);
        signInAsNewOrKnownPhone();
        // the app's next start: the launcher signs in again, and the server hands it the fleet's servers first
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        // Waits until the launcher has signed in and started its next screen, then tears the
        // launcher down so it is not left resumed while the caller opens Home.
        Intent home = nextStarted(launcher.get());
        launcher.pause().stop().destroy();
        return home;
    }

    /** The same steps for a phone the stand-in may not know yet (a new customer). */
    public Intent signInAsNewOrKnownPhone() throws Exception {
        // The fleet is added only when absent, so a test that seeded it earlier with its own flags
        // (tipActive, delivery) keeps them.
        if (backend.store().fleet(FLEET) == null) backend.store().addFleet(FLEET, "Asheville Taxi");

        Activity fleetScreen = open(new Intent(RuntimeEnvironment.getApplication(), FleetActivity.class));
        TextView selectFleet = view(fleetScreen, R.id.tvSelectFleet);
        View codeField = view(fleetScreen, R.id.edtFleetCode);
        // Select fleet is only tapped once the code field has hidden; that is the sign the fleet
        // list is ready.
        waitUntil("the fleet list", () -> codeField.getVisibility() != View.VISIBLE);
        click(selectFleet);
        // The rows live in the dialog that the tap opened, found as the latest shown dialog; they
        // fill in from the backend, and the first row is picked.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rvGroups);
        waitUntil("the fleet rows", () -> list.getChildCount() > 0);
        click(list.getChildAt(0));
        click(view(fleetScreen, R.id.btnContinueFleet));

        // The fleet screen's next intent, extras included, starts SignInActivity; the idle after
        // setup() lets posted work finish before the phone button is tapped.
        ActivityController<SignInActivity> signInRun = Robolectric.buildActivity(SignInActivity.class, nextStarted(fleetScreen)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Activity signIn = signInRun.get();
        click(view(signIn, R.id.btnPhoneSignIn));
        AppRun.<EditText>view(signIn, R.id.edtPhoneNumber).setText(PHONE);
        click(view(signIn, R.id.btnNext));
        waitUntil("the SMS code step", () -> view(signIn, R.id.llVerifyCode).getVisibility() == View.VISIBLE);
        // The code is read from the store only after the SMS step shows, because the Next tap is
        // what made the store record it for PHONE.
        AppRun.<EditText>view(signIn, R.id.edtSMSCode).setText(backend.store().verifyCode(PHONE));
        click(view(signIn, R.id.btnVerify));
        Intent next = nextStarted(signIn);
        // Android destroys the finished sign-in screen, and its fragment leaves the app's bus (Robolectric keeps it alive)
        signInRun.pause().stop().destroy();
        return next;
    }

    public void stop() throws Exception {
        // Order: the VoIP waits end first, then the backend, then the URL property that start()
        // set is cleared.
        endVoipWaits();
        backend.stop();
        System.clearProperty("app.server.url");
    }

    /**
     * Ends the VoIP waits this test's app left, as its process's end would (a new process has none): QUpVoipImpl's call
     * waiting for the account (serviceJob), and its waits for a SIP client, which poll every 100 ms and are let through
     * on a throwaway one. Left waiting, they would set or drop an account on a later test's client and place its calls.
     */
    private static void endVoipWaits() throws InterruptedException {
        Job call = QUpVoipImpl.Companion.getServiceJob();
        // A null job means no call is waiting for the account; cancel(null) uses the default
        // cancellation cause.
        if (call != null) call.cancel(null);
        for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            // Only a started QUpVoipImpl service leaves SIP-client waits, and one match is enough,
            // so the loop returns after handling the first.
            if (!QUpVoipImpl.class.getName().equals(started.getComponent().getClassName())) continue;
            VoiceIPService.stop();
            // A throwaway client with no-op callbacks lets the waits through; at 100 ms per poll,
            // 500 ms gives each about five polls to see it before it is stopped.
            new VoiceIPService(RuntimeEnvironment.getApplication(), "", (state, c) -> Unit.INSTANCE, line -> Unit.INSTANCE, null);
            Thread.sleep(500);
            VoiceIPService.stop();
            return;
        }
    }

    /** Runs the main looper until the condition holds (the app's network and socket work runs on other threads). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // A 15 s wall-clock deadline. The condition is checked after each idle and before the
        // time, so a condition that comes true at the last moment still passes; fail() throws,
        // which ends the loop.
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                // The 20 ms sleep gives the other threads time to post results for the next idle;
                // an interrupt becomes a test failure instead of being swallowed.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next screen the activity starts and returns its intent (the system's permission dialog aside). */
    public static Intent nextStarted(Activity activity) {
        // A one-element array lets the lambda hand back the intent it polled.
        // getNextStartedActivity removes the intent it returns, so a permission request seen here
        // is used up and the next poll looks at the screen started after it.
        Intent[] next = new Intent[1];
        waitUntil("a screen started by " + activity.getClass().getSimpleName(), () -> {
            next[0] = shadowOf(activity).getNextStartedActivity();
            return next[0] != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next[0].getAction());
        });
        return next[0];
    }

    /** Opens the screen an intent names, as Android would, and runs it to resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // Only explicit intents can be opened; the component's class is loaded by name and built
        // with this intent, so the activity receives its extras.
        assertNotNull(intent.getComponent());
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() runs the activity through create, start, resume and visible; the idle then runs
        // whatever the screen posted on the way.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps the view as a user would: the app's click listeners drop taps within 300 ms of the last one, so time moves on first. */
    public static void click(View view) {
        // Moving the clock 400 ms first puts every tap at least 400 ms after the previous one,
        // clear of the 300 ms guard; the idle afterwards runs what the listener posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a PNG of all the app's windows (dialogs and sheets included) to target/NAME.png and returns it. Needs
     * native graphics (@GraphicsMode(NATIVE)); a phone-sized screen is @Config(qualifiers = "w411dp-h914dp-xxhdpi").
     */
    public static File picture(String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap screen = InstrumentationRegistry.getInstrumentation().getUiAutomation().takeScreenshot();
        // The path is relative to the working directory, so target must exist there; PNG is
        // lossless, so the quality of 100 has no effect.
        File png = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /**
     * Fails with the id's resource entry name when the view is missing; the generic return is cast
     * to whatever type the caller assigns, so a wrong type fails with ClassCastException at the
     * caller.
     */
    public static <V extends View> V view(Activity activity, int id) {
        V view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        return view;
    }
}
