/*
 * Built by its Factory from one CorporateInfoActivity. CorporateInfoScreenModule registers that
 * Factory for the activity directly, and for the fragment through a wrapper that builds a new
 * instance for every fragment it injects.
 */
package unnamed;

import com.ralvalix.pegasus.ui.corporate.info.CorporateInfoActivity;

import dagger.Subcomponent;

/**
 * Injects CorporateInfoActivity and its CorporateInfoFragment with the traveler info and the
 * company of the activity's intent (CorporateInfoModule).
 */
@Subcomponent(modules = CorporateInfoModule.class)
public interface CorporateInfoSubcomponent extends AsyncResult<CorporateInfoActivity> {

    void inject(CorporateInfoFragment fragment);

    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<CorporateInfoActivity> {
    }
}
