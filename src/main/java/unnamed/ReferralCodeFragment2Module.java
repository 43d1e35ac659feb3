package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for ReferralCodeFragment2, which no screen's own code hosts.
 */
@Module
public abstract class ReferralCodeFragment2Module {
    @Provides
    @IntoMap
    @ClassKey(ReferralCodeFragment2.class)
    static AsyncResult<?> referralCodeFragment2(MembersInjector<ReferralCodeFragment2> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
