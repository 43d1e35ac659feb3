/*
 * Lets the user pick a pickup point, a destination and an extra destination, each through a
 * separate location-search screen, then hands all three back to the host activity. On creation it
 * seeds the view model's stops from the injected booking request and fills the text fields. Each
 * field's click starts the search screen with request code 103, and onActivityResult reads the
 * chosen location back into the view model and the UI. The view model's stops array holds the
 * extra destination at index 0 and the destination at index 1, while the pickup lives in its
 * selected stop; returnResult finishes the activity with all three.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.ralvalix.pegasus.ui.location.LocationActivity;
import com.mivitra.ashevilletaxi.R;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BookAddressFragment extends BaseFragment<DestinationRequirementViewModel> {
    @Inject
    public BookAddressFragment() {

    }

    /**
     * Injected booking request that seeds the three fields; every read is null-checked, so with no
     * request all fields start empty.
     */
    @Inject
    public BookingRequest bookingRequest;

    @Override
    public int getLayoutId() {
        return R.layout.book_address_view;
    }

    /**
     * Starts the search screen for one of the three fields; isForPickup is true only for FROM, and
     * request code 103 must match the check in onActivityResult or the result is dropped.
     */
    public final void openLocationSearch(LocationActivity.SearchType searchType, boolean parentVisibility, @Nullable BookingLocation pickup, @Nullable BookingLocation destination) {
        FragmentActivity activity = requireActivity();
        BookingLocation selectedStop = getViewModel().getSelectedStop();
        boolean isForPickup = searchType == LocationActivity.SearchType.FROM;
        // With no booking request the vehicle request is passed as null.
        String vehicleRequest = bookingRequest == null ? null : bookingRequest.getVehicleRequest();
        // The last four arguments are the defaults of createIntent
        Intent intent = LocationActivity.Launcher.createIntent(activity, searchType, selectedStop, pickup, destination, vehicleRequest, isForPickup, parentVisibility, false, false, null, false);
        startActivityForResult(intent, 103);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {
                // The search screen reports which field it served through the "searchType" extra;
                // a missing extra or intent ends handling here.
                LocationActivity.SearchType searchType = data == null ? null : (LocationActivity.SearchType) data.getSerializableExtra("searchType");
                if (searchType != null) {
                    switch (searchType) {
                        case FROM: {
                            // Each extra is type-checked with instanceof, so a missing or foreign
                            // value becomes null rather than failing the cast.
                            Object pickup = data == null ? null : data.getSerializableExtra("pickup");
                            BookingLocation bookingLocation = pickup instanceof BookingLocation ? (BookingLocation) pickup : null;
                            // The selected stop is assigned even when null, so a result without a
                            // pickup clears the stored pickup but leaves the old text on screen.
                            getViewModel().setSelectedStop(bookingLocation);
                            if (bookingLocation != null) {
                                ((AppCompatTextView) getView().findViewById(ViewIds.tvPickup)).setText(LocationFormatter.format(bookingLocation));
                            }
                            break;
                        }
                        case TO: {
                            Object destination = data == null ? null : data.getSerializableExtra("destination");
                            BookingLocation bookingLocation = destination instanceof BookingLocation ? (BookingLocation) destination : null;
                            // For TO and EXTRA a null result is ignored and the previous stop
                            // stays in place.
                            if (bookingLocation != null) {
                                getViewModel().getStops()[1] = bookingLocation;
                                ((AppCompatTextView) getView().findViewById(ViewIds.tvDestination)).setText(LocationFormatter.format(bookingLocation));
                                UtilsKt.showView(getView().findViewById(ViewIds.imvCleanDestination));
                                // Re-evaluated after each stop change because a newly set
                                // destination can enable Done.
                                updateDoneButton();
                            }
                            break;
                        }
                        case EXTRA: {
                            Object extraDestination = data == null ? null : data.getSerializableExtra("extraDestination");
                            BookingLocation bookingLocation = extraDestination instanceof BookingLocation ? (BookingLocation) extraDestination : null;
                            if (bookingLocation != null) {
                                getViewModel().getStops()[0] = bookingLocation;
                                ((AppCompatTextView) getView().findViewById(ViewIds.tvExDestination)).setText(LocationFormatter.format(bookingLocation));
                                UtilsKt.showView(getView().findViewById(ViewIds.imvCleanExDestination));
                                updateDoneButton();
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);

        BookingLocation pickup = bookingRequest == null ? null : bookingRequest.getPickup();
        BookingLocation destination = bookingRequest == null ? null : bookingRequest.getDestination();
        BookingLocation extra = bookingRequest == null ? null : bookingRequest.getExtraDestination();

        // The stops must be in the view model before showSelectedAddresses reads them from it on
        // the next steps.
        getViewModel().updateStops(pickup, destination, extra);

        if (pickup != null) {
            ((AppCompatTextView) getView().findViewById(ViewIds.tvPickup)).setText(LocationFormatter.format(pickup));
        }

        // The pickup is drawn separately above; this call fills only the two destination fields.
        showSelectedAddresses(getViewModel().getStops());

        UtilsKt.setClickTrackingListener(getView().findViewById(ViewIds.tvPickup), new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                // The pickup search gets no existing locations and parentVisibility false, unlike
                // the two destination searches.
                openLocationSearch(LocationActivity.SearchType.FROM, false, null, null);
                return Unit.INSTANCE;
            }
        });

        UtilsKt.setClickTrackingListener(getView().findViewById(ViewIds.tvExDestination), new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                BookingLocation[] stops = getViewModel().getStops();
                // Hands both current stops to the search, stops[1] in the first location position
                // and stops[0] in the second, positionally matching createIntent's pickup and
                // destination parameters.
                openLocationSearch(LocationActivity.SearchType.EXTRA, true, stops[1], stops[0]);
                return Unit.INSTANCE;
            }
        });

        UtilsKt.setClickTrackingListener(getView().findViewById(ViewIds.tvDestination), new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                BookingLocation[] stops = getViewModel().getStops();
                openLocationSearch(LocationActivity.SearchType.TO, true, stops[1], null);
                return Unit.INSTANCE;
            }
        });

        UtilsKt.setClickTrackingListener(getView().findViewById(ViewIds.imvCleanExDestination), new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                // Clearing index 0 removes the extra destination, blanks its text and hides its
                // own clear icon, then rechecks Done.
                getViewModel().getStops()[0] = null;
                ((AppCompatTextView) getView().findViewById(ViewIds.tvExDestination)).setText(null);
                UtilsKt.hideView(getView().findViewById(ViewIds.imvCleanExDestination));
                updateDoneButton();
                return Unit.INSTANCE;
            }
        });

        UtilsKt.setClickTrackingListener(getView().findViewById(ViewIds.imvCleanDestination), new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                // Same clearing sequence as above for index 1, the main destination.
                getViewModel().getStops()[1] = null;
                ((AppCompatTextView) getView().findViewById(ViewIds.tvDestination)).setText(null);
                UtilsKt.hideView(getView().findViewById(ViewIds.imvCleanDestination));
                updateDoneButton();
                return Unit.INSTANCE;
            }
        });

        UtilsKt.setClickTrackingListener(getView().findViewById(ViewIds.btnDone), new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                // The Done button is only clickable when updateDoneButton last enabled it.
                returnResult();
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Done is enabled when either destination is set or the view model does not require one; for
     * example, both stops null with isDestRequired true gives false || false || false, so Done is
     * disabled.
     */
    public final void updateDoneButton() {
        BookingLocation[] stops = getViewModel().getStops();
        BookingLocation extraDestination = stops[0];
        BookingLocation destination = stops[1];
        ((Button) getView().findViewById(ViewIds.btnDone)).setEnabled(extraDestination != null || destination != null || !getViewModel().isDestRequired());
    }

    /**
     * Returns the results under the same extra keys the search screen uses ("pickup",
     * "destination", "extraDestination"); slots that are unset go back as null extras.
     */
    public final void returnResult() {
        Intent returnIntent = new Intent();
        BookingLocation[] stops = getViewModel().getStops();
        returnIntent.putExtra("pickup", getViewModel().getSelectedStop());
        returnIntent.putExtra("destination", stops[1]);
        returnIntent.putExtra("extraDestination", stops[0]);

        // The result must be set before finish so the caller receives RESULT_OK and the extras.
        requireActivity().setResult(Activity.RESULT_OK, returnIntent);
        requireActivity().finish();
    }

    /**
     * Shows each non-null destination with its clear icon; null stops leave their fields as the
     * layout defines them, and the Done button state is not touched here.
     */
    public final void showSelectedAddresses(BookingLocation[] stops) {
        BookingLocation extraDestination = stops[0];
        BookingLocation destination = stops[1];
        // Both inner branches set the destination text and show its clear icon the same way,
        // whatever the extra destination holds.
        if (destination != null) {
            if (extraDestination == null) {
                ((AppCompatTextView) getView().findViewById(ViewIds.tvDestination)).setText(LocationFormatter.format(destination));
                UtilsKt.showView(getView().findViewById(ViewIds.imvCleanDestination));
            } else {
                ((AppCompatTextView) getView().findViewById(ViewIds.tvDestination)).setText(LocationFormatter.format(destination));
                UtilsKt.showView(getView().findViewById(ViewIds.imvCleanDestination));
            }
        }
        if (extraDestination != null) {
            ((AppCompatTextView) getView().findViewById(ViewIds.tvExDestination)).setText(LocationFormatter.format(extraDestination));
            UtilsKt.showView(getView().findViewById(ViewIds.imvCleanExDestination));
        }
    }

}
