/*
 * Registers member injectors for EventsActivity and EventsFragment, each wrapped by
 * DispatchingInjector and keyed by class. It also binds FeedDetailPresenter into the view-model
 * map, because that is the view model type EventsFragment declares.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import dagger.Binds;
import com.ralvalix.pegasus.ui.events.EventsActivity;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Events screen: EventsActivity.
 */
@Module
public abstract class EventsScreenModule {
    @Provides
    @IntoMap
    @ClassKey(EventsActivity.class)
    static AsyncResult<?> eventsActivity(MembersInjector<EventsActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(EventsFragment.class)
    static AsyncResult<?> eventsFragment(MembersInjector<EventsFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(FeedDetailPresenter.class)
    abstract ViewModel feedDetailPresenter(FeedDetailPresenter viewModel);
}
