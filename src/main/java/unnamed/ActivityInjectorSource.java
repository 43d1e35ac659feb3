/*
 * loadResult hands out the injected DispatchingInjector, which stays null until the application
 * has been injected.
 */
package unnamed;

import android.app.Application;

import javax.inject.Inject;

/**
 * The Application as the source of the injectors of its activities and fragments.
 */
public abstract class ActivityInjectorSource extends Application implements ResultLoader {

    @Inject
    public DispatchingInjector injector;

    @Override
    public AsyncResult<Object> loadResult() {
        return injector;
    }
}
