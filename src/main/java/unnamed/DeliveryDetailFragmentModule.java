/*
 * Registers a factory, keyed by DeliveryDetailFragment, that builds a MyBookDetailSubcomponent
 * from each fragment's hosting activity and injects the fragment through it.
 */
package unnamed;

import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for DeliveryDetailFragment, which BookingFragment hosts in
 * MyBookDetailActivity.
 */
@Module
public abstract class DeliveryDetailFragmentModule {
    /** The fragment gets the values of its host MyBookDetailActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(DeliveryDetailFragment.class)
    static AsyncResult.Factory<?> deliveryDetailFragment(MyBookDetailSubcomponent.Factory factory) {
        return (AsyncResult.Factory<DeliveryDetailFragment>) fragment -> {
            // requireActivity throws unless the fragment is attached, and the cast throws
            // ClassCastException under any host other than MyBookDetailActivity.
            MyBookDetailSubcomponent component = (MyBookDetailSubcomponent) factory.create((MyBookDetailActivity) fragment.requireActivity());
            // Each fragment gets its own component; the returned injector is that component's
            // inject method.
            return component::inject;
        };
    }
}
