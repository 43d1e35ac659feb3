/*
 * Supplies nullable TripInfo and SessionAccount bindings by reading Serializable extras from the
 * injected activity's intent when injection happens.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.ralvalix.pegasus.ui.corporate.info.CorporateInfoActivity;

import dagger.Module;
import dagger.Provides;

/**
 * The CorporateInfo screen's values, from the extras CorporateInfoActivity.createIntent puts:
 * "TravelerInfoResponse" (null when absent), "CompanyResponse" (null when absent).
 */
@Module
public abstract class CorporateInfoModule {

    @Provides
    @Nullable
    static TripInfo provideTravelerInfo(CorporateInfoActivity activity) {
        // getSerializableExtra gives null for a missing key, and casting null succeeds. An extra
        // of another type would throw ClassCastException here instead.
        return (TripInfo) activity.getIntent().getSerializableExtra("TravelerInfoResponse");
    }

    @Provides
    @Nullable
    static SessionAccount provideCompany(CorporateInfoActivity activity) {
        return (SessionAccount) activity.getIntent().getSerializableExtra("CompanyResponse");
    }
}
