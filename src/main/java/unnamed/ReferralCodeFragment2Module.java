package unnamed;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for ReferralCodeFragment2, which no screen's own code hosts.
 */
@Module(subcomponents = ReferralCodeFragment2Subcomponent.class)
public abstract class ReferralCodeFragment2Module {
    /** The fragment gets the values of its host activity's intent (ReferralCodeFragment2ArgsModule). */
    @Binds
    @IntoMap
    @ClassKey(ReferralCodeFragment2.class)
    abstract AsyncResult.Factory<?> referralCodeFragment2(ReferralCodeFragment2Subcomponent.Factory factory);
}
