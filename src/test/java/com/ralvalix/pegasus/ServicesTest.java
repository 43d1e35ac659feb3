/*
 * Tests the background handling of a signed-in customer: socket pushes from the backend, Firebase
 * data messages handled by NotificationService, device location sharing in QUpService, and VoIP
 * calls through QUpVoipImpl and CallActivity. Each test starts AppRun, seeds one confirmed
 * booking, signs in, and waits until that booking is in the local store, so later pushes find a
 * booking to update. Outcomes are checked in three places: the local store, read through a freshly
 * injected NotificationService; notifications posted to the shadow NotificationManager; and the
 * messages the backend store recorded per event name. Robolectric records started services without
 * running them, so the tests build each service by hand from the intent the app started.
 */
package com.ralvalix.pegasus;

import static com.ralvalix.pegasus.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.data.source.NotificationService;
import com.ralvalix.pegasus.data.source.QUpService;
import com.ralvalix.pegasus.data.source.QUpVoipImpl;
import com.ralvalix.pegasus.ui.fleet.FleetActivity;
import com.ralvalix.pegasus.ui.home.HomeActivity;
import com.ralvalix.pegasus.ui.launch.LauncherActivity;
import com.ralvalix.pegasus.ui.voip.CallActivity;

import org.json.JSONObject;
import org.linphone.core.Call;
import org.linphone.core.Factory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import backend.Store;
import unnamed.Injector;
import unnamed.LocalStore;
import unnamed.VoiceIPService;

