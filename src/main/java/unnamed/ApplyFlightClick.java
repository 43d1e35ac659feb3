/*
 * Handles the flight dialog's apply button. If the adapter has a selected flight, the flight goes
 * to the view model, the fragment's flight number field shows its display code and is disabled,
 * and the apply label reads remove. Those are the same states the error observer in
 * FlightInfoFragment undoes.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivitra.ashevilletaxi.R;
import com.mivitra.lib.ui.EditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** Takes the flight picked in the dialog, locks the flight number field and closes the dialog. */
public final class ApplyFlightClick extends Lambda implements Function1 {
    public final FlightInfoAdapter adapter;
    public final FlightInfoFragment fragment;
    public final AlertDialog dialog;

    public ApplyFlightClick(FlightInfoAdapter adapter, FlightInfoFragment fragment, AlertDialog dialog) {
        // Arity 1: the click handler is called with the clicked view as its only argument.
        super(1);
        this.adapter = adapter;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public Object invoke(Object o) {
        // The generic entry point casts its argument to View, so callers must pass a View;
        // Function1 callers get Unit back.
        invoke((View) o);
        return Unit.INSTANCE;
    }

    public final void invoke(View it) {
        // When no row has been selected, the view model and fields are left unchanged.
        FlightData.FlightInfo flight = adapter.getSelectedItem();
        if (flight != null) {
            fragment.getViewModel().selectFlightInfo(flight);
            View root = fragment.getView();
            ((EditText) (root == null ? null : root.findViewById(ViewIds.edt_flight_number))).setEnabled(false);
            root = fragment.getView();
            ((EditText) (root == null ? null : root.findViewById(ViewIds.edt_flight_number))).setText(flight.getIataShow());
            root = fragment.getView();
            ((TextView) (root == null ? null : root.findViewById(ViewIds.tv_apply)))
                    .setText(R.string.remove);
        }
        // Runs on both paths, so a click with nothing selected still dismisses the dialog.
        dialog.cancel();
    }
}
