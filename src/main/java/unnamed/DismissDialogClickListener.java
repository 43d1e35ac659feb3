/*
 * Click callback that receives the clicked view and cancels the alert dialog it was built with;
 * RateFragment attaches it to the OK button of its rate detail dialog.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.view.View;

public final class DismissDialogClickListener extends Lambda<Unit> implements Function1<View, Unit> {

    private final AlertDialog dialog;

    @Override
    public Unit invoke(View view) {
        Intrinsics.checkNotNullParameter(view, "it");
        dialog.cancel();
        return Unit.INSTANCE;
    }

    public DismissDialogClickListener(AlertDialog dialog) {
        super(1);
        this.dialog = dialog;
    }
}
