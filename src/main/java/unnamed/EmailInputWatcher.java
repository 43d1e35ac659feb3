/*
 * Text-change callback for the email dialog. On each new text it enables the send button only when
 * EmailValidator accepts the text, and shows the clear button only while the text is non-empty.
 * The Object bridge casts its argument to String and returns Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.widget.Button;
import android.widget.ImageButton;

public final class EmailInputWatcher extends Lambda implements Function1 {
    public final Button sendMailButton;
    public final ImageButton clearButton;

    public EmailInputWatcher(Button btn, ImageButton clr) {
        super(1);
        this.sendMailButton = btn;
        this.clearButton = clr;
    }

    public final void invoke(String txt) {
        Intrinsics.checkNotNullParameter(txt, "it");
        sendMailButton.setEnabled(EmailValidator.INSTANCE.isValid(txt));
        // Empty text hides the clear button. One or more characters show it again, even when they
        // are only spaces.
        if (txt.length() == 0) {
            ImageButton vEmpty = clearButton;
            Intrinsics.checkNotNullExpressionValue(vEmpty, "imvClear");
            UtilsKt.gone(vEmpty);
        } else {
            ImageButton vShown = clearButton;
            Intrinsics.checkNotNullExpressionValue(vShown, "imvClear");
            UtilsKt.visible(vShown);
        }
    }

    @Override
    public /* bridge */ Object invoke(Object value) {
        String text = (String) value;
        this.invoke(text);
        return Unit.INSTANCE;
    }
}
