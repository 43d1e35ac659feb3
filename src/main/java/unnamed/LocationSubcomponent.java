/*
 * Dagger generates this subcomponent, and LocationScreenModule registers its factory; create takes
 * the LocationActivity and returns the injector for it.
 */
package unnamed;

import com.ralvalix.pegasus.ui.location.LocationActivity;

import dagger.Subcomponent;

/**
 * Injects LocationActivity with the search type and search case of its intent (LocationModule).
 */
@Subcomponent(modules = LocationModule.class)
public interface LocationSubcomponent extends AsyncResult<LocationActivity> {

    /**
     * Declares no methods of its own; create comes from AsyncResult.Factory.
     */
    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<LocationActivity> {
    }
}
