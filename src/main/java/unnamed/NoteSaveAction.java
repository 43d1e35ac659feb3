/*
 * Handles Done in the note dialog. It copies the typed note into the sheet's note label and
 * switches the edit action to change, or clears the label and shows add when the note is empty. It
 * then hides the keyboard, dismisses the sheet's current note dialog and sends the note, an empty
 * one included, to the view model for the sheet's bookId. The labels change before any server
 * reply arrives.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.mivitra.ashevilletaxi.R;
import com.mivitra.lib.ui.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NoteSaveAction extends Lambda<Unit> implements Function1<View, Unit> {
    private final EditText edtNote;
    private final BookTransportSheet sheet;

    public NoteSaveAction(EditText edtNote, BookTransportSheet sheet) {
        super(1);
        this.edtNote = edtNote;
        this.sheet = sheet;
    }

    @Override
    public Unit invoke(View p1) {
        String noteString = edtNote.getText().toString();
        if (noteString.length() > 0) {
            ((TextView) sheet.requireView().findViewById(ViewIds.tvNote)).setText(noteString);
            ((TextView) sheet.requireView().findViewById(ViewIds.tvEditNote)).setText(sheet.getString(R.string.change));
        } else {
            ((TextView) sheet.requireView().findViewById(ViewIds.tvNote)).setText("");
            ((TextView) sheet.requireView().findViewById(ViewIds.tvEditNote)).setText(sheet.getString(R.string.add));
        }
        // The keyboard is hidden before the dialog holding the focused field is dismissed.
        sheet.hideKeyboard();
        if (sheet.bottomSheetDialog != null) {
            sheet.bottomSheetDialog.dismiss();
        }

        // Note text is sent with null pickup, destination and services.
        sheet.getViewModel().updateIntercityBooking(sheet.bookId, noteString, null, null, null);
        return Unit.INSTANCE;
    }
}
