/*
 * Its Factory takes the fragment itself as the seed, which ReferralCodeFragment2ArgsModule needs
 * in order to reach the host activity; the graph has no other module.
 */
package unnamed;

import dagger.Subcomponent;

/**
 * Injects ReferralCodeFragment2 with whether it follows the sign-up of its host activity's intent
 * (ReferralCodeFragment2ArgsModule).
 */
@Subcomponent(modules = ReferralCodeFragment2ArgsModule.class)
public interface ReferralCodeFragment2Subcomponent extends AsyncResult<ReferralCodeFragment2> {

    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<ReferralCodeFragment2> {
    }
}
