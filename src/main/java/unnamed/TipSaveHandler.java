/*
 * Click handler for the tip dialog's save button. It parses the entered percentage, shows it on
 * the fragment's tip row, closes the dialog, stores it in the booking state and asks the fragment
 * for a tip refresh.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import android.view.View;
import android.widget.EditText;

public final class TipSaveHandler extends Lambda implements Function1 {
    public final EditText edtTipAmount;
    public final TripDetailFragment fragment;
    public final AlertDialog tipDialog;

    @Override
    public Object invoke(Object content) {
        invoke((View) content);
        return Unit.INSTANCE;
    }

    public final void invoke(View content) {
        // This parse depends on TipInputValidator, attached to the same field and button, having
        // left save enabled only for non-empty text.
        int tripTip = Integer.parseInt(edtTipAmount.getText().toString());
        fragment.showTipText(tripTip);
        tipDialog.cancel();
        HomeViewModel homeViewModel = fragment.getViewModel();
        // The tip is stored before refreshTipState posts its request.
        homeViewModel.getBookingState().setTip(tripTip);
        fragment.refreshTipState();
    }

    public TipSaveHandler(EditText edtTipAmount, TripDetailFragment fragment, AlertDialog tipDialog) {
        super(1);
        this.edtTipAmount = edtTipAmount;
        this.fragment = fragment;
        this.tipDialog = tipDialog;
    }
}
