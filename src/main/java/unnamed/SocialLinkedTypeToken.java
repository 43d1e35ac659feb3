/*
 * The same list type as the other social token; cursorToUser decodes with it.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class SocialLinkedTypeToken extends TypeToken<List<? extends UserProfile.SocialAccount>> {
}
