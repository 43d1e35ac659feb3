package unnamed;

import com.ralvalix.pegasus.ui.profile.edit.ProfileEditActivity;

import dagger.Lazy;
import dagger.MembersInjector;

public final class ProfileEditInjector implements MembersInjector<ProfileEditActivity> {

    // Members are set through the static inject methods.
    @Override
    public void injectMembers(ProfileEditActivity profileEditActivity) {
    }

    /**
     * Stores the lazy fragment in fragmentProvider; the fragment is created on first use, not here.
     */
    public static void injectViewModel(ProfileEditActivity profileEditActivity, Lazy<EditProfileFragment> lazy) {
        profileEditActivity.fragmentProvider = lazy;
    }

    /**
     * Copies the int straight into editMode with no range check.
     */
    public static void injectPoints(ProfileEditActivity profileEditActivity, int editMode) {
        profileEditActivity.editMode = editMode;
    }
}
