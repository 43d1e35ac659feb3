/*
 * Registers three class-keyed entries: the subcomponent factory for MessagesActivity, a hand-built
 * factory for MessagesFragment that reuses it, and MessagesViewModel for view-model creation.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.messages.MessagesActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Messages screen: MessagesActivity,
 * MessagesFragment, MessagesViewModel.
 */
@Module(subcomponents = MessagesSubcomponent.class)
public abstract class MessagesScreenModule {
    @Binds
    @IntoMap
    @ClassKey(MessagesActivity.class)
    abstract AsyncResult.Factory<?> messagesActivity(MessagesSubcomponent.Factory factory);

    /** The fragment gets the values of its host MessagesActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(MessagesFragment.class)
    static AsyncResult.Factory<?> messagesFragment(MessagesSubcomponent.Factory factory) {
        // Each fragment injection builds a fresh subcomponent from the host activity, so the
        // fragment reads the same bookId extra. requireActivity throws if the fragment is
        // detached, and the cast throws unless the host is a MessagesActivity.
        return (AsyncResult.Factory<MessagesFragment>) fragment -> {
            MessagesSubcomponent component = (MessagesSubcomponent) factory.create((MessagesActivity) fragment.requireActivity());
            // The method reference resolves to inject(MessagesFragment) on the new component.
            return component::inject;
        };
    }

    @Binds
    @IntoMap
    @ClassKey(MessagesViewModel.class)
    abstract ViewModel messagesViewModel(MessagesViewModel viewModel);
}
