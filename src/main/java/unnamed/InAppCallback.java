/*
 * Wraps a no-argument listener so that, once it runs, the owning ProgressDialog's shown dialog is
 * cancelled, if there is one.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.app.Dialog;

public final class InAppCallback extends Lambda implements Function0 {
    public final Function0<Unit> listenerInApp;
    public final ProgressDialog progressDialog;

    @Override
    public Object invoke() {
        this.invokeInApp();
        return Unit.INSTANCE;
    }

    public final void invokeInApp() {
        // The listener runs first; if it throws, the cancel below is never reached and the dialog
        // stays open.
        this.listenerInApp.invoke();
        Dialog dialog = (Dialog) ProgressDialog.getDialog(this.progressDialog);
        if (dialog != null) {
            dialog.cancel();
        }

    }

    public InAppCallback(Function0<Unit> listenerInApp, ProgressDialog progressDialog) {
        super(0);
        this.listenerInApp = listenerInApp;
        this.progressDialog = progressDialog;
    }
}
