/*
 * Shows the receipt of a finished food or mart delivery booking, held in the injected receipt, and
 * lets the user rate the driver, add a tip, email the receipt and view fee details. onViewCreated
 * registers observers on the presenter's LiveData, asks for the first merchant's menu details and
 * then calls bindReceipt, which in turn calls addPersonalInfo, bindTipOptions, bindPaymentStatus
 * and showDriverInfo. Rating bar and tip radio changes go through applyTip or openRatingScreen,
 * which starts the rating activity with request code 11. onActivityResult sets ratingPending
 * before resetting those widgets, so the listener calls the resets cause do not start the rating
 * screen again. A rating event from the Otto bus swaps the add-tip section for the rated view.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralvalix.pegasus.ui.home.HomeActivity;
import com.ralvalix.pegasus.ui.rating.RatingActivity;
import com.mivitra.ashevilletaxi.R;
import com.mivitra.lib.ui.TextView;
import com.squareup.otto.Subscribe;
import com.stripe.android.Stripe;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Nearly every method here calls requireView, so it may only run while the fragment's view exists,
 * between onViewCreated and view destruction. The methods also rely on getPresenter being
 * non-null; many of them assert it with checkNotNull before use.
 */
public final class FoodReceiptFragment extends BaseFragment<ReceiptViewModel> {
    @Inject
    public FoodReceiptFragment() {}

    /**
     * When this is null, onViewCreated returns before binding anything, and the helpers either
     * return early or treat the booking as not matching.
     */
    @Inject @Nullable public Booking receipt;

    /**
     * A value of -1.0 means no tip is chosen. applyTip sets it, clearing the radio group resets
     * it, and openRatingScreen passes it to the rating screen.
     */
    public Double tipAmount = -1.0;
    // three days in milliseconds
    public final int ratingWindowMillis = 259200000;
    /**
     * Set in onActivityResult just before the rating bar and tip radios are reset. The next
     * openRatingScreen call, or a selection of rdbMore, sees it, skips its action and clears it.
     */
    public boolean ratingPending;
    /**
     * The amounts behind the first three tip radio buttons. bindTipOptions fills them from fare
     * items priced in the receipt currency; a slot with no positive matching price keeps its
     * previous value, which is 0.0 by default.
     */
    public double tip5Value;
    public double tip10Value;
    public double tip15Value;
    /**
     * The last address submitted in the send-mail dialog, after trimming. onSendReceiptResult puts
     * it into the success message, so it is assigned before sendMailToServer is called.
     */
    public String email;
    /**
     * When non-null, onActivityResult also passes each activity result to
     * FragmentReplacer.handleResult along with this instance.
     */
    public Stripe stripe;

    /**
     * Otto delivers RatingEvent here. The event only takes effect when its receipt id equals the
     * booking id of the receipt shown. With a null receipt the compared value is null, so only an
     * event whose receipt id is also null would match.
     */
    @Subscribe
    public final void onRatingEvent(RatingEvent model) {
        Intrinsics.checkNotNullParameter(model, "model");
        if (Intrinsics.areEqual(receipt == null ? null : receipt.getBookId(), model.getReceiptId())) {
            float rating2 = model.getStars();
            String comment = model.getComment();

            // Once a rating exists, the tip prompt is replaced by the rated summary. This mirrors
            // the driverRate check in bindReceipt.
            UtilsKt.hideView(requireView().findViewById(R.id.viewAddTip));
            UtilsKt.showView(requireView().findViewById(R.id.viewRatted));

            showRating(rating2, comment);
        }
    }

    /**
     * Puts the rating into the read-only rtbDriver2 bar and sets a matching label under it. A
     * blank comment hides the comment text; otherwise the comment is shown.
     */
    public final void showRating(float rating, String comment) {

        final RatingBar rtbDriver2 = requireView().findViewById(R.id.rtbDriver2);

        rtbDriver2.setIsIndicator(true);
        rtbDriver2.setRating(rating);

        String rank;
        // The cast truncates the value, so 4.5 becomes 4 and shows near_perfect. Values below 1,
        // such as 0.5, and values above 5 fall through to an empty label.
        switch ((int) rating) {
            case 1:
                rank = getString(R.string.terrible);
                break;
            case 2:
                rank = getString(R.string.poor);
                break;
            case 3:
                rank = getString(R.string.rating_ok);
                break;
            case 4:
                rank = getString(R.string.near_perfect);
                break;
            case 5:
                rank = getString(R.string.perfect);
                break;
            default:
                rank = "";
                break;
        }

        TextView tvRank = requireView().findViewById(R.id.tvRank);
        tvRank.setText(rank);

        // Only the hide branch changes visibility. The else branch sets the text and relies on the
        // view already being visible.
        if (TextUtils.isEmpty(comment)) {
            UtilsKt.hideView(requireView().findViewById(R.id.tvComment));
        } else {
            final android.widget.TextView tvComment = requireView().findViewById(R.id.tvComment);
            tvComment.setText(comment);
        }

    }

