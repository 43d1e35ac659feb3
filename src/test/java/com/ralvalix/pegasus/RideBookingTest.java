/*
 * Books rides end to end through TransportActivity, reached from the Flutter home's gotoService
 * action. The setup seeds a fleet whose map proxy is the backend, with two vehicle types (a sedan,
 * and a van that needs a destination and costs twice the sedan's rate per km), plus three places.
 * Tests set the pickup by dragging the form's map, choose the destination in LocationActivity by
 * text or by pin, and hand each result back themselves through returnResult or deliver.
 * chooseVehicle and fare find rows in the vehicles sheet by scrolling its RecyclerView. booked
 * waits for requestBook, checks the detail Intent and keeps it in detailIntent for the tests that
 * open it.
 */
package com.ralvalix.pegasus;

import static backend.BackendStandIn.json;
import static com.ralvalix.pegasus.AppRun.click;
import static com.ralvalix.pegasus.AppRun.nextStarted;
import static com.ralvalix.pegasus.AppRun.open;
import static com.ralvalix.pegasus.AppRun.view;
import static com.ralvalix.pegasus.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity;
import com.ralvalix.pegasus.ui.location.LocationActivity;
import com.ralvalix.pegasus.ui.promo.PromoActivity;
import com.ralvalix.pegasus.ui.transport.TransportActivity;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;


