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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/** One booking's detail screen, opened from Home's activity tab. */
@RunWith(RobolectricTestRunner.class)
public class BookingDetailTest {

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
        store.addFleet(AppRun.FLEET, "Asheville Taxi").put("tipActive", true);
        store.addBooking(AppRun.USER, json("bookId", "R100", "fleetId", AppRun.FLEET, "psgFleetId", AppRun.FLEET,
                "status", 3, "pickUpTime", "Now", "time", json("pickUpTime", "2026-12-15T10:00:00.000Z"), "currencyISO", "USD",
                "request", json("pickup", json("address", "1 Pack Square, Asheville")),
                "drvInfo", json("userId", "drv1", "phone", "8285550199", "firstName", "Sam", "plateNumber", "NC-123")));
        Activity home = open(run.signIn());
        AppRun.<BottomNavigationView>view(home, R.id.navigation).setSelectedItemId(R.id.navigation_activity);
        RecyclerView list = view(home, R.id.rcvBookings);
        waitUntil("the booking row", () -> list.getAdapter() != null && list.getChildCount() > 0);
        click(list.getChildAt(list.getChildCount() - 1));
        Intent next = nextStarted(home);
        assertEquals(MyBookDetailActivity.class.getName(), next.getComponent().getClassName());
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
        click(view(detail, R.id.tvTip));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText tip = dialog.findViewById(R.id.edtTipValue);
        tip.setText("20");
        click(dialog.findViewById(R.id.btnSave));
        waitUntil("the tip", () -> !store.received("/api/v3/booking/update_tip").isEmpty());
        assertEquals(20, store.booking("R100").optInt("tip"));
        waitUntil("the tip shown", () -> AppRun.<TextView>view(detail, R.id.tvTip).getText().toString().contains("20%"));
    }
}
