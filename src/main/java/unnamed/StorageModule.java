package unnamed;

import android.app.Application;
import android.content.Context;

import dagger.Module;
import dagger.Provides;

/**
 * The Context of the stores, the socket and the notifications: the Application. LocalStore and
 * DataRepositoryImpl are built from their @Inject constructors.
 */
@Module
public abstract class StorageModule {

    @Provides
    static Context provideContext(Application application) {
        return application;
    }
}
