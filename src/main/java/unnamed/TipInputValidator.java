/*
 * Text-change callback for the tip dialog that enables save only for a new tip of at most 100.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import android.widget.Button;

public final class TipInputValidator extends Lambda implements Function1 {
    public final Button btnSave;
    public final int tipValue;

    @Override
    public Object invoke(Object content) {
        invoke((String) content);
        return Unit.INSTANCE;
    }

    public final void invoke(String content) {
        // The && checks stop at the first false one, so empty text never reaches parseInt. Example
        // with tipValue 15: "20" enables, while "15", "150" and "" disable.
        btnSave.setEnabled(content.length() > 0 &&
                Integer.parseInt(content) <= 100 &&
                Integer.parseInt(content) != tipValue);
    }

    public TipInputValidator(Button btnSave, int tipValue) {
        super(1);
        this.btnSave = btnSave;
        this.tipValue = tipValue;
    }
}
