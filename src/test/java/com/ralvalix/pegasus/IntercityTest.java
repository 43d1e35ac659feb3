/*
 * Robolectric tests of the intercity flow, run against the backend AppRun starts for each test.
 * The flow is: search a route from the pickup zone, choose vehicle, date and departure, give the
 * places, price the seats, then book with a saved card. seedRoute puts two zones and one route
 * into run.backend's store. openSchedule, or openIntercity through Home's launcher, then signs a
 * customer in and reaches the route's screen, and each later helper continues from the step the
 * previous one left. The calendar and places screens are mostly not run; their results are fed
 * back through receiveResult. Request bodies come back from the store's received() log, and the
 * store's bookings show what the server kept.
 */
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
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.ui.home.HomeActivity;
import com.ralvalix.pegasus.ui.intercity.IntercityActivity;
import com.ralvalix.pegasus.ui.intercity.calendar.CalendarActivity;
import com.ralvalix.pegasus.ui.location.LocationActivity;
import com.ralvalix.pegasus.ui.payment_pending.PaymentPendingActivity;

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
import org.robolectric.shadows.ShadowToast;

import backend.BackendStandIn;
import backend.Store;
import unnamed.BookingLocation;
import unnamed.BookingRequest;

/** Intercity: from the intercity screen Home opens, find a route between two zones, pick its schedule, seats and vehicle, confirm and pay. */
@RunWith(RobolectricTestRunner.class)
public class IntercityTest {

    /**
     * A new harness for each test, started in startBackend and stopped in stopBackend.
     */
    private AppRun run;

    @Before
    public void startBackend() throws Exception {
        // Runs before every test, so the store starts empty of zones, routes and users.
        run = AppRun.start();
    }

    @After
    public void stopBackend() throws Exception {
        // JUnit calls this after every test, including a failing one.
        run.stop();
    }

    @Test
    public void findsTheRouteFromThePickupZoneToTheArrivalTyped() throws Exception {
        seedRoute();
        Activity intercity = openIntercity();
        EditText departure = view(intercity, R.id.edtDeparture);
        // The departure field is filled from the pickup geo, which lies inside Asheville's bounds:
        // longitude -82.5515 is between -82.7 and -82.4, and latitude 35.5951 is between 35.4 and
        // 35.7.
        waitUntil("the pickup zone as departure", () -> "Asheville".contentEquals(departure.getText()));

        // Typing a prefix of the arrival zone sends search-routes. The wait requires the last
        // request to carry the typed text, so the results of an earlier search cannot satisfy it.
        AppRun.<EditText>view(intercity, R.id.edtArrival).setText("Charl");
        RecyclerView trips = view(intercity, R.id.rvScheduleTrip);
        waitUntil("the routes found", () -> last("/api/v3/intercity/search-routes").contains("Charl")
                && trips.getChildCount() > 0);
        // Exactly one route, the seeded one, matches the prefix, and the no-route text stays
        // hidden.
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

        // Raleigh names no seeded zone, so the empty state shows and the route list is hidden.
        AppRun.<EditText>view(intercity, R.id.edtArrival).setText("Raleigh");
        View noRoute = view(intercity, R.id.tvNoRoute);
        waitUntil("the no-route state", () -> last("/api/v3/intercity/search-routes").contains("Raleigh")
                && noRoute.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(intercity, R.id.imvNoRoute).getVisibility());
        assertNotEquals(View.VISIBLE, view(intercity, R.id.rvScheduleTrip).getVisibility());
    }


