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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.ui.payment_completed.PaymentCompletedActivity;
import com.ralvalix.pegasus.ui.rating.RatingActivity;
import com.ralvalix.pegasus.ui.receipt.ReceiptActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;
import unnamed.Booking;

/** After the trip: two completed bookings the stand-in holds (a ride and a parcel), their receipts and ratings. */
@RunWith(RobolectricTestRunner.class)
public class AfterTripTest {

    private AppRun run;
    private Store store;
    private JSONObject ride;
    private JSONObject parcel;

    @Before
    public void startBackend() throws Exception {
        run = AppRun.start();
        store = run.backend.store();
        ride = store.addBooking(AppRun.USER, json("bookId", "R900", "fleetId", AppRun.FLEET, "status", "completed", "transactionStatus", "cash",
                "carTypeService", "transport", "currencyISO", "USD", "total", 24.5, "totalCharged", 24.5,
                "pickup", "1 Pack Sq", "destination", "Biltmore", "driverName", "Sam Driver", "plateNumber", "NC-123",
                "completedTime", "2024-05-01T10:00:00.000Z"));
        parcel = store.addBooking(AppRun.USER, json("bookId", "P901", "fleetId", AppRun.FLEET, "status", "completed",
                "carTypeService", "delivery", "currencyISO", "USD", "total", 12.0, "totalCharged", 12.0,
                "pickup", "1 Pack Sq", "driverName", "Sam Driver", "completedTime", "2024-05-01T11:00:00.000Z",
                "deliveryInfo", json("recipients", new JSONArray())));
        run.signIn();
    }

    @After
    public void stopBackend() throws Exception {
        run.stop();
    }

    /** The history lists hand a row to the receipt screen as the Booking they read (ReceiptHistoryFragment.openReceipt). */
    private static Intent receiptIntent(JSONObject row) {
        return new Intent(RuntimeEnvironment.getApplication(), ReceiptActivity.class)
                .putExtra("model", new Gson().fromJson(row.toString(), Booking.class));
    }

    @Test
    public void theTripReceiptIsShownAndTheDriverRated() throws Exception {
        Activity screen = open(PaymentCompletedActivity.Companion.createIntent(false, RuntimeEnvironment.getApplication(),
                "R900", null, 0, null, false));
        TextView total = view(screen, R.id.tvTotalAmount);
        waitUntil("the receipt shown", () -> total.getText().toString().contains("24.50"));
        AppRun.<RatingBar>view(screen, R.id.rtbDriver).setRating(5f);
        click(view(screen, R.id.btnSubmit));

        waitUntil("the rating", () -> ride.has("rating"));
        JSONObject sent = ride.optJSONObject("rating");
        assertEquals(5, sent.optJSONObject("driver").optInt("stars"));
    }

    @Test
    public void aParcelReceiptIsEmailedOnlyToAValidAddress() throws Exception {
        Activity receipt = open(receiptIntent(parcel));
        shadowOf(receipt).clickMenuItem(R.id.actionMail);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.edtEmail);
        Button send = dialog.findViewById(R.id.btnSendEmail);
        email.setText("");
        assertFalse(send.isEnabled());
        email.setText("ada@example");
        assertFalse(send.isEnabled());
        email.setText("ada@example.com");
        assertTrue(send.isEnabled());
        click(send);

        waitUntil("the email", () -> !store.received("sendMailApp").isEmpty());
        JSONObject sent = (JSONObject) store.received("sendMailApp").get(0);
        assertEquals("ada@example.com", sent.optString("email"));
        assertEquals("P901", sent.optString("bookId"));
        assertEquals(6, sent.optInt("type"));
    }

    @Test
    public void choosingATipOnAParcelReceiptOpensTheRatingThatIsSent() throws Exception {
        Activity receipt = open(receiptIntent(parcel));
        AppRun.<RatingBar>view(receipt, R.id.rtbDriver).setRating(5f);
        AppRun.<RadioButton>view(receipt, R.id.rdb10).setChecked(true);
        Intent rating = nextStarted(receipt);
        assertEquals(RatingActivity.class.getName(), rating.getComponent().getClassName());

        Activity rate = open(rating);
        click(view(rate, R.id.btnSubmit));
        waitUntil("the rating", () -> parcel.has("rating"));
        assertEquals(5, parcel.optJSONObject("rating").optJSONObject("driver").optInt("stars"));
    }
}
