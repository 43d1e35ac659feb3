/*
 * Dagger subcomponent targeting ServerFragment, created through the nested Subcomponent.Factory
 * that Dagger implements.
 */
package unnamed;

import dagger.Subcomponent;

/**
 * Injector subcomponent for ServerFragment.
 */
@Subcomponent
public interface MainSubcomponent extends AsyncResult<ServerFragment> {
    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<ServerFragment> {

    }
}
