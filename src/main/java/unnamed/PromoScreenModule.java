package unnamed;

import com.ralvalix.pegasus.ui.promo.PromoActivity;
import dagger.MembersInjector;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;
import dagger.Module;

/**
 * What DispatchingInjector needs for the Promo screen: PromoActivity (its ViewModel is bound by the Point screen).
 */
@Module
public abstract class PromoScreenModule {

    @Provides
    @IntoMap
    @ClassKey(PromoActivity.class)
    static AsyncResult<?> promoActivity(MembersInjector<PromoActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
