/*
 * Receives deep links and forwards the user to a screen chosen from the activity the lifecycle
 * tracker reports as current, finishing itself on every path. For the eight known screen classes
 * it starts a fresh instance of that class. For any other AppActivity2 it relaunches that
 * activity's own intent. Otherwise it starts LauncherActivity, unless the incoming intent carries
 * one particular scheme.
 */
package com.ralvalix.pegasus.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvalix.pegasus.AppActivity2;
import com.ralvalix.pegasus.ui.delivery.DeliveryActivity;
import com.ralvalix.pegasus.ui.food.FoodActivity;
import com.ralvalix.pegasus.ui.intercity.IntercityActivity;
import com.ralvalix.pegasus.ui.launch.LauncherActivity;
import com.ralvalix.pegasus.ui.payment_completed.PaymentCompletedActivity;
import com.ralvalix.pegasus.ui.payment_pending.PaymentPendingActivity;
import com.ralvalix.pegasus.ui.receipt.ReceiptActivity;
import com.ralvalix.pegasus.ui.transport.TransportActivity;
import com.mivitra.ashevilletaxi.R;

import java.util.Objects;

import unnamed.DeepLinkViewModel;

public final class DeepLinkReceiveActivity extends AppActivity2<DeepLinkViewModel> {
    @Override
    public int getLayoutResId() {
        return R.layout.deeplink_receive_act;
    }

    @Override
    public Class<DeepLinkViewModel> getViewModelClass() {
        return DeepLinkViewModel.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent in;
        // Read once for the instanceof chain; a null context fails every test and falls to the
        // final else, where it is checked again.
        Context context = getLifecycleTracker().getCurrentContext();
        if (context instanceof HomeActivity) {
            // Each of these intents names only the target class, so the started screen gets none
            // of this intent's data or extras; for DeliveryActivity, the extras createIntent would
            // add are absent too.
            startActivity(new Intent(getApplicationContext(),
                    HomeActivity.class));
            finish();
        } else if (context instanceof TransportActivity) {
            startActivity(new Intent(getApplicationContext(),
                    TransportActivity.class));
            finish();
        } else if (context instanceof FoodActivity) {
            startActivity(new Intent(getApplicationContext(),
                    FoodActivity.class));
            finish();
        } else if (context instanceof DeliveryActivity) {
            startActivity(new Intent(getApplicationContext(),
                    DeliveryActivity.class));
            finish();
        } else if (context instanceof IntercityActivity) {
            startActivity(new Intent(getApplicationContext(),
                    IntercityActivity.class));
            finish();
        } else if (context instanceof PaymentCompletedActivity) {
            startActivity(new Intent(getApplicationContext(),
                    PaymentCompletedActivity.class));
            finish();
        } else if (context instanceof ReceiptActivity) {
            startActivity(new Intent(getApplicationContext(),
                    ReceiptActivity.class));
            finish();
        } else if (context instanceof PaymentPendingActivity) {
            startActivity(new Intent(getApplicationContext(),
                    PaymentPendingActivity.class));
            finish();
        } else {
            if (getLifecycleTracker().getCurrentContext() != null) {
                Context context2 = getLifecycleTracker().getCurrentContext();
                Activity activity = null;
                // Only AppActivity2 subclasses are reused; any other current context goes straight
                // to the scheme check.
                if (context2 instanceof AppActivity2<?>) {
                    activity = (Activity) context2;
                }
                Intent in2 = null;
                if (activity != null) {
                    in2 = activity.getIntent();
                }
                if (in2 != null) {
                    // The reused intent restarts that activity with its original action and
                    // extras.
                    startActivity(in2);
                    finish();
                    return;
                }
            }
            // Objects.equals treats a missing scheme as a mismatch, so a link without a scheme
            // starts the launcher, while a matching scheme only finishes this activity.
            if (!Objects.equals(this.getIntent().getScheme(),
                    "com.mivitra.ashevilletaxi.topUpResult")) {
                in = new Intent(getApplicationContext(),
                        LauncherActivity.class);
                startActivity(in);
            }
            finish();
        }
    }
}
