/*
 * The Factory builds one subcomponent per NoteActivity, and that subcomponent injects the activity
 * and, through the extra method, its NoteFragment from the same intent.
 */
package unnamed;

import com.ralvalix.pegasus.ui.note.NoteActivity;

import dagger.Subcomponent;

/**
 * Injects NoteActivity and its NoteFragment with the note and the mode of the activity's intent
 * (NoteModule).
 */
@Subcomponent(modules = NoteModule.class)
public interface NoteSubcomponent extends AsyncResult<NoteActivity> {

    void inject(NoteFragment fragment);

    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<NoteActivity> {
    }
}
