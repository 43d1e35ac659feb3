/*
 * Robolectric tests of the screens that follow a trip, run against an in-process backend whose
 * store records each request by path. startBackend seeds two completed bookings (a cash ride and a
 * parcel) and a fleet with fare breakdown and a support email, then signs in. Tests edit the
 * shared ride, parcel and fleet JSON before opening a screen; fleet changes are followed by
 * signInAsNewOrKnownPhone, which loads them. Because the app answers asynchronously, each test
 * polls with waitUntil and then checks views, the requests in store.received and the booking
 * objects the server writes into.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.ui.home.HomeActivity;
import com.ralvalix.pegasus.ui.messages.MessagesActivity;
import com.ralvalix.pegasus.ui.payment_completed.PaymentCompletedActivity;
import com.ralvalix.pegasus.ui.payment_completed.rate_detail_frag.RateDetailActivity;
import com.ralvalix.pegasus.ui.payment_pending.PaymentPendingActivity;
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

import backend.FoodEndpoints;
import backend.Store;
import unnamed.Booking;
import unnamed.ChangePaymentMethodEvent;
import unnamed.OutstandingResponse;
import unnamed.PaymentCompletedFragment2;

/** After the trip: two completed bookings the stand-in holds (a ride and a parcel), their receipts, ratings, fare breakdown, outstanding balance and payment method; a food order's receipt. */
@RunWith(RobolectricTestRunner.class)
public class AfterTripTest {

    private AppRun run;
    private Store store;
    /**
     * These are the store's own booking objects returned by addBooking, so a test changes them in
     * place before a screen reads them and polls them for what the server writes back, such as
     * rating, paymentStatus and creditInfo.
     */
    private JSONObject ride;
    private JSONObject parcel;

    @Before
    public void startBackend() throws Exception {
        run = AppRun.start();
        store = run.backend.store();
        // A total of 24.5 is what the receipts show as 24.50, which is the text several tests wait
        // for.
        ride = store.addBooking(AppRun.USER, json("bookId", "R900", "fleetId", AppRun.FLEET, "status", "completed", "transactionStatus", "cash",
                "carTypeService", "transport", "currencyISO", "USD", "total", 24.5, "totalCharged", 24.5,
                "pickup", "1 Pack Sq", "destination", "Biltmore", "driverName", "Sam Driver", "plateNumber", "NC-123",
                "completedTime", "2024-05-01T10:00:00.000Z"));
        // An empty recipients array gives the parcel a deliveryInfo without any drop-off entries.
        parcel = store.addBooking(AppRun.USER, json("bookId", "P901", "fleetId", AppRun.FLEET, "status", "completed",
                "carTypeService", "delivery", "currencyISO", "USD", "total", 12.0, "totalCharged", 12.0,
                "pickup", "1 Pack Sq", "driverName", "Sam Driver", "completedTime", "2024-05-01T11:00:00.000Z",
                "deliveryInfo", json("recipients", new JSONArray())));
        // the fleet shows fare breakdowns and names its support address (FleetInfo generalSetting, supportSocial)
        store.addFleet(AppRun.FLEET, "Asheville Taxi").put("generalSetting", json("showFareBreakdown", true))
                .put("supportSocial", json("email", "help@ashevilletaxi.example"));
        // Signing in comes last, so the bookings and fleet above already exist when the app loads
        // them.
        run.signIn();
    }

    @After
    public void stopBackend() throws Exception {
        run.stop();
    }

    /** The history lists hand a row to the receipt screen as the Booking they read (ReceiptHistoryFragment.openReceipt). */
    private static Intent receiptIntent(JSONObject row) {
        // Gson turns the JSON row into a Booking, so only keys that match Booking's field names
        // carry over to the receipt.
        return new Intent(RuntimeEnvironment.getApplication(), ReceiptActivity.class)
                .putExtra("model", new Gson().fromJson(row.toString(), Booking.class));
    }

