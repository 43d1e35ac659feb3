/*
 * Drives the app through a local backend to check bookings in progress on their detail and trip
 * screens: editing notes and destinations, cancel fees, parcels, driver tracking, sharing,
 * dispatch retries, SOS, chat pictures, drop-off and VoIP calls. Each test seeds a fleet and a
 * booking into the backend's Store, signs in, and reaches the detail screen from Home's activity
 * tab. It then taps views on the booking's sheet and checks two things: the intents the screen
 * starts, and the requests the Store recorded. The shared `ride` object is the seeded booking
 * itself, so a test can change it before opening the screen. The backend's later writes to that
 * object are what the assertions read.
 */
package com.ralvalix.pegasus;

import static backend.BackendStandIn.json;
import static com.ralvalix.pegasus.AppRun.click;
import static com.ralvalix.pegasus.AppRun.nextStarted;
import static com.ralvalix.pegasus.AppRun.open;
import static com.ralvalix.pegasus.AppRun.view;
import static com.ralvalix.pegasus.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.data.source.QUpService;
import com.ralvalix.pegasus.data.source.QUpVoipImpl;
import com.ralvalix.pegasus.ui.book.cancel.CancelActivity;
import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity;
import com.ralvalix.pegasus.ui.book.update.BookUpdateActivity;
import com.ralvalix.pegasus.ui.location.LocationActivity;
import com.ralvalix.pegasus.ui.messages.MessagesActivity;
import com.ralvalix.pegasus.ui.note.NoteActivity;
import com.ralvalix.pegasus.ui.package_info_detail.PackageInfoDetailActivity;
import com.ralvalix.pegasus.ui.payment_completed.PaymentCompletedActivity;
import com.ralvalix.pegasus.ui.voip.CallActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.linphone.core.AuthInfo;
import org.linphone.core.Call;


import backend.Store;
import com.huawei.hms.maps.HuaweiMap;
import unnamed.BookingFragment;
import unnamed.HuaweiMapFragment;
import unnamed.MyBookDetailViewModel;
import unnamed.VoiceIPService;
import unnamed.BookUpdateFragment;
import unnamed.BookingLocation;
import unnamed.RateFragment2;

/** Bookings in progress (a ride, a parcel) on their detail screen, the trip map with the booking's sheet: note, destination, cancel fee, update, parcel, driver tracking, fleet info, share link, retry dispatch, SOS (text and position), trip sharing. */
@RunWith(RobolectricTestRunner.class)
public class TripTrackingTest {

    /**
     * One app run and backend per test, started before the test and stopped after it.
     */
    private AppRun run;
    private Store store;
    /**
     * The booking that seedRide returned from addBooking. Tests change it before openDetail to
     * vary the ride, and read it afterwards to see what the backend wrote into it.
     */
    private JSONObject ride;

    @Before
    public void startBackend() throws Exception {
        // A fresh run per test, so Store contents and recorded requests never carry over between
        // tests.
        run = AppRun.start();
        store = run.backend.store();
    }

    @After
    public void stopBackend() throws Exception {
        // Stops the run even after a failed test, so the next test's start finds nothing left
        // running.
        run.stop();
    }

    /** Signs in with a ride a driver accepted (and is driving to the pickup) and opens it. */
    private Activity openRide() throws Exception {
        seedRide();
        return openDetail();
    }

    private void seedRide() throws Exception {
        // The fee of 5.0 set here is what the cancel test later finds on screen as "5.00".
        store.addFleet(AppRun.FLEET, "Asheville Taxi").put("farePerKm", 2.0).put("cancelFee", 5.0);
        // Pickup and destination geo arrays are longitude first, while drvInfo.location is
        // latitude first. The map test checks the driver's marker at latitude 35.5990 and
        // longitude -82.5560, which bears out the latter order.
        ride = store.addBooking(AppRun.USER, json("bookId", "R100", "fleetId", AppRun.FLEET, "psgFleetId", AppRun.FLEET,
                "status", "booked", "pickUpTime", "Now", "time", json("pickUpTime", "2026-12-15T10:00:00.000Z"), "currencyISO", "USD",
                "request", json("pickup", json("address", "1 Pack Square, Asheville", "geo", new JSONArray().put(-82.5515).put(35.5951)),
                        "destination", json("address", "Biltmore Estate", "geo", new JSONArray().put(-82.5524).put(35.5405))),
                "drvInfo", json("userId", "drv1", "phone", "8285550199", "firstName", "Sam", "plateNumber", "NC-123",
                        "location", new JSONArray().put(35.5990).put(-82.5560))));
    }

