/*
 * Dagger factory that builds a new BonusDialog on each get() and injects the repository from the
 * provider through PresenterInjector.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BonusDialogFactory implements Factory<BonusDialog> {
  public final Provider<DataRepositoryImpl> dataManagerProvider;

  public BonusDialogFactory(Provider<DataRepositoryImpl> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public BonusDialog get() {
    BonusDialog instance = newInstance();
    // The provider is asked again on every get(), so each dialog gets whatever instance it
    // returns.
    PresenterInjector.inject(instance, dataManagerProvider.get());
    return instance;
  }

  public static BonusDialogFactory create(Provider<DataRepositoryImpl> dataManagerProvider) {
    return new BonusDialogFactory(dataManagerProvider);
  }

  public static BonusDialog newInstance() {
    return new BonusDialog();
  }
}
