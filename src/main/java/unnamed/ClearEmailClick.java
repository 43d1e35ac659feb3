/*
 * Click callback for the email dialog's clear button. Whatever view it gets, it empties the
 * captured EditText, and the Object bridge casts its argument to View and returns Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.view.View;
import android.widget.EditText;

public final class ClearEmailClick extends Lambda implements Function1 {
    public final EditText emailField;

    public ClearEmailClick(EditText edt) {
        super(1);
        this.emailField = edt;
    }

    public final void invoke(View anchor) {
        Intrinsics.checkNotNullParameter(anchor, "it");
        emailField.setText(null);
    }

    @Override
    public /* bridge */ Object invoke(Object value) {
        this.invoke((View) value);
        return Unit.INSTANCE;
    }
}
