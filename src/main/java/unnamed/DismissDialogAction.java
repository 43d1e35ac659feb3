/*
 * Click handler that only cancels the bottom sheet it was built with; the confirmation sheet uses
 * it for the keep-order button.
 */
package unnamed;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DismissDialogAction extends Lambda implements Function1 {
    public final BottomSheetDialog dialog;

    @Override
    public Object invoke(Object o) {
        // Casts to View before delegating, and the view itself is only checked for null.
        this.invoke((View) o);
        return Unit.INSTANCE;
    }

    public final void invoke(View it) {
        Intrinsics.checkNotNullParameter(it, "it");
        this.dialog.cancel();
    }

    public DismissDialogAction(BottomSheetDialog dialog) {
        super(1);
        this.dialog = dialog;
    }
}
