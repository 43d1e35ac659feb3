/*
 * Registers members injectors for ReferralActivity, ReferActivity and ReferralFragment in the
 * class-keyed injector map, each through DispatchingInjector.wrap. None of them gets a
 * subcomponent or per-instance values; they receive only what the enclosing component provides.
 * ReferralViewModel goes into the view-model map keyed by its class.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.refer.ReferActivity;
import com.ralvalix.pegasus.ui.referral.ReferralActivity;

import dagger.Binds;
import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Referral screen: ReferralActivity,
 * ReferActivity, ReferralFragment, ReferralViewModel.
 */
@Module
public abstract class ReferralScreenModule {
    @Provides
    @IntoMap
    @ClassKey(ReferralActivity.class)
    static AsyncResult<?> referralActivity(MembersInjector<ReferralActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(ReferActivity.class)
    static AsyncResult<?> referActivity(MembersInjector<ReferActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(ReferralFragment.class)
    static AsyncResult<?> referralFragment(MembersInjector<ReferralFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(ReferralViewModel.class)
    abstract ViewModel referralViewModel(ReferralViewModel viewModel);
}