/** Background work of a signed-in customer with a booking: socket pushes, Firebase data messages and sharing the device's location. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * Booking id shared by the seeded booking and every push and message, so the handlers find a
     * stored booking to change.
     */
    private static final String BOOK = "B100";

    private AppRun run;
    private Store store;
    private Intent home;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signInWithABooking() throws Exception {
        run = AppRun.start();
        store = run.backend.store();
        // Pickup geo is [lng, lat].
        store.addBooking(AppRun.USER, new JSONObject().put("bookId", BOOK).put("status", "confirmed")
                .put("pickup", new JSONObject().put("address", "1 Main St").put("geo", new org.json.JSONArray("[-82.55,35.59]"))));
        // signIn returns the intent for Home, which is kept for the tests that open Home later.
        home = run.signIn();
        // Waiting for the booking keeps later pushes from arriving before the initial sync has
        // stored it.
        waitUntil("the booking stored", () -> localStore().getBook(BOOK) != null);
    }

    @After
    public void stopBackend() throws Exception {
        run.stop();
    }

    @Test
    public void socketPushesOfStatusAndChatReachTheBookingAndAreAcked() throws Exception {
        // The push's "id" is the value the app acks back; the status check below expects 6 after
        // an arrive push.
        run.backend.push(AppRun.USER, "arrive", new JSONObject().put("id", "n1").put("bookId", BOOK));
        waitUntil("arrived", () -> localStore().getBook(BOOK).getStatus() == 6);
        waitUntil("the arrival notification", () -> notified(app.getString(R.string.driver_arrived)));

        // This push's payload is the bare booking id with no "id", so it does not appear among the
        // acks checked below.
        run.backend.push(AppRun.USER, "pickup", BOOK);
        waitUntil("picked up", () -> localStore().getBook(BOOK).getStatus() == 2);

        run.backend.push(AppRun.USER, "chat", new JSONObject().put("id", "n2").put("bookId", BOOK).put("body", "At the gate"));
        waitUntil("the chat stored", () -> localStore().getChatMessages(BOOK) != null && !localStore().getChatMessages(BOOK).isEmpty());
        // Waits for the count first so the list comparison is not made on a partial list; the acks
        // are expected in push order.
        waitUntil("both pushes acked", () -> store.received("ack").size() == 2);
        assertEquals(List.of("n1", "n2"), store.received("ack"));
    }

    /** The server's kick-out push signs the customer out: the next start of the app opens the fleet screen, not Home. */
    @Test
    public void aKickOutPushSignsTheCustomerOut() throws Exception {
        run.backend.push(AppRun.USER, "doAnything", new JSONObject().put("action", "kickOut").put("code", "blocked")
                .put("msg", "This account is blocked"));
        // the socket is closed after the local store, so the store is not read while it closes
        waitUntil("the socket closed and the fleet unselected", () -> store.socketsOf(AppRun.USER).isEmpty() && !localStore().isFleetSelected());
        // A freshly launched LauncherActivity shows the sign-out persisted: it routes to
        // FleetActivity.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(FleetActivity.class.getName(), AppRun.nextStarted(launcher).getComponent().getClassName());
    }

    @Test
    public void firebaseDataMessagesProduceTheirNotificationsAndUnknownOnesAreIgnored() throws Exception {
        // Created only; each message is delivered by calling onMessageReceived directly.
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();

        service.onMessageReceived(message("arrive", new JSONObject().put("bookId", BOOK)));
        // The handler takes effect before onMessageReceived returns here, so these checks need no
        // waitUntil.
        assertEquals(6, localStore().getBook(BOOK).getStatus());
        assertTrue(notified(app.getString(R.string.driver_arrived)));

        service.onMessageReceived(message("driverTopUpForPaxByWallet", new JSONObject().put("currencyISO", "USD").put("changedAmount", 12.5)));
        // Two notifications: the arrival and the top-up.
        assertEquals(2, notifications().size());
        // A changedAmount of 12.5 with currency "USD" is expected as "$12.50" in the notification
        // text.
        assertTrue(notified(app.getString(R.string.driver_topup_for_pass_success, "$12.50")));
        // tapping the top-up notification brings the running Home to its payment tab
        ActivityController<HomeActivity> running = Robolectric.buildActivity(HomeActivity.class, home).setup();
        // The top-up notification's saved content intent is delivered to the running Home as a new
        // intent, which switches it to tab index 2.
        running.newIntent(shadowOf(notification(app.getString(R.string.driver_topup_for_pass_success, "$12.50")).contentIntent).getSavedIntent());
        assertEquals(2, running.get().getCurrentTab());

        // An unknown action posts nothing, so the count stays at 2.
        service.onMessageReceived(message("noSuchAction", new JSONObject().put("bookId", BOOK)));
        assertEquals(2, notifications().size());
    }

    @Test
    public void aRefreshedFirebaseTokenIsStoredWithTheProfile() {
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        // The new token ends up in the stored user info.
        service.onNewToken("fcm-token-2");
        assertEquals("fcm-token-2", localStore().getUserInfo().getDeviceToken());
    }

    /** Home starts the background service as started by the user: the service signs in again over the socket. */
    @Test
    public void theServiceStartedFromHomeSignsInAgain() throws Exception {
        AppRun.open(home);
        Intent started = null;
        // Takes the started-service intent marked with startByUser; if several are marked, the
        // last one wins.
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getBooleanExtra("startByUser", false)) started = intent;
        }
        assertEquals(QUpService.class.getName(), started.getComponent().getClassName());
        // Counts the register messages before the start, so the wait sees a new sign-in whatever
        // sign-ins happened earlier.
        int signIns = store.received("register").size();
        Robolectric.buildService(QUpService.class, started).create().startCommand(0, 1);
        waitUntil("the sign-in sent again", () -> store.received("register").size() > signIns);
    }

    /** Once the driver has arrived, the service shares each fix of the device with the server for that booking (f4), after the device's own position (f5). */
    @Test
    public void theServiceSharesTheDevicesLocationForAnArrivedBooking() throws Exception {
        run.backend.push(AppRun.USER, "arrive", new JSONObject().put("id", "n1").put("bookId", BOOK));
        waitUntil("arrived", () -> localStore().getBook(BOOK).getStatus() == 6);
        // the service as the socket's sign-in started it
        waitUntil("the service started", () -> startedService(QUpService.class) != null);
        // Builds the service from the intent the socket sign-in started; startCommand passes flags
        // 0 and start id 1.
        Robolectric.buildService(QUpService.class, startedService(QUpService.class)).create().startCommand(0, 1);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.6012);
        fix.setLongitude(-82.5540);
        fix.setTime(System.currentTimeMillis());
        // The simulated GPS fix goes to the listeners the service registered with the shadow
        // LocationManager.
        shadowOf(locations).simulateLocation(fix);

        waitUntil("the shared locations", () -> !store.received("f4").isEmpty() && !store.received("f5").isEmpty());
        JSONObject shared = (JSONObject) store.received("f4").get(0);
        assertEquals(BOOK, shared.getString("bookId"));
        // Geo is shared as [lng, lat], and -82.5540 is serialised as -82.554.
        assertEquals("[-82.554,35.6012]", shared.getJSONArray("geo").toString());
        assertEquals("[-82.554,35.6012]", ((JSONObject) store.received("f5").get(0)).getJSONArray("geo").toString());
    }

    /**
     * A driver's call arrives as a data message: the VoIP service is started, the call screen opens and a call
     * notification shows. Once the call reaches the SIP core, the screen answers it and then ends it.
     */
    @Test
    public void anIncomingCallStartsVoipAndShowsTheCall() throws Exception {
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        service.onMessageReceived(message("incomingCall", new JSONObject().put("timestamp", String.valueOf(System.currentTimeMillis()))
                .put("name", "Dan").put("callId", "sip:dan")));
        // The message handler starts the call screen itself; its intent is taken here and opened
        // only after the call exists on the core.
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(Call.State.IncomingReceived, call.getSerializableExtra("callState"));
        assertEquals("Dan", call.getStringExtra("callName"));
        assertTrue(notified(app.getString(R.string.voip_is_calling, "Dan")));

        waitUntil("the VoIP service started", () -> startedService(QUpVoipImpl.class) != null);
        // Creating the service sets the static VoiceIPService instance that the next line checks.
        ServiceController<QUpVoipImpl> voipService = Robolectric.buildService(QUpVoipImpl.class, startedService(QUpVoipImpl.class)).create();
        assertNotNull(VoiceIPService.getInstance());
        // Creates the incoming call on the service's core before the screen opens, so Answer finds
        // a call to accept.
        Call ringing = Factory.receiveCall(VoiceIPService.getCore(), "sip:dan");
        Activity screen = AppRun.open(call);
        View answer = button(screen, R.string.call_answer);
        // Before answering, Decline is shown and End is hidden.
        assertEquals(View.VISIBLE, button(screen, R.string.call_decline).getVisibility());
        assertEquals(View.GONE, button(screen, R.string.call_end).getVisibility());
        AppRun.click(answer);
        assertEquals(Call.State.Connected, ringing.getState());
        // After answering, the answer button is hidden.
        assertEquals(View.GONE, answer.getVisibility());
        AppRun.click(button(screen, R.string.call_end));
        assertEquals(Call.State.End, ringing.getState());
        // Ending the call leaves the core with no calls and finishes the screen.
        assertEquals(0, VoiceIPService.getCore().getCalls().length);
        assertTrue(screen.isFinishing());
        // Destroying the service clears the static instance.
        voipService.destroy();
        assertNull(VoiceIPService.getInstance());
    }


    /** A data message as Firebase hands it to the service: the payload under "data", the event under "action". */
    private static RemoteMessage message(String action, JSONObject data) {
        // Both data values are strings, so the payload is sent as JSON text.
        return new RemoteMessage.Builder("app@fcm").addData("data", data.toString()).addData("action", action).build();
    }

    /** The screen's button that reads the text, shown or not. */
    static View button(Activity screen, int text) {
        // Matches by text instead of id, and also finds buttons that are GONE, which the
        // visibility checks need.
        View found = find(screen.getWindow().getDecorView(), screen.getString(text));
        assertNotNull(screen.getString(text), found);
        return found;
    }

    /**
     * Depth-first search that returns the first Button whose text matches exactly; a non-matching
     * view that is not a group ends its branch.
     */
    private static View find(View view, String text) {
        if (view instanceof android.widget.Button button && text.contentEquals(button.getText())) return view;
        if (!(view instanceof android.view.ViewGroup group)) return null;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = find(group.getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private LocalStore localStore() {
        // Built but never created; Injector.inject fills in its dependencies so getDbSource gives
        // the store the app uses, with a new reader on each call.
        NotificationService reader = Robolectric.buildService(NotificationService.class).get();
        Injector.inject(reader);
        return reader.getDbSource();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Returns the first started-service intent for the class, or null; callers poll it with
     * waitUntil.
     */
    private Intent startedService(Class<?> type) {
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent().getClassName().equals(type.getName())) return intent;
        }
        return null;
    }

    private boolean notified(String text) {
        return notification(text) != null;
    }

    private Notification notification(String text) {
        for (Notification notification : notifications()) {
            // String.valueOf turns a missing text into "null" instead of throwing, so a
            // notification with no text is simply skipped.
            if (text.equals(String.valueOf(notification.extras.get(Notification.EXTRA_TEXT)))) return notification;
        }
        return null;
    }
}
