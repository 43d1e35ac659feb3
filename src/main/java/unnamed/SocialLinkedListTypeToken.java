/*
 * Captures the list-of-social-accounts type that getSocialList hands to Gson.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class SocialLinkedListTypeToken extends
      TypeToken<List<? extends UserProfile.SocialAccount>> {
}
