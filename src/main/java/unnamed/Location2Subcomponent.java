/*
 * Dagger subcomponent created for each Location2Activity; it injects that activity and the
 * BookAddressFragment hosted in it, so both see the same values taken from the intent.
 */
package unnamed;

import com.ralvalix.pegasus.ui.location2.Location2Activity;

import dagger.Subcomponent;

/**
 * Injects Location2Activity and its BookAddressFragment with the search case of the activity's
 * intent (Location2Module).
 */
@Subcomponent(modules = Location2Module.class)
public interface Location2Subcomponent extends AsyncResult<Location2Activity> {

    void inject(BookAddressFragment fragment);

    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<Location2Activity> {
    }
}
