package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.messages.MessagesActivity;

import dagger.Binds;
import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Messages screen: MessagesActivity,
 * MessagesFragment, MessagesViewModel.
 */
@Module
public abstract class MessagesScreenModule {
    @Provides
    @IntoMap
    @ClassKey(MessagesActivity.class)
    static AsyncResult<?> messagesActivity(MembersInjector<MessagesActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(MessagesFragment.class)
    static AsyncResult<?> messagesFragment(MembersInjector<MessagesFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(MessagesViewModel.class)
    abstract ViewModel messagesViewModel(MessagesViewModel viewModel);
}
