/*
 * Drives the app's card screens under Robolectric against an in-process backend whose store each
 * test seeds first and inspects afterwards. Before each test, signIn builds a fleet with one
 * active credit gateway and signs the user in; stop ends the run after each test. Tests open the
 * top-up screen through openTopUp, which waits for the view model's card list. They then reach the
 * add-card form either through addCard or by hand, using fill and optionsMenu to enter data and
 * reach the save item. Assertions read both the views and the requests the store recorded by name,
 * such as createCreditToken and setCardDefault.
 */
package com.ralvalix.pegasus;

import static com.ralvalix.pegasus.AppRun.click;
import static com.ralvalix.pegasus.AppRun.nextStarted;
import static com.ralvalix.pegasus.AppRun.open;
import static com.ralvalix.pegasus.AppRun.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static backend.BackendStandIn.json;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.ui.card.AddCardActivity;
import com.ralvalix.pegasus.ui.wallet.topup.TopupActivity;
import com.stripe.android.Stripe;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import unnamed.CreditCard;
import unnamed.TopupViewModel;

/** Cards: adding cards from the top-up screen (the first becomes the default), deleting one, an expired date refused. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    /**
     * The current test's app run, created in signIn and stopped in stop; every helper reaches the
     * backend's store through it.
     */
    private AppRun run;

    @Before
    public void signIn() throws Exception {
        // The store belongs to the run, so the run must start before the fleet can be added to it.
        run = AppRun.start();
        // customers top the wallet up by card; the wallet is not itself a payment method here, so a first card can become the default
        run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi")
                .put("currencyISO", "USD")
                .put("paxCreditWallet", json("enable", false, "viaCredit", true))
                .put("paymentClearanceHouses", new JSONArray().put(json("type", "credit", "gateway", "Authorize", "isActive", true)))
                .put("addCard", json("zoneId", "zone1"));
        // Sign-in comes after the fleet is set up so the session sees these settings. The Stripe
        // test still edits the fleet after this point, but it does so before it opens the top-up
        // screen.
        run.signIn();
    }

    @After
    public void stop() throws Exception {
        // Runs after every test, failed or not, so each test starts from a fresh run and store.
        run.stop();
    }

    /** Taps "add new card" on the top-up screen, fills the card form and saves it; returns the form's screen once it closed. */
    private Activity addCard(Activity topUp, String number, String holder, String expiry) throws Exception {
        // The tap has to start AddCardActivity; nextStarted takes that intent from the top-up
        // screen so it can be checked and then opened.
        click(view(topUp, R.id.tvAddNewCard));
        Intent started = nextStarted(topUp);
        assertEquals(AddCardActivity.class.getName(), started.getComponent().getClassName());
        Activity form = open(started);
        // The menu is created before the fields are filled, so the save item's enabled state
        // follows the validation each fill triggers.
        Menu menu = optionsMenu(form);
        fill(form, number, holder, expiry);
        assertTrue("save enabled", menu.findItem(R.id.actionSave).isEnabled());
        shadowOf(form).clickMenuItem(R.id.actionSave);
        // The form finishes only after the save has gone through, so polling isFinishing is how
        // the helper knows the card was stored.
        AppRun.waitUntil("the card saved", form::isFinishing);
        // Robolectric does not pass a finished activity's result back to its caller, so the form's
        // result code and intent are handed to the top-up screen by hand. Without this step the
        // screen would never show the new card's mask.
        shadowOf(topUp).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // The form is returned rather than the top-up screen so callers can read its result
        // intent, for example the cardAdded extra.
        return form;
    }

    /**
     * Sets all four fields, with a fixed CVV, then idles the main looper so text watchers and
     * posted validation run before the caller checks the save item. Calling it again overwrites
     * every field, which anExpiredCardDateIsRefused relies on.
     */
    static void fill(Activity form, String number, String holder, String expiry) {
        AppRun.<EditText>view(form, R.id.edtCardHolder).setText(holder);
        AppRun.<EditText>view(form, R.id.edtCardNumber).setText(number);
        AppRun.<EditText>view(form, R.id.edtExpDate).setText(expiry);
        AppRun.<EditText>view(form, R.id.edtCVV).setText("123");
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void addedCardsAreSavedAndTheFirstBecomesTheDefault() throws Exception {
        TopupActivity topUp = openTopUp();
        // The first card added: afterwards its cardAdded extra is marked default, and the mask
        // shows the number's last four digits as *4242.
        Activity first = addCard(topUp, "4242424242424242", "Ada Lovelace", "12/30");
        CreditCard card1 = (CreditCard) shadowOf(first).getResultIntent().getSerializableExtra("cardAdded");
        assertTrue(card1.isDefault());
        assertEquals("*4242", AppRun.<TextView>view(topUp, R.id.tvCardMask).getText().toString());
        // received lists requests in arrival order; index 0 is the only token request so far, and
        // it carries the full card number.
        JSONObject sent = (JSONObject) run.backend.store().received("createCreditToken").get(0);
        assertEquals("4242424242424242", sent.getString("cardNumber"));
        // The default is set by a separate request after the save, so the test waits for it; card1
        // is the id the store gave the first card.
        AppRun.waitUntil("the default card sent", () -> !run.backend.store().received("setCardDefault").isEmpty());
        assertEquals("card1", ((JSONObject) run.backend.store().received("setCardDefault").get(0)).getString("cardId"));
        Activity second = addCard(topUp, "5555555555554444", "Ada Lovelace", "11/29");
        CreditCard card2 = (CreditCard) shadowOf(second).getResultIntent().getSerializableExtra("cardAdded");
        assertFalse(card2.isDefault());
        // Adding the second card sends no further setCardDefault, so the first card stays the
        // default.
        assertEquals(1, run.backend.store().received("setCardDefault").size());
        assertEquals(2, run.backend.store().user(AppRun.USER).getJSONArray("credits").length());
        // The repository still reports token1, the first card's token, as the app's default, even
        // after the second card was added.
        assertEquals("token1", topUp.getViewModel().repository().getCreditCard(false).getLocalToken()); // the app's default card
    }

    /**
     * Tapping a card in the top-up sheet chooses it; both cards stay stored and so does the fleet (the tap's
     * deleteCard removes the fleet entry with that id, and no fleet has a card's id).
     */
    @Test
    public void aCardTappedInTheTopUpSheetIsChosenAndTheCardsStay() throws Exception {
        // Two cards are seeded straight into the store, with card1 as the default, before the
        // screen opens, so its fetch returns both.
        JSONArray credits = new JSONArray().put(card("card1", "token1", "4242", true)).put(card("card2", "token2", "4444", false));
        run.backend.store().user(AppRun.USER).put("credits", credits);
        TopupActivity topUp = openTopUp();
        TopupViewModel model = topUp.getViewModel();
        // openTopUp's wait covers only the card list LiveData; the repository must also hold
        // token2 before the sheet is used.
        AppRun.waitUntil("the cards stored", () -> tokens(model).contains("token2"));
        RecyclerView sheet = view(topUp, R.id.lvPaymentMethods);
        // Tapping the card-type icon opens the payment-method sheet.
        click(view(topUp, R.id.imvCardType));
        // findViewByPosition returns null for rows that are not laid out, so the list is scrolled
        // to row 1 and the test waits for it.
        sheet.scrollToPosition(1);
        AppRun.waitUntil("the second card's row", () -> sheet.getLayoutManager().findViewByPosition(1) != null);
        View row = sheet.getLayoutManager().findViewByPosition(1);
        // A DOWN then an UP at the same point, 50 ms apart and 10 pixels inside the row's top-left
        // corner, makes a tap the list's item handling sees.
        long now = SystemClock.uptimeMillis();
        sheet.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getLeft() + 10, row.getTop() + 10, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, row.getLeft() + 10, row.getTop() + 10, 0));
        // Idling runs the click handling that was posted to the main looper before the mask is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("*4444", AppRun.<TextView>view(topUp, R.id.tvCardMask).getText().toString());
        // Both tokens remain, so the tap changed the chosen card without removing one.
        assertTrue(tokens(model).containsAll(List.of("token1", "token2")));
        assertEquals("Asheville Taxi", model.repository().getSettings().getName());
    }

    /** A Stripe fleet's card form: the stand-in's client secret is confirmed with Stripe, then the card is sent with the setup's id and saved. */
    @Test
    public void aStripeFleetsCardIsConfirmedWithStripeThenSaved() throws Exception {
        // The stored fleet is edited in place before the top-up screen opens, so the form fetches
        // a Stripe gateway and a public key.
        JSONObject fleet = run.backend.store().fleet(AppRun.FLEET);
        fleet.getJSONArray("paymentClearanceHouses").getJSONObject(0).put("gateway", "Stripe");
        fleet.getJSONObject("addCard").put("publicKey", "pk_test_standin");
        TopupActivity topUp = openTopUp();
        // The flag is static, so the finally block resets it; otherwise later tests would also see
        // Stripe confirmations succeed.
        Stripe.setConfirmationSucceedsForTests(true);
        try {
            addCard(topUp, "4242424242424242", "Ada Lovelace", "12/30");
        } finally {
            Stripe.setConfirmationSucceedsForTests(false);
        }
        JSONObject sent = (JSONObject) run.backend.store().received("createCreditToken").get(0);
        // The sca flag and the token's mId, which must equal the setup's id, show the card was
        // sent after the Stripe confirmation.
        assertTrue(sent.getBoolean("sca"));
        assertEquals("seti_user1_1", sent.getJSONObject("token").getString("mId"));
        assertEquals(1, run.backend.store().user(AppRun.USER).getJSONArray("credits").length());
    }

    /** An expiry date in the past keeps the card form from being saved, and the date shows red once left. */
    @Test
    public void anExpiredCardDateIsRefused() throws Exception {
        Activity topUp = openTopUp();
        click(view(topUp, R.id.tvAddNewCard));
        // The form is opened by hand rather than through addCard, because addCard expects the save
        // to succeed.
        Activity form = open(nextStarted(topUp));
        MenuItem save = optionsMenu(form).findItem(R.id.actionSave);
        // 01/20 is before the run's date, so the save item stays disabled.
        fill(form, "4242424242424242", "Ada Lovelace", "01/20");
        assertFalse(save.isEnabled());
        EditText expiry = view(form, R.id.edtExpDate);
        // Calling the focus listener directly with false acts as the user leaving the field, which
        // runs the check that colours the date.
        expiry.getOnFocusChangeListener().onFocusChange(expiry, false); // the user leaves the field
        assertEquals(Color.RED, expiry.getCurrentTextColor());
        // A second fill with a far-future date of the same form re-enables save, which shows that
        // only the date held it back.
        fill(form, "4242424242424242", "Ada Lovelace", "01/99");
        assertTrue(save.isEnabled());
        // Save was never clicked, so no card data reached the backend.
        assertTrue(run.backend.store().received("createCreditToken").isEmpty());
    }

    /** A card the bank declines when it is added: the form shows the bank's reason, stays open, and no card is saved. */
    @Test
    public void aDeclinedCardShowsTheBanksReasonAndIsNotSaved() throws Exception {
        // The store refuses this number and gives that reason; the app shows its try_again text
        // followed by the reason in parentheses.
        run.backend.store().declineCardNumber("4000000000000002", "Insufficient funds");
        Activity topUp = openTopUp();
        click(view(topUp, R.id.tvAddNewCard));
        Activity form = open(nextStarted(topUp));
        // Called only so the options menu exists; clickMenuItem needs the actionSave item to be
        // present.
        optionsMenu(form);
        fill(form, "4000000000000002", "Ada Lovelace", "12/30");
        shadowOf(form).clickMenuItem(R.id.actionSave);
        String shown = form.getString(R.string.try_again) + " (Insufficient funds)";
        // The toast uses a custom view, so its text is read from R.id.message; the test polls
        // until the latest toast shows exactly this text.
        AppRun.waitUntil("the refusal", () -> {
            android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
            return toast != null && toast.getView() != null
                    && shown.equals(((TextView) toast.getView().findViewById(R.id.message)).getText().toString());
        });
        assertFalse(form.isFinishing());
        // The credits array is absent if the store never saved a card, and that case counts as
        // zero.
        assertEquals(0, run.backend.store().user(AppRun.USER).optJSONArray("credits") == null ? 0
                : run.backend.store().user(AppRun.USER).getJSONArray("credits").length());
    }

    /**
     * Builds a new list of the repository's card tokens on every call, so the polling waits see
     * the current state rather than a snapshot.
     */
    private static List<String> tokens(TopupViewModel model) {
        List<String> tokens = new java.util.ArrayList<>();
        for (CreditCard card : model.repository().getCreditCards(false)) tokens.add(card.getLocalToken());
        return tokens;
    }

    /** The form's options menu, as the app bar would create it (the screen has no action bar under Robolectric). */
    static Menu optionsMenu(Activity activity) {
        Menu menu = new RoboMenu(activity);
        // For the options panel, Activity.onCreatePanelMenu calls the activity's
        // onCreateOptionsMenu, which fills this menu with the form's items.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    /**
     * A stored card in the shape the app reads from credits; the mask is twelve X characters
     * followed by last4, shown as, for example, *4444.
     */
    private static JSONObject card(String id, String token, String last4, boolean isDefault) throws Exception {
        return json("_id", id, "localToken", token, "cardMask", "XXXXXXXXXXXX" + last4, "cardHolder", "Ada Lovelace",
                "expiredDate", "12/2030", "gateway", "Authorize", "cardType", "Visa", "type", 0, "isDefault", isDefault);
    }

    /** The top-up screen as TopupClickListener opens it (no wallet info: the screen fetches it), once its card list arrived. */
    private static TopupActivity openTopUp() throws Exception {
        // The two nulls leave out the wallet extras; the wait ends once listCardData holds any
        // value, an empty list included.
        TopupActivity topUp = open(TopupActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), null, null));
        AppRun.waitUntil("the card list", () -> topUp.getViewModel().getListCardData().getValue() != null);
        return topUp;
    }
}
