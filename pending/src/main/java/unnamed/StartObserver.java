/*
 * Calls onStart on the owner passed to a.
 */
package unnamed;

public class StartObserver implements o50 {
    @Override
    public void a(final LifecycleOwner2 listener) {
        listener.onStart();
    }
}