    /**
     * Decides whether the tip section viewTip is shown. The result is true only when the receipt
     * tip equals 0.0, the presenter has driver info, and the flag for the booking's lowercased
     * transaction status is true.
     */
    public final boolean isTipPayableByWallet() {
        // A null receipt or a null tip compares unequal to 0.0, so the method returns false. Any
        // non-zero tip also returns false.
        if (!Intrinsics.areEqual(receipt == null ? null : receipt.getTip(), 0.0)) {
            return false;
        }

        Intrinsics.checkNotNull(getPresenter());
        PaymentMethods driverInfo = getPresenter().getDriverInfo();
        if (driverInfo == null) {
            return false;
        }

        Boolean wallet = false;
        String returnCode = null;
        if (receipt != null) {
            String transactionStatus = receipt.getTransactionStatus();
            if (transactionStatus != null) {
                Locale locale = Locale.US;
                Intrinsics.checkNotNullExpressionValue(locale, "US");
                // Lowercasing with Locale.US keeps the status matching independent of the device
                // language.
                returnCode = transactionStatus.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(returnCode, "(this as java.lang.String).toLowerCase(locale)");
            }
        }
        if (returnCode != null) {
            // Each known status reads the driver's flag for that payment type; corporatecard and
            // credit share the credit flag. An unknown or null status leaves wallet at false.
            switch (returnCode) {
                case "paxwallet":
                    wallet = driverInfo.getWallet();
                    Intrinsics.checkNotNull(wallet);
                    break;
                case "corporatecard":
                case "credit":
                    wallet = driverInfo.getCredit();
                    Intrinsics.checkNotNull(wallet);
                    break;
                case "vippsewallet":
                    wallet = driverInfo.getVipps();
                    Intrinsics.checkNotNull(wallet);
                    break;
                case "tngewallet":
                    wallet = driverInfo.getTnGeWallet();
                    Intrinsics.checkNotNull(wallet);
                    break;
            }
        }
        return wallet;
    }

    /**
     * True only when all of these hold: the status is not incident, canceled or noshow; no tip was
     * added after completion; the driver is unrated; and the completion time lies within
     * ratingWindowMillis of now.
     */
    public final boolean canAddTip() {
        List<String> transactionStatusList = CollectionsKt.arrayListOf("incident", "canceled", "noshow");

        String transactionStatus = null;
        if (receipt != null && receipt.getTransactionStatus() != null) {
            transactionStatus = receipt.getTransactionStatus();
            Locale locale = Locale.US;
            Intrinsics.checkNotNullExpressionValue(locale, "US");
            transactionStatus = transactionStatus.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(transactionStatus, "(this as java.lang.String).toLowerCase(locale)");
        }

        // When the status is missing, contains(null) is false, so a missing status does not block
        // tipping here.
        if (transactionStatusList.contains(transactionStatus)) {
            return false;
        }
        // A null receipt ends the method at this check, because null is not equal to 0.0. The
        // checkNotNull below therefore only runs with a receipt.
        if (!Intrinsics.areEqual(receipt == null ? null : receipt.getTipAfterCompleted(), 0.0)) {
            return false;
        }
        Intrinsics.checkNotNull(receipt);
        if (receipt.getDriverRate() != 0) {
            return false;
        }
        String completedTime = receipt.getCompletedTime();
        Intrinsics.checkNotNull(completedTime);
        // The int window widens to long for the comparison. Example: a booking completed 48 hours
        // ago gives 172800000, which is below the window, so the result is true; one completed 80
        // hours ago gives 288000000, so the result is false.
        return System.currentTimeMillis() - DateUtils.Instance.parseDate(completedTime).getTime() < ratingWindowMillis;
    }

    /**
     * Returns the first price whose currency ISO equals the receipt's, or null when the list is
     * empty or nothing matches. Example: for [USD 2, EUR 3] and a receipt in EUR, the result is
     * EUR 3.
     */
    public final Price findMatchingCurrency(ArrayList<Price> list) {
        Price matched = null;
        for (Price price : list) {
            ArrayList<Price> destination = new ArrayList<>();
            for (Price candidate : list) {
                if (Intrinsics.areEqual(receipt == null ? null : receipt.getCurrencyISO(), candidate.getCurrencyISO())) {
                    destination.add(candidate);
                }
            }
            matched = CollectionsKt.getOrNull(destination, 0);
        }
        return matched;
    }

    /**
     * Starts the rating activity with the booking, the current star value, the tip (-1.0 when
     * none) and the checked tip radio id. It does nothing when ratingPending is set, and every
     * call clears the flag afterwards.
     */
    public final void openRatingScreen() {
        if (!ratingPending) {
            RatingBar ratingBar = requireView().findViewById(R.id.rtbDriver);
            float gts = ratingBar == null ? 0.0F : ratingBar.getRating();
            Double tipValue = tipAmount == null ? -1.0 : tipAmount;
            // getCheckedRadioButtonId returns -1 when no tip radio is checked, and that value is
            // passed through unchanged.
            int tds = ((RadioGroup) requireView().findViewById(R.id.rdgTips)).getCheckedRadioButtonId();

            RatingPresenter rpm = new RatingPresenter(receipt, gts, tipValue, tds);

            Intent ats = new Intent(getActivity(), RatingActivity.class).putExtra("MODEL", rpm);
            // Request code 11 is the one onActivityResult checks to reset the rating bar and tip
            // radios.
            startActivityForResult(ats, 11);
        }
        ratingPending = false;
    }

    /**
     * Records the chosen tip first so that openRatingScreen reads the new value when it builds the
     * rating model.
     */
    public final void applyTip(double tipValue) {
        tipAmount = tipValue;
        openRatingScreen();
    }

