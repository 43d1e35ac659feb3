/*
 * Keeps the note counter label in step with the note field. On each text change it ignores the
 * passed string and shows the field's current length over 1000, e.g. 42/1000. It only displays the
 * count and does not limit input.
 */
package unnamed;

import android.widget.EditText;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NoteLengthWatcher extends Lambda<Unit> implements Function1<String, Unit> {
    private final EditText edtNote;
    private final TextView tvLength;

    public NoteLengthWatcher(TextView tvLength, EditText edtNote) {
        super(1);
        this.tvLength = tvLength;
        this.edtNote = edtNote;
    }

    @Override
    public Unit invoke(String p1) {
        tvLength.setText(String.format("%s/1000", edtNote.getText().length()));
        return Unit.INSTANCE;
    }
}
