/*
 * Shows one delivery booking, looked up in the view model by bookId, and drives its two bottom
 * sheets. onViewCreated wires the header, the cancel button and the package-info sheet, then calls
 * bindPickUpTime. That method fills the time, order id, fare, promo and payment rows, and ends by
 * calling bindDeliveryInfo to append one DeliveryPointView for the pickup and for each merchant
 * and recipient. Package clicks go through onPackageItemClicked to PackageInfoDetailActivity, and
 * the cancel button goes through a confirmation sheet to CancelOrderAction. The lifecycle and
 * event callbacks obtain the booking through getCurrentBook, which finishes the host activity when
 * it is missing. The share menu item is shared between the options menu and the package-sheet
 * listener, and both hide it for statuses 4, 0 and 5.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralvalix.pegasus.Header;
import com.ralvalix.pegasus.ui.package_info_detail.PackageInfoDetailActivity;
import com.mivitra.ashevilletaxi.R;
import com.mivitra.lib.ui.QUpBottomSheetBehavior;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class DeliveryDetailFragment extends BaseFragment<MyBookDetailViewModel> {

    /**
     * Booking key used by getCurrentBook; it is saved under "bookId" in onSaveInstanceState and
     * sent to CancelActivity under the same key.
     */
    @Inject
    public String bookId = "";

    /**
     * Outer sheet supplied through setBottomSheetBehavior; onViewCreated expands it and makes it
     * non-hideable only if it was set before the view was created.
     */
    public BottomSheetBehavior<?> bottomSheetBehavior;
    /**
     * Behavior of frPackageInfo; it stays null until onViewCreated assigns it, so each use checks
     * it first.
     */
    public QUpBottomSheetBehavior<?> packageInfoBehavior;
    /**
     * Set only when onCreateOptionsMenu inflates the share menu for a favorite driver; the
     * package-sheet listener later toggles its visibility.
     */
    public MenuItem actionShareItem;

    /**
     * Builds the intent through PackageInfoDetailActivity's companion from the booking and package
     * index, and starts it with request code 0; requireActivity throws if the fragment is
     * detached.
     */
    @SuppressWarnings("deprecation")
    public final void startPackageInfoDetail(Book book, int packageIndex) {
        PackageInfoDetailActivity.Companion companion;
        Intent intent;
        companion = PackageInfoDetailActivity.Companion;
        FragmentActivity fActivity = requireActivity();
        intent = companion.createIntent(fActivity, book, packageIndex);
        startActivityForResult(intent, 0);
    }

    /**
     * Needs the fragment view to exist because every row is found through getView; it binds the
     * summary rows first and the stop list last.
     */
    public final void bindPickUpTime(Book book) {
        Calendar currentDate = Calendar.getInstance();
        Calendar pickupDate = Calendar.getInstance();
        int currentDateInt;
        // DateUtils parses the pickup time into milliseconds, so day, month and year can then be
        // compared field by field.
        pickupDate.setTimeInMillis(DateUtils.Instance.parse(book.getPickUpTime()).getTime());
        currentDateInt = currentDate.get(Calendar.DATE);
        // Calendar is lenient by default, so the day rolls over: on the 31st of a 31-day month,
        // DATE becomes 32 and reads back as day 1 of the next month, giving nextDate 1 and
        // currentMonth the next month.
        currentDate.set(Calendar.DATE, currentDateInt + 1);
        int nextDate = currentDate.get(Calendar.DATE);
        int pickupDay = pickupDate.get(Calendar.DATE);
        int currentMonth = currentDate.get(Calendar.MONTH);
        // Today is matched on day of the month, month and year of the current date.
        Calendar today = Calendar.getInstance();
        // currentDateInt was read before the increment, so it still holds today's day of month. A
        // pickup later today shows as the formatted time followed by the today string in
        // parentheses.
        if (currentDateInt == pickupDay
                && today.get(Calendar.MONTH) == pickupDate.get(Calendar.MONTH)
                && today.get(Calendar.YEAR) == pickupDate.get(Calendar.YEAR)) {
            Object[] arrayOfObject = new Object[2];
            arrayOfObject[0] = DateUtils.Instance.format(book.getPickUpTime(), null, getViewModel().isDispatchAvailable());
            arrayOfObject[1] = getString(R.string.today);
            String formattedTime = String.format("%s (%s)", arrayOfObject);
            View mView = getView();
            TextView textView;
            textView = mView.findViewById(R.id.tv_time);
            textView.setText(formattedTime);
        } else if (nextDate == pickupDate.get(Calendar.DATE)
                && currentMonth == pickupDate.get(Calendar.MONTH)) {
            // The tomorrow branch compares day and month of the incremented date, so on the last
            // day of a month a pickup on the 1st of the next month matches. The year is not part
            // of this check.
            Object[] arrayOfObject2 = new Object[2];
            arrayOfObject2[0] = DateUtils.Instance.format(book.getPickUpTime(), null, getViewModel().isDispatchAvailable());
            arrayOfObject2[1] = getString(R.string.tomorrow);
            String formattedTime2 = String.format("%s (%s)", arrayOfObject2);
            View mView;
            mView = getView();
            TextView textView;
            textView = mView.findViewById(R.id.tv_time);
            textView.setText(formattedTime2);
        } else {
            // Any other date shows the formatted time alone, with no day label.
            View viewMy;
            viewMy = this.getView();
            View tv_time = viewMy.findViewById(R.id.tv_time);
            ((TextView) tv_time).setText(DateUtils.Instance.format(book.getPickUpTime(), null, getViewModel().isDispatchAvailable()));
        }
        // The order id gets a leading "#"; for example, book id 1234 becomes "#1234".
        String formatted = String.format("#%s", new Object[]{book.getBookId()});
        // view2 is the fragment's root view, and the payment switch below reuses it.
        View view2 = this.getView();
        ((TextView) view2.findViewById(R.id.tv_order_id)).setText(formatted);

        // The fare and promo rows are touched only when an ETA exists; otherwise they keep their
        // layout values.
        if (book.getBookETA() != null) {
            TextView textView2, textView3;


            View view6 = this.getView();
            textView3 = (TextView) view6.findViewById(R.id.tv_fare);
            FormatUtils formatUtils = FormatUtils.INSTANCE;
            BookEta bookETA = book.getBookETA();
            // A null ETA fare is formatted as 0.0 in the booking's currency.
            String formatCurrency = formatUtils.formatCurrency(book.getCurrencyISO(), bookETA.getEtaFare() == null ? 0.0 : bookETA.getEtaFare().doubleValue());
            textView3.setText(formatCurrency);
            // A null or empty promo code hides the row; otherwise the row is shown and filled with
            // the code.
            if (book.getBookETA().getPromoCode() == null || book.getBookETA().getPromoCode().length() == 0) {
                View view5 = this.getView();
                textView2 = view5.findViewById(R.id.tv_promo_code);
                UtilsKt.hide(textView2);
            } else {
                View view4 = getView();
                textView2 = view4.findViewById(R.id.tv_promo_code);
                UtilsKt.show(textView2);
                textView2 = (TextView) view4.findViewById(R.id.tv_promo_code);
                ((TextView) textView2).setText(book.getBookETA().getPromoCode());
            }
        }

        // Read once so the wallet case and getPaymentMethodIcon can both pick the branded wallet
        // icon when it applies.
        boolean isWalletCustomized = getViewModel().isWalletCustomized();

        int paymentResId = R.drawable.ic_cash;

        // Each listed payment type sets a fixed label and icon; any other type is treated as a
        // card and shows its mask.
        switch (book.getPaymentType()) {

            case 1: // cash
                TextView tvPaymentMethod = view2.findViewById(R.id.tv_payment_method);
                tvPaymentMethod.setText(R.string.cash);
                paymentResId = R.drawable.ic_cash;
                break;
            case 20:    // Vipps
                TextView voidTvPayment = view2.findViewById(R.id.tv_payment_method);
                voidTvPayment.setText(R.string.vipps);
                paymentResId = R.drawable.ic_vipps;
                break;
            case 5: // Direct Invoicing
                TextView voidTvPayment5 = view2.findViewById(R.id.tv_payment_method);
                voidTvPayment5.setText(R.string.direct_invoicing);
                paymentResId = R.drawable.ic_direct;
                break;
            case 6: // Fleet Card
                TextView voidTvPayment6 = view2.findViewById(R.id.tv_payment_method);
                voidTvPayment6.setText(R.string.fleet_card);
                paymentResId = R.drawable.ic_extenal;
                break;

            case 7: // corp prepaid
                TextView voidTvPayment7 = view2.findViewById(R.id.tv_payment_method);
                voidTvPayment7.setText(R.string.corp_prepaid);
                paymentResId = R.drawable.ic_pre_paid;
                break;

            case 8: // qr code
                TextView voidTvPayment8 = view2.findViewById(R.id.tv_payment_method);
                voidTvPayment8.setText(R.string.qr_code);
                paymentResId = R.drawable.ic_qr_code;
                break;

            case 13: // wallet
                TextView walletTvPayment = view2.findViewById(R.id.tv_payment_method);
                walletTvPayment.setText(R.string.wallet);
                paymentResId = isWalletCustomized ? R.drawable.ic_wallet_brand : R.drawable.ic_wallet;
                break;
            case 16: // cash by sender
                TextView txtPaymentType16 = view2.findViewById(R.id.tv_payment_method);
                txtPaymentType16.setText(R.string.cash_by_sender_short);
                paymentResId = R.drawable.ic_cash;
                break;
            case 17: // cash by recipient
                TextView txtPaymentType17 = view2.findViewById(R.id.tv_payment_method);
                txtPaymentType17.setText(R.string.cash_by_recipient_short);
                paymentResId = R.drawable.ic_cash;
                break;
            case 14: // TNG eWallet
                TextView txtPaymentType14 = view2.findViewById(R.id.tv_payment_method);
                txtPaymentType14.setText(R.string.tng_ewallet);
                paymentResId = R.drawable.ic_tng_wallet;
                break;
            default:
                // A mask longer than four characters becomes "*" plus its last four, so
                // "XXXXXXXXXXXX1234" gives "*1234"; a shorter or null mask is passed to setText
                // unchanged.
                String cardLastDigit = book.getCardMask();
                if (cardLastDigit != null && cardLastDigit.length() > 4) {
                    cardLastDigit = "*" + StringsKt.takeLast(cardLastDigit, 4);
                }
                TextView cardTvPaymentMethod = view2.findViewById(R.id.tv_payment_method);
                cardTvPaymentMethod.setText(cardLastDigit);
                paymentResId = UtilsKt.getPaymentMethodIcon(book.getCardType(), isWalletCustomized);
                break;
        }

        // Only the default case takes its id from outside this switch, and an id of 0 leaves the
        // icon untouched. Without a context the drawable is null, which clears the start icon.
        if (paymentResId != 0) {
            TextView tvPaymentMethod = (TextView) view2.findViewById(R.id.tv_payment_method);
            Context context = getContext();
            Drawable drawableLeft = context == null ? null :
                    UtilsKt.getDrawableRes(context, paymentResId);
            tvPaymentMethod.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    drawableLeft, null, null, null
            );
        }

        // Stop rows are appended only after all summary rows are bound.
        bindDeliveryInfo(book);
    }

    /**
     * Returns without adding any rows when the booking has no delivery info.
     */
    public final void bindDeliveryInfo(Book book) {
        LinearLayout llPersonalInfo;

        DeliveryInfo deliveryInfo = book.getDeliveryInfo();

        if (deliveryInfo == null) {
            return;
        }

        ArrayList<DeliveryInfo.DeliveryPoint> stops = deliveryInfo.getRecipients();
        // The recipient count, 0 when the list is null, is passed to every row together with the
        // view model's max stops.
        int numStops = 0;
        if (stops != null) {
            numStops = stops.size();
        }
        int maxShops = getViewModel().getMaxStops();
        DeliveryInfo.DeliveryPoint merchant = null;
        // The first merchant goes only to the pickup row, and only for shop-for-you deliveries
        // that have at least one merchant.
        if (deliveryInfo.isShopForYou() && deliveryInfo.getMerchants() != null
                && !deliveryInfo.getMerchants().isEmpty()) {
            // An empty merchant list leaves merchant as null.
            merchant = deliveryInfo.getMerchants().get(0);
        }

        // The last two arguments are the mask of defaulted optional parameters and its marker
        if (deliveryInfo.getPickup() != null && deliveryInfo.getPickup().getAddress() != null) {
            // The pickup row is added only when the pickup has an address. It takes position 0 and
            // the shared no-op action, so tapping it does nothing.
            DeliveryPointView pickupView = new DeliveryPointView(
                    requireContext(),
                    deliveryInfo.getPickup(),
                    0,
                    maxShops,
                    numStops,
                    merchant,
                    null,
                    DeliveryDetailNoOpAction.INSTANCE
            );

            ((LinearLayout) this.getView().findViewById(R.id.llPersonalInfo))
                    .addView(pickupView);
        }

        if (deliveryInfo.getMerchants() != null) {
            // Every merchant row takes position 1, and a click on any of them opens package index
            // 0.
            for (final DeliveryInfo.DeliveryPoint merchant1 : deliveryInfo.getMerchants()) {

                DeliveryPointView merchantView =
                        new DeliveryPointView(
                        requireContext(),
                        merchant1,
                        1,
                        maxShops,
                        numStops,
                        null,
                        null,
                        new MerchantClickAction(book)
                );

                // Rows are appended to llPersonalInfo, and nothing here removes rows added by an
                // earlier call.
                llPersonalInfo = this.getView().findViewById(R.id.llPersonalInfo);
                llPersonalInfo.addView(merchantView);
            }
        }

        if (deliveryInfo.getRecipients() != null) {

            // idx advances in the loop header, so the first recipient gets position 2 and package
            // index 0, and the second gets position 3 and index 1.
            int idx = 0;
            for (Iterator<DeliveryInfo.DeliveryPoint> iterator = deliveryInfo.getRecipients().iterator(); iterator.hasNext(); idx++) {

                final DeliveryInfo.DeliveryPoint recipient = iterator.next();

                DeliveryPointView merchantView1 =
                        new DeliveryPointView(
                        requireContext(),
                        recipient,
                        idx + 2,
                        maxShops,
                        numStops,
                        null,
                        null,
                        new RecipientClickAction(book, idx)
                );
                llPersonalInfo = this.getView().findViewById(R.id.llPersonalInfo);
                llPersonalInfo.addView(merchantView1);
            }
        }
    }

    /**
     * Builds a bottom sheet from dialog_confirm; both buttons share one dialog instance, so either
     * action can close it.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    public final void showCancelConfirmDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_confirm, null);
        BottomSheetDialog dialog = UtilsKt.createBottomSheetDialog(requireContext());
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_content_mess);
        // The "yes" slot keeps the booking and the "no" slot cancels it
        Button btnKeepBook = (Button) view.findViewById(R.id.btnYes);
        Button btnCancel = (Button) view.findViewById(R.id.btnNo);
        tvMessage.setText(getString(R.string.confirm_cancel_order));
        btnKeepBook.setText(R.string.no);
        UtilsKt.setClickTrackingListener(btnKeepBook, new DismissDialogAction(dialog));
        btnCancel.setText(R.string.yes);
        // CancelOrderAction receives this fragment so it can read bookId and start CancelActivity
        // after closing the sheet.
        UtilsKt.setClickTrackingListener(btnCancel, new CancelOrderAction(dialog, this));
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Acts only when the event reports editDestination as false. It then hides the destination
     * rows if the booking has no destination, and disables the destination fields either way.
     */
    @Subscribe
    public final void onEditDestinationResponse(DestinationEvent response) {
        Intrinsics.checkNotNullParameter(response, "response");
        if (!response.getEditDestination()) {

            Book book = getCurrentBook();
            // A null result means getCurrentBook has already finished the host activity.
            if (book == null) return;

            if (book.getDestination() == null) {
                View view = getView();
                View tvExtraDestination = view.findViewById(R.id.tvExtraDestination);
                UtilsKt.hide(tvExtraDestination);

                View view1 = getView();
                View vExtra = view1.findViewById(R.id.vExtra);
                UtilsKt.hide(vExtra);

                View view2 = getView();
                View tvDestination = view2.findViewById(R.id.tvDestination);
                UtilsKt.hide(tvDestination);
            }

            // Disabling runs whether or not a destination exists, so when one does, its fields
            // stay visible but cannot be used.
            View view3 = getView();
            View tvDestination1 = view3.findViewById(R.id.tvDestination);
            tvDestination1.setEnabled(false);

            View view4 = getView();
            View textView = view4.findViewById(R.id.tvExtraDestination);
            textView.setEnabled(false);
        }
    }

    /**
     * Must be called before onViewCreated for the expand and non-hideable settings to take effect.
     */
    public final void setBottomSheetBehavior(BottomSheetBehavior<?> bottomSheetBehavior) {
        this.bottomSheetBehavior = bottomSheetBehavior;
    }

    /**
     * Subscribed handler whose only action is to check the event for null.
     */
    @Subscribe
    public final void onDetailResponse(NoteEvent response) {
        Intrinsics.checkNotNullParameter(response, "response");
    }

    /**
     * Like onDetailResponse, it only checks the event for null.
     */
    @Subscribe
    public final void onTripEvent(BookStatusEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
    }

    /**
     * The share item is inflated only for a favorite driver, then shown for any booking status
     * other than 4, 0 or 5.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        ArrayList<Integer> hiddenStatuses = CollectionsKt.arrayListOf(
                4,
                0,
                5
        );

        super.onCreateOptionsMenu(menu, inflater);

        if (getViewModel().isFavoriteDriver()) {
            inflater.inflate(R.menu.action_share, menu);
            actionShareItem = menu.findItem(R.id.actionShare);
        }

        Book book = getCurrentBook();

        // With no booking, it returns after getCurrentBook has finished the activity, leaving the
        // item as inflated.
        if (book == null) {
            return;
        }

        if (actionShareItem != null) {
            boolean isVisible = !hiddenStatuses.contains(book.getStatus());
            actionShareItem.setVisible(isVisible);
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        int id = item.getItemId();
        // Share asks the view model to load the tracking link; the event still goes to super,
        // whose result is returned.
        if (id == R.id.actionShare) {
            getViewModel().loadLinkTrack();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        // bookId is written before the superclass adds its own state.
        outState.putString("bookId", bookId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Wires the sheets, the header, the listeners and the cancel button, then binds the booking.
     * When no booking is found, only the header, sheet settings and observer are set up.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        View imgBtnExpand;
        View btnCancel;
        Button textView3;
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // Required for onCreateOptionsMenu to be called, which is where the share item is built.
        setHasOptionsMenu(true);
        View view1 = this.getView();
        com.ralvalix.pegasus.Header header = view1.findViewById(R.id.header);
        com.ralvalix.pegasus.Header mHeader =  header;
        setHeader(mHeader);
        BottomSheetBehavior<?> bottomSheetBehavior = this.bottomSheetBehavior;

        if (bottomSheetBehavior != null) {
            // 3 is BottomSheetBehavior.STATE_EXPANDED; together with setHideable(false), the outer
            // sheet opens fully and cannot be swiped away.
            bottomSheetBehavior.setState(3);
        }
        BottomSheetBehavior<?> bottomSheetBehavior2 = this.bottomSheetBehavior;

        if (bottomSheetBehavior2 != null) {
            bottomSheetBehavior2.setHideable(false);
        }

        // When the rate is 1, the observer shows viewBottom and collapses the package sheet (4 is
        // STATE_COLLAPSED); any other value, including null, does nothing.
        getViewModel().getTipRate().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public final void onChanged(Integer integer) {
                if (integer != null && integer == 1) {
                    View view2 = getView();
                    View viewBottom = view2.findViewById(R.id.viewBottom);
                    UtilsKt.show(viewBottom);

                    if (packageInfoBehavior != null) {
                        packageInfoBehavior.setState(4);
                    }

                }
            }
        });

        // Without a booking nothing below is wired, because getCurrentBook has already finished
        // the activity.
        Book book = getCurrentBook();

        if (book == null) {
            return;
        }

        // 1 is the value the observer registered above reacts to.
        this.getViewModel().setTipRate(1);
        View view2 = this.getView();
        imgBtnExpand = view2.findViewById(R.id.imv_expand);
        // The expand icon opens package index 0 of the booking captured here.
        UtilsKt.setClickTrackingListener(imgBtnExpand, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                onPackageItemClicked(DeliveryDetailFragment.this, book, 0);
                return Unit.INSTANCE;
            }
        });
        // Visibility follows the booking's show-cancel flag; the tint and click listener below are
        // applied in both cases.
        if (!book.isShowCancel()) {
            View view4 = this.getView();
            btnCancel = view4.findViewById(R.id.btn_cancel);
            UtilsKt.hide(btnCancel);

        } else {
            View view3 = this.getView();
            btnCancel = view3.findViewById(R.id.btn_cancel);
            UtilsKt.show(btnCancel);
        }

        btnCancel = getView().findViewById(R.id.btn_cancel);
        ((Button) btnCancel).setBackgroundTintList(
                ContextCompat.getColorStateList((Context) requireActivity(), R.color.tint_button_cancel));

        btnCancel = this.getView().findViewById(R.id.btn_cancel);
        textView3 = (Button) btnCancel;

        UtilsKt.setClickTrackingListener(textView3, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                onCancelButtonClicked(DeliveryDetailFragment.this);
                return Unit.INSTANCE;
            }
        });
        View view5 = this.getView();
        View frPackageInfo = view5.findViewById(R.id.frPackageInfo);

        // frPackageInfo must carry a QUpBottomSheetBehavior, otherwise this cast throws
        // ClassCastException.
        packageInfoBehavior = (QUpBottomSheetBehavior<?>) BottomSheetBehavior.from(frPackageInfo);

        if (packageInfoBehavior != null) {
            packageInfoBehavior.setDragEnabled(false);
        }

        if (packageInfoBehavior != null) {
            UtilsKt.setBottomSheetListener(packageInfoBehavior, new Function1<Integer, Unit>() {
                @Override
                public Unit invoke(Integer newState) {
                    // Reacts to the behavior's current state, not to the reported value
                    if (packageInfoBehavior == null) {
                        return Unit.INSTANCE;
                    }
                    switch (packageInfoBehavior.getState()) {
                        case BottomSheetBehavior.STATE_EXPANDED:
                            // In the expanded state the share item is hidden, the title switches
                            // to package details and the header loses its elevation.
                            if (actionShareItem != null) {
                                actionShareItem.setVisible(false);
                            }
                            String strPackageDetailsTitle = getString(R.string.package_details);
                            Intrinsics.checkNotNullExpressionValue(
                                    strPackageDetailsTitle,
                                    "getString(R.string.package_details)"
                            );
                            setTitleText(strPackageDetailsTitle);

                            // View.setElevation exists only from API 21, hence the version check.
                            if (Build.VERSION.SDK_INT >= 21) {
                                View header2 = DeliveryDetailFragment.this.getView();
                                Header newHeader =
                                        (Header) header2.findViewById(R.id.header);
                                newHeader.setElevation(0);
                            }
                            break;
                        case BottomSheetBehavior.STATE_COLLAPSED:
                            if (Build.VERSION.SDK_INT >= 21) {
                                View header = DeliveryDetailFragment.this.getView();
                                Header myHeader =
                                        (Header) header.findViewById(R.id.header);
                                // In the collapsed state the pad_4 elevation is restored, the
                                // share item's status rule is reapplied and the title returns to
                                // order details.
                                myHeader.setElevation(getResources().getDimension(R.dimen.pad_4));
                            }

                            MenuItem menuItem;
                            ArrayList<Integer> hiddenStatuses = CollectionsKt.arrayListOf(
                                    4,
                                    0,
                                    5
                            );
                            if (actionShareItem != null) {
                                // Same rule as onCreateOptionsMenu, using the booking captured
                                // when the view was created: statuses 4, 0 and 5 hide share.
                                boolean isVisible = !hiddenStatuses.contains(book.getStatus());
                                menuItem = actionShareItem;
                                menuItem.setVisible(isVisible);
                            }
                            String strStrTitle = getString(R.string.order_details);
                            Intrinsics.checkNotNullExpressionValue(strStrTitle, "getString(R.string.order_details)");
                            setTitleText(strStrTitle);
                            break;
                        default:
                            break;
                    }
                    return Unit.INSTANCE;
                }
            });
        }

        // Binding runs last, after every listener is in place.
        this.bindPickUpTime(book);
    }

    /**
     * Returns null when the view model has no booking for bookId, and in that case finishes the
     * host activity if it is attached. Callers still have to return on null, because finish does
     * not stop their code.
     */
    public final Book getCurrentBook() {
        Book book = getViewModel().getBook(bookId);
        if (book == null) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        return book;
    }

    /**
     * Empty constructor marked for injection; bookId arrives through its injected field.
     */
    @Inject
    public DeliveryDetailFragment() {
    }

    /**
     * Static entry points for the listeners and click actions; each one only delegates to an
     * instance method.
     */
    public static void onPackageItemClicked(DeliveryDetailFragment deliveryDetailFragment, Book book, int packageIndex) {
        deliveryDetailFragment.startPackageInfoDetail(book, packageIndex);
    }

    public static void onCancelButtonClicked(DeliveryDetailFragment deliveryDetailFragment) {
        deliveryDetailFragment.showCancelConfirmDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.delivery_detail_frag;
    }

    // Opens the package details for a merchant stop
    private final class MerchantClickAction extends Lambda implements Function0 {
        private final Book book;

        MerchantClickAction(Book book) {
            super(0);
            this.book = book;
        }

        @Override
        public Object invoke() {
            onPackageItemClicked(DeliveryDetailFragment.this, book, 0);
            return Unit.INSTANCE;
        }
    }

    // Opens the package details for the recipient at the given index
    private final class RecipientClickAction extends Lambda implements Function0 {
        private final Book book;
        private final int index;

        RecipientClickAction(Book book, int index) {
            super(0);
            this.book = book;
            this.index = index;
        }

        @Override
        public Object invoke() {
            // index is the recipient's position in the list, as counted in bindDeliveryInfo.
            onPackageItemClicked(DeliveryDetailFragment.this, book, index);
            return Unit.INSTANCE;
        }
    }
}
