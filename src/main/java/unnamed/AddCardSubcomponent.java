/*
 * A subcomponent built per AddCardActivity by its Factory injects both the activity and its
 * fragment, so the fragment gets the same module values as its activity.
 */
package unnamed;

import com.ralvalix.pegasus.ui.card.AddCardActivity;

import dagger.Subcomponent;

/**
 * Injects AddCardActivity and its AddCardFragment with the card request of the activity's intent
 * (AddCardModule).
 */
@Subcomponent(modules = AddCardModule.class)
public interface AddCardSubcomponent extends AsyncResult<AddCardActivity> {

    void inject(AddCardFragment fragment);

    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<AddCardActivity> {
    }
}
