/*
 * @Multibinds declares both maps, so Dagger can provide them even when no module contributes an
 * entry; such a map is then empty instead of a missing binding.
 */
package unnamed;

import java.util.Map;

import dagger.Module;
import dagger.multibindings.Multibinds;

/**
 * The maps DispatchingInjector reads, keyed by the class of the instance to inject: subcomponent
 * factories and members injectors (entries in ScreenBindingsModule and ServiceModule).
 */
@Module
public abstract class InjectorModule {

    @Multibinds
    abstract Map<Class<?>, AsyncResult.Factory<?>> injectorFactories();

    @Multibinds
    abstract Map<Class<?>, AsyncResult<?>> membersInjectors();
}
