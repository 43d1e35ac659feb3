/*
 * Supplies a plain boolean that is read again at each injection. requireActivity throws if the
 * fragment is not attached, so injection must happen after the fragment joins its activity.
 */
package unnamed;

import dagger.Module;
import dagger.Provides;

/**
 * ReferralCodeFragment2's value. No code hosts the fragment or names a sign-up extra; it uses
 * ReferralViewModel, the view model of ReferralActivity, whose only boolean extra is
 * "isFromEditProfile": true when EditProfileFragment opens it at the end of profile completion
 * after sign-up, false from the referral screens. That extra of the host activity's intent is read
 * as fromSignup (false when absent).
 */
@Module
public abstract class ReferralCodeFragment2ArgsModule {

    @Provides
    static boolean provideFromSignup(ReferralCodeFragment2 fragment) {
        return fragment.requireActivity().getIntent().getBooleanExtra("isFromEditProfile", false);
    }
}