    /** Signs in with a parcel a driver accepted (one recipient) and opens it. */
    private Activity openParcel() throws Exception {
        store.addFleet(AppRun.FLEET, "Asheville Taxi");
        // Only the status varies between parcel tests; the fleet has to exist before the booking
        // is added.
        return openParcel("booked");
    }

    private Activity openParcel(Object status) throws Exception {
        // The token "tk200" is what the share test appends to the fleet's trackUrl. The single
        // recipient is the row the parcel test taps.
        store.addBooking(AppRun.USER, json("bookId", "P200", "fleetId", AppRun.FLEET, "psgFleetId", AppRun.FLEET,
                "status", status, "pickUpTime", "Now", "time", json("pickUpTime", "2026-12-15T10:00:00.000Z"), "currencyISO", "USD",
                "token", "tk200", "delivery", true, "request", json("pickup", json("address", "1 Pack Square, Asheville")),
                "deliveryInfo", json("pickup", json("name", "Ada", "address", json("address", "1 Pack Square, Asheville",
                                "geo", new JSONArray().put(-82.5515).put(35.5951))),
                        "recipients", new JSONArray().put(json("name", "Bea", "phone", "8285550111",
                                "address", json("address", "2 Biltmore Ave", "geo", new JSONArray().put(-82.5535).put(35.5880))))),
                "drvInfo", json("userId", "drv2", "phone", "8285550198", "firstName", "Lee", "plateNumber", "NC-456")));
        return openDetail();
    }

    /** Taps the booking's row on Home's activity tab. */
    private Activity openDetail() throws Exception {
        return openDetail(run.signIn());
    }

    /**
     * Takes the intent that sign-in returned, so a test can sign in another way (see the VoIP
     * test) and still reach the same detail screen.
     */
    private Activity openDetail(Intent afterSignIn) throws Exception {
        Activity home = open(afterSignIn);
        // Switches Home to its activity tab, where the bookings list lives.
        AppRun.<BottomNavigationView>view(home, R.id.navigation).setSelectedItemId(R.id.navigation_activity);
        RecyclerView list = view(home, R.id.rcvBookings);
        // Polls until the adapter is set and at least one row is laid out; tapping any earlier
        // would hit a missing child.
        waitUntil("the booking row", () -> list.getAdapter() != null && list.getChildCount() > 0);
        // Each test seeds a single booking, so the last row shown is the seeded one.
        click(list.getChildAt(list.getChildCount() - 1));
        Intent next = nextStarted(home);
        // The first started intent must be the detail screen; it is kept as the intent that gets
        // opened.
        assertEquals(MyBookDetailActivity.class.getName(), next.getComponent().getClassName());
        while (shadowOf(home).getNextStartedActivity() != null) ; // Home reopening an active trip at sign-in, or the row's own
        return open(next);
    }

    /** A view of the booking's sheet on the trip screen (the map part has views of the same ids). */
    static <V extends View> V sheetView(Activity detail, int id) {
        // The trip fragment sits in contentFrame. Its sheet is a child fragment, found through the
        // child fragment manager rather than the activity's.
        Fragment trip = ((AppCompatActivity) detail).getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        Fragment sheet = trip.getChildFragmentManager().findFragmentById(R.id.bottom_sheet);
        // Searching from the sheet's own view keeps the map part's views with the same ids out of
        // reach. requireView throws if the sheet has no view yet, which is why the VoIP test polls
        // for the call button first.
        return sheet.requireView().findViewById(id);
    }

