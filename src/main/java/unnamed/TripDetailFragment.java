/*
 * Fragment that shows a trip's booking options: rate type, flight info, additional services, ride
 * sharing, tip and notes. When the view is created, it copies the booking state from the
 * HomeViewModel into the preferences object, wires the click handlers and observes the search
 * details, so that updateRateInfo redraws the rows on every change. Option rows open
 * OptionActivity for a result, and every OK result posts a tip request and redraws the rows. The
 * tip and notes dialogs write their values back to the booking state. Confirm and cancel both fire
 * the close-options event.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralvalix.pegasus.ui.trip.option.act.OptionActivity;
import com.mivitra.ashevilletaxi.R;
import com.mivitra.lib.ui.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Most view lookups call getView() each time they run, so methods that touch views expect the
 * fragment's view to exist when they are called.
 */
public final class TripDetailFragment extends BaseFragment<HomeViewModel> {
    /**
     * Read only in onViewCreated, where true opens the flight-info option screen right after
     * setup. It must be set before the view is created to take effect.
     */
    public boolean shouldOpenOptions;

    static {
        new Companion(null);
    }

    /**
     * A public no-argument constructor lets the fragment be injected and re-created by the
     * framework.
     */
    @Inject
    public TripDetailFragment() {
    }

    /**
     * Example: tip 15 shows the tip string followed by " (15%)".
     */
    public final void showTipText(int tip) {
        ((TextView) (getView() == null ? null : getView().findViewById(ViewIds.tv_set_tip)))
                .setText(getString(R.string.tip) + " (" + tip + "%)");
    }

    public final void refreshTipState() {
        // Refreshing only posts a TipRequest through sendTipRequest. Nothing on screen changes
        // here.
        sendTipRequest();
    }

    public final void setShouldOpenOptions(boolean open) {
        this.shouldOpenOptions = open;
    }