/**
 * Booking a ride from Home's transport service: the pickup under the form's pin, the destination from the search
 * screen (by text or by its pin), a vehicle near the pickup, then Book (now, or later at a time picked in the time row's sheet),
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RideBookingTest {

    /**
     * The addresses the backend's places return; the shown texts and booked addresses are compared
     * with them exactly.
     */
    private static final String PACK_SQUARE = "1 Pack Square, Asheville";
    private static final String BILTMORE = "1 Lodge St, Asheville";
    private static final String DEPOT = "2 Depot St, Asheville";

    /**
     * The app run for the current test, replaced in signIn before every test.
     */
    private AppRun run;
    /** The booking detail screen the form opened last. */
    private Intent detailIntent;

    @Before
    public void signIn() throws Exception {
        // A new run per test; the fleet and places are added to it below.
        run = AppRun.start();
        // the fleet's map proxy is the app's own server; its sedan goes anywhere, its airport van needs a destination
        run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi").put("mapUrl", run.backend.url()).put("tokenMapProvider", "map-token-1")
                .put("currencyISO", "USD").put("superApp", true).put("vehicleTypes", new JSONArray()
                        .put(json("ty", "Sedan", "displayName", "Sedan", "bNb", true, "no", 1, "farePerKm", 2.5))
                        .put(json("ty", "Airport Van", "displayName", "Airport Van", "bNb", true, "no", 2, "destRequired", true,
                                "farePerKm", 5.0)));
        // Drags in the tests land a few ten-thousandths of a degree from these places, e.g. a
        // pickup one ten-thousandth of a degree off in both latitude and longitude is expected to
        // show this place's address.
        run.backend.store().addPlace("p1", "Pack Square", PACK_SQUARE, 35.5951, -82.5515);
        run.backend.store().addPlace("p2", "Biltmore Estate", BILTMORE, 35.5401, -82.5523);
        run.backend.store().addPlace("p3", "Depot Street", DEPOT, 35.5880, -82.5660);
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    /** Pickup by the form's pin, destination by typing its name, the sedan: the booking is sent and its detail opens. */
    @Test
    public void aRideWithASearchedDestinationIsBookedAndOpensItsDetail() throws Exception {
        FragmentActivity form = openRideForm();
        pickUpAt(form, new LatLng(35.5402, -82.5522), BILTMORE);
        click(view(form, R.id.tvDestinationTransport));
        // The search's Intent is kept, because handing its result back later needs the Intent that
        // started it.
        Intent ask = nextStarted(form);
        LocationActivity search = open(ask);
        android.widget.ListView rows = view(search, R.id.lvAddress);
        // Each text change starts a new search; the wait checks that its results replaced the
        // adapter's rows.
        AppRun.<EditText>view(search, R.id.tvDestination).setText("Pack");
        waitUntil("the search results listed", () -> rows.getAdapter().getCount() > 0);
        // a search with no results clears the earlier ones
        AppRun.<EditText>view(search, R.id.tvDestination).setText("Nowhere at all");
        waitUntil("the results cleared", () -> rows.getAdapter().getCount() == 0);
        AppRun.<EditText>view(search, R.id.tvDestination).setText("Depot");
        waitUntil("the search results listed", () -> rows.getAdapter().getCount() > 0);
        // the row a user taps: its place details make it the destination
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // Picking a row makes the search screen finish itself with the chosen place as its result.
        waitUntil("the search screen's result", search::isFinishing);
        // Robolectric does not hand a finished screen's result to the one that started it, so it
        // is handed back here.
        returnResult(form, ask, search);

        chooseVehicle(form, "Sedan");
        click(view(form, R.id.btnBook));
        // B1 is the booking id the detail Intent must carry; the request body sent is returned for
        // the checks below.
        JSONObject sent = booked(form, "B1");
        assertEquals(BILTMORE, sent.getJSONObject("request").getJSONObject("pickup").getString("address"));
        assertEquals(DEPOT, sent.getJSONObject("request").getJSONObject("destination").getString("address"));
        assertEquals("Sedan", sent.getJSONObject("request").getString("vehicleTypeRequest"));
        Activity detail = open(detailIntent);
        TextView shownPickup = view(detail, R.id.tvPickUp);
        // The detail loads the booking after opening, so the test waits for the pickup text to
        // contain the street.
        waitUntil("the booking's pickup on its detail", () -> shownPickup.getText().toString().contains("1 Lodge St"));
    }

    /** The airport van needs a destination: Book without one asks for it; the one picked by the pin is then booked. */
    @Test
    public void aVehicleThatNeedsADestinationIsNotBookedWithoutOne() throws Exception {
        FragmentActivity form = openRideForm();
        pickUpAt(form, new LatLng(35.5950, -82.5514), PACK_SQUARE);
        chooseVehicle(form, "Airport Van");
        // With the van chosen and no destination, Book opens the destination search instead of
        // sending a booking.
        click(view(form, R.id.btnBook));
        Intent ask = nextStarted(form);
        // The search is opened for the destination (TO), and no requestBook has reached the
        // backend.
        assertEquals(LocationActivity.SearchType.TO, ask.getSerializableExtra("searchType"));
        assertTrue(run.backend.store().received("requestBook").isEmpty());

        FragmentActivity search = open(ask);
        TextView destination = view(search, R.id.tvDestination);
        // Moves the search screen's map pin onto the place; the address under the pin then fills
        // the destination field.
        RideTest.drag(search, new LatLng(35.5402, -82.5522));
        waitUntil("the address under the pin", () -> destination.getText().toString().equals(BILTMORE));
        click(view(search, R.id.btnDone));
        // The pin's choice is handed back to the form before Book is tapped again.
        returnResult(form, ask, search);
        click(view(form, R.id.btnBook));
        JSONObject sent = booked(form, "B1");
        assertEquals(PACK_SQUARE, sent.getJSONObject("request").getJSONObject("pickup").getString("address"));
        assertEquals(BILTMORE, sent.getJSONObject("request").getJSONObject("destination").getString("address"));
    }

    /** Once the destination is chosen, the vehicle sheet shows each vehicle's fare for the trip, quoted at its rate. */
    @Test
    public void theVehicleSheetShowsEachVehiclesFareForTheChosenDestination() throws Exception {
        FragmentActivity form = openRideForm();
        pickUpAt(form, new LatLng(35.5402, -82.5522), BILTMORE);
        click(view(form, R.id.tvDestinationTransport));
        Intent ask = nextStarted(form);
        FragmentActivity search = open(ask);
        // A pin a short way from the depot place, which the destination field should show as
        // DEPOT.
        RideTest.drag(search, new LatLng(35.5881, -82.5659));
        waitUntil("the address under the pin", () -> AppRun.<TextView>view(search, R.id.tvDestination).getText().toString().equals(DEPOT));
        click(view(search, R.id.btnDone));
        returnResult(form, ask, search);

        // A fare shows only after the quote for the chosen destination returns, so 0 means it is
        // not there yet.
        waitUntil("the sedan's fare to the depot", () -> fare(form, "Sedan") > 0);
        // The body of the latest fare request, parsed from its string form, so earlier quotes made
        // before the destination was set are ignored.
        JSONObject asked = new JSONObject(String.valueOf(run.backend.store().received("/api/v3/eta/eta_fare_multi_cartype")
                .get(run.backend.store().received("/api/v3/eta/eta_fare_multi_cartype").size() - 1)));
        // The destination array holds longitude first; within 1e-3 of the pin's longitude.
        assertEquals(-82.5659, asked.getJSONArray("destination").getDouble(0), 1e-3);
        // One rate detail per vehicle type of the fleet: the sedan and the van.
        assertEquals(2, asked.getJSONArray("rateDetails").length());
        // the van's rate is twice the sedan's over the same trip
        assertEquals(2 * fare(form, "Sedan"), fare(form, "Airport Van"), 0.011);
    }

    /** Book later: a time picked in the time row's sheet shows on the form, and the booking carries it as its pickup time. */
    @Test
    public void aRideBookedForALaterTimeCarriesThePickedPickupTime() throws Exception {
        FragmentActivity form = openRideForm();
        pickUpAt(form, new LatLng(35.5402, -82.5522), BILTMORE);
        // Tapping the time row opens the sheet with the date and time pickers.
        click(view(form, R.id.tv_time));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Tomorrow at 15:30:00 local time, so the pick is always in the future and the expected
        // date and time are known.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 1);
        later.set(Calendar.HOUR_OF_DAY, 15);
        later.set(Calendar.MINUTE, 30);
        later.set(Calendar.SECOND, 0);
        ((DatePicker) sheet.findViewById(R.id.datePicker)).updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH),
                later.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) sheet.findViewById(R.id.timePicker)).setCurrentHour(15);
        ((TimePicker) sheet.findViewById(R.id.timePicker)).setCurrentMinute(30);
        click(sheet.findViewById(R.id.btnYes));
        String shown = AppRun.<TextView>view(form, R.id.tv_time).getText().toString();
        // The date prefix uses the default locale's month name, and the time may show as a 24-hour
        // or a 12-hour clock.
        assertTrue(shown, shown.startsWith(new SimpleDateFormat("MMM dd", Locale.getDefault()).format(later.getTime()))
                && shown.matches(".*(15:30|3:30 PM)"));

        chooseVehicle(form, "Sedan");
        click(view(form, R.id.btnBook));
        booked(form, "B1");
        // The expected pickup time is the same instant formatted in GMT to the second.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("GMT"));
        String held = run.backend.store().booking("B1").getJSONObject("request").getString("pickUpTime");
        // startsWith because the held value may carry more after the seconds.
        assertTrue(held, held.startsWith(utc.format(later.getTime())));
        // the server holds it as a reservation, and its detail opens showing the pickup time
        assertEquals("pre", run.backend.store().booking("B1").getString("status"));
        Activity detail = open(detailIntent);
        TextView time = view(detail, R.id.tv_time);
        waitUntil("the reservation's pickup time", () -> time.getVisibility() == View.VISIBLE && time.getText().toString().matches(".*(15:30|3:30 PM).*"));
    }

    /** The destination search's stops (Location2): a stop added after the chosen destination ends the ride, which is booked with the first as its extra stop. */
    @Test
    public void anExtraStopAddedToTheDestinationIsBookedWithIt() throws Exception {
        FragmentActivity form = openRideForm();
        pickUpAt(form, new LatLng(35.5402, -82.5522), BILTMORE);
        // Tapping the destination row starts the search for a result; its request code is needed
        // to deliver the result back.
        ShadowActivity.IntentForResult ask = launched(form, R.id.tvDestinationTransport);
        Activity search = open(ask.intent);
        pinAndDone(search, new LatLng(35.5881, -82.5659), DEPOT);
        // The search's result goes back to the form under its own request code.
        deliver(form, ask, search);

        // The destination row is opened again to reach the stops screen from the search.
        ask = launched(form, R.id.tvDestinationTransport);
        search = open(ask.intent);
        // The add-stop button opens the stops screen (Location2) for a result.
        ShadowActivity.IntentForResult stops = launched(search, R.id.imvAddExtra);
        Activity location2 = open(stops.intent);
        // the destination chosen is the first stop; the row below it adds the next one, which the ride ends at
        assertEquals(DEPOT, AppRun.<TextView>view(location2, R.id.tvExDestination).getText().toString());
        ShadowActivity.IntentForResult next = launched(location2, R.id.tvDestination);
        Activity nextSearch = open(next.intent);
        pinAndDone(nextSearch, new LatLng(35.5950, -82.5514), PACK_SQUARE);
        // The second search's result goes to the stops screen, which then shows the new last stop.
        deliver(location2, next, nextSearch);
        assertEquals(PACK_SQUARE, AppRun.<TextView>view(location2, R.id.tvDestination).getText().toString());
        click(view(location2, R.id.btnDone));
        // Results are handed back from the innermost screen outward: the stops screen to the
        // search, then the search to the form.
        deliver(search, stops, location2);
        deliver(form, ask, search);

        chooseVehicle(form, "Sedan");
        click(view(form, R.id.btnBook));
        JSONObject request = booked(form, "B1").getJSONObject("request");
        // The last stop added is where the ride ends.
        assertEquals(PACK_SQUARE, request.getJSONObject("destination").getString("address"));
        // The destination chosen first becomes the first extra stop.
        assertEquals(DEPOT, request.getJSONArray("extraDestination").getJSONObject(0).getString("address"));
    }

    /** Taps the view; the screen it starts for a result, with its request code. */
    private static ShadowActivity.IntentForResult launched(Activity activity, int id) {
        click(view(activity, id));
        nextStarted(activity);
        // Returns the for-result record, which carries the request code along with the Intent.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The finished screen's result handed back under its own request code, as Android does. */
    private static void deliver(Activity to, ShadowActivity.IntentForResult started, Activity finished) throws Exception {
        // onActivityResult is protected, so it is reached through reflection with access enabled.
        java.lang.reflect.Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        // Called with the finished screen's own result code and Intent, under the request code it
        // was started with.
        result.invoke(to, started.requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Runs the main-looper work the result posted, so the screen shows it before the next
        // step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Moves the search screen's pin to the place, waits for its address and taps Done. */
    private static void pinAndDone(Activity search, LatLng at, String address) {
        // The search screen is cast to FragmentActivity, which RideTest.drag takes.
        RideTest.drag((FragmentActivity) search, at);
        waitUntil("the address under the pin", () -> AppRun.<TextView>view(search, R.id.tvDestination).getText().toString().equals(address));
        click(view(search, R.id.btnDone));
    }

    /** The form's promo row opens the promo screen; the saved promo used there shows on the form and is booked with the ride. */
    @Test
    public void aPromoChosenFromTheFormIsBookedWithTheRide() throws Exception {
        // One saved-code promo for this fleet, valid over the test's window.
        run.backend.store().extras("promos").add(json("_id", "p1", "promotionCode", "SAVE5", "value", "5", "type", "Amount",
                "fleetId", AppRun.FLEET, "validFrom", "2026-01-01T00:00:00.000Z", "validTo", "2027-06-30T00:00:00.000Z"));
        FragmentActivity form = openRideForm();
        // The saved codes are set after openRideForm has signed in and before the promo screen
        // opens, so its list holds SAVE5.
        run.backend.store().user(AppRun.USER).put("promoCodes", new JSONArray().put("SAVE5"));
        pickUpAt(form, new LatLng(35.5402, -82.5522), BILTMORE);
        click(view(form, R.id.tvPromo));
        Intent ask = nextStarted(form);
        assertEquals(PromoActivity.class.getName(), ask.getComponent().getClassName());
        Activity promos = open(ask);
        android.widget.ListView list = view(promos, R.id.lvPromos);
        waitUntil("the saved promo", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.tvUse));
        // Opened from the form, Use closes the promo screen with the chosen promo as its result.
        waitUntil("the promo screen closes", promos::isFinishing);
        returnResult(form, ask, promos);
        // The form's promo row shows the chosen code after the result is handed back.
        assertEquals("SAVE5", AppRun.<TextView>view(form, R.id.tvPromo).getText().toString());

        chooseVehicle(form, "Sedan");
        click(view(form, R.id.btnBook));
        // The booking request carries the chosen promo code.
        assertEquals("SAVE5", booked(form, "B1").getJSONObject("request").getString("promo"));
    }

    /** Home's transport service (its Flutter home's action), as the user opens the ride form. */
    private FragmentActivity openRideForm() throws Exception {
        Activity home = open(run.signIn());
        // The handler the cached main Flutter engine registered for the app/action channel, called
        // directly as Home's Flutter side would call it.
        MethodChannel.MethodCallHandler handler = FlutterEngineCache.getInstance().get("mainAppFlutterEngine")
                .getDartExecutor().getMethodCallHandler("app/action");
        // gotoService with "transport"; an error or notImplemented reply fails the test at once.
        handler.onMethodCall(new MethodCall("gotoService", new ArrayList<>(List.of("transport"))), new MethodChannel.Result() {
            public void success(Object result) {
            }

            public void error(String code, String message, Object details) {
                throw new AssertionError(code + " " + message);
            }

            public void notImplemented() {
                throw new AssertionError("notImplemented");
            }
        });
        // The action must start TransportActivity, which is returned opened as the ride form.
        Intent next = nextStarted(home);
        assertEquals(TransportActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    private void pickUpAt(FragmentActivity form, LatLng at, String address) {
        TextView pickup = view(form, R.id.tvPickup);
        // Dragging the form's map sets the pickup under its pin; the wait ends once the pickup
        // field shows the expected address.
        RideTest.drag(form, at);
        waitUntil("the pickup address", () -> pickup.getText().toString().equals(address));
    }

    /** Taps the vehicle's row in the vehicle sheet the form shows for the vehicles near the pickup (scrolled to it first). */
    private static void chooseVehicle(FragmentActivity form, String name) {
        click(vehicleRow(form, name));
    }

    /** The fare the vehicle's row shows, 0 while none is shown. */
    private static double fare(FragmentActivity form, String name) {
        // Keeps only digits and dots, e.g. a shown "$4.13" becomes "4.13"; nothing left means no
        // fare shown yet, returned as 0.
        String shown = ((TextView) vehicleRow(form, name).findViewById(R.id.tvEtaFare)).getText().toString().replaceAll("[^0-9.]", "");
        return shown.isEmpty() ? 0 : Double.parseDouble(shown);
    }

    private static View vehicleRow(FragmentActivity form, String name) {
        // A one-element array, so the lambda below can hand the RecyclerView it found back to this
        // method.
        RecyclerView[] rows = new RecyclerView[1];
        waitUntil("the vehicle rows", () -> {
            rows[0] = vehicleSheet(form) == null ? null : vehicleSheet(form).requireView().findViewById(R.id.rcv_vehicle);
            // More than one item, so both of the fleet's vehicle types are listed before any row
            // is searched.
            return rows[0] != null && rows[0].getAdapter() != null && rows[0].getAdapter().getItemCount() > 1;
        });
        for (int i = 0; i < rows[0].getAdapter().getItemCount(); i++) {
            int position = i;
            // Scrolls each position into view and idles the looper in 20 ms steps until its holder
            // exists, because off-screen rows have none.
            rows[0].scrollToPosition(position);
            waitUntil("the vehicle row " + position, () -> {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                return rows[0].findViewHolderForAdapterPosition(position) != null;
            });
            View row = rows[0].findViewHolderForAdapterPosition(position).itemView;
            // The row whose vehicle name equals the one asked for is returned.
            if (((TextView) row.findViewById(R.id.tvVehicleName)).getText().toString().equals(name)) return row;
        }
        // Every row was checked and none showed the name.
        throw new AssertionError("no vehicle row " + name);
    }

    private static DialogFragment vehicleSheet(FragmentActivity form) {
        for (Fragment fragment : form.getSupportFragmentManager().getFragments()) {
            // The sheet is a child fragment tagged "vehicles" of one of the form's fragments.
            Fragment sheet = fragment.getChildFragmentManager().findFragmentByTag("vehicles");
            // Returned only once its view exists, since callers read views from it at once.
            if (sheet != null && sheet.getView() != null) return (DialogFragment) sheet;
        }
        return null;
    }

    /** The search screen's result handed back to the form, as Android does when it finishes. */
    private static void returnResult(FragmentActivity form, Intent started, Activity search) {
        // receiveResult matches the result to the pending request started with this Intent, then
        // the main looper runs what the result posted.
        shadowOf(form).receiveResult(started, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The booking the stand-in received and holds under the id, and the detail screen the form opened for it. */
    private JSONObject booked(FragmentActivity form, String bookId) throws Exception {
        // Waits for the backend to receive requestBook, so the detail Intent checked next follows
        // a booking actually sent.
        waitUntil("the booking", () -> !run.backend.store().received("requestBook").isEmpty());
        Intent detail = nextStarted(form);
        assertEquals(MyBookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(bookId, detail.getStringExtra("bookId"));
        // Kept so a test can open the detail screen the form started.
        detailIntent = detail;
        assertTrue(run.backend.store().booking(bookId) != null);
        // The first requestBook body, parsed from its string form; each test here books only once.
        return new JSONObject(String.valueOf(run.backend.store().received("requestBook").get(0)));
    }
}
