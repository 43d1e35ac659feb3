/*
 * Gson type token for parsing the stored app-shortcut JSON list back into objects.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class AppShortcutListType extends TypeToken<List<? extends AppShortcut>> {
}
