/*
 * Shows one booking's details in a bottom sheet fragment and lets the rider edit the note, pickup
 * and destination, call the driver or cancel. Most methods re-read the booking from the view model
 * by bookId through getBooking, so the id must be set, by injection or from saved state, before
 * the view is created. onViewCreated wires click handlers and LiveData observers.
 * bindBookingDetails draws the whole booking and bindDriverInfo draws the driver card. Event-bus
 * handlers and activity results send changes to the view model, and its results come back through
 * the observers. The fields driverPhone, vhcPhone and timeScale carry state from binding to later
 * actions.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralvalix.pegasus.ui.location.LocationActivity;
import com.mivitra.ashevilletaxi.R;
import com.squareup.otto.Subscribe;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.inject.Inject;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class BookTransportSheet extends BaseFragment<MyBookDetailViewModel> {
    /**
     * Bundle key under which bookId survives recreation; onSaveInstanceState writes it and
     * onViewCreated reads it back.
     */
    private static final String ARG_BOOK_ID = "bookId";
    /**
     * Error code from getBookErrorCode that showError maps to the out-of-zone message; any other
     * code gets the generic server message.
     */
    private static final String ERROR_OUT_ZONE = "OUT_ZONE";
    /**
     * Request code for the location picker started in editLocation; onActivityResult matches it
     * and sends the new pickup and destination to the view model.
     */
    private static final int LOCATION_REQUEST = 1025;
    /**
     * Request code whose result carries an edited list of additional services under the extra key
     * additionalService.
     */
    private static final int ADDITION_SERVICES_REQUEST = 104;

    /**
     * Id passed to the view model by getBooking, the activity-result updates and NoteSaveAction;
     * onViewCreated overwrites it from saved state when the fragment is recreated.
     */
    @Inject
    @NonNull
    public String bookId = "";
    /**
     * String phone of the driver.
     */
    @NonNull
    public String driverPhone = "";
    /**
     * String phone of the vehicle's driver.
     */
    @NonNull
    public String vhcPhone = "";

    /**
     * Multiplier applied to trip durations in updateEta; it stays 1 until onPriceUpdate stores the
     * event's ft value, so ETAs are unscaled before that.
     */
    public float timeScale = 1;
    /**
     * Note dialog built by showNoteDialog, kept in a field so the cancel handler and
     * NoteSaveAction can dismiss it; each showNoteDialog call replaces it with a new dialog.
     */
    public BottomSheetDialog bottomSheetDialog;
    /**
     * Supplied by the host through setBottomSheetBehavior; while it is null, the peek height in
     * onViewCreated and the forced expand in onResume are skipped.
     */
    public BottomSheetBehavior<?> behavior;

    /**
     * Empty constructor for injection; bookId is filled by injection or later from saved state.
     */
    @Inject
    public BookTransportSheet() {
    }

    /**
     * Fetches the booking for bookId from the view model. When none exists the host activity is
     * finished, but null is still returned, so every caller here stops on null.
     */
    @Nullable
    public final Book getBooking() {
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
     * Saves bookId before the super call so a recreated fragment can look up the same booking.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString(ARG_BOOK_ID, bookId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On recreation the saved id replaces the injected one; requireNonNull throws if the
        // bundle lacks the key. This has to run before getBooking below, or the wrong or empty id
        // would be looked up.
        if (savedInstanceState != null) {
            String bookId = Objects.requireNonNull(savedInstanceState.getString(ARG_BOOK_ID));
            this.bookId = bookId;
        }
        //set book data
        final Book book = getBooking();
        // With no booking the activity is already finishing, so no click handlers or observers are
        // attached.
        if (book == null) {
            return;
        }
        //setup behavior
        int screenHeight = UtilsKt.getScreenHeight(requireActivity());
        // Peek height is 40% of the screen height, e.g. a 2000 px screen gives 2000 / 2.5 = 800
        // px.
        if (behavior != null) {
            behavior.setPeekHeight((int) (screenHeight / 2.5));
        }
        // Binds the stored booking at once; the observers below re-bind when the view model
        // reports new data.
        bindBookingDetails(book);
        //set button
        UtilsKt.setOnClickCallback(requireView().findViewById(ViewIds.cardNote), new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                showNoteDialog(((TextView) requireView().findViewById(ViewIds.tvNote)).getText().toString());
                return Unit.INSTANCE;
            }
        });
        // Asks for the cancellation amount using the fleet and booking ids of the booking captured
        // when the view was created, not a fresh getBooking result.
        UtilsKt.setOnClickCallback(requireView().findViewById(ViewIds.btn_cancel_transport), new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                getViewModel().loadCancelAmount(book.getFleetId(), book.getBookId());
                return Unit.INSTANCE;
            }
        });
        ((TextView) requireView().findViewById(ViewIds.tvEditAddServices)).setText(getString(R.string.action_view));
        UtilsKt.setOnClickCallback(requireView().findViewById(ViewIds.tvEditAddServices), new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                getViewModel().setContactName(book.getBookId());
                return Unit.INSTANCE;
            }
        });
        UtilsKt.setOnClickCallback(requireView().findViewById(ViewIds.tvEditDestination), new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                editLocation();
                return Unit.INSTANCE;
            }
        });
        // Calling relies on driverPhone and vhcPhone, which bindBookingDetails fills through
        // updateDriverPhones.
        UtilsKt.setOnClickCallback(requireView().findViewById(ViewIds.imv_call), new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                callDriver();
                return Unit.INSTANCE;
            }
        });
        UtilsKt.setOnClickCallback(requireView().findViewById(ViewIds.tvShare), new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                getViewModel().loadLinkTrack();
                return Unit.INSTANCE;
            }
        });
        UtilsKt.setOnClickCallback(requireView().findViewById(ViewIds.imv_chat), new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                getViewModel().enableSecondPrompt();
                return Unit.INSTANCE;
            }
        });
        //load viewModel
        MyBookDetailViewModel viewModel = getViewModel();
        // Driver updates go to onDriverUpdated, which copies them into the stored booking and
        // redraws the driver card.
        viewModel.getDriverInfo().observe(getViewLifecycleOwner(), new Observer<DriverUpdateEvent>() {

            @Override
            public void onChanged(@Nullable DriverUpdateEvent driverUpdate) {
                onDriverUpdated(driverUpdate);
            }
        });
        // A result counts as success only when code is Boolean TRUE; a null result or a false or
        // null code shows the connection error toast. On success info must be non-null or
        // requireNonNull throws.
        viewModel.getBookResult().observe(getViewLifecycleOwner(), new Observer<PaxEditResponse>() {
            @Override
            public void onChanged(@Nullable PaxEditResponse result) {
                if (result != null && Boolean.TRUE.equals(result.code)) {
                    bindBookingDetails(Objects.requireNonNull(result.info));
                    return;
                }
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    UtilsKt.showLongToastFromResource(activity, R.string.error_can_not_connect, false);
                }
            }
        });
        // Error codes are turned into toasts by showError.
        viewModel.getBookErrorCode().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String code) {
                showError(code);
            }
        });

        // Route results feed the ETA label; updateEta ignores null events.
        viewModel.getRouteResult().observe(getViewLifecycleOwner(), new Observer<TripEtaEvent>() {
            @Override
            public void onChanged(TripEtaEvent trip) {
                updateEta(trip);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces the sheet open when it is in any state other than collapsed or expanded, such as
        // hidden or settling; a collapsed or expanded sheet is left as it is. Nothing happens
        // while behavior is null.
        Integer state = (behavior == null ? null : behavior.getState());
        if ((state == null || state != BottomSheetBehavior.STATE_COLLAPSED) && (state == null || state != BottomSheetBehavior.STATE_EXPANDED)) {
            if (behavior != null) {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    /**
     * Shows the ETA only while the booking status is 1. The duration is multiplied by timeScale
     * and truncated when cast to long, e.g. 600 × 1.5 = 900, and the formatted text is shown bold
     * in tvTime.
     */
    public final void updateEta(TripEtaEvent trip) {
        if (trip == null) {
            return;
        }
        final Book book = getBooking();
        if (book == null) return;
        if (book.getStatus() == 1) {
            float scaleTime = trip.getDuration() * timeScale;
            String timeETA = DateUtils.Instance.formatDuration((long) scaleTime, 60L, requireContext());
            View v = getView();
            UtilsKt.showView(v.findViewById(ViewIds.tvTime));
            v = getView();
            ((TextView) v.findViewById(ViewIds.tvTime)).setTypeface(Typeface.DEFAULT_BOLD);
            v = getView();
            ((TextView) v.findViewById(ViewIds.tvTime)).setText(timeETA);
        }
    }

    /**
     * Opens the location picker in FROM mode, pre-filled with the current pickup and destination;
     * the chosen locations come back in onActivityResult under LOCATION_REQUEST.
     */
    public final void editLocation() {
        final Book book = getBooking();
        if (book == null) return;
        LocationActivity.SearchType inputType = LocationActivity.SearchType.FROM;
        // 3376 is the mask of arguments left to their default values
        Intent i = LocationActivity.Launcher.createIntent(requireActivity(), inputType,
                book.getPickup(), book.getDestination(),
                null, null, true, true,
                false, true, null, false);
        startActivityForResult(i, LOCATION_REQUEST);
    }

    /**
     * Resets a fixed set of optional rows to hidden at the start of each bindBookingDetails; of
     * these, only cardTrack can be shown again there, by the status switch.
     */
    public final void hideTipViews() {
        UtilsKt.hideView(requireView().findViewById(ViewIds.tv_tip_value));
        UtilsKt.hideView(requireView().findViewById(ViewIds.v_tip));
        UtilsKt.hideView(requireView().findViewById(ViewIds.tv_tip));
        UtilsKt.hideView(requireView().findViewById(ViewIds.tv_flight_fee));
        UtilsKt.hideView(requireView().findViewById(ViewIds.tv_flight_info_mode));
        UtilsKt.hideView(requireView().findViewById(ViewIds.cardTrack));
        UtilsKt.hideView(requireView().findViewById(ViewIds.tvExDestination));
        UtilsKt.hideView(requireView().findViewById(ViewIds.tvEditExDestination));
        UtilsKt.hideView(requireView().findViewById(ViewIds.tv_type_rate));
        UtilsKt.hideView(requireView().findViewById(ViewIds.v_type_rate));
    }

    /**
     * A null code also falls to the generic message, since Objects.equals handles null.
     */
    public final void showError(String code) {
        if (Objects.equals(code, ERROR_OUT_ZONE)) {
            UtilsKt.showLongToast(requireActivity(), getString(R.string.out_zone), false);
        } else {
            UtilsKt.showLongToast(requireActivity(), getString(R.string.error_server_unavailable), false);
        }
    }

    /**
     * Counterpart of showPromo; bindPromo picks one of the two depending on whether formatted
     * promo text exists.
     */
    public final void hidePromo() {
        UtilsKt.hideView(requireView().findViewById(ViewIds.tv_promo));
        UtilsKt.hideView(requireView().findViewById(ViewIds.tv_promo_value));
        UtilsKt.hideView(requireView().findViewById(ViewIds.v_promo));
    }


    /**
     * Redraws the full booking: addresses, note, seats, flight, luggage, promo and fare, payment
     * method, action buttons by status, additional services and finally the phone numbers used by
     * callDriver. It runs on view creation, on a successful bookResult and on matching
     * BookStatusEvents, so each section sets its views from the booking passed in.
     */
    public final void bindBookingDetails(@NonNull final Book book) {
        // The view model's address format is passed to shortAddress for both pickup and
        // destination.
        int addressFormat = getViewModel().getAddressFormat();
        hideTipViews();
        IntercityInfo intercityInfo = book.getIntercityInfo();
        Integer status = (intercityInfo == null ? null : intercityInfo.getStatus());
        // For an intercity booking with status 1, driver details are drawn at once when a plate
        // number is known; otherwise they are requested by driver user id instead of drawn now.
        if (status != null && status == 1) {
            boolean isPlateEmpty = book.getPlateNumber() == null || book.getPlateNumber().length() == 0;
            if (isPlateEmpty) {
                getViewModel().loadDriverInfo(book.getDriverUserId());
            } else {
                bindDriverInfo();
            }
        }
        updateStatus(book);
        ((TextView) requireView().findViewById(ViewIds.tvPickUp)).setText(book.getPickup().shortAddress(addressFormat));
        ((TextView) requireView().findViewById(ViewIds.tvDestinationTransport)).setText(book.getDestination().shortAddress(addressFormat));

        // A null or empty note clears the label and shows a hint, with the edit action reading
        // add; a real note makes the note card visible and switches the action to change.
        if (book.getNote() == null || book.getNote().length() == 0) {
            ((TextView) requireView().findViewById(ViewIds.tvNote)).setText("");
            ((TextView) requireView().findViewById(ViewIds.tvNote)).setHint(getString(R.string.notes_to_driver));
            ((TextView) requireView().findViewById(ViewIds.tvEditNote)).setText(getString(R.string.add));
        } else {
            UtilsKt.showView(requireView().findViewById(ViewIds.cardNote));
            ((TextView) requireView().findViewById(ViewIds.tvNote)).setText(book.getNote());
            ((TextView) requireView().findViewById(ViewIds.tvEditNote)).setText(getString(R.string.change));
        }
        // The seat count is shown when known; otherwise its label, value and divider are hidden.
        if (book.getPaxNumber() != null) {
            ((TextView) requireView().findViewById(ViewIds.tv_seat_number)).setText(String.valueOf(book.getPaxNumber()));
        } else {
            UtilsKt.hideView(requireView().findViewById(ViewIds.tv_seat));
            UtilsKt.hideView(requireView().findViewById(ViewIds.tv_seat_number));
            UtilsKt.hideView(requireView().findViewById(ViewIds.v_seat));
        }
        // The flight number must be non-null here; an empty string hides both flight rows.
        if (book.getFlightNumber().length() > 0) {
            UtilsKt.showView(requireView().findViewById(ViewIds.tv_flight_info));
            UtilsKt.showView(requireView().findViewById(ViewIds.tv_flight_number));
            ((TextView) requireView().findViewById(ViewIds.tv_flight_number)).setText(book.getFlightNumber());
        } else {
            UtilsKt.hideView(requireView().findViewById(ViewIds.tv_flight_info));
            UtilsKt.hideView(requireView().findViewById(ViewIds.tv_flight_number));
        }

        if (book.getLuggageNumber() != null) {
            ((TextView) requireView().findViewById(ViewIds.tv_luggage_number)).setText(String.valueOf(book.getLuggageNumber()));
        } else {
            UtilsKt.hideView(requireView().findViewById(ViewIds.tv_luggage));
            UtilsKt.hideView(requireView().findViewById(ViewIds.tv_luggage_number));
            UtilsKt.hideView(requireView().findViewById(ViewIds.v_luggage));
        }

        bindPromo(book);
        // The flag selects the branded wallet icon for type 13 and is passed to
        // getPaymentMethodIcon for card payments.
        boolean isWalletCustomized = getViewModel().isWalletCustomized();
        // Known payment type codes map to a fixed label and icon; any other code is treated as a
        // card and shows the masked card number with an icon picked from the card type.
        switch (book.getPaymentType()) {
            case 1:
                ((TextView) requireView().findViewById(ViewIds.tvMethod)).setText(R.string.cash);
                ((TextView) requireView().findViewById(ViewIds.tvMethod)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_cash, 0, 0, 0);
                break;
            case 20:
                ((TextView) requireView().findViewById(ViewIds.tvMethod)).setText(R.string.vipps);
                ((TextView) requireView().findViewById(ViewIds.tvMethod)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_vipps, 0, 0, 0);
                break;
            case 5:
                ((TextView) requireView().findViewById(ViewIds.tvMethod)).setText(R.string.direct_invoicing);
                ((TextView) requireView().findViewById(ViewIds.tvMethod)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_direct, 0, 0, 0);
                break;
            case 6:
                ((TextView) requireView().findViewById(ViewIds.tvMethod)).setText(R.string.fleet_card);
                ((TextView) requireView().findViewById(ViewIds.tvMethod)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_extenal, 0, 0, 0);
                break;
            case 7:
                ((TextView) requireView().findViewById(ViewIds.tvMethod)).setText(R.string.corp_prepaid);
                ((TextView) requireView().findViewById(ViewIds.tvMethod)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_pre_paid, 0, 0, 0);
                break;
            case 8:
                ((TextView) requireView().findViewById(ViewIds.tvMethod)).setText(R.string.qr_code);
                ((TextView) requireView().findViewById(ViewIds.tvMethod)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_qr_code, 0, 0, 0);
                break;
            case 13:
                ((TextView) requireView().findViewById(ViewIds.tvMethod)).setText(R.string.wallet);
                if (isWalletCustomized) {
                    ((TextView) requireView().findViewById(ViewIds.tvMethod)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_wallet_brand, 0, 0, 0);
                } else {
                    ((TextView) requireView().findViewById(ViewIds.tvMethod)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_wallet, 0, 0, 0);
                }
                break;
            case 14:
                ((TextView) requireView().findViewById(ViewIds.tvMethod)).setText(R.string.tng_ewallet);
                ((TextView) requireView().findViewById(ViewIds.tvMethod)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_tng_wallet, 0, 0, 0);
                break;
            default:
                // Shortens masks longer than four characters to an asterisk plus the last four,
                // e.g. 4111111111111111 becomes *1111; four characters or fewer are shown
                // unchanged, and a null mask is set as it is.
                String cardMask = book.getCardMask();
                if (cardMask != null && cardMask.length() > 4) {
                    cardMask = "*" + StringsKt.takeLast(cardMask, 4);
                }
                ((TextView) requireView().findViewById(ViewIds.tvMethod)).setText(cardMask);
                ((TextView) requireView().findViewById(ViewIds.tvMethod)).setCompoundDrawablesRelativeWithIntrinsicBounds(UtilsKt.getPaymentMethodIcon(book.getCardType(), Boolean.valueOf(isWalletCustomized)), 0, 0, 0);
                break;
        }
        // Action buttons depend on booking status: 0, 4 and 5 show cancel and call but hide chat;
        // 2 hides call, chat and cancel; any other status shows cancel, plus call and chat unless
        // getDispatch3rd is true. The track card is shown for 2 and the default case only when
        // isFavoriteDriver is true.
        switch (book.getStatus()) {
            case 0:
            case 4:
            case 5:
                UtilsKt.showView(requireView().findViewById(ViewIds.btn_cancel_transport));
                UtilsKt.showView(requireView().findViewById(ViewIds.imv_call));
                UtilsKt.hideView(requireView().findViewById(ViewIds.imv_chat));
                UtilsKt.hideView(requireView().findViewById(ViewIds.line2));
                break;
            case 2:
                UtilsKt.hideView(requireView().findViewById(ViewIds.imv_call));
                UtilsKt.hideView(requireView().findViewById(ViewIds.imv_chat));
                UtilsKt.hideView(requireView().findViewById(ViewIds.line));
                UtilsKt.hideView(requireView().findViewById(ViewIds.line2));
                UtilsKt.hideView(requireView().findViewById(ViewIds.btn_cancel_transport));
                if (getViewModel().isFavoriteDriver()) {
                    UtilsKt.showView(requireView().findViewById(ViewIds.cardTrack));
                }
                break;
            default:
                UtilsKt.showView(requireView().findViewById(ViewIds.btn_cancel_transport));
                if (getViewModel().isFavoriteDriver()) {
                    UtilsKt.showView(requireView().findViewById(ViewIds.cardTrack));
                }
                if (!book.getDispatch3rd()) {
                    UtilsKt.showView(requireView().findViewById(ViewIds.imv_call));
                    UtilsKt.showView(requireView().findViewById(ViewIds.line2));
                    UtilsKt.showView(requireView().findViewById(ViewIds.imv_chat));
                } else {
                    UtilsKt.hideView(requireView().findViewById(ViewIds.imv_call));
                    UtilsKt.hideView(requireView().findViewById(ViewIds.imv_chat));
                    UtilsKt.hideView(requireView().findViewById(ViewIds.line2));
                }
                break;
        }
        // The label sums the fees of services that are enabled or active, e.g. fees 2.5 (enabled)
        // and 3.0 (neither) give 2.5, formatted in the booking currency; a null or empty list
        // hides the services row, its edit action and divider.
        List<AddService> services = book.getBookAddServices();
        if (services != null && !services.isEmpty()) {
            double fee = 0;
            for (AddService service : services) {
                if (service.getEnable() || service.getActive()) {
                    fee += service.getFee();
                }
            }
            ((TextView) requireView().findViewById(ViewIds.tvAddServices)).setText(String.format(Locale.US, "%s (%s)", getString(R.string.additional_services), FormatUtils.INSTANCE.formatCurrency(book.getCurrencyISO(), fee)));
        } else {
            UtilsKt.hideView(requireView().findViewById(ViewIds.tvAddServices));
            UtilsKt.hideView(requireView().findViewById(ViewIds.tvEditAddServices));
            UtilsKt.hideView(requireView().findViewById(ViewIds.v_addl_service));
        }
        // Runs last so driverPhone and vhcPhone match this booking before any call is placed.
        updateDriverPhones(book);
    }

    /**
     * Fills the driver card from the stored booking: avatar and vehicle images load
     * asynchronously, while the vehicle line, EVP line, rating, company and driver name are set
     * right away.
     */
    public final void bindDriverInfo() {
        Book book = getBooking();
        if (book == null) return;
        View view = getView();
        UtilsKt.showView(view.findViewById(ViewIds.cardDriverInfo));

        String defaultAvatar = getViewModel().getPaymentMethodName();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The callback may fire after the view is gone, so it looks the view up again and does
            // nothing when it is null; a failed load falls back to a default image.
            UtilsKt.loadImageBitmap(activity, defaultAvatar, book.getDriverAvatar(), new Function1<Bitmap, Unit>() {
                @Override
                public Unit invoke(@Nullable Bitmap bitmap) {
                    View v = getView();
                    CircleImageView avatar = v == null ? null : v.findViewById(ViewIds.imvDriverAvatar);
                    if (bitmap != null) {
                        if (avatar != null) {
                            avatar.setImageBitmap(bitmap);
                        }
                    } else {
                        if (avatar != null) {
                            avatar.setImageResource(R.drawable.driver_avatar_default);
                        }
                    }
                    return Unit.INSTANCE;
                }
            });
        }
        String vehicleAvatar = book.getVehicleAvatar();
        FragmentActivity activity1 = getActivity();
        if (activity1 != null) {
            UtilsKt.loadImageBitmap(activity1, defaultAvatar, vehicleAvatar, new Function1<Bitmap, Unit>() {
                @Override
                public Unit invoke(@Nullable Bitmap bitmap) {
                    View v = getView();
                    CircleImageView vehicle = v == null ? null : v.findViewById(ViewIds.imvVehicle);
                    if (bitmap != null) {
                        if (vehicle != null) {
                            vehicle.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                        }
                    } else {
                        if (vehicle != null) {
                            vehicle.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_intercity_default));
                        }
                    }
                    return Unit.INSTANCE;
                }
            });
        }
        // Missing parts become empty strings so the format never prints null, e.g. model Sedan,
        // color Black and plate AB123 give "Sedan (Black) - AB123"; with only a plate it reads "
        // - AB123".
        String vehicleColor;
        if (book.getVhcColor() == null || book.getVhcColor().length() == 0) {
            vehicleColor = "";
        } else {
            vehicleColor = String.format("(%s)", book.getVhcColor());
        }

        String vehicleModeAndMake;
        if (book.getVehicleModeAndMake() == null || book.getVehicleModeAndMake().length() == 0) {
            vehicleModeAndMake = "";
        } else {
            vehicleModeAndMake = Objects.requireNonNull(book.getVehicleModeAndMake());
        }

        String plateNumber;
        if (book.getPlateNumber() == null || book.getPlateNumber().length() == 0) {
            plateNumber = "";
        } else {
            plateNumber = Objects.requireNonNull(book.getPlateNumber());
        }
        ((TextView) requireView().findViewById(ViewIds.tv_car_make_model_plate)).setText(String.format("%s %s - %s", vehicleModeAndMake, vehicleColor, plateNumber));

        // The EVP line is hidden only when both number and expiry are missing; an existing expiry
        // is formatted and prefixed with " - ", and the resulting string resource is rendered as
        // compact HTML.
        if ((book.getDriverEvpNumber() == null || book.getDriverEvpNumber().length() == 0)
                && (book.getDriverEvpExpiryDate() == null || book.getDriverEvpExpiryDate().length() == 0)) {
            UtilsKt.hideView(requireView().findViewById(ViewIds.tv_evp));
        } else {
            UtilsKt.showView(requireView().findViewById(ViewIds.tv_evp));

            String evpNumber = book.getDriverEvpNumber();

            String evpExpiryDate;
            if (book.getDriverEvpExpiryDate() == null || book.getDriverEvpExpiryDate().length() == 0) {
                evpExpiryDate = "";
            } else {
                evpExpiryDate = " - " + DateUtils.Instance.formatExpiryDate(Objects.requireNonNull(book.getDriverEvpExpiryDate()));
            }
            String evpText = getString(R.string.evp, evpNumber, evpExpiryDate);
            ((TextView) requireView().findViewById(ViewIds.tv_evp)).setText(HtmlCompat.fromHtml(evpText, HtmlCompat.FROM_HTML_MODE_COMPACT));
        }
        Book.Rating bookRating = book.getRating();
        String rating;
        // The rating is total stars over times, rounded to one decimal, e.g. 47 / 10 = 4.7; with
        // no rating, zero stars or no times it shows 5.0, which also avoids dividing by zero.
        if (bookRating != null && bookRating.getStars() != 0 && bookRating.getTimes() > 0) {
            double stars = (double) bookRating.getStars() / (double) bookRating.getTimes();
            rating = String.valueOf(FormatUtils.INSTANCE.roundTo(stars, 1));
        } else {
            rating = "5.0";
        }
        ((TextView) requireView().findViewById(ViewIds.tvStars)).setText(rating);
        // The company name is shown only for priority bookings that have a non-empty name.
        if (getViewModel().isPriorityBooking() && book.getCompanyName() != null && book.getCompanyName().length() != 0) {
            ((TextView) requireView().findViewById(ViewIds.tv_company)).setText(book.getCompanyName());
            UtilsKt.showView(requireView().findViewById(ViewIds.tv_company));
        } else {
            UtilsKt.hideView(requireView().findViewById(ViewIds.tv_company));
        }
        // An empty name leaves the previous text in place rather than clearing it.
        if (book.getDriverFirstOrFullName() != null && book.getDriverFirstOrFullName().length() != 0) {
            ((TextView) requireView().findViewById(ViewIds.tvDriverName)).setText(book.getDriverFirstOrFullName());
        }
        // For getDispatch3rd bookings this hides call, chat and the rating, overriding what
        // bindBookingDetails showed.
        if (book.getDispatch3rd()) {
            UtilsKt.hideView(requireView().findViewById(ViewIds.imv_call));
            UtilsKt.hideView(requireView().findViewById(ViewIds.imv_chat));
            UtilsKt.hideView(requireView().findViewById(ViewIds.line2));
            UtilsKt.hideView(requireView().findViewById(ViewIds.tvStars));
        }
    }

    /**
     * Takes the vehicle and driver phones from the booking. When the view model has fleet phones
     * and the first is non-empty, that number replaces driverPhone, or the support phone does when
     * the status is 5. An empty first fleet phone keeps the booking's driver phone.
     */
    public final void updateDriverPhones(@NonNull final Book book) {
        vhcPhone = book.getVhcPhone();
        driverPhone = book.getDriverPhone();

        ArrayList<String> phone = getViewModel().getFleetPhones();
        if (!phone.isEmpty()) {
            String latestPhone = phone.get(0);
            if (latestPhone.length() > 0) {
                if (book.getStatus() == 5) {
                    latestPhone = getViewModel().getSupportPhone();
                }
                driverPhone = latestPhone;
            }
        }
    }

    /**
     * Shows the promo row only when PromoFormatter yields non-empty text, and shows the fare
     * whenever an ETA exists; a null ETA fare is shown as 0 in the booking currency.
     */
    public final void bindPromo(@NonNull final Book book) {
        CharSequence html = null;
        if (book.getPromoInfo() != null) {
            html = PromoFormatter.format(book.getPromoInfo());
        }
        if (html == null || html.length() == 0) {
            hidePromo();
        } else {
            showPromo();
            ((TextView) requireView().findViewById(ViewIds.tv_promo_value)).setText(html);
        }
        if (book.getBookETA() != null) {
            ((TextView) requireView().findViewById(ViewIds.tv_fare_value)).setText(
                    FormatUtils.INSTANCE.formatCurrency(book.getCurrencyISO(),
                            Objects.requireNonNull(book.getBookETA()).getEtaFare() == null ? 0 : Objects.requireNonNull(book.getBookETA()).getEtaFare()));
        } else {
            UtilsKt.hideView(requireView().findViewById(ViewIds.tv_fare));
            UtilsKt.hideView(requireView().findViewById(ViewIds.tv_fare_value));
        }
    }

    /**
     * Resets status color, gravity and sub-status visibility first, because an earlier status-5
     * binding may have hidden the sub-status. Statuses 0, 4, 2 and any unlisted one hide the
     * pickup time, 5 shows it, and 1 and 6 leave it as it was.
     */
    public final void updateStatus(@NonNull final Book book) {
        ((TextView) requireView().findViewById(ViewIds.tvStatus)).setTextColor(ContextCompat.getColor(requireActivity(), R.color.green_book));
        ((TextView) requireView().findViewById(ViewIds.tvSubStatus)).setGravity(Gravity.START);
        ((TextView) requireView().findViewById(ViewIds.tvStatus)).setGravity(Gravity.START);
        UtilsKt.showView(requireView().findViewById(ViewIds.tvSubStatus));
        switch (book.getStatus()) {
            case 0:
            case 4:
                UtilsKt.hideView(requireView().findViewById(ViewIds.tvPickupTime));
                // A status string id of 0 means the booking supplies no text; the current place
                // name is used instead, or the accepted text when that is empty.
                int statusString = book.getStatusString();
                if (statusString == 0) {
                    CharSequence placeName = getViewModel().getCurrentPlaceName();
                    final CharSequence text = placeName == null ? "" : placeName;
                    if (text.length() > 0) {
                        ((TextView) requireView().findViewById(ViewIds.tvStatus)).setText(text);
                    } else {
                        ((TextView) requireView().findViewById(ViewIds.tvStatus)).setText(getString(R.string.status_order_accepted));
                    }
                } else {
                    ((TextView) requireView().findViewById(ViewIds.tvStatus)).setText(getString(statusString));
                }
                ((TextView) requireView().findViewById(ViewIds.tvSubStatus)).setText(getText(R.string.driver_assigned_soon_2));
                break;
            case 1:
                ((TextView) requireView().findViewById(ViewIds.tvStatus)).setText(getString(R.string.status_confirm));
                ((TextView) requireView().findViewById(ViewIds.tvSubStatus)).setText(getText(R.string.check_correct_license_plate));
                break;
            case 2:
                UtilsKt.hideView(requireView().findViewById(ViewIds.tvPickupTime));
                ((TextView) requireView().findViewById(ViewIds.tvStatus)).setText(getString(R.string.status_pickup));
                ((TextView) requireView().findViewById(ViewIds.tvSubStatus)).setText(getText(R.string.check_belongings_before_leave));
                break;
            case 5:
                // Status 5 shows the pickup time formatted in the pickup's timezone; an intercity
                // status of 0 shows the accepted text, while any other or missing one shows the
                // reservation text and hides the sub-status.
                String pickUpTime = DateUtils.Instance.formatPickupTime(book.getPickUpTime(), book.getPickup().getTimezone(), getViewModel().isDispatchAvailable());
                UtilsKt.showView(requireView().findViewById(ViewIds.tvPickupTime));
                ((TextView) requireView().findViewById(ViewIds.tvPickupTime)).setText(pickUpTime);

                Integer status = (book.getIntercityInfo() == null ? null : book.getIntercityInfo().getStatus());
                if (status != null && status == 0) {
                    ((TextView) requireView().findViewById(ViewIds.tvStatus)).setText(getString(R.string.status_order_accepted));
                    ((TextView) requireView().findViewById(ViewIds.tvSubStatus)).setText(getText(R.string.driver_assigned_soon_2));
                } else {
                    ((TextView) requireView().findViewById(ViewIds.tvStatus)).setText(getString(R.string.status_confirm_reservation));
                    UtilsKt.hideView(requireView().findViewById(ViewIds.tvSubStatus));
                }
                break;
            case 6:
                ((TextView) requireView().findViewById(ViewIds.tvStatus)).setText(getString(R.string.status_arrived_waiting));
                ((TextView) requireView().findViewById(ViewIds.tvSubStatus)).setText(getText(R.string.check_correct_license_plate));
                break;
            default:
                UtilsKt.hideView(requireView().findViewById(ViewIds.tvPickupTime));

                ((TextView) requireView().findViewById(ViewIds.tvStatus)).setText(getString(R.string.searching_for_driver));
                ((TextView) requireView().findViewById(ViewIds.tvSubStatus)).setText(getText(R.string.give_drivers_time_accept));
                break;
        }
    }

    /**
     * Rebinds only for events about this booking whose update status is not -1; the view is
     * redrawn from the view model's copy, not from the event's book.
     */
    @Subscribe
    public final void onBookingUpdated(@NonNull BookStatusEvent event) {
        if (Objects.equals(bookId, event.getBook().getBookId())) {
            if (event.getBook().getUpdateStatus() != -1) {
                Book book = getBooking();
                if (book == null) return;
                bindBookingDetails(book);
            }
        }
    }

    /**
     * Stores the event's ft as timeScale for later ETAs. When the event is not a destination edit,
     * the destination rows are hidden if the booking has no destination, and click tracking on
     * both destination edit actions is cleared.
     */
    @Subscribe
    public final void onPriceUpdate(@NonNull DestinationEvent response) {
        timeScale = response.getFt();
        if (!response.getEditDestination()) {
            final Book book = getBooking();
            if (book == null) return;
            if (book.getDestination() == null) {
                UtilsKt.hideView(requireView().findViewById(ViewIds.tvExDestination));
                UtilsKt.hideView(requireView().findViewById(ViewIds.tvEditExDestination));
                UtilsKt.hideView(requireView().findViewById(ViewIds.tvDestinationTransport));
                UtilsKt.hideView(requireView().findViewById(ViewIds.tvEditDestination));
            }
            UtilsKt.setClickTrackingListener(requireView().findViewById(ViewIds.tvEditDestination), null);
            UtilsKt.setClickTrackingListener(requireView().findViewById(ViewIds.tvEditExDestination), null);
        }
    }

    /**
     * The peek height is applied only if this is set before onViewCreated; onResume reads it again
     * each time.
     */
    public final void setBottomSheetBehavior(BottomSheetBehavior<?> bottomSheetBehavior) {
        behavior = bottomSheetBehavior;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any result other than RESULT_OK is ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == LOCATION_REQUEST) {
            // A missing extra or one of another type is passed as null, alongside a null note and
            // null services.
            Serializable destinationExtra = data == null ? null : data.getSerializableExtra("destination");
            BookingLocation destination = destinationExtra instanceof BookingLocation ? (BookingLocation) destinationExtra : null;
            Serializable pickupExtra = data == null ? null : data.getSerializableExtra("pickup");
            BookingLocation pickup = pickupExtra instanceof BookingLocation ? (BookingLocation) pickupExtra : null;
            getViewModel().updateIntercityBooking(bookId, null, pickup, destination, null);
        }
        // Services are compared pairwise by position, and zip stops at the shorter list. An update
        // is sent only when some pair has the same id and a different active flag, e.g. new [A
        // active, B inactive] against stored [A active, B active] sends the new list; pairs whose
        // ids differ are skipped.
        if (requestCode == ADDITION_SERVICES_REQUEST) {
            Serializable servicesExtra = data == null ? null : data.getSerializableExtra("additionalService");
            @SuppressWarnings("unchecked")
            ArrayList<AddService> additionalService = servicesExtra instanceof ArrayList ? (ArrayList<AddService>) servicesExtra : null;
            Book book = getBooking();
            if (book == null) return;
            List<AddService> services = book.getBookAddServices();
            if (services != null && additionalService != null) {
                List<Pair<AddService, AddService>> zip = CollectionsKt.zip(additionalService, services);
                boolean modified = false;
                for (Pair<AddService, AddService> pair : zip) {
                    AddService updated = pair.component1();
                    AddService current = pair.component2();
                    if (Objects.equals(updated.get_id(), current.get_id())) {
                        if (updated.getActive() != current.getActive()) {
                            modified = true;
                            break;
                        }
                    }
                }
                if (modified) {
                    getViewModel().updateIntercityBooking(bookId, null, null, null, additionalService);
                }
            }
        }
    }

    /**
     * Copies the driver fields into the stored booking and saves it through the view model, then
     * redraws the driver card; a null update just redraws from the stored booking.
     */
    public final void onDriverUpdated(@Nullable DriverUpdateEvent driver) {
        Book book = getBooking();
        if (book == null) return;
        if (driver != null) {
            book.setPlateNumber(driver.getPlateNumber());
            book.setLiked(driver.getLiked());
            book.setDriverFirstName(driver.getFirstName());
            book.setDriverLastName(driver.getLastName());
            book.setDriverAvatar(driver.getAvatar());
            book.setDriverPhone(driver.getPhone());
            book.setVhcId(driver.getVhcId());
            book.setCompanyName(driver.getCompanyName());
            book.setDriverEvpNumber(driver.getEvpNumber());
            book.setDriverEvpExpiryDate(driver.getEvpExpiryDate());
            getViewModel().saveBook(book);
        }
        bindDriverInfo();
    }

    /**
     * A non-empty driverPhone is required first; the vehicle phone is then dialled when non-empty,
     * otherwise driverPhone.
     */
    public final void callDriver() {
        String phone;
        if (driverPhone.length() == 0) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                UtilsKt.showLongToastFromResource(activity, R.string.none_phone, false);
            }
            return;
        }
        phone = (!TextUtils.isEmpty(vhcPhone) ? vhcPhone : driverPhone);
        // With VoIP disabled the number is dialled directly; otherwise the booking's VoIP account,
        // the driver name, the isCallDriverMobileAllowed flag and bookId go to callVoip.
        if (!getViewModel().isCallDriverVoipEnabled()) {
            callPhone(phone);
        } else {
            Book book = getBooking();
            if (book == null) return;
            String voipAccount = book.getVoipAccount();
            String driverName = book.getDriverFirstOrFullName();
            callVoip(voipAccount, phone, driverName, getViewModel().isCallDriverMobileAllowed(), bookId);
        }
    }

    /**
     * Builds a fresh note editor dialog on each call and stores it in bottomSheetDialog. The field
     * is pre-filled with the note, the cursor goes to the end and the counter shows a count such
     * as 12/1000. Done is handled by NoteSaveAction and the counter by NoteLengthWatcher; on show
     * the sheet expands, and the keyboard is requested for the field.
     */
    @SuppressLint("InflateParams")
    public final void showNoteDialog(String noteText) {
        bottomSheetDialog = UtilsKt.createBottomSheetDialog(requireContext());
        // Inflated with a null parent because the dialog, not a layout parent, hosts the view.
        View sheetView = getLayoutInflater().inflate(R.layout.intercity_note_view, null);

        if (bottomSheetDialog != null) {
            bottomSheetDialog.setContentView(sheetView);
        }

        final EditText myText = sheetView.findViewById(R.id.edtNote);
        TextView btnCancel = sheetView.findViewById(R.id.tvCancel);
        TextView btnDone = sheetView.findViewById(R.id.tvDone);
        final TextView tvLength = sheetView.findViewById(R.id.tvLength);
        // With no existing note, the field and the counter keep the layout's own text.
        if (noteText != null && noteText.length() != 0) {
            myText.setText(noteText);
            int length = myText.getText().length();
            myText.setSelection(length);
            tvLength.setText(String.format("%s/1000", length));
        }
        UtilsKt.setOnClickCallback(btnCancel, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                if (bottomSheetDialog != null) {
                    bottomSheetDialog.dismiss();
                }
                return Unit.INSTANCE;
            }
        });
        UtilsKt.setOnClickCallback(btnDone, new NoteSaveAction(myText, this));
        UtilsKt.addTextChangedCallback(myText, new NoteLengthWatcher(tvLength, myText));
        if (bottomSheetDialog != null) {
            bottomSheetDialog.setOnShowListener(new BottomSheetShowListener(sheetView));
        }

        if (bottomSheetDialog != null) {
            bottomSheetDialog.show();
        }
        showKeyboard(myText);
    }

    /**
     * Used by bindPromo when formatted promo text exists; hidePromo reverses it.
     */
    public final void showPromo() {
        UtilsKt.showView(requireView().findViewById(ViewIds.tv_promo));
        UtilsKt.showView(requireView().findViewById(ViewIds.tv_promo_value));
        UtilsKt.showView(requireView().findViewById(ViewIds.v_promo));
    }

    @Override
    public int getLayoutId() {
        return R.layout.book_transport_bottom_frag;
    }
}
