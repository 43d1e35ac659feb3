/*
 * The Factory builds this component from a RatingActivity. RatingScreenModule registers it for the
 * activity and calls inject(RatingFragment) on components it builds for the fragment.
 */
package unnamed;

import com.ralvalix.pegasus.ui.rating.RatingActivity;

import dagger.Subcomponent;

/**
 * Injects RatingActivity and its RatingFragment with the rating of the activity's intent
 * (RatingModule).
 */
@Subcomponent(modules = RatingModule.class)
public interface RatingSubcomponent extends AsyncResult<RatingActivity> {

    void inject(RatingFragment fragment);

    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<RatingActivity> {
    }
}
