package com.ralvalix.pegasus;

import static com.ralvalix.pegasus.AppRun.click;
import static com.ralvalix.pegasus.AppRun.nextStarted;
import static com.ralvalix.pegasus.AppRun.open;
import static com.ralvalix.pegasus.AppRun.view;
import static com.ralvalix.pegasus.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.ui.intercity.IntercityActivity;

import com.ralvalix.pegasus.ui.intercity.calendar.CalendarActivity;
import com.ralvalix.pegasus.ui.location.LocationActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStandIn;
import backend.Store;
import unnamed.BookingLocation;

/** Intercity: from Home's intercity service, find a route between two zones, pick its schedule, confirm and pay. */
@RunWith(RobolectricTestRunner.class)
public class IntercityTest {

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
    public void findsTheRouteFromThePickupZoneToTheArrivalTyped() throws Exception {
        seedRoute();
        Activity intercity = openIntercity();
        EditText departure = view(intercity, R.id.edtDeparture);
        waitUntil("the pickup zone as departure", () -> "Asheville".contentEquals(departure.getText()));

        AppRun.<EditText>view(intercity, R.id.edtArrival).setText("Charl");
        RecyclerView trips = view(intercity, R.id.rvScheduleTrip);
        waitUntil("the routes found", () -> last("/api/v3/intercity/search-routes").toString().contains("Charl")
                && trips.getChildCount() > 0);
        assertEquals(1, trips.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, trips.getVisibility());
        assertNotEquals(View.VISIBLE, view(intercity, R.id.tvNoRoute).getVisibility());
    }

    @Test
    public void aSearchWithNoRouteBetweenTheZonesShowsNoRoute() throws Exception {
        seedRoute();
        Activity intercity = openIntercity();
        EditText departure = view(intercity, R.id.edtDeparture);
        waitUntil("the pickup zone as departure", () -> "Asheville".contentEquals(departure.getText()));

        AppRun.<EditText>view(intercity, R.id.edtArrival).setText("Raleigh");
        View noRoute = view(intercity, R.id.tvNoRoute);
        waitUntil("the no-route state", () -> last("/api/v3/intercity/search-routes").toString().contains("Raleigh")
                && noRoute.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(intercity, R.id.imvNoRoute).getVisibility());
        assertNotEquals(View.VISIBLE, view(intercity, R.id.rvScheduleTrip).getVisibility());
    }

