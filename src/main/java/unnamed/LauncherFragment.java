/*
 * Decides where the app goes at startup. On view creation it observes the view model's fleet-code
 * result and calls loadConfig. Each result code, whether from that observer or from a response
 * posted on the event bus, is routed by handleReturnCode to a screen (fleet, sign-in, profile
 * edit, update or home) or to a snackbar whose actions finish the activity or retry. Retries share
 * one timer field, retryDisposable, which scheduleRetry replaces and onPause disposes. Each tick
 * asks for the last location, and retryCount limits automatic location retries to five before the
 * user is asked.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.fragment.app.FragmentActivity;
import io.reactivex.disposables.Disposable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.ralvalix.pegasus.ui.fleet.FleetActivity;
import com.ralvalix.pegasus.ui.home.HomeActivity;
import com.ralvalix.pegasus.ui.profile.edit.ProfileEditActivity;
import com.ralvalix.pegasus.ui.sign.SignInActivity;
import com.ralvalix.pegasus.ui.update.UpdateActivity;
import com.mivitra.ashevilletaxi.R;
import com.squareup.otto.Subscribe;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.json.JSONObject;

public final class LauncherFragment extends BaseFragment<LauncherViewModel> {
    /**
     * Automatic location retries made since the last reset. The location handler adds one per null
     * location while the count is under 5, and the location-error retry action sets it back to 0.
     */
    public int retryCount;
    /**
     * Pending retry timer, or null before the first one. scheduleRetry disposes a live timer
     * before replacing it, so at most one timer held here is pending.
     */
    public Disposable retryDisposable;

    static {
        new Companion(null);
    }

    /**
     * Empty constructor marked for injection, so the dependency graph can create the fragment.
     */
    @Inject
    public LauncherFragment() {
    }

    /**
     * Calls handleReturnCode, replacing responseData with null when bit 2 of mask is set; obj is
     * ignored.
     */
    public static void handleReturnCode$default(LauncherFragment launcherFragment, Integer num, ResponseData responseData, int mask, Object obj) {
        if ((mask & 2) != 0) {
            responseData = null;
        }
        launcherFragment.handleReturnCode(num, responseData);
    }

    /**
     * Calls scheduleRetry, using 500 ms in place of delay when bit 1 of mask is set; obj is
     * ignored. The server-unavailable retry passes 0L with mask 1, so it waits 500 ms.
     */
    public static void scheduleRetry$default(LauncherFragment launcherFragment, long delay, int mask, Object obj) {
        if ((mask & 1) != 0) {
            delay = 500L;
        }
        launcherFragment.scheduleRetry(delay);
    }

    /**
     * Target of each retry timer tick: it re-requests the last location, which may in turn
     * schedule another retry.
     */
    public static final void onRetryTick(LauncherFragment launcherFragment) {
        launcherFragment.requestLastLocation();
    }

    /**
     * Read access to retryCount for the location handler.
     */
    public static final int access$getRetryCount$p(LauncherFragment launcherFragment) {
        return launcherFragment.retryCount;
    }

    /**
     * Write access to retryCount: the location handler increments through it and the
     * location-error retry action resets it to 0.
     */
    public static final void access$setRetryCount$p(LauncherFragment launcherFragment, int count) {
        launcherFragment.retryCount = count;
    }

    /**
     * Shows str in a snackbar whose callback finishes the host activity. A detached fragment shows
     * nothing.
     */
    public final void showErrorMessage(String str) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        UtilsKt.showSnackbar(activity, str, 0, false, new ErrorMessageDismissAction(activity));
    }

    /**
     * Same pattern as showErrorMessage, but the text comes from a fixed string resource.
     */
    public final void showFleetInactiveError() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        UtilsKt.showSnackbarFromResource(activity, R.string.error_fleet_inactive, 0, new FleetInactiveDismissAction(activity));
    }

    /**
     * Starts the fleet screen and finishes the host activity, so it leaves the back stack. A
     * detached fragment does nothing.
     */
    public final void openFleetScreen() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        startActivity(new Intent(activity, FleetActivity.class));
        activity.finish();
    }

    /**
     * Starts sign-in with null for both extra arguments, then finishes the host activity.
     */
    public final void openSignInScreen() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        startActivity(SignInActivity.Companion.createIntent(activity, null, null));
        activity.finish();
    }

    /**
     * Routes a return code. -2 opens fleet; 1 runs the logged-in checks at the end; 19, 20, 2, 3,
     * 5 and 8 open sign-in; 6 shows maintenance; 7 opens update type 0; 10 shows the response
     * message; 12 shows fleet-inactive; 14 logs in through the view model; 17 shows
     * deleted-customer. Null and any other code show server-unavailable with retry.
     */
    public final void handleReturnCode(Integer num, ResponseData responseData) {
        if (num != null && num.intValue() == -2) {
            openFleetScreen();
            return;
        }
        if (num == null || num.intValue() != 1) {
            // These codes send the user back to the sign-in screen
            if ((num != null && num.intValue() == 19) || (num != null && num.intValue() == 20)
                    || (num != null && num.intValue() == 2) || (num != null && num.intValue() == 3)
                    || (num != null && num.intValue() == 5) || (num != null && num.intValue() == 8)) {
                openSignInScreen();
                return;
            } else if (num == null || num.intValue() != 6) {
                if (num == null || num.intValue() != 7) {
                    if (num == null || num.intValue() != 10) {
                        if (num == null || num.intValue() != 12) {
                            if (num == null || num.intValue() != 14) {
                                if (num == null || num.intValue() != 17) {
                                    showServerUnavailableError();
                                    return;
                                }
                                showDeletedCustomerError();
                                return;
                            }
                            // Code 14 uses requireActivity, which throws when the fragment is
                            // detached, unlike the branches that just return.
                            LauncherViewModel viewModel = getViewModel();
                            Intrinsics.checkNotNull(viewModel);
                            FragmentActivity requireActivity = requireActivity();
                            Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
                            viewModel.login(requireActivity);
                            return;
                        }
                        showFleetInactiveError();
                        return;
                    }
                    // Code 10: with no response data or a null message nothing is shown and the
                    // screen stays as it is. Fleet-code results always arrive without data.
                    String str = null;
                    if (responseData != null) {
                        str = responseData.getMsg();
                    }
                    if (str == null) {
                        return;
                    }
                    showErrorMessage(str);
                    return;
                }
                // Code 7 passes the package id and what's-new text from the response when present.
                openUpdateScreen(0, responseData);
                return;
            } else {
                showMaintenanceError();
                return;
            }
        }
        // Code 1: no saved login opens sign-in, and a profile not yet edited opens profile edit.
        // Otherwise the revision check may divert to update type 2 before home.
        LauncherViewModel viewModel2 = getViewModel();
        Intrinsics.checkNotNull(viewModel2);
        UserProfile loginData = viewModel2.getLoginData();
        if (loginData == null) {
            openSignInScreen();
        } else if (!loginData.getEditedProfile()) {
            openProfileEditScreen();
        } else {
            String rev = null;
            if (responseData != null) {
                rev = responseData.getCurrentRev();
            }
            // Null and empty revisions both skip the version check and go straight home.
            boolean hasRevision = !(rev == null || rev.length() == 0);
            if (hasRevision) {
                FormatUtils formatUtils = FormatUtils.INSTANCE;
                Intrinsics.checkNotNull(responseData);
                String currentRev = responseData.getCurrentRev();
                Intrinsics.checkNotNull(currentRev);
                // Builds older than the server's revision must update unless the view model accepts this version
                if (formatUtils.isUpdateAvailable(currentRev, "4.6.5100")) {
                    LauncherViewModel viewModel3 = getViewModel();
                    Intrinsics.checkNotNull(viewModel3);
                    // Both conditions must hold for the update screen. For example, an available
                    // update whose version the view model reports as supported still reaches
                    // openHomeScreen.
                    if (!viewModel3.isVersionSupported()) {
                        openUpdateScreen(2, responseData);
                        return;
                    }
                }
            }
            openHomeScreen();
        }
    }

    /**
     * Unlike the other screen openers, it hides the progress indicator before starting the next
     * screen.
     */
    public final void openHomeScreen() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        hideProgress();
        startActivity(new Intent(activity, HomeActivity.class));
        activity.finish();
    }

    /**
     * Event bus subscriber: a posted response is routed with its own code and data, so the
     * message, revision and update fields are available here, unlike on the fleet-code path.
     */
    @Subscribe
    public final void onResponseReceived(ResponseData response) {
        Intrinsics.checkNotNullParameter(response, "response");
        handleReturnCode(response.getReturnCode(), response);
    }

    /**
     * updateType is passed unchanged: handleReturnCode uses 0 for code 7 and 2 for an outdated
     * revision. Null response data sends null package id and what's-new.
     */
    public final void openUpdateScreen(int updateType, ResponseData responseData) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        startActivity(UpdateActivity.Companion.newIntent(activity, updateType, responseData == null ? null : responseData.getPackageId(), responseData == null ? null : responseData.getWhatIsNew()));
        activity.finish();
    }

    /**
     * Two-action snackbar: cancel finishes the activity, and try again schedules a retry after the
     * 500 ms default, whose tick re-requests the location.
     */
    public final void showServerUnavailableError() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Snackbar try-again callback; invoke satisfies Function0 by delegating to invoke2 and
        // returning Unit.
        final class ServerUnavailableRetryAction extends Lambda<Unit> implements Function0<Unit> {
            public ServerUnavailableRetryAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                invoke2();
                return Unit.INSTANCE;
            }

            public final void invoke2() {
                LauncherFragment.scheduleRetry$default(LauncherFragment.this, 0L, 1, null);
            }
        }
        UtilsKt.showDualActionSnackbarFromResource(activity, R.string.error_server_unavailable, R.string.cancel, R.string.try_again, false,
                new ServerUnavailableCancelAction(activity), new ServerUnavailableRetryAction());
    }

    /**
     * Cancels any live retry timer, then starts a one-shot timer of delay ms. Its tick calls
     * onRetryTick and any error goes to ExceptionLogger. Cancelling first stops two ticks from
     * firing location requests back to back.
     */
    public final void scheduleRetry(long delay) {
        Disposable disposable = this.retryDisposable;
        if (disposable != null) {
            Intrinsics.checkNotNull(disposable);
            if (!disposable.isDisposed()) {
                Disposable disposable2 = this.retryDisposable;
                Intrinsics.checkNotNull(disposable2);
                disposable2.dispose();
            }
        }
        // observeOn delivers the tick on the main thread, where the handler touches the fragment
        // and its view model.
        this.retryDisposable = Observable.timer(delay, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public final void accept(Long tick) {
                LauncherFragment.onRetryTick(LauncherFragment.this);
            }
        }, ExceptionLogger.instance);
    }

    /**
     * Maintenance snackbar whose callback finishes the activity.
     */
    public final void showMaintenanceError() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        UtilsKt.showSnackbarFromResource(activity, R.string.error_server_maintenance, 0, new MaintenanceDismissAction(activity));
    }

    /**
     * Starts profile edit with argument 2. requireContext throws when the fragment is detached,
     * and only the finish step checks for a null activity.
     */
    public final void openProfileEditScreen() {
        ProfileEditActivity.Companion companion = ProfileEditActivity.Companion;
        Context requireContext = requireContext();
        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
        startActivity(companion.newIntent(requireContext, 2));
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Disposes a pending retry timer so it cannot tick while paused. The field keeps the disposed
     * object, which scheduleRetry then skips.
     */
    @Override
    public void onPause() {
        super.onPause();
        Disposable disposable = this.retryDisposable;
        if (disposable != null) {
            Intrinsics.checkNotNull(disposable);
            if (!disposable.isDisposed()) {
                Disposable disposable2 = this.retryDisposable;
                Intrinsics.checkNotNull(disposable2);
                disposable2.dispose();
            }
        }
    }

    /**
     * Observes fleet-code results tied to the view lifecycle owner, so the observer is removed
     * when the view is destroyed, then asks the view model to load config.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        LauncherViewModel viewModel = getViewModel();
        Intrinsics.checkNotNull(viewModel);
        SingleLiveEvent<Integer> fleetCodeResult = viewModel.getFleetCodeResult();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "viewLifecycleOwner");
        fleetCodeResult.observe(viewLifecycleOwner, new Observer<Integer>() {
            @Override
            public final void onChanged(Integer num) {
                // Fleet-code results carry no response data, so mask 2 passes null.
                LauncherFragment.handleReturnCode$default(LauncherFragment.this, num, null, 2, null);
            }
        });
        LauncherViewModel viewModel2 = getViewModel();
        Intrinsics.checkNotNull(viewModel2);
        viewModel2.loadConfig();
    }

    /**
     * Passes a handler to requestLocation. With a location it asks the view model to check the
     * fleet code; with none it retries every 3000 ms up to five times, then logs the count and
     * lets the user cancel or try again.
     */
    public final void requestLastLocation() {
        final class LocationHandler extends Lambda<Unit> implements Function1<Location, Unit> {
            public LocationHandler() {
                super(1);
            }

            @Override
            public Unit invoke(Location location) {
                handle(location);
                return Unit.INSTANCE;
            }

            public final void handle(Location location) {
                // JSONObject.put declares the checked JSONException, which invoke cannot declare,
                // so the catch hands any throwable to rethrow unchanged.
                try {
                    // Does nothing once the fragment is no longer added, where requireContext
                    // would throw.
                    if (LauncherFragment.this.isAdded()) {
                        if (location != null) {
                            LauncherViewModel viewModel = LauncherFragment.this.getViewModel();
                            // A null view model drops the location silently.
                            if (viewModel != null) {
                                Context context = LauncherFragment.this.requireContext();
                                Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                                viewModel.checkFleetCode(context, location);
                            }
                        } else if (LauncherFragment.access$getRetryCount$p(LauncherFragment.this) < 5) {
                            // No location yet: retry a few times before asking the user
                            LauncherFragment fragment = LauncherFragment.this;
                            // Example: counts 0 through 4 each schedule another retry, so after
                            // the fifth null location the count is 5 and the next null reaches the
                            // snackbar branch.
                            LauncherFragment.access$setRetryCount$p(fragment, LauncherFragment.access$getRetryCount$p(fragment) + 1);
                            LauncherFragment.this.scheduleRetry(3000L);
                        } else {
                            JSONObject object = new JSONObject();
                            // The count logged here is always 5, since it only grows while below
                            // 5.
                            object.put("retryCount", LauncherFragment.access$getRetryCount$p(LauncherFragment.this));
                            Logger.log("LauncherFragment", "getLastLocation", object);
                            FragmentActivity activity = LauncherFragment.this.getActivity();
                            if (activity != null) {
                                UtilsKt.showDualActionSnackbarFromResource(activity, R.string.location_cannot_determined,
                                        R.string.cancel, R.string.try_again, false,
                                        new LocationErrorCancelAction(LauncherFragment.this),
                                        new LocationErrorRetryAction(LauncherFragment.this));
                            }
                        }
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // Rethrows checked exceptions without declaring them
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast is erased at run time, so the original throwable itself is thrown. The
                // RuntimeException return type only lets callers write throw.
                throw (T) thrown;
            }
        }
        requestLocation(new LocationHandler());
    }

    /**
     * Formats the deleted-customer text with the app name. The snackbar callback opens sign-in and
     * finishes the activity captured when the snackbar was built.
     */
    public final void showDeletedCustomerError() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        String string = getString(R.string.app_name);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.app_name)");
        String string2 = getString(R.string.deleted_customer, string);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.deleted_customer, appName)");
        final class SignInAction extends Lambda<Unit> implements Function0<Unit> {
            public final FragmentActivity activity;

            public SignInAction(FragmentActivity activity) {
                super(0);
                this.activity = activity;
            }

            @Override
            public Unit invoke() {
                invoke2();
                return Unit.INSTANCE;
            }

            public final void invoke2() {
                LauncherFragment.this.startActivity(SignInActivity.Companion.createIntent(this.activity, null, null));
                this.activity.finish();
            }
        }
        UtilsKt.showSnackbar(activity, string2, 0, false, new SignInAction(activity));
    }

    /**
     * Layout resource id for this fragment's view.
     */
    @Override
    public int getLayoutId() {
        return R.layout.launcher_frag;
    }

    /**
     * Holds no members; the DefaultConstructorMarker overload only delegates to the no-argument
     * constructor.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Cancel action of the location-error snackbar: it looks the activity up when clicked rather
     * than capturing it, and finishes it if present.
     */
    public static final class LocationErrorCancelAction extends Lambda<Unit> implements Function0<Unit> {
        public final LauncherFragment fragment;

        public LocationErrorCancelAction(LauncherFragment fragment) {
            super(0);
            this.fragment = fragment;
        }

        @Override
        public Unit invoke() {
            invoke2();
            return Unit.INSTANCE;
        }

        public final void invoke2() {
            Activity activity = this.fragment.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Try-again action: it resets retryCount to 0 so the user gets a fresh round of five automatic
     * retries, then schedules the first one after 3000 ms.
     */
    public static final class LocationErrorRetryAction extends Lambda<Unit> implements Function0<Unit> {
        public final LauncherFragment fragment;

        public LocationErrorRetryAction(LauncherFragment fragment) {
            super(0);
            this.fragment = fragment;
        }

        @Override
        public Unit invoke() {
            invoke2();
            return Unit.INSTANCE;
        }

        public final void invoke2() {
            LauncherFragment.access$setRetryCount$p(this.fragment, 0);
            this.fragment.scheduleRetry(3000L);
        }
    }

    /**
     * Snackbar callback that finishes the activity captured when the snackbar was shown.
     */
    public static final class ErrorMessageDismissAction extends Lambda<Unit> implements Function0<Unit> {
        public final FragmentActivity activity;

        public ErrorMessageDismissAction(FragmentActivity activity) {
            super(0);
            this.activity = activity;
        }

        @Override
        public Unit invoke() {
            invoke2();
            return Unit.INSTANCE;
        }

        public final void invoke2() {
            this.activity.finish();
        }
    }

    /**
     * Same behaviour as ErrorMessageDismissAction, used by the fleet-inactive snackbar.
     */
    public static final class FleetInactiveDismissAction extends Lambda<Unit> implements Function0<Unit> {
        public final FragmentActivity activity;

        public FleetInactiveDismissAction(FragmentActivity activity) {
            super(0);
            this.activity = activity;
        }

        @Override
        public Unit invoke() {
            invoke2();
            return Unit.INSTANCE;
        }

        public final void invoke2() {
            this.activity.finish();
        }
    }

    /**
     * Cancel action of the server-unavailable snackbar; it finishes the captured activity.
     */
    public static final class ServerUnavailableCancelAction extends Lambda<Unit> implements Function0<Unit> {
        public final FragmentActivity activity;

        public ServerUnavailableCancelAction(FragmentActivity activity) {
            super(0);
            this.activity = activity;
        }

        @Override
        public Unit invoke() {
            invoke2();
            return Unit.INSTANCE;
        }

        public final void invoke2() {
            this.activity.finish();
        }
    }

    /**
     * Callback of the maintenance snackbar; it finishes the captured activity.
     */
    public static final class MaintenanceDismissAction extends Lambda<Unit> implements Function0<Unit> {
        public final FragmentActivity activity;

        public MaintenanceDismissAction(FragmentActivity activity) {
            super(0);
            this.activity = activity;
        }

        @Override
        public Unit invoke() {
            invoke2();
            return Unit.INSTANCE;
        }

        public final void invoke2() {
            this.activity.finish();
        }
    }
}
