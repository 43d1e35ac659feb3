/*
 * Adds the Intercity entries to the class-keyed maps. IntercityActivity and IntercityFragment go
 * to the factory map through IntercitySubcomponent. The schedule and payment fragments go to the
 * members-injector map through DispatchingInjector.wrap, so they are injected without reference to
 * their host. IntercityViewModel goes into the ViewModel map.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.intercity.IntercityActivity;

import dagger.Binds;
import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Intercity screen: IntercityActivity,
 * IntercityFragment, IntercityScheduleFragment, IntercityViewModel.
 */
@Module(subcomponents = IntercitySubcomponent.class)
public abstract class IntercityScreenModule {
    @Binds
    @IntoMap
    @ClassKey(IntercityActivity.class)
    abstract AsyncResult.Factory<?> intercityActivity(IntercitySubcomponent.Factory factory);

    /** The fragment gets the values of its host IntercityActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(IntercityFragment.class)
    static AsyncResult.Factory<?> intercityFragment(IntercitySubcomponent.Factory factory) {
        return (AsyncResult.Factory<IntercityFragment>) fragment -> {
            // The host must be an IntercityActivity, or the cast fails. Each fragment gets its own
            // subcomponent built from that activity, and the returned AsyncResult is that
            // component's inject overload for the fragment.
            IntercitySubcomponent component = (IntercitySubcomponent) factory.create((IntercityActivity) fragment.requireActivity());
            return component::inject;
        };
    }

    @Provides
    @IntoMap
    @ClassKey(IntercityScheduleFragment.class)
    static AsyncResult<?> intercityScheduleFragment(MembersInjector<IntercityScheduleFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(IntercityViewModel.class)
    abstract ViewModel intercityViewModel(IntercityViewModel viewModel);

    @Provides
    @IntoMap
    @ClassKey(IntercityPaymentFragment.class)
    static AsyncResult<?> intercityPaymentFragment(MembersInjector<IntercityPaymentFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
