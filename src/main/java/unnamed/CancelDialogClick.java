/*
 * Click handler for the flight dialog's cancel button: whatever view it receives, it only cancels
 * the dialog it was built with and returns Unit to its Function1 caller.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CancelDialogClick extends Lambda implements Function1 {
    public final AlertDialog dialog;

    public CancelDialogClick(AlertDialog dialog) {
        super(1);
        this.dialog = dialog;
    }

    @Override
    public Object invoke(Object o) {
        invoke((View) o);
        return Unit.INSTANCE;
    }

    public final void invoke(View it) {
        dialog.cancel();
    }
}
