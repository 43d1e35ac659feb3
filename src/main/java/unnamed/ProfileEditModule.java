/*
 * Supplies the edit mode integer read from the ProfileEdit activity's launch intent.
 */
package unnamed;

import com.ralvalix.pegasus.ui.profile.edit.ProfileEditActivity;

import dagger.Module;
import dagger.Provides;

/**
 * The profile edit screen's mode, from the "from" extra ProfileEditActivity.newIntent puts
 * (1 edit, 2 first-time completion); 1 when the extra is absent.
 */
@Module
public abstract class ProfileEditModule {

    @Provides
    static int provideEditMode(ProfileEditActivity activity) {
        // getIntExtra never returns null, so this binding always has a value.
        return activity.getIntent().getIntExtra("from", 1);
    }
}
