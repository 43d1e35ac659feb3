/*
 * Fragment that lets the user choose how a trip is priced: regular, flat rate with an optional
 * round-trip checkbox, or an hourly package picked from a list. onViewCreated sets the title,
 * attaches the click and checkbox listeners, then calls bindReviseState with the trip's search
 * details; that method hides every section and shows again only those the details and service type
 * allow. Choices go back to the shared option view model through setTripType and setSelectedRate,
 * not into fields of this class. The package list comes from the search details, from
 * cachedPackages, or from an event-bus response to requestRates, and setupRateList builds a new
 * adapter each time.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.StringCompanionObject;

import kotlin.jvm.internal.Intrinsics;
import unnamed.FleetConfig.ServiceType;
import unnamed.Book.RideMode;
import unnamed.Book.RateType;
import unnamed.ServiceResponse.SearchDetails;
import unnamed.ServiceResponse.FlatRateInfo;
import unnamed.AppConfig.HourlySetting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.mivitra.ashevilletaxi.R;
import com.mivitra.lib.ui.TextView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;

import javax.inject.Inject;

public final class RateFragment extends BaseFragment<OptionViewModel> {
    /**
     * Replaced on every setupRateList call; the list's click handler reads this field, so it
     * refers to the adapter most recently bound.
     */
    public RateAdapter adapter;

    @Inject
    public RateFragment() {}

    /**
     * Set only by onBookEtaResponse, after a non-empty package list arrives; while non-null,
     * showHourlyMode rebinds it instead of posting another rate request.
     */
    public ArrayList<ValueItem> cachedPackages;

    /**
     * Whether the flat rate allows a round trip, read from the search details in bindReviseState;
     * showFlatRateMode uses it to decide whether the round-trip checkbox appears.
     */
    public boolean roundTrip;

    /**
     * Hides the regular, flat-rate, round-trip and duration sections, then shows the ones allowed;
     * with null details everything stays hidden. Flat rate needs a non-hourly service and either a
     * flat rate in the details or a stored ROUND_TRIP rate type. Regular needs a non-hourly
     * service, no flat rate and regular pricing in the details. The package list needs an hourly
     * service, a non-empty package list and hourly availability.
     */
    public final void bindReviseState(SearchDetails details, AppConfig.AdditionalService addition, RateType rateType) {
        setRegularVisibility(false);
        setFlatRateVisibility(false);
        setRoundTripVisibility(false, false);
        setDurationVisibility(false);

        if (details == null) {
            return;
        }
        OptionViewModel optionViewModel = getViewModel();
        Intrinsics.checkNotNull(optionViewModel);
        FlightSelectionState viewModel = optionViewModel.getOptionViewModel();
        OptionViewModel optionViewModel1 = getViewModel();
        Intrinsics.checkNotNull(optionViewModel1);
        TripViewModel tripViewModel = optionViewModel1.getTripViewModel();
        RideMode rideMode = viewModel.getRideMode();
        FlatRateInfo flatRate = details.getFlatRate();
        // A missing flat-rate block counts as neither flat nor round trip.
        boolean flatRateAvailable = flatRate == null ? false : flatRate.isFlat();
        FlatRateInfo flatRate2 = details.getFlatRate();
        roundTrip = flatRate2 == null ? false : flatRate2.isRoundTrip();
        // For an hourly service, regular and flat rate are never shown, whatever the details
        // offer.
        boolean hourlyService = tripViewModel.getServiceType() == ServiceType.HOURLY;
        boolean regularAvailable = details.getRegular();
        ArrayList<ValueItem> packages = details.getPackageRates();
        boolean hourlyAvailable;
        // Hourly is available when the additional service has an active hourly setting; failing
        // that, it is available only for a cross-zone trip. Example: a null addition on a trip
        // that is not cross-zone gives false, so the package list is hidden below.
        HourlySetting it = addition == null ? null : addition.getHourly();
        if (it == null ? true : !it.isActive()) {
            OptionViewModel optionViewModel2 = getViewModel();
            Intrinsics.checkNotNull(optionViewModel2);
            if (!optionViewModel2.getIsCrossZone()) {
                hourlyAvailable = false;
            } else {
                hourlyAvailable = true;
            }
        } else {
            hourlyAvailable = true;
        }
        // The checkbox is set before showFlatRateMode so that it reflects a round trip chosen
        // earlier through the ride mode or the rate type. Because onViewCreated attaches the
        // listener first, a change of state here can fire it and write the round-trip flag and
        // trip type back to the view model.
        if (!hourlyService && (flatRateAvailable || rateType == RateType.ROUND_TRIP)) {
            ((AppCompatCheckBox) getView().findViewById(ViewIds.cb_round_tip)).setChecked(rideMode == RideMode.ROUND_TRIP || rateType == RateType.ROUND_TRIP);
            showFlatRateMode();
        }

        // If the rate type is ROUND_TRIP but the details have no flat rate, this section and the
        // flat-rate section are both shown.
        if (!flatRateAvailable && !hourlyService && regularAvailable) {
            showRegularMode();
        }

        // Only the list view needs hiding here; the note and v5 were already hidden by the reset
        // at the top.
        if (packages == null || packages.isEmpty() || !hourlyAvailable || !hourlyService) {
            UtilsKt.hideView(getView().findViewById(ViewIds.lv_duration));
        } else {
            // The duration section is shown only if hourly was already chosen. setupRateList runs
            // after showHourlyMode, so these packages replace any cached list that showHourlyMode
            // bound.
            if (rideMode == RideMode.HOURLY || rateType == RateType.HOURLY) {
                showHourlyMode();
            }
            setupRateList(packages);
        }
    }

    /**
     * Sets the note below the package list to what the selected rate covers, or clears it; a null
     * rate leaves the note as it is. The note is filled only when a pickup exists, the fare is not
     * already estimated and the rate's fee in the chosen currency charges for extra distance or
     * extra time.
     */
    public final void updateNoteText(ValueItem rate) {
        if (rate == null) {
            return;
        }
        boolean isCrossZone = false;
        OptionViewModel optionViewModel = getViewModel();
        Intrinsics.checkNotNull(optionViewModel);
        isCrossZone = optionViewModel.getIsCrossZone();
        OptionViewModel optionViewModel1 = getViewModel();
        Intrinsics.checkNotNull(optionViewModel1);
        String distanceUnit = optionViewModel1.getDistanceUnit();
        String currency = null;
        // Cross-zone trips use the trip's own currency and fall back to the option model's
        // currency code when that is empty; other trips always use the currency code.
        if (isCrossZone) {
            OptionViewModel optionViewModel2 = getViewModel();
            Intrinsics.checkNotNull(optionViewModel2);
            if (!TextUtils.isEmpty(optionViewModel2.getTripViewModel().getCurrency())) {
                OptionViewModel optionViewModel3 = getViewModel();
                Intrinsics.checkNotNull(optionViewModel3);
                currency = optionViewModel3.getTripViewModel().getCurrency();
                Intrinsics.checkNotNull(currency);
            } else {

                OptionViewModel optionViewModel4 = getViewModel();
                Intrinsics.checkNotNull(optionViewModel4);
                currency = optionViewModel4.getCurrencyCode();
            }
        } else {

            OptionViewModel optionViewModel5 = getViewModel();
            Intrinsics.checkNotNull(optionViewModel5);
            currency = optionViewModel5.getCurrencyCode();
        }
        // Fee figures for the currency chosen above; its extra-distance and extra-duration charges
        // decide whether a note is shown.
        final ValueItem.CurrencyFee feeInfo = rate.feeByCurrencies(currency);
        String covered = null;
        // Only cross-zone distances are converted for miles; others are shown as given. Example: a
        // cross-zone 10 km gives 10 × 1000 / 1609.344 ≈ 6.21, formatted by formatDecimal and
        // followed by a space and the mi string.
        if (Intrinsics.areEqual(distanceUnit, "mi")) {
            // km to miles
            double coveredDistance = isCrossZone ? ((rate.getCoveredDistance() * 1000) / 1609.344) : rate.getCoveredDistance();
            StringCompanionObject t = StringCompanionObject.INSTANCE;
            String unit = getString(R.string.mi);
            covered = String.format(Intrinsics.stringPlus("%s ", unit), FormatUtils.INSTANCE.formatDecimal(coveredDistance));
        } else {
            StringCompanionObject t = StringCompanionObject.INSTANCE;
            String unit = getString(R.string.km);
            covered = String.format(Intrinsics.stringPlus("%s ", unit), FormatUtils.INSTANCE.formatDecimal(rate.getCoveredDistance()));
        }
        // The unit word for the rate's duration: day for daily rates, otherwise hour.
        String duration = rate.isDaily() ? getString(R.string.day) : getString(R.string.hour);
        Intrinsics.checkNotNullExpressionValue(duration, "if (rate.isDaily) getString(R.string.day) else getString(R.string.hour)");

        OptionViewModel optionViewModel6 = getViewModel();
        Intrinsics.checkNotNull(optionViewModel6);
        BookingLocation location = optionViewModel6.getTripViewModel().getPickup();

        // A null pickup falls through to the clear at the end.
        if (location != null) {
            OptionViewModel optionViewModel7 = getViewModel();
            Intrinsics.checkNotNull(optionViewModel7);
            if (!optionViewModel7.isFareEstimated() && (feeInfo.getExtraDistance() > 0.0 || feeInfo.getExtraDuration() > 0.0)) {
                // Three forms of note: distance only when the rate has no duration, duration only
                // when it covers no distance, otherwise both. The duration is a double formatted
                // with %s, so 2.0 on a non-daily rate gives 2.0 followed by the hour string.
                if (rate.getDuration() == 0.0) {
                    ((TextView) getView().findViewById(ViewIds.tvNote)).setText(getString(R.string.hourly_note, covered));
                } else if (rate.getCoveredDistance() == 0.0) {
                    StringCompanionObject t = StringCompanionObject.INSTANCE;
                    String duration2 = String.format("%s %s", Arrays.copyOf(new Object[]{rate.getDuration(), duration}, 2));
                    Intrinsics.checkNotNullExpressionValue(duration2, "java.lang.String.format(format, *args)");
                    ((TextView) getView().findViewById(ViewIds.tvNote)).setText(getString(R.string.hourly_note, duration2));
                } else {
                    StringCompanionObject t = StringCompanionObject.INSTANCE;
                    String duration3 = String.format("%s %s %s", Arrays.copyOf(new Object[]{rate.getDuration(), duration, covered}, 3));
                    Intrinsics.checkNotNullExpressionValue(duration3, "java.lang.String.format(format, *args)");
                    ((TextView) getView().findViewById(ViewIds.tvNote)).setText(getString(R.string.hourly_note, duration3));
                }
                // Returning here skips the clear below, which runs in every other case.
                return;
            }
        }
        ((TextView) getView().findViewById(ViewIds.tvNote)).setText(null);
    }

    /**
     * Sorts the packages in place by value, binds them to a new adapter on the duration list and
     * keeps the view model's selected rate in step with the list. The list must not be empty: with
     * no saved selection, get(0) is read. Each caller here checks for a non-empty list first.
     */
    public final void setupRateList(final ArrayList<ValueItem> packages) {
        // Sorting changes the caller's list, so the cached list and the indices used below share
        // this ascending order.
        CollectionsKt.sortWith(packages, RateValueComparator.INSTANCE);
        FragmentActivity activity = RateFragment.this.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");

        OptionViewModel optionViewModel = getViewModel();
        Intrinsics.checkNotNull(optionViewModel);
        String currencyCode = optionViewModel.getCurrencyCode();
        // The adapter receives SelectRateListener, which opens showRateDetailDialog for the
        // package passed to it.
        adapter = new RateAdapter(activity, currencyCode, new SelectRateListener());
        adapter.addAll(packages);

        OptionViewModel optionViewModel1 = getViewModel();
        Intrinsics.checkNotNull(optionViewModel1);
        ValueItem selectedRate = optionViewModel1.getOptionViewModel().getSelectedRate();
        if (selectedRate != null) {
            // indexOf depends on ValueItem equality. A saved rate missing from the new list leaves
            // the adapter's selected index unset, but its note is still shown.
            int index = packages.indexOf(selectedRate);
            if (index != -1) {
                adapter.setSelectedIndex(index);
            }
            updateNoteText(selectedRate);
        } else {
            OptionViewModel optionViewModel2 = getViewModel();
            Intrinsics.checkNotNull(optionViewModel2);
            // With no saved selection, the lowest-value package becomes the selection. Example:
            // values 40, 25, 60 sort to 25, 40, 60, and the package worth 25 is stored.
            optionViewModel2.getOptionViewModel().setSelectedRate(packages.get(0));
            updateNoteText(packages.get(0));
        }

        ((ListView) getView().findViewById(ViewIds.lv_duration)).setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        ((ListView) getView().findViewById(ViewIds.lv_duration)).setAdapter(adapter);
        ((ListView) getView().findViewById(ViewIds.lv_duration)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight moves and is redrawn before the item is read, so it changes even
                // if getItem returns null; in that case the view model keeps its old selection.
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();
                ValueItem item = (ValueItem) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                OptionViewModel optionViewModel = getViewModel();
                Intrinsics.checkNotNull(optionViewModel);
                optionViewModel.getOptionViewModel().setSelectedRate(item);
                RateFragment.this.updateNoteText(item);
            }
        });
    }

    /**
     * Builds and shows a dialog with the package's name, base fee, fee per extra hour or day,
     * covered distance and fee per extra distance unit. The currency is chosen the same way as in
     * updateNoteText. The OK button cancels the dialog through DismissDialogClickListener.
     */
    public final void showRateDetailDialog(ValueItem rate) {
        boolean isCrossZone = false;
        OptionViewModel optionViewModel = getViewModel();
        Intrinsics.checkNotNull(optionViewModel);
        isCrossZone = optionViewModel.getIsCrossZone();
        OptionViewModel optionViewModel1 = getViewModel();
        Intrinsics.checkNotNull(optionViewModel1);
        String d = optionViewModel1.getDistanceUnit();
        String currency = null;
        if (isCrossZone) {
            OptionViewModel optionViewModel2 = getViewModel();
            Intrinsics.checkNotNull(optionViewModel2);
            if (!TextUtils.isEmpty(optionViewModel2.getTripViewModel().getCurrency())) {

                OptionViewModel optionViewModel3 = getViewModel();
                Intrinsics.checkNotNull(optionViewModel3);
                currency = optionViewModel3.getTripViewModel().getCurrency();
                Intrinsics.checkNotNull(currency);
            } else {

                OptionViewModel optionViewModel4 = getViewModel();
                Intrinsics.checkNotNull(optionViewModel4);
                currency = optionViewModel4.getCurrencyCode();
            }
        } else {

            OptionViewModel optionViewModel5 = getViewModel();
            Intrinsics.checkNotNull(optionViewModel5);
            currency = optionViewModel5.getCurrencyCode();
        }

        final ValueItem.CurrencyFee feeInfo = rate.feeByCurrencies(currency);
        String covered = null;
        String distance = null;
        // Extra-distance fee in the unit shown; for km it is taken as given.
        double exMileDouble = 0.0;
        if (Intrinsics.areEqual(d, "mi")) {
            distance = getString(R.string.mi);
            Intrinsics.checkNotNullExpressionValue(distance, "getString(R.string.mi)");
            // A cross-zone per-kilometre fee is scaled to a per-mile fee. Example: 2.00 per km
            // gives 2.00 × 1609.344 / 1000 ≈ 3.22 per mile.
            exMileDouble = isCrossZone ? feeInfo.getExtraDistance() * 1609.344 / 1000 : feeInfo.getExtraDistance();
            double coveredDistance;
            // The covered distance is converted the other way, by dividing: 10 km gives about 6.21
            // mi.
            if (isCrossZone) {
                coveredDistance = ((rate.getCoveredDistance() * 1000) / 1609.344);
            } else {
                coveredDistance = rate.getCoveredDistance();
            }

            StringCompanionObject t = StringCompanionObject.INSTANCE;
            String unit = getString(R.string.mi);
            covered = String.format(Intrinsics.stringPlus("%s ", unit), FormatUtils.INSTANCE.formatDecimal(coveredDistance));
        } else {
            distance = getString(R.string.km);
            Intrinsics.checkNotNullExpressionValue(distance, "getString(R.string.km)");
            exMileDouble = feeInfo.getExtraDistance();
            StringCompanionObject t = StringCompanionObject.INSTANCE;
            String unit = getString(R.string.km);
            covered = String.format(Intrinsics.stringPlus("%s ", unit), FormatUtils.INSTANCE.formatDecimal(rate.getCoveredDistance()));
        }
        String distanceTxt = distance;
        String duration = rate.isDaily() ? getString(R.string.day) : getString(R.string.hour);
        Intrinsics.checkNotNullExpressionValue(duration, "if (rate.isDaily) getString(R.string.day) else getString(R.string.hour)");
        // Inflated without a parent because the dialog, not this fragment's layout, holds the
        // view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.rate_hourly_detail, null, false);
        ((android.widget.TextView) view.findViewById(R.id.tvTitle)).setText(rate.getName());
        ((android.widget.TextView) view.findViewById(R.id.tv_base_fare)).setText(FormatUtils.INSTANCE.formatCurrency(currency, feeInfo.getBasedFee()));
        ((android.widget.TextView) view.findViewById(R.id.tvFareExHour)).setText(getString(R.string.fare_per_extra, duration));
        ((android.widget.TextView) view.findViewById(R.id.tv_fare_ex_hour)).setText(FormatUtils.INSTANCE.formatCurrency(currency, feeInfo.getExtraDuration()));
        ((android.widget.TextView) view.findViewById(R.id.tv_distance_cover)).setText(covered);
        ((android.widget.TextView) view.findViewById(R.id.tvFareExKm)).setText(getString(R.string.fare_per_extra, distanceTxt));
        ((android.widget.TextView) view.findViewById(R.id.tv_fare_ex_km)).setText(FormatUtils.INSTANCE.formatCurrency(currency, exMileDouble));
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        // The dialog is created before the OK listener is attached, because
        // DismissDialogClickListener needs the dialog instance.
        AlertDialog.Builder builder = UtilsKt.createSnackbarBuilder(activity);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(alertDialog, "builder.create()");
        View btnOk = view.findViewById(R.id.btnOK);
        Intrinsics.checkNotNullExpressionValue(btnOk, "view.findViewById<Button>(R.id.btnOK)");
        UtilsKt.setClickTrackingListener(btnOk, new DismissDialogClickListener(alertDialog));
        alertDialog.show();
    }

    /**
     * Event bus handler. Only the first BookEta in the response is used, and an empty response
     * list is ignored.
     */
    @Subscribe
    public final void onBookEtaResponse(BookETAResponse bookETAResponse) {
        Intrinsics.checkNotNullParameter(bookETAResponse, "bookETAResponse");
        ArrayList<ValueItem> packages = null;
        ArrayList<BookEta> response = bookETAResponse.getResponse();
        BookEta first = response == null || response.isEmpty() ? null : response.get(0);
        packages = first == null ? null : first.getPackages();
        if (packages != null && !packages.isEmpty()) {

            OptionViewModel optionViewModel = getViewModel();
            Intrinsics.checkNotNull(optionViewModel);
            ValueItem selectedRate = optionViewModel.getOptionViewModel().getSelectedRate();
            // A saved rate worth 0.0 is cleared so that setupRateList selects the first package of
            // the new list. Example: saved value 0.0 is dropped, and of new values 30 and 20 the
            // package worth 20 is selected.
            if (selectedRate != null && selectedRate.getValue() == 0.0) {

                OptionViewModel optionViewModel1 = getViewModel();
                Intrinsics.checkNotNull(optionViewModel1);
                optionViewModel1.getOptionViewModel().setSelectedRate(null);
            }
            setupRateList(packages);
            // Cached only after binding and only when non-empty, so showHourlyMode can pass it
            // straight to setupRateList.
            cachedPackages = packages;
        }
    }

    /**
     * Posts an hourly TipRequest on the event bus and returns at once; the list is filled only if
     * a BookETAResponse with packages later reaches onBookEtaResponse.
     */
    public final void requestRates() {
        getEventBus().post(new TipRequest(1, RideMode.HOURLY));
    }

    /**
     * Shows only the duration section and deselects both the regular and flat-rate labels. Cached
     * packages are rebound at once; without them a rate request is posted, and the list keeps its
     * old content until a response arrives.
     */
    public final void showHourlyMode() {
        if (cachedPackages != null) {
            ArrayList<ValueItem> arrayList = cachedPackages;
            Intrinsics.checkNotNull(arrayList);
            setupRateList(arrayList);
        } else requestRates();
        setRoundTripVisibility(false, false);
        setDurationVisibility(true);
        ((TextView) getView().findViewById(ViewIds.regular)).setSelected(false);
        ((TextView) getView().findViewById(ViewIds.flat_rate)).setSelected(false);
    }

    /**
     * Shows flat_rate, v2 and v3; the checkbox appears only when roundTrip is true. The regular
     * section keeps its visibility; only its selected state is cleared.
     */
    public final void showFlatRateMode() {
        setFlatRateVisibility(true);
        setRoundTripVisibility(true, roundTrip);
        setDurationVisibility(false);
        ((TextView) getView().findViewById(ViewIds.flat_rate)).setSelected(true);
        ((TextView) getView().findViewById(ViewIds.regular)).setSelected(false);
    }

    /**
     * The rate type is always stored. The ride mode is stored only when the current mode is
     * neither FROM_AIRPORT nor TO_AIRPORT, so an airport ride keeps its direction when the pricing
     * changes.
     */
    public final void setTripType(RideMode tripType, RateType rateType) {
        OptionViewModel optionViewModel = getViewModel();
        Intrinsics.checkNotNull(optionViewModel);
        FlightSelectionState viewModel = optionViewModel.getOptionViewModel();
        if (viewModel.getRideMode() != RideMode.FROM_AIRPORT && viewModel.getRideMode() != RideMode.TO_AIRPORT) {

            OptionViewModel optionViewModel1 = getViewModel();
            Intrinsics.checkNotNull(optionViewModel1);
            optionViewModel1.getOptionViewModel().setRideMode(tripType);
        }

        OptionViewModel optionViewModel2 = getViewModel();
        Intrinsics.checkNotNull(optionViewModel2);
        optionViewModel2.getOptionViewModel().setRateType(rateType);
    }

    /**
     * Shows the regular section and hides round trip and duration; the flat-rate section keeps its
     * visibility and is only deselected.
     */
    public final void showRegularMode() {
        setRegularVisibility(true);
        setRoundTripVisibility(false, false);
        setDurationVisibility(false);
        ((TextView) getView().findViewById(ViewIds.regular)).setSelected(true);
        ((TextView) getView().findViewById(ViewIds.flat_rate)).setSelected(false);
    }

    /**
     * Toggles tvNote, v5 and lv_duration together, so these three always share one visibility.
     */
    public final void setDurationVisibility(boolean isVisible) {
        if (isVisible) {
            UtilsKt.showView(getView().findViewById(ViewIds.tvNote));
            UtilsKt.showView(getView().findViewById(ViewIds.v5));
            UtilsKt.showView(getView().findViewById(ViewIds.lv_duration));
        } else {
            UtilsKt.hideView(getView().findViewById(ViewIds.tvNote));
            UtilsKt.hideView(getView().findViewById(ViewIds.v5));
            UtilsKt.hideView(getView().findViewById(ViewIds.lv_duration));
        }
    }

    /**
     * Shows or hides flat_rate together with v2.
     */
    public final void setFlatRateVisibility(boolean isVisible) {
        if (isVisible) {
            UtilsKt.showView(getView().findViewById(ViewIds.flat_rate));
            UtilsKt.showView(getView().findViewById(ViewIds.v2));
        } else {
            UtilsKt.hideView(getView().findViewById(ViewIds.flat_rate));
            UtilsKt.hideView(getView().findViewById(ViewIds.v2));
        }
    }

    /**
     * Shows or hides regular together with v1.
     */
    public final void setRegularVisibility(boolean isVisible) {
        if (isVisible) {
            UtilsKt.showView(getView().findViewById(ViewIds.regular));
            UtilsKt.showView(getView().findViewById(ViewIds.v1));
        } else {
            UtilsKt.hideView(getView().findViewById(ViewIds.regular));
            UtilsKt.hideView(getView().findViewById(ViewIds.v1));
        }
    }

    /**
     * Hiding always hides the checkbox and v3. Showing reveals v3, and the checkbox only when
     * roundTripAvailable, so a hidden checkbox stays hidden. Example: (true, false) shows v3
     * alone.
     */
    public final void setRoundTripVisibility(boolean isVisible, boolean roundTripAvailable) {
        if (isVisible) {
            if (roundTripAvailable) {
                UtilsKt.showView(getView().findViewById(ViewIds.cb_round_tip));
            }

            UtilsKt.showView(getView().findViewById(ViewIds.v3));
        } else {
            UtilsKt.hideView(getView().findViewById(ViewIds.cb_round_tip));
            UtilsKt.hideView(getView().findViewById(ViewIds.v3));
        }
    }

    /**
     * The title reads duration for hourly services and rates otherwise. Listeners are attached
     * before bindReviseState, so the checkbox listener is already active when bindReviseState sets
     * the round-trip box.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        OptionViewModel optionViewModel = getViewModel();
        Intrinsics.checkNotNull(optionViewModel);
        if (optionViewModel.getTripViewModel().getServiceType() == ServiceType.HOURLY) {
            String strvalue = getString(R.string.duration);
            Intrinsics.checkNotNullExpressionValue(strvalue, "getString(R.string.duration)");
            setTitle(strvalue);
        } else {
            String strvalue = getString(R.string.rates);
            Intrinsics.checkNotNullExpressionValue(strvalue, "getString(R.string.rates)");
            setTitle(strvalue);
        }

        UtilsKt.setClickTrackingListener(getView().findViewById(ViewIds.regular), new RegularClickListener());
        UtilsKt.setClickTrackingListener(getView().findViewById(ViewIds.flat_rate), new FlatRateClickListener());
        ((AppCompatCheckBox) getView().findViewById(ViewIds.cb_round_tip)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(android.widget.CompoundButton btn, boolean flag) {
                OptionViewModel optionViewModel = getViewModel();
                Intrinsics.checkNotNull(optionViewModel);
                // The round-trip flag is written either way. Unchecking reverts to a one-way
                // regular trip only when the ride mode is ROUND_TRIP, so clearing the box during
                // an airport or hourly ride leaves the mode alone.
                optionViewModel.getOptionViewModel().setRoundTrip(flag);
                if (flag) {
                    setTripType(RideMode.ROUND_TRIP, RateType.ROUND_TRIP);
                } else {

                    OptionViewModel optionViewModel1 = getViewModel();
                    Intrinsics.checkNotNull(optionViewModel1);
                    if (optionViewModel1.getOptionViewModel().getRideMode() == RideMode.ROUND_TRIP) {
                        setTripType(RideMode.ONE_WAY, RateType.REGULAR);
                    }
                }
            }
        });
        OptionViewModel optionViewModel1 = getViewModel();
        Intrinsics.checkNotNull(optionViewModel1);
        TripViewModel tiptrip = optionViewModel1.getTripViewModel();
        OptionViewModel optionViewModel2 = getViewModel();
        Intrinsics.checkNotNull(optionViewModel2);
        FlightSelectionState viewModel = optionViewModel2.getOptionViewModel();
        // A null value here makes bindReviseState leave every section hidden.
        SearchDetails searchDetail = (SearchDetails) tiptrip.getSearchDetails().getValue();
        AppConfig.AdditionalService additionalService = tiptrip.getAirportSettings();
        RateType rateType = viewModel.getRateType();
        bindReviseState(searchDetail, additionalService, rateType);
    }

    /**
     * Tap on the regular label: shows regular mode, then records a one-way regular trip, subject
     * to the airport rule in setTripType.
     */
    private final class RegularClickListener extends Lambda<Unit> implements Function1<View, Unit> {
        RegularClickListener() {
            super(1);
        }

        @Override
        public Unit invoke(View it) {
            Intrinsics.checkNotNullParameter(it, "it");
            RateFragment.this.showRegularMode();
            RateFragment.this.setTripType(RideMode.ONE_WAY, RateType.REGULAR);
            return Unit.INSTANCE;
        }
    }

    /**
     * Tap on the flat-rate label: the checkbox state picks a round-trip or a one-way flat-rate
     * trip, which is recorded before the section is redrawn.
     */
    private final class FlatRateClickListener extends Lambda<Unit> implements Function1<View, Unit> {
        FlatRateClickListener() {
            super(1);
        }

        @Override
        public Unit invoke(View it) {
            Intrinsics.checkNotNullParameter(it, "it");
            if (((AppCompatCheckBox) getView().findViewById(ViewIds.cb_round_tip)).isChecked()) {
                RateFragment.this.setTripType(RideMode.ROUND_TRIP, RateType.ROUND_TRIP);
            } else {
                RateFragment.this.setTripType(RideMode.ONE_WAY, RateType.FLAT_RATE);
            }
            RateFragment.this.showFlatRateMode();
            return Unit.INSTANCE;
        }
    }

    /**
     * Adapter callback that opens the detail dialog for the package passed to it.
     */
    private final class SelectRateListener extends Lambda<Unit> implements Function1<ValueItem, Unit> {
        SelectRateListener() {
            super(1);
        }

        @Override
        public Unit invoke(ValueItem it) {
            Intrinsics.checkNotNullParameter(it, "it");
            RateFragment.this.showRateDetailDialog(it);
            return Unit.INSTANCE;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.rate_frag;
    }
}
