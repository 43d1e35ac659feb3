/*
 * Kotlin function object that cancels the captured dialog when it is called with the tapped view.
 * This lets it be handed to Kotlin listener helpers as a one-argument lambda.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.view.View;

/** Cancels the dialog when the close icon is tapped. */
public final class CloseClickAction extends Lambda implements Function1 {
    public final AlertDialog $mAlertDialog;

    public CloseClickAction(AlertDialog alertDialog) {
        // Arity 1 tells the Kotlin Lambda base how many parameters invoke takes.
        super(1);
        this.$mAlertDialog = alertDialog;
    }

    @Override
    public Object invoke(Object o) {
        // The generic entry point casts its argument to View and returns Unit. A null view fails
        // the non-null check.
        invoke((View) o);
        return Unit.INSTANCE;
    }

    public final void invoke(View view) {
        Intrinsics.checkNotNullParameter(view, "it");
        this.$mAlertDialog.cancel();
    }
}
