/*
 * Registers the Note screen in Dagger's class-keyed multibinding maps. The activity entry is the
 * subcomponent factory itself, the fragment entry wraps that same factory, and the view model is
 * bound by class for ViewModelFactory.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.note.NoteActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Note screen: NoteActivity,
 * NoteFragment.
 */
@Module(subcomponents = NoteSubcomponent.class)
public abstract class NoteScreenModule {
    @Binds
    @IntoMap
    @ClassKey(NoteActivity.class)
    abstract AsyncResult.Factory<?> noteActivity(NoteSubcomponent.Factory factory);

    /** The fragment gets the values of its host NoteActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(NoteFragment.class)
    static AsyncResult.Factory<?> noteFragment(NoteSubcomponent.Factory factory) {
        return (AsyncResult.Factory<NoteFragment>) fragment -> {
            // Every fragment injection builds a new subcomponent from the host activity; a
            // detached fragment throws IllegalStateException here, and a host that is not
            // NoteActivity fails the cast.
            NoteSubcomponent component = (NoteSubcomponent) factory.create((NoteActivity) fragment.requireActivity());
            // Resolves to the subcomponent's inject(NoteFragment) overload.
            return component::inject;
        };
    }

    @Binds
    @IntoMap
    @ClassKey(NoteViewModel.class)
    abstract ViewModel noteViewModel(NoteViewModel viewModel);
}
