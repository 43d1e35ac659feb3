/*
 * Declares PromoSubcomponent as a child and maps PromoActivity's class key to its factory, so each
 * activity instance gets a component holding its own intent values.
 */
package unnamed;

import com.ralvalix.pegasus.ui.promo.PromoActivity;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for the Promo screen: PromoActivity (its ViewModel is bound by the Point screen).
 */
@Module(subcomponents = PromoSubcomponent.class)
public abstract class PromoScreenModule {
    @Binds
    @IntoMap
    @ClassKey(PromoActivity.class)
    abstract AsyncResult.Factory<?> promoActivity(PromoSubcomponent.Factory factory);
}
