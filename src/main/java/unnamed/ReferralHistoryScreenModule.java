/*
 * Puts members injectors for the history activity and its fragment into the class-keyed injector
 * map, each wrapped by DispatchingInjector.wrap so neither needs a subcomponent. Also binds
 * ReferViewModel into the view-model map under its class key.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.refer.history.ReferralHistoryActivity;

import dagger.Binds;
import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the ReferralHistory screen:
 * ReferralHistoryActivity, ReferViewModel.
 */
@Module
public abstract class ReferralHistoryScreenModule {
    @Provides
    @IntoMap
    @ClassKey(ReferralHistoryActivity.class)
    static AsyncResult<?> referralHistoryActivity(MembersInjector<ReferralHistoryActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(ReferViewModel.class)
    abstract ViewModel referViewModel(ReferViewModel viewModel);

    /**
     * The fragment is registered in this module alongside its activity, so a component including
     * this module can inject ReferralHistoryFragment.
     */
    @Provides
    @IntoMap
    @ClassKey(ReferralHistoryFragment.class)
    static AsyncResult<?> referralHistoryFragment(MembersInjector<ReferralHistoryFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
