package unnamed;

import androidx.annotation.Nullable;

import com.ralvalix.pegasus.ui.third_party.ThirdPartyActivity;

import dagger.Module;
import dagger.Provides;

/**
 * The ThirdParty screen's values, from the extras ThirdPartyActivity.newIntent puts:
 * "TopUpGCashResponse" (null when absent).
 */
@Module
public abstract class ThirdPartyModule {

    @Provides
    @Nullable
    static ThirdPartyActivity.ThreeDSInfo provideThreeDSInfo(ThirdPartyActivity activity) {
        return (ThirdPartyActivity.ThreeDSInfo) activity.getIntent().getSerializableExtra("TopUpGCashResponse");
    }
}