    /** The schedule: the sedan from the vehicle sheet, tomorrow from the month calendar, its departure; Next asks for the door-to-door places. */
    @Test
    public void picksVehicleDateAndDepartureThenAsksForThePlaces() throws Exception {
        seedRoute();
        Activity intercity = openSchedule();
        click(view(intercity, R.id.tvChangeVehicle));
        // The vehicle sheet lists the route's first-to-second types in seeded order, van then
        // sedan, so child 1 is the sedan.
        RecyclerView vehicles = ShadowDialog.getLatestDialog().findViewById(R.id.lv_vehicles);
        waitUntil("the vehicle types", () -> vehicles.getChildCount() == 2);
        click(vehicles.getChildAt(1));
        waitUntil("the sedan chosen", () -> "Sedan".contentEquals(AppRun.<TextView>view(intercity, R.id.tv_vehicle).getText()));
        pickTomorrowsDeparture(intercity);
        // Next, with vehicle, date and departure all chosen, starts the places screen instead of
        // booking.
        click(view(intercity, R.id.btnNext));

        Intent places = nextStarted(intercity);
        assertEquals(LocationActivity.class.getName(), places.getComponent().getClassName());
        // The searchCase extra is the booking request, marked intercity. It carries the route,
        // whose second location is the arrival zone.
        BookingRequest search = (BookingRequest) places.getSerializableExtra("searchCase");
        assertTrue(search.isIntercity());
        assertEquals("Charlotte", search.getRouteModel().secondLocation.name);
    }

    /** The places screen Next opens: the pickup by the pin, then a destination outside the route's arrival zone is refused (Out zone) and one inside is kept and returned. */
    @Test
    public void theDestinationMustLieInTheRoutesArrivalZone() throws Exception {
        seedRoute();
        // Three places: one in Asheville for the pickup, one in Greenville outside both zones, and
        // one inside Charlotte's bounds.
        run.backend.store().addPlace("p1", "Pack Square", "1 Pack Square, Asheville", 35.5951, -82.5515);
        run.backend.store().addPlace("p2", "Main Street", "1 Main St, Greenville", 34.8510, -82.3990);
        run.backend.store().addPlace("p3", "Tryon Street", "600 S Tryon St, Charlotte", 35.2226, -80.8497);
        Activity intercity = openSchedule();
        pickTomorrowsDeparture(intercity);
        click(view(intercity, R.id.btnNext));
        LocationActivity places = open(nextStarted(intercity));
        // Dragging the pin next to the Asheville place sets the pickup, and the destination field
        // is focused next.
        RideTest.drag(places, new LatLng(35.5950, -82.5514));
        waitUntil("the pickup", () -> places.getViewModel().getLocationModel().getPickup() != null);
        TextView destination = view(places, R.id.tvDestination);
        // the user taps the destination field (location_act's placeholder layout gives the field no size to take focus)
        destination.getOnFocusChangeListener().onFocusChange(destination, true);

        // This point is outside Charlotte's bounds (latitude 34.8510 is below 35.0). The screen
        // refuses it with the out_zone toast, and the destination stays null.
        RideTest.drag(places, new LatLng(34.8510, -82.3990));
        waitUntil("the refusal", () -> places.getString(R.string.out_zone).equals(toastText()));
        assertEquals(null, places.getViewModel().getLocationModel().getDestination());
        // This point is inside: -80.8497 is between -81.0 and -80.6, and 35.2226 is between 35.0
        // and 35.4. So the destination is kept.
        RideTest.drag(places, new LatLng(35.2226, -80.8497));
        waitUntil("the destination kept", () -> destination.getText().toString().equals("600 S Tryon St, Charlotte"));
        // Done sets the result intent; its destination extra is a BookingLocation.
        click(view(places, R.id.btnDone));
        BookingLocation chosen = (BookingLocation) shadowOf(places).getResultIntent().getSerializableExtra("destination");
        assertEquals("600 S Tryon St, Charlotte", chosen.getAddress());
    }

