/*
 * Runs a delivery ordering flow whose step is the integer flow state held in DeliveryViewModel: 0
 * is the home step, 1 the location sheet, 2 the package information sheet and 3 the package
 * details sheet. PlaceOrderFragment sits in the content frame while each step's fragment is
 * swapped into the cdt_delivery bottom sheet container, which is collapsed for step 0 and expanded
 * for the other steps. Steps 1 and 2 open when the view model emits change-location data, and step
 * 3 opens from the flow-state observer. onBackPressed walks back through the steps before it
 * leaves the screen.
 */
package com.ralvalix.pegasus.ui.delivery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ralvalix.pegasus.AppActivity2;
import com.mivitra.ashevilletaxi.R;
import com.mivitra.lib.ui.QUpBottomSheetBehavior;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import unnamed.BaseViewModel;
import unnamed.DeliveryViewModel;
import unnamed.DeliveryViewModel.ChangeLocation;
import unnamed.FragmentHelper;
import unnamed.ImagePickerFragment;
import unnamed.PackageDetailsFragment;
import unnamed.PlaceOrderFragment;
import unnamed.SenderRecipientFragment;
import unnamed.UiHelpersKt;
import unnamed.UtilsKt;
import unnamed.ViewIds;

public final class DeliveryActivity extends AppActivity2<DeliveryViewModel> {
    /**
     * Static holder for createIntent, so callers can build the launching intent without an
     * instance.
     */
    public static final Companion Companion = new Companion();
    /**
     * Assigned in onCreate only when the sheet's behavior is a QUpBottomSheetBehavior; otherwise
     * it stays null and every show method skips changing the sheet state.
     */
    public QUpBottomSheetBehavior<?> sheetBehavior;

    @Override
    public int getLayoutResId() {
        return R.layout.delivery_act;
    }

