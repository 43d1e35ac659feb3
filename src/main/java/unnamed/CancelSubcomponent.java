/*
 * Child graph built for one CancelActivity by its Factory, carrying CancelModule's bindings.
 */
package unnamed;

import com.ralvalix.pegasus.ui.book.cancel.CancelActivity;

import dagger.Subcomponent;

/**
 * Injects CancelActivity and its CancelBookingFragment with the booking id and whether it is a
 * delivery of the activity's intent (CancelModule).
 */
@Subcomponent(modules = CancelModule.class)
public interface CancelSubcomponent extends AsyncResult<CancelActivity> {

    /**
     * Called through a method reference in CancelScreenModule's fragment entry.
     */
    void inject(CancelBookingFragment fragment);

    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<CancelActivity> {
    }
}
