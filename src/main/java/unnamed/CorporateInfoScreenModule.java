package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.corporate.info.CorporateInfoActivity;

import dagger.Binds;
import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the CorporateInfo screen:
 * CorporateInfoActivity, CorporateInfoFragment, CorporateInfoViewModel.
 */
@Module
public abstract class CorporateInfoScreenModule {
    @Provides
    @IntoMap
    @ClassKey(CorporateInfoActivity.class)
    static AsyncResult<?> corporateInfoActivity(MembersInjector<CorporateInfoActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(CorporateInfoFragment.class)
    static AsyncResult<?> corporateInfoFragment(MembersInjector<CorporateInfoFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(CorporateInfoViewModel.class)
    abstract ViewModel corporateInfoViewModel(CorporateInfoViewModel viewModel);
}
