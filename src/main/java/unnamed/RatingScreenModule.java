/*
 * Dagger module that declares RatingSubcomponent as a child and uses its factory twice. For the
 * activity the factory is the injector factory itself. For the fragment, a wrapping factory builds
 * a new component from the fragment's host activity and injects through it. RatingViewModel joins
 * the ViewModel map through @Binds, so it needs an injectable constructor.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.rating.RatingActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Rating screen: RatingActivity,
 * RatingFragment.
 */
@Module(subcomponents = RatingSubcomponent.class)
public abstract class RatingScreenModule {
    @Binds
    @IntoMap
    @ClassKey(RatingActivity.class)
    abstract AsyncResult.Factory<?> ratingActivity(RatingSubcomponent.Factory factory);

    /** The fragment gets the values of its host RatingActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(RatingFragment.class)
    static AsyncResult.Factory<?> ratingFragment(RatingSubcomponent.Factory factory) {
        return (AsyncResult.Factory<RatingFragment>) fragment -> {
            // This works only while the fragment is attached to a RatingActivity: requireActivity
            // throws when it is detached, and the cast fails for another host.
            RatingSubcomponent component = (RatingSubcomponent) factory.create((RatingActivity) fragment.requireActivity());
            return component::inject;
        };
    }

    @Binds
    @IntoMap
    @ClassKey(RatingViewModel.class)
    abstract ViewModel ratingViewModel(RatingViewModel viewModel);
}
