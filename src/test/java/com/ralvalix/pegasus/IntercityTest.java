package com.ralvalix.pegasus;

import static com.ralvalix.pegasus.AppRun.open;
import static com.ralvalix.pegasus.AppRun.view;
import static com.ralvalix.pegasus.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.ui.intercity.IntercityActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStandIn;
import backend.Store;

/** Intercity: from the intercity screen Home opens, find a route between two zones the stand-in holds. */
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
        waitUntil("the routes found", () -> last("/api/v3/intercity/search-routes").contains("Charl")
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
        waitUntil("the no-route state", () -> last("/api/v3/intercity/search-routes").contains("Raleigh")
                && noRoute.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(intercity, R.id.imvNoRoute).getVisibility());
        assertNotEquals(View.VISIBLE, view(intercity, R.id.rvScheduleTrip).getVisibility());
    }

    // ---- helpers ----

    /** The intercity screen as Home's intercity service opens it (Home itself does not open under the test yet). */
    private Activity openIntercity() throws Exception {
        run.signIn();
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

    private static JSONObject zone(JSONObject zone) {
        return BackendStandIn.json("zoneId", zone.optString("zoneId"), "name", zone.optString("name"), "timezone", zone.optString("timezone"));
    }

    private String last(String name) {
        List<Object> all = run.backend.store().received(name);
        return all.isEmpty() ? "" : String.valueOf(all.get(all.size() - 1));
    }

}
