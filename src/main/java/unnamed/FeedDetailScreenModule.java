/*
 * Registers the FeedDetail subcomponent factory as the injector source for FeedDetailActivity.
 * FeedDetailFragment gets a wrapping factory that builds a new subcomponent on the fragment's host
 * activity, so both read the url from the same intent.
 */
package unnamed;

import com.ralvalix.pegasus.ui.feed_detail.FeedDetailActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the FeedDetail screen:
 * FeedDetailActivity, FeedDetailFragment.
 */
@Module(subcomponents = FeedDetailSubcomponent.class)
public abstract class FeedDetailScreenModule {
    @Binds
    @IntoMap
    @ClassKey(FeedDetailActivity.class)
    abstract AsyncResult.Factory<?> feedDetailActivity(FeedDetailSubcomponent.Factory factory);

    /** The fragment gets the values of its host FeedDetailActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(FeedDetailFragment.class)
    static AsyncResult.Factory<?> feedDetailFragment(FeedDetailSubcomponent.Factory factory) {
        // requireActivity throws when the fragment is not attached, and the cast throws if the
        // host is not a FeedDetailActivity.
        return (AsyncResult.Factory<FeedDetailFragment>) fragment -> {
            FeedDetailSubcomponent component = (FeedDetailSubcomponent) factory.create((FeedDetailActivity) fragment.requireActivity());
            return component::inject;
        };
    }
}
