/*
 * Dagger subcomponent created per PlaceDetail activity; the activity is injected through the
 * AsyncResult type it extends, the fragment through its own method.
 */
package unnamed;

import com.ralvalix.pegasus.ui.places.detail.PlaceDetailActivity;

import dagger.Subcomponent;

/**
 * Injects PlaceDetailActivity and its PlaceDetailFragment with the place and its kind of the
 * activity's intent (PlaceDetailModule).
 */
@Subcomponent(modules = PlaceDetailModule.class)
public interface PlaceDetailSubcomponent extends AsyncResult<PlaceDetailActivity> {

    void inject(PlaceDetailFragment fragment);

    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<PlaceDetailActivity> {
    }
}
