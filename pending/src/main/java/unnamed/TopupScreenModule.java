package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.wallet.topup.TopupActivity;

import dagger.Binds;
import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Topup screen: TopupActivity,
 * TopUpFragment, TopupViewModel.
 */
@Module
public abstract class TopupScreenModule {
    @Provides
    @IntoMap
    @ClassKey(TopupActivity.class)
    static AsyncResult<?> topupActivity(MembersInjector<TopupActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(TopUpFragment.class)
    static AsyncResult<?> topUpFragment(MembersInjector<TopUpFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(TopupViewModel.class)
    abstract ViewModel topupViewModel(TopupViewModel viewModel);
}
