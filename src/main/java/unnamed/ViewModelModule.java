/*
 * Declares the class-keyed ViewModel map, so it can be injected even when no screen contributes to
 * it; it is then empty instead of failing the build.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import java.util.Map;

import dagger.Module;
import dagger.multibindings.Multibinds;

/**
 * The ViewModels ViewModelFactory creates, keyed by class (the viewModelClass of the activities);
 * each screen's module in ScreenBindingsModule adds its own.
 */
@Module
public abstract class ViewModelModule {

    @Multibinds
    abstract Map<Class<?>, ViewModel> viewModels();
}
