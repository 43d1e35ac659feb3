/*
 * Factory for the referral-enabled flag. Each get fetches a ReferralActivity from the provider,
 * asks ReferralModule.isReferralEnabled and boxes the boolean. Nothing is cached, so every call
 * repeats the check with a freshly provided activity.
 */
package unnamed;

import com.ralvalix.pegasus.ui.referral.ReferralActivity;

import javax.inject.Provider;

public final class ReferralEnabledFactory implements BindingFactory<Boolean> {
  public final Provider<ReferralActivity> activityProvider;

  public ReferralEnabledFactory(Provider<ReferralActivity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public Boolean get() {
    return provideIsReferralEnabled(activityProvider.get());
  }

  public static ReferralEnabledFactory create(Provider<ReferralActivity> activityProvider) {
    return new ReferralEnabledFactory(activityProvider);
  }

  public static boolean provideIsReferralEnabled(ReferralActivity activity) {
    return ReferralModule.isReferralEnabled(activity);
  }
}
