/*
 * Runs the app under Robolectric against a fresh local backend for each test, stores one booking,
 * signs in, opens that booking from Home's activity tab and inspects the HuaweiMap on its detail
 * screen. The helpers chain: openRide or the parcel test stores the booking, openFirstBooking
 * navigates to the detail activity, and mapOf polls its fragments until a map is ready. markerAt,
 * assertNear and last then read the map and the requests the Store recorded. startBackend and
 * stopBackend bracket each test, so no bookings or recorded requests carry over.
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

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Store;
import unnamed.HuaweiMapFragment;

/** The maps of the booking detail screen (BookingFragment over QUpMap and the map engine it picks without Google Play services, Huawei's): markers, route, marker click. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    /**
     * Points shared by the seeded bookings and the assertions; geo arrays are built longitude
     * first, while the driver's location array is built latitude first.
     */
    private static final LatLng PICKUP = new LatLng(35.5951, -82.5515);
    private static final LatLng DESTINATION = new LatLng(35.5405, -82.5524);
    private static final LatLng DRIVER = new LatLng(35.5990, -82.5560);

    /**
     * Replaced in startBackend for every test; store is where bookings are seeded and where the
     * requests the app sent are read back.
     */
    private AppRun run;
    private Store store;

    @Before
    public void startBackend() throws Exception {
        run = AppRun.start();
        store = run.backend.store();
        // the fleet's map proxy is the app's own server
        store.addFleet(AppRun.FLEET, "Asheville Taxi").put("mapUrl", run.backend.url()).put("tokenMapProvider", "map-token-1");
    }

    @After
    public void stopBackend() throws Exception {
        // Stops the run so the next test starts from an empty store.
        run.stop();
    }

    /** A ride a driver accepted: the pickup and driver markers, and the driver's route to the pickup from the map proxy. */
    @Test
    public void anAcceptedRideShowsPickupDriverAndRoute() throws Exception {
        HuaweiMap map = mapOf(openAcceptedRide());
        // The route only appears after the directions request is answered, so the markers are
        // checked after a polyline exists, not as soon as the map does.
        waitUntil("the route", () -> !map.getPolylines().isEmpty());

        assertTrue("pickup marker", markerAt(map, PICKUP) != null);
        assertTrue("driver marker", markerAt(map, DRIVER) != null);
        // The latest directions request goes from the driver to the pickup, each written as
        // lat,lng; 35.5990 prints as 35.599.
        JSONObject asked = (JSONObject) last(store.received("/api/mapProvider/directions"));
        assertEquals("35.599,-82.556", asked.getString("origin"));
        assertEquals("35.5951,-82.5515", asked.getString("destination"));
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        // The polyline here has two points, from the driver to the pickup, each compared within
        // 1e-5 degrees.
        assertEquals(2, route.size());
        assertNear(DRIVER, route.get(0));
        assertNear(PICKUP, route.get(1));
    }

    /** A confirmed reservation: the labelled pickup and destination markers, and the camera fitted to both. */
    @Test
    public void aConfirmedReservationShowsPickupAndDestination() throws Exception {
        HuaweiMap map = mapOf(openRide("confirmed", json("address", "Biltmore Estate", "geo", new JSONArray().put(DESTINATION.longitude).put(DESTINATION.latitude))));
        waitUntil("the destination marker", () -> markerAt(map, DESTINATION) != null);

        assertTrue("pickup marker", markerAt(map, PICKUP) != null);
        LatLng camera = map.getCameraPosition().target;
        // Fitting the camera to both markers puts its target at their midpoint: latitude (35.5951
        // + 35.5405) / 2 = 35.5678 and longitude (-82.5515 + -82.5524) / 2 = -82.55195, each
        // within 1e-3.
        assertEquals((PICKUP.latitude + DESTINATION.latitude) / 2, camera.latitude, 1e-3);
        assertEquals((PICKUP.longitude + DESTINATION.longitude) / 2, camera.longitude, 1e-3);
    }

    /** A parcel a driver accepted: its sender's and recipient's markers (the delivery's own points). */
    @Test
    public void aParcelShowsItsSenderAndRecipient() throws Exception {
        // request.pickup has no geo here, so PICKUP appears only as the sender's point in
        // deliveryInfo and DESTINATION only as the one recipient's.
        store.addBooking(AppRun.USER, json("bookId", "P400", "fleetId", AppRun.FLEET, "psgFleetId", AppRun.FLEET,
                "status", "booked", "pickUpTime", "Now", "time", json("pickUpTime", "2026-12-15T10:00:00.000Z"), "currencyISO", "USD",
                "token", "tk400", "delivery", true, "request", json("pickup", json("address", "1 Pack Square, Asheville")),
                "deliveryInfo", json("pickup", json("name", "Ada", "address", json("address", "1 Pack Square, Asheville",
                                "geo", new JSONArray().put(PICKUP.longitude).put(PICKUP.latitude))),
                        "recipients", new JSONArray().put(json("name", "Bea", "phone", "8285550111",
                                "address", json("address", "Biltmore Estate", "geo", new JSONArray().put(DESTINATION.longitude).put(DESTINATION.latitude))))),
                "drvInfo", json("userId", "drv2", "phone", "8285550198", "firstName", "Lee", "plateNumber", "NC-456")));
        HuaweiMap map = mapOf(openFirstBooking());
        waitUntil("the recipient marker", () -> markerAt(map, DESTINATION) != null);
        assertTrue("sender marker", markerAt(map, PICKUP) != null);
    }

    /** A ride a driver accepted and is driving to the pickup. */
    private Activity openAcceptedRide() throws Exception {
        // With no destination, only the pickup and the driver's location are given.
        return openRide("booked", null);
    }

    /** Signs in with a ride in the server's status (with a destination when given) and opens it from Home's activity tab. */
    private Activity openRide(String status, JSONObject destination) throws Exception {
        // The status string decides which markers the detail map draws; bookId R300 and the
        // driver's location stay the same for every call.
        store.addBooking(AppRun.USER, json("bookId", "R300", "fleetId", AppRun.FLEET, "psgFleetId", AppRun.FLEET,
                "status", status, "pickUpTime", "Now", "time", json("pickUpTime", "2026-12-15T10:00:00.000Z"), "currencyISO", "USD",
                "request", json("pickup", json("address", "1 Pack Square, Asheville", "geo", new JSONArray().put(PICKUP.longitude).put(PICKUP.latitude)),
                        "destination", destination),
                "drvInfo", json("userId", "drv1", "phone", "8285550199", "firstName", "Sam", "plateNumber", "NC-123",
                        "location", new JSONArray().put(DRIVER.latitude).put(DRIVER.longitude))));
        return openFirstBooking();
    }

    /** Taps the first booking's row on Home's activity tab and opens its detail. */
    private Activity openFirstBooking() throws Exception {
        Activity home = open(run.signIn());
        // Bookings are listed in rcvBookings on the activity tab, so the tab is selected first.
        AppRun.<BottomNavigationView>view(home, R.id.navigation).setSelectedItemId(R.id.navigation_activity);
        RecyclerView list = view(home, R.id.rcvBookings);
        // Rows load asynchronously, so this polls until the adapter is set and a row is laid out;
        // only the first row is tapped.
        waitUntil("the booking row", () -> list.getAdapter() != null && list.getChildCount() > 0);
        click(list.getChildAt(0));
        // The click only records the started intent; it must target MyBookDetailActivity before
        // the test launches it.
        Intent next = nextStarted(home);
        assertEquals(MyBookDetailActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    /** The map QUpMap chose (HMS: the test device has no Google Play services) for the trip screen, once it is ready. */
    private static HuaweiMap mapOf(Activity detail) {
        // A one-element array lets the lambda hand the map back out.
        HuaweiMap[] found = new HuaweiMap[1];
        waitUntil("the map", () -> {
            // The map engine fragment sits one level down, inside a top-level fragment's child
            // manager; a HuaweiMapFragment whose map is still null is not ready yet.
            for (Fragment fragment : ((FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
                for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                    if (child instanceof HuaweiMapFragment engine && engine.map != null) found[0] = engine.map;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Returns the first marker within 1e-6 degrees in both latitude and longitude, or null when
     * none matches.
     */
    private static Marker markerAt(HuaweiMap map, LatLng at) {
        for (Marker marker : map.getMarkers()) {
            LatLng p = marker.getPosition();
            if (Math.abs(p.latitude - at.latitude) < 1e-6 && Math.abs(p.longitude - at.longitude) < 1e-6) return marker;
        }
        return null;
    }

    private static void assertNear(LatLng expected, LatLng actual) {
        assertEquals(expected.latitude, actual.latitude, 1e-5);
        assertEquals(expected.longitude, actual.longitude, 1e-5);
    }

    /**
     * Fails with "nothing received" on an empty list; otherwise the most recent request is the one
     * that is checked.
     */
    private static Object last(List<Object> received) {
        assertTrue("nothing received", !received.isEmpty());
        return received.get(received.size() - 1);
    }
}
