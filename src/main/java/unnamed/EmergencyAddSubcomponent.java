/*
 * Dagger subcomponent built from EmergencyAddModule that injects AddEmergencyContactFragment. Its
 * factory interface lets Dagger create it for EmergencyAddActivity.
 */
package unnamed;

import com.ralvalix.pegasus.ui.emergency.add.EmergencyAddActivity;

import dagger.Subcomponent;

@Subcomponent(modules = {EmergencyAddModule.class})
public interface EmergencyAddSubcomponent extends AsyncResult<EmergencyAddActivity> {
    void inject(AddEmergencyContactFragment fragment);

    @Subcomponent.Factory
    public interface EmergencyAddSubcomponentFactory extends AsyncResult.Factory<EmergencyAddActivity> {
    }
}
