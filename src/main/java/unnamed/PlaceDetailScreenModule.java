/*
 * Registers the PlaceDetail activity, fragment and view model in Dagger's class-keyed maps. The
 * activity and fragment entries both use PlaceDetailSubcomponent, so the fragment sees the place
 * and kind from its host's intent.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.places.detail.PlaceDetailActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the PlaceDetail screen:
 * PlaceDetailActivity, PlaceDetailFragment, PlaceDetailViewModel.
 */
@Module(subcomponents = PlaceDetailSubcomponent.class)
public abstract class PlaceDetailScreenModule {
    @Binds
    @IntoMap
    @ClassKey(PlaceDetailActivity.class)
    abstract AsyncResult.Factory<?> placeDetailActivity(PlaceDetailSubcomponent.Factory factory);

    /** The fragment gets the values of its host PlaceDetailActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(PlaceDetailFragment.class)
    static AsyncResult.Factory<?> placeDetailFragment(PlaceDetailSubcomponent.Factory factory) {
        // A new subcomponent is built for every fragment injection. requireActivity throws when
        // the fragment is detached, and the cast fails under any other host activity.
        return (AsyncResult.Factory<PlaceDetailFragment>) fragment -> {
            PlaceDetailSubcomponent component = (PlaceDetailSubcomponent) factory.create((PlaceDetailActivity) fragment.requireActivity());
            // The injector returned is the component's fragment inject method.
            return component::inject;
        };
    }

    @Binds
    @IntoMap
    @ClassKey(PlaceDetailViewModel.class)
    abstract ViewModel placeDetailViewModel(PlaceDetailViewModel viewModel);
}
