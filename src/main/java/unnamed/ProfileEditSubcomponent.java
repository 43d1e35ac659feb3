/*
 * Dagger subcomponent built per ProfileEdit activity; it injects the activity through the
 * AsyncResult type it extends and the fragment through its own method.
 */
package unnamed;

import com.ralvalix.pegasus.ui.profile.edit.ProfileEditActivity;

import dagger.Subcomponent;

/**
 * Injects ProfileEditActivity and its EditProfileFragment with the mode of the activity's intent
 * (ProfileEditModule).
 */
@Subcomponent(modules = ProfileEditModule.class)
public interface ProfileEditSubcomponent extends AsyncResult<ProfileEditActivity> {

    void inject(EditProfileFragment fragment);

    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<ProfileEditActivity> {
    }
}
