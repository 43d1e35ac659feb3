/*
 * Declares the Dagger singleton graph built from five modules. The builder binds the Application
 * instance before build creates the component that injects BaseApplication.
 */
package unnamed;

import android.app.Application;

import com.ralvalix.pegasus.BaseApplication;

import dagger.BindsInstance;
import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(
        modules = {
                NetworkModule.class,
                NetworkModule2.class,
                StorageModule.class,
                DataModule.class,
                ServiceModule.class
        }
)
public interface AppComponent extends AsyncResult<ActivityInjectorSource> {

    void inject(BaseApplication application);

    @Component.Builder
    interface ApplicationComponentFactory {

        /**
         * The Application passed here becomes injectable by every module in the graph.
         */
        @BindsInstance
        ApplicationComponentFactory application(Application application);

        AppComponent build();
    }
}
