/*
 * Dagger factory yielding a BookingRequest: get takes the Location2Activity from the injected
 * provider and passes it to Location2Module.provideSearchCase.
 */
package unnamed;

import dagger.internal.Factory;

import com.ralvalix.pegasus.ui.location2.Location2Activity;

import javax.inject.Provider;

public final class Location2PresenterFactory implements Factory<BookingRequest> {
    public final Provider<Location2Activity> activityProvider;

    public Location2PresenterFactory(Provider<Location2Activity> provider) {
        this.activityProvider = provider;
    }

    /**
     * Static helpers let callers build the factory, or get the value straight from an activity
     * without one.
     */
    public static Location2PresenterFactory create(Provider<Location2Activity> provider) {
        return new Location2PresenterFactory(provider);
    }

    public static BookingRequest provideLocation2Presenter(Location2Activity location2Activity) {
        return Location2Module.provideSearchCase(location2Activity);
    }

    @Override
    public BookingRequest get() {
        // Each call reads the provider and calls the module method again.
        return provideLocation2Presenter(this.activityProvider.get());
    }
}
