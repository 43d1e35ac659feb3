/*
 * Defines the scope built per UpdateActivity by its factory. Its second inject method lets the
 * same scope inject the fragment, with the same intent values.
 */
package unnamed;

import com.ralvalix.pegasus.ui.update.UpdateActivity;

import dagger.Subcomponent;

/**
 * Injects UpdateActivity and its update fragment (InjectableFragment) with the values of the
 * activity's intent (UpdateModule).
 */
@Subcomponent(modules = UpdateModule.class)
public interface UpdateSubcomponent extends AsyncResult<UpdateActivity> {

    void inject(InjectableFragment fragment);

    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<UpdateActivity> {
    }
}
