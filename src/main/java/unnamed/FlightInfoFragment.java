/*
 * Builds the airport trip options screen. It first copies the ride mode, meet-driver choice,
 * flight number and chosen flight from the trip view model into the option state, then wires the
 * views. A typed flight number longer than two characters enables apply, which passes the number
 * to the view model's checkFlightInfo. The observed flight info list then becomes a pick dialog or
 * a not-found toast. updateFromBooking decides from the airport settings and search data whether
 * the flight field and the curb and meet-and-greet options are shown.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.mivitra.ashevilletaxi.R;
import com.mivitra.lib.ui.EditText;
import com.mivitra.lib.ui.TextView;

import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class FlightInfoFragment extends BaseFragment<OptionViewModel> {
    /**
     * Read only in updateFromBooking, which onViewCreated calls once at its end. When true, the
     * curb and meet-and-greet options are hidden even if the settings enable them.
     */
    public boolean autoSelectDisabled;

    @Inject
    public FlightInfoFragment() {}

    public final void setAutoSelectDisabled(boolean autoSelectDisabled) {
        this.autoSelectDisabled = autoSelectDisabled;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.flight_info_frag;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String title = getString(R.string.flight_info);
        setTitle(title);
        OptionViewModel viewModel = getViewModel();
        TripViewModel booking = viewModel.getTripViewModel();
        FlightSelectionState options = getViewModel().getOptionViewModel();
        // Seeds the option state from the trip so edits start from the booking's values. This must
        // come before the selected-flight check below, which reads getSelectedInfo.
        options.setRideMode(booking.getRideMode());
        options.setMeetDriver(booking.getMeetDriverType());
        options.setFlightNumber(booking.getFlightNumber());
        options.setSelectedInfo(booking.getInfoAir());
        // The cast expects the LiveData to hold a SearchDetails or null. Its value is read once
        // here, so later changes do not rerun updateFromBooking.
        ServiceResponse.SearchDetails searchDetails = (ServiceResponse.SearchDetails) booking.getSearchDetails().getValue();
        AppConfig.AdditionalService additionalService = booking.getAirportSettings();
        // Observers bound to the view lifecycle stop receiving values when the view is destroyed,
        // even though the fragment itself may remain.
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        OptionViewModel observedModel = getViewModel();
        observedModel.getFlightInfoState().observe(viewLifecycleOwner, new Observer<List<FlightData.FlightInfo>>() {
            @Override
            public void onChanged(List<FlightData.FlightInfo> flights) {
                // Runs for each value the state emits, so every lookup result opens a new dialog
                // or toast.
                showFlightsOrToast(flights);
            }
        });
        // After a flight is removed the number can be typed in again
        observedModel.getErrorState().observe(viewLifecycleOwner, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                View root = getView();
                ((EditText) (root == null ? null : root.findViewById(ViewIds.edt_flight_number))).setEnabled(true);
                root = getView();
                ((EditText) (root == null ? null : root.findViewById(ViewIds.edt_flight_number))).setText("");
                root = getView();
                ((android.widget.TextView) (root == null ? null : root.findViewById(ViewIds.tv_apply)))
                        .setText(R.string.apply);
            }
        });

        // Local click and text handlers are built as Kotlin Function1 lambdas for the UtilsKt
        // listener helpers. Each one casts its argument and returns Unit.
        final class OnCurbClick extends Lambda implements Function1 {
            OnCurbClick() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                invoke((View) o);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                // Index 0 means on curb and 1 means meet and greet, matching updateSelection.
                updateSelection(0);
            }
        }

        final class MeetGreetClick extends Lambda implements Function1 {
            MeetGreetClick() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                invoke((View) o);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                updateSelection(1);
            }
        }

        final class ApplyClick extends Lambda implements Function1 {
            ApplyClick() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                invoke((View) o);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                View root = getView();
                // Read at click time, so it is whatever the field holds then: the typed number, or
                // the chosen flight's display code.
                String flightNumber = String.valueOf(((EditText) (root == null ? null : root.findViewById(ViewIds.edt_flight_number)))
                        .getText());
                // With a flight already chosen the button removes it, after a confirmation
                if (getViewModel().getOptionViewModel().getSelectedInfo() != null) {
                    // A detached fragment has no activity; the click then does nothing.
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        String message = getString(R.string.confirm_remove_flight);
                        // If the user confirms, RemoveFlightCallback runs with the number read
                        // above.
                        UiHelpersKt.showConfirmDialog$default(activity, message, 0, 0, false, null,
                                new RemoveFlightCallback(FlightInfoFragment.this, flightNumber), 30, null);
                    }
                    return;
                }
                // No flight has been chosen yet, so apply sends the typed number for lookup.
                getViewModel().checkFlightInfo(flightNumber);
            }
        }

        final class FlightNumberWatcher extends Lambda implements Function1 {
            FlightNumberWatcher() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                invoke((String) o);
                return Unit.INSTANCE;
            }

            public final void invoke(String it) {
                // Every edit is stored in the option state, so updateFromBooking can write the
                // stored number back into the field.
                getViewModel().getOptionViewModel().setFlightNumber(it);
                // Apply is enabled only for three or more characters: "AB" leaves it disabled and
                // "AB1" enables it.
                View root = getView();
                ((android.widget.TextView) (root == null ? null : root.findViewById(ViewIds.tv_apply)))
                        .setEnabled(it.length() > 2);
            }
        }

        View root = getView();
        View tvOnCurb = root == null ? null : root.findViewById(ViewIds.tv_on_curb);
        UtilsKt.setClickTrackingListener(tvOnCurb, new OnCurbClick());
        root = getView();
        View tvMeetGreet = root == null ? null : root.findViewById(ViewIds.tv_meet_greet);
        UtilsKt.setClickTrackingListener(tvMeetGreet, new MeetGreetClick());
        root = getView();
        View tvApply = root == null ? null : root.findViewById(ViewIds.tv_apply);
        UtilsKt.setClickTrackingListener(tvApply, new ApplyClick());
        // The view model decides whether apply is visible; its click handler is attached either
        // way.
        if (getViewModel().isApplyVisible()) {
            root = getView();
            UtilsKt.show(root == null ? null : root.findViewById(ViewIds.tv_apply));
        } else {
            root = getView();
            UtilsKt.hide(root == null ? null : root.findViewById(ViewIds.tv_apply));
        }
        root = getView();
        View edtFlightNumber = root == null ? null : root.findViewById(ViewIds.edt_flight_number);
        UtilsKt.addTextChangedCallback((android.widget.TextView) edtFlightNumber, new FlightNumberWatcher());
        // A flight already chosen on the trip restores the state that ApplyFlightClick produces:
        // the field is disabled and shows the flight's display code, and apply reads remove.
        FlightData.FlightInfo selectedFlight = getViewModel().getOptionViewModel().getSelectedInfo();
        if (selectedFlight != null) {
            root = getView();
            ((EditText) (root == null ? null : root.findViewById(ViewIds.edt_flight_number))).setEnabled(false);
            root = getView();
            ((EditText) (root == null ? null : root.findViewById(ViewIds.edt_flight_number))).setText(selectedFlight.getIataShow());
            root = getView();
            ((android.widget.TextView) (root == null ? null : root.findViewById(ViewIds.tv_apply)))
                    .setText(R.string.remove);
        }
        // Runs last, after the field setup above, and sets the field text again from the stored
        // flight number when settings are active.
        updateFromBooking(searchDetails, additionalService);
    }

    /** Marks option 0 (on curb) or 1 (meet and greet); any other value clears both. */
    public final void updateSelection(int selection) {
        // The value is stored as given, even one such as 2 that matches neither view.
        getViewModel().getOptionViewModel().setMeetDriver(selection);
        View root = getView();
        ((TextView) (root == null ? null : root.findViewById(ViewIds.tv_on_curb))).setSelected(selection == 0);
        root = getView();
        ((TextView) (root == null ? null : root.findViewById(ViewIds.tv_meet_greet))).setSelected(selection == 1);
    }

    public final void updateFromBooking(ServiceResponse.SearchDetails searchData, AppConfig.AdditionalService settings) {
        // Null or inactive airport settings hide the curb and meet-and-greet options and leave the
        // flight field as the layout defines it.
        if (settings != null && settings.isActive()) {
            View root = getView();
            EditText edtFlightNumber = (EditText) (root == null ? null : root.findViewById(ViewIds.edt_flight_number));
            edtFlightNumber.setText(getViewModel().getOptionViewModel().getFlightNumber());
            Book.RideMode airportType = getViewModel().getTripViewModel().getRideMode();
            // Only FROM_AIRPORT can show the driver options; every other ride mode goes to default
            // and hides them.
            switch (airportType) {
                case FROM_AIRPORT: {
                    AppConfig.FromAirportSetting fromAirport = settings.getFromAirport();
                    AppConfig.MeetDriverSetting meetDriver = fromAirport == null ? null : fromAirport.getMeetDriver();
                    // The currency starts as USD. Outside cross-zone trips it is replaced by the
                    // view model's code. In cross-zone trips only a non-null ISO code from the
                    // search details replaces it, so a cross-zone search with no currency keeps
                    // USD.
                    String currency = "USD";
                    if (!getViewModel().getIsCrossZone()) {
                        currency = getViewModel().getCurrencyCode();
                    } else {
                        CurrencyItem currencyInfo = searchData == null ? null : searchData.getCurrency();
                        if (currencyInfo != null) {
                            String iso = currencyInfo.getIso();
                            if (iso != null) {
                                currency = iso;
                            }
                        }
                    }
                    AppConfig.FromAirportSetting fromAirportConfig = settings.getFromAirport();
                    // The field is shown if either the app settings enable flight info for pickups
                    // or the search marks it for this trip. When both are false, GONE hides it and
                    // frees its space.
                    boolean flightInfoEnabled = fromAirportConfig != null && fromAirportConfig.getFlightInfo();
                    ServiceResponse.FlightInfo flightSettings = searchData == null ? null : searchData.getFlightInfo();
                    boolean flightInfoRequired = flightSettings != null && flightSettings.getFromAirport();
                    root = getView();
                    ((EditText) (root == null ? null : root.findViewById(ViewIds.edt_flight_number)))
                            .setVisibility(flightInfoEnabled || flightInfoRequired ? View.VISIBLE : View.GONE);
                    // The options are shown only when auto-select is not disabled and an active
                    // meet-driver setting exists. In that case the stored choice is highlighted
                    // again and both prices are filled in the chosen currency.
                    if (!autoSelectDisabled && meetDriver != null && meetDriver.isActive()) {
                        updateSelection(getViewModel().getOptionViewModel().getMeetDriver());
                        root = getView();
                        ((TextView) (root == null ? null : root.findViewById(ViewIds.tv_value_on_curb)))
                                .setText(FormatUtils.INSTANCE.formatCurrency(currency, meetDriver.getOnCurb(currency)));
                        root = getView();
                        ((TextView) (root == null ? null : root.findViewById(ViewIds.tv_value_meet_greet)))
                                .setText(FormatUtils.INSTANCE.formatCurrency(currency, meetDriver.getMeetDrv(currency)));
                        break;
                    }
                    // Reached whenever the options are not shown, including when
                    // autoSelectDisabled is true.
                    hideOptions();
                    break;
                }
                default: {
                    // Drop-offs and other modes use the to-airport settings and the search's
                    // to-airport flag instead.
                    AppConfig.AirportTransferSetting toAirport = settings.getToAirportNew();
                    boolean flightInfoEnabled = toAirport != null && toAirport.getFlightInfo();
                    ServiceResponse.FlightInfo flightSettings = searchData == null ? null : searchData.getFlightInfo();
                    boolean flightInfoRequired = flightSettings != null && flightSettings.getToAirport();
                    root = getView();
                    ((EditText) (root == null ? null : root.findViewById(ViewIds.edt_flight_number)))
                            .setVisibility(flightInfoEnabled || flightInfoRequired ? View.VISIBLE : View.GONE);
                    hideOptions();
                    break;
                }
            }
        } else {
            hideOptions();
        }
    }

    /**
     * Hides both option views together with v1; nothing in this class shows them again.
     */
    public final void hideOptions() {
        View root = getView();
        UtilsKt.hide(root == null ? null : root.findViewById(ViewIds.tv_on_curb));
        root = getView();
        UtilsKt.hide(root == null ? null : root.findViewById(ViewIds.v1));
        root = getView();
        UtilsKt.hide(root == null ? null : root.findViewById(ViewIds.tv_meet_greet));
    }

    /**
     * Null and empty lists both give the not-found toast; any non-empty list opens the picker.
     */
    public final void showFlightsOrToast(List<FlightData.FlightInfo> flights) {
        if (flights != null && !flights.isEmpty()) {
            showFlightDialog(flights);
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            UtilsKt.showToastFromResource(activity, R.string.flight_not_found, false);
        }
    }

    @SuppressLint("InflateParams")
    public final void showFlightDialog(List<FlightData.FlightInfo> flights) {
        FragmentActivity activity = getActivity();
        // A detached fragment shows no dialog.
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = UtilsKt.createSnackbarBuilder(activity);
        // Inflated without a parent because the dialog supplies the container, which is why the
        // InflateParams lint check is suppressed.
        View dialogView = getLayoutInflater().inflate(R.layout.flight_info_dialog, null);
        Button btnApply = (Button) dialogView.findViewById(R.id.btnApply);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
        ListView lvFlights = (ListView) dialogView.findViewById(R.id.lvFlights);
        android.widget.TextView tvFlightIata = (android.widget.TextView) dialogView.findViewById(R.id.tvFlightIATA);
        FlightInfoAdapter adapter = new FlightInfoAdapter(activity, getViewModel().isFormat24Hour());
        // The header uses only the first flight, so the list must be non-empty; showFlightsOrToast
        // calls this only with a non-empty list.
        FlightData.FlightInfo first = flights.get(0);
        String originIata = first.getOriginIata();
        // Airport codes are preferred, and full names are used only when a code is null or empty.
        // For example, codes ABC and DEF with display code XY100 give "XY100 (ABC-DEF)".
        String origin = originIata == null || originIata.length() == 0 ? first.getOrigin() : originIata;
        String destinationIata = first.getDestinationIata();
        String destination = destinationIata == null || destinationIata.length() == 0 ? first.getDestination()
                : destinationIata;
        tvFlightIata.setText(String.format("%s (%s-%s)", first.getIataShow(), origin, destination));
        // The adapter is cleared before it is filled, so the list holds exactly these flights.
        adapter.clear();
        adapter.addAll(flights);
        adapter.notifyDataSetChanged();
        // Tapping a row records the selection and enables apply, which ApplyFlightClick then reads
        // back.
        lvFlights.setOnItemClickListener(new FlightItemClickListener(adapter, btnApply));
        lvFlights.setAdapter(adapter);
        builder.setView(dialogView);
        // The dialog is created before the button handlers so both handlers can hold it and cancel
        // it.
        AlertDialog dialog = builder.create();
        UtilsKt.setClickTrackingListener(btnApply, new ApplyFlightClick(adapter, this, dialog));
        UtilsKt.setClickTrackingListener(btnCancel, new CancelDialogClick(dialog));
        dialog.show();
    }
}
