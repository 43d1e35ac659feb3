package unnamed;

import com.ralvalix.pegasus.ui.feed_detail.FeedDetailActivity;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the FeedDetail screen:
 * FeedDetailActivity, FeedDetailFragment.
 */
@Module
public abstract class FeedDetailScreenModule {
    @Provides
    @IntoMap
    @ClassKey(FeedDetailActivity.class)
    static AsyncResult<?> feedDetailActivity(MembersInjector<FeedDetailActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(FeedDetailFragment.class)
    static AsyncResult<?> feedDetailFragment(MembersInjector<FeedDetailFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
