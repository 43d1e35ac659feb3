/*
 * Drives the booking-detail and history screens end to end. Each test seeds the backend's store
 * with a fleet and bookings, signs in through AppRun, moves through Home's activity tab as a user
 * would, and checks both what the screens show and what the app sent to the store. startBackend
 * and stopBackend give every test a fresh AppRun and store, so seeded bookings never carry over
 * between tests. openRideDetail and openHistory are the shared paths; openParcelReceiptFromHistory
 * builds on openHistory, and the parcel detail test builds on it in turn.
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
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity;
import com.ralvalix.pegasus.ui.book.history.HistoryActivityActivity;
import com.ralvalix.pegasus.ui.package_info_detail.PackageInfoDetailActivity;
import com.ralvalix.pegasus.ui.receipt.ReceiptActivity;
import com.ralvalix.pegasus.ui.server.ServerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;
import unnamed.Booking;
import unnamed.DeliveryFragment;
import unnamed.RateFragment2;
import unnamed.ReceiptHistoryFragment;

import static org.robolectric.Shadows.shadowOf;

/** My bookings: one booking's detail screen, opened from Home's activity tab, and the history of past ones. */
@RunWith(RobolectricTestRunner.class)
public class BookingDetailTest {

    /**
     * Both are replaced before each test; store is used to seed data and to read back what the app
     * sent.
     */
    private AppRun run;
    private Store store;

    @Before
    public void startBackend() throws Exception {
        run = AppRun.start();
        store = run.backend.store();
    }

    @After
    public void stopBackend() throws Exception {
        run.stop();
    }

