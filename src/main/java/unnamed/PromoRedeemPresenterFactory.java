/*
 * Dagger factory that builds a PromoRedeemViewModel with its no-argument constructor, then injects
 * the repository from the provider. Each get call yields a new, injected instance.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PromoRedeemPresenterFactory implements Factory<PromoRedeemViewModel> {
    public final Provider<DataRepositoryImpl> provider;

    public PromoRedeemPresenterFactory(Provider<DataRepositoryImpl> provider) {
        this.provider = provider;
    }

    @Override
    public PromoRedeemViewModel get() {
        PromoRedeemViewModel newInstance = newInstance();
        // The repository is fetched from the provider on every call, and the instance is returned
        // only after injection.
        PresenterInjector.injectDataManager(newInstance, this.provider.get());
        return newInstance;
    }

    public static PromoRedeemPresenterFactory create(Provider<DataRepositoryImpl> provider) {
        return new PromoRedeemPresenterFactory(provider);
    }

    public static PromoRedeemViewModel newInstance() {
        return new PromoRedeemViewModel();
    }
}
