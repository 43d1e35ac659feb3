/*
 * Dagger factory that supplies a String by passing the MessagesActivity from the held provider to
 * PlaceModule.providePlaceName on each get call.
 */
package unnamed;

import dagger.internal.Factory;

import com.ralvalix.pegasus.ui.messages.MessagesActivity;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PlaceNameProvider
implements Factory<String> {
    public final Provider<MessagesActivity> provider;

    public PlaceNameProvider(Provider<MessagesActivity> provider) {
        this.provider = provider;
    }

    /**
     * Both get and this static path go through here. A null from PlaceModule makes
     * Preconditions.checkNotNull throw a NullPointerException with this message instead of
     * returning null.
     */
    public static String providePlaceName(MessagesActivity activity) {
        String string = PlaceModule.providePlaceName(activity);
        Preconditions.checkNotNull(string, "Cannot return null from a non-@Nullable @Provides method");
        return string;
    }

    public static PlaceNameProvider create(Provider<MessagesActivity> provider) {
        return new PlaceNameProvider(provider);
    }

    @Override
    public String get() {
        return PlaceNameProvider.providePlaceName(this.provider.get());
    }
}
