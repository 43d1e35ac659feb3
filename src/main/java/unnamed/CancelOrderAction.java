/*
 * Click handler for the cancel choice of the order-cancel confirmation sheet: it closes that
 * sheet, then opens CancelActivity for the fragment's booking with isDelivery set to true.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralvalix.pegasus.ui.book.cancel.CancelActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CancelOrderAction extends Lambda implements Function1 {
    public final BottomSheetDialog dialog;
    public final DeliveryDetailFragment fragment;

    @Override
    public Object invoke(Object o) {
        // This is the generic Function1 entry point; it casts the argument to View and delegates,
        // so a non-View argument throws ClassCastException.
        this.invoke((View) o);
        return Unit.INSTANCE;
    }

    public final void invoke(View it) {
        Intrinsics.checkNotNullParameter(it, "it");
        dialog.cancel();
        Activity activity = fragment.getActivity();

        Intent intent = new Intent(activity, CancelActivity.class)
                .putExtra("bookId", fragment.bookId)
                .putExtra("isDelivery", true);
        fragment.startActivity(intent);
    }

    public CancelOrderAction(BottomSheetDialog dialog, DeliveryDetailFragment fragment) {
        super(1);
        this.dialog = dialog;
        this.fragment = fragment;
    }
}
