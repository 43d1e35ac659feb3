package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.places.detail.PlaceDetailActivity;

import dagger.Binds;
import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the PlaceDetail screen:
 * PlaceDetailActivity, PlaceDetailFragment, PlaceDetailViewModel.
 */
@Module
public abstract class PlaceDetailScreenModule {
    @Provides
    @IntoMap
    @ClassKey(PlaceDetailActivity.class)
    static AsyncResult<?> placeDetailActivity(MembersInjector<PlaceDetailActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(PlaceDetailFragment.class)
    static AsyncResult<?> placeDetailFragment(MembersInjector<PlaceDetailFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(PlaceDetailViewModel.class)
    abstract ViewModel placeDetailViewModel(PlaceDetailViewModel viewModel);
}
