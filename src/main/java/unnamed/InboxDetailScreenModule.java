package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.home.tab_inbox.inbox_detail.InboxDetailActivity;

import dagger.Binds;
import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the InboxDetail screen:
 * InboxDetailActivity, InboxDetailFragment, InboxDetailViewModel.
 */
@Module
public abstract class InboxDetailScreenModule {
    @Provides
    @IntoMap
    @ClassKey(InboxDetailActivity.class)
    static AsyncResult<?> inboxDetailActivity(MembersInjector<InboxDetailActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(InboxDetailFragment.class)
    static AsyncResult<?> inboxDetailFragment(MembersInjector<InboxDetailFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(InboxDetailViewModel.class)
    abstract ViewModel inboxDetailViewModel(InboxDetailViewModel viewModel);
}
