/*
 * Dagger module registering wrapped members injectors for HomeActivity and four fragments under
 * their class keys, and binding HomeViewModel into the ViewModel map.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import dagger.Binds;
import com.ralvalix.pegasus.ui.home.HomeActivity;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Home screen: HomeActivity,
 * AccountTabFragment, BookingListFragment.
 */
@Module
public abstract class HomeScreenModule {
    @Provides
    @IntoMap
    @ClassKey(HomeActivity.class)
    static AsyncResult<?> homeActivity(MembersInjector<HomeActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(AccountTabFragment.class)
    static AsyncResult<?> accountTabFragment(MembersInjector<AccountTabFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(BookingListFragment.class)
    static AsyncResult<?> bookingListFragment(MembersInjector<BookingListFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    /**
     * BookingFormFragment and InboxTabFragment are registered here as well, so this module has to
     * be installed in the component that injects them.
     */
    @Provides
    @IntoMap
    @ClassKey(BookingFormFragment.class)
    static AsyncResult<?> bookingFormFragment(MembersInjector<BookingFormFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(InboxTabFragment.class)
    static AsyncResult<?> inboxTabFragment(MembersInjector<InboxTabFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(HomeViewModel.class)
    abstract ViewModel homeViewModel(HomeViewModel viewModel);
}
