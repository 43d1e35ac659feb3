/*
 * Renders one booking in a bottom-sheet fragment, looked up from the presenter by bookId, and
 * keeps it current. onViewCreated does the setup in order. It restores bookId, reads the book and
 * sets isCorporate and isSuperHelper, which showBook needs. It then calls showBook, wires click
 * listeners to presenter calls and observes LiveData for driver info, tip-update results and route
 * ETA. showBook fills every section through showStatus, bindRateType, showPromo and bindDriver,
 * and it sets hasExtraInfo, which decides whether the trip info card appears. Otto @Subscribe
 * handlers react to note, destination and booking-status events, and the tip fields are shared
 * between openTipDialog and the tip-result observers.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import kotlin.Unit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mivitra.ashevilletaxi.R;
import com.squareup.otto.Subscribe;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.inject.Inject;
import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

public final class BookTransportFragment extends BaseFragment<MyBookDetailViewModel> {
    /**
     * Key for every getBook lookup; injected first, then replaced in onViewCreated by the value
     * saved in onSaveInstanceState.
     */
    @Inject
    public String bookId = "";
    /**
     * Supplied through setBottomSheet and may stay null; onResume and onViewCreated both skip
     * their sheet work when it is null.
     */
    public BottomSheetBehavior<?> bottomSheet;
    // Multiplier applied to the route duration before it is shown
    public float durationScale = 1.0F;
    // Whether the trip info card has anything to show
    public boolean hasExtraInfo;
    /**
     * True only when the traveler type is 1 and the presenter reports split fare; while true,
     * showPromoViews does nothing and showBook hides the promo rows.
     */
    public boolean isCorporate;
    /**
     * Copied from the book in onViewCreated; when false, onNoteEvent updates the note and a
     * status-2 render removes the edit-note link.
     */
    public boolean isSuperHelper;
    /**
     * Last confirmed tip percent, taken from the book or from a successful update; 0 leaves the
     * dialog field empty.
     */
    public int tip;
    /**
     * Value parsed when Save is pressed; it becomes tip only once a tip result arrives.
     */
    public int tipValue;
    /**
     * Replaced on each openTipDialog call and closed by its Cancel button or by a tip result.
     */
    public AlertDialog tipDialog;

    /**
     * Empty constructor so the injector can create the fragment.
     */
    @Inject
    public BookTransportFragment() {
    }

    /**
     * Returns the presenter's book for bookId; when there is none it finishes the host activity
     * and returns null, and each caller in this class returns early on null.
     */
    public final Book getBook() {
        Book book = this.getPresenter().getBook(this.bookId);
        if (book == null) {
            Activity activity = this.getActivity();
            if (activity != null) {
                activity.finish();
            }
            return null;
        }
        return book;
    }

    /**
     * Shows the remaining time only for status 1 and hides tvTime for any other status; a null
     * route or missing book leaves the view unchanged.
     */
    public final void showEtaTime(TripEtaEvent route) {
        if (route == null) {
            return;
        }
        Book book = this.getBook();
        if (book == null) {
            return;
        }
        if (book.getStatus() == 1) {
            // Float product truncated by the long cast, e.g. 101 * 0.5 = 50.5 becomes 50, and 600
            // * 1.5 = 900.
            float duration = route.getDuration() * this.durationScale;
            String timeStr = DateUtils.INSTANCE.formatDuration((long) duration, 60L, this.requireContext());
            UtilsKt.visible(this.getView().findViewById(ViewIds.tvTime));
            ((TextView) this.getView().findViewById(ViewIds.tvTime)).setText(timeStr);
        } else {
            UtilsKt.gone(this.getView().findViewById(ViewIds.tvTime));
        }
    }

    /**
     * Hides the promo label, value and divider together; used when there is no promo text and for
     * corporate bookings.
     */
    public final void hidePromo() {
        UtilsKt.gone(this.getView().findViewById(ViewIds.tv_promo));
        UtilsKt.gone(this.getView().findViewById(ViewIds.tv_promo_value));
        UtilsKt.gone(this.getView().findViewById(ViewIds.v_promo));
    }

    /**
     * Writes every section of the booking into the view and can run again on the same view, as
     * onBookUpdated does. Some rows, such as seat, luggage and flight, are only hidden here and
     * never set visible, so they depend on the layout's initial state. hasExtraInfo is only ever
     * set to true, so once set it stays true for later renders.
     */
    public final void showBook(Book book) {
        // Same limit passed to shortAddress for pickup, destination and the first extra
        // destination.
        int maxStops = this.getPresenter().getMaxStops();
        // Statuses 0 and 4 hide the driver card; every other status shows it and fills it.
        switch (book.getStatus()) {
            case 0:
            case 4:
                UtilsKt.gone(this.getView().findViewById(ViewIds.cardDriverInfo));
                break;
            default:
                UtilsKt.visible(this.getView().findViewById(ViewIds.cardDriverInfo));
                String plateNumber = book.getPlateNumber();
                // Driver details are loaded from the server until the plate number is known
                if (plateNumber == null || plateNumber.length() == 0) {
                    // The fetched driver comes back through getDriverInfo to updateDriver, which
                    // saves it into the book and calls bindDriver.
                    this.getPresenter().loadDriverInfo(book.getDriverUserId());
                } else {
                    // The plate is already known, so the book holds enough driver data to bind
                    // directly.
                    this.bindDriver();
                }
                break;
        }

        // showStatus resets the shared status views before setting per-status text, so it must run
        // before anything that depends on those views.
        this.showStatus(book);
        // A null tip keeps the previously stored value rather than clearing it.
        if (book.getTip() != null) {
            this.tip = book.getTip();
        }

        ((TextView) this.getView().findViewById(ViewIds.tvPickUp)).setText(book.getPickup().shortAddress(maxStops));
        // Without a destination the destination row is hidden and its text is left unset.
        if (book.getDestination() != null) {
            ((TextView) this.getView().findViewById(ViewIds.tvDestinationTransport)).setText(book.getDestination().shortAddress(maxStops));
        } else {
            UtilsKt.gone(this.getView().findViewById(ViewIds.tvDestinationTransport));
        }

        // Only the first extra destination is displayed; when one exists the main destination gets
        // the ic_des_2 icon.
        List<BookingLocation> destinations = book.getExtraDestinations();
        if (destinations != null && !destinations.isEmpty()) {
            UtilsKt.visible(this.getView().findViewById(ViewIds.tvExDestination));
            UtilsKt.visible(this.getView().findViewById(ViewIds.tvEditExDestination));
            ((TextView) this.getView().findViewById(ViewIds.tvExDestination)).setText(destinations.get(0).shortAddress(maxStops));
            UtilsKt.gone(this.getView().findViewById(ViewIds.tv_type_rate));
            ((TextView) this.getView().findViewById(ViewIds.tvDestinationTransport)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_des_2, 0, 0, 0);
        } else {
            UtilsKt.gone(this.getView().findViewById(ViewIds.tvExDestination));
            UtilsKt.gone(this.getView().findViewById(ViewIds.tvEditExDestination));
        }

        // The visibility of tv_type_rate is decided again by bindRateType, which runs after the
        // extra-destination block above.
        this.bindRateType(book.getEtaTypeRate());
        // A null or empty note shows a hint and the add label; only a non-empty note makes
        // cardNote visible.
        CharSequence note = book.getNote();
        if (note != null && note.length() != 0) {
            UtilsKt.visible(this.getView().findViewById(ViewIds.cardNote));
            ((TextView) this.getView().findViewById(ViewIds.tvNote)).setText(book.getNote());
            ((TextView) this.getView().findViewById(ViewIds.tvEditNote)).setText(this.getString(R.string.change));
        } else {
            ((TextView) this.getView().findViewById(ViewIds.tvNote)).setHint(this.getString(R.string.notes_to_driver));
            ((TextView) this.getView().findViewById(ViewIds.tvEditNote)).setText(this.getString(R.string.add));
        }

        // Any passenger count makes the trip info card worth showing.
        if (book.getPaxNumber() != null) {
            this.hasExtraInfo = true;
            ((TextView) this.getView().findViewById(ViewIds.tv_seat_number)).setText(String.valueOf(book.getPaxNumber()));
        } else {
            UtilsKt.gone(this.getView().findViewById(ViewIds.tv_seat));
            UtilsKt.gone(this.getView().findViewById(ViewIds.tv_seat_number));
            UtilsKt.gone(this.getView().findViewById(ViewIds.v_seat));
        }

        // Same rule as seats: a luggage count sets hasExtraInfo, and a null count hides its label,
        // value and divider.
        if (book.getLuggageNumber() != null) {
            this.hasExtraInfo = true;
            ((TextView) this.getView().findViewById(ViewIds.tv_luggage_number)).setText(String.valueOf(book.getLuggageNumber()));
        } else {
            UtilsKt.gone(this.getView().findViewById(ViewIds.tv_luggage));
            UtilsKt.gone(this.getView().findViewById(ViewIds.tv_luggage_number));
            UtilsKt.gone(this.getView().findViewById(ViewIds.v_luggage));
        }

        // Also fills or hides the fare row from the book's ETA.
        this.showPromo(book);
        // Chooses the branded wallet icon for payment type 13 and is passed to
        // getPaymentMethodIcon for card payments.
        boolean isWallet = this.getPresenter().isWalletCustomized();
        // Known payment types get a fixed label and icon; any other value is treated as a card and
        // shows its mask.
        switch (book.getPaymentType()) {
            case 1:
                ((TextView) this.getView().findViewById(ViewIds.tvMethod)).setText(R.string.cash);
                ((TextView) this.getView().findViewById(ViewIds.tvMethod)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_cash, 0, 0, 0);
                break;
            case 5:
                ((TextView) this.getView().findViewById(ViewIds.tvMethod)).setText(R.string.direct_invoicing);
                ((TextView) this.getView().findViewById(ViewIds.tvMethod)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_direct, 0, 0, 0);
                break;
            case 6:
                ((TextView) this.getView().findViewById(ViewIds.tvMethod)).setText(R.string.fleet_card);
                ((TextView) this.getView().findViewById(ViewIds.tvMethod)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_extenal, 0, 0, 0);
                break;
            case 7:
                ((TextView) this.getView().findViewById(ViewIds.tvMethod)).setText(R.string.corp_prepaid);
                ((TextView) this.getView().findViewById(ViewIds.tvMethod)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_pre_paid, 0, 0, 0);
                break;
            case 8:
                ((TextView) this.getView().findViewById(ViewIds.tvMethod)).setText(R.string.qr_code);
                ((TextView) this.getView().findViewById(ViewIds.tvMethod)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_qr_code, 0, 0, 0);
                break;
            case 13:
                ((TextView) this.getView().findViewById(ViewIds.tvMethod)).setText(R.string.wallet);
                if (isWallet) {
                    ((TextView) this.getView().findViewById(ViewIds.tvMethod)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_wallet_brand, 0, 0, 0);
                } else {
                    ((TextView) this.getView().findViewById(ViewIds.tvMethod)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_wallet, 0, 0, 0);
                }
                break;
            case 14:
                ((TextView) this.getView().findViewById(ViewIds.tvMethod)).setText(R.string.tng_ewallet);
                ((TextView) this.getView().findViewById(ViewIds.tvMethod)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_tng_wallet, 0, 0, 0);
                break;
            case 20:
                ((TextView) this.getView().findViewById(ViewIds.tvMethod)).setText(R.string.vipps);
                ((TextView) this.getView().findViewById(ViewIds.tvMethod)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_vipps, 0, 0, 0);
                break;
            default:
                String cardMask = book.getCardMask();
                // Masks longer than four characters become a star plus the last four, e.g.
                // 4111111111111111 shows as *1111; shorter or null masks are shown as they are.
                if (cardMask != null && cardMask.length() > 4) {
                    cardMask = "*" + StringsKt.takeLast(cardMask, 4);
                }
                ((TextView) this.getView().findViewById(ViewIds.tvMethod)).setText(cardMask);
                ((TextView) this.getView().findViewById(ViewIds.tvMethod)).setCompoundDrawablesRelativeWithIntrinsicBounds(UtilsKt.getPaymentMethodIcon(book.getCardType(), Boolean.valueOf(isWallet)), 0, 0, 0);
                break;
        }

        // Second status switch that controls the call, chat, cancel and tracking controls.
        switch (book.getStatus()) {
            // Statuses 0, 4 and 5 allow calling and cancelling but hide chat, its divider and the
            // tracking card.
            case 0:
            case 4:
            case 5:
                UtilsKt.visible(this.getView().findViewById(ViewIds.imv_call));
                UtilsKt.visible(this.getView().findViewById(ViewIds.btn_cancel_transport));
                UtilsKt.gone(this.getView().findViewById(ViewIds.imv_chat));
                UtilsKt.gone(this.getView().findViewById(ViewIds.line2));
                UtilsKt.gone(this.getView().findViewById(ViewIds.cardTrack));
                break;
            // For status 2, cancel is hidden. A super-helper booking keeps call, and chat stays
            // only when StringUtils.contains finds no match for "CC" with bookFrom. Other bookings
            // lose the whole call and chat row.
            case 2:
                if (book.getSuperHelper()) {
                    UtilsKt.visible(this.getView().findViewById(ViewIds.imv_call));
                    if (StringUtils.contains("CC", book.getBookFrom(), false)) {
                        UtilsKt.gone(this.getView().findViewById(ViewIds.imv_chat));
                        UtilsKt.gone(this.getView().findViewById(ViewIds.line2));
                    } else {
                        UtilsKt.visible(this.getView().findViewById(ViewIds.imv_chat));
                    }
                } else {
                    UtilsKt.gone(this.getView().findViewById(ViewIds.viewCallChat));
                    UtilsKt.gone(this.getView().findViewById(ViewIds.line));
                }

                UtilsKt.gone(this.getView().findViewById(ViewIds.btn_cancel_transport));
                if (this.getPresenter().isFavoriteDriver()) {
                    UtilsKt.visible(this.getView().findViewById(ViewIds.cardTrack));
                } else {
                    UtilsKt.gone(this.getView().findViewById(ViewIds.cardTrack));
                }

                // Clears the listener as well as hiding the view, so the note can no longer be
                // edited at status 2.
                if (!this.isSuperHelper) {
                    UtilsKt.setClickTrackingListener(this.getView().findViewById(ViewIds.tvEditNote), null);
                    UtilsKt.gone(this.getView().findViewById(ViewIds.tvEditNote));
                }
                break;
            // Remaining statuses show cancel; third-party dispatched bookings hide call, chat and
            // their divider.
            default:
                if (!book.getDispatch3rd()) {
                    UtilsKt.visible(this.getView().findViewById(ViewIds.imv_call));
                    UtilsKt.visible(this.getView().findViewById(ViewIds.imv_chat));
                } else {
                    UtilsKt.gone(this.getView().findViewById(ViewIds.imv_call));
                    UtilsKt.gone(this.getView().findViewById(ViewIds.imv_chat));
                    UtilsKt.gone(this.getView().findViewById(ViewIds.line2));
                }

                UtilsKt.visible(this.getView().findViewById(ViewIds.btn_cancel_transport));
                if (this.getPresenter().isFavoriteDriver()) {
                    UtilsKt.visible(this.getView().findViewById(ViewIds.cardTrack));
                } else {
                    UtilsKt.gone(this.getView().findViewById(ViewIds.cardTrack));
                }
                break;
        }

        // Sums the fees of services that are enabled or active and skips only those with both
        // flags false. With fees 2.0 enabled, 3.0 neither, and 1.5 active, the total is 3.5.
        List<AddService> addServiceList = book.getBookAddServices();
        if (addServiceList != null && !addServiceList.isEmpty()) {
            this.hasExtraInfo = true;
            double fee = 0.0D;
            for (Iterator<AddService> iterator = addServiceList.iterator(); iterator.hasNext(); ) {
                AddService service = iterator.next();
                if (!service.getEnable() && !service.getActive()) {
                    continue;
                }
                fee += service.getFee();
            }

            // Locale.US fixes only the pattern; the amount text comes from formatCurrency with the
            // book's currency.
            String addServicesText = String.format(Locale.US, "%s (%s)", this.getString(R.string.additional_services), FormatUtils.INSTANCE.formatCurrency(book.getCurrencyISO(), fee));
            ((TextView) this.getView().findViewById(ViewIds.tvAddServices)).setText(addServicesText);
            UtilsKt.visible(this.getView().findViewById(ViewIds.tvEditAddServices));
        } else {
            UtilsKt.gone(this.getView().findViewById(ViewIds.tvAddServices));
            UtilsKt.gone(this.getView().findViewById(ViewIds.v_addl_service));
            UtilsKt.gone(this.getView().findViewById(ViewIds.tvEditAddServices));
        }

        // Shown only when the book has a tip; otherwise tv_tip_value keeps whatever it held.
        if (book.getTip() != null) {
            this.showTipValue(book.getTip());
        }

        // Type -1 shows just the flight number. Other types also show the pickup mode, which is
        // on_curb for type 0 and meet_greet otherwise, together with the meet fee and
        // IATA-prefixed flight number.
        if (book.getType() == -1) {
            // length() is called directly, so a type -1 book must carry a non-null flight number.
            if (book.getFlightNumber().length() > 0) {
                this.hasExtraInfo = true;
                ((TextView) this.getView().findViewById(ViewIds.tv_flight_number)).setText(book.getFlightNumber());
            } else {
                UtilsKt.gone(this.getView().findViewById(ViewIds.tv_flight_info));
                UtilsKt.gone(this.getView().findViewById(ViewIds.tv_flight_number));
                UtilsKt.gone(this.getView().findViewById(ViewIds.tv_flight_info_mode));
                UtilsKt.gone(this.getView().findViewById(ViewIds.tv_flight_fee));
            }
        } else {
            String meetFee;
            // A positive fee is formatted in the book's currency, and requireNonNull throws if the
            // currency is null; a zero or negative fee shows the no-charge text.
            if (book.getMeetDriverFee() > 0.0D) {
                meetFee = FormatUtils.INSTANCE.formatCurrency(Objects.requireNonNull(book.getCurrencyISO()), book.getMeetDriverFee());
            } else {
                meetFee = this.getString(R.string.no_charge);
            }

            UtilsKt.visible(this.getView().findViewById(ViewIds.tv_flight_info_mode));
            ((TextView) this.getView().findViewById(ViewIds.tv_flight_info_mode)).setText(book.getType() == 0 ? this.getString(R.string.on_curb) : this.getString(R.string.meet_greet));
            ((TextView) this.getView().findViewById(ViewIds.tv_flight_fee)).setText(meetFee);
            UtilsKt.visible(this.getView().findViewById(ViewIds.tv_flight_fee));
            this.hasExtraInfo = true;
            ((TextView) this.getView().findViewById(ViewIds.tv_flight_number)).setText(String.format("%s%s", book.getIata(), book.getFlightNumber()));
        }

        // Runs after showPromo, so corporate bookings end with the promo rows hidden whatever
        // showPromo did.
        if (this.isCorporate) {
            this.hidePromo();
        }

        // Traveler type 1 is labelled business and any other value personal; both branches make
        // the row visible.
        if (book.getTravelerType() == 1) {
            UtilsKt.visible(this.getView().findViewById(ViewIds.tvBookType));
            UtilsKt.visible(this.getView().findViewById(ViewIds.v_book_type));
            ((TextView) this.getView().findViewById(ViewIds.tvBookType)).setText(this.getString(R.string.business));
            ((TextView) this.getView().findViewById(ViewIds.tvBookType)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_corporate_info, 0, 0, 0);
        } else {
            UtilsKt.visible(this.getView().findViewById(ViewIds.tvBookType));
            UtilsKt.visible(this.getView().findViewById(ViewIds.v_book_type));
            ((TextView) this.getView().findViewById(ViewIds.tvBookType)).setText(this.getString(R.string.personal));
            ((TextView) this.getView().findViewById(ViewIds.tvBookType)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_name, 0, 0, 0);
        }

        // Reflects every section above that set hasExtraInfo, including bindRateType.
        if (this.hasExtraInfo) {
            UtilsKt.visible(this.getView().findViewById(ViewIds.cardTripInfo));
        } else {
            UtilsKt.gone(this.getView().findViewById(ViewIds.cardTripInfo));
        }

        // Only statuses 1, 6 and 5 set the pickup instruction text. The row becomes visible only
        // when the pickup has a non-empty instruction link, and the click handler receives that
        // link, which may be null.
        if (ArraysKt.contains(new Integer[]{1, 6, 5}, book.getStatus())) {
            ((TextView) this.getView().findViewById(ViewIds.tvPickupInstruction)).setText(this.getString(R.string.meet_at_pickup, LocationFormatter.format(book.getPickup())));
            BookingLocation pickup = book.getPickup();
            String link = pickup == null ? null : pickup.getInstructionLink();
            ((TextView) this.getView().findViewById(ViewIds.tvPickupInstruction)).setVisibility(link != null && link.length() != 0 ? View.VISIBLE : View.GONE);
            UtilsKt.setClickTrackingListener(this.getView().findViewById(ViewIds.tvPickupInstruction), new PickupInstructionClick(link, this));
        } else {
            UtilsKt.gone(this.getView().findViewById(ViewIds.tvPickupInstruction));
        }
    }

    /**
     * Fills the driver card from the current book: avatar, vehicle image, vehicle text, EVP line,
     * rating, company and name. It ends by hiding the contact controls and stars for third-party
     * dispatch.
     */
    public final void bindDriver() {
        Book book = this.getBook();
        if (book == null) {
            return;
        }
        // Used as the prefix for both image loads, concatenated directly with the vehicle avatar
        // path for Glide.
        String paymentDirectory = this.getPresenter().getPaymentMethodName();
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            // The callback can run after the view is gone, so each branch looks the avatar up
            // again and skips when it is missing; a null bitmap shows the default avatar.
            UtilsKt.loadImageBitmap(activity, paymentDirectory, book.getDriverAvatar(), bitmap -> {
                if (bitmap != null) {
                    View root = BookTransportFragment.this.getView();
                    CircleImageView avatar = (CircleImageView) (root != null ? root.findViewById(ViewIds.imvDriverAvatar) : null);
                    if (avatar != null) {
                        avatar.setImageBitmap(bitmap);
                    }
                } else {
                    View root = BookTransportFragment.this.getView();
                    CircleImageView avatar = (CircleImageView) (root != null ? root.findViewById(ViewIds.imvDriverAvatar) : null);
                    if (avatar != null) {
                        avatar.setImageResource(R.drawable.driver_avatar_default);
                    }
                }
                // The callback is a Kotlin function type, so it must return Unit.
                return Unit.INSTANCE;
            });
        }

        Glide.with(this.getActivity()).load(paymentDirectory + book.getVehicleAvatar()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                View root = BookTransportFragment.this.getView();
                CircleImageView vehicle = (CircleImageView) (root == null ? null : root.findViewById(ViewIds.imvVehicle));
                if (vehicle != null) {
                    vehicle.setImageDrawable(ContextCompat.getDrawable(BookTransportFragment.this.requireActivity(), R.drawable.ic_transport_default));
                }
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                // A null bitmap leaves the current vehicle image in place.
                if (resource == null) {
                    return;
                }
                View root = BookTransportFragment.this.getView();
                // The view may already be gone when the image arrives
                if ((root == null ? null : root.findViewById(ViewIds.imvVehicle)) == null) {
                    return;
                }
                View currentRoot = BookTransportFragment.this.getView();
                CircleImageView vehicle = (CircleImageView) (currentRoot != null ? currentRoot.findViewById(ViewIds.imvVehicle) : null);
                if (vehicle != null) {
                    vehicle.setImageBitmap(resource);
                }
            }
        });

        // Builds "make (color) - plate". "Camry", "White" and "ABC123" give "Camry (White) -
        // ABC123", and without a color the result is "Camry ABC123". With all three empty the text
        // is a single space.
        CharSequence vhcColor = book.getVhcColor();
        String extraInfo;
        if (vhcColor != null && vhcColor.length() != 0) {
            extraInfo = String.format("(%s) - ", book.getVhcColor());
        } else {
            extraInfo = "";
        }

        CharSequence vehicleModeAndMake = book.getVehicleModeAndMake();
        String vehicleLicense;
        if (vehicleModeAndMake != null && vehicleModeAndMake.length() != 0) {
            vehicleLicense = book.getVehicleModeAndMake();
        } else {
            vehicleLicense = "";
        }

        CharSequence plateNumber = book.getPlateNumber();
        String licensePlate;
        if (plateNumber != null && plateNumber.length() != 0) {
            licensePlate = book.getPlateNumber();
        } else {
            licensePlate = "";
        }

        ((TextView) this.getView().findViewById(ViewIds.tv_car_make_model_plate)).setText(String.format("%s %s%s", vehicleLicense, extraInfo, licensePlate));

        CharSequence driverEvpNumber = book.getDriverEvpNumber();
        CharSequence driverEvpExpiryDate = book.getDriverEvpExpiryDate();
        // The EVP row is hidden only when both the number and the expiry are empty; the " - date"
        // suffix is added only when the expiry is present.
        if ((driverEvpNumber == null || driverEvpNumber.length() == 0)
                && (driverEvpExpiryDate == null || driverEvpExpiryDate.length() == 0)) {
            UtilsKt.gone(this.getView().findViewById(ViewIds.tv_evp));
        } else {
            UtilsKt.visible(this.getView().findViewById(ViewIds.tv_evp));
            String evpNumber = book.getDriverEvpNumber();
            CharSequence expiry = book.getDriverEvpExpiryDate();
            String expiryDate;
            if (expiry != null && expiry.length() != 0) {
                expiryDate = " - " + DateUtils.INSTANCE.formatDateOnly(book.getDriverEvpExpiryDate());
            } else {
                expiryDate = "";
            }
            ((TextView) this.getView().findViewById(ViewIds.tv_evp)).setText(HtmlFormatter.format(this.getString(R.string.evp, evpNumber, expiryDate), 63));
        }

        Book.Rating rating = book.getRating();
        // The average is divided in double, e.g. 47 stars over 10 ratings is 4.7 before roundTo
        // with 1. Zero stars or no ratings shows 5.0, and the times > 0 check also keeps the
        // division away from zero.
        if (rating != null && rating.getStars() != 0 && rating.getTimes() > 0) {
            String avgRating = String.valueOf(FormatUtils.INSTANCE.roundTo((double) rating.getStars() / rating.getTimes(), 1));
            ((TextView) this.getView().findViewById(ViewIds.tvStars)).setText(avgRating);
        } else {
            ((TextView) this.getView().findViewById(ViewIds.tvStars)).setText("5.0");
        }

        CharSequence companyName = book.getCompanyName();
        // The company name is shown only for priority bookings that actually have a name.
        if (this.getPresenter().isPriorityBooking() && companyName != null && companyName.length() != 0) {
            TextView company = (TextView) this.getView().findViewById(ViewIds.tv_company);
            company.setText(book.getCompanyName());
            UtilsKt.visible(company);
        } else {
            UtilsKt.gone(this.getView().findViewById(ViewIds.tv_company));
        }

        // An empty name leaves the previous driver name text unchanged.
        CharSequence driverName = book.getDriverFirstOrFullName();
        if (driverName != null && driverName.length() != 0) {
            ((TextView) this.getView().findViewById(ViewIds.tvDriverName)).setText(driverName);
        }

        // Applied last, so it overrides the stars set above for third-party dispatch.
        if (book.getDispatch3rd()) {
            UtilsKt.gone(this.getView().findViewById(ViewIds.viewCallChat));
            UtilsKt.gone(this.getView().findViewById(ViewIds.line));
            UtilsKt.gone(this.getView().findViewById(ViewIds.tvStars));
        }
    }

    /**
     * Shows or hides the promo rows from the formatted promo and sets the fare from the book's
     * ETA. A null ETA fare shows as 0.0, and a missing ETA hides the fare rows; the tip observers
     * call this again after a new fare arrives.
     */
    public final void showPromo(Book book) {
        PromoInfo promoInfo = book.getPromoInfo();
        CharSequence formattedPromo = promoInfo == null ? null : PromoFormatter.format(promoInfo);
        if (formattedPromo == null || formattedPromo.length() == 0) {
            this.hidePromo();
        } else {
            // Skipped for corporate bookings inside showPromoViews, while the value text is still
            // set.
            this.showPromoViews();
            ((TextView) this.getView().findViewById(ViewIds.tv_promo_value)).setText(formattedPromo);
        }

        if (book.getBookETA() != null) {
            TextView fareValue = (TextView) this.getView().findViewById(ViewIds.tv_fare_value);
            String currencyISO = book.getCurrencyISO();
            BookEta bookEta = book.getBookETA();
            Double etaFare = bookEta.getEtaFare();
            fareValue.setText(FormatUtils.INSTANCE.formatCurrency(currencyISO, etaFare == null ? 0.0D : etaFare.doubleValue()));
        } else {
            UtilsKt.gone(this.getView().findViewById(ViewIds.tv_fare));
            UtilsKt.gone(this.getView().findViewById(ViewIds.tv_fare_value));
        }
    }

    /**
     * Resets car type, gravity, color, pickup time, ETA time and sub-status visibility first, so
     * each case only sets what differs. tvTime is reshown only by showEtaTime, which therefore has
     * to run after this.
     */
    public final void showStatus(Book book) {
        ImageView carType = (ImageView) this.getView().findViewById(ViewIds.imvCarType);
        if (carType != null) {
            UtilsKt.gone(carType);
        }
        ((TextView) this.getView().findViewById(ViewIds.tvStatus)).setGravity(Gravity.CENTER);
        ((TextView) this.getView().findViewById(ViewIds.tvSubStatus)).setGravity(Gravity.CENTER);
        ((TextView) this.getView().findViewById(ViewIds.tvStatus)).setTextColor(ContextCompat.getColor(this.requireActivity(), R.color.text));
        UtilsKt.gone(this.getView().findViewById(ViewIds.tvPickupTime));
        UtilsKt.gone(this.getView().findViewById(ViewIds.tvTime));
        UtilsKt.visible(this.getView().findViewById(ViewIds.tvSubStatus));

        switch (book.getStatus()) {
            case 1: {
                TextView subStatus = (TextView) this.getView().findViewById(ViewIds.tvSubStatus);
                subStatus.setGravity(Gravity.START);
                subStatus.setText(this.getText(R.string.check_correct_license_plate));
                TextView statusView = (TextView) this.getView().findViewById(ViewIds.tvStatus);
                statusView.setTextColor(ContextCompat.getColor(this.requireActivity(), R.color.green_book));
                statusView.setGravity(Gravity.START);
                statusView.setText(this.getString(R.string.status_confirm));
                break;
            }
            case 2: {
                TextView statusView = (TextView) this.getView().findViewById(ViewIds.tvStatus);
                if (statusView != null) {
                    statusView.setTextColor(ContextCompat.getColor(this.requireActivity(), R.color.green_book));
                    statusView.setGravity(Gravity.START);
                    statusView.setText(this.getString(R.string.status_pickup));
                }
                TextView subStatus = (TextView) this.getView().findViewById(ViewIds.tvSubStatus);
                if (subStatus != null) {
                    subStatus.setGravity(Gravity.START);
                    subStatus.setText(this.getText(R.string.check_belongings_before_leave));
                }
                break;
            }
            case 4: {
                // A non-zero value is used as a string resource id; 0 falls back to the
                // presenter's current place name, then to the order-accepted text when that name
                // is empty.
                int statusString = book.getStatusString();
                CharSequence statusText;
                if (statusString == 0) {
                    statusText = this.getPresenter().getCurrentPlaceName();
                    // getCurrentPlaceName must not return null, since length() is called on its
                    // result.
                    if (statusText.length() <= 0) {
                        statusText = this.getString(R.string.status_order_accepted);
                    }
                } else {
                    statusText = this.getString(statusString);
                }
                TextView statusView = (TextView) this.getView().findViewById(ViewIds.tvStatus);
                if (statusView != null) {
                    statusView.setText(statusText);
                    statusView.setGravity(Gravity.START);
                    statusView.setTextColor(ContextCompat.getColor(this.requireActivity(), R.color.green_book));
                }
                TextView subStatus = (TextView) this.getView().findViewById(ViewIds.tvSubStatus);
                if (subStatus != null) {
                    subStatus.setGravity(Gravity.START);
                    subStatus.setText(this.getText(R.string.driver_assigned_soon_2));
                }
                // requireNonNull throws if the pickup time is missing; the pickup's timezone and
                // the presenter's dispatch flag go to formatWithZone.
                String dateText = DateUtils.INSTANCE.formatWithZone(Objects.requireNonNull(book.getPickUpTime()), book.getPickup().getTimezone(), this.getPresenter().isDispatchAvailable());
                TextView pickupTime = (TextView) this.getView().findViewById(ViewIds.tvPickupTime);
                if (pickupTime != null) {
                    UtilsKt.visible(pickupTime);
                    pickupTime.setText(dateText);
                }
                break;
            }
            case 5: {
                // Same pickup-time formatting as status 4, but tvPickupTime is used without a null
                // check here.
                String dateText = DateUtils.INSTANCE.formatWithZone(Objects.requireNonNull(book.getPickUpTime()), book.getPickup().getTimezone(), this.getPresenter().isDispatchAvailable());
                TextView pickupTime = (TextView) this.getView().findViewById(ViewIds.tvPickupTime);
                UtilsKt.visible(pickupTime);
                pickupTime.setText(dateText);
                TextView statusView = (TextView) this.getView().findViewById(ViewIds.tvStatus);
                if (statusView != null) {
                    statusView.setTextColor(ContextCompat.getColor(this.requireActivity(), R.color.green_book));
                    statusView.setGravity(Gravity.START);
                    statusView.setText(this.getString(R.string.status_confirm_reservation));
                }
                TextView subStatus = (TextView) this.getView().findViewById(ViewIds.tvSubStatus);
                if (subStatus != null) {
                    // Status 5 shows no sub-status line.
                    UtilsKt.gone(subStatus);
                }
                break;
            }
            case 6: {
                TextView statusView = (TextView) this.getView().findViewById(ViewIds.tvStatus);
                statusView.setTextColor(ContextCompat.getColor(this.requireActivity(), R.color.green_book));
                statusView.setGravity(Gravity.START);
                statusView.setText(this.getString(R.string.status_arrived_waiting));
                TextView subStatus = (TextView) this.getView().findViewById(ViewIds.tvSubStatus);
                if (subStatus != null) {
                    subStatus.setGravity(Gravity.START);
                    subStatus.setText(this.getText(R.string.check_correct_license_plate));
                }
                break;
            }
            // && binds before ||, so the time-out text appears when dispatch stopped outside the
            // marketplace or when the timeout flag is set. With stoppedDispatch true, marketplace
            // true and timeout false, the searching text appears; a null stoppedDispatch counts as
            // not stopped.
            default:
                if (Objects.equals(book.getStoppedDispatch(), Boolean.TRUE) && !book.getMarketplace() || book.getTimeout()) {
                    ((TextView) this.getView().findViewById(ViewIds.tvStatus)).setText(this.getString(R.string.status_time_out));
                    ((TextView) this.getView().findViewById(ViewIds.tvSubStatus)).setText(this.getText(R.string.no_drivers));
                } else {
                    ((TextView) this.getView().findViewById(ViewIds.tvStatus)).setGravity(Gravity.START);
                    ((TextView) this.getView().findViewById(ViewIds.tvStatus)).setText(this.getString(R.string.searching_for_driver));
                    ((TextView) this.getView().findViewById(ViewIds.tvSubStatus)).setText(this.getText(R.string.give_drivers_time_accept));
                    ((TextView) this.getView().findViewById(ViewIds.tvSubStatus)).setGravity(Gravity.START);
                }
                break;
        }
    }

    /**
     * Appends a literal percent sign, e.g. 15 shows as 15%.
     */
    public final void showTipValue(int tipVal) {
        ((TextView) this.getView().findViewById(ViewIds.tv_tip_value)).setText(String.format("%s%%", tipVal));
    }

    /**
     * Otto delivers this event; the note card's visibility is not touched, only its text and edit
     * label.
     */
    @Subscribe
    public final void onNoteEvent(NoteEvent response) {
        if (!this.isSuperHelper) {
            ((TextView) this.getView().findViewById(ViewIds.tvNote)).setText(response.getNote());
            ((TextView) this.getView().findViewById(ViewIds.tvEditNote)).setText(this.getString(R.string.change));
        }
    }

    @Subscribe
    public final void onDestinationEvent(DestinationEvent response) {
        // Stored before any early return so the next showEtaTime uses the new factor even when the
        // book is missing.
        this.durationScale = response.getFt();
        // With editing off, both edit links are hidden. With editing on, each link is shown only
        // when its destination exists, and the extra destination must also have a non-null
        // address.
        if (!response.getEditDestination()) {
            UtilsKt.gone(this.getView().findViewById(ViewIds.tvEditExDestination));
            UtilsKt.gone(this.getView().findViewById(ViewIds.tvEditDestination));
        } else {
            Book book = this.getBook();
            if (book == null) {
                return;
            }
            if (book.getDestination() != null) {
                UtilsKt.visible(this.getView().findViewById(ViewIds.tvEditDestination));
            }

            List<BookingLocation> destinations = book.getExtraDestinations();
            if (destinations != null && !destinations.isEmpty() && destinations.get(0).getAddress() != null) {
                UtilsKt.visible(this.getView().findViewById(ViewIds.tvEditExDestination));
            }
        }
    }

    @Subscribe
    public final void onBookUpdated(BookStatusEvent event) {
        // Ignores other bookings and update status -1, and renders the presenter's copy of the
        // book rather than the event's copy.
        if (Objects.equals(this.bookId, event.getBook().getBookId()) && event.getBook().getUpdateStatus() != -1) {
            Book book = this.getBook();
            if (book == null) {
                return;
            }
            this.showBook(book);
        }
    }

    /**
     * Must be set before onViewCreated for the peek height to apply; onResume reads it on every
     * resume.
     */
    public final void setBottomSheet(BottomSheetBehavior<?> bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    /**
     * Makes the rate row visible first. The round-trip, flat-rate and hourly types each set text
     * and an icon and mark hasExtraInfo, and any other type hides the row and its divider again.
     * Round trip reuses the flat-rate icon, and a null context leaves the row without an icon.
     */
    public final void bindRateType(int typeRate) {
        UtilsKt.visible(this.getView().findViewById(ViewIds.v_type_rate));
        UtilsKt.visible(this.getView().findViewById(ViewIds.tv_type_rate));
        Book.RateType rateType = Book.RateType.Companion.fromValue(typeRate);
        switch (rateType) {
            case ROUND_TRIP: {
                this.hasExtraInfo = true;
                ((TextView) this.getView().findViewById(ViewIds.tv_type_rate)).setText(this.getText(R.string.round_trip));
                Context context = this.getContext();
                ((TextView) this.getView().findViewById(ViewIds.tv_type_rate)).setCompoundDrawablesRelativeWithIntrinsicBounds(context == null ? null : UtilsKt.getDrawableRes(context, R.drawable.ic_flat_rate), null, null, null);
                break;
            }
            case FLAT_RATE: {
                this.hasExtraInfo = true;
                ((TextView) this.getView().findViewById(ViewIds.tv_type_rate)).setText(this.getText(R.string.flat_rate));
                Context context = this.getContext();
                ((TextView) this.getView().findViewById(ViewIds.tv_type_rate)).setCompoundDrawablesRelativeWithIntrinsicBounds(context == null ? null : UtilsKt.getDrawableRes(context, R.drawable.ic_flat_rate), null, null, null);
                break;
            }
            case HOURLY: {
                this.hasExtraInfo = true;
                ((TextView) this.getView().findViewById(ViewIds.tv_type_rate)).setText(this.getText(R.string.duration));
                Context context = this.getContext();
                ((TextView) this.getView().findViewById(ViewIds.tv_type_rate)).setCompoundDrawablesRelativeWithIntrinsicBounds(context == null ? null : UtilsKt.getDrawableRes(context, R.drawable.ic_duration), null, null, null);
                break;
            }
            default:
                UtilsKt.gone(this.getView().findViewById(ViewIds.tv_type_rate));
                UtilsKt.gone(this.getView().findViewById(ViewIds.v_type_rate));
                break;
        }
    }

    /**
     * Builds the tip dialog from set_tip_dialog and prefills the current tip. Save sends the
     * parsed value to the presenter and leaves the dialog open; it is closed by a tip result or by
     * Cancel.
     */
    @SuppressLint("InflateParams")
    public final void openTipDialog() {
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = UtilsKt.createSnackbarBuilder(activity);
        View view = this.getLayoutInflater().inflate(R.layout.set_tip_dialog, null);
        final EditText edtTipAmount = (EditText) view.findViewById(R.id.edtTipValue);
        final Button btnSave = (Button) view.findViewById(R.id.btnSave);
        final Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        builder.setView(view);
        this.tipDialog = builder.create();
        int tip = this.tip;
        // A tip of 0 leaves the field empty; the selection puts the cursor after any prefilled
        // digits.
        edtTipAmount.setText(tip == 0 ? "" : String.valueOf(tip));
        edtTipAmount.setSelection(edtTipAmount.getText().length());
        // TipValueTextCallback gets the Save button and the field, so it can react to typing.
        UtilsKt.addTextChangedCallback(edtTipAmount, new TipValueTextCallback(btnSave, edtTipAmount, this));
        UtilsKt.setClickTrackingListener(btnSave, it -> {
            // The text must parse as an int; Integer.parseInt throws NumberFormatException for
            // empty or non-numeric text.
            this.tipValue = Integer.parseInt(edtTipAmount.getText().toString());
            // The outcome arrives through getTipResult, whose observers copy tipValue into tip.
            this.getPresenter().updateTip(this.bookId, this.tipValue);
            return Unit.INSTANCE;
        });
        UtilsKt.setClickTrackingListener(btnCancel, it -> {
            this.hideKeyboard();
            Dialog dialog = this.tipDialog;
            if (dialog != null) {
                dialog.cancel();
            }
            return Unit.INSTANCE;
        });
        // Keyboard is requested for the field before the dialog is shown.
        this.showKeyboardFor(edtTipAmount);
        Dialog currentDialog = this.tipDialog;
        if (currentDialog != null) {
            currentDialog.show();
        }
    }

    /**
     * Copies a non-null event's driver fields into the book and saves it through the presenter; a
     * null event only rebinds. bindDriver reads the book again through getBook, so it shows the
     * presenter's copy.
     */
    public final void updateDriver(DriverUpdateEvent event) {
        Book book = this.getBook();
        if (book == null) {
            return;
        }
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
            this.getPresenter().saveBook(book);
        }
        this.bindDriver();
    }

    /**
     * Does nothing for corporate bookings, so promo rows stay hidden there.
     */
    public final void showPromoViews() {
        if (!this.isCorporate) {
            UtilsKt.visible(this.getView().findViewById(ViewIds.tv_promo));
            UtilsKt.visible(this.getView().findViewById(ViewIds.tv_promo_value));
            UtilsKt.visible(this.getView().findViewById(ViewIds.v_promo));
        }
    }

    /**
     * A hidden (5) or settling (2) sheet is set to 3, which BottomSheetBehavior defines as
     * expanded; a null sheet is left alone.
     */
    @Override
    public void onResume() {
        super.onResume();
        BottomSheetBehavior<?> sheet = this.bottomSheet;
        // Boxed so a missing sheet yields null and skips the state change below.
        Integer finalState = sheet == null ? null : sheet.getState();
        // Expand the sheet unless it is already collapsed or expanded
        if ((finalState == null || finalState != 4) && (finalState == null || finalState != 3)) {
            BottomSheetBehavior<?> currentSheet = this.bottomSheet;
            if (currentSheet != null) {
                currentSheet.setState(3);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same "bookId" key that onViewCreated reads back.
        outState.putString("bookId", this.bookId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // The restored id overrides the injected one; requireNonNull throws if the bundle
            // lacks the key.
            this.bookId = Objects.requireNonNull(savedInstanceState.getString("bookId"));
        }

        final Book book = this.getBook();
        if (book == null) {
            return;
        }
        // Both flags must be set before showBook, which reads them in several sections.
        this.isCorporate = book.getTravelerType() == 1 && this.getPresenter().isSplitFare();
        this.isSuperHelper = book.getSuperHelper();
        this.showBook(book);

        // The listeners below capture the book read at view creation and pass its ids to the
        // presenter, even after later re-renders.
        UtilsKt.setClickTrackingListener(this.getView().findViewById(ViewIds.btn_cancel_transport), it -> {
            this.getPresenter().loadCancelAmount(book.getFleetId(), book.getBookId());
            return Unit.INSTANCE;
        });
        ((TextView) this.getView().findViewById(ViewIds.tvEditAddServices)).setText(this.getString(R.string.action_view));
        UtilsKt.setClickTrackingListener(this.getView().findViewById(ViewIds.tvEditAddServices), it -> {
            this.getPresenter().setContactName(book.getBookId());
            return Unit.INSTANCE;
        });
        UtilsKt.setClickTrackingListener(this.getView().findViewById(ViewIds.tvEditDestination), it -> {
            this.getPresenter().setContactPhone(book.getBookId());
            return Unit.INSTANCE;
        });
        UtilsKt.setClickTrackingListener(this.getView().findViewById(ViewIds.tvEditExDestination), it -> {
            this.getPresenter().setContactEmail(book.getBookId());
            return Unit.INSTANCE;
        });
        UtilsKt.setClickTrackingListener(this.getView().findViewById(ViewIds.tvEditNote), it -> {
            this.getPresenter().setNotice(book.getBookId());
            return Unit.INSTANCE;
        });
        UtilsKt.setClickTrackingListener(this.getView().findViewById(ViewIds.imv_call), it -> {
            this.getPresenter().enablePromptOnUpdate();
            return Unit.INSTANCE;
        });
        UtilsKt.setClickTrackingListener(this.getView().findViewById(ViewIds.imv_chat), it -> {
            this.getPresenter().enableSecondPrompt();
            return Unit.INSTANCE;
        });
        // Tapping the tip value is the only entry point to the tip dialog.
        UtilsKt.setClickTrackingListener(this.getView().findViewById(ViewIds.tv_tip_value), it -> {
            this.openTipDialog();
            return Unit.INSTANCE;
        });
        UtilsKt.setClickTrackingListener(this.getView().findViewById(ViewIds.tvShare), it -> {
            this.getPresenter().loadLinkTrack();
            return Unit.INSTANCE;
        });

        // The tip row, its label and its divider appear only when the presenter reports split
        // fare.
        if (this.getPresenter().isSplitFare()) {
            UtilsKt.visible(this.getView().findViewById(ViewIds.tv_tip_value));
            UtilsKt.visible(this.getView().findViewById(ViewIds.tv_tip));
            UtilsKt.visible(this.getView().findViewById(ViewIds.v_tip));
        } else {
            UtilsKt.gone(this.getView().findViewById(ViewIds.tv_tip_value));
            UtilsKt.gone(this.getView().findViewById(ViewIds.tv_tip));
            UtilsKt.gone(this.getView().findViewById(ViewIds.v_tip));
        }

        MyBookDetailViewModel presenter = this.getPresenter();
        // Observed with the view lifecycle owner, so callbacks stop once the view is destroyed and
        // do not run against a null view.
        LiveData2<DriverUpdateEvent> driverInfo = presenter.getDriverInfo();
        LifecycleOwner owner = this.getViewLifecycleOwner();
        driverInfo.observe(owner, new Observer<DriverUpdateEvent>() {
            @Override
            public final void onChanged(DriverUpdateEvent event) {
                BookTransportFragment.this.updateDriver(event);
            }
        });

        // On a non-null result, tipValue becomes tip and the book's tip. When the response is
        // present, the ETA fare is replaced, the book saved and the fare redrawn, and the dialog
        // is then closed.
        LiveData2<FareResponse> tipResult = presenter.getTipResult();
        owner = this.getViewLifecycleOwner();
        tipResult.observe(owner, new Observer<FareResponse>() {
            @Override
            public final void onChanged(FareResponse fareResponse) {
                BookTransportFragment fragment = BookTransportFragment.this;
                if (fareResponse == null) {
                    return;
                }
                fragment.showTipValue(fragment.tipValue);
                fragment.tip = fragment.tipValue;
                book.setTip(fragment.tipValue);
                if ((fareResponse == null ? null : fareResponse.getResponse()) != null) {
                    EtaResponse response = fareResponse.getResponse();
                    EtaResponse.Eta eta = response.getEta();
                    book.setBookETA(eta.getFare());
                    fragment.getPresenter().saveBook(book);
                    fragment.showPromo(book);
                }

                Dialog dialog = fragment.tipDialog;
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });

        // A second observer on the same LiveData; both receive each value, so a non-null result
        // runs these steps in each of them.
        tipResult = presenter.getTipResult();
        owner = this.getViewLifecycleOwner();
        tipResult.observe(owner, new Observer<FareResponse>() {
            @Override
            public final void onChanged(FareResponse fareResponse) {
                BookTransportFragment fragment = BookTransportFragment.this;
                if (fareResponse == null) {
                    FragmentActivity hostActivity = fragment.requireActivity();
                    // On a null result the error snackbar is shown and the early return leaves the
                    // dialog open for another try.
                    UtilsKt.showSnackbarFromResource(hostActivity, R.string.error_update_tip, 0, () -> Unit.INSTANCE);
                    return;
                }
                fragment.showTipValue(fragment.tipValue);
                fragment.tip = fragment.tipValue;
                book.setTip(fragment.tipValue);
                if (fareResponse.getResponse() != null) {
                    EtaResponse response = fareResponse.getResponse();
                    EtaResponse.Eta eta = response.getEta();
                    book.setBookETA(eta.getFare());
                    fragment.getPresenter().saveBook(book);
                    fragment.showPromo(book);
                }

                Dialog dialog = fragment.tipDialog;
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });

        // Route results feed showEtaTime, which uses the durationScale last set by
        // onDestinationEvent.
        LiveData2<TripEtaEvent> routeResult = presenter.getRouteResult();
        owner = this.getViewLifecycleOwner();
        routeResult.observe(owner, new Observer<TripEtaEvent>() {
            @Override
            public final void onChanged(TripEtaEvent event) {
                BookTransportFragment.this.showEtaTime(event);
            }
        });

        FragmentActivity hostActivity = this.requireActivity();
        int screenHeight = UtilsKt.getScreenHeight(hostActivity);
        BottomSheetBehavior<?> sheet = this.bottomSheet;
        if (sheet != null) {
            // The peek height is the screen height divided by 2.5 and truncated, e.g. 1920 px
            // gives 768 and 2000 px gives 800.
            sheet.setPeekHeight((int) (screenHeight / 2.5));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.book_transport_bottom_frag;
    }
}
