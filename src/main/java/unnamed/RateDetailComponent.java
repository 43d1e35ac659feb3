/*
 * Dagger subcomponent built from RateDetailModule that injects RateDetailFragment. Its factory
 * interface lets Dagger create it for RateDetailActivity.
 */
package unnamed;

import com.ralvalix.pegasus.ui.payment_completed.rate_detail_frag.RateDetailActivity;

import dagger.Subcomponent;

@Subcomponent(modules = {RateDetailModule.class})
public interface RateDetailComponent extends AsyncResult<RateDetailActivity> {
    void inject(RateDetailFragment fragment);

    @Subcomponent.Factory
    public interface RateDetailComponentBuilder extends AsyncResult.Factory<RateDetailActivity> {
    }
}
