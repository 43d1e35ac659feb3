/*
 * Adds CardActivity's class-keyed entry with no subcomponent, so the activity is injected from the
 * graph that installs this module.
 */
package unnamed;

import com.ralvalix.pegasus.ui.payment_method.CardActivity;
import dagger.MembersInjector;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;
import dagger.Module;

/**
 * What DispatchingInjector needs for the Card screen: CardActivity (its ViewModel, HomeViewModel, is bound by the Home screen).
 */
@Module
public abstract class CardScreenModule {

    @Provides
    @IntoMap
    @ClassKey(CardActivity.class)
    static AsyncResult<?> cardActivity(MembersInjector<CardActivity> injector) {
        // Dagger's members injector for CardActivity, wrapped as the map entry.
        return DispatchingInjector.wrap(injector);
    }
}
