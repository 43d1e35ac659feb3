package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.third_party.ThirdPartyActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the ThirdParty screen:
 * ThirdPartyActivity, ThirdPartyFragment.
 */
@Module(subcomponents = ThirdPartySubcomponent.class)
public abstract class ThirdPartyScreenModule {
    @Binds
    @IntoMap
    @ClassKey(ThirdPartyActivity.class)
    abstract AsyncResult.Factory<?> thirdPartyActivity(ThirdPartySubcomponent.Factory factory);

    /** The fragment gets the values of its host ThirdPartyActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(ThirdPartyFragment.class)
    static AsyncResult.Factory<?> thirdPartyFragment(ThirdPartySubcomponent.Factory factory) {
        return (AsyncResult.Factory<ThirdPartyFragment>) fragment -> {
            ThirdPartySubcomponent component = (ThirdPartySubcomponent) factory.create((ThirdPartyActivity) fragment.requireActivity());
            return component::inject;
        };
    }

    @Binds
    @IntoMap
    @ClassKey(BonusSheet.class)
    abstract ViewModel bonusSheet(BonusSheet viewModel);
}
