/*
 * Shows one booking's details and its driver's details in a fragment whose bottom sheet moves
 * between two scenes. getBook fetches the booking by bookId from the view model. bindStatus fills
 * the driver views, either at once or after a driver lookup whose LiveData result comes back
 * through updateDriverInfo, and then calls bindBookDetails for the rest of the screen. Event-bus
 * handlers, onResume and the tip-update observer call these binders again, so they must stay safe
 * to repeat. The lifecycleState field decides whether those later refreshes run, and the tip and
 * pendingTip fields carry an edited tip from the dialog to the server result.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import androidx.appcompat.app.AlertDialog;
import androidx.transition.Scene;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mivitra.ashevilletaxi.R;
import com.mivitra.lib.ui.QUpBottomSheetBehavior;
import com.mivitra.lib.ui.TextView;
import com.squareup.otto.Subscribe;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.inject.Inject;

/**
 * Listens for layout changes only so it can size the bottom sheet's peek height once the driver
 * card has been measured.
 */
public final class BookDetailConfirmFragment extends BaseFragment<MyBookDetailViewModel> implements View.OnLayoutChangeListener {
    /**
     * Identifies the booking. getBook looks it up with this id, onBookUpdated compares incoming
     * events against it, and the driver card shows it as "#id".
     */
    @Inject
    public String bookId = "";
    /**
     * Stays -1 until the first onResume. After that it is 3 while resumed and 4 after onPause, and
     * onResume and onBookUpdated both branch on it.
     */
    public int lifecycleState = -1;
    /**
     * Scene that puts bookDriverInfo into scene_root, shown when the sheet is collapsed.
     */
    public Scene mAScene;
    /**
     * Scene that puts driverView into scene_root, shown when the sheet is expanded or dragged past
     * 30%.
     */
    public Scene mAnotherScene;
    /**
     * Tip percentage currently stored on the booking. It seeds the dialog, and TipInputWatcher
     * compares new input against it.
     */
    public int tip;
    /**
     * Tip value sent to the server but not yet confirmed. It is copied into tip only when the
     * tip-result observer gets a non-null result.
     */
    public int pendingTip;
    /**
     * Stays null unless set elsewhere. onLayoutChange and onViewCreated skip all bottom-sheet work
     * while it is null.
     */
    public QUpBottomSheetBehavior<?> bottomSheetBehavior;
    /**
     * Inflated in onCreateView but not attached there; only mAnotherScene places it in the
     * hierarchy.
     */
    public View driverView;
    /**
     * Inflated in onCreateView and placed by mAScene. Its child views are looked up directly, so
     * binding works whether or not it is attached at that moment.
     */
    public View bookDriverInfo;
    public AlertDialog tipDialog;
    /**
     * Set in onViewCreated for business bookings when the view model reports CC mobile calls
     * enabled. While true, showPromoViews does nothing.
     */
    public boolean isCorporate;
    /**
     * Copied from the booking in onViewCreated. It makes the note field show instructions and
     * ignore note-change events.
     */
    public boolean isSuperHelper;

    /**
     * Returns null when the view model has no booking for bookId. In that case it also finishes
     * the host activity, so every caller must still check for null and stop.
     */
    public final Book getBook() {
        Book book = getViewModel().getBook(bookId);
        if (book == null) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
        return book;
    }

    // looks up a view in the fragment's root layout, null while the fragment has no view
    private <T extends View> T findInRoot(int id) {
        View root = getView();
        if (root == null) {
            return null;
        }
        return root.findViewById(id);
    }

