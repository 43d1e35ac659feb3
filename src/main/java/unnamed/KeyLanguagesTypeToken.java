/*
 * Captures the generic List type Gson needs to decode popup events.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class KeyLanguagesTypeToken extends TypeToken<List<? extends PopupEvent>> {
}