    /** Signs in with one accepted ride (in a fleet that allows tips) and taps its row on the activity tab. */
    private Activity openRideDetail() throws Exception {
        // Seeded before signIn, which only adds the fleet when it is missing, so tipActive
        // survives and the detail screen offers a tip.
        store.addFleet(AppRun.FLEET, "Asheville Taxi").put("tipActive", true);
        // An accepted ride with driver drv1 and a pickup address; the address is what
        // aBookingRowOpensItsDetail looks for on the detail screen.
        store.addBooking(AppRun.USER, json("bookId", "R100", "fleetId", AppRun.FLEET, "psgFleetId", AppRun.FLEET,
                "status", "booked", "pickUpTime", "Now", "time", json("pickUpTime", "2026-12-15T10:00:00.000Z"), "currencyISO", "USD",
                "request", json("pickup", json("address", "1 Pack Square, Asheville")),
                "drvInfo", json("userId", "drv1", "phone", "8285550199", "firstName", "Sam", "plateNumber", "NC-123")));
        Activity home = open(run.signIn());
        // Selecting the item by id goes through the same selection listener a tap on the tab
        // would.
        AppRun.<BottomNavigationView>view(home, R.id.navigation).setSelectedItemId(R.id.navigation_activity);
        RecyclerView list = view(home, R.id.rcvBookings);
        waitUntil("the booking row", () -> list.getAdapter() != null && list.getChildCount() > 0);
        // The last visible child is tapped; with one seeded booking, that is its row.
        click(list.getChildAt(list.getChildCount() - 1));
        Intent next = nextStarted(home);
        assertEquals(MyBookDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen is opened from this same intent, so the bookId checked here is the one
        // it receives.
        assertEquals("R100", next.getStringExtra("bookId"));
        return open(next);
    }

    @Test
    public void aBookingRowOpensItsDetail() throws Exception {
        Activity detail = openRideDetail();
        TextView pickup = view(detail, R.id.tvPickUp);
        assertTrue(pickup.getText().toString(), pickup.getText().toString().contains("1 Pack Square"));
    }

    @Test
    public void aNewTipIsSentAndShown() throws Exception {
        Activity detail = openRideDetail();
        // The tip field opens a dialog; 20 is typed and Save sends it.
        click(view(detail, R.id.tvTip));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText tip = dialog.findViewById(R.id.edtTipValue);
        tip.setText("20");
        click(dialog.findViewById(R.id.btnSave));
        // First the update_tip request has to reach the store, then the store must hold tip 20 on
        // R100, and finally the screen must show it as 20%.
        waitUntil("the tip", () -> !store.received("/api/v3/booking/update_tip").isEmpty());
        assertEquals(20, store.booking("R100").optInt("tip"));
        waitUntil("the tip shown", () -> AppRun.<TextView>view(detail, R.id.tvTip).getText().toString().contains("20%"));
    }

    /**
     * Signs in with a past parcel and a past ride and opens the history from the activity tab's menu. The history
     * lists come from the report server, which the app learns on its server screen (or from a code-14 register
     * reply); here the server screen names the stand-in as both the main and the report server.
     */
    private Activity openHistory() throws Exception {
        store.addFleet(AppRun.FLEET, "Asheville Taxi").put("delivery", json("enable", true));
        // Both bookings are completed; carTypeService marks one as a ride (transport) and the
        // other as a parcel (delivery), and the parcel carries one recipient.
        store.addBooking(AppRun.USER, json("bookId", "R900", "fleetId", AppRun.FLEET, "status", "completed",
                "carTypeService", "transport", "currencyISO", "USD", "total", 24.5, "pickup", "1 Pack Sq",
                "completedTime", "2024-05-01T10:00:00.000Z"));
        store.addBooking(AppRun.USER, json("bookId", "P901", "fleetId", AppRun.FLEET, "status", "completed",
                "carTypeService", "delivery", "currencyISO", "USD", "total", 12.0, "pickup", "1 Pack Sq",
                "completedTime", "2024-05-01T11:00:00.000Z", "deliveryInfo", json("recipients", new JSONArray().put(
                        json("name", "Bea", "phone", "8285550111", "address", json("address", "2 Biltmore Ave"))))));
        Activity server = open(new Intent(RuntimeEnvironment.getApplication(), ServerActivity.class));
        AppRun.<EditText>view(server, R.id.edtServer).setText(run.backend.url());
        AppRun.<EditText>view(server, R.id.edtReport).setText(run.backend.url());
        // This is submitted before signIn, so the report server is already known when Home and the
        // history load their lists.
        click(view(server, R.id.btnSubmit));

        Activity home = open(run.signIn());
        AppRun.<BottomNavigationView>view(home, R.id.navigation).setSelectedItemId(R.id.navigation_activity);
        // Drains every intent Home queued by itself; getNextStartedActivity removes each one, so
        // the empty loop ends and the nextStarted below sees only the history screen.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what Home opened by itself (the detail of the customer's last booking)
        }
        // the activity tab's history action, on Home's app bar once the tab's menu is there
        waitUntil("the history action", () -> home.findViewById(R.id.actionHistory) instanceof TextView);
        click(view(home, R.id.actionHistory));
        Intent next = nextStarted(home);
        assertEquals(HistoryActivityActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    /** The history's delivery tab lists the past parcels; a row opens that parcel's receipt. */
    private Intent openParcelReceiptFromHistory() throws Exception {
        Activity history = openHistory();
        // The content frame holds a fragment whose child fragments are the history's tabs; the
        // delivery tab is found by type, and get() fails the test if it is missing.
        Fragment lists = ((AppCompatActivity) history).getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        Fragment deliveries = lists.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DeliveryFragment).findFirst().get();
        RecyclerView rows = deliveries.requireView().findViewById(R.id.lvMyBookingNow);
        waitUntil("the delivery rows", () -> rows.getAdapter() != null && rows.getChildCount() > 0);
        // Exactly one row: the parcel P901 appears, and the completed ride R900 does not.
        assertEquals(1, rows.getAdapter().getItemCount());
        click(rows.getChildAt(0));
        Intent receipt = nextStarted(history);
        assertEquals(ReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        return receipt;
    }

    @Test
    public void theHistoryListsPastParcelsAndOpensTheirReceipt() throws Exception {
        Intent receipt = openParcelReceiptFromHistory();
        // The receipt intent carries the whole Booking as the serializable extra model, which must
        // be the seeded parcel.
        assertEquals("P901", ((Booking) receipt.getSerializableExtra("model")).getBookId());
        // At least one list request sent to the report server must ask for typeBooking delivery.
        assertTrue(store.received("/api/v1/report/list-tickets-by-passenger-and-status").stream().anyMatch(sent ->
                ((JSONObject) sent).optJSONObject("criteria").optString("typeBooking").equals("delivery")));
    }

    /** A ride cancelled before the trip (so never completed, no completion time) is listed in the history's rides with the others. */
    @Test
    public void aCancelledRideIsListedInTheRideHistory() throws Exception {
        // Seeded before openHistory adds R900 and P901; it has no completedTime, which is the case
        // this test covers.
        store.addBooking(AppRun.USER, json("bookId", "R902", "fleetId", AppRun.FLEET, "status", "canceled",
                "transactionStatus", "canceled", "carTypeService", "transport", "currencyISO", "USD", "total", 0, "pickup", "1 Pack Sq"));
        Activity history = openHistory();
        Fragment lists = ((AppCompatActivity) history).getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        Fragment rides = lists.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ReceiptHistoryFragment).findFirst().get();
        RecyclerView rows = rides.requireView().findViewById(R.id.lvMyBookingNow);
        // The wait is for three items in the adapter, not just for a first child, so the row check
        // below never reads a half-filled list.
        waitUntil("the ride rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3 && rows.getChildCount() > 0);
        // the cancelled ride, listed first, is the top row
        TextView status = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvStatus);
        // Compared with the app's canceled string resource, so the check follows whatever the
        // current locale's wording is.
        assertEquals(history.getString(R.string.canceled), status.getText().toString());
    }

    @Test
    public void aParcelOfAPastDeliveryOpensItsDetail() throws Exception {
        Activity receipt = open(openParcelReceiptFromHistory());
        LinearLayout points = view(receipt, R.id.llPersonalInfo);
        waitUntil("the recipient row", () -> points.getChildCount() > 0);
        // The last recipient row's package-info link is tapped; with one recipient that row is
        // index 0, which the position check expects.
        click(points.getChildAt(points.getChildCount() - 1).findViewById(R.id.tvPackageInfo));
        Intent next = nextStarted(receipt);
        assertEquals(PackageInfoDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = open(next);
        // The detail screen's fragment holds the receipt and the recipient position it was opened
        // with; both are read straight from its fields.
        RateFragment2 parcel = (RateFragment2) ((AppCompatActivity) detail).getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        assertEquals("P901", parcel.receipt.getBookId());
        assertEquals(0, parcel.position);
    }
}