    @Override
    public Class<DeliveryViewModel> getViewModelClass() {
        return DeliveryViewModel.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // BottomSheetBehavior.from throws IllegalArgumentException unless the cdt_delivery view
        // sits in a CoordinatorLayout with a bottom sheet behavior attached, so the layout must
        // provide one.
        BottomSheetBehavior<FrameLayout> behavior =
                BottomSheetBehavior.from((FrameLayout) findViewById(ViewIds.cdt_delivery));
        if (behavior instanceof QUpBottomSheetBehavior) {
            final QUpBottomSheetBehavior<?> quBehavior = (QUpBottomSheetBehavior<?>) behavior;
            quBehavior.setSwipeEnabled(false);
            sheetBehavior = quBehavior;
        }

        // Sets flow state 0 before the observers exist; LiveData hands that latest value to the
        // flow-state observer once the activity is started, so the home title and collapse run
        // again then.
        showDeliveryHome();
        DeliveryViewModel rs = (DeliveryViewModel) getViewModel();
        Objects.requireNonNull(rs);
        final LiveData<ChangeLocation> function1 = rs.getChangeLocationLiveData();
        function1.observe(this, new Observer<ChangeLocation>() {
            @Override
            public final void onChanged(ChangeLocation addressHolder) {
                showLocationInfo(addressHolder);
            }
        });

        MutableLiveData<Integer> rs2 = rs.getFlowState();
        rs2.observe(this, new Observer<Integer>() {
            @Override
            public final void onChanged(Integer state) {
                // A null state skips both branches below.
                if (state == null || state.intValue() != 0) {
                } else {
                    DeliveryViewModel rs = (DeliveryViewModel) getViewModel();
                    Objects.requireNonNull(rs);
                    CharSequence sequence = rs.getServiceName("delivery");
                    // equality ends true for a null or empty name, so "" gives the book_delivery
                    // string, while a name such as "Courier" becomes the title.
                    boolean equality = true;
                    if (sequence != null) {
                        equality = sequence.length() != 0
                                ? false
                                : true;
                    }
                    if (!equality) {
                        DeliveryActivity.this.setTitle(sequence);
                    } else {
                        DeliveryActivity.this.setTitle(R.string.book_delivery);
                    }
                    // Uses the local behavior rather than sheetBehavior, so the sheet collapses
                    // here even when the behavior is not a QUpBottomSheetBehavior.
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                // Only state 3 is handled here; states 1 and 2 get their sheets from
                // showLocationInfo when change-location data arrives.
                if (state != null) {
                    if (state.intValue() != 3) {
                    } else {
                        DeliveryActivity.this.showPackageDetails();
                    }
                }
            }
        });
        showMainFragment();
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * The extras are stored under the keys "from", "PromoFromFCMDelivery" and
         * "ServiceTypeFCM".
         */
        public final Intent createIntent(Context context, int from, String promoFromFCMDelivery,
                                         String serviceType) {
            return new Intent(context, DeliveryActivity.class)
                    .putExtra("from", from)
                    .putExtra("PromoFromFCMDelivery", promoFromFCMDelivery)
                    .putExtra("ServiceTypeFCM", serviceType);
        }
    }

    /**
     * Chooses the sheet from the flow state that is current when the data arrives: 1 shows the
     * location form and 2 the package information picker, while any other state, a null state or a
     * null holder shows nothing.
     */
    public final void showLocationInfo(ChangeLocation addressHolder) {
        if (addressHolder == null) {
            return;
        }

        DeliveryViewModel rs = (DeliveryViewModel) getViewModel();
        Objects.requireNonNull(rs);
        final MutableLiveData<Integer> function1 = rs.getFlowState();
        Integer typeLayout = (Integer) function1.getValue();
        if (typeLayout != null && typeLayout.intValue() == 1) {
            showLocationSheet(addressHolder);
        } else if (typeLayout != null && typeLayout.intValue() == 2) {
            showPackageInfoSheet(addressHolder);
        }
    }

    public final void showLocationSheet(ChangeLocation addressHolder) {
        // A typeLocation of 0 keeps about_sender and 1 gives about_merchant; any other value, such
        // as 2, gives about_recipient.
        int tiltle = R.string.about_sender;
        int key = addressHolder.getTypeLocation();
        if (key != 0) {
            if (key == 1) {
                tiltle = R.string.about_merchant;
            } else {
                tiltle = R.string.about_recipient;
            }
        }

        setTitle(tiltle);
        SenderRecipientFragment fragment = new SenderRecipientFragment();
        fragment.setCurrentAddress(addressHolder);
        FragmentHelper.showFragment(this, fragment, R.id.cdt_delivery);
        BottomSheetBehavior<?> behavior = sheetBehavior;
        if (behavior != null) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    public final void showPackageInfoSheet(ChangeLocation addressHolder) {
        setTitle(R.string.package_information);
        ImagePickerFragment fragment = new ImagePickerFragment();
        fragment.setPackageInfo(addressHolder);
        FragmentHelper.showFragment(this, fragment, R.id.cdt_delivery);
        BottomSheetBehavior<?> behavior = sheetBehavior;
        if (behavior != null) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    public final void showPackageDetails() {
        setTitle(R.string.package_details);
        PackageDetailsFragment fragment = new PackageDetailsFragment();
        FragmentHelper.showFragment(this, fragment, R.id.cdt_delivery);

        BottomSheetBehavior<?> behavior = sheetBehavior;
        if (behavior != null) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    public final void showDeliveryHome() {
        DeliveryViewModel rs = (DeliveryViewModel) getViewModel();
        Objects.requireNonNull(rs);

        // If the flow-state observer is already active, this setValue runs it at once, which
        // repeats the title choice and collapses the sheet; setValue must be called on the main
        // thread.
        rs.getFlowState().setValue(0);

        BaseViewModel rs2 = (DeliveryViewModel) getViewModel();
        Objects.requireNonNull(rs2);
        CharSequence sequence = rs2.getServiceName("delivery");

        // Fall back to the default title when no service name is set
        boolean equality = true;
        if (sequence != null) {
            equality = sequence.length() != 0
                    ? false
                    : true;
        }
        if (!equality) {
            setTitle(sequence);
        } else {
            setTitle(R.string.book_delivery);
        }

        BottomSheetBehavior<?> behavior = sheetBehavior;
        if (behavior != null) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    public final void showMainFragment() {
        FragmentHelper.showFragment(this, new PlaceOrderFragment(), R.id.contentFrame);
    }

    /**
     * Back handling depends on the flow state: 1 or 3 returns to home, 2 steps back using the
     * current change-location data, and 0 or null leaves the screen, asking first when menu data
     * exists. For example, on state 3 back calls showDeliveryHome, which sets state 0.
     */
    @Override
    public void onBackPressed() {
        DeliveryViewModel rs = (DeliveryViewModel) getViewModel();
        Objects.requireNonNull(rs);
        final MutableLiveData<Integer> function1 = rs.getFlowState();
        Integer value = (Integer) function1.getValue();
        // equals2 is true for every state except 2, and equals3 and equals4 likewise exclude 3 and
        // 1.
        final boolean equals2 = value == null || value.intValue() != 2;
        if (equals2) {
            final boolean equals3 = value == null || value.intValue() != 3;
            final boolean equals4 = value == null || value.intValue() != 1;
            if (equals3 && equals4) {
                DeliveryViewModel rs2 = (DeliveryViewModel) getViewModel();
                Objects.requireNonNull(rs2);
                ArrayList<HashMap<String, Object>>[] lists = rs2.getMenuData();
                // Ask before leaving when any item list has been filled in
                boolean hasItems = false;
                // A list that is present but empty still counts, since only null entries are
                // skipped.
                for (ArrayList<HashMap<String, Object>> list : lists) {
                    if (list != null) {
                        hasItems = true;
                        break;
                    }
                }
                if (hasItems) {
                    String string = getString(R.string.confirm_change_service);
                    // Default back handling runs only inside the callback passed to the dialog,
                    // and the return below keeps this back press from leaving on its own.
                    UiHelpersKt.showConfirmDialog$default(this, string, 0, 0, false, null, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            DeliveryActivity.super.onBackPressed();
                            return Unit.INSTANCE;
                        }
                    }, 30, null);
                    return;
                }
                super.onBackPressed();
                return;
            }
            showDeliveryHome();
            return;
        }

        // Reached only for state 2.
        boolean test = false;

        DeliveryViewModel rs2 = (DeliveryViewModel) getViewModel();
        Objects.requireNonNull(rs2);
        final LiveData<ChangeLocation> function2 = rs2.getChangeLocationLiveData();
        ChangeLocation addressHolder = (ChangeLocation) function2.getValue();
        // With no change-location data, the back press is consumed and nothing changes.
        if (addressHolder == null) {
            return;
        }

        // A holder with typeLocation 0 goes home. A nonzero one re-emits itself with 1 through
        // emitChangeLocation when it has no package info yet, and goes home otherwise.
        if (!((addressHolder.getTypeLocation()) == 0)) {
            test = addressHolder.getPackageInfo() != null;
            if (!test) {

                DeliveryViewModel rs3 = (DeliveryViewModel) getViewModel();
                Objects.requireNonNull(rs3);
                final DeliveryViewModel veiwModel = rs3;
                veiwModel.emitChangeLocation(addressHolder, 1);
                return;
            }
            showDeliveryHome();
            return;
        }
        showDeliveryHome();
        return;
    }
}
