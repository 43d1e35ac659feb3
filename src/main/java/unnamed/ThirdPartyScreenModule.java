package unnamed;

import androidx.lifecycle.ViewModel;
import dagger.Binds;
import com.ralvalix.pegasus.ui.third_party.ThirdPartyActivity;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the ThirdParty screen:
 * ThirdPartyActivity, ThirdPartyFragment.
 */
@Module
public abstract class ThirdPartyScreenModule {
    @Provides
    @IntoMap
    @ClassKey(ThirdPartyActivity.class)
    static AsyncResult<?> thirdPartyActivity(MembersInjector<ThirdPartyActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(ThirdPartyFragment.class)
    static AsyncResult<?> thirdPartyFragment(MembersInjector<ThirdPartyFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(BonusSheet.class)
    abstract ViewModel bonusSheet(BonusSheet viewModel);
}