    /** The places chosen open the payment step; each added seat asks the fare again for the chosen date, vehicle and seats. */
    @Test
    public void thePlacesOpenThePaymentStepWhereSeatsSetTheFare() throws Exception {
        seedRoute();
        Activity intercity = openSchedule();
        // The Calendar returned here is what the date sent with the fare is checked against.
        Calendar tomorrow = pickTomorrowsDeparture(intercity);
        givePlaces(intercity);
        TextView fare = view(intercity, R.id.tvFare);
        // The payment step starts at zero seats. Each click adds one seat and asks for the fare
        // again: at 25.00 per seat, that is $25.00 and then $50.00.
        click(view(intercity, R.id.tv_increase));
        waitUntil("the fare of one seat", () -> fare.getText().toString().equals("$25.00"));
        click(view(intercity, R.id.tv_increase));
        waitUntil("the fare of two seats", () -> fare.getText().toString().equals("$50.00"));
        assertEquals("2", AppRun.<TextView>view(intercity, R.id.tv_seat_number).getText().toString());
        // The check reads the newest fare request body. rateDetails[0] must carry 2 seats, the Van
        // (no other vehicle was chosen here) and a pickup time on tomorrow's date.
        JSONObject rate = new JSONObject(last("/api/v3/eta/eta_fare_multi_cartype")).getJSONArray("rateDetails").getJSONObject(0);
        assertEquals(2, rate.getInt("seat"));
        assertEquals("Van", rate.getString("vehicleTypeId"));
        assertTrue(rate.getString("pickupTime").startsWith(day(tomorrow)));
    }

