package unnamed;

import android.widget.Button;
import android.widget.EditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** Text change callback of the tip dialog: Save is enabled only for a percentage up to 100 that differs from the current tip. */
public final class TipValueTextCallback extends Lambda implements Function1 {
    public final Button btnSave;
    public final EditText edtTipAmount;
    public final BookTransportFragment fragment;

    public TipValueTextCallback(Button btnSave, EditText edtTipAmount, BookTransportFragment fragment) {
        super(1);
        this.btnSave = btnSave;
        this.edtTipAmount = edtTipAmount;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object text) {
        invoke((String) text);
        return Unit.INSTANCE;
    }

    public final void invoke(String text) {
        btnSave.setEnabled(text.length() > 0 && Integer.parseInt(text) <= 100 && Integer.parseInt(text) != fragment.tip);
    }
}
