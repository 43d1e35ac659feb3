/*
 * Registers the Topup screen's injectors and its ViewModel in class-keyed multibinding maps. The
 * activity key maps straight to the subcomponent factory. The fragment key maps to a factory that
 * builds a fresh TopupSubcomponent from the fragment's host activity and returns its inject
 * method. The fragment therefore receives the same intent-derived values as its activity.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.wallet.topup.TopupActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Topup screen: TopupActivity,
 * TopUpFragment, TopupViewModel.
 */
@Module(subcomponents = TopupSubcomponent.class)
public abstract class TopupScreenModule {
    @Binds
    @IntoMap
    @ClassKey(TopupActivity.class)
    abstract AsyncResult.Factory<?> topupActivity(TopupSubcomponent.Factory factory);

    /** The fragment gets the values of its host TopupActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(TopUpFragment.class)
    static AsyncResult.Factory<?> topUpFragment(TopupSubcomponent.Factory factory) {
        // The fragment must be attached to a TopupActivity: requireActivity throws when it is
        // detached, and the cast fails for any other host.
        return (AsyncResult.Factory<TopUpFragment>) fragment -> {
            // The cast is needed to reach inject(TopUpFragment), which is declared on
            // TopupSubcomponent.
            TopupSubcomponent component = (TopupSubcomponent) factory.create((TopupActivity) fragment.requireActivity());
            return component::inject;
        };
    }

    /**
     * Puts TopupViewModel into the class-keyed ViewModel map, so ViewModelFactory can build it by
     * its class.
     */
    @Binds
    @IntoMap
    @ClassKey(TopupViewModel.class)
    abstract ViewModel topupViewModel(TopupViewModel viewModel);
}
