package unnamed;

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
}
