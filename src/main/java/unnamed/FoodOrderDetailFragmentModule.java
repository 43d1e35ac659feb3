/*
 * Dagger module whose map entry is a factory: per fragment it creates a MyBookDetailSubcomponent
 * from the host activity and returns that component's inject.
 */
package unnamed;

import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for FoodOrderDetailFragment, which BookingFragment hosts in
 * MyBookDetailActivity.
 */
@Module
public abstract class FoodOrderDetailFragmentModule {
    /** The fragment gets the values of its host MyBookDetailActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(FoodOrderDetailFragment.class)
    static AsyncResult.Factory<?> foodOrderDetailFragment(MyBookDetailSubcomponent.Factory factory) {
        return (AsyncResult.Factory<FoodOrderDetailFragment>) fragment -> {
            // Needs the fragment attached to a MyBookDetailActivity: requireActivity throws when
            // it is detached, and the cast fails for any other host.
            MyBookDetailSubcomponent component = (MyBookDetailSubcomponent) factory.create((MyBookDetailActivity) fragment.requireActivity());
            return component::inject;
        };
    }
}