    /** Book with a card other than cash: the method sheet confirms it, the reservation is kept by the server and listed on Home's activity tab. */
    @Test
    public void aConfirmedCardBooksTheReservationSeenInTheBookingList() throws Exception {
        seedRoute();
        Activity intercity = openSchedule();
        Calendar tomorrow = pickTomorrowsDeparture(intercity);
        JSONObject reservation = bookWithTheSecondCard(intercity);
        // The kept reservation is checked field by field: job type intercity, the seeded route id,
        // the second card's token, and one passenger on tomorrow's date.
        assertEquals("intercity", reservation.getJSONObject("jupiter").getString("jobType"));
        assertEquals("r-avl-clt", reservation.getJSONObject("intercityInfo").getString("routeId"));
        assertEquals("token2", reservation.getJSONObject("psgInfo").getJSONObject("creditInfo").getString("localToken"));
        assertEquals(1, reservation.getJSONObject("request").getInt("paxNumber"));
        assertTrue(reservation.getJSONObject("request").getString("pickUpTime").startsWith(day(tomorrow)));

        // The booking result is an AppCompat AlertDialog. Its Done button leads back to Home,
        // whose activity tab then lists the one reservation.
        waitUntil("the booking result", () -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnDone));
        Intent homeIntent = nextStarted(intercity);
        assertEquals(HomeActivity.class.getName(), homeIntent.getComponent().getClassName());
        Activity home = open(homeIntent);
        AppRun.<BottomNavigationView>view(home, R.id.navigation).setSelectedItemId(R.id.navigation_activity);
        RecyclerView bookings = view(home, R.id.rcvBookings);
        waitUntil("the reservation listed", () -> bookings.getAdapter() != null && bookings.getAdapter().getItemCount() == 1);
    }

    /** The server's charge of the reservation by a card the bank declines is refused (push chargeIntercityBooking_result): the payment step says why. */
    @Test
    public void aRefusedChargeOfTheReservationIsShown() throws Exception {
        seedRoute();
        Activity intercity = openSchedule();
        // The second card is marked declined before booking. bookWithTheSecondCard still sees the
        // reservation kept, so only the later charge fails.
        run.backend.store().user(AppRun.USER).getJSONArray("credits").getJSONObject(1).put("declined", "Insufficient funds");
        pickTomorrowsDeparture(intercity);
        bookWithTheSecondCard(intercity);
        // the charge comes after the app has shown the booking's result
        waitUntil("the booking result", () -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        // The test polls the latest dialog for tvMessage showing error_437's text. The result
        // dialog comes first, so the refusal shows in a dialog that appears after it.
        waitUntil("the refusal", () -> {
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage);
            return message != null && message.getText().toString().equals(intercity.getString(R.string.error_437));
        });
    }

    /** The held route's schedule, tomorrow's departure and the places chosen, on the payment step with one seat priced. */
    private Activity paymentStepForOneSeat() throws Exception {
        // This is the common start of the validBook refusal tests, ending with one seat priced at
        // $25.00.
        seedRoute();
        Activity intercity = openSchedule();
        pickTomorrowsDeparture(intercity);
        givePlaces(intercity);
        click(view(intercity, R.id.tv_increase));
        waitUntil("the fare", () -> AppRun.<TextView>view(intercity, R.id.tvFare).getText().toString().equals("$25.00"));
        return intercity;
    }

    /** A reservation of a route the server no longer holds is refused (validBook's code false): the payment step shows the server's message and nothing is kept. */
    @Test
    public void aReservationOfARouteNoLongerHeldIsRefusedWithTheServersMessage() throws Exception {
        Activity intercity = paymentStepForOneSeat();
        // the fleet takes the route's vehicles off: the server no longer holds the route
        JSONObject route = run.backend.store().routes().get(0);
        route.put("carTypeFirstToSecond", new JSONArray()).put("carTypeSecondToFirst", new JSONArray());

        click(view(intercity, R.id.btnBook));
        Dialog methods = ShadowDialog.getLatestDialog();
        ListView list = methods.findViewById(R.id.lvPaymentMethods);
        // Position 1 of the methods list is chosen, as in bookWithTheSecondCard, and Apply sends
        // validBook.
        list.performItemClick(list.getChildAt(1), 1, 1);
        click(methods.findViewById(R.id.btnApply));
        waitUntil("the refusal", () -> {
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage);
            return message != null && message.getText().toString().equals("no such route");
        });
        // Exactly one validBook request and no booking show that the booking stopped at
        // validation.
        assertEquals(1, run.backend.store().received("validBook").size());
        assertTrue(run.backend.store().bookings(AppRun.USER).isEmpty());
    }

    /** A card the server no longer holds for the customer is refused (validBook's credit false): the payment methods are offered again and nothing is kept. */
    @Test
    public void aReservationWithACardNoLongerTheCustomersAsksForAnotherMethod() throws Exception {
        Activity intercity = paymentStepForOneSeat();
        // the second card is removed elsewhere: the app still lists it
        run.backend.store().user(AppRun.USER).getJSONArray("credits").remove(1);

        click(view(intercity, R.id.btnBook));
        Dialog methods = ShadowDialog.getLatestDialog();
        ListView list = methods.findViewById(R.id.lvPaymentMethods);
        list.performItemClick(list.getChildAt(1), 1, 1);
        click(methods.findViewById(R.id.btnApply));
        // The refusal is seen only as the validBook request and then a new methods dialog. The
        // identity check stops the original sheet from satisfying the wait.
        waitUntil("the refusal", () -> !run.backend.store().received("validBook").isEmpty());
        waitUntil("the methods offered again", () -> ShadowDialog.getLatestDialog() != methods
                && ShadowDialog.getLatestDialog().findViewById(R.id.lvPaymentMethods) != null);
        assertTrue(run.backend.store().bookings(AppRun.USER).isEmpty());
    }

    /** A customer who still owes for a trip is refused the reservation (validBook's outstandingPayment false): the outstanding-payment screen opens with what the server lists. */
    @Test
    public void aCustomerWhoStillOwesIsSentToTheOutstandingPayment() throws Exception {
        Activity intercity = paymentStepForOneSeat();
        // The owed booking is added after the payment step is reached, so it only affects
        // validBook: 8.0 USD pending on a completed trip.
        run.backend.store().addBooking(AppRun.USER, BackendStandIn.json("bookId", "R900", "fleetId", AppRun.FLEET, "status", "completed",
                "currencyISO", "USD", "pendingAmount", 8.0, "completedTime", "2024-05-01T10:00:00.000Z"));
        click(view(intercity, R.id.btnBook));
        Dialog methods = ShadowDialog.getLatestDialog();
        ListView list = methods.findViewById(R.id.lvPaymentMethods);
        list.performItemClick(list.getChildAt(1), 1, 1);
        click(methods.findViewById(R.id.btnApply));

        Intent next = nextStarted(intercity);
        assertEquals(PaymentPendingActivity.class.getName(), next.getComponent().getClassName());
        Activity pending = open(next);
        // The pending screen lists that one booking and shows 8.00. The store still holds a single
        // booking, the owed one, so no reservation was added.
        assertEquals(1, AppRun.<ListView>view(pending, R.id.lvMyBookingNow).getAdapter().getCount());
        assertTrue(AppRun.<TextView>view(pending, R.id.tvPendingAmount).getText().toString().contains("8.00"));
        assertEquals(1, run.backend.store().bookings(AppRun.USER).size());
    }

    // ---- helpers ----

    /** The places, one seat, Book: the method sheet (a card other than cash is confirmed there) with the second card applied; the reservation the server keeps. */
    private JSONObject bookWithTheSecondCard(Activity intercity) {
        // This continues from a chosen departure: places, one seat priced at $25.00, then Book
        // opens the method sheet.
        givePlaces(intercity);
        click(view(intercity, R.id.tv_increase));
        waitUntil("the fare", () -> AppRun.<TextView>view(intercity, R.id.tvFare).getText().toString().equals("$25.00"));
        click(view(intercity, R.id.btnBook));
        Dialog methods = ShadowDialog.getLatestDialog();
        ListView list = methods.findViewById(R.id.lvPaymentMethods);
        // Clicking position 1 selects the second row. The token2 asserted on the reservation shows
        // that this row is the second card.
        list.performItemClick(list.getChildAt(1), 1, 1);
        click(methods.findViewById(R.id.btnApply));
        // The helper returns only once the server holds a booking, and it returns the first one.
        waitUntil("the reservation", () -> !run.backend.store().bookings(AppRun.USER).isEmpty());
        return run.backend.store().bookings(AppRun.USER).get(0);
    }

    /** The intercity screen as the user opens it: Home's service launcher (an intercity vehicle near), the intercity service. */
    private Activity openIntercity() throws Exception {
        // The fleet's only vehicle type is flagged intercity, which is what makes the launcher
        // offer intercity.
        run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi").put("superApp", true)
                .put("vehicleTypes", new JSONArray().put(BackendStandIn.json("ty", "Van", "intercity", true)));
        Intent intercity = HomeTest.launchService(open(run.signIn()), "intercity");
        // HomeActivity.openIntercity's intent: the device's location as "longitude,latitude", no FCM route
        assertEquals("-82.5515,35.5951", intercity.getStringExtra("pickupGeo"));
        // The intent Home's launcher produced is opened as the intercity screen.
        return open(intercity);
    }

    /** Zones Asheville (holding the device's location) and Charlotte, and the route between them with a van and a sedan. */
    private void seedRoute() throws Exception {
        // seedRoute adds the zones and the route to the same store the app's requests read from.
        Store store = run.backend.store();
        // Bounds are stored as [minLng, minLat, maxLng, maxLat], the order zone() reads them in.
        JSONObject asheville = store.addZone(BackendStandIn.json("zoneId", "z-avl", "name", "Asheville", "timezone", "America/New_York",
                "bounds", new JSONArray("[-82.7, 35.4, -82.4, 35.7]")));
        JSONObject charlotte = store.addZone(BackendStandIn.json("zoneId", "z-clt", "name", "Charlotte", "timezone", "America/New_York",
                "bounds", new JSONArray("[-81.0, 35.0, -80.6, 35.4]")));
        JSONArray days = new JSONArray();
        // Each weekday 0 to 6 has a single departure at 23:30. Whatever day tomorrow is, it has
        // that one departure, and pickTomorrowsDeparture clicks it.
        for (int day = 0; day < 7; day++) {
            days.put(BackendStandIn.json("dayOfWeek", day, "times", new JSONArray().put(BackendStandIn.json("hour", 23, "minute", 30))));
        }
        // pricePerSeat of 25.0 USD is where the $25.00 per seat in the fare checks comes from.
        JSONObject timeAndFare = BackendStandIn.json("schedules", days, "distance", 130.0, "duration", "2", "durationUnit", "hour",
                "pricePerSeat", new JSONArray().put(BackendStandIn.json("currencyISO", "USD", "value", 25.0)));
        JSONObject settings = BackendStandIn.json("routeId", "r-avl-clt", "currencyISO", "USD", "timeAndFare", timeAndFare);
        JSONObject van = BackendStandIn.json("vehicleType", "Van", "appDisplayName", "Shuttle van", "maxPassengers", 8,
                "maxPassengersStr", "8 seats", "routeSettings", settings);
        // The sedan is a deep copy of the van made through toString. Changing its type, name and
        // capacity leaves the van's JSON untouched.
        JSONObject sedan = new JSONObject(van.toString()).put("vehicleType", "Sedan").put("appDisplayName", "Sedan").put("maxPassengers", 3)
                .put("maxPassengersStr", "3 seats");
        // From Asheville to Charlotte the route offers the van and the sedan; back from Charlotte
        // it offers only a copy of the van.
        store.addRoute(BackendStandIn.json("firstLocation", zone(asheville), "secondLocation", zone(charlotte),
                "carTypeFirstToSecond", new JSONArray().put(van).put(sedan), "carTypeSecondToFirst", new JSONArray().put(new JSONObject(van.toString()))));
    }

    /** A customer with two saved cards (the first the default) in a fleet booking up to 14 days ahead, signed in; then the route found and tapped: the schedule step. */
    private Activity openSchedule() throws Exception {
        // maximumBookAhead of 14 days allows tomorrow. mapUrl and the token send the map's place
        // lookups to run.backend, and outstandingPayment is an empty object.
        run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi").put("maximumBookAhead", 14).put("outstandingPayment", new JSONObject())
                .put("mapUrl", run.backend.url()).put("tokenMapProvider", "map-token-1");
        // addUser returns the user's JSON, which is edited in place: an edited profile with a
        // gender, and two cards, card1 the default and card2 second.
        JSONObject user = run.backend.store().addUser(AppRun.USER, AppRun.FLEET, "US", AppRun.PHONE);
        user.put("firstName", "Ada").put("lastName", "Lovelace").put("email", "ada@example.com").put("editedProfile", true);
        user.getJSONObject("profile").put("gender", 1);
        user.put("credits", new JSONArray()
                .put(BackendStandIn.json("_id", "card1", "localToken", "token1", "cardMask", "XXXXXXXXXXXX4242", "cardHolder", "Ada Lovelace",
                        "expiredDate", "12/2030", "gateway", "Authorize", "cardType", "Visa", "type", 0, "isDefault", true))
                .put(BackendStandIn.json("_id", "card2", "localToken", "token2", "cardMask", "XXXXXXXXXXXX5555", "cardHolder", "Ada Lovelace",
                        "expiredDate", "12/2031", "gateway", "Authorize", "cardType", "MasterCard", "type", 0, "isDefault", false)));
        // The customer signs in before the intercity screen opens, so the screen's requests are
        // made as this user.
        run.signInAsNewOrKnownPhone();
        // The intercity screen is opened directly, with the pickup geo as longitude,latitude and
        // null for the other arguments, without going through Home.
        Activity intercity = open(IntercityActivity.IntentFactory.createIntent(RuntimeEnvironment.getApplication(), "-82.5515,35.5951", null, null, null));
        AppRun.<EditText>view(intercity, R.id.edtArrival).setText("Charl");
        RecyclerView trips = view(intercity, R.id.rvScheduleTrip);
        waitUntil("the routes found", () -> trips.getChildCount() > 0);
        // The single matching route is the first child. Tapping it shows the route detail, with
        // Charlotte as the second zone.
        click(trips.getChildAt(0));
        waitUntil("the route detail", () -> "Charlotte".contentEquals(AppRun.<TextView>view(intercity, R.id.tvZoneName2).getText()));
        return intercity;
    }

    /** Tomorrow from the month calendar (CalendarActivity's result selectedDate), then its first departure. */
    private static Calendar pickTomorrowsDeparture(Activity intercity) {
        // viewMonth starts CalendarActivity. Instead of running it, the test hands back its
        // selectedDate one day after now; Calendar.add rolls, for example, the 31st over to the
        // 1st of the next month.
        click(view(intercity, R.id.viewMonth));
        Intent calendar = nextStarted(intercity);
        assertEquals(CalendarActivity.class.getName(), calendar.getComponent().getClassName());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        shadowOf(intercity).receiveResult(calendar, Activity.RESULT_OK, new Intent().putExtra("selectedDate", tomorrow.getTime()));
        RecyclerView departures = view(intercity, R.id.rvDepartureTime);
        waitUntil("tomorrow's departures", () -> departures.getChildCount() > 0);
        // Tapping the first departure, the daily 23:30, completes the schedule step.
        click(departures.getChildAt(0));
        return tomorrow;
    }

    /** Next, and the door-to-door places LocationActivity returns. */
    private static void givePlaces(Activity intercity) {
        // Next starts LocationActivity. Its result, with pickup and destination, is fed back
        // directly, and the payment step counts as shown once btnBook exists.
        click(view(intercity, R.id.btnNext));
        Intent places = nextStarted(intercity);
        shadowOf(intercity).receiveResult(places, Activity.RESULT_OK, new Intent()
                .putExtra("pickup", place("1 Pack Square, Asheville", -82.5515, 35.5951))
                .putExtra("destination", place("600 S Tryon St, Charlotte", -80.8497, 35.2226)));
        waitUntil("the payment step", () -> intercity.findViewById(R.id.btnBook) != null);
    }

    /**
     * The city is the text after the last space, so an address ending in ", Charlotte" gives
     * Charlotte. The geo is stored as [longitude, latitude].
     */
    private static BookingLocation place(String address, double lng, double lat) {
        BookingLocation location = new BookingLocation();
        location.setAddress(address);
        location.setCity(address.substring(address.lastIndexOf(' ') + 1));
        location.setGeo(new double[] {lng, lat});
        return location;
    }

    /**
     * Gives only the date, yyyy-MM-dd in the default time zone, which is compared as a prefix of
     * the pickupTime sent to the server.
     */
    private static String day(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    /** The text of the app's latest toast (the app's toasts show their message in a view of their own). */
    private static String toastText() {
        // Returns null when no toast was shown or the toast has no custom view. Otherwise it
        // returns the text of the message TextView inside that view.
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null || toast.getView() == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    /**
     * Turns a zone's bounds into the four-corner polyline a route carries. corner/2 picks latitude
     * index 1 for corners 0 and 1, and index 3 for corners 2 and 3. corner%3 picks longitude index
     * 0 for corners 0 and 3, and index 2 otherwise. For Asheville that gives (35.4,-82.7),
     * (35.4,-82.4), (35.7,-82.4), (35.7,-82.7), one walk around the rectangle.
     */
    private static JSONObject zone(JSONObject zone) throws Exception {
        JSONArray b = zone.getJSONArray("bounds");
        JSONArray polyline = new JSONArray();
        for (int corner = 0; corner < 4; corner++) {
            polyline.put(BackendStandIn.json("latitude", b.getDouble(corner / 2 == 0 ? 1 : 3), "longitude", b.getDouble(corner % 3 == 0 ? 0 : 2)));
        }
        return BackendStandIn.json("zoneId", zone.optString("zoneId"), "name", zone.optString("name"), "timezone", zone.optString("timezone"),
                "polyline", polyline);
    }

    /**
     * Returns the string form of the newest body recorded for a path, or an empty string when
     * there is none, so contains checks on it stay false until the request arrives.
     */
    private String last(String name) {
        List<Object> all = run.backend.store().received(name);
        return all.isEmpty() ? "" : String.valueOf(all.get(all.size() - 1));
    }

}
