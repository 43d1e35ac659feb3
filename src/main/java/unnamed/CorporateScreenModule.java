/*
 * Adds the Corporate screen's entries to Dagger's class-keyed maps: member injectors for
 * CorporateActivity and CompanyIdFragment, and CompanyIdViewModel for the view model factory. No
 * subcomponent is involved, so both classes get only the bindings of the component that installs
 * this module.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import dagger.Binds;
import com.ralvalix.pegasus.ui.corporate.CorporateActivity;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Corporate screen: CorporateActivity,
 * CompanyIdFragment.
 */
@Module
public abstract class CorporateScreenModule {
    @Provides
    @IntoMap
    @ClassKey(CorporateActivity.class)
    static AsyncResult<?> corporateActivity(MembersInjector<CorporateActivity> injector) {
        // Dagger generates the MembersInjector from the class's @Inject members, and wrap adapts
        // it to the map's value type.
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(CompanyIdFragment.class)
    static AsyncResult<?> companyIdFragment(MembersInjector<CompanyIdFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(CompanyIdViewModel.class)
    abstract ViewModel companyIdViewModel(CompanyIdViewModel viewModel);
}
