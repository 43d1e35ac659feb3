/*
 * Dagger factory that creates a new BonusSheet on each get() and sets the repository from the
 * provider before returning it.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BonusSheetFactory implements Factory<BonusSheet> {
  public final Provider<DataRepositoryImpl> dataManagerProvider;

  public BonusSheetFactory(Provider<DataRepositoryImpl> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public BonusSheet get() {
    BonusSheet instance = newInstance();
    // newInstance() alone skips this step; only get() supplies the repository.
    instance.setRepository(dataManagerProvider.get());
    return instance;
  }

  public static BonusSheetFactory create(Provider<DataRepositoryImpl> dataManagerProvider) {
    return new BonusSheetFactory(dataManagerProvider);
  }

  public static BonusSheet newInstance() {
    return new BonusSheet();
  }
}
