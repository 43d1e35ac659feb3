package unnamed;

import androidx.lifecycle.ViewModel;
import dagger.Binds;
import com.ralvalix.pegasus.ui.note.NoteActivity;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Note screen: NoteActivity,
 * NoteFragment.
 */
@Module
public abstract class NoteScreenModule {
    @Provides
    @IntoMap
    @ClassKey(NoteActivity.class)
    static AsyncResult<?> noteActivity(MembersInjector<NoteActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(NoteFragment.class)
    static AsyncResult<?> noteFragment(MembersInjector<NoteFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(NoteViewModel.class)
    abstract ViewModel noteViewModel(NoteViewModel viewModel);
}
