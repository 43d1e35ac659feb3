/*
 * Needs no subcomponent, because the fragment's map entry is a members injector wrapped by
 * DispatchingInjector.wrap. The fragment therefore receives only bindings of the enclosing
 * component and nothing per instance.
 */
package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for ReferralCodeFragment, which ReferActivity hosts for a user with an own referral code.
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
