/*
 * Adds ParcelOrderBottomFragment to the class-keyed injector map by reusing
 * MyBookDetailSubcomponent's factory instead of declaring a subcomponent of its own.
 */
package unnamed;

import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for ParcelOrderBottomFragment, a MyBookDetailViewModel fragment
 * that no screen's own code hosts.
 */
@Module
public abstract class ParcelOrderBottomFragmentModule {
    /** The fragment gets the values of its host MyBookDetailActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(ParcelOrderBottomFragment.class)
    static AsyncResult.Factory<?> parcelOrderBottomFragment(MyBookDetailSubcomponent.Factory factory) {
        return (AsyncResult.Factory<ParcelOrderBottomFragment>) fragment -> {
            // Every injection builds a new subcomponent from the host. A detached fragment throws
            // IllegalStateException, and any host other than MyBookDetailActivity fails the cast.
            MyBookDetailSubcomponent component = (MyBookDetailSubcomponent) factory.create((MyBookDetailActivity) fragment.requireActivity());
            // Resolves to the subcomponent's inject overload for ParcelOrderBottomFragment.
            return component::inject;
        };
    }
}
