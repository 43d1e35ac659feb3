/*
 * Puts RateFragment into the class-keyed injector map by wrapping Dagger's generated members
 * injector, so the fragment needs no subcomponent or host intent values.
 */
package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for RateFragment, which no screen's own code hosts.
 */
@Module
public abstract class RateFragmentModule {
    @Provides
    @IntoMap
    @ClassKey(RateFragment.class)
    static AsyncResult<?> rateFragment(MembersInjector<RateFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
