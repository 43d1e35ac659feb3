/*
 * Registers a factory under PromoFragment's class key. For each fragment it builds a
 * PromoSubcomponent from the host activity and returns that component's inject method as the
 * injector.
 */
package unnamed;

import com.ralvalix.pegasus.ui.promo.PromoActivity;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for PromoFragment, which PromoActivity hosts.
 */
@Module
public abstract class PromoFragmentModule {
    /** The fragment gets the values of its host PromoActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(PromoFragment.class)
    static AsyncResult.Factory<?> promoFragment(PromoSubcomponent.Factory factory) {
        return (AsyncResult.Factory<PromoFragment>) fragment -> {
            // requireActivity throws when the fragment is detached, and the cast fails for any
            // other host, so injection must run while it is attached to a PromoActivity.
            PromoSubcomponent component = (PromoSubcomponent) factory.create((PromoActivity) fragment.requireActivity());
            return component::inject;
        };
    }
}