    /**
     * Observers are registered before getMenuDetail is called, so the menu response reaches
     * renderOrders. bindReceipt runs last, after the static views have been hidden or shown.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // This is called before the null-receipt return, so the mail action appears even when
        // nothing else is bound.
        setHasOptionsMenu(true);

        if (receipt == null) {
            return;
        }

        if (getPresenter() != null) {
            LiveData2<Boolean> emailSentState = getPresenter().getEmailSentState();

            if (emailSentState != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "viewLifecycleOwner");
                // Every emission opens a new report-issues dialog whose subject carries the fleet
                // name and booking id. The emitted Boolean itself is ignored.
                emailSentState.observe(viewLifecycleOwner, new androidx.lifecycle.Observer<Boolean>() {
                    @Override
                    public final void onChanged(Boolean value) {
                        Intrinsics.checkNotNull(getPresenter());
                        String subject = getString(
                                R.string.report_issues_subject,
                                getPresenter().getFleetName(),
                                receipt == null ? null : receipt.getBookId()
                        );
                        Intrinsics.checkNotNullExpressionValue(subject, "getString(\n                    R.string.report_issues_subject,\n                    presenter!!.fleetName,\n                    receipt?.bookId\n                )");
                        Intrinsics.checkNotNull(getPresenter());
                        new ReportIssuesDialog(subject, getPresenter(), FoodReceiptFragment.this).show(getChildFragmentManager(), null);
                    }
                });
            }
        }

        Intrinsics.checkNotNull(getPresenter());
        LiveData2<SendReceiptResponse> mailResponseState = getPresenter().getMailResponseState();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "viewLifecycleOwner");
        // Send-receipt responses are turned into a success or error toast by onSendReceiptResult.
        // A null response fails the checkNotNull.
        mailResponseState.observe(viewLifecycleOwner, new androidx.lifecycle.Observer<SendReceiptResponse>() {
            @Override
            public final void onChanged(SendReceiptResponse response) {
                Intrinsics.checkNotNull(response);
                onSendReceiptResult(response);
            }
        });

        Intrinsics.checkNotNull(getPresenter());
        LiveData2<MenuDetailResponse> menuDetailState = getPresenter().getMenuDetailState();
        LifecycleOwner viewLifecycleOwner2 = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner2, "viewLifecycleOwner");
        // Each menu response rebuilds the order rows. A null response leaves the current rows in
        // place.
        menuDetailState.observe(viewLifecycleOwner2, new androidx.lifecycle.Observer<MenuDetailResponse>() {
            @Override
            public final void onChanged(MenuDetailResponse response) {
                renderOrders(response);
            }
        });

        String defaultString;

        // A "mart" service takes its title from the presenter's mart service name; any other value
        // uses the food name. Each falls back to a string resource when the presenter or the name
        // is null.
        if (Intrinsics.areEqual(receipt == null ? null : receipt.getCarTypeService(), "mart")) {
            String categoryTitleValue = getPresenter() == null ? null : getPresenter().getServiceName("mart");
            if (categoryTitleValue == null) {
                defaultString = getString(R.string.book_mart);
                Intrinsics.checkNotNullExpressionValue(defaultString, "getString(R.string.book_mart)");
            } else {
                defaultString = categoryTitleValue;
            }
        } else {
            String categoryTitleValue = getPresenter() == null ? null : getPresenter().getServiceName("food");
            if (categoryTitleValue == null) {
                defaultString = getString(R.string.book_food);
                Intrinsics.checkNotNullExpressionValue(defaultString, "getString(R.string.book_food)");
            } else {
                defaultString = categoryTitleValue;
            }
        }

        setToolbarTitle(defaultString);

        // This layout is shared with other screens, so the cancel button, header and driver avatar
        // progress views are hidden here.
        UtilsKt.hideView(requireView().findViewById(R.id.btn_cancel));
        UtilsKt.hideView(requireView().findViewById(R.id.header));
        UtilsKt.showView(requireView().findViewById(R.id.viewRateSum));
        UtilsKt.hideView(requireView().findViewById(R.id.pgAvatarDriver));
        UtilsKt.hideView(requireView().findViewById(R.id.imvDriverAvatar));

        // The add-tip area appears only when canAddTip allows it. Inside that area, the viewTip
        // part is shown only when isTipPayableByWallet is true.
        if (canAddTip()) {
            UtilsKt.showView(requireView().findViewById(R.id.viewAddTip));
            if (isTipPayableByWallet()) {
                UtilsKt.showView(requireView().findViewById(R.id.viewTip));
            } else {
                UtilsKt.hideView(requireView().findViewById(R.id.viewTip));
            }
        } else {
            UtilsKt.hideView(requireView().findViewById(R.id.viewAddTip));
        }

        Intrinsics.checkNotNull(getPresenter());
        // The details icon opens the applicable fees dialog only for flight bookings; otherwise it
        // is hidden.
        if (getPresenter().isFlightBooked()) {
            UtilsKt.setClickTrackingListener(requireView().findViewById(R.id.imvDetail), new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    Intrinsics.checkNotNullParameter(view, "it");
                    showApplicableFeesDialog();
                    return Unit.INSTANCE;
                }
            });
        } else {
            UtilsKt.hideView(requireView().findViewById(R.id.imvDetail));
        }

        ((RatingBar) requireView().findViewById(R.id.rtbDriver)).setIsIndicator(false);
        ((RatingBar) requireView().findViewById(R.id.rtbDriver)).setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            // Every rating change goes to openRatingScreen, whether the user made it or code did,
            // including the reset in onActivityResult. ratingPending is what filters the reset
            // out.
            @Override
            public final void onRatingChanged(RatingBar bar, float value, boolean fromUser) {
                openRatingScreen();
            }
        });

        ((RadioGroup) requireView().findViewById(R.id.rdgTips)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                // The three fixed radios apply their stored amounts, and rdbMore asks for a custom
                // amount. A checked id of -1 comes from clearing the group and resets the tip to
                // its no-tip value.
                switch (checkedId) {
                    case R.id.rdb5:
                        applyTip(tip5Value);
                        break;
                    case R.id.rdb10:
                        applyTip(tip10Value);
                        break;
                    case R.id.rdb15:
                        applyTip(tip15Value);
                        break;
                    // As in openRatingScreen, a pending flag suppresses the dialog once and is
                    // then cleared.
                    case R.id.rdbMore:
                        if (!ratingPending) {
                            showTipDialog();
                        }
                        ratingPending = false;
                        break;
                    // -1 is the id RadioGroup reports when no button is checked, for example after
                    // check(-1) in onActivityResult.
                    case -1:
                        tipAmount = -1.0;
                        UtilsKt.hideView(requireView().findViewById(R.id.tvTipChooses));
                        break;
                }
            }
        });

        ArrayList<DeliveryInfo.DeliveryPoint> merchants = null;
        Intrinsics.checkNotNull(receipt);
        DeliveryInfo deliveryInfo = receipt.getDeliveryInfo();
        if (deliveryInfo != null) {
            merchants = deliveryInfo.getMerchants();
        }
        // Only the first merchant's menu is requested. A null currency is sent as an empty string,
        // and the reply arrives through menuDetailState.
        if (merchants != null && merchants.size() > 0) {
            Intrinsics.checkNotNull(getPresenter());
            DeliveryInfo.MenuData menuData1 = merchants.get(0).getMenuData();
            Intrinsics.checkNotNull(menuData1);
            Intrinsics.checkNotNull(receipt);
            String currencyISO = receipt.getCurrencyISO();
            if (currencyISO == null) {
                currencyISO = "";
            }

            getPresenter().getMenuDetail(menuData1, currencyISO);
        }

        // Fills the receipt texts and the sections that depend on the booking.
        bindReceipt();
    }

    /**
     * Adds the mail action. Selecting it is handled in onOptionsItemSelected.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        inflater.inflate(R.menu.action_mail, menu);
        menu.findItem(R.id.actionMail);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The mail action opens the send-receipt dialog; any other item is left to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (item.getItemId() == R.id.actionMail) {
            showSendMailDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Removes all rows from viewOrders and then adds one row for each item whose getValidData is
     * true, so repeated responses replace the list instead of appending to it. A null menu returns
     * before the clear, and a null data list leaves the container empty.
     */
    public final void renderOrders(MenuDetailResponse menu) {
        if (menu == null) {
            return;
        }

        ((LinearLayout) requireView().findViewById(R.id.viewOrders)).removeAllViews();

        if (menu.getData() != null) {
            for (FieldItem food : menu.getData()) {
                // Items that fail getValidData get no row.
                if (food.getValidData()) {
                    FragmentActivity requireActivity = requireActivity();
                    Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
                    FieldRow view = RowFactory.createRow(food, requireActivity, true);
                    ((LinearLayout) requireView().findViewById(R.id.viewOrders)).addView(view.getView());
                }
            }
        }
    }

