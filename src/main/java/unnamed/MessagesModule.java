/*
 * Reads bookId from the activity intent at injection time; because this is a plain String binding,
 * no other unqualified String may join this subcomponent.
 */
package unnamed;

import com.ralvalix.pegasus.ui.messages.MessagesActivity;

import dagger.Module;
import dagger.Provides;

/**
 * The Messages screen's values, from the extras MessagesActivity.createIntent puts: "bookId" (""
 * when absent).
 */
@Module
public abstract class MessagesModule {

    @Provides
    static String provideBookId(MessagesActivity activity) {
        String value = activity.getIntent().getStringExtra("bookId");
        return value != null ? value : "";
    }
}
