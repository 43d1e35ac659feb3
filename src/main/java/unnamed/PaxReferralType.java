/*
 * Gson type token for parsing stored pax referral JSON into UserProfile.PaxReferral.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

public final class PaxReferralType extends TypeToken<UserProfile.PaxReferral> {
}
