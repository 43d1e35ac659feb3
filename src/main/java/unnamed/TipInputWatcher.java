/*
 * Enables the tip dialog's save button only when the typed percentage is usable and differs from
 * the tip the fragment already holds.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import android.widget.Button;
import android.widget.EditText;

public final class TipInputWatcher extends Lambda implements Function1 {
    public final Button saveButton;
    public final EditText edtTipAmount;
    public final BookDetailConfirmFragment fragment;

    public TipInputWatcher(Button saveButton, EditText edtTipAmount, BookDetailConfirmFragment fragment) {
        super(1);
        this.saveButton = saveButton;
        this.edtTipAmount = edtTipAmount;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object o) {
        invoke((String) o);
        return Unit.INSTANCE;
    }

    public final void invoke(String it) {
        // With a current tip of 10, "15" enables save, while "10", "150" and an empty field
        // disable it.
        saveButton.setEnabled(it.length() > 0 && Integer.parseInt(it) <= 100 && Integer.parseInt(edtTipAmount.getText().toString()) != fragment.tip);
    }
}
