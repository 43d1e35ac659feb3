/*
 * Exercises the signed-in customer's favourite places, emergency contacts and corporate link under
 * Robolectric, against the run's backend store. Each test opens a screen by intent and takes each
 * child screen from the next started intent. Results go back to the parent by hand with
 * receiveResult, since no activity stack delivers them. Outcomes are checked both on the views and
 * in the store: received(endpoint) lists request bodies and extras(name) lists stored records.
 * Tests also seed or clear those records mid-flow to imitate changes made elsewhere.
 */
package com.ralvalix.pegasus;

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
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.ui.corporate.CorporateActivity;
import com.ralvalix.pegasus.ui.corporate.info.CorporateInfoActivity;
import com.ralvalix.pegasus.ui.emergency.EmergencyActivity;
import com.ralvalix.pegasus.ui.places.PlacesActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Store;
import unnamed.BookingLocation;
import unnamed.TripInfo;

/** Favourite places, emergency contacts and the corporate link of a signed-in customer. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

    private AppRun run;
    /**
     * Shortcut to this run's store, set in signIn together with run.
     */
    private Store store;
    /**
     * The application context used to build every screen intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        run = AppRun.start();
        store = run.backend.store();
        // Signs in before each test, so every screen opens as the signed-in customer. The returned
        // intent is not used.
        run.signIn();
    }

    @After
    public void stopBackend() throws Exception {
        run.stop();
    }

    @Test
    public void addHomeAndAnotherPlaceFromTheList() throws Exception {
        Activity places = open(new Intent(app, PlacesActivity.class));
        // Waits until exactly one places fetch has reached the server before tapping, so the
        // screen holds its data.
        waitUntil("the places loaded", () -> store.received("/api/v3/favourite/get_places").size() == 1);

        click(view(places, R.id.llHomeAddress));
        Intent homeOpened = nextStarted(places);
        Activity home = open(homeOpened);
        pickAddress(home, "1 Home St");
        saveAndReturn(homeOpened, home, places);
        // Home appears in its own address row, not in the list.
        waitUntil("home shown", () -> "1 Home St".contentEquals(AppRun.<TextView>view(places, R.id.tvAddressHome).getText()));

        click(view(places, R.id.tvSavedPlace));
        Intent otherOpened = nextStarted(places);
        Activity other = open(otherOpened);
        AppRun.<EditText>view(other, R.id.edtName).setText("Gym");
        pickAddress(other, "9 Gym Rd");
        saveAndReturn(otherOpened, other, places);
        RecyclerView list = view(places, R.id.rcvPlaces);
        // The list shows only other places, since home has its own row. One child therefore means
        // the Gym place.
        waitUntil("the other place listed", () -> list.getChildCount() == 1);

        List<JSONObject> stored = store.extras("places");
        // The store keeps save order: home was saved first, then the other place.
        assertEquals("home", stored.get(0).getString("type"));
        assertEquals("other", stored.get(1).getString("type"));
        assertEquals("Gym", stored.get(1).getString("name"));
    }

    /** A home the server already holds (saved from another device since the list loaded) is refused: the reason shows, nothing is added. */
    @Test
    public void aSecondHomeIsRefusedWithTheServersReason() throws Exception {
        Activity places = open(new Intent(app, PlacesActivity.class));
        waitUntil("the places loaded", () -> store.received("/api/v3/favourite/get_places").size() == 1);
        // Added after the list loaded, so the screen still believes there is no home and sends the
        // save.
        store.extras("places").add(new JSONObject().put("id", "h1").put("userId", AppRun.USER).put("type", "home").put("name", "Home").put("address", "1 Home St"));

        click(view(places, R.id.llHomeAddress));
        Activity home = open(nextStarted(places));
        pickAddress(home, "2 Other St");
        // Saves directly instead of calling saveAndReturn, because this save is expected to fail
        // and the screen must not finish.
        shadowOf(home).clickMenuItem(R.id.actionSave);
        // The refusal appears in the app's message dialog as home_already_exists.
        waitUntil("the refusal", () -> {
            TextView message = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_mess);
            return message != null && home.getString(R.string.home_already_exists).equals(message.getText().toString());
        });
        assertFalse(home.isFinishing());
        // The store still holds only the first home, unchanged.
        assertEquals(1, store.extras("places").size());
        assertEquals("1 Home St", store.extras("places").get(0).getString("address"));
    }

    @Test
    public void editAnOtherPlaceAndDeleteTheWorkPlace() throws Exception {
        // Work and other places are seeded before the screen opens, so the first fetch returns
        // them.
        store.extras("places").add(new JSONObject().put("id", "w1").put("userId", AppRun.USER).put("type", "work").put("name", "Work").put("address", "5 Work Ave"));
        store.extras("places").add(new JSONObject().put("id", "o1").put("userId", AppRun.USER).put("type", "other").put("name", "Gym").put("address", "9 Gym Rd"));
        Activity places = open(new Intent(app, PlacesActivity.class));
        RecyclerView list = view(places, R.id.rcvPlaces);
        // Work has its own row, so only the Gym place is in the list: one child.
        waitUntil("the places loaded", () -> list.getChildCount() == 1);

        click(list.getChildAt(0));
        Intent gymOpened = nextStarted(places);
        Activity gym = open(gymOpened);
        pickAddress(gym, "12 New Gym Rd");
        saveAndReturn(gymOpened, gym, places);
        // A successful edit makes the screen fetch again, giving two get_places requests.
        waitUntil("the place edited", () -> store.received("/api/v3/favourite/get_places").size() == 2);
        // edit_place carries the id of the place tapped.
        assertEquals("o1", ((JSONObject) store.received("/api/v3/favourite/edit_place").get(0)).getString("id"));
        // Index 1 is the Gym entry, which was seeded after Work.
        assertEquals("12 New Gym Rd", store.extras("places").get(1).getString("address"));

        click(view(places, R.id.llWorkAddress));
        Activity work = open(nextStarted(places));
        click(view(work, R.id.tvDeletePlace));
        // Deleting finishes the screen with no confirmation step.
        waitUntil("deleted", work::isFinishing);
        JSONObject removal = (JSONObject) store.received("/api/v3/favourite/remove_place").get(0);
        assertEquals("w1", removal.getString("id"));
        // The removal names both the id and the place type.
        assertEquals("work", removal.getString("type"));
        assertEquals(1, store.extras("places").size());
    }

    /** A place removed elsewhere since the list loaded: editing and deleting it are refused, the error shows and the screen stays. */
    @Test
    public void aPlaceGoneFromTheServerCannotBeEditedOrDeleted() throws Exception {
        store.extras("places").add(new JSONObject().put("id", "w1").put("userId", AppRun.USER).put("type", "work").put("name", "Work").put("address", "5 Work Ave"));
        Activity places = open(new Intent(app, PlacesActivity.class));
        waitUntil("work shown", () -> "5 Work Ave".contentEquals(AppRun.<TextView>view(places, R.id.tvAddressWork).getText()));
        // Cleared after the screen shows work, so the app still holds w1 while the server has no
        // place.
        store.extras("places").clear();

        click(view(places, R.id.llWorkAddress));
        Activity work = open(nextStarted(places));
        pickAddress(work, "6 New Work Ave");
        shadowOf(work).clickMenuItem(R.id.actionSave);
        waitUntil("the edit refused", () -> errorShown(work));
        // Dismissed so that the next errorShown wait needs a new dialog from the delete, not the
        // edit's old one.
        ShadowDialog.getLatestDialog().dismiss();
        click(view(work, R.id.tvDeletePlace));
        waitUntil("the removal refused", () -> errorShown(work));
        assertFalse(work.isFinishing());
        // Each request is sent exactly once, with no retry after the refusal.
        assertEquals(1, store.received("/api/v3/favourite/edit_place").size());
        assertEquals(1, store.received("/api/v3/favourite/remove_place").size());
    }

    /**
     * True only for a dialog that is still showing and whose message is error_server_unavailable.
     * A dismissed dialog counts as none.
     */
    private static boolean errorShown(Activity screen) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_content_mess);
        return message != null && screen.getString(R.string.error_server_unavailable).equals(message.getText().toString());
    }

    @Test
    public void addTwoEmergencyContactsAndDeleteOne() throws Exception {
        Activity contacts = open(new Intent(app, EmergencyActivity.class));
        RecyclerView list = view(contacts, R.id.rvEmergenciesContact);
        for (String name : new String[] {"Bob", "Eve"}) {
            // The add button sits beside the list in its parent; see addButton.
            click(addButton(list));
            Activity add = open(nextStarted(contacts));
            AppRun.<EditText>view(add, R.id.edtContactName).setText(name);
            // The menu is built by hand. Save stays hidden until a phone number is typed and shows
            // as soon as one is.
            android.view.MenuItem save = optionsMenu(add).findItem(R.id.actionSave);
            assertFalse("no number, no save", save.isVisible());
            AppRun.<EditText>view(add, R.id.edtPhoneNumber).setText("8285550111");
            assertTrue(save.isVisible());
            shadowOf(add).clickMenuItem(R.id.actionSave);
            waitUntil("contact saved", add::isFinishing);
        }
        // A fresh screen is opened so the list is read again from the server.
        contacts = open(new Intent(app, EmergencyActivity.class));
        RecyclerView shown = view(contacts, R.id.rvEmergenciesContact);
        waitUntil("two contacts listed", () -> shown.getChildCount() == 2);

        // Row 0 is Bob, so deleting it leaves Eve.
        click(shown.getChildAt(0));
        Activity edit = open(nextStarted(contacts));
        click(view(edit, R.id.tvDeleteContact));
        // Deleting needs the yes button of the confirmation dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        waitUntil("contact deleted", edit::isFinishing);
        assertEquals(1, store.extras("contacts").size());
        assertEquals("Eve", store.extras("contacts").get(0).getString("name"));
        // the form opens with the customer's own country, whose dial code the number takes (as typed, with its formatting)
        JSONObject phone = store.extras("contacts").get(0).getJSONObject("phone");
        assertEquals("US", phone.getString("country"));
        // Formatting is stripped before comparing, since the number is stored as typed with its
        // formatting. For example, 8285550111 becomes +18285550111 in full.
        assertEquals("8285550111", phone.getString("number").replaceAll("[^0-9]", ""));
        assertEquals("+18285550111", phone.getString("full").replaceAll("[^+0-9]", ""));
    }

    /** A contact the server refuses (the customer's own number) shows the error, keeps the form open and adds nothing. */
    @Test
    public void aRefusedEmergencyContactShowsTheErrorAndIsNotAdded() throws Exception {
        Activity contacts = open(new Intent(app, EmergencyActivity.class));
        click(addButton(view(contacts, R.id.rvEmergenciesContact)));
        Activity add = open(nextStarted(contacts));
        // The menu is built first, so clickMenuItem finds the save item.
        optionsMenu(add);
        AppRun.<EditText>view(add, R.id.edtContactName).setText("Me");
        // AppRun.PHONE is the customer's own number, which the server refuses.
        AppRun.<EditText>view(add, R.id.edtPhoneNumber).setText(AppRun.PHONE);
        shadowOf(add).clickMenuItem(R.id.actionSave);
        waitUntil("the refusal", () -> {
            TextView message = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_mess);
            return message != null && add.getString(R.string.error_server_unavailable).equals(message.getText().toString());
        });
        assertFalse(add.isFinishing());
        // The request was sent once, and no contact was stored.
        assertEquals(1, store.received("/api/v3/emergency/add_contact").size());
        assertTrue(store.extras("contacts").isEmpty());
    }

    @Test
    public void linkACompanyThenUnlinkIt() throws Exception {
        store.extras("companies").add(new JSONObject().put("_id", "c1").put("companyId", "ACME").put("name", "Acme Inc"));
        Activity corporate = open(new Intent(app, CorporateActivity.class));
        optionsMenu(corporate);
        // The id is typed with surrounding spaces and must still find the ACME company.
        AppRun.<EditText>view(corporate, R.id.edtCompanyID).setText(" ACME ");
        shadowOf(corporate).clickMenuItem(R.id.actionNext);
        Activity info = open(nextStarted(corporate));
        optionsMenu(info);
        AppRun.<EditText>view(info, R.id.edtCostCenter).setText("CC-7");
        shadowOf(info).clickMenuItem(R.id.actionSave);
        // Registration is complete once the store holds a traveler record.
        waitUntil("registered", () -> !store.extras("traveler").isEmpty());
        // The cost centre field is sent under costCentre.
        assertEquals("CC-7", ((JSONObject) store.received("/api/v3/corporate/register_traveler").get(0)).getString("costCentre"));

        // The profile opens the linked company with the traveller info the server sends.
        TripInfo trip = new Gson().fromJson(store.extras("traveler").get(0).toString(), TripInfo.class);
        // The traveler record is parsed by Gson into TripInfo, which opens the linked company
        // screen.
        Activity linked = open(CorporateInfoActivity.Companion.createIntent(app, trip, null));
        optionsMenu(linked);
        click(view(linked, R.id.tvRemove));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        // Confirming removal finishes the screen and clears the traveler record.
        waitUntil("unlinked", linked::isFinishing);
        assertTrue(store.extras("traveler").isEmpty());
    }

    /** The address picker (LocationActivity, a map screen) hands back the place picked there. */
    private static void pickAddress(Activity detail, String address) {
        click(view(detail, R.id.edtAddress));
        // The picker intent is answered without being opened as an activity.
        Intent picker = shadowOf(detail).getNextStartedActivity();
        BookingLocation picked = new BookingLocation();
        picked.setAddress(address);
        picked.setGeo(new double[] {35.59, -82.55});
        // The place goes back under the pickup extra, which the detail screen reads as the picked
        // address.
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("pickup", picked));
    }

    /** Saves the place and hands the detail screen's result back to the list, as Android does when it finishes. */
    private static void saveAndReturn(Intent opened, Activity detail, Activity list) {
        // Waits for the detail to finish before reading its result, so the result code and intent
        // are already set.
        shadowOf(detail).clickMenuItem(R.id.actionSave);
        waitUntil("the place saved", detail::isFinishing);
        shadowOf(list).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    /** The screen's options menu, as the action bar would create it (Robolectric creates none without one). */
    private static android.view.Menu optionsMenu(Activity activity) {
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(activity);
        // Passing the options panel feature makes the activity fill this RoboMenu, so findItem and
        // clickMenuItem have items.
        activity.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    private static android.view.View addButton(RecyclerView list) {
        // The add button is the second child of the list's parent, after the list itself.
        // Reordering that layout would break this lookup.
        android.view.ViewGroup column = (android.view.ViewGroup) list.getParent();
        return column.getChildAt(1);
    }
}
