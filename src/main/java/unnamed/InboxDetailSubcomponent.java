/*
 * Dagger builds this subcomponent from the InboxDetailActivity passed to Factory.create, and
 * InboxDetailModule reads its intent. The same component also injects the fragment through the
 * extra inject overload.
 */
package unnamed;

import com.ralvalix.pegasus.ui.home.tab_inbox.inbox_detail.InboxDetailActivity;

import dagger.Subcomponent;

/**
 * Injects InboxDetailActivity and its InboxDetailFragment with the notification of the activity's
 * intent (InboxDetailModule).
 */
@Subcomponent(modules = InboxDetailModule.class)
public interface InboxDetailSubcomponent extends AsyncResult<InboxDetailActivity> {

    void inject(InboxDetailFragment fragment);

    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<InboxDetailActivity> {
    }
}
