/*
 * Dagger subcomponent built by its Factory from one IntercityActivity; that single instance then
 * injects both the activity and the fragment hosted in it.
 */
package unnamed;

import com.ralvalix.pegasus.ui.intercity.IntercityActivity;

import dagger.Subcomponent;

/**
 * Injects IntercityActivity and its IntercityFragment with the pickup of the activity's intent
 * (PickupGeoModule).
 */
@Subcomponent(modules = PickupGeoModule.class)
public interface IntercitySubcomponent extends AsyncResult<IntercityActivity> {

    void inject(IntercityFragment fragment);

    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<IntercityActivity> {
    }
}
