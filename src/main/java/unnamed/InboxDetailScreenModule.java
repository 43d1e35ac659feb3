/*
 * Adds the InboxDetail entries to the class-keyed multibinding maps: the activity maps straight to
 * the subcomponent factory, the fragment to a factory wrapping it, and the view model goes into
 * the ViewModel map. Declaring the subcomponent here is what makes its Factory injectable.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.home.tab_inbox.inbox_detail.InboxDetailActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the InboxDetail screen:
 * InboxDetailActivity, InboxDetailFragment, InboxDetailViewModel.
 */
@Module(subcomponents = InboxDetailSubcomponent.class)
public abstract class InboxDetailScreenModule {
    @Binds
    @IntoMap
    @ClassKey(InboxDetailActivity.class)
    abstract AsyncResult.Factory<?> inboxDetailActivity(InboxDetailSubcomponent.Factory factory);

    /** The fragment gets the values of its host InboxDetailActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(InboxDetailFragment.class)
    static AsyncResult.Factory<?> inboxDetailFragment(InboxDetailSubcomponent.Factory factory) {
        return (AsyncResult.Factory<InboxDetailFragment>) fragment -> {
            // The host must be an InboxDetailActivity, or the cast fails. Each fragment gets its
            // own subcomponent built from that activity, and the returned AsyncResult is that
            // component's inject(InboxDetailFragment).
            InboxDetailSubcomponent component = (InboxDetailSubcomponent) factory.create((InboxDetailActivity) fragment.requireActivity());
            return component::inject;
        };
    }

    @Binds
    @IntoMap
    @ClassKey(InboxDetailViewModel.class)
    abstract ViewModel inboxDetailViewModel(InboxDetailViewModel viewModel);
}
