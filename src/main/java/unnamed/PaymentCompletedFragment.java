/*
 * Shows the screen that follows a finished trip: a fare breakdown, the driver's name and avatar,
 * tip choices, a driver rating bar, and an SOS menu. When the view is created, a cached booking
 * from the view model is bound as an estimate behind a "waiting" state; if there is none, ticket
 * details are fetched and arrive through LiveData in onReceiptChanged, which binds the live
 * receipt. Rating or tip changes launch the rating activity with request code 11, and its result
 * either returns home or resets the choices. The fields receipt, currencyIso, tipValue and
 * ratingSkipped are shared across these callbacks, and ratingSkipped keeps programmatic resets
 * from reopening the rating screen.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.maps.model.LatLng;
import com.ralvalix.pegasus.AppActivity2;
import com.ralvalix.pegasus.Header;
import com.ralvalix.pegasus.ui.home.HomeActivity;
import com.ralvalix.pegasus.ui.payment_completed.PaymentCompletedActivity;
import com.ralvalix.pegasus.ui.rating.RatingActivity;
import com.mivitra.ashevilletaxi.R;
import com.mivitra.lib.ui.CustomLayoutManager;
import com.squareup.otto.Subscribe;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import static unnamed.UtilsKt.hideView;
import static unnamed.UtilsKt.showView;

/**
 * Fragment bound to PaymentCompletedViewModel; most view lookups repeat getView() because the view
 * may be gone when async callbacks run.
 */
public final class PaymentCompletedFragment extends BaseFragment<PaymentCompletedViewModel> {

    /**
     * Injected trip data; if null when the view is created, the host activity is finished.
     * onPaymentUpdate overwrites its message, and bindReceipt shows that message as a toast unless
     * the payment is partial.
     */
    @Inject
    @Nullable
    public PaymentCompletedActivity.PaymentCompletedData paymentData;

    /**
     * Filled from the contacts LiveData, which clears it and refills it on each emission so
     * entries do not pile up; showSosDialog hands it to the contacts adapter.
     */
    public final List<EmergencyContact> emergencyContacts = new ArrayList<>();

    /**
     * Built by showSosDialog; dialPhone cancels it with a non-null check, so a call may only be
     * placed after the dialog exists.
     */
    public AlertDialog sosDialog;

    /**
     * Contact list inside the SOS dialog; null until the dialog is first built, so the contacts
     * observer hides it only after that.
     */
    public RecyclerView emergencyList;

    /**
     * Server receipt set by onReceiptChanged; while only the cached estimate is shown it stays
     * null, and openRatingScreen passes it on as it is.
     */
    public Booking receipt;

    /**
     * bookId comes from paymentData; currencyIso comes from the cached book or the receipt, and
     * findItemForCurrency uses it to pick tip prices.
     */
    public String bookId, currencyIso;

    /**
     * liveReceipt marks that the server receipt was bound, and onBackPressed chooses its
     * navigation by it. ratingSkipped is raised during programmatic resets and cleared by
     * whichever handler next sees it.
     */
    public boolean liveReceipt, ratingSkipped;

    /**
     * SOS number source: the session id, or the session token when the id is empty; a non-empty
     * value labels the call button as police.
     */
    public String policeNumber = "";

    /**
     * -1.0 means no tip has been chosen; it is passed as is to the rating screen.
     */
    public Double tipValue = -1.0;
    /**
     * Amounts for the three preset tip buttons, set by bindTipOptions; each stays 0.0 when its
     * config entry has no positive price in the booking currency.
     */
    public double tip5, tip10, tip15;

    @Inject
    public PaymentCompletedFragment() {
        super();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.delivery_completed_fragment;
    }

