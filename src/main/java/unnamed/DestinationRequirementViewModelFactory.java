/*
 * Builds a DestinationRequirementViewModel from a TripViewModel through its constructor, then sets
 * the repository through a setter. Each value comes from its own Provider on every get call. The
 * constructor takes the trip provider first and the repository provider second.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DestinationRequirementViewModelFactory implements Factory<DestinationRequirementViewModel> {
    public final Provider<DataRepositoryImpl> repositoryProvider;
    public final Provider<TripViewModel> tripViewModelProvider;

    public DestinationRequirementViewModelFactory(Provider<TripViewModel> provider, Provider<DataRepositoryImpl> provider2) {
        this.tripViewModelProvider = provider;
        this.repositoryProvider = provider2;
    }

    public static DestinationRequirementViewModelFactory create(Provider<TripViewModel> provider, Provider<DataRepositoryImpl> provider2) {
        return new DestinationRequirementViewModelFactory(provider, provider2);
    }

    public static DestinationRequirementViewModel newInstance(TripViewModel tripViewModel) {
        return new DestinationRequirementViewModel(tripViewModel);
    }

    @Override
    public DestinationRequirementViewModel get() {
        DestinationRequirementViewModel viewModel = newInstance(this.tripViewModelProvider.get());
        // The repository is set after construction, so it is not yet there while the constructor
        // runs.
        viewModel.setRepository(this.repositoryProvider.get());
        return viewModel;
    }
}
