package unnamed;

import com.ralvalix.pegasus.ui.third_party.ThirdPartyActivity;

import dagger.Subcomponent;

/**
 * Injects ThirdPartyActivity and its ThirdPartyFragment with the third-party page info of the
 * activity's intent (ThirdPartyModule).
 */
@Subcomponent(modules = ThirdPartyModule.class)
public interface ThirdPartySubcomponent extends AsyncResult<ThirdPartyActivity> {

    void inject(ThirdPartyFragment fragment);

    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<ThirdPartyActivity> {
    }
}
