/*
 * Dagger generates the subcomponent, whose factory takes the activity. The extra inject method
 * lets the same graph fill MessagesFragment, so both share one bookId binding.
 */
package unnamed;

import com.ralvalix.pegasus.ui.messages.MessagesActivity;

import dagger.Subcomponent;

/**
 * Injects MessagesActivity and its MessagesFragment with the booking id of the activity's intent
 * (MessagesModule).
 */
@Subcomponent(modules = MessagesModule.class)
public interface MessagesSubcomponent extends AsyncResult<MessagesActivity> {

    void inject(MessagesFragment fragment);

    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<MessagesActivity> {
    }
}