    /**
     * Order matters: paymentData is checked before any use, the observers are registered before
     * data requests so results are not missed, and the tip listener is attached last.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setHasOptionsMenu is needed for onCreateOptionsMenu to be called and offer SOS.
        View header = getView() == null ? null : getView().findViewById(R.id.header);
        setHeader((Header) header);
        setHasOptionsMenu(true);

        // With no trip data nothing can be bound, so the activity closes and setup stops here.
        if (paymentData == null) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
            return;
        }

        PaymentCompletedViewModel viewModel = getViewModel();
        assert viewModel != null;
        policeNumber = viewModel.getSessionId();
        // only an empty (not a missing) number falls back to the token
        if (policeNumber != null && policeNumber.length() == 0) {
            policeNumber = viewModel.getSessionToken();
        }

        // Title is the booking id behind a hash sign, e.g. "A17" becomes "#A17".
        bookId = paymentData.getBookId();
        setTitle(String.format("#%s", bookId));

        ((RatingBar) (getView() == null ? null : getView().findViewById(R.id.rtbDriver))).setIsIndicator(false);

        ((RatingBar) (getView() == null ? null : getView().findViewById(R.id.rtbDriver))).
                setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> openRatingScreen());

        // These observers are tied to the view lifecycle owner, so they detach when the view is
        // destroyed. The rating listener above ignores fromUser, so programmatic setRating calls
        // also reach openRatingScreen.
        LifecycleOwner owner = getViewLifecycleOwner();
        assert viewModel != null;
        // A null result reaches onReceiptChanged too, which then offers a retry.
        viewModel.getTicketDetailLiveData().observe(owner, this::onReceiptChanged);

        // Any event emission, whatever its value, posts PaymentFinishedEvent and then leaves the
        // screen the same way a back press does.
        viewModel.getEventLiveData().observe(owner, it -> {
            getEventBus().post(new PaymentFinishedEvent());
            onBackPressed();
        });

        // A null list keeps the previous contacts and only hides the list view, and only if the
        // SOS dialog has already built it.
        viewModel.getContactsLiveData().observe(owner, contacts -> {
            if (contacts != null) {
                emergencyContacts.clear();
                emergencyContacts.addAll(contacts);
            } else if (emergencyList != null) {
                hideView(emergencyList);
            }
        });

        // Contacts are requested up front so the SOS dialog can list them as soon as it opens.
        viewModel.getContacts();

        // A cached book gives an immediate estimate with liveReceipt false; without one, the
        // server fetch answers through the ticket LiveData.
        Book book = viewModel.getBookInfo(bookId);
        if (book != null) {
            liveReceipt = false;
            currencyIso = book.getCurrencyISO();
            bindBookingInfo(book);
            // This call must come after bindBookingInfo: that method may show viewTip, and this
            // hides it again along with the rating bar until the live receipt arrives.
            showWaitingViews();
        } else {
            viewModel.getTicketDetailFromServer(bookId);
        }

        ((RadioGroup) (getView() == null ? null : getView().findViewById(R.id.rdgTips)))
                .setOnCheckedChangeListener((radioGroup, id) -> {
                    // RadioGroup reports -1 when the selection is cleared, as onActivityResult
                    // does with check(-1); this drops the tip and hides the chosen-tip label
                    // without opening the rating screen.
                    switch (id) {
                        case -1:
                            tipValue = -1.0;
                            hideView(getView() == null ? null : getView().findViewById(R.id.tvTipChooses));
                            break;
                        // Each preset opens the rating screen at once with its amount from
                        // bindTipOptions, which may be 0.0 if never set.
                        case R.id.rdb5:
                            selectTip(tip5);
                            break;
                        case R.id.rdb10:
                            selectTip(tip10);
                            break;
                        case R.id.rdb15:
                            selectTip(tip15);
                            break;
                        // The custom amount dialog is suppressed during a programmatic reset, and
                        // either way the reset flag is consumed here.
                        case R.id.rdbMore:
                            if (!ratingSkipped) {
                                showCustomTipDialog();
                            }
                            ratingSkipped = false;
                            break;
                        default:
                            break;
                    }
                });
    }

    /**
     * Shared by the preset buttons and the custom tip dialog: it stores the amount, then opens the
     * rating screen, which reads tipValue.
     */
    public final void selectTip(double value) {
        tipValue = value;
        openRatingScreen();
    }

    /**
     * Always resets the session and consumes the back press. With a live receipt the rating is
     * skipped on the server before going home; with only the cached estimate, home is opened with
     * the extra from=1.
     */
    @Override
    public boolean onBackPressed() {
        PaymentCompletedViewModel viewModel = getViewModel();
        Intrinsics.checkNotNull(viewModel);
        viewModel.resetSession();
        if (liveReceipt) {
            viewModel.skipRate(bookId);
            startActivity(new Intent(getActivity(), HomeActivity.class));

            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        } else {
            if (getActivity() != null) {
                getActivity().startActivity(new Intent(getActivity(), HomeActivity.class).
                        putExtra("from", 1));
            }
            if (getActivity() != null) getActivity().finish();
        }

        return true;
    }

