/*
 * Reads the NoteActivity's launching intent on every request, since neither provider is scoped,
 * and hands Dagger the note data and the screen mode.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.ralvalix.pegasus.ui.note.NoteActivity;

import dagger.Module;
import dagger.Provides;

/**
 * The Note screen's values, from the extras NoteActivity.createIntent puts: "imageData" (null when
 * absent), "action" ("edit" when absent).
 */
@Module
public abstract class NoteModule {

    @Provides
    @Nullable
    static NoteData provideNote(NoteActivity activity) {
        // A missing extra gives null, which @Nullable permits; an extra of another class makes
        // this cast throw ClassCastException.
        return (NoteData) activity.getIntent().getSerializableExtra("imageData");
    }

    @Provides
    static String provideMode(NoteActivity activity) {
        String value = activity.getIntent().getStringExtra("action");
        return value != null ? value : "edit";
    }
}
