/*
 * Dagger subcomponent for ProgressFragment, built through its nested factory.
 */
package unnamed;

import dagger.Subcomponent;

@Subcomponent
public interface ScopedSubcomponent extends AsyncResult<ProgressFragment> {
    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<ProgressFragment> {
    }
}
