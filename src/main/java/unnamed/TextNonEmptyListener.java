/*
 * Text-change callback for the notes dialog that enables the save button only while the entered
 * text is non-empty.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import android.widget.Button;

public final class TextNonEmptyListener extends Lambda implements Function1 {
    public final Button btnSave;

    @Override
    public Object invoke(Object content) {
        invoke((String) content);
        return Unit.INSTANCE;
    }

    public final void invoke(String content) {
        // An empty string disables saving; any other text enables it.
        btnSave.setEnabled(content.length() > 0);
    }

    public TextNonEmptyListener(Button btnSave) {
        super(1);
        this.btnSave = btnSave;
    }
}
