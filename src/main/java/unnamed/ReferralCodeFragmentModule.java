package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for ReferralCodeFragment, which no screen's own code hosts.
 */
@Module
public abstract class ReferralCodeFragmentModule {
    @Provides
    @IntoMap
    @ClassKey(ReferralCodeFragment.class)
    static AsyncResult<?> referralCodeFragment(MembersInjector<ReferralCodeFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
