/*
 * Puts PromoRedeemFragment into the class-keyed injector map, wrapping Dagger's members injector
 * with DispatchingInjector.wrap, so the fragment needs no subcomponent or intent values.
 */
package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for PromoRedeemFragment, which no screen's own code hosts.
 */
@Module
public abstract class PromoRedeemFragmentModule {
    @Provides
    @IntoMap
    @ClassKey(PromoRedeemFragment.class)
    static AsyncResult<?> promoRedeemFragment(MembersInjector<PromoRedeemFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