    @Test
    public void aNoteToTheDriverIsKeptOnTheBooking() throws Exception {
        Activity detail = openRide();
        click(sheetView(detail, R.id.tvNote));
        // Tapping the note opens a dialog whose text field carries the id edtPromoCode and whose
        // confirm button is btnApply.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtPromoCode)).setText("Gate code 1234");
        click(dialog.findViewById(R.id.btnApply));
        // received(name) lists the requests of that name the Store got. A non-empty list means the
        // app sent the note.
        waitUntil("the note", () -> !store.received("editNoteBooking").isEmpty());
        // Reads the note through `ride`, which only works because the backend wrote it into the
        // same booking object that seedRide kept.
        assertEquals("Gate code 1234", ride.getJSONObject("request").optString("note"));
        // The sheet refreshes after the request, so the displayed text is polled rather than read
        // once.
        waitUntil("the note shown", () -> TripTrackingTest.<TextView>sheetView(detail, R.id.tvNote).getText().toString().equals("Gate code 1234"));
    }

    @Test
    public void aNewDestinationIsPricedConfirmedAndKept() throws Exception {
        Activity detail = openRide();
        click(sheetView(detail, R.id.tvDestination));
        Intent picker = nextStarted(detail);
        assertEquals(LocationActivity.class.getName(), picker.getComponent().getClassName());
        // A location shaped like the booking's own JSON (address plus a longitude-first geo),
        // turned into the class the picker hands back.
        BookingLocation airport = new Gson().fromJson(
                "{\"address\":\"Asheville Regional Airport\",\"geo\":[-82.5418,35.4362]}", BookingLocation.class);
        // Stands in for LocationActivity returning RESULT_OK with the new destination under the
        // extra "destination".
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("destination", airport));

