package unnamed;

import androidx.lifecycle.ViewModel;
import dagger.Binds;
import com.ralvalix.pegasus.ui.book.cancel.CancelActivity;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Cancel screen: CancelActivity,
 * CancelBookingFragment.
 */
@Module
public abstract class CancelScreenModule {
    @Provides
    @IntoMap
    @ClassKey(CancelActivity.class)
    static AsyncResult<?> cancelActivity(MembersInjector<CancelActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(CancelBookingFragment.class)
    static AsyncResult<?> cancelBookingFragment(MembersInjector<CancelBookingFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(CancelViewModel.class)
    abstract ViewModel cancelViewModel(CancelViewModel viewModel);
}
