/*
 * Static helpers used in place of generated members injection; both methods do the same thing and
 * set the repository on the view model.
 */
package unnamed;

/** Sets the data manager on view models built by the factories (what Dagger's members injection does). */
public final class PresenterInjector {

    private PresenterInjector() {
    }

    public static void inject(BaseViewModel instance, DataRepositoryImpl dataManager) {
        instance.setRepository(dataManager);
    }

    public static void injectDataManager(BaseViewModel instance, DataRepositoryImpl dataManager) {
        instance.setRepository(dataManager);
    }
}
