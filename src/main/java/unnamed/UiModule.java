/*
 * Dagger module that declares no bindings of its own.
 */
package unnamed;

@dagger.Module
public abstract class UiModule {
}