    /**
     * Fills the order time, notes, order id, tip prompt, amounts, points and rating from the
     * receipt, then delegates the remaining sections. It returns at once when receipt is null.
     */
    public final void bindReceipt() {
        if (receipt == null) {
            return;
        }

        // A completed time is required here; a null value fails this check before any text is set.
        String completedTime = receipt.getCompletedTime();
        Intrinsics.checkNotNull(completedTime);
        Intrinsics.checkNotNull(getPresenter());
        ((android.widget.TextView) requireView().findViewById(R.id.tvOderId)).setText(DateUtils.Instance.formatDateTime(completedTime, receipt.getTimeZoneDestination(), getPresenter().getRepository().isSynced()));
        if (TextUtils.isEmpty(receipt.getBookingNotes())) {
            UtilsKt.hideView(requireView().findViewById(R.id.tvNote));
            UtilsKt.hideView(requireView().findViewById(R.id.viewNote));
        } else {
            ((android.widget.TextView) requireView().findViewById(R.id.tvNote)).setText(receipt.getBookingNotes());
            // The note icon shows the full booking notes in a snackbar, using an empty string if
            // the notes have become null by then.
            UiHelpersKt.addEllipsisIcon(requireView().findViewById(R.id.tvNote), R.drawable.ic_note, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    FragmentActivity evt = getActivity();
                    if (evt != null) {
                        String bookingNotes = receipt.getBookingNotes();
                        UtilsKt.showSnackbar(evt, bookingNotes == null ? "" : bookingNotes, 0, false, () -> Unit.INSTANCE);
                    }
                    return Unit.INSTANCE;
                }
            });
        }

        ((android.widget.TextView) requireView().findViewById(R.id.tv_order_id)).setText(String.format("#%s", receipt.getBookId()));
        ((android.widget.TextView) requireView().findViewById(R.id.tvTitleAddTip)).setText(getString(R.string.question_ask_for_tip, FormatUtils.INSTANCE.parseCurrency(receipt.getCurrencyISO()).getSymbol()));

        // These three lookups are null-checked, so a layout without one of these views is
        // tolerated. The subtotal shows itemValue, the applicable amount shows total, and the
        // total shows totalOrder.
        android.widget.TextView tvSubtotalValue = requireView().findViewById(R.id.tvSubtotalValue);
        if (tvSubtotalValue != null) {
            tvSubtotalValue.setText(FormatUtils.INSTANCE.formatCurrency(receipt.getCurrencyISO(), receipt.getItemValue()));
        }
        android.widget.TextView tvApplicableValue = requireView().findViewById(R.id.tvApplicableValue);
        if (tvApplicableValue != null) {
            tvApplicableValue.setText(FormatUtils.INSTANCE.formatCurrency(receipt.getCurrencyISO(), receipt.getTotal()));
        }
        android.widget.TextView tvTotalValue = requireView().findViewById(R.id.tvTotalValue);
        if (tvTotalValue != null) {
            tvTotalValue.setText(FormatUtils.INSTANCE.formatCurrency(receipt.getCurrencyISO(), receipt.getTotalOrder()));
        }

        // A positive value is shown with a plus sign, so 12 points become "+12" in the points
        // string. Zero or less hides the value, its label and its container.
        if (receipt.getPointsEarned() > 0) {
            ((android.widget.TextView) requireView().findViewById(R.id.tvPointValue)).setText(getString(R.string.points, ("+" + Integer.valueOf(receipt.getPointsEarned()))));
        } else {
            UtilsKt.hideView(requireView().findViewById(R.id.tvPointValue));
            UtilsKt.hideView(requireView().findViewById(R.id.tvPoint));
            UtilsKt.hideView(requireView().findViewById(R.id.viewPoint));
        }

        // A non-zero driverRate means the booking was already rated, so the stored rating and
        // comment are displayed.
        if (receipt.getDriverRate() != 0) {
            UtilsKt.showView(requireView().findViewById(R.id.viewRatted));
            showRating(receipt.getDriverRate(), receipt.getRatingComment());
        } else {
            UtilsKt.hideView(requireView().findViewById(R.id.viewRatted));
        }

        // addPersonalInfo appends views without clearing the container, so calling bindReceipt
        // twice would add the delivery points twice.
        addPersonalInfo(receipt);
        bindTipOptions();
        bindPaymentStatus();

        if (!TextUtils.isEmpty(receipt == null ? null : receipt.getDriverFirstOrFullName())) {
            showDriverInfo(receipt);
        }
    }

    /**
     * Sets the labels and amounts of up to three tip buttons from the presenter's fare items. A
     * null list returns and leaves the section as it is. An empty list hides the whole add-tip
     * area.
     */
    public final void bindTipOptions() {
        List<AppConfig.TipDefaultValue> fareItems;
        if (getPresenter() == null) {
            fareItems = null;
        } else {
            fareItems = getPresenter().getFareItems();
        }

        if (fareItems == null) {
            return;
        }

        if (!fareItems.isEmpty()) {
            int index = 0;
            for (Object pos : fareItems) {
                int j = index + 1;
                // Guards against the int index overflowing, matching the behaviour of an indexed
                // loop in Kotlin collections.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                ArrayList<Price> prices = ((AppConfig.TipDefaultValue) pos).getValues();
                Intrinsics.checkNotNull(prices);

                // Each fare item carries prices in several currencies; only the one in the receipt
                // currency is used.
                Price defaultAmount = findMatchingCurrency(prices);
                Double tipValue = defaultAmount == null ? null : defaultAmount.getValue();
                if (tipValue != null && tipValue.doubleValue() > 0.0d) {
                    String formattedCurrency = FormatUtils.INSTANCE.formatCompact(tipValue);
                    // Index 0, 1 and 2 map to rdb5, rdb10 and rdb15. Later items are ignored, as
                    // are missing prices and prices of 0 or less.
                    switch (index) {
                        case 0:
                            ((RadioButton) requireView().findViewById(R.id.rdb5)).setText(formattedCurrency);
                            tip5Value = tipValue;
                            break;
                        case 1:
                            ((RadioButton) requireView().findViewById(R.id.rdb10)).setText(formattedCurrency);
                            tip10Value = tipValue;
                            break;
                        case 2:
                            ((RadioButton) requireView().findViewById(R.id.rdb15)).setText(formattedCurrency);
                            tip15Value = tipValue;
                            break;
                    }
                }
                index = j;
            }
        } else {
            UtilsKt.hideView(requireView().findViewById(R.id.viewAddTip));
        }
    }

    /**
     * Appends DeliveryPointView rows to llPersonalInfo. The pickup is at position 0, each merchant
     * at position 1, and recipients at 2, 3 and so on. Every row receives the selected position
     * and the recipient count. Nothing is added when deliveryInfo is null.
     */
    public final void addPersonalInfo(Booking booking) {
        DeliveryInfo deliveryInfo = booking.getDeliveryInfo();
        if (deliveryInfo == null) {
            return;
        }

        // A null recipient list counts as 0.
        int i = booking.getDeliveryInfo().getRecipients() == null ? 0 : booking.getDeliveryInfo().getRecipients().size();
        Intrinsics.checkNotNull(getPresenter());
        int selectedPosition = getPresenter().getSelectedPosition();

        // The first merchant, if any, is passed to the pickup view only for shop-for-you orders.
        DeliveryInfo.DeliveryPoint deliveryPoint = deliveryInfo.isShopForYou() && deliveryInfo.getMerchants() != null && !deliveryInfo.getMerchants().isEmpty() ? deliveryInfo.getMerchants().get(0) : null;

        // The pickup row is added only when the pickup has an address. For shop-for-you orders it
        // also receives the first merchant.
        if ((deliveryInfo.getPickup() != null ? deliveryInfo.getPickup().getAddress() : null) != null) {
            Context context = requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            DeliveryInfo.DeliveryPoint pp = deliveryInfo.getPickup();
            DeliveryPointView dpv2 = new DeliveryPointView(context, pp, 0, selectedPosition, i, deliveryPoint, (String) null, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    return Unit.INSTANCE;
                }
            });
            ((LinearLayout) requireView().findViewById(R.id.llPersonalInfo)).addView(dpv2);
        }

        // All merchants share position 1 and are given the service type, with an empty string in
        // place of null.
        if (deliveryInfo.getMerchants() != null) {
            for (DeliveryInfo.DeliveryPoint mp : deliveryInfo.getMerchants()) {
                Context context2 = requireContext();
                Intrinsics.checkNotNullExpressionValue(context2, "requireContext()");
                String carTypeService = booking.getCarTypeService();
                DeliveryPointView dpv3 = new DeliveryPointView(context2, mp, 1, selectedPosition, i, null, carTypeService == null ? "" : carTypeService, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return Unit.INSTANCE;
                    }
                });
                ((LinearLayout) requireView().findViewById(R.id.llPersonalInfo)).addView(dpv3);
            }
        }

        // With two recipients, the positions are 2 and 3 and the count passed is 2.
        if (deliveryInfo.getRecipients() != null) {
            int j = 0;
            for (Object rpp : deliveryInfo.getRecipients()) {
                int k = j + 1;
                if (j < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                Context context3 = requireContext();
                Intrinsics.checkNotNullExpressionValue(context3, "requireContext()");
                String carTypeService = booking.getCarTypeService();
                DeliveryPointView dpv4 = new DeliveryPointView(context3, (DeliveryInfo.DeliveryPoint) rpp, j + 2, selectedPosition, i, null, carTypeService == null ? "" : carTypeService, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return Unit.INSTANCE;
                    }
                });
                ((LinearLayout) requireView().findViewById(R.id.llPersonalInfo)).addView(dpv4);
                j = k;
            }
        }
    }

    /**
     * Chooses the payment status text and payment method label. It compares paymentStatus exactly,
     * while the transaction status is lowercased before matching.
     */
    public final void bindPaymentStatus() {
        if (receipt == null) {
            return;
        }

        String paymentStatus = receipt.getPaymentStatus();

        // A pending payment shows the pending text and the label of the first requested payment
        // type, using 0 when that type is null.
        if (Intrinsics.areEqual(paymentStatus, "pending")) {
            UtilsKt.showView(requireView().findViewById(R.id.tv_partial_payment));
            ((android.widget.TextView) requireView().findViewById(R.id.tv_partial_payment)).setText(R.string.pending_payment);
            int paid = Book.Companion.paymentLabel(receipt.getFirstRqPaymentType() == null ? 0 : receipt.getFirstRqPaymentType().intValue());
            ((android.widget.TextView) requireView().findViewById(R.id.tvPaymentMethod)).setText(paid);
        } else if (Intrinsics.areEqual(paymentStatus, "partial")) {
            // A partial payment shows how much was charged out of the total and who paid.
            UtilsKt.showView(requireView().findViewById(R.id.tv_partial_payment));
            // The message is rendered with HtmlCompat flag 63, FROM_HTML_MODE_COMPACT, so markup
            // in the string resource is applied.
            String charged = FormatUtils.INSTANCE.formatCurrency(receipt.getCurrencyISO(), receipt.getTotalCharged());
            String total = FormatUtils.INSTANCE.formatCurrency(receipt.getCurrencyISO(), receipt.getTotal());
            String paidBy = getString(Receipt.Companion.paiByString(receipt.getTransactionStatus(), receipt.getCanceller()));
            Intrinsics.checkNotNullExpressionValue(paidBy, "getString(Receipt.paiByString(transactionStatus, canceller))");

            ((android.widget.TextView) requireView().findViewById(R.id.tv_partial_payment)).setText(HtmlCompat.fromHtml(getString(R.string.partail_payment_message, new Object[]{charged, total, paidBy}), 63));
            int paid = Book.Companion.paymentLabel(receipt.getFirstRqPaymentType() == null ? 0 : receipt.getFirstRqPaymentType().intValue());
            ((android.widget.TextView) requireView().findViewById(R.id.tvPaymentMethod)).setText(paid);
        } else {
            // Canceled, noshow and incident bookings show only the paid-by text and hide the
            // payment method rows. Every other status is shown as completed.
            String canceller;
            String transactionStatus = receipt.getTransactionStatus();
            if (transactionStatus == null) {
                canceller = null;
            } else {
                Locale locale = Locale.US;
                Intrinsics.checkNotNullExpressionValue(locale, "US");
                canceller = transactionStatus.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(canceller, "(this as java.lang.String).toLowerCase(locale)");
            }

            if (canceller != null) {
                switch (canceller) {
                    case "canceled":
                    case "noshow":
                    case "incident":
                        UtilsKt.showView(requireView().findViewById(R.id.tv_partial_payment));
                        ((android.widget.TextView) requireView().findViewById(R.id.tv_partial_payment)).setText(Receipt.Companion.paiByString(receipt.getTransactionStatus(), receipt.getCanceller()));
                        UtilsKt.hideView(requireView().findViewById(R.id.tvPaymentMethod));
                        UtilsKt.hideView(requireView().findViewById(R.id.tvTitlePaymentMethod));
                        UtilsKt.hideView(requireView().findViewById(R.id.viewMethod));
                        return;
                }
            }

            // Sets the completed text and green color; the payment method then shows the paid-by
            // text.
            showCompletedStatus();
            ((android.widget.TextView) requireView().findViewById(R.id.tvPaymentMethod)).setText(Receipt.Companion.paiByString(receipt.getTransactionStatus(), receipt.getCanceller()));
        }
    }

    /**
     * Builds a dialog with the delivery fee, tech fee, tax, promo and total of the receipt.
     * Optional rows are hidden when inactive or zero. Nothing is shown when receipt or the
     * activity is null.
     */
    @SuppressLint({"InflateParams", "SetTextI18n"})
    public final void showApplicableFeesDialog() {
        if (receipt == null) {
            return;
        }

        FragmentActivity astivity = getActivity();
        // Without an activity the builder is null, so dialog stays null and every later dialog
        // step is skipped.
        AlertDialog.Builder eb = astivity == null ? null : UtilsKt.createSnackbarBuilder(astivity);
        View dialogView = getLayoutInflater().inflate(R.layout.applicable_fees_dialog, null, false);

        Button btn = dialogView.findViewById(R.id.btnClose);

        android.widget.TextView tvDeliveryFee = dialogView.findViewById(R.id.tvDeliveryFee);
        android.widget.TextView tvTechFee = dialogView.findViewById(R.id.tvTechFee);
        android.widget.TextView tvTitleTechFee = dialogView.findViewById(R.id.tvTitleTechFee);

        android.widget.TextView tvTitlePromo = dialogView.findViewById(R.id.tvTitlePromo);
        android.widget.TextView tvTax = dialogView.findViewById(R.id.tvTax);
        android.widget.TextView tvTitleTax = dialogView.findViewById(R.id.tvTitleTax);
        android.widget.TextView tvPromo = dialogView.findViewById(R.id.tvPromo);
        android.widget.TextView tvApplicableFee = dialogView.findViewById(R.id.tvApplicableFee);

        Booking justBooked = receipt;
        Intrinsics.checkNotNull(justBooked);

        // The delivery fee row shows subTotal, whereas the applicable fee at the bottom shows
        // total.
        tvDeliveryFee.setText(FormatUtils.INSTANCE.formatCurrency(justBooked.getCurrencyISO(), justBooked.getSubTotal()));

        // The tech fee and tax rows, with their titles, appear only when their active flags are
        // set.
        if (justBooked.getTechFeeActive()) {
            tvTechFee.setText(FormatUtils.INSTANCE.formatCurrency(justBooked.getCurrencyISO(), justBooked.getTechFee()));
        } else {
            UtilsKt.hideView(tvTechFee);
            UtilsKt.hideView(tvTitleTechFee);
        }

        if (justBooked.getTaxActive()) {
            tvTax.setText(FormatUtils.INSTANCE.formatCurrency(justBooked.getCurrencyISO(), justBooked.getTax()));
        } else {
            UtilsKt.hideView(tvTax);
            UtilsKt.hideView(tvTitleTax);
        }

        // Only a positive promo is shown, written as a deduction: 5.0 becomes "-" followed by the
        // formatted 5.0.
        if (justBooked.getPromoAmount() > 0.0d) {
            String promo = Intrinsics.stringPlus("-", FormatUtils.INSTANCE.formatCurrency(justBooked.getCurrencyISO(), justBooked.getPromoAmount()));
            tvPromo.setText(promo);
        } else {
            UtilsKt.hideView(tvTitlePromo);
            UtilsKt.hideView(tvPromo);
        }

        tvApplicableFee.setText(FormatUtils.INSTANCE.formatCurrency(justBooked.getCurrencyISO(), justBooked.getTotal()));

        if (eb != null) {
            eb.setView(dialogView);
        }
        // Touching outside does not close the dialog; only the close button dismisses it.
        AlertDialog dialog = eb == null ? null : eb.create();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }

        UtilsKt.setClickTrackingListener(btn, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                return Unit.INSTANCE;
            }
        });

        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * A return code of 200 shows a toast with the saved email inserted; any other code shows the
     * error resource.
     */
    public final void onSendReceiptResult(SendReceiptResponse result) {
        if (result.getReturnCode() == HttpURLConnection.HTTP_OK) {
            FragmentActivity requireActivity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");

            String formatString = getString(R.string.send_receipt_ok);
            Intrinsics.checkNotNullExpressionValue(formatString, "getString(R.string.send_receipt_ok)");
            // email is null when no send has happened in this fragment instance, in which case the
            // format inserts "null".
            String msg = String.format(formatString, Arrays.copyOf(new Object[]{email}, 1));
            Intrinsics.checkNotNullExpressionValue(msg, "java.lang.String.format(format, *args)");

            UtilsKt.showToast(requireActivity, msg, true);
        } else {
            FragmentActivity requireActivity2 = requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity2, "requireActivity()");
            UtilsKt.showLongToastFromResource(requireActivity2, R.string.send_receipt_error, true);
        }
    }

    /**
     * Opens the email dialog. Send is enabled only while the text passes EmailValidator, and the
     * clear button is shown only when the field has text. A valid address is sent with the booking
     * id.
     */
    @SuppressLint("InflateParams")
    public final void showSendMailDialog() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (receipt == null) {
            return;
        }
        AlertDialog.Builder builder = UtilsKt.createSnackbarBuilder(activity);

        View view = getLayoutInflater().inflate(R.layout.dialog_send_email, null);

        final EditText et = view.findViewById(R.id.edtEmail);
        final ImageButton btn = view.findViewById(R.id.imv_clear);
        final Button send = view.findViewById(R.id.btnSendEmail);
        final Button cancel = view.findViewById(R.id.btnCancel);

        Intrinsics.checkNotNull(getPresenter());
        // The field is prefilled with the presenter's getBookId value when it is non-empty, with
        // the cursor placed at the end.
        if (!TextUtils.isEmpty(getPresenter().getBookId())) {
            et.setText(getPresenter().getBookId());
            et.setSelection(getPresenter().getBookId().length());
            send.setEnabled(EmailValidator.INSTANCE.isValid(getPresenter().getBookId()));
        }

        builder.setView(view);
        final AlertDialog dialog = builder.create();

        // Validation here runs on the raw text, while the send handler trims the text before
        // validating it again.
        UtilsKt.addTextChangedCallback(et, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String text) {
                send.setEnabled(EmailValidator.INSTANCE.isValid(text));
                if (text.length() == 0) {
                    UtilsKt.hideView(btn);
                } else {
                    UtilsKt.showView(btn);
                }

                return Unit.INSTANCE;
            }
        });

        UtilsKt.setClickTrackingListener(send, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                Intrinsics.checkNotNullParameter(view, "it");
                // The trimmed address is kept in email for onSendReceiptResult before the request
                // is made.
                email = et.getText().toString();
                email = email.trim();
                if (EmailValidator.INSTANCE.isValid(email)) {
                    Intrinsics.checkNotNull(getPresenter());
                    String bookId = receipt.getBookId();
                    Intrinsics.checkNotNull(bookId);
                    // The dialog closes right after the request; the outcome arrives later through
                    // mailResponseState.
                    getPresenter().sendMailToServer(email, bookId, 6);
                    dialog.cancel();
                } else {
                    UtilsKt.showLongToastFromResource(activity, R.string.invalidate_email, false);
                }
                return Unit.INSTANCE;
            }
        });

        UtilsKt.setClickTrackingListener(cancel, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                Intrinsics.checkNotNullParameter(view, "it");
                hideKeyboard();
                dialog.cancel();
                return Unit.INSTANCE;
            }
        });

        UtilsKt.setClickTrackingListener(btn, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                Intrinsics.checkNotNullParameter(view, "it");
                et.setText(null);
                return Unit.INSTANCE;
            }
        });

        showKeyboard(et);
        dialog.show();
    }

    /**
     * Opens the custom tip dialog shown for rdbMore. Its button is enabled only while the field is
     * non-empty, and a parsed amount is applied through applyTip.
     */
    @SuppressLint("InflateParams")
    public final void showTipDialog() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = UtilsKt.createSnackbarBuilder(activity);

        View view = getLayoutInflater().inflate(R.layout.set_tip_dialog, null);

        final EditText et = view.findViewById(R.id.edtTipValue);

        final Button btn = view.findViewById(R.id.btnSave);

        final android.widget.TextView tvTipType = view.findViewById(R.id.tvType);

        // The symbol comes from the receipt currency, and a null receipt passes null to
        // parseCurrency.
        tvTipType.setText(FormatUtils.INSTANCE.parseCurrency(receipt == null ? null : receipt.getCurrencyISO()).getSymbol());
        btn.setText(R.string.apply);

        Button cancel = view.findViewById(R.id.btnCancel);

        builder.setView(view);
        final AlertDialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(false);

        UtilsKt.addTextChangedCallback(et, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String text) {
                btn.setEnabled(text.length() > 0);
                return Unit.INSTANCE;
            }
        });

        UtilsKt.setClickTrackingListener(btn, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                Intrinsics.checkNotNullParameter(view, "it");
                // Text that is not a parsable number, for example an empty field or a lone ".",
                // leaves the dialog open without applying a tip.
                double tip;
                try {
                    tip = Double.parseDouble(et.getText().toString());
                } catch (NumberFormatException e) {
                    return Unit.INSTANCE;
                }
                // Applying first opens the rating screen with the new tip; the dialog then closes.
                applyTip(tip);
                hideKeyboard();
                dialog.cancel();
                return Unit.INSTANCE;
            }
        });

        // Cancelling changes neither tipAmount nor the radio selection.
        UtilsKt.setClickTrackingListener(cancel, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                Intrinsics.checkNotNullParameter(view, "it");
                hideKeyboard();
                dialog.cancel();
                return Unit.INSTANCE;
            }
        });

        showKeyboard(et);
        dialog.show();
    }

    /**
     * Shows the driver section with the name and the plate, hiding the plate when it is empty, and
     * loads the avatar as a bitmap into imvDriverAvatarHistory.
     */
    public final void showDriverInfo(Booking booking) {
        String fullName = booking.getDriverFirstOrFullName();

        UtilsKt.showView(requireView().findViewById(R.id.viewDriverInfo));

        ((TextView) requireView().findViewById(R.id.tvDriverNameHistory)).setText(fullName);

        if (TextUtils.isEmpty(booking.getPlateNumber())) {
            UtilsKt.hideView(requireView().findViewById(R.id.tvPlateHistory));
        } else {
            ((TextView) requireView().findViewById(R.id.tvPlateHistory)).setText(booking.getPlateNumber());
        }

        String avatarUrl = booking.getAvatar();
        // A non-null avatar URL is passed through appendCacheBuster together with the presenter's
        // selected currency before loading.
        if (avatarUrl != null) {
            Intrinsics.checkNotNull(getPresenter());
            avatarUrl = UtilsKt.appendCacheBuster(avatarUrl, getPresenter().getSelectedCurrency());
        }

        if (!TextUtils.isEmpty(avatarUrl)) {
            BitmapTypeRequest<String> rb = Glide.with(getActivity()).load(avatarUrl).asBitmap();
            // Both callbacks return false, which leaves Glide's default handling in place: the
            // target receives the bitmap or the failure.
            rb.listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    Intrinsics.checkNotNullParameter(e, "e");
                    Intrinsics.checkNotNullParameter(model, "model");
                    Intrinsics.checkNotNullParameter(target, "target");
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    Intrinsics.checkNotNullParameter(resource, "resource");
                    Intrinsics.checkNotNullParameter(model, "model");
                    Intrinsics.checkNotNullParameter(target, "target");
                    return false;
                }
            });
            rb.into((ImageView) requireView().findViewById(R.id.imvDriverAvatarHistory));
        }
    }

    /**
     * Shows the shared status text as completed, in the green_book color.
     */
    public final void showCompletedStatus() {
        android.widget.TextView tvPaymentStatus = requireView().findViewById(R.id.tv_partial_payment);
        Intrinsics.checkNotNullExpressionValue(tvPaymentStatus, "");
        UtilsKt.showView(tvPaymentStatus);
        tvPaymentStatus.setText(getString(R.string.status_completed));
        tvPaymentStatus.setTextColor(ContextCompat.getColor(tvPaymentStatus.getContext(), R.color.green_book));
    }

    /**
     * Going back opens the home screen when this activity was not started for a result.
     */
    @Override
    public boolean onBackPressed() {
        navigateHome();
        return false;
    }

    /**
     * An activity with a calling activity was started for a result, so nothing is launched.
     * Otherwise HomeActivity is started with the extra "from" set to 1.
     */
    public final void navigateHome() {
        final Activity activity = getActivity();
        if ((activity == null ? null : activity.getCallingActivity()) == null) {
            Activity pactivity = getActivity();
            if (pactivity != null) {
                pactivity.startActivity(new Intent(getActivity(), HomeActivity.class).putExtra("from", 1));
            }
        }
    }

    /**
     * For request 11 this marks ratingPending and then resets the stars and tip radios. The
     * listener calls those resets cause skip reopening the rating screen and clear the flag. When
     * stripe is set, the result is also passed on for payment handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            ratingPending = true;
            ((RatingBar) requireView().findViewById(R.id.rtbDriver)).setRating(0);
            ((RadioGroup) requireView().findViewById(R.id.rdgTips)).check(-1);
        }

        // Only a non-empty error message from the handler's pair produces a long toast, and only
        // while the activity exists.
        if (stripe != null) {

            FragmentReplacer.handleResult(stripe, requestCode, data, new Function1<Pair<Integer, String>, Unit>() {
                @Override
                public Unit invoke(Pair<Integer, String> pair) {
                    String errorMessage = pair.getSecond();
                    if (TextUtils.isEmpty(errorMessage)) {
                        return Unit.INSTANCE;
                    }
                    FragmentActivity let = getActivity();
                    if (let != null) {
                        UtilsKt.showLongToast(let, errorMessage, false);
                    }
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * The layout that every requireView lookup in this fragment is resolved against.
     */
    @Override
    public int getLayoutId() {
        return R.layout.history_food_detail_frag;
    }

}
