/*
 * Exercises the ride-booking screens under Robolectric: LocationActivity's pin picker and address
 * search, Location2Activity's stops screen and TransportActivity's ride form. Each is checked
 * against the map-proxy and place requests the backend records. startBackend points the fleet's
 * mapUrl at the backend, stores two places whose addresses the screens must show, and signs in
 * before every test. drag plays a map move: it finds the screen's MapControl fragment, sends a
 * touch down, moves the camera and sends the touch up, so the screen treats the move as made by a
 * finger. Child-screen results are handed back with receiveResult.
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
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.ui.location.LocationActivity;
import com.ralvalix.pegasus.ui.location2.Location2Activity;
import com.ralvalix.pegasus.ui.transport.TransportActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.BookingLocation;
import unnamed.LocationViewModel;
import unnamed.MapControl;

/** Booking a ride: the ride form's map, picking places on LocationActivity, the stops screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RideTest {

    /**
     * The two stored places' addresses; the geocoding and search tests compare the screens' text
     * with these.
     */
    private static final String PACK_SQUARE = "1 Pack Square, Asheville";
    private static final String BILTMORE = "1 Lodge St, Asheville";

    private AppRun run;

    @Before
    public void startBackend() throws Exception {
        run = AppRun.start();
        // the fleet's map proxy is the app's own server
        run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi").put("mapUrl", run.backend.url()).put("tokenMapProvider", "map-token-1");
        // Arguments are latitude then longitude here, while place() stores geo as longitude then
        // latitude.
        run.backend.store().addPlace("p1", "Pack Square", PACK_SQUARE, 35.5951, -82.5515);
        run.backend.store().addPlace("p2", "Biltmore Estate", BILTMORE, 35.5401, -82.5523);
        run.signIn();
    }

    @After
    public void stopBackend() throws Exception {
        run.stop();
    }

    /** BookingFragment.openDestinationPicker's screen: the pin moved to two places gives their addresses; Done returns the last. */
    @Test
    public void movingThePinPicksTheDestination() throws Exception {
        // Opens the picker for a TO search whose starting place is PACK_SQUARE.
        Intent intent = LocationActivity.Launcher.createIntent(RuntimeEnvironment.getApplication(), LocationActivity.SearchType.TO,
                place(PACK_SQUARE, 35.5951, -82.5515), null, null, null, false, true, false, false, null, false);
        FragmentActivity screen = open(intent);
        TextView destination = view(screen, R.id.tvDestination);

        // The pin lands near p2's stored point, not on it, and the address shown must still be
        // BILTMORE.
        drag(screen, new LatLng(35.5402, -82.5522));
        waitUntil("the address under the pin", () -> destination.getText().toString().equals(BILTMORE));
        drag(screen, new LatLng(35.5950, -82.5522)); // north only: the longitude stays
        waitUntil("the address under the moved pin", () -> destination.getText().toString().equals(PACK_SQUARE));
        // The last geocoding request carries the final pin as "lat,lng". Worked: 35.5950 prints as
        // 35.595 because the double's string form drops the trailing zero.
        assertEquals("35.595,-82.5522", ((JSONObject) last(run.backend.store().received("/api/mapProvider/geoCoding"))).getString("latlng"));

        click(view(screen, R.id.btnDone));
        // Done returns the last address under the pin in the destination extra, with RESULT_OK.
        BookingLocation chosen = (BookingLocation) shadowOf(screen).getResultIntent().getSerializableExtra("destination");
        assertEquals(PACK_SQUARE, chosen.getAddress());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** Typing an address asks the map proxy's autocomplete and offers the stand-in's matching place. */
    @Test
    public void typingAnAddressSearchesThePlaces() throws Exception {
        Intent intent = LocationActivity.Launcher.createIntent(RuntimeEnvironment.getApplication(), LocationActivity.SearchType.TO,
                place(PACK_SQUARE, 35.5951, -82.5515), null, null, null, false, true, false, false, null, false);
        LocationActivity screen = open(intent);
        AppRun.<EditText>view(screen, R.id.tvDestination).setText("Biltmore");

        LocationViewModel viewModel = screen.getViewModel();
        // The search results fill after the autocomplete reply, so the test polls until they are
        // non-null.
        waitUntil("the search results", () -> viewModel.getLocationModel().getSearchResults().getValue() != null);
        assertEquals("Biltmore", ((JSONObject) last(run.backend.store().received("/api/mapProvider/place/autocomplete"))).getString("input"));
        assertEquals(BILTMORE, viewModel.getLocationModel().getSearchResults().getValue().get(0).getTitle());
    }

    /** LocationActivity's multi-stop screen (openLocation2's intent): a stop chosen on its search screen comes back in the route. */
    @Test
    public void addingAStopReturnsTheRoute() throws Exception {
        Activity stops = open(Location2Activity.IntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                place(PACK_SQUARE, 35.5951, -82.5515), place(BILTMORE, 35.5401, -82.5523), null, null));
        // Tapping the extra-stop field must start the search screen with SearchType.EXTRA.
        click(view(stops, R.id.tvExDestination));
        Intent search = nextStarted(stops);
        assertEquals(LocationActivity.SearchType.EXTRA, search.getSerializableExtra("searchType"));

        BookingLocation stop = place("2 Depot St, Asheville", 35.5880, -82.5660);
        // The search screen's result is delivered here; the stops screen must show the stop and,
        // on Done, return it in extraDestination.
        shadowOf(stops).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("searchType", LocationActivity.SearchType.EXTRA).putExtra("extraDestination", stop));
        assertEquals("2 Depot St, Asheville", AppRun.<TextView>view(stops, R.id.tvExDestination).getText().toString());
        click(view(stops, R.id.btnDone));
        assertEquals(Activity.RESULT_OK, shadowOf(stops).getResultCode());
        Intent route = shadowOf(stops).getResultIntent();
        assertEquals("2 Depot St, Asheville", ((BookingLocation) route.getSerializableExtra("extraDestination")).getAddress());
    }

    /** The ride form (Home's openTransport intent): moving the map under the centre pin sets the pickup from the map proxy. */
    @Test
    public void movingTheRideFormMapSetsThePickup() throws Exception {
        FragmentActivity transport = open(TransportActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), null));
        TextView pickup = view(transport, R.id.tvPickup);

        // The first drag moves the map to p2 and the second back north to p1, so each pickup comes
        // from a fresh geocoding answer.
        drag(transport, new LatLng(35.5402, -82.5522));
        waitUntil("the pickup address", () -> pickup.getText().toString().equals(BILTMORE));
        drag(transport, new LatLng(35.5950, -82.5514));
        waitUntil("the moved pickup address", () -> pickup.getText().toString().equals(PACK_SQUARE));
    }

    /** The ride form's destination search offers the user's saved home (get_places): tapping it makes it the form's destination. */
    @Test
    public void aSavedPlaceChosenInTheSearchBecomesTheDestination() throws Exception {
        // The saved home's geo is longitude then latitude, matching place() and p2's coordinates.
        run.backend.store().extras("places").add(json("id", "h1", "userId", AppRun.USER, "type", "home", "name", "Home", "address", BILTMORE,
                "geo", new JSONArray().put(-82.5523).put(35.5401)));
        FragmentActivity form = open(TransportActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), null));
        click(view(form, R.id.tvDestinationTransport));
        Intent ask = nextStarted(form);
        LocationActivity search = open(ask);
        android.widget.ListView rows = view(search, R.id.lvAddress);
        waitUntil("the saved home listed", () -> rows.getAdapter().getCount() > 0 && rows.getAdapter().getItem(0).equals(BILTMORE));
        // performItemClick with a freshly bound row fires the list's item listener, as a tap on
        // row 0 would.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);

        // The search screen finishes with isFromFavourite set; its result is then passed to the
        // form, which must show BILTMORE as the destination.
        waitUntil("the search screen's result", search::isFinishing);
        Intent result = shadowOf(search).getResultIntent();
        assertTrue(result.getBooleanExtra("isFromFavourite", false));
        shadowOf(form).receiveResult(ask, shadowOf(search).getResultCode(), result);
        TextView destination = view(form, R.id.tvDestinationTransport);
        waitUntil("the form's destination", () -> destination.getText().toString().equals(BILTMORE));
    }

    private static BookingLocation place(String address, double lat, double lng) {
        BookingLocation location = new BookingLocation(address);
        // geo is stored as longitude first, then latitude.
        location.setGeo(new double[] {lng, lat});
        return location;
    }

    private static Object last(List<Object> received) {
        // An empty log fails with "nothing received" instead of an index error.
        assertTrue("nothing received", !received.isEmpty());
        return received.get(received.size() - 1);
    }

    /** The screen's map engine (the one QUpMap chose), once its map is ready. */
    static MapControl mapOf(FragmentActivity activity) {
        // A one-slot array, so the polling lambda can store what it finds.
        MapControl[] found = new MapControl[1];
        waitUntil("the map", () -> {
            // Top-level fragments and their child fragments are both scanned, since the map may be
            // nested. When several match, the last one scanned wins.
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MapControl map) found[0] = map;
                for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                    if (child instanceof MapControl map) found[0] = map;
                }
            }
            // The map counts as ready only when it is found and its view exists, because drag
            // sends touches to that view.
            return found[0] != null && ((Fragment) found[0]).getView() != null;
        });
        // The main looper is idled so that any work posted while the map was created runs before
        // the caller uses it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return found[0];
    }

    /** A user's drag of the map: the finger goes down, the camera follows it to the place, the finger lifts. */
    static void drag(FragmentActivity activity, LatLng to) {
        MapControl map = mapOf(activity);
        View container = ((Fragment) map).getView();
        long now = SystemClock.uptimeMillis();
        // Both events are sent at (10, 10) on the map's view, and the camera moves between them,
        // so the move happens while a finger is down.
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        map.moveToLatLng(to, false);
        container.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
