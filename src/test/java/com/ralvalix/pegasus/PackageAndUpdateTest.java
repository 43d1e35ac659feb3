/*
 * Drives two flows that start from a booking's detail screen, under Robolectric against a fresh
 * backend for each test: opening one delivery recipient's parcel details, and changing a ride's
 * services and saving them. openDetail completes the given booking with its fleet, status
 * "booked", time and currency, stores it for the signed-in user and opens it from Home's activity
 * tab. Each test then follows one more intent and checks both the new screen and what the Store
 * recorded.
 */
package com.ralvalix.pegasus;

import static backend.BackendStandIn.json;
import static com.ralvalix.pegasus.AppRun.click;
import static com.ralvalix.pegasus.AppRun.nextStarted;
import static com.ralvalix.pegasus.AppRun.open;
import static com.ralvalix.pegasus.AppRun.view;
import static com.ralvalix.pegasus.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity;
import com.ralvalix.pegasus.ui.book.update.BookUpdateActivity;
import com.ralvalix.pegasus.ui.package_info_detail.PackageInfoDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

/** One parcel's details (PackageInfoDetailActivity) and the update of a booking's services (BookUpdateActivity). */
@RunWith(RobolectricTestRunner.class)
public class PackageAndUpdateTest {

    /**
     * Rebuilt in startBackend for every test; store holds the fleet and bookings and logs the
     * requests the app sends.
     */
    private AppRun run;
    private Store store;

    @Before
    public void startBackend() throws Exception {
        run = AppRun.start();
        store = run.backend.store();
        // Only the fleet is registered here; each test adds its own booking through openDetail.
        store.addFleet(AppRun.FLEET, "Asheville Taxi");
    }

    @After
    public void stopBackend() throws Exception {
        run.stop();
    }

    /** Signs in with this accepted booking, taps its row on Home's activity tab and opens its detail. */
    private Activity openDetail(JSONObject booking) throws Exception {
        // put changes and returns the caller's own JSONObject, so the booking passed to the store
        // is the very object the test built.
        store.addBooking(AppRun.USER, booking.put("fleetId", AppRun.FLEET).put("psgFleetId", AppRun.FLEET).put("status", "booked")
                .put("pickUpTime", "Now").put("time", json("pickUpTime", "2026-12-15T10:00:00.000Z")).put("currencyISO", "USD"));
        Activity home = open(run.signIn());
        AppRun.<BottomNavigationView>view(home, R.id.navigation).setSelectedItemId(R.id.navigation_activity);
        RecyclerView list = view(home, R.id.rcvBookings);
        waitUntil("the booking row", () -> list.getAdapter() != null && list.getChildCount() > 0);
        // Taps the last row; with the single booking seeded here it is the only row.
        click(list.getChildAt(list.getChildCount() - 1));
        Intent next = nextStarted(home);
        assertEquals(MyBookDetailActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    @Test
    public void aRecipientsParcelShowsItsRecipientAndPackageFields() throws Exception {
        // The recipient has two selected items: Description with a text value and Photos with an
        // array value.
        Activity detail = openDetail(json("bookId", "P200", "token", "tk200", "delivery", true,
                "request", json("pickup", json("address", "1 Pack Square, Asheville")),
                "deliveryInfo", json("pickup", json("name", "Ada", "address", json("address", "1 Pack Square, Asheville",
                                "geo", new JSONArray().put(-82.5515).put(35.5951))),
                        "recipients", new JSONArray().put(json("name", "Bea", "phone", "8285550111",
                                "address", json("address", "2 Biltmore Ave", "geo", new JSONArray().put(-82.5535).put(35.5880)),
                                "menuData", json("selectedItems", new JSONArray()
                                        .put(json("name", "Description", "fieldValue", "Books"))
                                        .put(json("name", "Photos", "fieldValue", new JSONArray().put("p1.jpg"))))))),
                "drvInfo", json("userId", "drv2", "phone", "8285550198", "firstName", "Lee", "plateNumber", "NC-456")));
        // llPersonalInfo holds one row per trip point, so more than one child means the
        // recipient's row has followed the sender's.
        LinearLayout points = TripTrackingTest.sheetView(detail, R.id.llPersonalInfo);
        waitUntil("the recipient row", () -> points.getChildCount() > 1);
        // The last row is the recipient's, and its tvPackageInfo opens that recipient's parcel.
        click(points.getChildAt(points.getChildCount() - 1).findViewById(R.id.tvPackageInfo));
        Intent next = nextStarted(detail);
        assertEquals(PackageInfoDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity parcel = open(next);
        // Name and phone are joined with " | ", and the address shown is the recipient's, not the
        // sender's.
        assertEquals("Bea | 8285550111", AppRun.<TextView>view(parcel, R.id.tvName).getText().toString());
        assertEquals("2 Biltmore Ave", AppRun.<TextView>view(parcel, R.id.tvAddress).getText().toString());
        LinearLayout items = view(parcel, R.id.llItems);
        // Only Description gets a row, written as "name: value"; Photos, whose value is an array,
        // gets none.
        assertEquals(1, items.getChildCount());
        assertEquals("Description: Books", ((TextView) items.getChildAt(0)).getText().toString());
    }

    @Test
    public void aServiceTurnedOffIsSentAndKeptOnTheRide() throws Exception {
        // s1 (Child seat) is taken and s2 (Pet) is enabled but not taken.
        JSONObject ride = json("bookId", "R100", "request", json("pickup", json("address", "1 Pack Square, Asheville",
                        "geo", new JSONArray().put(-82.5515).put(35.5951)),
                        "services", new JSONArray().put(json("serviceId", "s1", "serviceName", "Child seat", "enable", true,
                                "active", true, "fee", 2.0)).put(json("serviceId", "s2", "serviceName", "Pet", "enable", true,
                                "active", false, "fee", 3.0))),
                "drvInfo", json("userId", "drv1", "phone", "8285550199", "firstName", "Sam", "plateNumber", "NC-123"));
        Activity detail = openDetail(ride);
        click(TripTrackingTest.sheetView(detail, R.id.tvAddServices));
        Intent next = nextStarted(detail);
        assertEquals(BookUpdateActivity.class.getName(), next.getComponent().getClassName());
        Activity update = open(next);
        // Checkboxes follow the booking's service order, so index 0 is Child seat; its label only
        // has to start with the service's name.
        CheckBox seat = (CheckBox) AppRun.<LinearLayout>view(update, R.id.llServices).getChildAt(0);
        assertTrue(seat.getText().toString(), seat.isChecked() && seat.getText().toString().startsWith("Child seat"));
        // the service the booking did not take stays unticked once the booking is stored and read back
        assertFalse(((CheckBox) AppRun.<LinearLayout>view(update, R.id.llServices).getChildAt(1)).isChecked());
        click(seat);
        click(view(update, R.id.btnSave));
        // The screen finishes after saving, so the edit request is read only once it has.
        waitUntil("the update screen closes", update::isFinishing);
        // The first paxEditBooking call the store recorded, through its params.
        JSONObject sent = ((JSONObject) store.received("paxEditBooking").get(0)).getJSONObject("params");
        assertEquals("R100", sent.getString("bookId"));
        assertFalse(sent.getJSONArray("services").getJSONObject(0).getBoolean("active"));
        // This reads the object the test built, which openDetail gave to the store; the turned-off
        // service must stay off on the stored ride.
        assertFalse(ride.getJSONObject("request").getJSONArray("services").getJSONObject(0).getBoolean("active"));
    }
}