    /** Closing the receipt without rating tells the server the rating was skipped, then Home opens. */
    @Test
    public void closingTheReceiptSkipsTheRating() throws Exception {
        // The first false selects the non-delivery receipt (the parcel test passes true), and the
        // 0 and null give no action code and no payment event.
        Activity screen = open(PaymentCompletedActivity.Companion.createIntent(false, RuntimeEnvironment.getApplication(),
                "R900", null, 0, null, false));
        TextView total = view(screen, R.id.tvTotalAmount);
        // The receipt loads the booking asynchronously, so the test polls the total until it reads
        // 24.50.
        waitUntil("the receipt shown", () -> total.getText().toString().contains("24.50"));
        click(view(screen, R.id.imv_close));
        waitUntil("the skip", () -> !store.received("/api/rating/skip-remind").isEmpty());
        assertEquals("R900", ((JSONObject) store.received("/api/rating/skip-remind").get(0)).getString("bookId"));
        waitUntil("Home opened", screen::isFinishing);
        // The closed receipt's next started intent must name HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** A card-paid trip of a fleet that takes tips by card (its tipPaymentMethod, saved at sign-in) offers its tips. */
    @Test
    public void theTripReceiptIsShownAndTheDriverRated() throws Exception {
        // Switching the ride to credit makes it card-paid, which matches the fleet's credit tip
        // method and its active credit clearance house.
        ride.put("transactionStatus", "credit");
        store.fleet(AppRun.FLEET).put("tipPaymentMethod", json("credit", true))
                .put("tipDefaultValues", new JSONArray().put(json("values", new JSONArray().put(json("currencyISO", "USD", "value", 2)))))
                .put("paymentClearanceHouses", new JSONArray().put(json("type", "credit", "gateway", "Authorize", "isActive", true)));
        // Signing in again picks up the tip settings just written to the fleet.
        run.signInAsNewOrKnownPhone();
        Activity screen = open(PaymentCompletedActivity.Companion.createIntent(false, RuntimeEnvironment.getApplication(),
                "R900", null, 0, null, false));
        TextView total = view(screen, R.id.tvTotalAmount);
        waitUntil("the receipt shown", () -> total.getText().toString().contains("24.50"));
        // the call and chat buttons are a helper trip's (llAction)
        assertFalse(view(screen, R.id.btnChat).isShown());
        assertTrue(view(screen, R.id.viewAddTip).isShown());
        AppRun.<RatingBar>view(screen, R.id.rtbDriver).setRating(5f);
        click(view(screen, R.id.btnSubmit));

        // The rating is posted asynchronously, and the server stores it on the ride object itself.
        waitUntil("the rating", () -> ride.has("rating"));
        JSONObject sent = ride.optJSONObject("rating");
        // The submitted rating nests the star count under driver.
        assertEquals(5, sent.optJSONObject("driver").optInt("stars"));
    }

    /** A parcel's receipt as its notification opens it (NotificationHelper: delivery true): the delivery part shows the driver, its avatar spinner hidden. */
    @Test
    public void aParcelReceiptFromItsNotificationShowsTheDelivery() throws Exception {
        // true selects the delivery receipt, and the string is the notification's message.
        Activity screen = open(PaymentCompletedActivity.Companion.createIntent(true, RuntimeEnvironment.getApplication(),
                "P901", "Your parcel was delivered", 0, null, false));
        PaymentCompletedFragment2 receipt = receiptFragment(screen);
        // A one-element array lets the lambda hand the found view back, because Java lambdas
        // cannot assign a local variable.
        View[] delivery = new View[1];
        waitUntil("the delivery receipt", () -> {
            // The delivery part is a child fragment in flContainer, which may be absent or have no
            // view yet on a given poll, hence the null checks.
            Fragment part = receipt.getChildFragmentManager().findFragmentById(R.id.flContainer);
            delivery[0] = part == null ? null : part.getView();
            TextView driver = delivery[0] == null ? null : delivery[0].findViewById(R.id.tv_driver_name);
            // contentEquals compares directly against the TextView's CharSequence, without needing
            // toString.
            return driver != null && "Sam Driver".contentEquals(driver.getText());
        });
        assertFalse(delivery[0].findViewById(R.id.pgAvatarDriver).isShown());
    }

    /** The fleet's tip values (its tipDefaultValues, saved at sign-in) are a parcel receipt's three tips; the third chosen goes with the rating. */
    @Test
    public void theFleetsTipValuesAreOfferedAndTheChosenOneSent() throws Exception {
        JSONArray tips = new JSONArray();
        // Each tip is its own entry with a USD value, giving 2, 3 and 5 in that order.
        for (double value : new double[]{2, 3, 5}) tips.put(json("values", new JSONArray().put(json("currencyISO", "USD", "value", value))));
        store.fleet(AppRun.FLEET).put("tipDefaultValues", tips);
        run.signInAsNewOrKnownPhone();
        Activity receipt = open(receiptIntent(parcel));
        // The radio buttons keep their rdb5/rdb10/rdb15 ids but show the fleet's values: rdb5
        // shows 2, rdb10 shows 3, and rdb15 shows 5.
        assertEquals("2", AppRun.<RadioButton>view(receipt, R.id.rdb5).getText().toString());
        assertEquals("3", AppRun.<RadioButton>view(receipt, R.id.rdb10).getText().toString());
        click(view(receipt, R.id.rdb15));
        // Choosing a tip starts the rating screen, which the test opens from the receipt's next
        // started intent.
        Activity rate = open(nextStarted(receipt));
        assertEquals("5", AppRun.<RadioButton>view(rate, R.id.rdb15).getText().toString());
        click(view(rate, R.id.btnSubmit));
        waitUntil("the rating", () -> parcel.has("rating"));
        // Picking the third button sends 5.0, compared with a tolerance of 0.001.
        assertEquals(5.0, parcel.optJSONObject("rating").optDouble("tip"), 0.001);
    }

    @Test
    public void aParcelReceiptIsEmailedOnlyToAValidAddress() throws Exception {
        Activity receipt = open(receiptIntent(parcel));
        click(view(receipt, R.id.actionMail));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.edtEmail);
        Button send = dialog.findViewById(R.id.btnSendEmail);
        // The send button follows the typed text: it is disabled when empty, still disabled for an
        // address with no dot after the @, and enabled for a full address.
        email.setText("");
        assertFalse(send.isEnabled());
        email.setText("ada@example");
        assertFalse(send.isEnabled());
        email.setText("ada@example.com");
        assertTrue(send.isEnabled());
        click(send);

        // The mail request reaches the backend asynchronously under the sendMailApp path.
        waitUntil("the email", () -> !store.received("sendMailApp").isEmpty());
        JSONObject sent = (JSONObject) store.received("sendMailApp").get(0);
        assertEquals("ada@example.com", sent.optString("email"));
        assertEquals("P901", sent.optString("bookId"));
        assertEquals(6, sent.optInt("type"));
    }