        // the share prompt of a booked ride is a dialog too: wait for the one with the fare
        waitUntil("the fare to confirm", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_mess) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_mess)).getText().toString().contains("$"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // btnYes accepts the priced change; only then does updateDestinationPsg reach the Store.
        click(confirm.findViewById(R.id.btnYes));

        waitUntil("the new destination", () -> !store.received("updateDestinationPsg").isEmpty());
        assertEquals("Asheville Regional Airport", ride.getJSONObject("request").getJSONObject("destination").optString("address"));
        waitUntil("the destination shown", () -> TripTrackingTest.<TextView>sheetView(detail, R.id.tvDestination).getText().toString().contains("Airport"));
    }

    @Test
    public void cancellingAnAcceptedRideShowsTheFeeFirst() throws Exception {
        Activity detail = openRide();
        click(sheetView(detail, R.id.btn_cancel));
        // the share prompt of a booked ride is a dialog too: wait for the one with the fee
        waitUntil("the cancel fee", () -> !store.received("getCancelAmount").isEmpty() && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_mess) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_mess)).getText().toString().contains("5.00"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // In this fee dialog, btnNo is the button that carries on to the cancel screen.
        click(confirm.findViewById(R.id.btnNo));
        Intent cancel = nextStarted(detail);
        assertEquals(CancelActivity.class.getName(), cancel.getComponent().getClassName());
        // The cancel screen gets the booking id as the string extra "bookId".
        assertEquals("R100", cancel.getStringExtra("bookId"));
    }

    @Test
    public void aParcelOfAnOpenDeliveryShowsItsDetail() throws Exception {
        Activity detail = openParcel();
        // llPersonalInfo holds one row per point of the delivery. Waiting for more than one child
        // means the recipient's row has been added after the first.
        LinearLayout points = sheetView(detail, R.id.llPersonalInfo);
        waitUntil("the recipient row", () -> points.getChildCount() > 1);
        // The last row is the only recipient's, and its tvPackageInfo opens the parcel detail.
        click(points.getChildAt(points.getChildCount() - 1).findViewById(R.id.tvPackageInfo));
        Intent next = nextStarted(detail);
        assertEquals(PackageInfoDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity parcel = open(next);
        RateFragment2 shown = (RateFragment2) ((AppCompatActivity) parcel).getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // The parcel screen's fragment holds the booking as `book` and the chosen recipient as
        // `position`, an index into deliveryInfo.recipients.
        assertEquals("P200", shown.book.getBookId());
        assertEquals("Bea", shown.book.getDeliveryInfo().recipients.get(shown.position).name);
    }

    @Test
    public void theItemsToGetOfAHelperRideOpenAsItsInstructions() throws Exception {
        seedRide();
        // A ride flagged superHelper, with instructions content, makes tvNote open NoteActivity
        // read-only instead of the note dialog.
        ride.put("superHelper", true).getJSONObject("request").put("instructions", json("content", "Milk and bread"));
        Activity detail = openDetail();
        click(sheetView(detail, R.id.tvNote));
        Intent next = nextStarted(detail);
        assertEquals(NoteActivity.class.getName(), next.getComponent().getClassName());
        // The "view" action is the mode in which the note screen only shows the instructions.
        assertEquals("view", next.getStringExtra("action"));
        Activity note = open(next);
        assertEquals("Milk and bread", AppRun.<EditText>view(note, R.id.edtInstructions).getText().toString());
    }

    @Test
    public void theUpdateOfARideOpensFromItsServices() throws Exception {
        seedRide();
        // An enabled, active service on the request is what the tvAddServices entry opens the
        // update screen for.
        ride.getJSONObject("request").put("services", new JSONArray().put(json("serviceId", "s1", "serviceName", "Child seat",
                "enable", true, "active", true, "fee", 2.0)));
        Activity detail = openDetail();
        click(sheetView(detail, R.id.tvAddServices));
        Intent next = nextStarted(detail);
        assertEquals(BookUpdateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("R100", next.getStringExtra("bookId"));
        // The update screen gets type 1 for this entry; 0 would mean the extra was missing.
        assertEquals(1, next.getIntExtra("type", 0));
        Activity update = open(next);
        assertTrue(((AppCompatActivity) update).getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof BookUpdateFragment);
    }

    @Test
    public void theDriverComingToThePickupIsFollowedOnTheMap() throws Exception {
        seedRide();
        ride.put("status", "booked");
        Activity detail = openDetail();
        // getTrackingDrv is the request for the driver's current position; the marker below can
        // only appear after it.
        waitUntil("the driver's position", () -> !store.received("getTrackingDrv").isEmpty());
        // The first subscription names the driver seeded as drvInfo.userId.
        assertEquals("drv1", ((JSONObject) store.received("subscribe").get(0)).optString("userId"));
        HuaweiMap map = ((HuaweiMapFragment) trip(detail).getChildFragmentManager().findFragmentById(R.id.map)).map;
        // Polls the map's markers for one within 1e-6 degrees of drvInfo.location. Longitude is
        // checked by adding 82.5560 because the seeded value is negative.
        waitUntil("the driver on the map", () -> map.getMarkers().stream().anyMatch(marker ->
                Math.abs(marker.getPosition().latitude - 35.5990) < 1e-6 && Math.abs(marker.getPosition().longitude + 82.5560) < 1e-6));
    }

    @Test
    public void aFleetThatLocksTheDestinationKeepsItFromEditing() throws Exception {
        seedRide();
        // Turning off editDestination on the fleet is what should leave tvDestination inert.
        store.fleet(AppRun.FLEET).put("editDestination", false);
        Activity detail = openDetail();
        MyBookDetailViewModel model = ((BookingFragment) trip(detail)).getViewModel();
        // Waits until fleet info has loaded, so the empty result below comes from the setting and
        // not from tapping too early.
        waitUntil("the fleet's settings", () -> model.getFleetInfo().getValue() != null);
        click(sheetView(detail, R.id.tvDestination));
        // A tap that opened the location picker would have queued an intent here.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void theTrackingLinkOfADeliveryIsShared() throws Exception {
        store.addFleet(AppRun.FLEET, "Asheville Taxi").put("trackUrl", "https://track.ashevilletaxi.test/t/");
        Activity detail = openParcel("booked");
        shadowOf(detail).clickMenuItem(R.id.actionShare);
        // Sharing asks the backend for the tracking link before it builds the chooser.
        waitUntil("the tracking link", () -> !store.received("/api/v2/trackURL").isEmpty());
        // The recorded entry for this path is the booking id itself, not a JSON body.
        assertEquals("P200", store.received("/api/v2/trackURL").get(0));
        // A one-element array lets the polling lambda keep the intent it found, since a lambda
        // cannot assign a local.
        Intent[] chooser = new Intent[1];
        waitUntil("the share chooser", () -> (chooser[0] = shadowOf(detail).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the fleet's trackUrl with the booking token appended, so "tk200"
        // lands at the end.
        assertEquals("https://track.ashevilletaxi.test/t/tk200", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A ride's sheet shows its driver's card (the plate) with a call to the driver, the chat and the tracking link. */
    @Test
    public void aRidesSheetShowsItsDriverWithCallChatAndTheTrackingLink() throws Exception {
        seedRide();
        store.fleet(AppRun.FLEET).put("trackUrl", "https://track.ashevilletaxi.test/t/");
        ride.put("token", "tk100");
        Activity detail = openDetail();
        // On the driver's card, tvCarType shows drvInfo.plateNumber.
        assertEquals("NC-123", TripTrackingTest.<TextView>sheetView(detail, R.id.tvCarType).getText().toString());
        click(sheetView(detail, R.id.btnCall));
        // The call button dials drvInfo.phone as a tel: URI.
        assertEquals("tel:8285550199", nextStarted(detail).getDataString());
        click(sheetView(detail, R.id.btnChat));
        Intent chat = nextStarted(detail);
        assertEquals(MessagesActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("R100", chat.getStringExtra("bookId"));
        click(sheetView(detail, R.id.btnTrack));
        Intent[] chooser = new Intent[1];
        waitUntil("the share chooser", () -> (chooser[0] = shadowOf(detail).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        // Same construction as the parcel link: trackUrl followed by the token "tk100" set on the
        // ride above.
        assertEquals("https://track.ashevilletaxi.test/t/tk100",
                ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aStoppedDispatchIsRetriedFromItsNotification() throws Exception {
        seedRide();
        // A pending ride has no driver yet, which is the state in which a dispatch can stop.
        ride.put("status", "pending");
        openDetail();
        // The flag goes on the stored booking before the push, so whatever the app reloads after
        // the event already sees a stopped dispatch.
        ride.put("stoppedDispatch", true);
        run.backend.push(AppRun.USER, "stoppedDispatch", json("bookId", "R100"));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("the stopped-dispatch notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification stopped = shadowOf(notifications).getAllNotifications().get(0);
        // The saved intent behind the notification's content is what a tap would deliver. Its
        // "from" extra is 3 here; 0 would mean the extra was absent.
        Intent wait = shadowOf(stopped.contentIntent).getSavedIntent();
        assertEquals(3, wait.getIntExtra("from", 0));
        // Opening that intent on its own, with no detail screen behind it, must trigger
        // retryDispatch.
        Activity retried = open(wait);
        waitUntil("the retried dispatch", () -> !store.received("retryDispatch").isEmpty());
        assertEquals("R100", ((JSONObject) store.received("retryDispatch").get(0)).optString("bookId"));
        MyBookDetailViewModel model = ((BookingFragment) trip(retried)).getViewModel();
        waitUntil("the dispatch result", () -> model.getDispatchResult().getValue() != null);
        // A return code of 1 is what the backend answers for this retry.
        assertEquals(1, model.getDispatchResult().getValue().getReturnCode());
        // The backend cleared the flag on the same booking object that the test set it on.
        assertEquals(false, ride.getBoolean("stoppedDispatch"));
        // the screen no longer reads the stopped dispatch's time-out
        TextView status = trip(retried).requireView().findViewById(R.id.tv_status);
        waitUntil("the search shown again", () -> status.getText().toString().equals(retried.getString(R.string.searching_for_driver)));
    }

    @Test
    public void anSosOnAnEngagedTripTextsTheEmergencyContacts() throws Exception {
        seedRide();
        ride.put("status", "engaged");
        // SOS must be enabled for passengers on the fleet, or the button stays hidden.
        store.fleet(AppRun.FLEET).put("SOS", json("passenger", true));
        // An emergency contact with autoAlert on is what the SOS text goes to.
        store.extras("contacts").add(json("_id", "c1", "userId", AppRun.USER, "name", "Mom", "autoAlert", true,
                "phone", json("country", "US", "number", "8285550123", "full", "+18285550123", "countryCode", "+1")));
        Activity detail = openDetail();
        // The SOS button is on the trip fragment's own view, not on the sheet.
        View sos = trip(detail).requireView().findViewById(R.id.ll_SOS);
        waitUntil("the SOS button", () -> sos.getVisibility() == View.VISIBLE);
        click(sos);
        // Confirming in the SOS dialog sends two requests: the text to the contacts and the sos
        // event checked below.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnCallPolice));
        waitUntil("the SOS text", () -> !store.received("/api/v3/emergency/send_sms").isEmpty());
        assertEquals("R100", ((JSONObject) store.received("/api/v3/emergency/send_sms").get(0)).optString("bookId"));
        // and the SOS goes to the server with the booking and the device's position (AppRun's GPS fix)
        waitUntil("the SOS", () -> !store.received("sos").isEmpty());
        JSONObject sent = (JSONObject) store.received("sos").get(0);
        assertEquals("R100", sent.optString("bookId"));
        // The expected position equals the seeded pickup geo, longitude first, as the comment
        // above says AppRun's GPS fix provides.
        assertEquals("[-82.5515,35.5951]", sent.getJSONArray("geo").toString());
    }

    /** An accepted ride asks whether to share the trip: yes tells the server, marks the booking shared, and the background service then shares each fix for it. */
    @Test
    public void aTripSharedFromItsPromptHasTheDevicesFixesSentForIt() throws Exception {
        seedRide();
        ride.put("status", "booked");
        Activity detail = openDetail();
        // Polls for a dialog that is showing and has a btnOk. Other dialogs shown on this screen
        // lack that button.
        waitUntil("the share prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        waitUntil("the trip shared", () -> !store.received("updateShareLocation").isEmpty());
        // Answering yes makes the backend set psgInfo.shareLocation on the booking.
        assertTrue(ride.getJSONObject("psgInfo").getBoolean("shareLocation"));
        MyBookDetailViewModel model = ((BookingFragment) trip(detail)).getViewModel();
        // The view model's copy must show the change too, because that copy is the one that
        // decides whether fixes are sent.
        waitUntil("the booking marked shared", () -> model.getBook("R100").getShareLocation());

        Intent started = null; // the service as the trip screen started it
        // Keeps the last QUpService intent found, so the service is rebuilt with the extras the
        // trip screen last gave it.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (QUpService.class.getName().equals(intent.getComponent().getClassName())) started = intent;
        }
        // Robolectric does not run started services by itself. Building it with that intent and
        // calling startCommand (flags 0, start id 1) runs it as the system would.
        Robolectric.buildService(QUpService.class, started).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.5960);
        fix.setLongitude(-82.5530);
        fix.setTime(System.currentTimeMillis());
        // One simulated GPS fix, handed to the service through the location manager.
        shadowOf((LocationManager) detail.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitUntil("the fix shared", () -> !store.received("f4").isEmpty());
        JSONObject shared = (JSONObject) store.received("f4").get(0);
        assertEquals("R100", shared.getString("bookId"));
        // The fix goes out longitude first. JSON drops trailing zeros, so -82.5530 and 35.5960
        // print as -82.553 and 35.596.
        assertEquals("[-82.553,35.596]", shared.getJSONArray("geo").toString());
    }


    /** A food order from a merchant to the customer, with its driver, in the given status. */
    private void seedFoodOrder(String bookId, String status) throws Exception {
        store.addFleet(AppRun.FLEET, "Asheville Taxi");
        // The recipient's phone is the signed-in user's own, matching a customer receiving a food
        // delivery.
        store.addBooking(AppRun.USER, json("bookId", bookId, "fleetId", AppRun.FLEET, "psgFleetId", AppRun.FLEET,
                "status", status, "pickUpTime", "Now", "time", json("pickUpTime", "2026-12-15T10:00:00.000Z"), "currencyISO", "USD",
                "jobType", "food", "delivery", true, "request", json("pickup", json("address", "Pizza Place, Asheville")),
                "deliveryInfo", json("recipients", new JSONArray().put(json("name", "Ada", "phone", AppRun.PHONE,
                        "address", json("address", "2 Biltmore Ave", "geo", new JSONArray().put(-82.5535).put(35.5880))))),
                "drvInfo", json("userId", "drv3", "phone", "8285550197", "firstName", "Kim", "plateNumber", "NC-789")));
    }

    /** The chat of a food order on its way opens from its sheet; a picture picked from the library and cropped is uploaded and sent to the driver as its link, shown as a picture in the list. */
    @Test
    public void aPictureSentInTheChatOfAnOrderReachesTheDriverAndShowsInTheList() throws Exception {
        // Granting these up front keeps permission prompts from interrupting the picture flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        seedFoodOrder("F300", "engaged");
        Activity detail = openDetail();
        click(sheetView(detail, R.id.imv_chat));
        Intent messages = nextStarted(detail);
        assertEquals(MessagesActivity.class.getName(), messages.getComponent().getClassName());
        Activity chat = open(messages);

        click(view(chat, R.id.imvCamera));
        // Choosing the library starts the picker; the picture comes back through two results
        // below.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnLibrary));
        Uri picked = Uri.parse("content://media/external/images/media/9");
        // A real 8x8 PNG on disk gives the upload actual bytes to send.
        File photo = File.createTempFile("crop", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The first result answers the picker with the chosen content URI.
        shadowOf(chat).receiveResult(nextStarted(chat), Activity.RESULT_OK, new Intent().setData(picked));
        // The second result answers the crop step, which the chat started after the first. It
        // returns the same URI plus the cropped file's path. The order matters because each
        // nextStarted takes the next intent the chat queued.
        shadowOf(chat).receiveResult(nextStarted(chat), Activity.RESULT_OK,
                new Intent().putExtra("data", picked).putExtra("file", photo.getPath()));

        waitUntil("the picture sent", () -> store.messages("F300").size() == 1);
        // The first stored chat image gets the number 1, so the message text is the backend's
        // upload URL for image1.png.
        String link = run.backend.url() + "/uploads/chat/image1.png";
        assertEquals(1, store.extras("chatImages").size());
        assertEquals(link, store.messages("F300").get(0).optString("message"));
        // The chat event is sent to the order's driver, the drvInfo.userId seeded for it.
        assertEquals("drv3", ((JSONObject) store.received("chat").get(0)).optString("userId"));
        ListView list = view(chat, R.id.lvMessages);
        assertEquals(1, list.getAdapter().getCount());
        // Renders the single row directly from the adapter. A picture message shows imv_content
        // and hides the text view.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imv_content).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tvContent).getVisibility());
    }

    /** A food order the driver is taking to the merchant shows the trip screen's animation for that step in place of the map. */
    @Test
    public void aFoodOrderOnItsWayToTheMerchantShowsItsAnimation() throws Exception {
        // A food order still booked is one whose driver is heading to the merchant, the step that
        // has an animation.
        seedFoodOrder("F301", "booked");
        Activity detail = openDetail();
        View trip = ((AppCompatActivity) detail).getSupportFragmentManager().findFragmentById(R.id.contentFrame).requireView();
        LottieAnimationView animation = trip.findViewById(R.id.imvAnimate);
        // The animation loads asynchronously, so the test waits for its composition before
        // checking which views are shown.
        waitUntil("the animation loaded", () -> animation.getComposition() != null);
        assertEquals(View.VISIBLE, trip.findViewById(R.id.viewImage).getVisibility());
        assertEquals(View.GONE, trip.findViewById(R.id.map).getVisibility());
    }

    /** The driver's drop-off, pushed while the trip screen is open, takes the screen to the trip's end (the payment-completed screen) and closes it. */
    @Test
    public void aDropOffPushedWhileTheTripIsOpenMovesOnToTheTripsEnd() throws Exception {
        Activity detail = openRide();
        // The drop event carries the booking id and its destination, the same fields as the seeded
        // ride.
        run.backend.push(AppRun.USER, "drop", json("bookId", "R100", "destination",
                json("address", "Biltmore Estate", "geo", new JSONArray().put(-82.5524).put(35.5405))));
        Intent next = nextStarted(detail);
        assertEquals(PaymentCompletedActivity.class.getName(), next.getComponent().getClassName());
        // The payment screen reads its booking back from the intent through getPayment.
        assertEquals("R100", PaymentCompletedActivity.Companion.getPayment(next).getBookId());
        // The detail screen finishes itself once the next screen has started.
        assertTrue(detail.isFinishing());
    }


    /**
     * A fleet whose passengers call drivers over VoIP: the intercity trip sheet's call button has the VoIP service
     * register the customer's VoIP account with the SIP core and call the driver's, and the call screen opens; its
     * end button ends the call.
     */
    @Test
    public void theCallButtonCallsTheDriverOverVoip() throws Exception {
        seedRide();
        // an intercity trip with its driver assigned
        ride.put("status", "confirmed").put("intercityInfo", json("status", 1, "routeFromZone", "Asheville", "routeToZone", "Charlotte"));
        ride.getJSONObject("request").put("tripType", "scheduled");
        // The fleet flag sends passenger calls over VoIP. The driver's voipAccount is the address
        // that gets called.
        store.fleet(AppRun.FLEET).put("voip", json("passenger", json("callDriverVoip", true)));
        ride.getJSONObject("drvInfo").put("voipAccount", "drv1");
        // The customer's own VoIP credentials come from the user record, so that record must exist
        // before sign-in; signInAsNewOrKnownPhone is used because the user already exists.
        store.addUser(AppRun.USER, AppRun.FLEET, "US", AppRun.PHONE).put("firstName", "Ada").put("lastName", "Lovelace")
                .put("email", "ada@example.com").put("editedProfile", true)
                .put("voipAccount", json("username", "ada", "password", "secret", "domain", "sip.ashevilletaxi.example"));
        Activity detail = openDetail(run.signInAsNewOrKnownPhone());

        // sheetView returns null until the button is in the sheet, so the test polls before
        // clicking.
        waitUntil("the driver's call button", () -> sheetView(detail, R.id.btnCall) != null);
        click(sheetView(detail, R.id.btnCall));
        Intent call = nextStarted(detail);
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        // The call screen opens in the outgoing-initial state, titled with the driver's first
        // name.
        assertEquals(Call.State.OutgoingInit, call.getSerializableExtra("callState"));
        assertEquals("Sam", call.getStringExtra("callName"));

        waitUntil("the VoIP service started", () -> startedVoip() != null);
        // The VoIP service is built from the intent the app started, then created, which registers
        // the account and places the call.
        ServiceController<QUpVoipImpl> voip = Robolectric.buildService(QUpVoipImpl.class, startedVoip()).create();
        try {
            waitUntil("the call placed", () -> VoiceIPService.getCore().getCalls().length == 1);
            assertEquals("drv1", VoiceIPService.getCore().getCalls()[0].getRemoteAddress().asStringUriOnly());
            AuthInfo registered = VoiceIPService.getCore().getAuthInfoList()[0];
            // The registered account is username@domain from the user's voipAccount.
            assertEquals("ada@sip.ashevilletaxi.example", registered.getUsername() + "@" + registered.getDomain());

            Activity screen = open(call);
            click(ServicesTest.button(screen, R.string.call_end));
            // Ending the call leaves no calls on the core, and the call screen finishes.
            assertEquals(0, VoiceIPService.getCore().getCalls().length);
            assertTrue(screen.isFinishing());
        } finally {
            // Destroys the service even when an assertion fails, so its core does not outlive the
            // test.
            voip.destroy();
        }
    }

    /**
     * Returns the first started intent aimed at QUpVoipImpl, or null if none. That makes it usable
     * as a polling condition.
     */
    private static Intent startedVoip() {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (intent.getComponent().getClassName().equals(QUpVoipImpl.class.getName())) return intent;
        }
        return null;
    }

    /**
     * The trip screen's fragment in contentFrame, which holds the map, the SOS button, the status
     * text and the view model.
     */
    private static Fragment trip(Activity detail) {
        return ((AppCompatActivity) detail).getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }
}