    /**
     * Call only while the fragment has a view, because findInRoot returns null without one and the
     * results are dereferenced directly. Each call overwrites or hides every section it owns, so
     * it can run again after any status change.
     */
    public final void bindBookDetails(Book b) {
        FrameLayout sceneRoot = findInRoot(ViewIds.scene_root);
        // Registers the peek-height listener again on each bind. onLayoutChange removes it after
        // the next layout, so the height is measured once per bind.
        sceneRoot.addOnLayoutChangeListener(this);
        ((TextView) findInRoot(ViewIds.tvCarTypeName)).setText(b.getVehicleTypeRequest());
        // set locations info
        ((TextView) findInRoot(ViewIds.tvPickUp)).setText(LocationFormatter.format(b.getPickup()));
        // Without a destination the previous destination text is left as it was.
        if (b.getDestination() != null) {
            BookingLocation f = b.getDestination();
            ((TextView) findInRoot(ViewIds.tvDestination)).setText(LocationFormatter.format(f));
        }
        List<BookingLocation> destinations = b.getExtraDestinations();
        // Only the first extra destination is shown. Its presence swaps the destination icon and
        // hides the rate-type row, which is shown only for single-destination bookings.
        if (destinations != null && !destinations.isEmpty()) {
            UtilsKt.show(findInRoot(ViewIds.tvExtraDestination));
            UtilsKt.show(findInRoot(ViewIds.vExtra));
            BookingLocation f = destinations.get(0);
            ((TextView) findInRoot(ViewIds.tvExtraDestination)).setText(LocationFormatter.format(f));
            ((TextView) findInRoot(ViewIds.tvDestination)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_des_2, 0, 0, 0);
            UtilsKt.hide(findInRoot(ViewIds.v8));
            UtilsKt.hide(findInRoot(ViewIds.tv_type_rate));
        } else {
            updateRateType(b.getEtaTypeRate());
            UtilsKt.hide(findInRoot(ViewIds.vExtra));
            UtilsKt.hide(findInRoot(ViewIds.tvExtraDestination));
        }
        // For super-helper bookings the note field shows the booking instructions under an items
        // hint instead of the plain note.
        if (isSuperHelper) {
            NoteData superHelperInfo = b.getInstructions();
            ((TextView) findInRoot(ViewIds.tvNote)).setHint(getString(R.string.items_to_get));
            if (superHelperInfo != null) {
                if (!TextUtils.isEmpty(superHelperInfo.getContent())) {
                    ((TextView) findInRoot(ViewIds.tvNote)).setText(superHelperInfo.getContent());
                }
            }
        } else {
            if (!TextUtils.isEmpty(b.getNote())) {
                ((TextView) findInRoot(ViewIds.tvNote)).setText(b.getNote());
            }
        }
        // The pax/luggage line needs both counts; if either is null the whole row is hidden.
        if (b.getPaxNumber() != null && b.getLuggageNumber() != null) {
            ((TextView) findInRoot(ViewIds.tv_pax_luggage)).setText(getString(R.string.pax_luggage_number, String.valueOf(b.getPaxNumber()), String.valueOf(b.getLuggageNumber())));
        } else {
            UtilsKt.hide(findInRoot(ViewIds.tv_pax_luggage));
        }
        updatePromoSection(b);
        int iconId;
        boolean isWalletCustomized = getViewModel().isWalletCustomized();
        TextView tvPaymentMethod = findInRoot(ViewIds.tvPaymentMethod);
        // Each listed payment code sets its own label and icon. Any other code is treated as a
        // card.
        switch (b.getPaymentType()) {
            case 1:
                tvPaymentMethod.setText(R.string.cash);
                iconId = R.drawable.ic_cash;
                break;
            case 20:
                tvPaymentMethod.setText(R.string.vipps);
                iconId = R.drawable.ic_vipps;
                break;
            case 13:
                tvPaymentMethod.setText(R.string.wallet);
                iconId = isWalletCustomized ? R.drawable.ic_wallet_brand : R.drawable.ic_wallet;
                break;
            case 8:
                tvPaymentMethod.setText(R.string.qr_code);
                iconId = R.drawable.ic_qr_code;
                break;
            case 7:
                tvPaymentMethod.setText(R.string.corp_prepaid);
                iconId = R.drawable.ic_pre_paid;
                break;
            case 5:
                tvPaymentMethod.setText(R.string.direct_invoicing);
                iconId = R.drawable.ic_direct;
                break;
            case 6:
                tvPaymentMethod.setText(R.string.fleet_card);
                iconId = R.drawable.ic_extenal;
                break;
            case 14:
                tvPaymentMethod.setText(R.string.tng_ewallet);
                iconId = R.drawable.ic_tng_wallet;
                break;
            default:
                // find credit card icon
                String cardMask = b.getCardMask();
                // Only the last four digits are kept: "12345678" becomes "*5678". Values of four
                // characters or fewer, and null, are shown unchanged.
                if (cardMask != null && cardMask.length() > 4) {
                    cardMask = "*" + cardMask.substring(cardMask.length() - 4);
                }
                tvPaymentMethod.setText(cardMask);
                iconId = UtilsKt.getPaymentMethodIcon(b.getCardType(), isWalletCustomized);
                break;
        }
        // A zero icon id leaves the existing drawable untouched; only the card branch can produce
        // one. The drawable is null when the fragment has no context.
        if (iconId != 0) {
            Context context = getContext();
            tvPaymentMethod.setCompoundDrawablesRelativeWithIntrinsicBounds(context == null ? null : UtilsKt.getDrawableRes(context, iconId), null, null, null);
        }
        // The status picks which driver buttons and which cancel button show. Status 2 never shows
        // cancel, and status 5 always shows call and cancel but never chat or track.
        int status = b.getStatus();
        if (status == 2) {
            if (b.getSuperHelper()) {
                UtilsKt.show(bookDriverInfo.findViewById(ViewIds.btnCall));
                // Chat is hidden for super-helper bookings made from "CC".
                if ("CC".equals(b.getBookFrom())) {
                    UtilsKt.hide(bookDriverInfo.findViewById(ViewIds.btnChat));
                } else {
                    UtilsKt.show(bookDriverInfo.findViewById(ViewIds.btnChat));
                }
            } else {
                UtilsKt.hide(bookDriverInfo.findViewById(ViewIds.btnCall));
                UtilsKt.hide(bookDriverInfo.findViewById(ViewIds.btnChat));
            }
            UtilsKt.hide(findInRoot(ViewIds.btn_cancel));
            if (getViewModel().isFavoriteDriver()) {
                UtilsKt.show(bookDriverInfo.findViewById(ViewIds.btnTrack));
            } else {
                UtilsKt.hide(bookDriverInfo.findViewById(ViewIds.btnTrack));
            }
            // For non-super-helper bookings in status 2 the note's click listener is cleared, so
            // it can no longer be edited, and only a plain note icon stays.
            if (!isSuperHelper) {
                UtilsKt.setClickTrackingListener(findInRoot(ViewIds.tvNote), null);
                Context context = getContext();
                ((TextView) findInRoot(ViewIds.tvNote)).setCompoundDrawablesRelativeWithIntrinsicBounds(context == null ? null : UtilsKt.getDrawableRes(context, R.drawable.ic_note), null, null, null);
            }
        } else if (status == 5) {
            UtilsKt.show(bookDriverInfo.findViewById(ViewIds.btnCall));
            UtilsKt.show(findInRoot(ViewIds.btn_cancel));
            UtilsKt.hide(bookDriverInfo.findViewById(ViewIds.btnChat));
            UtilsKt.hide(bookDriverInfo.findViewById(ViewIds.btnTrack));
        } else {
            if (!b.getDispatch3rd()) {
                UtilsKt.show(bookDriverInfo.findViewById(ViewIds.btnCall));
                UtilsKt.show(bookDriverInfo.findViewById(ViewIds.btnChat));
            } else {
                UtilsKt.hide(bookDriverInfo.findViewById(ViewIds.btnCall));
                UtilsKt.hide(bookDriverInfo.findViewById(ViewIds.btnChat));
            }
            UtilsKt.show(findInRoot(ViewIds.btn_cancel));
            if (getViewModel().isFavoriteDriver()) {
                UtilsKt.show(bookDriverInfo.findViewById(ViewIds.btnTrack));
            } else {
                UtilsKt.hide(bookDriverInfo.findViewById(ViewIds.btnTrack));
            }
        }

        // date time
        String timeDate = DateUtils.INSTANCE.formatDateTime(b.getPickUpTime(), b.getPickup().getTimezone(), getViewModel().isDispatchAvailable());
        ((TextView) findInRoot(ViewIds.tvTimePickup)).setText(timeDate);

        // add services
        List<AddService> bookAddServices = b.getBookAddServices();
        // The fee total counts services that are either enabled or active. Fees 5.0 (enabled), 3.0
        // (neither) and 2.0 (active) give 7.0, shown as "label (amount)".
        if (bookAddServices != null && !bookAddServices.isEmpty()) {
            double addServiceCost = 0.0;
            for (AddService service : bookAddServices) {
                if (service.getEnable() || service.getActive()) {
                    addServiceCost += service.getFee();
                }
            }
            ((TextView) findInRoot(ViewIds.tvAddServices)).setText(String.format(Locale.US, "%s (%s)", getString(R.string.additional_services), FormatUtils.INSTANCE.formatCurrency(b.getCurrencyISO(), addServiceCost)));
        } else {
            UtilsKt.hide(findInRoot(ViewIds.tvAddServices));
            UtilsKt.hide(findInRoot(ViewIds.v11));
        }

        // book type
        if (b.getTravelerType() == 1) {
            ((TextView) findInRoot(ViewIds.tvBookType)).setText(getString(R.string.business));
            ((TextView) findInRoot(ViewIds.tvBookType)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_corporate_info, 0, 0, 0);
            // Hides the promo row that updatePromoSection may have set up earlier in this method.
            if (isCorporate) {
                hidePromo();
            }
        } else {
            ((TextView) findInRoot(ViewIds.tvBookType)).setText(getString(R.string.personal));
            ((TextView) findInRoot(ViewIds.tvBookType)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_name, 0, 0, 0);
        }

        // airport
        if (b.getType() == -1) {
            if (b.getFlightNumber().length() > 0) {
                ((TextView) findInRoot(ViewIds.tv_flight_info)).setText(b.getFlightNumber());
            } else {
                UtilsKt.hide(findInRoot(ViewIds.tv_flight_info));
                UtilsKt.hide(findInRoot(ViewIds.tv_flight_number));
                UtilsKt.hide(findInRoot(ViewIds.v9));
            }
        } else {
            // validate meetDriverFee
            String meetGreetFee;
            // A fee of zero or less is shown as the "no charge" text instead of an amount.
            if (b.getMeetDriverFee() > 0.0) {
                meetGreetFee = FormatUtils.INSTANCE.formatCurrency(b.getCurrencyISO(), b.getMeetDriverFee());
            } else {
                meetGreetFee = getString(R.string.no_charge);
            }
            ((TextView) findInRoot(ViewIds.tv_flight_info)).setText(b.getType() == 0 ? String.format("%s = %s", getString(R.string.on_curb), meetGreetFee) : String.format("%s = %s", getString(R.string.meet_greet), meetGreetFee));
            ((TextView) findInRoot(ViewIds.tv_flight_number)).setText(String.format("%s%s", b.getIata(), b.getFlightNumber()));
        }

        // ride sharing
        if (!b.getRideSharing()) {
            UtilsKt.hide(findInRoot(ViewIds.tv_ride_sharing));
            UtilsKt.hide(findInRoot(ViewIds.v10));
        } else {
            UtilsKt.show(findInRoot(ViewIds.tv_ride_sharing));
            UtilsKt.show(findInRoot(ViewIds.v10));
        }

        // hide message if driver from 3rd party
        if (b.getDispatch3rd()) {
            UtilsKt.hide(bookDriverInfo.findViewById(ViewIds.btnChat));
        }

        // tip
        if (b.getTip() != null) {
            showTipText(b.getTip());
        }

        // The call button stays as the status branch left it unless neither tipping nor calling
        // the driver's mobile is allowed; in that case it is hidden.
        if (getViewModel().isTipAllowed() || getViewModel().isCallDriverMobileAllowed()) {
        } else {
            UtilsKt.hide(bookDriverInfo.findViewById(ViewIds.btnCall));
        }
    }

