/*
 * Puts the CorporateInfo screen's injector factories and view model into Dagger's class-keyed
 * maps. The activity's entry is the subcomponent factory itself. The fragment's entry builds a
 * subcomponent from the fragment's host activity, so both are injected from the same intent
 * extras.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.corporate.info.CorporateInfoActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the CorporateInfo screen:
 * CorporateInfoActivity, CorporateInfoFragment, CorporateInfoViewModel.
 */
@Module(subcomponents = CorporateInfoSubcomponent.class)
public abstract class CorporateInfoScreenModule {
    @Binds
    @IntoMap
    @ClassKey(CorporateInfoActivity.class)
    abstract AsyncResult.Factory<?> corporateInfoActivity(CorporateInfoSubcomponent.Factory factory);

    /** The fragment gets the values of its host CorporateInfoActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(CorporateInfoFragment.class)
    static AsyncResult.Factory<?> corporateInfoFragment(CorporateInfoSubcomponent.Factory factory) {
        return (AsyncResult.Factory<CorporateInfoFragment>) fragment -> {
            // requireActivity throws while the fragment is detached, and the cast throws if the
            // host is another activity.
            CorporateInfoSubcomponent component = (CorporateInfoSubcomponent) factory.create((CorporateInfoActivity) fragment.requireActivity());
            // The inject method reference serves as this fragment's injector, backed by the
            // subcomponent just built.
            return component::inject;
        };
    }

    @Binds
    @IntoMap
    @ClassKey(CorporateInfoViewModel.class)
    abstract ViewModel corporateInfoViewModel(CorporateInfoViewModel viewModel);
}
