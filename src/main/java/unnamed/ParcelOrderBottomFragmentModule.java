package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for ParcelOrderBottomFragment, which no screen's own code hosts.
 */
@Module
public abstract class ParcelOrderBottomFragmentModule {
    @Provides
    @IntoMap
    @ClassKey(ParcelOrderBottomFragment.class)
    static AsyncResult<?> parcelOrderBottomFragment(MembersInjector<ParcelOrderBottomFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
