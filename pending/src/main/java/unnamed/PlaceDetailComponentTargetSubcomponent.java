package unnamed;

import dagger.Subcomponent;

/**
 * Dagger subcomponent that injects PlaceDetailComponentTarget through AndroidInjector; its Factory
 * creates it.
 */
@Subcomponent
public interface PlaceDetailComponentTargetSubcomponent
extends AndroidInjector<PlaceDetailComponentTarget> {
    @Subcomponent.Factory
    public static interface Factory
    extends AndroidInjector.Factory<PlaceDetailComponentTarget> {
    }

}
