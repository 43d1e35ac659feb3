/*
 * A one-argument Kotlin function bound to a save button; each call with the current text enables
 * the button when that text has at least one character, so even " " enables it.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.widget.Button;

/**
 * Enables save whenever any text is present. It does not check that the text is numeric.
 */
public final class TipInputWatcher extends Lambda implements Function1 {
    public final Button saveButton;

    public TipInputWatcher(Button btn) {
        super(1);
        this.saveButton = btn;
    }

    public final void invoke(String txt) {
        // A null text throws here before the button is touched.
        Intrinsics.checkNotNullParameter(txt, "it");
        saveButton.setEnabled(txt.length() > 0);
    }

    @Override
    public /* bridge */ Object invoke(Object value) {
        // A value that is not a String fails this cast with ClassCastException.
        String text = (String) value;
        this.invoke(text);
        return Unit.INSTANCE;
    }
}
