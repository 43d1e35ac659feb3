/*
 * Each @Provides method takes the MembersInjector Dagger generates for one class and returns it
 * wrapped by DispatchingInjector.wrap, in a map keyed by that class. The @Binds method puts
 * HistoryActivityViewModel into the ViewModel map the same way. Keys are exact classes, so a
 * subclass of any of these types has no entry of its own here.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import dagger.Binds;
import com.ralvalix.pegasus.ui.book.history.HistoryActivityActivity;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the HistoryActivity screen:
 * HistoryActivityActivity, DeliveryFragment, HistoryListFragment, IntercityHistoryFragment,
 * ReceiptHistoryFragment.
 */
@Module
public abstract class HistoryActivityScreenModule {
    @Provides
    @IntoMap
    @ClassKey(HistoryActivityActivity.class)
    static AsyncResult<?> historyActivityActivity(MembersInjector<HistoryActivityActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    /**
     * Each key may appear only once across the modules of a component, since Dagger rejects
     * duplicate keys in the same map.
     */
    @Provides
    @IntoMap
    @ClassKey(DeliveryFragment.class)
    static AsyncResult<?> deliveryFragment(MembersInjector<DeliveryFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(HistoryListFragment.class)
    static AsyncResult<?> historyListFragment(MembersInjector<HistoryListFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(IntercityHistoryFragment.class)
    static AsyncResult<?> intercityHistoryFragment(MembersInjector<IntercityHistoryFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(ReceiptHistoryFragment.class)
    static AsyncResult<?> receiptHistoryFragment(MembersInjector<ReceiptHistoryFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(HistoryActivityViewModel.class)
    abstract ViewModel historyActivityViewModel(HistoryActivityViewModel viewModel);
}
