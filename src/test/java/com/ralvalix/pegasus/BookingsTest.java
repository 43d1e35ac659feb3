/*
 * Checks cancelling a ride and a parcel, and chatting with a driver, against the backend's store.
 * Each test gets a fresh AppRun, seeds ride R100 with driver drv1 and parcel P200, signs in, and
 * waits until the app's local store holds both; it then opens the screen under test directly by
 * intent. The assertions check both sides: what the store received and kept, and what the app
 * stored and shows.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.ui.book.cancel.CancelActivity;
import com.ralvalix.pegasus.ui.home.HomeActivity;
import com.ralvalix.pegasus.ui.messages.MessagesActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;
import unnamed.LocalStore;

/** My bookings: a ride and a parcel the stand-in holds for the signed-in customer. */
@RunWith(RobolectricTestRunner.class)
public class BookingsTest {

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

    /** Seeds a driver-accepted ride and a parcel, signs in, and waits until the app has stored both. */
    private void signInWithBookings() throws Exception {
        store.addBooking(AppRun.USER, json("bookId", "R100", "fleetId", AppRun.FLEET, "status", "booked",
                "drvInfo", json("userId", "drv1", "phone", "8285550199", "firstName", "Sam", "plateNumber", "NC-123"),
                "currencyISO", "USD"));
        store.addBooking(AppRun.USER, json("bookId", "P200", "fleetId", AppRun.FLEET, "status", "pending",
                "currencyISO", "USD", "deliveryInfo", json("recipients", new org.json.JSONArray())));
        run.signIn();
        // Opening cancel or chat by intent skips the screens that would load the bookings, so the
        // test first waits for the app's own sync to put both into LocalStore.
        waitUntil("the bookings stored", () -> local().getBook("R100") != null && local().getBook("P200") != null);
    }

    private static LocalStore local() {
        // Under Robolectric the Application is the app's BaseApplication, and its localStore field
        // is read directly, so the checks see exactly what the app stored.
        return ((BaseApplication) RuntimeEnvironment.getApplication()).localStore;
    }

    /** The booking detail opens the cancel screen with the booking's id and kind (BookingFragment.openCancelScreen). */
    private static Intent cancelIntent(String bookId, boolean delivery) {
        // The booking id and isDelivery are the only extras; the parcel test passes true and then
        // uses the _d reason buttons.
        return new Intent(RuntimeEnvironment.getApplication(), CancelActivity.class)
                .putExtra("bookId", bookId).putExtra("isDelivery", delivery);
    }

    @Test
    public void cancellingARideSendsTheReasonAndReturnsHome() throws Exception {
        signInWithBookings();
        Activity cancel = open(cancelIntent("R100", false));
        Button submit = view(cancel, R.id.btnSubmit);
        // Submit stays disabled until a reason is chosen; Other also needs a comment, while
        // switching to Driver far enables it with no comment.
        assertFalse("no reason chosen yet", submit.isEnabled());
        AppRun.<RadioButton>view(cancel, R.id.rdbOther).setChecked(true);
        assertFalse("'other' needs a comment", submit.isEnabled());
        AppRun.<RadioButton>view(cancel, R.id.rdbDriverFar).setChecked(true);
        assertTrue(submit.isEnabled());
        click(submit);

        waitUntil("the cancel", () -> !store.received("cancel").isEmpty());
        JSONObject sent = (JSONObject) store.received("cancel").get(0);
        assertEquals("R100", sent.optString("bookId"));
        assertEquals(AppRun.FLEET, sent.optString("fleetId"));
        // Driver far is sent as reasonCode 1; after the reply the app starts Home, and the store
        // has marked R100 canceled.
        assertEquals(1, sent.optInt("reasonCode"));
        assertEquals(HomeActivity.class.getName(), nextStarted(cancel).getComponent().getClassName());
        assertEquals("canceled", store.booking(AppRun.USER, "R100").optString("status"));
    }

    @Test
    public void cancellingAParcelWithAnotherReasonNeedsAComment() throws Exception {
        signInWithBookings();
        Activity cancel = open(cancelIntent("P200", true));
        Button submit = view(cancel, R.id.btnSubmit);
        AppRun.<RadioButton>view(cancel, R.id.rdbOther_d).setChecked(true);
        assertFalse(submit.isEnabled());
        AppRun.<EditText>view(cancel, R.id.edtComment).setText("sent by mistake");
        assertTrue(submit.isEnabled());
        click(submit);

        waitUntil("the cancel", () -> !store.received("cancel").isEmpty());
        JSONObject sent = (JSONObject) store.received("cancel").get(0);
        assertEquals("P200", sent.optString("bookId"));
        // With Other, the typed comment goes out as the reason field.
        assertEquals("sent by mistake", sent.optString("reason"));
        assertEquals(HomeActivity.class.getName(), nextStarted(cancel).getComponent().getClassName());
    }

    @Test
    public void aMessageToTheDriverIsSentAndKept() throws Exception {
        signInWithBookings();
        // Seeded after sign-in and before the chat opens, so the screen's first load lists exactly
        // this one message.
        store.addMessage(json("id", "m1", "bookId", "R100", "sender", "drv1", "message", "I'm outside", "time", "1"));
        Activity chat = open(MessagesActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "R100"));
        ListView list = view(chat, R.id.lvMessages);
        waitUntil("the driver's earlier message listed", () -> list.getAdapter().getCount() == 1
                && ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvContent)).getText().toString().equals("I'm outside"));
        AppRun.<EditText>view(chat, R.id.edtMessages).setText("Coming down");
        click(view(chat, R.id.imvSend));

        waitUntil("the chat", () -> store.messages("R100").size() == 2);
        // The store now holds the seeded message and the sent one; the sent request must address
        // driver drv1 and carry the typed text as body.
        JSONObject sent = (JSONObject) store.received("chat").get(0);
        assertEquals("drv1", sent.optString("userId"));
        assertEquals("Coming down", sent.optString("body"));
        // The app's own chat store must also keep both messages.
        waitUntil("the message kept", () -> local().getChatMessages("R100").size() == 2);
        // the server has it: the own row shows its time, not Sending
        waitUntil("the own message sent", () -> {
            // getView is called with no view to reuse, so each poll builds row 1 fresh from the
            // adapter's current data.
            String status = ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tvStatus)).getText().toString();
            return !status.equals(chat.getString(R.string.sending)) && !status.equals("00:00");
        });
    }
}
