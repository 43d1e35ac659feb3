/*
 * Dagger subcomponent over PlacesFragment, with a nested factory interface that Dagger implements
 * to build it.
 */
package unnamed;

import dagger.Subcomponent;

@Subcomponent
public interface PlaceDetailComponentTargetSubcomponent
extends AsyncResult<PlacesFragment> {
    @Subcomponent.Factory
    public static interface Factory
    extends AsyncResult.Factory<PlacesFragment> {
    }

}
