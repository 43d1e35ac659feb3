/*
 * Contributes PaymentTabFragment's members injector, wrapped by DispatchingInjector, to Dagger's
 * class-keyed map so the fragment can be injected by looking up its class.
 */
package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for PaymentTabFragment, which no screen's own code hosts.
 */
@Module
public abstract class PaymentTabFragmentModule {
    @Provides
    @IntoMap
    @ClassKey(PaymentTabFragment.class)
    static AsyncResult<?> paymentTabFragment(MembersInjector<PaymentTabFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
