/*
 * Serves as the activity's injector through AsyncResult, and inject covers the fragment. Its
 * Factory builds it from the activity instance that FeedDetailModule reads.
 */
package unnamed;

import com.ralvalix.pegasus.ui.feed_detail.FeedDetailActivity;

import dagger.Subcomponent;

/**
 * Injects FeedDetailActivity and its FeedDetailFragment with the feed url of the activity's intent
 * (FeedDetailModule).
 */
@Subcomponent(modules = FeedDetailModule.class)
public interface FeedDetailSubcomponent extends AsyncResult<FeedDetailActivity> {

    void inject(FeedDetailFragment fragment);

    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<FeedDetailActivity> {
    }
}
