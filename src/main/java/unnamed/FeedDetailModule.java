/*
 * Supplies FeedDetailSubcomponent with the initial url from its activity's intent, read again each
 * time it is requested.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.ralvalix.pegasus.ui.feed_detail.FeedDetailActivity;

import dagger.Module;
import dagger.Provides;

/**
 * The FeedDetail screen's values, from the extras FeedDetailActivity.createIntent and the deep
 * links put: "feedData" (null when absent).
 */
@Module
public abstract class FeedDetailModule {

    @Provides
    @Nullable
    static String provideInitialUrl(FeedDetailActivity activity) {
        // getStringExtra returns null when the extra is missing or is not a String.
        return activity.getIntent().getStringExtra("feedData");
    }
}
