/*
 * Dagger module that includes InjectorModule and adds five entries to a class-keyed map. Each
 * entry is a MembersInjector wrapped by DispatchingInjector.wrap: the three services, QUpVoipImpl
 * and ConnectivityReceiver. Each key is the exact class, so the map holds no entry for a subclass
 * or interface of these types.
 */
package unnamed;

import com.ralvalix.pegasus.data.source.NotificationService;
import com.ralvalix.pegasus.data.source.PromoService;
import com.ralvalix.pegasus.data.source.QUpService;
import com.ralvalix.pegasus.data.source.QUpVoipImpl;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * The injectors of the services and the connectivity receiver (Injector.inject,
 * ReceiverRegistry.inject).
 */
@Module(includes = InjectorModule.class)
public abstract class ServiceModule {

    /**
     * Dagger fails the build if two modules in one component put the same class key into this map.
     * Each type may therefore appear only once across these modules.
     */
    @Provides
    @IntoMap
    @ClassKey(QUpService.class)
    static AsyncResult<?> qUpService(MembersInjector<QUpService> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(PromoService.class)
    static AsyncResult<?> promoService(MembersInjector<PromoService> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(NotificationService.class)
    static AsyncResult<?> notificationService(MembersInjector<NotificationService> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(QUpVoipImpl.class)
    static AsyncResult<?> qUpVoipImpl(MembersInjector<QUpVoipImpl> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(ConnectivityReceiver.class)
    static AsyncResult<?> connectivityReceiver(MembersInjector<ConnectivityReceiver> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
