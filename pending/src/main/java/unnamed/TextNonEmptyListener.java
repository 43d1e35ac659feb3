package unnamed;

import android.widget.Button;

public final class TextNonEmptyListener extends uj2 implements wi2 {
    public final Button btnSave;

    @Override
    public Object invoke(Object content) {
        invoke((String) content);
        return tf2.a;
    }

    public final void invoke(String content) {
        // Turns save on only when the text is not empty.
        btnSave.setEnabled(content.length() > 0);
    }

    public TextNonEmptyListener(Button btnSave) {
        super(1);
        this.btnSave = btnSave;
    }
}
