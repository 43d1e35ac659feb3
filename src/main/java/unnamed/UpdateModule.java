/*
 * Supplies UpdateSubcomponent with values read from the UpdateActivity's intent. Each value is
 * read fresh at every injection.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.ralvalix.pegasus.ui.update.UpdateActivity;

import java.util.ArrayList;

import dagger.Module;
import dagger.Provides;

/**
 * The update screen's values, from the extras UpdateActivity.newIntent puts: the mode ("FROM"),
 * the store package ("packageId") and the what's-new lines ("whatIsNew").
 */
@Module
public abstract class UpdateModule {

    @Provides
    static int provideFromScreen(UpdateActivity activity) {
        // An absent FROM extra yields 0, so a missing mode cannot be told apart from mode 0.
        return activity.getIntent().getIntExtra("FROM", 0);
    }

    @Provides
    @Nullable
    static String providePackageId(UpdateActivity activity) {
        return activity.getIntent().getStringExtra("packageId");
    }

    @Provides
    @Nullable
    @SuppressWarnings("unchecked")
    static ArrayList<String> provideWhatIsNew(UpdateActivity activity) {
        // A non-ArrayList extra throws ClassCastException here. Element types are not checked
        // until the strings are read. An absent extra gives null.
        return (ArrayList<String>) activity.getIntent().getSerializableExtra("whatIsNew");
    }
}
