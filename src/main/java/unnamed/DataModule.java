/*
 * @Binds makes ViewModelFactory the answer wherever a ViewModelProvider.Factory is injected,
 * without a provider method.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;

import dagger.Binds;
import dagger.Module;

/**
 * The ViewModel factory of the screens, and the injectors of the screens (InjectorModule,
 * ScreenBindingsModule).
 */
@Module(includes = {ViewModelModule.class, InjectorModule.class, ScreenBindingsModule.class})
public abstract class DataModule {

    @Binds
    abstract ViewModelProvider.Factory bindViewModelFactory(ViewModelFactory factory);
}
