/*
 * Builds a RateFragment2 with its no-argument constructor and then fills it through five injector
 * calls, each fed from one Provider. The constructor takes its providers in the order Lazy2,
 * ActivityNavigator, Book, Booking, Integer, which differs from the field order, so callers of
 * create must follow the parameter list. get asks every provider again on each call.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RateFragment2Factory implements Factory<RateFragment2> {
    public final Provider<Lazy2<Object>> apiProvider;
    public final Provider<Integer> intProvider;
    public final Provider<Book> repoProvider;
    public final Provider<Booking> prefsProvider;
    public final Provider<ActivityNavigator> sessionProvider;

    public RateFragment2Factory(Provider<Lazy2<Object>> provider, Provider<ActivityNavigator> provider2, Provider<Book> provider3, Provider<Booking> provider4, Provider<Integer> provider5) {
        this.apiProvider = provider;
        this.sessionProvider = provider2;
        this.repoProvider = provider3;
        this.prefsProvider = provider4;
        this.intProvider = provider5;
    }

    public static RateFragment2Factory create(Provider<Lazy2<Object>> provider, Provider<ActivityNavigator> provider2, Provider<Book> provider3, Provider<Booking> provider4, Provider<Integer> provider5) {
        return new RateFragment2Factory(provider, provider2, provider3, provider4, provider5);
    }

    public static RateFragment2 newInstance() {
        return new RateFragment2();
    }

    @Override
    public RateFragment2 get() {
        // The fragment exists before any injection, so nothing injected is available inside its
        // constructor.
        RateFragment2 ft = newInstance();
        FieldInjector.inject(ft, this.apiProvider.get());
        FragmentInjector.inject(ft, this.sessionProvider.get());
        ModuleInjector.injectBook(ft, this.repoProvider.get());
        ModuleInjector.injectBooking(ft, this.prefsProvider.get());
        ModuleInjector.injectValue(ft, this.intProvider.get());
        return ft;
    }
}
