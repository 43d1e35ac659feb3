/*
 * Wraps a string listener so that, after the listener gets the string, the ProgressDialog that
 * owns this callback cancels its shown dialog, if any.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import android.app.Dialog;

public final class DeepLinkCallback extends Lambda implements Function1 {
    public final Function1<String, Unit> listenerDeepLink;
    public final ProgressDialog progressDialog;

    @Override
    public Object invoke(Object value) {
        this.invoke((String) value);
        return Unit.INSTANCE;
    }

    public final void invoke(String it) {
        this.listenerDeepLink.invoke(it);
        // The dialog is null until ProgressDialog.show() has run, so cancel is skipped before
        // then.
        Dialog dialog = (Dialog) ProgressDialog.getDialog(this.progressDialog);
        if (dialog != null) {
            dialog.cancel();
        }

    }

    public DeepLinkCallback(Function1<? super String, Unit> listenerDeepLink, ProgressDialog progressDialog) {
        super(1);
        this.listenerDeepLink = (Function1<String, Unit>) listenerDeepLink;
        this.progressDialog = progressDialog;
    }
}