    /** The route's schedule: tomorrow from the month calendar, its departure, then pick-up and destination, then Book. */
    @Test
    public void picksDateDepartureAndLocationsThenBooksTheReservation() throws Exception {
        seedRoute();
        seedCustomerPayingCash();
        Activity intercity = openIntercity();
        RecyclerView trips = view(intercity, R.id.rvScheduleTrip);
        waitUntil("the routes found", () -> trips.getChildCount() > 0);
        click(trips.getChildAt(0));
        TextView zone2 = view(intercity, R.id.tvZoneName2);
        waitUntil("the route detail", () -> "Charlotte".contentEquals(zone2.getText()));

        click(view(intercity, R.id.viewMonth));
        Intent calendar = nextStarted(intercity);
        assertEquals(CalendarActivity.class.getName(), calendar.getComponent().getClassName());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        shadowOf(intercity).receiveResult(calendar, Activity.RESULT_OK, new Intent().putExtra("selectedDate", tomorrow.getTime()));
        RecyclerView departures = view(intercity, R.id.rvDepartureTime);
        waitUntil("tomorrow's departures", () -> departures.getChildCount() > 0);
        click(departures.getChildAt(0));
        click(view(intercity, R.id.btnNext));

        Intent locations = nextStarted(intercity);
        assertEquals(LocationActivity.class.getName(), locations.getComponent().getClassName());
        shadowOf(intercity).receiveResult(locations, Activity.RESULT_OK, new Intent()
                .putExtra("pickup", place("1 Pack Square, Asheville", -82.5515, 35.5951))
                .putExtra("destination", place("600 S Tryon St, Charlotte", -80.8497, 35.2226)));
        View book = view(intercity, R.id.btnBook);
        click(book);

        waitUntil("the reservation", () -> !run.backend.store().bookings(AppRun.USER).isEmpty());
        JSONObject reservation = run.backend.store().bookings(AppRun.USER).get(0);
        assertEquals("intercity", reservation.optString("jobType"));
        assertEquals("r-avl-clt", reservation.optString("routeId"));
        assertTrue(reservation.optString("pickUpTime").contains(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime())));
        waitUntil("the booking result", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnDone) != null);
    }

    // ---- helpers ----

    /** The intercity screen as Home's intercity service opens it (Home itself does not open under the test yet). */
    private Activity openIntercity() throws Exception {
        if (run.backend.store().user(AppRun.USER) == null) run.signIn();
        else run.signInAsNewOrKnownPhone();
        // HomeActivity.openIntercity's intent: the device's location as "longitude,latitude", no FCM route
        return open(IntercityActivity.IntentFactory.createIntent(RuntimeEnvironment.getApplication(), "-82.5515,35.5951", null, null, null));
    }

    /** Zones Asheville (holding the device's location) and Charlotte, and the route between them with one vehicle type. */
    private void seedRoute() throws Exception {
        Store store = run.backend.store();
        JSONObject asheville = store.addZone(BackendStandIn.json("zoneId", "z-avl", "name", "Asheville", "timezone", "America/New_York",
                "bounds", new JSONArray("[-82.7, 35.4, -82.4, 35.7]")));
        JSONObject charlotte = store.addZone(BackendStandIn.json("zoneId", "z-clt", "name", "Charlotte", "timezone", "America/New_York",
                "bounds", new JSONArray("[-81.0, 35.0, -80.6, 35.4]")));
        JSONArray days = new JSONArray();
        for (int day = 0; day < 7; day++) {
            days.put(BackendStandIn.json("dayOfWeek", day, "times", new JSONArray().put(BackendStandIn.json("hour", 23, "minute", 30))));
        }
        JSONObject timeAndFare = BackendStandIn.json("schedules", days, "distance", 130.0, "duration", "2", "durationUnit", "hour",
                "pricePerSeat", new JSONArray().put(BackendStandIn.json("currencyISO", "USD", "value", 25.0)));
        JSONObject settings = BackendStandIn.json("routeId", "r-avl-clt", "currencyISO", "USD", "timeAndFare", timeAndFare);
        JSONObject van = BackendStandIn.json("vehicleType", "Van", "appDisplayName", "Shuttle van", "maxPassengers", 8,
                "maxPassengersStr", "8 seats", "routeSettings", settings);
        store.addRoute(BackendStandIn.json("firstLocation", zone(asheville), "secondLocation", zone(charlotte),
                "carTypeFirstToSecond", new JSONArray().put(van), "carTypeSecondToFirst", new JSONArray().put(new JSONObject(van.toString()))));
    }

    /** AppRun.signIn's returning customer, whose profile (getUserInfo) lists cash among its payment methods. */
    private void seedCustomerPayingCash() throws Exception {
        JSONObject user = run.backend.store().addUser(AppRun.USER, AppRun.FLEET, "US", AppRun.PHONE);
        user.put("firstName", "Ada").put("lastName", "Lovelace").put("email", "ada@example.com").put("editedProfile", true);
        user.getJSONObject("profile").put("gender", 1);
        user.put("credits", new JSONArray().put(BackendStandIn.json("localToken", "cash", "cardType", "cash", "type", 2, "cardMask", "Cash")));
    }

    private static JSONObject zone(JSONObject zone) {
        return BackendStandIn.json("zoneId", zone.optString("zoneId"), "name", zone.optString("name"), "timezone", zone.optString("timezone"));
    }

    private Object last(String name) {
        List<Object> all = run.backend.store().received(name);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private static BookingLocation place(String address, double lng, double lat) {
        BookingLocation location = new BookingLocation();
        location.setAddress(address);
        location.setGeo(new double[] {lng, lat});
        return location;
    }
}
