/*
 * Defines the graph scope built once per TopupActivity through its factory. One subcomponent type
 * serves both the activity and, through the second inject method, the fragment it hosts.
 */
package unnamed;

import com.ralvalix.pegasus.ui.wallet.topup.TopupActivity;

import dagger.Subcomponent;

/**
 * Injects TopupActivity and its TopUpFragment with the wallet info of the activity's intent
 * (TopupModule).
 */
@Subcomponent(modules = TopupModule.class)
public interface TopupSubcomponent extends AsyncResult<TopupActivity> {

    void inject(TopUpFragment fragment);

    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<TopupActivity> {
    }
}
