/*
 * Reads the notification from the injected activity's current intent when the binding is
 * requested. The cast means a value stored under that key must be a NewInboxPsgEvent, or injection
 * throws ClassCastException.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.ralvalix.pegasus.ui.home.tab_inbox.inbox_detail.InboxDetailActivity;

import dagger.Module;
import dagger.Provides;

/**
 * The InboxDetail screen's values, from the extras InboxDetailActivity.createIntent and
 * NotificationHelper put: "notification" (null when absent).
 */
@Module
public abstract class InboxDetailModule {

    @Provides
    @Nullable
    static NewInboxPsgEvent provideNotification(InboxDetailActivity activity) {
        return (NewInboxPsgEvent) activity.getIntent().getSerializableExtra("notification");
    }
}
