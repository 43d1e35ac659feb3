/*
 * Lets the user either type a fleet code or pick one from a list of fleets loaded by the view
 * model, then submits it and moves to sign-in when the check succeeds. onViewCreated wires the
 * continue button, enables it only for non-blank text, attaches observers to three view-model
 * streams and then asks the view model to load groups by app id. A non-empty group list is sorted
 * into the shared fleets list and switches the screen to pick mode, where a label opens a dialog
 * of fleets; picking one fills the hidden code field. Submitting hands the field text to
 * checkFleetInfo, and the answer comes back through the error-message stream. The public static
 * helpers give the listener class and callbacks a route to the fragment's members.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import androidx.appcompat.app.AlertDialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralvalix.pegasus.ui.sign.SignInActivity;
import com.mivitra.lib.ui.CustomLayoutManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public final class FleetCodeFragment extends BaseFragment<FleetViewModel> {

    /**
     * Holds the list view of the latest group dialog; it is replaced on each showGroupDialog call
     * and is null if that layout has no rvGroups view.
     */
    public RecyclerView groupsRecyclerView;

    /**
     * Latest dialog built by showGroupDialog, null before the first call. Its cancel button and
     * item taps close it by reading this field through getGroupDialog.
     */
    public AlertDialog groupDialog;

    /**
     * Backing list for every FleetAdapter built by showGroupDialog. The groups observer refills it
     * in place, so the same list object is handed to each adapter and is never replaced.
     */
    public final List<FleetItem> fleets = new ArrayList<>();

    @Inject
    public FleetCodeFragment() {
    }

    // Static accessors used by the listener and observer classes
    public static final void invokeShowGroupDialog(FleetCodeFragment fragment) {
        fragment.showGroupDialog();
    }

    public static final void invokeShowMessage(FleetCodeFragment fragment, int messageId) {
        fragment.showMessage(messageId);
    }

    public static final void invokeNavigateToSignIn(FleetCodeFragment fragment) {
        fragment.navigateToSignIn();
    }

    /**
     * Returns null until showGroupDialog has built a dialog, which is why every caller checks
     * before cancelling.
     */
    public static final AlertDialog getGroupDialog(FleetCodeFragment fragment) {
        return fragment.groupDialog;
    }

    public static final List<FleetItem> getFleets(FleetCodeFragment fragment) {
        return fragment.fleets;
    }

    public static final void invokeSubmitFleetCode(FleetCodeFragment fragment) {
        fragment.submitFleetCode();
    }

    public static final void invokeShowServerError(FleetCodeFragment fragment) {
        fragment.showServerErrorDialog();
    }

    /**
     * Does nothing once the fragment is detached. Otherwise it starts sign-in with both optional
     * arguments null and finishes the host activity, so this screen is removed from the task.
     */
    public final void navigateToSignIn() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        startActivity(SignInActivity.Companion.createIntent(activity, null, null));
        activity.finish();
    }

    /**
     * Reads the current text of the code field and passes it to checkFleetInfo. Nothing is
     * returned here; the outcome arrives through the error-message observer set up in
     * onViewCreated. The view model must already exist, or checkNotNull throws.
     */
    public final void submitFleetCode() {
        FleetViewModel fleetViewModel = getViewModel();
        Intrinsics.checkNotNull(fleetViewModel);
        View view = getView();
        AppCompatEditText edtFleetCode = view == null ? null : view.findViewById(ViewIds.edtFleetCode);
        fleetViewModel.checkFleetInfo(String.valueOf(edtFleetCode.getText()));
    }

    /**
     * Builds a fresh dialog on each call from the server-error layout, and does nothing when the
     * fragment is detached.
     */
    @SuppressLint("InflateParams")
    public final void showServerErrorDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = UtilsKt.createSnackbarBuilder(activity);
        View dialogView = getLayoutInflater().inflate(com.mivitra.ashevilletaxi.R.layout.dialog_server_error, null);
        TextView tvTryAgain = dialogView.findViewById(com.mivitra.ashevilletaxi.R.id.tvTryAgain);
        builder.setView(dialogView);
        // Kept final so the try-again callback can cancel this same dialog after it repeats the
        // group load.
        final AlertDialog errorDialog = builder.create();
        UtilsKt.setOnClick(tvTryAgain, new Function1() {
            @Override
            public Object invoke(Object obj) {
                FleetViewModel viewModel = getViewModel();
                Intrinsics.checkNotNull(viewModel);
                viewModel.getGroupByAppId();
                errorDialog.cancel();
                return Unit.INSTANCE;
            }
        });
        errorDialog.show();
    }

    /**
     * Builds a new dialog on each call that lists the sorted fleets; nothing happens when the
     * fragment is detached.
     */
    @SuppressLint("InflateParams")
    public final void showGroupDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = UtilsKt.createSnackbarBuilder(activity);
        LayoutInflater inflater = getLayoutInflater();
        View groupView = inflater.inflate(com.mivitra.ashevilletaxi.R.layout.group_dialog, null);
        Button btnCancel = groupView.findViewById(com.mivitra.ashevilletaxi.R.id.btnCancel);
        RecyclerView rvGroups = groupView.findViewById(com.mivitra.ashevilletaxi.R.id.rvGroups);
        groupsRecyclerView = rvGroups;
        if (rvGroups != null) {
            Context context = rvGroups.getContext();
            CustomLayoutManager layoutManager = new CustomLayoutManager(context);
            rvGroups.setLayoutManager(layoutManager);
            // Every adapter shares the fleets field. Tapping an item writes its fleet id into the
            // hidden code field, which is what continue later submits. It also shows the fleet's
            // name on the select label and closes the dialog.
            FleetAdapter fleetAdapter = new FleetAdapter(fleets, new Function1() {
                @Override
                public Object invoke(Object obj) {
                    FleetItem it = (FleetItem) obj;
                    View view = getView();
                    AppCompatEditText edtFleetCode = view == null ? null : view.findViewById(ViewIds.edtFleetCode);
                    edtFleetCode.setText(it.getFleetId());
                    View view2 = getView();
                    AppCompatTextView tvSelectFleet = view2 == null ? null : view2.findViewById(ViewIds.tvSelectFleet);
                    tvSelectFleet.setText(it.getName());
                    Dialog it2 = getGroupDialog(FleetCodeFragment.this);
                    if (it2 != null) {
                        it2.cancel();
                    }
                    return Unit.INSTANCE;
                }
            });
            rvGroups.setAdapter(fleetAdapter);
        }
        builder.setView(groupView);
        // Back presses and outside taps do not close it; only the cancel button or choosing a
        // fleet does.
        builder.setCancelable(false);
        groupDialog = builder.create();
        UtilsKt.setOnClick(btnCancel, new Function1() {
            @Override
            public Object invoke(Object obj) {
                Dialog it2 = getGroupDialog(FleetCodeFragment.this);
                if (it2 != null) {
                    it2.cancel();
                }
                return Unit.INSTANCE;
            }
        });
        Dialog it = groupDialog;
        if (it != null) {
            it.show();
        }
    }

    /**
     * messageId is a resource id, shown as a long toast; nothing is shown when the fragment is
     * detached.
     */
    public final void showMessage(int messageId) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            UtilsKt.showLongToastFromResource(activity, messageId, false);
        }
    }

    /**
     * Click and text callbacks and all three observers are attached first; the group load is
     * requested last.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarVisible(false);
        View rootView = getView();
        View btnContinueFleet = rootView == null ? null : rootView.findViewById(ViewIds.btnContinueFleet);
        UtilsKt.setOnClick(btnContinueFleet, new Function1() {
            @Override
            public Object invoke(Object obj) {
                invokeSubmitFleetCode(FleetCodeFragment.this);
                return Unit.INSTANCE;
            }
        });
        View rootView2 = getView();
        FloatingActionButton floatingActionButton = rootView2 == null ? null : rootView2.findViewById(ViewIds.btnContinueFleet);
        // Continue starts disabled and is only enabled by the text callback below.
        floatingActionButton.setEnabled(false);
        View rootView3 = getView();
        View appCompatEditText = rootView3 == null ? null : rootView3.findViewById(ViewIds.edtFleetCode);
        UtilsKt.addTextChangedCallback((TextView) appCompatEditText, new Function1() {
            @Override
            public Object invoke(Object obj) {
                String it = (String) obj;
                View view = getView();
                FloatingActionButton btnContinueFleet = view == null ? null : view.findViewById(ViewIds.btnContinueFleet);
                // Enabled only when the trimmed text is non-empty: "  " keeps it off, while " A1 "
                // turns it on.
                btnContinueFleet.setEnabled(StringsKt.trim(it).toString().length() > 0);
                return Unit.INSTANCE;
            }
        });
        FleetViewModel viewModel = getViewModel();
        Intrinsics.checkNotNull(viewModel);
        viewModel.getErrorMessage().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public final void onChanged(Integer messageId) {
                // A null id is ignored and a non-zero id is shown as a message; only an explicit 0
                // means the fleet code was accepted, and then the user goes to sign-in.
                if (messageId == null) {
                    return;
                }
                if (messageId != 0) {
                    FleetCodeFragment fleetCodeFragment = FleetCodeFragment.this;
                    Intrinsics.checkNotNull(messageId);
                    invokeShowMessage(fleetCodeFragment, messageId);
                } else {
                    invokeNavigateToSignIn(FleetCodeFragment.this);
                }
            }
        });
        FleetViewModel viewModel2 = getViewModel();
        Intrinsics.checkNotNull(viewModel2);
        // Three cases: a null list opens the server error dialog, a non-empty list switches to
        // pick mode, and an empty list switches back to typed entry.
        viewModel2.getGroups().observe(getViewLifecycleOwner(), new Observer<List<FleetItem>>() {
            @Override
            public void onChanged(List<FleetItem> list) {
                if (list == null) {
                    invokeShowServerError(FleetCodeFragment.this);
                } else if (!list.isEmpty()) {
                    // Sorts by name, ignoring case; for example Beta, alpha, Carl becomes alpha,
                    // Beta, Carl.
                    List sortedList = CollectionsKt.sortedWith(list, new FleetNameComparator<>());
                    List<FleetItem> fleetList = getFleets(FleetCodeFragment.this);
                    // Cleared and refilled in place, so adapters holding this list object see the
                    // new contents.
                    fleetList.clear();
                    fleetList.addAll(sortedList);
                    View view = getView();
                    View imvNext = view == null ? null : view.findViewById(ViewIds.imvNext);
                    UtilsKt.showView(imvNext);
                    View view2 = getView();
                    AppCompatEditText edtFleetCode = view2 == null ? null : view2.findViewById(ViewIds.edtFleetCode);
                    // In pick mode the code field is disabled and hidden but still exists, so
                    // choosing a fleet in the dialog can fill it for submission.
                    edtFleetCode.setEnabled(false);
                    hideKeyboard();
                    View view3 = getView();
                    View edtFleetCode2 = view3 == null ? null : view3.findViewById(ViewIds.edtFleetCode);
                    UtilsKt.hideView(edtFleetCode2);
                    View view4 = getView();
                    View tvSelectFleet = view4 == null ? null : view4.findViewById(ViewIds.tvSelectFleet);
                    UtilsKt.showView(tvSelectFleet);
                    View view5 = getView();
                    View tvSelectFleet2 = view5 == null ? null : view5.findViewById(ViewIds.tvSelectFleet);
                    // Tapping the select label opens the group dialog through GroupsTapListener.
                    UtilsKt.setOnClick(tvSelectFleet2, new GroupsTapListener(FleetCodeFragment.this));
                } else {
                    // Empty list: re-enable and show the code field with the keyboard, and hide
                    // imvNext and the select label.
                    View view6 = getView();
                    AppCompatEditText appCompatEditText = view6 == null ? null : view6.findViewById(ViewIds.edtFleetCode);
                    appCompatEditText.setEnabled(true);
                    FleetCodeFragment fleetCodeFragment = FleetCodeFragment.this;
                    View view7 = fleetCodeFragment.getView();
                    View edtFleetCode3 = view7 == null ? null : view7.findViewById(ViewIds.edtFleetCode);
                    fleetCodeFragment.showKeyboard(edtFleetCode3);
                    View view8 = getView();
                    View imvNext2 = view8 == null ? null : view8.findViewById(ViewIds.imvNext);
                    UtilsKt.hideView(imvNext2);
                    View view9 = getView();
                    View appCompatEditText2 = view9 == null ? null : view9.findViewById(ViewIds.edtFleetCode);
                    UtilsKt.showView(appCompatEditText2);
                    View view10 = getView();
                    View tvSelectFleet3 = view10 == null ? null : view10.findViewById(ViewIds.tvSelectFleet);
                    UtilsKt.hideView(tvSelectFleet3);
                }
            }
        });
        FleetViewModel viewModel3 = getViewModel();
        Intrinsics.checkNotNull(viewModel3);
        // Every emission opens the server error dialog, whatever Boolean it carries.
        viewModel3.getGroupsError().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean failed) {
                invokeShowServerError(FleetCodeFragment.this);
            }
        });
        FleetViewModel viewModel4 = getViewModel();
        Intrinsics.checkNotNull(viewModel4);
        // Requests the group list; the try-again button of the server error dialog requests it
        // again.
        viewModel4.getGroupByAppId();
    }

    @Override
    public int getLayoutResId() {
        return com.mivitra.ashevilletaxi.R.layout.fleetcode_frag;
    }
}
