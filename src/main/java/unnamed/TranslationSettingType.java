/*
 * Gson type token for parsing the stored translation setting JSON.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

public final class TranslationSettingType extends TypeToken<UserProfile.Translation> {
}