    @Override
    public int getLayoutId() {
        return R.layout.option_frag;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        HomeViewModel homeViewModel;
        androidx.lifecycle.LifecycleOwner viewLifecycleOwner;
        super.onViewCreated(view, bundle);
        // Each trip choice is copied into the preferences object, so later reads from it, such as
        // those in updateRateInfo, see the current booking.
        final TripViewModel tripViewModel = getViewModel().getBookingState();
        final FlightSelectionState flightSelectionState = getViewModel().getPreferences();
        flightSelectionState.setAdditionalServices(tripViewModel.getAdditionalServices());
        Boolean rideSharing = tripViewModel.getRideSharing();
        // A null ride-sharing flag counts as off.
        flightSelectionState.setRideSharing(rideSharing == null ? false : rideSharing.booleanValue());
        flightSelectionState.setFlightInfo(tripViewModel.getInfoAir());
        flightSelectionState.setRideMode(tripViewModel.getRideMode());
        flightSelectionState.setMeetDriver(tripViewModel.getMeetDriverType());
        flightSelectionState.setRateType(tripViewModel.getRateType());
        flightSelectionState.setPickupTime(tripViewModel.getPickupTime());
        flightSelectionState.setPickup(tripViewModel.getPickup());
        flightSelectionState.setDestination(tripViewModel.getDestination());
        flightSelectionState.setNotes(tripViewModel.getNotes());
        LiveData2<ServiceResponse.SearchDetails> searchDetailsData = tripViewModel.getSearchDetails();
        viewLifecycleOwner = getViewLifecycleOwner();
        // The observer is tied to the view's lifecycle owner, so it stops when the view is
        // destroyed. Unlike the direct call further down, it passes the ride mode and rate type
        // from the booking state, not from the preferences copy.
        searchDetailsData.observe(viewLifecycleOwner,
                new androidx.lifecycle.Observer<ServiceResponse.SearchDetails>() {
                    @Override
                    public final void onChanged(ServiceResponse.SearchDetails searchDetails) {
                        TripDetailFragment fragment = TripDetailFragment.this;
                        HomeViewModel homeViewModel2 = fragment.getViewModel();
                        fragment.updateRateInfo(searchDetails, tripViewModel.getAirportSettings(), tripViewModel.getRideMode(), tripViewModel.getRateType());
                    }
                });
        // Confirm and cancel behave the same way: both hide the keyboard and fire the
        // close-options event.
        UtilsKt.setClickTrackingListener(
                getView() == null ? null : getView().findViewById(ViewIds.btn_confirm),
                it -> {
                    hideKeyboard();
                    tripViewModel.getCloseOptionsEvent().call();
                    return kotlin.Unit.INSTANCE;
                });
        UtilsKt.setClickTrackingListener(
                getView() == null ? null : getView().findViewById(ViewIds.btn_cancel),
                it -> {
                    hideKeyboard();
                    tripViewModel.getCloseOptionsEvent().call();
                    return kotlin.Unit.INSTANCE;
                });
        // OptionActivity "type" extras: 1 flight info, 3 additional services, 4 rate type, 5 ride sharing
        UtilsKt.setClickTrackingListener(
                getView() == null ? null : getView().findViewById(ViewIds.rate_type),
                it -> {
                    // The request code, here 102, is not checked in onActivityResult. Any OK
                    // result is handled the same way.
                    openOptionForResult(4, 102);
                    return kotlin.Unit.INSTANCE;
                });
        UtilsKt.setClickTrackingListener(
                getView() == null ? null : getView().findViewById(ViewIds.flight_info),
                it -> {
                    openOptionForResult(1, 103);
                    return kotlin.Unit.INSTANCE;
                });
        UtilsKt.setClickTrackingListener(
                getView() == null ? null : getView().findViewById(ViewIds.tv_add_service),
                it -> {
                    openOptionForResult(3, 104);
                    return kotlin.Unit.INSTANCE;
                });
        UtilsKt.setClickTrackingListener(
                getView() == null ? null : getView().findViewById(ViewIds.tv_set_tip),
                it -> {
                    // The tip row opens a local dialog instead of the option screen.
                    showTipDialog();
                    return kotlin.Unit.INSTANCE;
                });
        UtilsKt.setClickTrackingListener(
                getView() == null ? null : getView().findViewById(ViewIds.cb_ride_sharing),
                it -> {
                    openOptionForResult(5, 105);
                    return kotlin.Unit.INSTANCE;
                });
        // The first draw uses the current search details, which may be null. In that case only the
        // ride-sharing label and visibility are set, and the other option rows stay hidden.
        updateRateInfo((ServiceResponse.SearchDetails) tripViewModel.getSearchDetails().getValue(), tripViewModel.getAirportSettings(), flightSelectionState.getRideMode(), flightSelectionState.getRateType());
        // Passing true hides the notes row, so notes are hidden for the SUPER_HELP service type
        // and shown for every other type.
        showNotes(tripViewModel.getNotes(),
                tripViewModel.getServiceType() == FleetConfig.ServiceType.SUPER_HELP);
        homeViewModel = getViewModel();
        // The tip row is shown only when auto-assign is enabled, and it then displays the stored
        // tip.
        if (homeViewModel.isAutoAssignEnabled()) {
            UtilsKt.showView(getView() == null ? null
                    : getView().findViewById(ViewIds.tv_set_tip));
            showTipText(tripViewModel.getTip());
        } else {
            UtilsKt.hideView(getView() == null ? null
                    : getView().findViewById(ViewIds.tv_set_tip));
        }
        // This uses the same type and request code as a tap on the flight-info row.
        if (shouldOpenOptions) {
            openOptionForResult(1, 103);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TripViewModel tripViewModel;
        FlightSelectionState flightSelectionState;
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Canceled results leave the screen as it is.
        if (resultCode == -1) {
            refreshTipState();
            tripViewModel = getViewModel().getBookingState();
            flightSelectionState = getViewModel().getPreferences();
            // Like the first draw, this takes ride mode and rate type from the preferences object.
            updateRateInfo((ServiceResponse.SearchDetails) tripViewModel.getSearchDetails().getValue(), tripViewModel.getAirportSettings(), flightSelectionState.getRideMode(), flightSelectionState.getRateType());
        }
    }

    /**
     * The option kind goes in the "type" extra, and the request code comes back in
     * onActivityResult.
     */
    public final void openOptionForResult(int serviceType, int requestCode) {
        Intent intent;
        intent = new Intent(requireActivity(), OptionActivity.class)
                .putExtra("type", serviceType);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Called after a tip is saved and after each OK result from the option screen.
     */
    public final void sendTipRequest() {
        // Kotlin default-arguments constructor: mask 6 leaves the second and third values at their defaults
        getEventBus().post(new TipRequest(-1));
    }

    /**
     * The services row and a second view are shown or hidden together. The next three methods
     * follow the same pattern for their rows.
     */
    public final void setServiceVisible(boolean visible) {
        if (visible) {
            UtilsKt.showView(getView() == null ? null
                    : getView().findViewById(ViewIds.tv_add_service));
            UtilsKt.showView(getView() == null ? null
                    : getView().findViewById(ViewIds.v4));
        } else {
            UtilsKt.hideView(getView() == null ? null
                    : getView().findViewById(ViewIds.v4));
            UtilsKt.hideView(getView() == null ? null
                    : getView().findViewById(ViewIds.tv_add_service));
        }
    }

    /**
     * Flight-info row and its paired view change together.
     */
    public final void setFlightInfoVisible(boolean visible) {
        if (visible) {
            UtilsKt.showView(getView() == null ? null
                    : getView().findViewById(ViewIds.flight_info));
            UtilsKt.showView(getView() == null ? null
                    : getView().findViewById(ViewIds.v2));
        } else {
            UtilsKt.hideView(getView() == null ? null
                    : getView().findViewById(ViewIds.flight_info));
            UtilsKt.hideView(getView() == null ? null
                    : getView().findViewById(ViewIds.v2));
        }
    }

    /**
     * Rate-type row and its paired view change together.
     */
    public final void setRateTypeVisible(boolean visible) {
        if (visible) {
            UtilsKt.showView(getView() == null ? null
                    : getView().findViewById(ViewIds.rate_type));
            UtilsKt.showView(getView() == null ? null
                    : getView().findViewById(ViewIds.v1));
        } else {
            UtilsKt.hideView(getView() == null ? null
                    : getView().findViewById(ViewIds.rate_type));
            UtilsKt.hideView(getView() == null ? null
                    : getView().findViewById(ViewIds.v1));
        }
    }

    /**
     * Ride-sharing row and its paired view change together.
     */
    public final void setRideSharingVisible(boolean visible) {
        if (visible) {
            UtilsKt.showView(getView() == null ? null
                    : getView().findViewById(ViewIds.cb_ride_sharing));
            UtilsKt.showView(getView() == null ? null
                    : getView().findViewById(ViewIds.v3));
        } else {
            UtilsKt.hideView(getView() == null ? null
                    : getView().findViewById(ViewIds.cb_ride_sharing));
            UtilsKt.hideView(getView() == null ? null
                    : getView().findViewById(ViewIds.v3));
        }
    }

    @SuppressLint("InflateParams")
    public final void showTipDialog() {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        // Without an attached activity there is nothing to build the dialog on, so the tap does
        // nothing.
        if (activity == null)
            return;
        androidx.appcompat.app.AlertDialog.Builder builder = UtilsKt.createSnackbarBuilder(activity);
        // The layout is inflated with no parent; setView on the builder gives it its container.
        View dialogView = getLayoutInflater().inflate(R.layout.set_tip_dialog, null);
        EditText edtTipAmount = (EditText) dialogView.findViewById(R.id.edtTipValue);
        Button btnSave = (Button) dialogView.findViewById(R.id.btnSave);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
        builder.setView(dialogView);
        androidx.appcompat.app.AlertDialog tipDialog = builder.create();
        // The field is prefilled with the current tip, and the cursor is placed at the end so
        // typing appends.
        int currentTip = getViewModel().getBookingState().getTip();
        edtTipAmount.setText(String.valueOf(currentTip));
        edtTipAmount.setSelection(edtTipAmount.getText().length());
        // The validator is added after the prefill, so it first runs on the next edit, and until
        // then save keeps its state from the layout. It compares against the tip at the time of
        // opening, so re-entering that same value disables save.
        UtilsKt.addTextChangedCallback(edtTipAmount,
                new TipInputValidator(btnSave, currentTip));
        // The handler receives this fragment so it can update the tip row and post the refresh
        // after saving.
        UtilsKt.setClickTrackingListener(btnSave,
                new TipSaveHandler(edtTipAmount, this, tipDialog));
        UtilsKt.setClickTrackingListener(btnCancel,
                it -> {
                    hideKeyboard();
                    // Cancelling leaves the stored tip and the tip row unchanged.
                    tipDialog.cancel();
                    return kotlin.Unit.INSTANCE;
                });
        showKeyboard(edtTipAmount);
        tipDialog.show();
    }

    @SuppressLint("InflateParams")
    public final void showNotesDialog() {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        androidx.appcompat.app.AlertDialog.Builder builder = UtilsKt.createSnackbarBuilder(activity);
        View dialogView = getLayoutInflater().inflate(R.layout.set_notes_dialog, null);
        // The notes text is edited in the field with id edtTipValue of set_notes_dialog.
        EditText edtTipAmount = (EditText) dialogView.findViewById(R.id.edtTipValue);
        Button btnSave = (Button) dialogView.findViewById(R.id.btnSave);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
        builder.setView(dialogView);
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        // The field is prefilled from the notes view on screen rather than from the booking state,
        // and the cursor goes to the end.
        edtTipAmount.setText(((TextView) (getView() == null ? null
                : getView().findViewById(ViewIds.edt_notes))).getText());
        edtTipAmount.setSelection(((TextView) (getView() == null ? null
                : getView().findViewById(ViewIds.edt_notes))).getText().length());
        // Once the text is edited, save stays enabled only while the text is non-empty.
        UtilsKt.addTextChangedCallback(edtTipAmount,
                new TextNonEmptyListener(btnSave));
        // Save writes the text both to the on-screen notes view and to the booking state. Later
        // dialogs read the view, and the booking state holds the value used elsewhere.
        UtilsKt.setClickTrackingListener(btnSave,
                it -> {
                    ((TextView) (getView() == null ? null
                            : getView().findViewById(ViewIds.edt_notes))).setText(edtTipAmount.getText());
                    getViewModel().getBookingState().setNotes(edtTipAmount.getText().toString());
                    hideKeyboard();
                    dialog.cancel();
                    return kotlin.Unit.INSTANCE;
                });
        UtilsKt.setClickTrackingListener(btnCancel,
                it -> {
                    hideKeyboard();
                    dialog.cancel();
                    return kotlin.Unit.INSTANCE;
                });
        showKeyboard(edtTipAmount);
        dialog.show();
    }

    /**
     * Sets the notes text and the visibility of the notes row, and makes a tap on the notes view
     * open the notes dialog.
     */
    public final void showNotes(final String notes, boolean readable) {
        ((TextView) (getView() == null ? null : getView().findViewById(ViewIds.edt_notes))).setText(notes);
        // True hides the notes row and view; false shows them.
        if (readable) {
            UtilsKt.hideView(getView() == null ? null : getView().findViewById(ViewIds.vNotes));
            UtilsKt.hideView(getView() == null ? null : getView().findViewById(ViewIds.edt_notes));
        } else {
            UtilsKt.showView(getView() == null ? null : getView().findViewById(ViewIds.vNotes));
            UtilsKt.showView(getView() == null ? null : getView().findViewById(ViewIds.edt_notes));
        }
        UtilsKt.setClickTrackingListener(getView() == null ? null
                : getView().findViewById(ViewIds.edt_notes),
                it -> {
                    showNotesDialog();
                    return kotlin.Unit.INSTANCE;
                });
    }

    /**
     * Redraws the option rows from the search details. Ride-sharing visibility follows the view
     * model setting. The other three rows are hidden first and shown again only when their
     * conditions hold, so null search details leave them hidden. Flight info depends on the ride
     * mode and the airport settings passed in, and the rate row depends on the flat-rate flag, the
     * regular flag, the rate type and any fare override.
     */
    public final void updateRateInfo(ServiceResponse.SearchDetails searchDetails, AppConfig.AdditionalService additionalService, Book.RideMode mode, Book.RateType typeRate) {
        AppConfig.MeetDriverSetting meetDriver;
        boolean rateTypeVisible;
        FlightSelectionState homeViewModel = getViewModel().getPreferences();
        TripViewModel bookingState = getViewModel().getBookingState();
        // All of this resets to a known state; each block below can only re-show its own row.
        setRideSharingVisible(getViewModel().isRideSharingEnabled());
        setFlightInfoVisible(false);
        setServiceVisible(false);
        setRateTypeVisible(false);
        String string;
        // The label reads from the preferences copy. Example: the share_this_ride text followed by
        // " (yes)" or " (no)".
        boolean rideSharing = homeViewModel.isRideSharing();
        string = rideSharing ? getString(R.string.yes) : getString(R.string.no);
        ((TextView) (getView() == null ? null
                : getView().findViewById(ViewIds.cb_ride_sharing)))
                .setText(getString(R.string.share_this_ride) + " (" + string + ")");
        if (searchDetails != null) {
            ArrayList<AddService> additionalServices = homeViewModel.getAdditionalServices();
            // The services total row appears only for a non-empty list; a null or empty list
            // leaves it hidden.
            if (additionalServices != null && (!additionalServices.isEmpty())) {
                double servicesTotal;
                String currencyIso = getViewModel().getCurrencyCode();
                // Only enabled services count, each priced in the view model's currency.
                servicesTotal = getSumAddServicePrice(additionalServices, currencyIso);
                TextView textView = (TextView) (getView() == null ? null
                        : getView().findViewById(ViewIds.tv_add_service));
                // Locale.US fixes only the pattern formatting; FormatUtils formats the currency
                // text.
                Locale locale = Locale.US;
                FormatUtils formatUtils = FormatUtils.INSTANCE;
                String formatted = String.format(locale, "%s (%s)",
                        getString(R.string.additional_services), formatUtils.formatCurrency(currencyIso, servicesTotal));
                textView.setText(formatted);
                setServiceVisible(true);
            }
            switch (mode) {
                // From the airport, flight info is shown if any one of three sources asks for it:
                // the search details, the airport setting's flight-info toggle, or an active
                // meet-driver setting.
                case FROM_AIRPORT: {
                    boolean fromToggleFlight;
                    boolean flightInfoEnable;
                    AppConfig.FromAirportSetting fromAirportSetting = additionalService == null ? null : additionalService.getFromAirport();
                    fromToggleFlight = fromAirportSetting == null ? false : fromAirportSetting.getFlightInfo();
                    ServiceResponse.FlightInfo flightInfo = searchDetails.getFlightInfo();
                    flightInfoEnable = flightInfo == null ? false : flightInfo.getFromAirport();
                    AppConfig.FromAirportSetting fromAirport;
                    if (additionalService != null && (fromAirport = additionalService.getFromAirport()) != null)
                        meetDriver = fromAirport.getMeetDriver();
                    else
                        meetDriver = null;
                    boolean meetDriverService = meetDriver == null ? false : meetDriver.isActive();
                    if (flightInfoEnable || fromToggleFlight || meetDriverService)
                        setFlightInfoVisible(true);
                    break;
                }
                // To the airport, no meet-driver setting is checked; only the search details or
                // the to-airport toggle can show flight info.
                case TO_AIRPORT: {
                    boolean toToggleFlight;
                    boolean flightInfoEnable;
                    AppConfig.AirportTransferSetting toAirportSetting = additionalService == null ? null : additionalService.getToAirportNew();
                    toToggleFlight = toAirportSetting == null ? false : toAirportSetting.getFlightInfo();
                    ServiceResponse.FlightInfo flightInfo = searchDetails.getFlightInfo();
                    flightInfoEnable = flightInfo == null ? false : flightInfo.getToAirport();
                    if (flightInfoEnable || toToggleFlight)
                        setFlightInfoVisible(true);
                    break;
                }
                // Other ride modes keep flight info hidden.
                default:
                    break;
            }
            ServiceResponse.FlatRateInfo flatRate = searchDetails.getFlatRate();
            boolean flatRateAvailable = flatRate == null ? false : flatRate.isFlat();
            boolean regular = searchDetails.getRegular();
            // The flat-rate row appears for a flat fare or a round trip, but only when no fare
            // override is set. Example: a flat fare with an override present keeps the row hidden,
            // though its text and icon are still set to flat rate.
            if (flatRateAvailable || typeRate == Book.RateType.ROUND_TRIP) {
                rateTypeVisible = bookingState.getFareOverride() == null ? true : false;
                setRateTypeVisible(rateTypeVisible);
                ((TextView) (getView() == null ? null
                        : getView().findViewById(ViewIds.rate_type)))
                        .setText(R.string.flat_rate);
                setRateIcon(R.drawable.ic_flat_rate);
            }
            // This block sets only text and icon; visibility stays as decided above. Example: a
            // round trip with no flat fare, regular true and a non-hourly mode runs both blocks,
            // so a visible row ends up with the regular text and icon.
            if (!flatRateAvailable && regular &&
                    !(mode == Book.RideMode.HOURLY || typeRate == Book.RateType.HOURLY)) {
                ((TextView) (getView() == null ? null
                        : getView().findViewById(ViewIds.rate_type)))
                        .setText(R.string.regular);
                setRateIcon(R.drawable.ic_regular);
            }
        }
    }

    /**
     * Holds no state or methods. The constructor that takes a DefaultConstructorMarker only
     * delegates to the no-argument one.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Puts the given drawable at the start of the rate-type row and ic_next at the end, using
     * relative sides so right-to-left layouts mirror them. With no context, both slots are
     * cleared.
     */
    public final void setRateIcon(int drawableResource) {
        ((AppCompatTextView) (getView() == null ? null
                : getView().findViewById(ViewIds.rate_type))).setCompoundDrawablesRelativeWithIntrinsicBounds(
                getContext() == null ? null : UtilsKt.getDrawableRes(getContext(), drawableResource),
                null,
                getContext() == null ? null
                        : UtilsKt.getDrawableRes(getContext(), R.drawable.ic_next),
                null);
    }

    /**
     * Adds up the prices of enabled services in the given currency, so disabled ones add nothing
     * and an empty list gives 0.0. Example: enabled 5.0 and 2.5 plus a disabled 10.0 give 7.5.
     */
    public final double getSumAddServicePrice(List<AddService> addService,
                                              String iso) {
        double value = 0.0;
        for (AddService e : addService) {
            if (e.getEnable())
                value += e.filterModelByCurrencyISO(iso).getValue();
        }
        return value;
    }
}
