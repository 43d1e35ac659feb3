/*
 * Dagger module that declares no bindings or provider methods.
 */
package unnamed;

@dagger.Module
public abstract class DependencyModule {}
