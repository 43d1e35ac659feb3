/*
 * Runs the intercity trip search screen. The departure and arrival fields feed a delayed route
 * search on the view model, and the resulting trips are shown in a recycler view or replaced by a
 * no-route message. When the view is created it picks where to start, in this order: a route
 * carried in the activity intent, then the endpoints the view model already holds, then a
 * pickup-zone lookup for the injected default departure, and finally a plain search. Each text
 * change disposes the pending timer in searchDisposable before scheduling a new one. The trips
 * list is shared between the adapter and the route-list observer, which refills it in place.
 */
package unnamed;

import androidx.lifecycle.Observer;
import io.reactivex.functions.Consumer;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import com.mivitra.lib.ui.CustomLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public final class IntercityFragment extends BaseFragment<IntercityViewModel> {
    /**
     * Handed to the adapter once in setupTripList and refilled in place by the route-list
     * observer, which then calls notifyDataSetChanged.
     */
    public final List<ScheduleInfo> trips = new ArrayList<>();

    /**
     * Injected departure name, used only when neither an intent route nor stored endpoints apply;
     * if it is non-empty it is resolved to a pickup zone.
     */
    @Inject
    public String defaultDeparture;

    /**
     * Holds the pending delayed search from scheduleSearch; both input handlers dispose it first,
     * so a new keystroke in either field cancels the earlier wait.
     */
    public Disposable searchDisposable;

    @Inject
    public IntercityFragment() {
    }

    @Override
    public int getLayoutRes() {
        return com.mivitra.ashevilletaxi.R.layout.intercity_frag;
    }

    /**
     * Schedules a search only when both fields are empty, or when at least one field holds three
     * or more characters after trimming. For example, departure "Ab " trims to two characters, and
     * with an empty arrival nothing is scheduled. The texts are read again when the timer fires,
     * so the search uses what is typed at that moment.
     */
    public final void scheduleSearch() {
        View view = getView();
        AppCompatEditText appCompatEditText = view == null ? null : (AppCompatEditText) view.findViewById(ViewIds.edtDeparture);
        Editable text = appCompatEditText.getText();
        View view2 = getView();
        AppCompatEditText appCompatEditText2 = view2 == null ? null : (AppCompatEditText) view2.findViewById(ViewIds.edtArrival);
        Editable editable = appCompatEditText2.getText();
        boolean hasDeparture = text != null && kotlin.text.StringsKt.trim(text).length() >= 3;
        boolean hasArrival = editable != null && kotlin.text.StringsKt.trim(editable).length() >= 3;
        // Letting the both-empty case through means that clearing both fields still schedules a
        // search.
        if (this.areFieldsEmpty() || hasDeparture || hasArrival) {
            // Waits a second before searching, so typing does not start a search per key
            this.searchDisposable = Observable.timer(1000L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long tick) {
                    // The timer result is delivered on the main thread because of observeOn, and
                    // the view lookups below rely on that.
                    IntercityViewModel viewModel = getViewModel();
                    View view = getView();
                    String departureText = String.valueOf(((AppCompatEditText) (view == null ? null
                            : view.findViewById(ViewIds.edtDeparture))).getText());
                    View view2 = getView();
                    viewModel.searchRoute(departureText, String.valueOf(((AppCompatEditText) (view2 == null ? null
                            : view2.findViewById(ViewIds.edtArrival))).getText()));
                }
            }, ErrorLogger.INSTANCE);
        }
    }

    /**
     * Builds the adapter over the shared trips list, with a click callback that passes the tapped
     * ScheduleInfo to the view model's selectRoute. onViewCreated calls it before the observers
     * are registered, so the first list delivered finds an attached adapter to notify.
     */
    public final void setupTripList() {
        View view = getView();
        RecyclerView recyclerView = view == null ? null : (RecyclerView) view.findViewById(ViewIds.rvScheduleTrip);
        List<ScheduleInfo> trips = this.trips;
        ScheduleTripAdapter scheduleTripAdapter = new ScheduleTripAdapter((ArrayList) trips, new Function1() {
            @Override
            public Object invoke(Object o) {
                IntercityViewModel viewModel = getViewModel();
                viewModel.selectRoute((ScheduleInfo) o);
                return Unit.INSTANCE;
            }
        });
        recyclerView.setAdapter(scheduleTripAdapter);
        Context context = recyclerView.getContext();
        recyclerView.setLayoutManager(new CustomLayoutManager(context));
    }

    /**
     * Cancels any pending search, shows the arrival clear icon only while the field has text, then
     * asks scheduleSearch for a new search.
     */
    public final void handleArrivalInput(CharSequence charSequence) {
        if (this.searchDisposable != null) {
            Disposable disposable = this.searchDisposable;
            if (!disposable.isDisposed()) {
                this.searchDisposable.dispose();
            }
        }
        View view = getView();
        ImageView view2 = view == null ? null : (ImageView) view.findViewById(ViewIds.imvClearArrival);
        // For null or "" i becomes 1 and the icon gets 4 (INVISIBLE, which keeps its layout
        // space); for "a" i is 0 and the icon gets 0 (VISIBLE).
        int i = charSequence != null && charSequence.length() != 0 ? 0 : 1;
        view2.setVisibility(i != 0 ? 4 : 0);
        this.scheduleSearch();
    }

    /**
     * Same steps as handleArrivalInput, applied to the departure field and its clear icon; both
     * handlers share searchDisposable, so typing in either field cancels a timer started by the
     * other.
     */
    public final void handleDepartureInput(CharSequence charSequence) {
        if (this.searchDisposable != null) {
            Disposable disposable = this.searchDisposable;
            if (!disposable.isDisposed()) {
                this.searchDisposable.dispose();
            }
        }
        View view = getView();
        ImageView view2 = view == null ? null : (ImageView) view.findViewById(ViewIds.imvClearDeparture);
        int i = charSequence != null && charSequence.length() != 0 ? 0 : 1;
        view2.setVisibility(i != 0 ? 4 : 0);
        this.scheduleSearch();
    }

    /**
     * Sets the title, hides the schedule views until results arrive, chooses the initial search
     * source, then registers the live-data observers and the field and icon listeners.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        IntercityViewModel titleSource = getViewModel();
        // The view model's service name for "intercity" wins; the bundled book_intercity string is
        // used only when that name is null.
        String title = titleSource.getServiceName("intercity");
        if (title == null) {
            title = getString(com.mivitra.ashevilletaxi.R.string.book_intercity);
        }
        setTitle(title);

        View root = getView();
        UtilsKt.hideView(root == null ? null : root.findViewById(ViewIds.tvTitleSchedule));
        root = getView();
        UtilsKt.hideView(root == null ? null : root.findViewById(ViewIds.rvScheduleTrip));
        setupTripList();

        // A missing route becomes "" and a missing number becomes "-1", so either one being absent
        // fails the route check below.
        String route = requireActivity().getIntent().getStringExtra("RouteFromFCMIntercity");
        if (route == null) {
            route = "";
        }
        String routeNumberExtra = requireActivity().getIntent().getStringExtra("RouteNumberFromFCMIntercity");
        String routeNumberText = routeNumberExtra == null ? "-1" : routeNumberExtra;
        int routeNumber = -1;
        // For example, "12" yields 12, while any extra that does not parse leaves routeNumber at
        // -1.
        try {
            routeNumber = Integer.parseInt(routeNumberText);
        } catch (NumberFormatException e) {
            // a route number that is not a number counts as missing (-1)
        }

        // The labelled block lets the intent-route branch skip every fallback path with break
        // routeHandled.
        routeHandled: {
            // A route opened from a notification takes precedence over the last search
            if (route.length() > 0 && routeNumber != -1) {
                IntercityViewModel viewModel = getViewModel();
                // If the view model is not ready, the intent route is ignored and control falls
                // through to the stored endpoints or the default departure.
                if (viewModel.isReady()) {
                    IntercityViewModel routeViewModel = getViewModel();
                    routeViewModel.getRouteDetailByID(route, routeNumber);
                    break routeHandled;
                }
            }
            IntercityViewModel viewModel = getViewModel();
            // When the view model holds a departure/arrival pair, that pair refills both fields,
            // each clear icon is set by whether its text is empty, and a search is scheduled.
            Pair<String, String> lastRoute = viewModel.getRouteEndpoints();
            if (lastRoute != null) {
                root = getView();
                ImageView clearDeparture = (ImageView) (root == null ? null : root.findViewById(ViewIds.imvClearDeparture));
                clearDeparture.setVisibility(lastRoute.getFirst().length() == 0 ? 4 : 0);
                root = getView();
                ImageView clearArrival = (ImageView) (root == null ? null : root.findViewById(ViewIds.imvClearArrival));
                clearArrival.setVisibility(lastRoute.getSecond().length() == 0 ? 4 : 0);
                root = getView();
                ((AppCompatEditText) (root == null ? null : root.findViewById(ViewIds.edtDeparture)))
                        .setText(lastRoute.getFirst());
                root = getView();
                ((AppCompatEditText) (root == null ? null : root.findViewById(ViewIds.edtArrival)))
                        .setText(lastRoute.getSecond());
                // The text listeners are added further down, so the setText calls above do not
                // reach the input handlers; the search has to be started explicitly here.
                scheduleSearch();
            } else {
                // With no stored endpoints, a non-empty default departure is looked up as a pickup
                // zone, and the pickup-zone observer later fills the field and searches.
                String departure = this.defaultDeparture;
                if (departure != null && departure.length() != 0) {
                    IntercityViewModel zoneViewModel = getViewModel();
                    zoneViewModel.getPickupZone(this.defaultDeparture);
                } else {
                    // With nothing to start from, the progress view is hidden and a search runs
                    // with both fields empty, a case that scheduleSearch accepts.
                    root = getView();
                    UtilsKt.hideView(root == null ? null : root.findViewById(ViewIds.progress));
                    scheduleSearch();
                }
            }
        }

        IntercityViewModel viewModel = getViewModel();
        // Observed with the view lifecycle owner, so deliveries stop once this fragment's view is
        // destroyed.
        viewModel.getRouteListLive().observe(getViewLifecycleOwner(), new Observer<List<ScheduleInfo>>() {
            @Override
            public void onChanged(List<ScheduleInfo> list) {
                View root = getView();
                UtilsKt.hideView(root == null ? null : root.findViewById(ViewIds.progress));
                // A non-empty list shows the schedule and hides the no-route views; a null or
                // empty list does the reverse.
                if (list != null && !list.isEmpty()) {
                    root = getView();
                    UtilsKt.showView(root == null ? null : root.findViewById(ViewIds.rvScheduleTrip));
                    root = getView();
                    UtilsKt.showView(root == null ? null : root.findViewById(ViewIds.tvTitleSchedule));
                    root = getView();
                    UtilsKt.hideView(root == null ? null : root.findViewById(ViewIds.imvNoRoute));
                    root = getView();
                    UtilsKt.hideView(root == null ? null : root.findViewById(ViewIds.tvNoRoute));
                    // Drops the views held in the recycled pool before the list contents are
                    // replaced and the adapter is told that everything changed.
                    root = getView();
                    ((RecyclerView) (root == null ? null : root.findViewById(ViewIds.rvScheduleTrip)))
                            .getRecycledViewPool().clear();
                    // Refilled in place because trips is the list the adapter was built with.
                    trips.clear();
                    trips.addAll(list);
                    root = getView();
                    RecyclerView recyclerView = (RecyclerView) (root == null ? null : root.findViewById(ViewIds.rvScheduleTrip));
                    if (recyclerView != null) {
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    root = getView();
                    UtilsKt.hideView(root == null ? null : root.findViewById(ViewIds.tvTitleSchedule));
                    root = getView();
                    UtilsKt.hideView(root == null ? null : root.findViewById(ViewIds.rvScheduleTrip));
                    root = getView();
                    UtilsKt.showView(root == null ? null : root.findViewById(ViewIds.tvNoRoute));
                    root = getView();
                    UtilsKt.showView(root == null ? null : root.findViewById(ViewIds.imvNoRoute));
                }
            }
        });

        // A zone with a non-empty name becomes the departure text and schedules a search. A null
        // zone, or one whose name is null or empty, shows the no-route state but still schedules a
        // search with whatever the fields hold.
        viewModel.getPickupZoneLive().observe(getViewLifecycleOwner(), new Observer<ZoneInfo>() {
            @Override
            public void onChanged(ZoneInfo zone) {
                if (zone != null) {
                    CharSequence zoneName = zone.getZoneName();
                    if (zoneName != null && zoneName.length() != 0) {
                        View root = getView();
                        ((AppCompatEditText) (root == null ? null : root.findViewById(ViewIds.edtDeparture)))
                                .setText(zone.getZoneName());
                        scheduleSearch();
                        return;
                    }
                }
                View root = getView();
                UtilsKt.hideView(root == null ? null : root.findViewById(ViewIds.progress));
                root = getView();
                UtilsKt.hideView(root == null ? null : root.findViewById(ViewIds.tvTitleSchedule));
                root = getView();
                UtilsKt.hideView(root == null ? null : root.findViewById(ViewIds.rvScheduleTrip));
                root = getView();
                UtilsKt.showView(root == null ? null : root.findViewById(ViewIds.tvNoRoute));
                root = getView();
                UtilsKt.showView(root == null ? null : root.findViewById(ViewIds.imvNoRoute));
                scheduleSearch();
            }
        });

        root = getView();
        // Each text change runs the matching input handler with the new text cast to String.
        UtilsKt.addTextChangedCallback((TextView) (root == null ? null : root.findViewById(ViewIds.edtDeparture)), new Function1() {
            @Override
            public Object invoke(Object o) {
                handleDepartureInput((String) o);
                return Unit.INSTANCE;
            }
        });
        root = getView();
        UtilsKt.addTextChangedCallback((TextView) (root == null ? null : root.findViewById(ViewIds.edtArrival)), new Function1() {
            @Override
            public Object invoke(Object o) {
                handleArrivalInput((String) o);
                return Unit.INSTANCE;
            }
        });
        root = getView();
        // Empties the departure field's Editable in place and hides its clear icon; a null
        // Editable is skipped, but the icon is still hidden.
        UtilsKt.setClickTrackingListener(root == null ? null : root.findViewById(ViewIds.imvClearDeparture), new Function1() {
            @Override
            public Object invoke(Object o) {
                View root = getView();
                Editable text = ((AppCompatEditText) (root == null ? null : root.findViewById(ViewIds.edtDeparture)))
                        .getText();
                if (text != null) {
                    text.clear();
                }
                root = getView();
                UtilsKt.hideView(root == null ? null : root.findViewById(ViewIds.imvClearDeparture));
                return Unit.INSTANCE;
            }
        });
        root = getView();
        // Same as the departure clear action, applied to the arrival field and its icon.
        UtilsKt.setClickTrackingListener(root == null ? null : root.findViewById(ViewIds.imvClearArrival), new Function1() {
            @Override
            public Object invoke(Object o) {
                View root = getView();
                Editable text = ((AppCompatEditText) (root == null ? null : root.findViewById(ViewIds.edtArrival)))
                        .getText();
                if (text != null) {
                    text.clear();
                }
                root = getView();
                UtilsKt.hideView(root == null ? null : root.findViewById(ViewIds.imvClearArrival));
                return Unit.INSTANCE;
            }
        });
        root = getView();
        // Swaps the two fields. Both texts are read before either field is written, so the arrival
        // field receives the departure's earlier content.
        UtilsKt.setClickTrackingListener(root == null ? null : root.findViewById(ViewIds.imvSwap), new Function1() {
            @Override
            public Object invoke(Object o) {
                View root = getView();
                Editable departure = ((AppCompatEditText) (root == null ? null : root.findViewById(ViewIds.edtDeparture)))
                        .getText();
                root = getView();
                Editable arrival = ((AppCompatEditText) (root == null ? null : root.findViewById(ViewIds.edtArrival)))
                        .getText();
                root = getView();
                ((AppCompatEditText) (root == null ? null : root.findViewById(ViewIds.edtDeparture))).setText(arrival);
                root = getView();
                ((AppCompatEditText) (root == null ? null : root.findViewById(ViewIds.edtArrival))).setText(departure);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Returns true only when both texts have length zero. The check is not trimmed, so a departure
     * of " " counts as non-empty here, while the trimmed check in scheduleSearch still finds it
     * too short, and no search is scheduled.
     */
    public final boolean areFieldsEmpty() {
        View view = getView();
        boolean departureEmpty = String.valueOf(((AppCompatEditText) (view == null ? null
                : view.findViewById(ViewIds.edtDeparture))).getText()).length() == 0;
        if (departureEmpty) {
            View view2 = getView();
            if (String.valueOf(((AppCompatEditText) (view2 == null ? null
                    : view2.findViewById(ViewIds.edtArrival))).getText()).length() == 0) {
                return true;
            }
        }
        return false;
    }
}
