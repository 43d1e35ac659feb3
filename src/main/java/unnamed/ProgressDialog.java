/*
 * Builds a non-cancelable popup whose view comes from PopupViewBuilder, wired to a deep-link
 * callback, an in-app callback and a cancel callback. Each callback closes the popup through the
 * AlertDialog that show() stores in dialog, so closing only works after show(). The deep-link and
 * in-app callbacks first pass their result on to the caller's listeners. cancelDialog gives
 * outside code the same way to close it.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;

import androidx.appcompat.app.AlertDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

@SuppressLint("InflateParams")
public final class ProgressDialog extends AlertDialog.Builder {

    /**
     * Null until show() runs; each call to show() replaces it with the newly shown dialog.
     */
    public AlertDialog dialog;

    public final void cancelDialog() {
        AlertDialog alertDialog = dialog;
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }

    /**
     * Static access to the stored dialog, used by the callbacks.
     */
    public static final AlertDialog getDialog(ProgressDialog progressDialog) {
        return progressDialog.dialog;
    }

    public ProgressDialog(Activity context, PopupEvent model, String text, final Function1<? super String, Unit> listenerDeepLink, final Function0<Unit> listenerInApp) {
        super(context, R.style.AppCompat_Progress);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(listenerDeepLink, "listenerDeepLink");
        Intrinsics.checkNotNullParameter(listenerInApp, "listenerInApp");
        // The inner class captures this builder, so it reads whatever dialog is stored when it
        // runs.
        Function0<Unit> onCancel = (Function0) (new ProgressMessageClickCancel());
        // Passing this lets each callback reach the dialog later; at construction time it is still
        // null.
        PopupViewBuilder view = new PopupViewBuilder(context, model, text, new DeepLinkCallback(listenerDeepLink, this), new InAppCallback(listenerInApp, this), onCancel);
        this.setView(view.createView());
        // Back presses and outside touches won't close the popup; only the callbacks or
        // cancelDialog do.
        this.setCancelable(false);
    }

    @Override
    public AlertDialog show() {
        // Stored before anything else so the callbacks can cancel this exact dialog.
        this.dialog = super.show();
        AlertDialog shown = this.dialog;
        Intrinsics.checkNotNull(shown);
        Window window = shown.getWindow();
        // Without a window there is nothing to adjust, and the dialog is returned as shown.
        if (window != null) {
            shown = this.dialog;
            Intrinsics.checkNotNull(shown);
            window = shown.getWindow();
            Intrinsics.checkNotNull(window);
            // clears FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM so the dialog can take input focus
            window.clearFlags(131080);
        }

        AlertDialog result = this.dialog;
        Intrinsics.checkNotNull(result);
        return result;
    }

    final class ProgressMessageClickCancel extends Lambda implements Function0 {
        public ProgressMessageClickCancel() {
            super(0);
        }

        @Override
        public Object invoke() {
            this.invokeCancel();
            return Unit.INSTANCE;
        }

        public final void invokeCancel() {
            Dialog dialog = (Dialog) ProgressDialog.getDialog(ProgressDialog.this);
            if (dialog != null) {
                dialog.cancel();
            }

        }
    }
}
