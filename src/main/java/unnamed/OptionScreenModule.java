/*
 * Adds the trip option screen to Dagger's class-keyed maps. The activity gets a plain members
 * injector and no subcomponent, and OptionViewModel is bound for the view model factory.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import com.ralvalix.pegasus.ui.trip.option.act.OptionActivity;
import dagger.Binds;
import dagger.MembersInjector;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;
import dagger.Module;

/**
 * What DispatchingInjector and ViewModelFactory need for the trip option screen: OptionActivity, OptionViewModel.
 */
@Module
public abstract class OptionScreenModule {

    @Provides
    @IntoMap
    @ClassKey(OptionActivity.class)
    static AsyncResult<?> optionActivity(MembersInjector<OptionActivity> injector) {
        // Wraps Dagger's MembersInjector as the AsyncResult that the dispatch map holds.
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(OptionViewModel.class)
    abstract ViewModel optionViewModel(OptionViewModel viewModel);
}