    /**
     * Entry point for ticket detail results. A booking is stored along with its currency and
     * bound, and liveReceipt becomes true; a null response or booking shows an error snackbar
     * instead.
     */
    public final void onReceiptChanged(ReceiptResponse receiptResponse) {
        Booking book = receiptResponse != null ? receiptResponse.getResponse() : null;
        if (book != null) {
            receipt = book;
            currencyIso = book.getCurrencyISO();
            liveReceipt = true;
            bindReceipt();
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // Cancel leaves as a back press would; retry fetches again, and its result comes
                // back here through the LiveData.
                Function0<Unit> onBack = () -> {
                    onBackPressed();
                    return Unit.INSTANCE;
                };
                Function0<Unit> retry = () -> {
                    PaymentCompletedViewModel viewModel = getViewModel();
                    Intrinsics.checkNotNull(viewModel);
                    viewModel.getTicketDetailFromServer(bookId);
                    return Unit.INSTANCE;
                };
                UtilsKt.showDualActionSnackbarFromResource(activity,
                        R.string.error_connection, R.string.cancel, R.string.try_again,
                        false, onBack, retry);
            }
        }
    }

    /**
     * Builds the rating arguments from the current receipt (possibly null), the bar's rating (0 if
     * the bar is missing), tipValue (-1 if null) and the checked tip id (-1 if none). Request code
     * 11 is matched in onActivityResult. The launch is skipped while a reset is running, and the
     * flag is cleared either way.
     */
    public final void openRatingScreen() {
        if (!ratingSkipped) {
            RatingBar ratingBar = (RatingBar) (getView() == null ? null : getView().findViewById(R.id.rtbDriver));
            RatingPresenter args = new RatingPresenter(receipt,
                    ratingBar == null ? 0.0F : ratingBar.getRating(),
                    tipValue != null ? tipValue : -1.0,
                    ((RadioGroup) (getView() == null ? null : getView().findViewById(R.id.rdgTips))).getCheckedRadioButtonId());

            startActivityForResult(new Intent(getActivity(), RatingActivity.class)
                    .putExtra("MODEL", args), 11);
        }

        ratingSkipped = false;
    }

    /**
     * Binds the live server receipt. It does nothing without one and is reached only from
     * onReceiptChanged, after currencyIso has been set from the same receipt.
     */
    public final void bindReceipt() {
        if (receipt == null) {
            return;
        }

        // Reveals the rating bar and tip area and hides the waiting label that showWaitingViews
        // showed.
        showRatingViews();

        // The name view is shown only for a non-empty name; otherwise it keeps its layout
        // visibility.
        CharSequence drivername = receipt.getDriverFirstOrFullName();
        if (!(drivername == null || drivername.length() == 0)) {
            showView(getView() == null ? null : getView().findViewById(R.id.tv_driver_name));
            ((TextView) (getView() == null ? null : getView().findViewById(R.id.tv_driver_name))).setText(drivername);
        }

        if (receipt.isPending() && getActivity() != null) {
            UtilsKt.showSnackbar(getActivity(), getString(R.string.book_payment_pending_pax, receipt.getBookId()),
                    0, false, () -> Unit.INSTANCE);
        }

        // Tips are offered only when isTipPaidByWallet agrees, which needs no tip on the receipt
        // yet and a saved method matching the transaction status.
        if (isTipPaidByWallet()) {
            showView(getView() == null ? null : getView().findViewById(R.id.viewTip));
            bindTipOptions();
        } else {
            hideView(getView() == null ? null : getView().findViewById(R.id.viewTip));
        }

        // The comparison ignores case, so "Partial" also matches; the snackbar shows the amount
        // charged against the full total, each formatted in the receipt currency.
        if (StringsKt.equals("partial", receipt.getPaymentStatus(), true)) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                UtilsKt.showSnackbar(activity,
                        getString(R.string.pre_auth_pax_paid,
                                FormatUtils.INSTANCE.formatCurrency(receipt.getCurrencyISO(), receipt.getTotalCharged()),
                                FormatUtils.INSTANCE.formatCurrency(receipt.getCurrencyISO(), receipt.getTotal())),
                        0, false, () -> Unit.INSTANCE);
            }
        } else {
            // For other payment states the trip message, which onPaymentUpdate may have replaced,
            // is toasted if it is non-empty.
            String notice = paymentData.getMsg();
            if (!(notice == null || notice.length() == 0)) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    UtilsKt.showToast(activity, notice, false);
                }
            }
        }


        // Food orders use a separate fare layout with a single total and a payment-method line;
        // other trips use the itemized breakdown.
        if (receipt.isFood()) {

            showView(getView() == null ? null : getView().findViewById(R.id.ctlFareDetailFood));
            hideView(getView() == null ? null : getView().findViewById(R.id.ctlFareDetail));
            ((TextView) (getView() == null ? null : getView().findViewById(R.id.tvTotalValue)))
                    .setText(FormatUtils.INSTANCE.formatCurrency(receipt.getCurrencyISO(), receipt.getTotalOrder()));

            String status = receipt.getTransactionStatus();
            if (status != null) {
                // Lowercasing with Locale.US keeps the match independent of the device locale. For
                // the three statuses listed here, the label comes from the first request's payment
                // type, with 0 when it is absent.
                switch (status.toLowerCase(Locale.US)) {
                    case "noshow":
                    case "incident":
                    case "canceled":
                        int type = receipt.getFirstRqPaymentType() == null ? 0 : receipt.getFirstRqPaymentType();
                        ((TextView) (getView() == null ? null : getView().findViewById(R.id.tvPaymentMethodValue)))
                                .setText(Book.Companion.paymentLabel(type));
                        break;
                    default:
                        ((TextView) (getView() == null ? null : getView().findViewById(R.id.tvPaymentMethodValue)))
                                .setText(Receipt.paiByString(receipt.getTransactionStatus(), receipt.getCanceller()));
                        break;
                }
            } else {
                ((TextView) (getView() == null ? null : getView().findViewById(R.id.tvPaymentMethodValue)))
                        .setText(Receipt.paiByString(receipt.getTransactionStatus(), receipt.getCanceller()));
            }
        } else {
            hideView(getView() == null ? null : getView().findViewById(R.id.ctlFareDetailFood));
            showView(getView() == null ? null : getView().findViewById(R.id.ctlFareDetail));
            ((TextView) (getView() == null ? null : getView().findViewById(R.id.tv_fare_value)))
                    .setText(FormatUtils.INSTANCE.formatCurrency(receipt.getCurrencyISO(), receipt.getTotal()));

            ((TextView) (getView() == null ? null : getView().findViewById(R.id.tv_sub_total_value)))
                    .setText(FormatUtils.INSTANCE.formatCurrency(receipt.getCurrencyISO(), receipt.getSubTotal()));


            // Rows for a fee, tax or promo are hidden together with their divider when the amount
            // is zero or negative.
            if (receipt.getTechFeeValue() > 0) {
                ((TextView) (getView() == null ? null : getView().findViewById(R.id.tv_tech_fee_value)))
                        .setText(FormatUtils.INSTANCE.formatCurrency(receipt.getCurrencyISO(), receipt.getTechFeeValue()));
            } else {
                hideView(getView() == null ? null : getView().findViewById(R.id.tv_tech_fee_value));
                hideView(getView() == null ? null : getView().findViewById(R.id.tv_tech_fee));
                hideView(getView() == null ? null : getView().findViewById(R.id.view2));
            }

            if (receipt.getTax() > 0) {
                ((TextView) (getView() == null ? null : getView().findViewById(R.id.tv_tax_value)))
                        .setText(FormatUtils.INSTANCE.formatCurrency(receipt.getCurrencyISO(), receipt.getTax()));
            } else {
                hideView(getView() == null ? null : getView().findViewById(R.id.tv_tax_value));
                hideView(getView() == null ? null : getView().findViewById(R.id.tv_tax));
                hideView(getView() == null ? null : getView().findViewById(R.id.view3));
            }


            // A promo shows as a negative amount, e.g. 2.0 becomes "-" followed by the formatted
            // 2.0; currencyIso equals the receipt's currency here.
            if (receipt.getPromoAmount() > 0) {
                String format = "-%s";
                Object[] args = new Object[]{FormatUtils.INSTANCE.formatCurrency(currencyIso, receipt.getPromoAmount())};
                String promo = String.format(format, args);
                ((TextView) (getView() == null ? null : getView().findViewById(R.id.tv_promo_value)))
                        .setText(promo);
            } else {
                hideView(getView() == null ? null : getView().findViewById(R.id.tv_promo));
                hideView(getView() == null ? null : getView().findViewById(R.id.tv_promo_value));
                hideView(getView() == null ? null : getView().findViewById(R.id.view4));
            }
        }

        ((TextView) (getView() == null ? null : getView().findViewById(R.id.tvTitleAddTip)))
                .setText(getString(R.string.question_ask_for_tip,
                        FormatUtils.INSTANCE.parseCurrency(receipt.getCurrencyISO()).getSymbol()));

        // With no points earned, both sets of point views and their dividers are hidden.
        // Otherwise, e.g. 5 points become "+5" inserted into the points string, and both value
        // views get it.
        if (receipt.getPointsEarned() <= 0) {
            hideView(getView() == null ? null : getView().findViewById(R.id.v13));
            hideView(getView() == null ? null : getView().findViewById(R.id.tvPoint));
            hideView(getView() == null ? null : getView().findViewById(R.id.tvPointValue));
            hideView(getView() == null ? null : getView().findViewById(R.id.view5));
            hideView(getView() == null ? null : getView().findViewById(R.id.tv_point));
            hideView(getView() == null ? null : getView().findViewById(R.id.tv_point_value));
        } else {
            String points = getString(R.string.points, "+" + receipt.getPointsEarned());
            ((TextView) (getView() == null ? null : getView().findViewById(R.id.tv_point_value))).setText(points);
            ((TextView) (getView() == null ? null : getView().findViewById(R.id.tvPointValue))).setText(points);
        }

        // The avatar URL gets a cache buster from the currency code; a null or empty URL skips
        // loading and just hides the spinner.
        String avatar = receipt.getAvatar();
        final String url;
        if (avatar != null) {
            PaymentCompletedViewModel viewModel = getViewModel();
            Intrinsics.checkNotNull(viewModel);
            url = UtilsKt.appendCacheBuster(avatar, viewModel.getCurrencyCode());
        } else {
            url = null;
        }
        boolean isNullOrEmpty = url == null || url.length() == 0;
        if (!isNullOrEmpty) {
            // The bitmap arrives asynchronously, so the view is looked up again and may no longer
            // exist.
            Glide.with(getActivity()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap,
                                            GlideAnimation<? super Bitmap> glideAnimation) {
                    if (bitmap != null) {
                        CircleImageView civ = (CircleImageView) (getView() == null ? null : getView().findViewById(R.id.imvDriverAvatar));
                        if (civ != null) {
                            civ.setImageBitmap(bitmap);
                        }

                        ProgressBar pgLoading = (ProgressBar) (getView() == null ? null : getView().findViewById(R.id.pgAvatarDriver));
                        if (pgLoading != null) {
                            hideView(pgLoading);
                        }
                    }
                }
            });
        } else {
            ProgressBar pgLoading = (ProgressBar) (getView() == null ? null : getView().findViewById(R.id.pgAvatarDriver));
            if (pgLoading != null) {
                hideView(pgLoading);
            }
        }

    }


    /**
     * Binds the cached booking as an estimate before any server receipt arrives; every amount
     * comes from its ETA, with 0 when the ETA is missing.
     */
    public final void bindBookingInfo(Book book) {
        // The tip area and its currency-symbol title appear only if the booking's payment type
        // maps to a saved method flag that is true.
        if (isSavedPaymentMethod(book)) {
            showView(getView() == null ? null : getView().findViewById(R.id.viewTip));
            bindTipOptions();
            ((TextView) (getView() == null ? null : getView().findViewById(R.id.tvTitleAddTip)))
                    .setText(getString(R.string.question_ask_for_tip,
                            FormatUtils.INSTANCE.parseCurrency(book.getCurrencyISO()).getSymbol()));
        } else {
            hideView(getView() == null ? null : getView().findViewById(R.id.viewTip));
        }

        if (book.isFood()) {

            showView(getView() == null ? null : getView().findViewById(R.id.ctlFareDetailFood));
            hideView(getView() == null ? null : getView().findViewById(R.id.ctlFareDetail));
            ((TextView) (getView() == null ? null : getView().findViewById(R.id.tvTotalValue)))
                    .setText(FormatUtils.INSTANCE.formatCurrency(book.getCurrencyISO(), book.getBookETA() == null ? 0 : book.getBookETA().getTotalOrder()));

            // Known payment type codes map to fixed label resources; any other code shows the card
            // mask.
            switch (book.getPaymentType()) {
                case 1:
                    ((TextView) (getView() == null ? null : getView().findViewById(R.id.tvPaymentMethodValue)))
                            .setText(R.string.cash);
                    break;
                case 20:
                    ((TextView) (getView() == null ? null : getView().findViewById(R.id.tvPaymentMethodValue)))
                            .setText(R.string.vipps);
                    break;
                case 5:
                    ((TextView) (getView() == null ? null : getView().findViewById(R.id.tvPaymentMethodValue)))
                            .setText(R.string.direct_invoicing);
                    break;
                case 7:
                    ((TextView) (getView() == null ? null : getView().findViewById(R.id.tvPaymentMethodValue)))
                            .setText(R.string.corp_prepaid);
                    break;
                case 6:
                    ((TextView) (getView() == null ? null : getView().findViewById(R.id.tvPaymentMethodValue)))
                            .setText(R.string.fleet_card);
                    break;
                case 16:
                    ((TextView) (getView() == null ? null : getView().findViewById(R.id.tvPaymentMethodValue)))
                            .setText(R.string.cash_by_sender_short);
                    break;
                case 17:
                    ((TextView) (getView() == null ? null : getView().findViewById(R.id.tvPaymentMethodValue)))
                            .setText(R.string.cash_by_recipient_short);
                    break;
                case 8:
                    ((TextView) (getView() == null ? null : getView().findViewById(R.id.tvPaymentMethodValue)))
                            .setText(R.string.qr_code);
                    break;
                case 13:
                    ((TextView) (getView() == null ? null : getView().findViewById(R.id.tvPaymentMethodValue)))
                            .setText(R.string.wallet);
                    break;
                case 14:
                    ((TextView) (getView() == null ? null : getView().findViewById(R.id.tvPaymentMethodValue)))
                            .setText(R.string.tng_ewallet);
                    break;
                default:
                    // show only the last four characters of the card mask
                    String paymentMethod = book.getCardMask();
                    // E.g. a mask of "XXXX1234" (8 characters) shows "*1234"; masks of four or
                    // fewer characters are shown as they are, and a null mask sets null text.
                    if (paymentMethod != null && paymentMethod.length() > 4) {
                        paymentMethod = "*" + StringsKt.takeLast(paymentMethod, 4);
                    }
                    ((TextView) (getView() == null ? null : getView().findViewById(R.id.tvPaymentMethodValue)))
                            .setText(paymentMethod);
                    break;
            }
        } else {
            // Each optional row is hidden, with its divider, when the ETA is missing or its amount
            // is not positive.
            hideView(getView() == null ? null : getView().findViewById(R.id.ctlFareDetailFood));
            showView(getView() == null ? null : getView().findViewById(R.id.ctlFareDetail));
            ((TextView) (getView() == null ? null : getView().findViewById(R.id.tv_sub_total_value)))
                    .setText(FormatUtils.INSTANCE.formatCurrency(book.getCurrencyISO(), book.getBookETA() == null ? 0 : book.getBookETA().getSubTotal()));

            if (book.getBookETA() != null && book.getBookETA().getTechFee() > 0) {
                ((TextView) (getView() == null ? null : getView().findViewById(R.id.tv_tech_fee_value)))
                        .setText(FormatUtils.INSTANCE.formatCurrency(book.getCurrencyISO(), book.getBookETA() == null ? 0 : book.getBookETA().getTechFee()));
            } else {
                hideView(getView() == null ? null : getView().findViewById(R.id.tv_tech_fee_value));
                hideView(getView() == null ? null : getView().findViewById(R.id.tv_tech_fee));
                hideView(getView() == null ? null : getView().findViewById(R.id.view2));
            }

            if (book.getBookETA() != null && book.getBookETA().getTax() > 0) {
                ((TextView) (getView() == null ? null : getView().findViewById(R.id.tv_tax_value)))
                        .setText(FormatUtils.INSTANCE.formatCurrency(book.getCurrencyISO(), book.getBookETA() == null ? 0 : book.getBookETA().getTax()));
            } else {
                hideView(getView() == null ? null : getView().findViewById(R.id.tv_tax_value));
                hideView(getView() == null ? null : getView().findViewById(R.id.tv_tax));
                hideView(getView() == null ? null : getView().findViewById(R.id.view3));
            }

            if (book.getBookETA() != null && book.getBookETA().getPromoAmount() > 0) {
                ((TextView) (getView() == null ? null : getView().findViewById(R.id.tv_promo_value)))
                        .setText(FormatUtils.INSTANCE.formatCurrency(book.getCurrencyISO(), book.getBookETA() == null ? 0 : book.getBookETA().getPromoAmount()));
            } else {
                hideView(getView() == null ? null : getView().findViewById(R.id.tv_promo));
                hideView(getView() == null ? null : getView().findViewById(R.id.tv_promo_value));
                hideView(getView() == null ? null : getView().findViewById(R.id.view4));
            }
        }

        // The fare row is set for both layouts and falls back to 0 when there is no ETA or no fare
        // in it.
        double etaFare = 0.0;
        if (book.getBookETA() != null && book.getBookETA().getEtaFare() != null) {
            etaFare = book.getBookETA().getEtaFare();
        }
        ((TextView) (getView() == null ? null : getView().findViewById(R.id.tv_fare_value)))
                .setText(FormatUtils.INSTANCE.formatCurrency(book.getCurrencyISO(), etaFare));

        String avatar = book.getDriverAvatar();
        final String url;
        if (avatar != null) {
            PaymentCompletedViewModel viewModel = getViewModel();
            Intrinsics.checkNotNull(viewModel);
            url = UtilsKt.appendCacheBuster(avatar, viewModel.getCurrencyCode());
        } else {
            url = null;
        }
        boolean isNullOrEmpty = url == null || url.length() == 0;
        if (!isNullOrEmpty) {
            {
                // Unlike bindReceipt, a failed load also hides the spinner here.
                Glide.with(getActivity()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable drawable) {
                        super.onLoadFailed(e, drawable);
                        ProgressBar pgLoading = (ProgressBar) (getView() == null ? null : getView().findViewById(R.id.pgAvatarDriver));
                        if (pgLoading != null) {
                            hideView(pgLoading);
                        }
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (bitmap != null) {
                            CircleImageView civ = (CircleImageView) (getView() == null ? null : getView().findViewById(R.id.imvDriverAvatar));
                            if (civ != null) {
                                civ.setImageBitmap(bitmap);
                            }

                            ProgressBar pgLoading = (ProgressBar) (getView() == null ? null : getView().findViewById(R.id.pgAvatarDriver));
                            if (pgLoading != null) {
                                hideView(pgLoading);
                            }
                        }
                    }
                });
            }
        } else {
            ProgressBar pgLoading = (ProgressBar) (getView() == null ? null : getView().findViewById(R.id.pgAvatarDriver));
            if (pgLoading != null) {
                hideView(pgLoading);
            }
        }

        // Shown only for a non-empty name, as in bindReceipt.
        CharSequence name = book.getDriverFirstOrFullName();
        if (!(name == null || name.length() == 0)) {
            showView(getView() == null ? null : getView().findViewById(R.id.tv_driver_name));
            ((TextView) (getView() == null ? null : getView().findViewById(R.id.tv_driver_name))).setText(name);
        }

    }

    /**
     * Fills the three preset tip buttons from the configured tip values by position: entry 0 goes
     * to rdb5/tip5, 1 to rdb10/tip10, 2 to rdb15/tip15, and later entries are ignored. E.g. an
     * entry whose price in the booking currency is 2.0 sets its button text to the compact form of
     * 2.0 and its field to 2.0. An entry with no matching or positive price leaves that button and
     * field unchanged. With no config, the whole add-tip area is hidden.
     */
    public final void bindTipOptions() {
        PaymentCompletedViewModel viewModel = getViewModel();
        List<AppConfig.TipDefaultValue> tipBalances = viewModel == null ? null : viewModel.getBalances();
        if (tipBalances == null || tipBalances.isEmpty()) {
            hideView(getView() == null ? null : getView().findViewById(R.id.viewAddTip));
        } else {
            int i = 0;
            for (AppConfig.TipDefaultValue balance : tipBalances) {
                // The counter is checked before use so an overflow past the int range throws
                // instead of wrapping negative.
                if (i < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                Price price = findItemForCurrency(balance.getValues());
                // This local shadows the field, so configuring the buttons never changes the
                // chosen tip.
                Double tipValue = price == null ? null : price.getValue();
                if (tipValue != null && tipValue > 0) {
                    String balanceStr = FormatUtils.INSTANCE.formatCompact(tipValue);
                    switch (i) {
                        case 0:
                            ((RadioButton) (getView() == null ? null : getView().findViewById(R.id.rdb5)))
                                    .setText(balanceStr);
                            tip5 = tipValue;
                            break;
                        case 1:
                            ((RadioButton) (getView() == null ? null : getView().findViewById(R.id.rdb10)))
                                    .setText(balanceStr);
                            tip10 = tipValue;
                            break;
                        case 2:
                            ((RadioButton) (getView() == null ? null : getView().findViewById(R.id.rdb15)))
                                    .setText(balanceStr);
                            tip15 = tipValue;
                            break;
                        default:
                            break;
                    }
                }
                // The index advances even for skipped entries, so positions always follow the
                // config order.
                i++;
            }

        }
    }

    /**
     * State once the live receipt is bound: rating controls and the add-tip area are shown, and
     * the waiting label is hidden.
     */
    public final void showRatingViews() {
        showView(getView() == null ? null : getView().findViewById(R.id.viewAddTip));
        hideView(getView() == null ? null : getView().findViewById(R.id.tv_watting));
        showView(getView() == null ? null : getView().findViewById(R.id.rtbDriver));
        showView(getView() == null ? null : getView().findViewById(R.id.textView4));
    }

    /**
     * State while only the cached estimate is shown: rating and tip controls are hidden, and the
     * waiting label is visible.
     */
    public final void showWaitingViews() {
        hideView(getView() == null ? null : getView().findViewById(R.id.rtbDriver));
        hideView(getView() == null ? null : getView().findViewById(R.id.textView4));
        hideView(getView() == null ? null : getView().findViewById(R.id.viewTip));
        showView(getView() == null ? null : getView().findViewById(R.id.tv_watting));
    }

    /**
     * Builds a new custom tip dialog on each call; it does not close on an outside touch. Save is
     * enabled only while the field has text.
     */
    @SuppressLint("InflateParams")
    public final void showCustomTipDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        AlertDialog.Builder builder = UtilsKt.createSnackbarBuilder(activity);
        View view = getLayoutInflater().inflate(R.layout.set_tip_dialog, null);
        EditText edtTipAmount = view.findViewById(R.id.edtTipValue);
        Button btnSave = view.findViewById(R.id.btnSave);
        TextView tvTipType = view.findViewById(R.id.tvType);
        // With no receipt, the currency lookup receives null.
        tvTipType.setText(FormatUtils.INSTANCE.parseCurrency(receipt != null ? receipt.getCurrencyISO() : null).getSymbol());
        btnSave.setText(R.string.apply);
        Button btnCancel = view.findViewById(R.id.btnCancel);

        builder.setView(view);
        AlertDialog tipDialog = builder.create();
        tipDialog.setCanceledOnTouchOutside(false);

        UtilsKt.addTextChangedCallback(edtTipAmount, (it) -> {
            btnSave.setEnabled(it.length() > 0);
            return Unit.INSTANCE;
        });

        UtilsKt.onClick(btnSave, (v) -> {
                    double amount;
                    try {
                        // A comma is accepted as the decimal mark, e.g. "2,50" becomes 2.5. Text
                        // that cannot be parsed leaves the dialog open and changes nothing.
                        amount = Double.parseDouble(edtTipAmount.getText().toString().replace(',', '.'));
                    } catch (NumberFormatException e) {
                        return Unit.INSTANCE;
                    }
                    // The tip is applied and the rating screen opened before the keyboard and
                    // dialog are dismissed.
                    selectTip(amount);
                    hideKeyboard();
                    tipDialog.cancel();
                    return Unit.INSTANCE;
                }
        );

        UtilsKt.onClick(btnCancel, (v) -> {
            hideKeyboard();
            tipDialog.cancel();
            return Unit.INSTANCE;
        });

        // The keyboard is requested for the amount field before the dialog is shown.
        showKeyboard(edtTipAmount);
        tipDialog.show();
    }

    /**
     * SOS is offered only when a cached booking exists, its status is 8 and the view model reports
     * an offer available. With no cached booking, the method returns before calling super.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        PaymentCompletedViewModel viewModel = getViewModel();
        assert viewModel != null;
        Book book = viewModel.getBookInfo(bookId);

        if (book == null) {
            return;
        }

        if (book.getStatus() == 8) {
            if (viewModel.isOfferAvailable()) {
                inflater.inflate(R.menu.action_sos, menu);
                menu.findItem(R.id.actionSOS);
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item reaches super as well; only SOS is handled here.
        if (item.getItemId() == R.id.actionSOS) {
            showSosDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a new SOS dialog on each call. It closes only through its cancel button, or through
     * dialPhone once a number is dialed.
     */
    @SuppressLint("InflateParams")
    public final void showSosDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        AlertDialog.Builder builder = UtilsKt.createSnackbarBuilder(activity);
        View view = getLayoutInflater().inflate(R.layout.sos_dialog, null);
        Button btnCall = view.findViewById(R.id.btnCallPolice);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        Button btnHelp = view.findViewById(R.id.btnCommandCenter);

        PaymentCompletedViewModel viewModel = getViewModel();
        Intrinsics.checkNotNull(viewModel);
        // The help-centre button is hidden when neither VoIP nor mobile calling to it is enabled.
        if (!viewModel.isCallCcVoipEnabled() && !viewModel.isCallCcMobileEnabled()) {
            UtilsKt.hideView(btnHelp);
        }

        UtilsKt.onClick(btnHelp, (v) -> {
            showCallOption(viewModel.getSipCallCc(),
                    viewModel.getUserId(),
                    getString(R.string.help_centre),
                    viewModel.isCallCcMobileEnabled(),
                    null);
            return Unit.INSTANCE;
        });


        // The contact list view is kept in a field so the contacts observer can hide it later.
        emergencyList = view.findViewById(R.id.rvEmergenciesContact);
        if (emergencyList != null) {
            Context context = emergencyList.getContext();
            emergencyList.setLayoutManager(new CustomLayoutManager(context));

            // Tapping a contact sends the location and then dials that contact's full number; a
            // contact without a phone throws at the null check.
            Function1<EmergencyContact, Unit> contactClick = emergencyContact -> {
                sendLocationBeforeCall();

                Phone phone = emergencyContact.getPhone();
                Intrinsics.checkNotNull(phone);
                dialPhone(phone.getFull());
                return Unit.INSTANCE;
            };
            EmergencyContactAdapter adapter = new EmergencyContactAdapter(true, contactClick);
            adapter.setItems(emergencyContacts);
            adapter.notifyDataSetChanged();
            emergencyList.setAdapter(adapter);
        }

        if (emergencyList != null) {
            showView(emergencyList);
        }

        // The label follows policeNumber; the number actually dialed is resolved again in
        // dialPhone.
        if (policeNumber != null && policeNumber.length() > 0) {
            btnCall.setText(getString(R.string.police));
        } else {
            btnCall.setText(getString(R.string.notify_command_center));
        }

        builder.setView(view);
        builder.setCancelable(false);
        sosDialog = builder.create();

        // Passing null makes dialPhone fall back to the session id or token.
        UtilsKt.onClick(btnCall, (v) -> {
            sendLocationBeforeCall();

            dialPhone(null);
            return Unit.INSTANCE;
        });


        UtilsKt.onClick(btnCancel, (v) -> {
            if (sosDialog != null) {
                sosDialog.cancel();
            }
            return Unit.INSTANCE;
        });

        if (sosDialog != null) {
            sosDialog.show();
        }
    }

    /**
     * The SMS is requested at once; the SOS API call waits for a location fix and is dropped if
     * there is no location or the fragment is no longer added.
     */
    public final void sendLocationBeforeCall() {
        PaymentCompletedViewModel viewModel = getViewModel();
        assert viewModel != null;
        viewModel.sendSms(bookId);

        Function1<Location, Unit> callback = location -> {
            if (location != null) {
                if (!isAdded()) {
                    return Unit.INSTANCE;
                }

                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                PaymentCompletedViewModel currentViewModel = getViewModel();
                if (currentViewModel != null) {
                    currentViewModel.callApiSos(latLng, bookId);
                }
            }

            return Unit.INSTANCE;
        };
        requestLocation(callback);
    }

    /**
     * A null number falls back to the session id, or to the token when the id is null or empty. An
     * empty result dials nothing and leaves the dialog open. Otherwise the SOS dialog must already
     * exist, and the host must be an AppActivity2.
     */
    public final void dialPhone(String phoneNumber) {
        if (phoneNumber == null) {
            PaymentCompletedViewModel viewModel = getViewModel();
            Intrinsics.checkNotNull(viewModel);
            String sessionId = viewModel.getSessionId();
            if (sessionId == null || sessionId.length() == 0) {
                phoneNumber = viewModel.getSessionToken();
            } else {
                phoneNumber = sessionId;
            }
        }

        boolean isEmpty = phoneNumber == null || phoneNumber.length() == 0;
        if (!isEmpty) {
            Dialog dialog = sosDialog;
            Intrinsics.checkNotNull(dialog);
            dialog.cancel();
            ((AppActivity2<?>) requireActivity()).dialPhone(phoneNumber);
        }
    }

    /**
     * True only when the receipt's tip is exactly 0.0, payment methods are known, and the
     * lowercased transaction status maps to an enabled flag. A null receipt compares null with 0.0
     * and yields false. A null flag for a matching status throws at the null check.
     */
    public final boolean isTipPaidByWallet() {
        if (Intrinsics.areEqual(receipt == null ? null : Double.valueOf(receipt.getTip()), 0.0)) {
            PaymentCompletedViewModel viewModel = getViewModel();
            Intrinsics.checkNotNull(viewModel);
            PaymentMethods methods = viewModel.getPaymentMethod();
            if (methods == null) {
                return false;
            } else {
                String status = receipt == null ? null : receipt.getTransactionStatus();
                if (status != null) {
                    switch (status.toLowerCase(Locale.US)) {
                        case "credit":
                        case "corporatecard":
                            Boolean hasCredit = methods.getCredit();
                            Intrinsics.checkNotNull(hasCredit);
                            return hasCredit;
                        case "paxwallet":
                            Boolean hasWallet = methods.getWallet();
                            Intrinsics.checkNotNull(hasWallet);
                            return hasWallet;
                        case "tngewallet":
                            Boolean hasTNG = methods.getTnGeWallet();
                            Intrinsics.checkNotNull(hasTNG);
                            return hasTNG;
                        default:
                            return false;
                    }
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Maps the booking's payment type code to one saved method flag; unlisted codes, or unknown
     * payment methods, give false. A null flag for a listed code throws at the null check.
     */
    public final boolean isSavedPaymentMethod(Book book) {
        PaymentCompletedViewModel viewModel = getViewModel();
        Intrinsics.checkNotNull(viewModel);
        PaymentMethods methods = viewModel.getPaymentMethod();
        if (methods == null) {
            return false;
        } else {
            switch (book.getPaymentType()) {
                case 13:
                    Boolean hasWallet = methods.getWallet();
                    Intrinsics.checkNotNull(hasWallet);
                    return hasWallet;
                case 2:
                case 4:
                    Boolean hasCredit = methods.getCredit();
                    Intrinsics.checkNotNull(hasCredit);
                    return hasCredit;
                case 14:
                    Boolean hasTNG = methods.getTnGeWallet();
                    Intrinsics.checkNotNull(hasTNG);
                    return hasTNG;
                default:
                    return false;
            }
        }
    }

    // first price whose currency matches the booking's currency, or null
    public final Price findItemForCurrency(ArrayList<Price> tipPrices) {
        // The result is the first price whose currency equals currencyIso, compared null-safely,
        // so a null currencyIso matches prices with a null currency. An empty list gives null, and
        // each pass of the outer loop recomputes the same value.
        Price tipPrice = null;
        for (Price price : tipPrices) {
            ArrayList<Price> matches = new ArrayList<>();
            Iterator<Price> iterator = tipPrices.iterator();
            while (iterator.hasNext()) {
                Price item = iterator.next();
                if (Intrinsics.areEqual(currencyIso, item.getCurrencyISO())) {
                    matches.add(item);
                }
            }
            tipPrice = CollectionsKt.getOrNull(matches, 0);
        }

        return tipPrice;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the rating screen's request code is handled. Success reports an event, with any
        // failure ignored so navigation still happens, then goes home and finishes.
        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    ReportManager.INSTANCE.reportEvent("Android - Complete ride", null);
                } catch (Throwable ignored) {
                }

                startActivity(new Intent(getActivity(), HomeActivity.class));
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            } else {
                // rating was dismissed: reset the choices without reopening the rating screen
                ratingSkipped = true;
                ((RatingBar) (getView() == null ? null : getView().findViewById(R.id.rtbDriver))).setRating(0);
                ((RadioGroup) (getView() == null ? null : getView().findViewById(R.id.rdgTips))).check(-1);
                // Cleared again because the listeners fire only on an actual change, e.g. a rating
                // already at 0 with no tip checked; without this the raised flag would block the
                // next openRatingScreen.
                ratingSkipped = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Removes any notification shown under the "direct_tag" tag with the booking id's hash as
        // its id, so it does not outlive this screen.
        if (bookId != null && bookId.length() > 0) {
            FragmentActivity context = getActivity();
            Object service = context == null ? null : context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationManager manager = service instanceof NotificationManager ? (NotificationManager) service : null;

            if (manager != null) {
                manager.cancel("direct_tag", bookId.hashCode());
            }
        }
    }

    /**
     * Event bus subscriber: updates for other bookings are ignored, and paymentData is assumed
     * non-null here. Its message is replaced before the status switch, so a later bindReceipt
     * toasts the new text.
     */
    @Subscribe
    public final void onPaymentUpdate(BookStatusEvent event) {
        Book book = event.getBook();

        if (!Intrinsics.areEqual(bookId, book.getBookId())) {
            return;
        }

        paymentData.setMsg(book.getMsg());

        switch (book.getUpdateStatus()) {
            // This status clears the trip data and fetches the receipt again, and the result
            // returns through onReceiptChanged.
            case -5:
                paymentData.setData(null);
                PaymentCompletedViewModel viewModel = getViewModel();
                Intrinsics.checkNotNull(viewModel);
                viewModel.getTicketDetailFromServer(bookId);
                break;
            // This status shows the booking message in a snackbar whose action goes home and
            // finishes the activity; other statuses only update the message.
            case -1:
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    Function0<Unit> openHome = () -> {
                        startActivity(new Intent(getActivity(), HomeActivity.class));
                        FragmentActivity act = getActivity();
                        if (act != null) {
                            act.finish();
                        }
                        return Unit.INSTANCE;
                    };
                    UtilsKt.showSnackbar(activity, book.getMsg(), 0, false, openHome);
                }


                break;
            default:
                break;
        }
    }
}
