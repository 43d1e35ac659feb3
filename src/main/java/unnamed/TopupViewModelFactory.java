/*
 * Dagger factory that builds a TopupViewModel with the no-argument constructor, then sets its
 * repository from the provider. Each get call creates a new view model and asks the provider once.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TopupViewModelFactory implements Factory<TopupViewModel> {
  public final Provider<DataRepositoryImpl> dependencyProvider;

  public TopupViewModelFactory(Provider<DataRepositoryImpl> dependencyProvider) {
    this.dependencyProvider = dependencyProvider;
  }

  public static TopupViewModelFactory create(Provider<DataRepositoryImpl> dependencyProvider) {
    return new TopupViewModelFactory(dependencyProvider);
  }

  public static TopupViewModel newInstance() {
    return new TopupViewModel();
  }

  @Override
  public TopupViewModel get() {
    TopupViewModel instance = newInstance();
    instance.setRepository(dependencyProvider.get());
    return instance;
  }
}
