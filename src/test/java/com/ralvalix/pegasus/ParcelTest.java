package com.ralvalix.pegasus;

import static backend.BackendStandIn.json;
import static com.ralvalix.pegasus.AppRun.nextStarted;
import static com.ralvalix.pegasus.AppRun.open;
import static com.ralvalix.pegasus.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ralvalix.pegasus.AppRun.click;
import static com.ralvalix.pegasus.AppRun.view;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivitra.ashevilletaxi.R;
import com.ralvalix.pegasus.ui.delivery.DeliveryActivity;
import com.ralvalix.pegasus.ui.home.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.FoodEndpoints;
import unnamed.BookingLocation;
import unnamed.PromoFragment;
import unnamed.UtilsKt;

/**
 * Parcel delivery, reached from Home as the user does: Home's (Flutter) service menu asks for the services near
 * the user (vehicles near fill the booking's fleet config), then the delivery service opens the parcel screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    private AppRun run;

    @Before
    public void signIn() throws Exception {
        run = AppRun.start();
        // the fleet's map proxy is the app's own server; the parcel van is its delivery vehicle
        run.backend.store().addFleet(AppRun.FLEET, "Asheville Taxi").put("mapUrl", run.backend.url()).put("tokenMapProvider", "map-token-1")
                .put("currencyISO", "USD").put("superApp", true).put("delivery", json("enable", true)).put("vehicleTypes", new JSONArray()
                        .put(json("ty", "Parcel Van", "delivery", true, "no", 1, "menuId", "parcel-menu", "deliveryFare", 7.5)));
        FoodEndpoints.addMenu(run.backend, json("id", "parcel-menu", "name", "Package", "categories", new JSONArray()
                .put(json("name", "Package", "items", new JSONArray().put(json("_id", "f1", "name", "Description",
                        "componentType", "text-area-row", "available", true))
                        .put(json("_id", "f2", "name", "Photos", "componentType", "upload-images-row", "available", true,
                                "rules", json("titleLabel", "Photos", "selectionMax", 3)))))));
        run.backend.store().addPlace("p1", "Pack Square", "1 Pack Square, Asheville", 35.5951, -82.5515);
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    /** Calls the handler Home registered on its Flutter channel, as Dart would, and waits for the answer. */
    private static Object call(String channel, String method, Object arguments) {
        return FoodTest.callFlutter("mainAppFlutterEngine", channel, method, arguments);
    }

    /** Opens the parcel screen as Home does (its service menu, then the delivery service). */
    private Activity openParcel() throws Exception {
        return openParcel(false);
    }

    /** The same, the user holding a saved card (Home loads the card list once the vehicles near are known). */
    private Activity openParcel(boolean withCard) throws Exception {
        Activity home = open(run.signIn());
        if (withCard) WalletTest.seedCard(run);
        call("app/request", "getServices", null);
        call("app/action", "gotoService", new ArrayList<>(List.of("delivery")));
        return open(nextStarted(home));
    }

    /** Taps a recipient row (or "add recipient"), answers the address search, names the recipient, and waits for the package form. */
    private static void fillRecipient(Activity parcel, View opener, String address, double lng, double lat, String name, String phone) {
        click(opener);
        Intent search = nextStarted(parcel);
        BookingLocation place = new BookingLocation(address);
        place.setGeo(new double[] {lng, lat});
        shadowOf(parcel).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("destination", place));
        AppRun.<EditText>view(parcel, R.id.edt_name).setText(name);
        AppRun.<EditText>view(parcel, R.id.edt_phone).setText(phone);
        click(view(parcel, R.id.btn_save));
        waitUntil("the package form", () -> parcel.findViewById(R.id.dynamic_view) != null
                && ((LinearLayout) parcel.findViewById(R.id.dynamic_view)).getChildCount() > 0);
    }

    /** The first recipient row of the order form, once the sender and recipient rows are shown. */
    private static View recipientRow(Activity parcel) {
        LinearLayout rows = view(parcel, R.id.ll_container_info);
        waitUntil("the sender and recipient rows", () -> rows.getChildCount() == 2);
        return rows.getChildAt(1);
    }

    /** A recipient (address, name, phone) with its package gets the stand-in's quote for the chosen delivery vehicle. */
    @Test
    public void aParcelToARecipientGetsAQuote() throws Exception {
        Activity parcel = openParcel();
        fillRecipient(parcel, recipientRow(parcel), "2 Biltmore Ave, Asheville", -82.5523, 35.5401, "Grace Hopper", "8285550111");
        click(view(parcel, R.id.btn_review));
        TextView fare = view(parcel, R.id.tv_fare);
        waitUntil("the quote", () -> fare.getText().toString().contains("7.50"));
        JSONObject asked = new JSONObject(String.valueOf(run.backend.store().received("/api/v3/eta/delivery").get(0)));
        assertEquals("Parcel Van", asked.getString("vehicleTypeId"));
        assertTrue(asked.toString(), asked.getJSONArray("recipients").toString().contains("Grace Hopper"));
    }

    /** A package photo picked from the library and cropped is uploaded on review; the package carries its server path. */
    @Test
    public void aPackagePhotoIsUploadedWithThePackage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity parcel = openParcel();
        fillRecipient(parcel, recipientRow(parcel), "2 Biltmore Ave, Asheville", -82.5523, 35.5401, "Grace Hopper", "8285550111");
        click(view(parcel, R.id.imv_thump));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnLibrary));
        Uri picked = Uri.parse("content://media/external/images/media/7");
        File photo = photo(picked);
        shadowOf(parcel).receiveResult(nextStarted(parcel), Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(parcel).receiveResult(nextStarted(parcel), Activity.RESULT_OK,
                new Intent().putExtra("data", picked).putExtra("file", photo.getPath()));
        click(view(parcel, R.id.btn_review));
        waitUntil("the quote asked with the package", () -> !run.backend.store().received("/api/v3/eta/delivery").isEmpty());
        assertEquals(1, run.backend.store().extras("deliveryPhotos").size());
        String asked = String.valueOf(run.backend.store().received("/api/v3/eta/delivery").get(0)).replace("\\/", "/");
        assertTrue(asked, asked.contains(run.backend.url() + "/uploads/delivery/photo1.png"));
        assertFalse("the uploaded file is removed", photo.exists());
    }

    /** A cropped photo as the crop screen leaves it: a PNG file, also readable at the picked content address. */
    private static File photo(Uri uri) throws Exception {
        File file = File.createTempFile("crop", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new FileInputStream(file));
        return file;
    }

    /**
     * A promo the parcel screen is opened with (a delivery link with a promo reaching Home, which first resolves the
     * user's place as the sender): a held one is applied to the quote, an unknown one refused.
     */
    @Test
    public void aHeldPromoIsAppliedAndAnUnknownOneRefused() throws Exception {
        run.backend.store().extras("promos").add(json("promotionCode", "SAVE5", "fleetId", AppRun.FLEET, "type", "Amount", "value", "5"));
        org.robolectric.android.controller.ActivityController<HomeActivity> homeRun =
                org.robolectric.Robolectric.buildActivity(HomeActivity.class, run.signIn()).setup();
        Activity home = homeRun.get();
        call("app/request", "getServices", null);
        homeRun.newIntent(UtilsKt.buildDeepLinkIntent("sampleridep://delivery?promo=SAVE5", home));
        Activity parcel = open(nextStarted(home));
        fillRecipient(parcel, recipientRow(parcel), "2 Biltmore Ave, Asheville", -82.5523, 35.5401, "Grace Hopper", "8285550111");
        click(view(parcel, R.id.btn_review));
        TextView promo = view(parcel, R.id.tv_promo_code);
        try {
            waitUntil("the promo applied", () -> "SAVE5".equals(promo.getText().toString()));
        } catch (AssertionError e) {
            throw new AssertionError(promo.getText() + " " + run.backend.store().received("listPromos") + run.backend.store().received("checkPromotion")
                    + run.backend.store().received("checkPromotionCode") + run.backend.store().received("/api/v3/eta/delivery") + toastText(), e);
        }
        waitUntil("the quote with the promo", () -> run.backend.store().received("/api/v3/eta/delivery").toString().contains("SAVE5"));

        Activity other = open(DeliveryActivity.Companion.createIntent(home, 0, "NOSUCH", null));
        fillRecipient(other, recipientRow(other), "2 Biltmore Ave, Asheville", -82.5523, 35.5401, "Grace Hopper", "8285550111");
        click(view(other, R.id.btn_review));
        String refused = other.getString(R.string.error_promo_invalid);
        waitUntil("the promo refused", () -> refused.equals(toastText()));
        assertFalse(run.backend.store().received("/api/v3/eta/delivery").toString().contains("NOSUCH"));
    }

    /** A code found on the order's promo screen and refused by the server when used: out of date (3) and another fleet's (2) each show their message, and the screen stays. */
    @Test
    public void aRefusedPromoShowsTheMessageOfItsCode() throws Exception {
        // both usable when found; by the time they are used, one is out of date and the other moved to another fleet
        JSONObject old = json("promotionCode", "OLD5", "fleetId", AppRun.FLEET, "type", "Amount", "value", "5",
                "validFrom", "2026-01-01T00:00:00.000Z", "validTo", "2027-06-30T00:00:00.000Z");
        JSONObject theirs = json("promotionCode", "THEIRS5", "fleetId", AppRun.FLEET, "type", "Amount", "value", "5",
                "validFrom", "2026-01-01T00:00:00.000Z", "validTo", "2027-06-30T00:00:00.000Z");
        run.backend.store().extras("promos").add(old);
        run.backend.store().extras("promos").add(theirs);
        Activity parcel = openParcel();
        fillRecipient(parcel, recipientRow(parcel), "2 Biltmore Ave, Asheville", -82.5523, 35.5401, "Grace Hopper", "8285550111");
        click(view(parcel, R.id.btn_review));
        waitUntil("the quote", () -> !run.backend.store().received("/api/v3/eta/delivery").isEmpty());
        click(view(parcel, R.id.tv_promo_code));
        Activity promos = open(nextStarted(parcel));
        ListView list = view(promos, R.id.lvPromos);
        // the saved promos' reply handled, not only sent: handled later, it ends a search under way and hides its result
        PromoFragment page = (PromoFragment) ((androidx.fragment.app.FragmentActivity) promos).getSupportFragmentManager().findFragmentById(android.R.id.content);
        waitUntil("the saved promos loaded", () -> page.promos != null && view(promos, R.id.tvNoPromoCode).getVisibility() == View.VISIBLE);

        String[][] refusals = {{"old5", promos.getString(R.string.error_promo_no_available)}, {"theirs5", promos.getString(R.string.error_promo_invalid)}};
        for (String[] refusal : refusals) {
            AppRun.<EditText>view(promos, R.id.edtPromoCode).setText(refusal[0]);
            waitUntil("the found promo", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1
                    && refusal[0].equalsIgnoreCase(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvPromoCode))
                            .getText().toString().split(" - ")[0]));
            if (refusal[0].equals("old5")) old.put("validTo", "2026-06-30T00:00:00.000Z");
            else theirs.put("fleetId", "other-fleet");
            click(list.getAdapter().getView(0, null, list).findViewById(R.id.tvUse));
            waitUntil("the refusal", () -> refusal[1].equals(toastText()));
        }
        assertFalse(promos.isFinishing());
    }

    /** A parcel to two recipients, paid by the saved card chosen in the payment sheet, is placed and its booking detail opens. */
    @Test
    public void aParcelToTwoRecipientsPaidByCardIsPlacedAndItsDetailOpens() throws Exception {
        Activity parcel = openParcel(true);
        fillRecipient(parcel, recipientRow(parcel), "2 Biltmore Ave, Asheville", -82.5523, 35.5401, "Grace Hopper", "8285550111");
        click(view(parcel, R.id.btn_review));
        fillRecipient(parcel, view(parcel, R.id.add_recipient), "5 Haywood St, Asheville", -82.5560, 35.5960, "Alan Turing", "8285550122");
        click(view(parcel, R.id.btn_review));
        // the order form's own views (the sheet's package screen holds views of the same ids)
        View form = ((androidx.fragment.app.FragmentActivity) parcel).getSupportFragmentManager().findFragmentById(R.id.contentFrame).requireView();
        TextView payment = form.findViewById(R.id.tv_payment_method);
        click(payment);
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        android.widget.ListView methods = sheet.findViewById(R.id.lvPaymentMethods);
        methods.performItemClick(null, 0, 0);
        click(sheet.findViewById(R.id.btnApply));
        assertEquals("*4242", payment.getText().toString());
        click(form.findViewById(R.id.btn_cancel));
        // the sender (the user, whose profile carries no full phone here) has no phone: the app asks for it first
        EditText senderPhone = view(parcel, R.id.edt_phone);
        senderPhone.setText("8285550100");
        click(view(parcel, R.id.btn_save));
        click(form.findViewById(R.id.btn_cancel));
        Intent detail = nextStarted(parcel);
        assertEquals(com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity.class.getName(), detail.getComponent().getClassName());
        JSONObject sent = new JSONObject(String.valueOf(run.backend.store().received("requestBook").get(0)));
        assertEquals(sent.toString(), 2, sent.getJSONObject("deliveryInfo").getJSONArray("recipients").length());
        assertTrue(sent.toString(), sent.toString().contains("token1"));
        assertEquals("B1", detail.getStringExtra("bookId"));
        assertFalse(open(detail).isFinishing());
    }

    /** A card added from the parcel order's payment sheet (the fleet takes cards): the card form opens, the sheet comes back listing the new card, and it pays the order. */
    @Test
    public void aCardAddedFromThePaymentSheetPaysTheParcel() throws Exception {
        run.backend.store().fleet(AppRun.FLEET).put("addCard", json("zoneId", "zone1")).put("paxCreditWallet", json("enable", false))
                .put("paymentClearanceHouses", new JSONArray().put(json("type", "credit", "gateway", "Authorize", "isActive", true)));
        Activity parcel = openParcel();
        fillRecipient(parcel, recipientRow(parcel), "2 Biltmore Ave, Asheville", -82.5523, 35.5401, "Grace Hopper", "8285550111");
        click(view(parcel, R.id.btn_review));
        View form = ((androidx.fragment.app.FragmentActivity) parcel).getSupportFragmentManager().findFragmentById(R.id.contentFrame).requireView();
        TextView payment = form.findViewById(R.id.tv_payment_method);
        click(payment);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvAddCard));

        Intent started = nextStarted(parcel);
        assertEquals(com.ralvalix.pegasus.ui.card.AddCardActivity.class.getName(), started.getComponent().getClassName());
        Activity card = open(started);
        CardsTest.optionsMenu(card);
        CardsTest.fill(card, "4242424242424242", "Ada Lovelace", "12/30");
        shadowOf(card).clickMenuItem(R.id.actionSave);
        waitUntil("the card saved", card::isFinishing);
        shadowOf(parcel).receiveResult(started, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());

        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        android.widget.ListView methods = sheet.findViewById(R.id.lvPaymentMethods);
        assertEquals(1, methods.getAdapter().getCount());
        methods.performItemClick(null, 0, 0);
        click(sheet.findViewById(R.id.btnApply));
        assertEquals("*4242", payment.getText().toString());
    }

    /** The text of the app's latest toast (its own toast view). */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null || toast.getView() == null ? null
                : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    /** Home's delivery service opens the parcel screen, which offers the delivery vehicles near the user. */
    @Test
    public void homeOpensTheParcelScreenWithTheDeliveryVehiclesNear() throws Exception {
        Activity home = open(run.signIn());
        String services = String.valueOf(call("app/request", "getServices", null));
        JSONObject asked = new JSONObject(String.valueOf(run.backend.store().received("re").get(0)));
        assertEquals(-82.5515, asked.getJSONArray("geo").getDouble(0), 1e-6);
        call("app/action", "gotoService", new ArrayList<>(List.of("delivery")));
        Intent next = nextStarted(home);
        assertEquals(DeliveryActivity.class.getName(), next.getComponent().getClassName());
        Activity parcel = open(next);
        View tabs = parcel.findViewById(R.id.tab_delivery);
        waitUntil("the delivery vehicle tabs", () -> tabs.getVisibility() == View.VISIBLE);
        assertFalse(services, parcel.isFinishing());
    }
}
