/*
 * A Dagger module with one unscoped provider, so the contact is read from the activity's intent
 * each time the subcomponent needs it.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.ralvalix.pegasus.ui.emergency.add.EmergencyAddActivity;

import dagger.Module;
import dagger.Provides;

/**
 * Bindings of the add-emergency-contact screen's subcomponent: the contact to edit, from the
 * "contact" extra EmergencyAddActivity's intent builder puts; null when the activity is started without it.
 */
@Module
public abstract class EmergencyAddModule {

    @Provides
    @Nullable
    static EmergencyContact provideContact(EmergencyAddActivity activity) {
        // getSerializableExtra returns null for a missing key. The cast expects whatever was
        // stored under "contact" to be an EmergencyContact.
        return (EmergencyContact) activity.getIntent().getSerializableExtra("contact");
    }
}
