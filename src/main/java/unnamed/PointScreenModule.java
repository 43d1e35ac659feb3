/*
 * Registers PointActivity's members injector, wrapped by DispatchingInjector, under its class, and
 * binds the promo redeem view model for creation by class key.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import com.ralvalix.pegasus.ui.point.PointActivity;
import dagger.Binds;
import dagger.MembersInjector;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;
import dagger.Module;

/**
 * What DispatchingInjector and ViewModelFactory need for the Point screen: PointActivity, PromoRedeemViewModel (shared with PromoActivity).
 */
@Module
public abstract class PointScreenModule {

    @Provides
    @IntoMap
    @ClassKey(PointActivity.class)
    static AsyncResult<?> pointActivity(MembersInjector<PointActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    /**
     * Dagger rejects a second binding of the same map key within one component.
     */
    @Binds
    @IntoMap
    @ClassKey(PromoRedeemViewModel.class)
    abstract ViewModel promoRedeemViewModel(PromoRedeemViewModel viewModel);
}
