/*
 * The Factory takes a PromoActivity and returns this component. PromoScreenModule registers it for
 * the activity, and PromoFragmentModule calls inject(PromoFragment) on a component it builds.
 */
package unnamed;

import com.ralvalix.pegasus.ui.promo.PromoActivity;

import dagger.Subcomponent;

/**
 * Injects PromoActivity and its PromoFragment with the booking info of the activity's intent
 * (PromoModule).
 */
@Subcomponent(modules = PromoModule.class)
public interface PromoSubcomponent extends AsyncResult<PromoActivity> {

    void inject(PromoFragment fragment);

    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<PromoActivity> {
    }
}