    @Test
    public void choosingATipOnAParcelReceiptOpensTheRatingThatIsSent() throws Exception {
        Activity receipt = open(receiptIntent(parcel));
        // Setting a rating and then checking a tip starts RatingActivity without any click.
        AppRun.<RatingBar>view(receipt, R.id.rtbDriver).setRating(5f);
        AppRun.<RadioButton>view(receipt, R.id.rdb10).setChecked(true);
        Intent rating = nextStarted(receipt);
        assertEquals(RatingActivity.class.getName(), rating.getComponent().getClassName());

        Activity rate = open(rating);
        click(view(rate, R.id.btnSubmit));
        waitUntil("the rating", () -> parcel.has("rating"));
        // The 5 stars were set on the receipt, and the rating screen sends them without its own
        // bar being touched.
        assertEquals(5, parcel.optJSONObject("rating").optJSONObject("driver").optInt("stars"));
    }

    /** On the rating screen the user's own tip of just "." is not applied: the tip dialog stays open for a real amount. */
    @Test
    public void aCustomTipOfJustADotKeepsTheTipDialogOpen() throws Exception {
        Activity receipt = open(receiptIntent(parcel));
        AppRun.<RatingBar>view(receipt, R.id.rtbDriver).setRating(5f);
        AppRun.<RadioButton>view(receipt, R.id.rdb10).setChecked(true);
        Activity rate = open(nextStarted(receipt));
        // rdbMore opens the dialog for a custom tip amount.
        click(view(rate, R.id.rdbMore));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtTipValue)).setText(".");
        click(dialog.findViewById(R.id.btnSave));
        // The dialog is still showing and the rating screen is still open, so the "." was not
        // taken as an amount.
        assertTrue(dialog.isShowing());
        assertFalse(rate.isFinishing());
    }

    /** The outstanding receipts as the food and intercity screens hand them on (get_outstanding_ticket, then their currency and zone). */
    private static OutstandingResponse outstanding(JSONObject... books) throws Exception {
        JSONArray list = new JSONArray();
        double total = 0;
        for (JSONObject book : books) {
            // getDouble throws when pendingAmount is absent, so callers must put it on each
            // booking first.
            list.put(json("bookId", book.optString("bookId"), "completedTime", book.optString("completedTime"), "pendingAmount", book.getDouble("pendingAmount")));
            // The total is the sum of the pending amounts: 10.0 and 5.5 give 15.5.
            total += book.getDouble("pendingAmount");
        }
        // The list is wrapped in a returnCode and response envelope and then parsed by Gson, so
        // the keys must match OutstandingResponse's field names.
        OutstandingResponse response = new Gson().fromJson(json("returnCode", 200, "response", json("totalOutstanding", total, "listBooking", list)).toString(),
                OutstandingResponse.class);
        // Currency and zone are not in the parsed JSON, so they are set on the parsed object
        // afterwards.
        response.response.mCurrency = "USD";
        response.response.mZoneId = "zone1";
        return response;
    }

    /** A card the user saved is in the app once the user signs in (again) with it: the user info carries the cards. */
    private void cardSavedAndLoaded() throws Exception {
        WalletTest.seedCard(run);
        // Signing in again loads the seeded card into the app, since the user info carries the
        // cards.
        run.signInAsNewOrKnownPhone();
    }

    @Test
    public void anOutstandingBalanceIsPaidWithASavedCard() throws Exception {
        // The two amounts make the 15.50 balance and the two rows checked below.
        ride.put("pendingAmount", 10.0);
        parcel.put("pendingAmount", 5.5);
        cardSavedAndLoaded();
        // as FoodActivity's OpenPaymentPendingAction opens it
        Activity pending = open(PaymentPendingActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), outstanding(ride, parcel)));
        assertEquals(2, AppRun.<ListView>view(pending, R.id.lvMyBookingNow).getAdapter().getCount());
        assertTrue(AppRun.<TextView>view(pending, R.id.tvPendingAmount).getText().toString().contains("15.50"));

        click(view(pending, R.id.actionPay));
        // The pay action opens a dialog, and btnApply confirms the saved card in it.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnApply));

        waitUntil("the payment done", pending::isFinishing);
        // token1 is the seeded card's token, and the amount is the whole 15.5 balance.
        JSONObject sent = (JSONObject) store.received("/api/v3/payment/pay_outstanding").get(0);
        assertEquals("token1", sent.optString("token"));
        assertEquals(15.5, sent.optDouble("amount"), 0.001);
        // The server marks each booking in the payment as paid.
        assertEquals("paid", ride.optString("paymentStatus"));
        assertEquals("paid", parcel.optString("paymentStatus"));
    }

    /** A card-paying fleet that sends no wallet settings: the wallet is off and the user's cards are kept at sign-in, so the balance can be paid by card. */
    @Test
    public void withoutWalletSettingsTheCardsAreKeptForTheOutstandingPayment() throws Exception {
        store.fleet(AppRun.FLEET).put("paymentClearanceHouses", new JSONArray().put(json("type", "credit", "gateway", "Authorize", "isActive", true)));
        ride.put("pendingAmount", 10.0);
        cardSavedAndLoaded();
        Activity pending = open(PaymentPendingActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), outstanding(ride)));
        // The pay action is clicked as a menu item through the activity's shadow.
        shadowOf(pending).clickMenuItem(R.id.actionPay);
        ListView methods = ShadowDialog.getLatestDialog().findViewById(R.id.lvPaymentMethods);
        // Exactly one method is listed, and it is the seeded card.
        assertEquals(1, methods.getAdapter().getCount());
        assertEquals("token1", ((unnamed.CreditCard) methods.getAdapter().getItem(0)).getLocalToken());
    }

    @Test
    public void anUnpaidTripIsMovedToAnotherCard() throws Exception {
        // An empty transactionStatus leaves the ride unpaid.
        ride.put("transactionStatus", "");
        WalletTest.seedCard(run);
        ChangePaymentMethodEvent failed = new ChangePaymentMethodEvent();
        // The event carries return code 201 into the intent together with ACTION_CHANGE_METHOD.
        failed.setReturnCode(201);
        // as NotificationHelper.showPaymentNotification opens it when the server asks for another method (request_change_payment_method)
        open(PaymentCompletedActivity.Companion.createIntent(false, RuntimeEnvironment.getApplication(),
                "R900", "The payment failed", PaymentCompletedActivity.PaymentCompletedData.ACTION_CHANGE_METHOD, failed, false));

        // The payment-method dialog appears asynchronously, and the latest dialog may be missing
        // or a different one at first, so every poll checks all three conditions.
        waitUntil("the payment methods", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply) != null && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply));

        // The booking is moved to the card once the server writes creditInfo onto it, which
        // includes the card's localToken.
        waitUntil("the booking on the card", () -> ride.optJSONObject("creditInfo") != null);
        assertEquals(2, ride.optInt("paymentType"));
        assertEquals("token1", ride.optJSONObject("creditInfo").optString("localToken"));
    }

    @Test
    public void theFareBreakdownShowsTheTripsFees() throws Exception {
        // The fare parts add up to the total: 20.0 plus 2.0 tax plus 2.5 toll gives the 24.5
        // subTotal.
        ride.put("fare", 20.0).put("tax", 2.0).put("taxActive", true).put("tollFee", 2.5).put("tollFeeActive", true).put("subTotal", 24.5);
        Activity screen = open(PaymentCompletedActivity.Companion.createIntent(false, RuntimeEnvironment.getApplication(),
                "R900", null, 0, null, false));
        waitUntil("the receipt shown", () -> AppRun.<TextView>view(screen, R.id.tvTotalAmount).getText().toString().contains("24.50"));
        // imvDetail starts RateDetailActivity, which shows each fee formatted to two decimals.
        click(view(screen, R.id.imvDetail));

        Intent next = nextStarted(screen);
        assertEquals(RateDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = open(next);
        assertTrue(AppRun.<TextView>view(detail, R.id.tvTaxValue).getText().toString().contains("2.00"));
        assertTrue(AppRun.<TextView>view(detail, R.id.tvTollFeeValue).getText().toString().contains("2.50"));
        assertTrue(AppRun.<TextView>view(detail, R.id.tvTotalValue).getText().toString().contains("24.50"));
    }

    @Test
    public void aRideReceiptFromTheHistoryShowsTheTripAndReportsAnIssue() throws Exception {
        // The receipt stays open for a Booking read from a history row.
        Activity receipt = open(receiptIntent(ride));
        assertFalse(receipt.isFinishing());
        assertTrue(AppRun.<TextView>view(receipt, R.id.tvTotal).getText().toString().contains("24.50"));

        click(view(receipt, R.id.btnReportIssues));
        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report.isShowing());
        ((androidx.appcompat.app.AlertDialog) report).getListView().performItemClick(null, 0, 0);
        Intent mail = shadowOf(receipt).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@ashevilletaxi.example", mail.getDataString());
        // The mail subject is the dialog's subject, which contains the booking id.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("R900"));
    }

    /** Turning the phone while the report dialog shows keeps the receipt, and the dialog shows again on it. */
    @Test
    public void turningThePhoneWithTheReportDialogOpenKeepsTheReceipt() throws Exception {
        // An ActivityController is needed here so the same receipt can be recreated.
        org.robolectric.android.controller.ActivityController<ReceiptActivity> receipt =
                org.robolectric.Robolectric.buildActivity(ReceiptActivity.class, receiptIntent(ride)).setup();
        click(view(receipt.get(), R.id.btnReportIssues));
        // Recreating builds a new activity instance, and idling the main looper runs the restored
        // fragments so the dialog can show again.
        receipt.recreate();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(AppRun.<TextView>view(receipt.get(), R.id.tvTotal).getText().toString().contains("24.50"));
        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report.isShowing());
        // The dialog must belong to the new activity, not to the one destroyed by recreate.
        assertEquals(receipt.get(), report.getOwnerActivity());
    }

    /** A ride with a toll and a meet-driver fee but no airport surcharge: the receipt shows both fees and no airport row. */
    @Test
    public void theTollAndMeetDriverFeesShowWithoutAnAirportSurcharge() throws Exception {
        // The ride has no airport fee, so only the toll and meet-driver rows carry values.
        ride.put("tollFee", 2.5).put("tollFeeActive", true).put("meetDriverFee", 3.0).put("meetDriverActive", true);
        Activity receipt = open(receiptIntent(ride));
        assertTrue(view(receipt, R.id.tvTollFeeValue).isShown());
        assertTrue(AppRun.<TextView>view(receipt, R.id.tvTollFeeValue).getText().toString().contains("2.50"));
        assertTrue(AppRun.<TextView>view(receipt, R.id.tvMeetDriverValue).getText().toString().contains("3.00"));
        assertFalse(view(receipt, R.id.tvAirportValue).isShown());
    }

    /** A ride completed an hour ago is still open to rating: its receipt from the history rates the driver in place. */
    @Test
    public void aRecentRideIsRatedOnItsReceiptFromTheHistory() throws Exception {
        // completedTime is written in the same UTC ISO form as the other bookings, set one hour
        // (3,600,000 ms) before now. The double-brace subclass sets the formatter's time zone
        // inline.
        ride.put("completedTime", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US) {{
            setTimeZone(java.util.TimeZone.getTimeZone("UTC")); }}.format(new java.util.Date(System.currentTimeMillis() - 3600_000L)));
        Activity receipt = open(receiptIntent(ride));
        AppRun.<RatingBar>view(receipt, R.id.rtbDriver).setRating(5f);
        click(view(receipt, R.id.btnSubmit));

        waitUntil("the rating", () -> ride.has("rating"));
        assertEquals(5, ride.optJSONObject("rating").optJSONObject("driver").optInt("stars"));
        // After submitting, the rating bar turns into a read-only indicator.
        waitUntil("the rating locked", () -> AppRun.<RatingBar>view(receipt, R.id.rtbDriver).isIndicator());
    }

    @Test
    public void aFoodReceiptListsTheOrderedItems() throws Exception {
        // The menu item i1 costs 9.0, and the food booking selects it with quantity 2.
        FoodEndpoints.addMenu(run.backend, json("id", "menu1", "name", "Pizzas", "categories", new JSONArray()
                .put(json("name", "Classics", "items", new JSONArray().put(json("_id", "i1", "name", "Margherita", "price", 9.0))))));
        JSONObject food = store.addBooking(AppRun.USER, json("bookId", "F902", "fleetId", AppRun.FLEET, "status", "completed",
                "carTypeService", "food", "currencyISO", "USD", "total", 18.0, "totalCharged", 18.0, "transactionStatus", "cash",
                "driverName", "Sam Driver", "completedTime", "2024-05-01T12:00:00.000Z", "deliveryInfo", json("recipients", new JSONArray(),
                        "merchants", new JSONArray().put(json("name", "Pizza Place", "menuData", json("menuId", "menu1",
                                "selectedItems", new JSONArray().put(json("_id", "i1", "quantity", 2))))))));

        Activity receipt = open(receiptIntent(food));
        LinearLayout orders = view(receipt, R.id.viewOrders);
        // Order rows are added asynchronously after the menu is looked up.
        waitUntil("the ordered items", () -> orders.getChildCount() > 0);
        assertEquals("Margherita", ((TextView) orders.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // The row's price is the quantity times the price: 2 × 9.0 shows as 18.00.
        assertTrue(((TextView) orders.getChildAt(0).findViewById(R.id.tv_price)).getText().toString().contains("18.00"));
    }

    /** The receipt of the ride, as the trip's end opens it (NotificationHelper's createIntent). */
    private static Activity openRideReceipt() throws Exception {
        return open(PaymentCompletedActivity.Companion.createIntent(false, RuntimeEnvironment.getApplication(), "R900", null, 0, null, false));
    }

    /** The receipt's SOS (the fleet lets passengers send one): tapping an emergency contact texts the contacts, sends the SOS where the user is, and dials that contact. */
    @Test
    public void anSosFromTheReceiptTextsTheContactsAndDialsTheTappedOne() throws Exception {
        // The fleet allows passenger SOS, and the contact is stored with autoAlert on.
        store.fleet(AppRun.FLEET).put("SOS", json("passenger", true));
        store.extras("contacts").add(json("_id", "c1", "userId", AppRun.USER, "name", "Mom", "autoAlert", true,
                "phone", json("country", "US", "number", "8285550123", "full", "+18285550123", "countryCode", "+1")));
        // Signing in again loads the SOS setting that was just written to the fleet.
        run.signInAsNewOrKnownPhone();
        Activity screen = openRideReceipt();
        View sos = view(screen, R.id.imvSOS);
        // The button and the contacts both load asynchronously, so both are awaited before the tap
        // to make sure the dialog lists the contact.
        waitUntil("the SOS button", () -> sos.getVisibility() == View.VISIBLE);
        PaymentCompletedFragment2 receipt = receiptFragment(screen);
        waitUntil("the emergency contacts", () -> receipt.getViewModel().getContactsLiveData().getValue() != null);
        click(sos);
        RecyclerView contacts = ShadowDialog.getLatestDialog().findViewById(R.id.rvEmergenciesContact);
        waitUntil("the contact rows", () -> contacts.getChildCount() == 1);
        click(contacts.getChildAt(0));

        // Both requests are asynchronous, and the test waits for both before it asserts on either.
        waitUntil("the SOS", () -> !store.received("/api/v3/emergency/send_sms").isEmpty() && !store.received("sos").isEmpty());
        assertEquals("R900", ((JSONObject) store.received("/api/v3/emergency/send_sms").get(0)).optString("bookId"));
        JSONObject sent = (JSONObject) store.received("sos").get(0);
        assertEquals("R900", sent.optString("bookId"));
        // The SOS carries a geo array whose second value must be near 35.6, within 0.1.
        assertEquals(35.6, sent.getJSONArray("geo").getDouble(1), 0.1);
        Intent dial = nextStarted(screen);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getDataString().contains("+18285550123"));
    }

    /** A super helper trip whose payment is pending offers the chat on its receipt: it opens the booking's messages. */
    @Test
    public void theChatOnAPendingReceiptOpensTheBookingsMessages() throws Exception {
        // The superHelper flag together with an unpaid status gives the receipt its chat button.
        ride.put("transactionStatus", "").put("superHelper", true);
        run.signInAsNewOrKnownPhone();
        Activity screen = openRideReceipt();
        View chat = view(screen, R.id.btnChat);
        // The click listener may be attached after the button becomes visible, so both are
        // awaited.
        waitUntil("the chat button", () -> chat.isShown() && chat.hasOnClickListeners());
        click(chat);

        Intent messages = nextStarted(screen);
        assertEquals(MessagesActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals("R900", messages.getStringExtra("bookId"));
    }

    /**
     * Returns the first PaymentCompletedFragment2 among the activity's support fragments, and
     * fails the test with an AssertionError when there is none.
     */
    private static PaymentCompletedFragment2 receiptFragment(Activity screen) {
        for (Fragment fragment : ((AppCompatActivity) screen).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PaymentCompletedFragment2 receipt) return receipt;
        }
        throw new AssertionError("no receipt fragment");
    }
}