    /**
     * Fills both driver layouts from the same booking, since either one may be on screen. The
     * image callbacks look up their views when they run, and a load that returns null falls back
     * to a default image or a centered avatar.
     */
    public final void bindDriverInfo(Book b) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            UtilsKt.loadImageBitmap(activity, getViewModel().getPaymentMethodName(), b.getDriverAvatar(), new Function1<Bitmap, Unit>() {
                @Override
                public Unit invoke(Bitmap bitmap) {
                    if (bitmap != null) {
                        CircleImageView infoAvatar = bookDriverInfo.findViewById(ViewIds.imvDriverAvatar);
                        if (infoAvatar != null) {
                            infoAvatar.setImageBitmap(bitmap);
                        }

                        ImageView driverAvatar = driverView.findViewById(R.id.imvDriverAvatar);
                        if (driverAvatar != null) {
                            driverAvatar.setImageBitmap(bitmap);
                        }
                    } else {
                        CircleImageView infoAvatar = bookDriverInfo.findViewById(ViewIds.imvDriverAvatar);
                        if (infoAvatar != null) {
                            infoAvatar.setImageResource(R.drawable.driver_avatar_default);
                        }
                        ImageView driverAvatar = driverView.findViewById(R.id.imvDriverAvatar);
                        if (driverAvatar != null) {
                            driverAvatar.setImageResource(R.drawable.driver_avatar_default);
                        }
                    }
                    return Unit.INSTANCE;
                }
            });
        }

        // With no vehicle image, the avatar is centered right away instead of waiting for a load.
        if (TextUtils.isEmpty(b.getVehicleAvatar())) {
            centerDriverAvatar();
        } else {
            FragmentActivity vehicleActivity = getActivity();
            if (vehicleActivity != null) {
                UtilsKt.loadImageBitmap(vehicleActivity, getViewModel().getPaymentMethodName(), b.getVehicleAvatar(), new Function1<Bitmap, Unit>() {
                    @Override
                    public Unit invoke(Bitmap bitmap) {
                        if (bitmap != null) {
                            ImageView imvVehicle = bookDriverInfo.findViewById(ViewIds.imvVehicle);
                            if (imvVehicle != null) {
                                imvVehicle.setImageBitmap(bitmap);
                            }
                        } else {
                            // vehicle image is not available => move driver avatar to center
                            centerDriverAvatar();
                        }
                        return Unit.INSTANCE;
                    }
                });
            }
        }

        // message - case no
        if (TextUtils.isEmpty(b.getCaseNumber())) {
            UtilsKt.hide(bookDriverInfo.findViewById(ViewIds.tvCaseNumber));

            View driverCaseNumber = driverView.findViewById(R.id.tvCaseNumber);
            if (driverCaseNumber != null) {
                UtilsKt.hide(driverCaseNumber);
            }
        } else {
            ((TextView) bookDriverInfo.findViewById(ViewIds.tvCaseNumber)).setText(b.getCaseNumber());

            android.widget.TextView driverCaseNumber = driverView.findViewById(R.id.tvCaseNumber);
            if (driverCaseNumber != null) {
                driverCaseNumber.setText(b.getCaseNumber());
            }
        }

        // Builds "make and model • plate" and then adds the colour. For example, "Sedan", "ABC123"
        // and "Blue" give "Sedan • ABC123 (Blue)"; with no make and model it is just the plate.
        CharSequence plateOrCarInfo;
        if (TextUtils.isEmpty(b.getVehicleModeAndMake())) {
            plateOrCarInfo = b.getPlateNumber();
        } else {
            plateOrCarInfo = String.format("%s \u2022 %s", b.getVehicleModeAndMake(), b.getPlateNumber());
        }
        if (!TextUtils.isEmpty(b.getVhcColor())) {
            // get color
            plateOrCarInfo = plateOrCarInfo + " (" + b.getVhcColor() + ")";
        }

        // update UI
        ((TextView) bookDriverInfo.findViewById(ViewIds.tvCarType)).setText(plateOrCarInfo);

        // When the text is empty the expanded card's car line is reset rather than hidden or
        // filled.
        if (TextUtils.isEmpty(plateOrCarInfo)) {
            android.widget.TextView driverCarType = driverView.findViewById(R.id.tvCarType);
            if (driverCarType != null) {
                UtilsKt.resetView(driverCarType);
            }
        } else {
            android.widget.TextView driverCarType = driverView.findViewById(R.id.tvCarType);
            if (driverCarType != null) {
                UtilsKt.show(driverCarType);
            }
            android.widget.TextView driverCarTypeText = driverView.findViewById(R.id.tvCarType);
            if (driverCarTypeText != null) {
                driverCarTypeText.setText(plateOrCarInfo);
            }
        }

        // EVP
        if (TextUtils.isEmpty(b.getDriverEvpNumber()) && TextUtils.isEmpty(b.getDriverEvpExpiryDate())) {
            UtilsKt.hide(bookDriverInfo.findViewById(ViewIds.tvEVP));
        } else {
            UtilsKt.show(bookDriverInfo.findViewById(ViewIds.tvEVP));
            String evpNumber = b.getDriverEvpNumber();
            String expiryDate = !TextUtils.isEmpty(b.getDriverEvpExpiryDate()) ? " - " + DateUtils.INSTANCE.formatDate(b.getDriverEvpExpiryDate()) : "";
            ((TextView) bookDriverInfo.findViewById(ViewIds.tvEVP)).setText(HtmlFormatter.fromHtml(getString(R.string.evp, evpNumber, expiryDate), 63));
        }

        // rating for booking, booking id
        ((TextView) bookDriverInfo.findViewById(ViewIds.tvBookID)).setText(String.format("#%s", bookId));
        // rating star
        Book.Rating rating = b.getRating();
        // Without a usable rating both cards show "5.0". This also avoids dividing by a zero
        // count.
        if (rating == null || rating.getStars() == 0 || rating.getTimes() <= 0) {
            ((TextView) bookDriverInfo.findViewById(ViewIds.tvStars)).setText("5.0");
            android.widget.TextView driverStars = driverView.findViewById(R.id.tvStars);
            if (driverStars != null) {
                driverStars.setText("5.0");
            }
        } else {
            // The cast makes the average fractional: 47 stars over 10 ratings gives 4.7 before
            // roundTo with 1; integer division would give 4.
            String ratingStr = String.valueOf(FormatUtils.INSTANCE.roundTo((double) rating.getStars() / rating.getTimes(), 1));
            ((TextView) bookDriverInfo.findViewById(ViewIds.tvStars)).setText(ratingStr);

            android.widget.TextView driverStars = driverView.findViewById(R.id.tvStars);
            if (driverStars != null) {
                driverStars.setText(ratingStr);
            }
        }

        // The company name is shown only for priority bookings and hidden otherwise.
        if (getViewModel().isPriorityBooking()) {
            android.widget.TextView tvCompany = driverView.findViewById(R.id.tvCompany);
            if (tvCompany != null) {
                tvCompany.setText(b.getCompanyName());
                UtilsKt.show(tvCompany);
            }
        } else {
            android.widget.TextView tvCompany = driverView.findViewById(R.id.tvCompany);
            if (tvCompany != null) {
                UtilsKt.hide(tvCompany);
            }
        }
        // set driver name if present
        CharSequence driverName = b.getDriverFirstOrFullName();
        if (!TextUtils.isEmpty(driverName)) {
            android.widget.TextView tvDriverName = driverView.findViewById(R.id.tvDriverName);
            if (tvDriverName != null) {
                tvDriverName.setText(driverName);
            }
        }
        // Third-party dispatch hides call, chat and star rating, overriding the earlier
        // status-based choices for call and chat.
        if (b.getDispatch3rd()) {
            UtilsKt.hide(bookDriverInfo.findViewById(ViewIds.btnCall));
            UtilsKt.hide(bookDriverInfo.findViewById(ViewIds.btnChat));
            UtilsKt.hide(bookDriverInfo.findViewById(ViewIds.tvStars));

            android.widget.TextView driverStars = driverView.findViewById(R.id.tvStars);
            if (driverStars != null) {
                UtilsKt.hide(driverStars);
            }
        }
    }

    /**
     * Without an ETA, the row shows the promo tag with a promo icon, or is hidden when there is no
     * tag. With an ETA, it always shows the fare with an amount icon, 0.0 when the fare is
     * missing, and adds the tag through total_amount_promo when one exists.
     */
    public final void updatePromoSection(Book b) {
        PromoInfo promoInfo = b.getPromoInfo();
        CharSequence tag = promoInfo == null ? null : PromoFormatter.format(promoInfo);

        BookEta ba = b.getBookETA();
        if (ba == null) {
            if (TextUtils.isEmpty(tag)) {
                hidePromo();
            } else {
                showPromoViews();

                ((TextView) findInRoot(ViewIds.tvPromo)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_promo, 0, 0, 0);
                ((TextView) findInRoot(ViewIds.tvPromo)).setText(tag);
            }
        } else {
            showPromoViews();
            ((TextView) findInRoot(ViewIds.tvPromo)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_amount, 0, 0, 0);
            double etaFare = 0.0;
            BookEta bookEta = b.getBookETA();
            if (bookEta != null && bookEta.getEtaFare() != null) {
                etaFare = bookEta.getEtaFare();
            }
            if (TextUtils.isEmpty(tag)) {
                ((TextView) findInRoot(ViewIds.tvPromo)).setText(FormatUtils.INSTANCE.formatCurrency(b.getCurrencyISO(), etaFare));
            } else {
                ((TextView) findInRoot(ViewIds.tvPromo)).setText(getString(R.string.total_amount_promo, FormatUtils.INSTANCE.formatCurrency(b.getCurrencyISO(), etaFare), tag));
            }
        }
    }

    /**
     * Shows the tip label with the value as a percentage: 15 gives "<tip label> (15%)".
     */
    public final void showTipText(int tipValue) {
        ((TextView) findInRoot(ViewIds.tvTip)).setText(getString(R.string.tip) + " (" + tipValue + "%)");
    }

    /**
     * Guarded by isAdded because event-bus callbacks and onResume can reach it when the fragment
     * is not attached. Driver info comes first: with no plate number the driver is fetched, and
     * the card is filled later through updateDriverInfo; otherwise it is bound now. The booking
     * details are always bound afterwards.
     */
    public final void bindStatus(Book b) {
        if (!isAdded()) {
            return;
        }
        // check status and display on UI
        // a status string of 0 (a reservation still waiting) means no label
        ((TextView) bookDriverInfo.findViewById(ViewIds.tvStatus)).setText(b.getStatusString() == 0 ? "" : HtmlFormatter.format(getString(b.getStatusString()), 0));
        if (TextUtils.isEmpty(b.getPlateNumber())) {
            // need to get driver info first
            getViewModel().loadDriverInfo(b.getDriverUserId());
        } else {
            bindDriverInfo(b);
        }
        bindBookDetails(b);
    }

    /**
     * Note edits from the event bus replace the note text directly, without rebinding the whole
     * booking.
     */
    @Subscribe
    public final void onNoteChanged(NoteEvent response) {
        // disable subscribe note change for superhelper
        if (isSuperHelper) return;

        ((TextView) findInRoot(ViewIds.tvNote)).setText(response.getNote());
    }

    /**
     * Events with editDestination set are ignored. Otherwise the destination click listeners are
     * removed, so destinations can't be edited again, and all destination rows are hidden when the
     * booking has no destination.
     */
    @Subscribe
    public final void onDestinationEdited(DestinationEvent response) {
        if (response.getEditDestination()) return;

        Book b = getBook();
        if (b == null) return;

        if (b.getDestination() == null) {
            UtilsKt.hide(findInRoot(ViewIds.tvExtraDestination));
            UtilsKt.hide(findInRoot(ViewIds.vExtra));
            UtilsKt.hide(findInRoot(ViewIds.tvDestination));
        }
        UtilsKt.setClickTrackingListener(findInRoot(ViewIds.tvDestination), null);
        UtilsKt.setClickTrackingListener(findInRoot(ViewIds.tvExtraDestination), null);
    }

    /**
     * Updates are applied only while resumed (state 3). onResume rebinds after a pause, so nothing
     * is lost. Events for other bookings, or with updateStatus -1, are ignored.
     */
    @Subscribe
    public final void onBookUpdated(BookStatusEvent event) {
        if (lifecycleState != 3) {
            return;
        }
        if (Objects.equals(bookId, event.getBook().getBookId()) && event.getBook().getUpdateStatus() != -1) {
            Book b = getBook();
            if (b == null) return;

            bindStatus(b);
        }
    }

    /**
     * Hides the promo row together with the view next to it.
     */
    public final void hidePromo() {
        UtilsKt.hide(findInRoot(ViewIds.tvPromo));
        UtilsKt.hide(findInRoot(ViewIds.v5));
    }

    /**
     * Corporate bookings never get the promo row back, whatever the ETA or promo data.
     */
    public final void showPromoViews() {
        if (!isCorporate) {
            UtilsKt.show(findInRoot(ViewIds.tvPromo));
            UtilsKt.show(findInRoot(ViewIds.v5));
        }
    }

    /**
     * A horizontal bias of 0.5 centers the avatar between its constraints. The params are set
     * again so the view lays out with the new bias, and non-constraint params are left alone.
     */
    public final void centerDriverAvatar() {
        CircleImageView avatar = bookDriverInfo.findViewById(ViewIds.imvDriverAvatar);
        ViewGroup.LayoutParams params = avatar == null ? null : avatar.getLayoutParams();
        if (params instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) params).horizontalBias = 0.5f;
            CircleImageView avatarView = bookDriverInfo.findViewById(ViewIds.imvDriverAvatar);
            if (avatarView != null) {
                avatarView.setLayoutParams(params);
            }
        }
    }

    /**
     * Shows the rate row first, and the default case hides it again. Rate types other than hourly,
     * flat rate or round trip therefore leave the row hidden.
     */
    public final void updateRateType(int rateType) {
        UtilsKt.show(findInRoot(ViewIds.v8));
        UtilsKt.show(findInRoot(ViewIds.tv_type_rate));
        Book.RateType type = Book.RateType.Companion.fromValue(rateType);
        switch (type) {
            case HOURLY: {
                // Duration based
                ((TextView) findInRoot(ViewIds.tv_type_rate)).setText(getText(R.string.duration));
                Context context = getContext();
                ((TextView) findInRoot(ViewIds.tv_type_rate)).setCompoundDrawablesRelativeWithIntrinsicBounds(context == null ? null : UtilsKt.getDrawableRes(context, R.drawable.ic_duration), null, null, null);
                break;
            }
            case FLAT_RATE: {
                // Fixed price
                ((TextView) findInRoot(ViewIds.tv_type_rate)).setText(getText(R.string.flat_rate));
                Context context = getContext();
                ((TextView) findInRoot(ViewIds.tv_type_rate)).setCompoundDrawablesRelativeWithIntrinsicBounds(context == null ? null : UtilsKt.getDrawableRes(context, R.drawable.ic_flat_rate), null, null, null);
                break;
            }
            case ROUND_TRIP: {
                // Round trip
                ((TextView) findInRoot(ViewIds.tv_type_rate)).setText(getText(R.string.round_trip));
                Context context = getContext();
                ((TextView) findInRoot(ViewIds.tv_type_rate)).setCompoundDrawablesRelativeWithIntrinsicBounds(context == null ? null : UtilsKt.getDrawableRes(context, R.drawable.ic_flat_rate), null, null, null);
                break;
            }
            default: {
                // hide
                UtilsKt.hide(findInRoot(ViewIds.tv_type_rate));
                UtilsKt.hide(findInRoot(ViewIds.v8));
                break;
            }
        }
    }

    /**
     * The layout is inflated with a null parent because the dialog owns it.
     */
    @SuppressLint("InflateParams")
    public final void showTipDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        AlertDialog.Builder builder = UtilsKt.createSnackbarBuilder(activity);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.set_tip_dialog, null);
        EditText edtTipAmount = view.findViewById(R.id.edtTipValue);
        Button btnSave = view.findViewById(R.id.btnSave);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        builder.setView(view);
        tipDialog = builder.create();
        // A zero tip starts as an empty field; the cursor is placed at the end of the prefilled
        // text.
        edtTipAmount.setText(tip == 0 ? "" : String.valueOf(tip));
        edtTipAmount.setSelection(edtTipAmount.getText().length());
        UtilsKt.addTextChangedCallback(edtTipAmount, new TipInputWatcher(btnSave, edtTipAmount, this));
        UtilsKt.setClickTrackingListener(btnSave, it -> {
            // call update tip api
            pendingTip = Integer.parseInt(edtTipAmount.getText().toString());
            getViewModel().updateTip(bookId, pendingTip);
            return Unit.INSTANCE;
        });
        UtilsKt.setClickTrackingListener(btnCancel, it -> {
            hideKeyboard();
            if (tipDialog != null) {
                tipDialog.cancel();
            }
            return Unit.INSTANCE;
        });
        showKeyboard(edtTipAmount);
        if (tipDialog != null) {
            tipDialog.show();
        }
    }

    /**
     * A null event skips the copy and save and only rebinds from the stored booking. Otherwise the
     * driver fields are written into the booking and saved before binding, so a later getBook sees
     * them.
     */
    public final void updateDriverInfo(DriverUpdateEvent event) {
        Book book = getBook();
        if (book == null) return;

        if (event != null) {
            book.setPlateNumber(event.getPlateNumber());
            book.setLiked(event.getLiked());
            book.setDriverFirstName(event.getFirstName());
            book.setDriverLastName(event.getLastName());
            book.setDriverAvatar(event.getAvatar());
            book.setDriverPhone(event.getPhone());
            book.setVhcId(event.getVhcId());
            book.setCompanyName(event.getCompanyName());
            book.setDriverEvpNumber(event.getEvpNumber());
            book.setDriverEvpExpiryDate(event.getEvpExpiryDate());
            getViewModel().saveBook(book);
        }
        bindDriverInfo(book);
    }

    @Override
    public int getLayoutId() {
        return R.layout.book_detail_confirm_frag;
    }

    /**
     * Both driver layouts are inflated without attaching, because the Scenes decide which one sits
     * in scene_root. This happens before super, so they exist by onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        driverView = inflater.inflate(R.layout.book_driver_info_, container, false);

        bookDriverInfo = inflater.inflate(R.layout.book_driver_info, container, false);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The peek height is the driver card's height plus view30's height plus the pad_8
        // dimension, so the collapsed sheet shows exactly that card.
        BottomSheetBehavior<?> behavior = bottomSheetBehavior;
        if (behavior != null) {
            View view30 = findInRoot(ViewIds.view30);
            int padding = bookDriverInfo.getHeight() + view30.getHeight() + (int) getResources().getDimension(R.dimen.pad_8);
            behavior.setPeekHeight(padding);
        }
        FrameLayout sceneRoot = findInRoot(ViewIds.scene_root);
        // Removing the listener makes this run once per bindBookDetails call instead of on every
        // layout.
        sceneRoot.removeOnLayoutChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the pause so the next onResume knows to rebind and onBookUpdated ignores events
        // until then.
        lifecycleState = 4;
    }

    @Override
    public void onResume() {
        super.onResume();
        int fromState = lifecycleState;
        lifecycleState = 3;

        // Only a resume after a pause rebinds. The first resume skips it because onViewCreated has
        // already bound the booking.
        if (fromState == 4) {
            Book booking = getBook();
            if (booking == null) return;

            bindStatus(booking);
        }
    }

    /**
     * Every click listener is set before bindStatus runs at the end, because bindBookDetails may
     * clear some of them, such as the note listener for status 2. Running the binding first would
     * let those listeners come back.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Book b = getBook();
        if (b == null) return;

        // update corporate info
        isCorporate = b.getTravelerType() == 1 && getViewModel().isCallCCMobileEnabled();

        isSuperHelper = b.getSuperHelper();

        // Create the Scene.
        mAScene = new Scene(findInRoot(ViewIds.scene_root), bookDriverInfo);
        // Create the scene for second screen
        mAnotherScene = new Scene(findInRoot(ViewIds.scene_root), driverView);

        // load the transition when scene change
        Transition mFadeTransition = new AutoTransition();
        // Starts in the collapsed scene with bookDriverInfo attached.
        androidx.transition.TransitionManager.go(mAScene, mFadeTransition);

        // init tip amount
        if (b.getTip() != null) {
            tip = b.getTip();
        }
        MyBookDetailViewModel viewModel = getViewModel();
        if (viewModel != null) {
            // livedata handle
            viewModel.getDriverInfo().observe(getViewLifecycleOwner(), driverInfo -> updateDriverInfo(driverInfo));
            // A non-null result commits pendingTip to tip and to the booking captured here. When a
            // response is present, its fare replaces the ETA, the booking is saved and the promo
            // row is refreshed.
            viewModel.getTipResult().observe(getViewLifecycleOwner(), result -> {
                if (result != null) {
                    showTipText(pendingTip);
                    tip = pendingTip;
                    b.setTip(pendingTip);
                    if (result.getResponse() != null) {
                        b.setBookETA(result.getResponse().getEta().getFare());
                        getViewModel().saveBook(b);
                        updatePromoSection(b);
                    }
                    if (tipDialog != null) {
                        tipDialog.cancel();
                    }
                } else {
                    // show error message
                    UtilsKt.showSnackbarFromResource(requireActivity(), R.string.error_update_tip, 0, () -> kotlin.Unit.INSTANCE);
                }
            });
        }

        UtilsKt.setClickTrackingListener(findInRoot(ViewIds.btn_cancel), it -> {
            getViewModel().loadCancelAmount(b.getFleetId(), b.getBookId());
            return Unit.INSTANCE;
        });

        UtilsKt.setClickTrackingListener(findInRoot(ViewIds.tvAddServices), it -> {
            getViewModel().setContactName(b.getBookId());
            return Unit.INSTANCE;
        });

        UtilsKt.setClickTrackingListener(findInRoot(ViewIds.tvDestination), it -> {
            getViewModel().setContactPhone(b.getBookId());
            return Unit.INSTANCE;
        });

        UtilsKt.setClickTrackingListener(findInRoot(ViewIds.tvExtraDestination), it -> {
            getViewModel().setContactEmail(b.getBookId());
            return Unit.INSTANCE;
        });

        UtilsKt.setClickTrackingListener(bookDriverInfo.findViewById(ViewIds.btnCall), it -> {
            getViewModel().enablePromptOnUpdate();
            return Unit.INSTANCE;
        });

        UtilsKt.setClickTrackingListener(bookDriverInfo.findViewById(ViewIds.btnChat), it -> {
            getViewModel().enableSecondPrompt();
            return Unit.INSTANCE;
        });

        UtilsKt.setClickTrackingListener(findInRoot(ViewIds.tvNote), it -> {
            getViewModel().setNotice(b.getBookId());
            return Unit.INSTANCE;
        });

        UtilsKt.setClickTrackingListener(findInRoot(ViewIds.tvTip), it -> {
            // Tips pop up
            showTipDialog();
            return Unit.INSTANCE;
        });

        // Intercity bookings never show the tip row; other bookings show it only when the view
        // model allows tips.
        if (b.isIntercity()) {
            UtilsKt.hide(findInRoot(ViewIds.tvTip));
        } else if (getViewModel().isTipAllowed()) {
            UtilsKt.show(findInRoot(ViewIds.tvTip));
        } else {
            UtilsKt.hide(findInRoot(ViewIds.tvTip));
        }

        UtilsKt.setClickTrackingListener(bookDriverInfo.findViewById(ViewIds.btnTrack), it -> {
            getViewModel().loadLinkTrack();
            return Unit.INSTANCE;
        });
        // disable dragging of the bottom sheet
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setDragEnabled(false);
        }
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    if (!isAdded()) {
                        return;
                    }
                    // State 3 is BottomSheetBehavior.STATE_EXPANDED: it switches to the full
                    // driver view over 500 ms and turns location sharing on. State 4
                    // (STATE_COLLAPSED) goes back to the compact card and turns sharing off.
                    if (newState == 3) {
                        Transition mAutoTransitionEx = new AutoTransition();
                        mAutoTransitionEx.setDuration(500L);
                        // update driver view
                        androidx.transition.TransitionManager.go(mAnotherScene, mAutoTransitionEx);
                        MyBookDetailViewModel model = getViewModel();
                        if (model != null) {
                            model.setShareLocationEnabled(true);
                        }
                    } else if (newState == 4) {
                        AutoTransition mAutoTransition = new AutoTransition();
                        // update main scene
                        androidx.transition.TransitionManager.go(mAScene, mAutoTransition);
                        MyBookDetailViewModel model = getViewModel();
                        if (model != null) {
                            model.setShareLocationEnabled(false);
                        }
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                    if (!isAdded()) {
                        return;
                    }
                    // Passing 30% of the slide already shows the expanded scene and turns sharing
                    // on. Only a collapse switches back.
                    if (slideOffset > 0.3) {
                        Transition mAutoTransitionEx = new AutoTransition();
                        mAutoTransitionEx.setDuration(500L);
                        // update driver view
                        androidx.transition.TransitionManager.go(mAnotherScene, mAutoTransitionEx);
                        MyBookDetailViewModel model = getViewModel();
                        if (model != null) {
                            model.setShareLocationEnabled(true);
                        }
                    }
                }
            });
        }
        // load book
        bindStatus(b);
    }

    /**
     * Fragments are recreated through a public no-argument constructor, so this one must stay.
     */
    @Inject
    public BookDetailConfirmFragment() {}
}
