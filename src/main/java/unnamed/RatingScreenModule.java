package unnamed;

import androidx.lifecycle.ViewModel;
import dagger.Binds;
import com.ralvalix.pegasus.ui.rating.RatingActivity;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Rating screen: RatingActivity,
 * RatingFragment.
 */
@Module
public abstract class RatingScreenModule {
    @Provides
    @IntoMap
    @ClassKey(RatingActivity.class)
    static AsyncResult<?> ratingActivity(MembersInjector<RatingActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(RatingFragment.class)
    static AsyncResult<?> ratingFragment(MembersInjector<RatingFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(RatingViewModel.class)
    abstract ViewModel ratingViewModel(RatingViewModel viewModel);
}
