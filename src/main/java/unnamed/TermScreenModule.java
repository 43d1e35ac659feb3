package unnamed;

import androidx.lifecycle.ViewModel;
import dagger.Binds;
import com.ralvalix.pegasus.ui.term.TermActivity;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Term screen: TermActivity.
 */
@Module
public abstract class TermScreenModule {
    @Provides
    @IntoMap
    @ClassKey(TermActivity.class)
    static AsyncResult<?> termActivity(MembersInjector<TermActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(TermFragment.class)
    static AsyncResult<?> termFragment(MembersInjector<TermFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(TermViewModel.class)
    abstract ViewModel termViewModel(TermViewModel viewModel);
}
