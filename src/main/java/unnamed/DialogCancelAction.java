/*
 * Wraps an AlertDialog as a one-argument Kotlin function that cancels that dialog whatever
 * argument it is given, so it can be used as a click callback.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DialogCancelAction extends Lambda implements Function1 {
    private final AlertDialog dialog;

    public DialogCancelAction(AlertDialog dialog) {
        super(1);
        this.dialog = dialog;
    }

    @Override
    public Unit invoke(Object o) {
        this.dialog.cancel();
        return Unit.INSTANCE;
    }
}
