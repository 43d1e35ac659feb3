/*
 * A process-wide signed-in flag that starts true. logout only ever sets it to false, and volatile
 * makes that change visible to other threads.
 */
package unnamed;

/**
 * The signed-in state of this process; LocalStore.logout ends it.
 */
public final class UserSession {
    private static final UserSession INSTANCE = new UserSession();

    private volatile boolean signedIn = true;

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public void logout() {
        signedIn = false;
    }
}
