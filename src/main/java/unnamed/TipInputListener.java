/*
 * Text-change callback for the tip field that enables Save only for a non-empty tip of at most 100
 * that differs from the fragment's current tip. It holds the button, the field and the fragment
 * whose tip it reads.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import android.widget.Button;
import android.widget.EditText;

public final class TipInputListener extends Lambda implements Function1 {
    public final Button btnSave;
    public final EditText edtTipAmount;
    public final BookDetailFragment fragment;

    public TipInputListener(Button button, EditText editText, BookDetailFragment bookDetailFragment) {
        super(1);
        this.btnSave = button;
        this.edtTipAmount = editText;
        this.fragment = bookDetailFragment;
    }

    @Override
    public Object invoke(Object o) {
        invoke((String) o);
        return Unit.INSTANCE;
    }

    public final void invoke(String it) {
        Button button = this.btnSave;
        // Save only for a non-empty tip of at most 100 that differs from the current one
        boolean enabled = it.length() > 0;
        // Example: with a current tip of 10, typing 15 enables Save, while 10 or 120 disable it.
        if (enabled && Integer.parseInt(it) <= 100 && Integer.parseInt(this.edtTipAmount.getText().toString()) != this.fragment.tip) {
            enabled = true;
        } else {
            enabled = false;
        }
        button.setEnabled(enabled);
    }
}
