/*
 * Installs CancelSubcomponent, adds class-keyed injector entries for the activity and its fragment
 * from its Factory, and puts CancelViewModel into the class-keyed ViewModel map.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.book.cancel.CancelActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Cancel screen: CancelActivity,
 * CancelBookingFragment.
 */
@Module(subcomponents = CancelSubcomponent.class)
public abstract class CancelScreenModule {
    @Binds
    @IntoMap
    @ClassKey(CancelActivity.class)
    abstract AsyncResult.Factory<?> cancelActivity(CancelSubcomponent.Factory factory);

    /** The fragment gets the values of its host CancelActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(CancelBookingFragment.class)
    static AsyncResult.Factory<?> cancelBookingFragment(CancelSubcomponent.Factory factory) {
        return (AsyncResult.Factory<CancelBookingFragment>) fragment -> {
            // A new subcomponent is built from the host activity for each fragment injection, so
            // the fragment sees the same bookId and isDelivery values. requireActivity throws if
            // the fragment is detached, and the cast fails for any other host.
            CancelSubcomponent component = (CancelSubcomponent) factory.create((CancelActivity) fragment.requireActivity());
            return component::inject;
        };
    }

    /**
     * Keyed by CancelViewModel's own class, which is the key a lookup of that ViewModel in the map
     * uses.
     */
    @Binds
    @IntoMap
    @ClassKey(CancelViewModel.class)
    abstract ViewModel cancelViewModel(CancelViewModel viewModel);
}
