package unnamed;

public final class StackTraceUtils {
    /**
     * Adds exception to target's suppressed list; an exception never suppresses itself.
     */
    public static void addSuppressed(Throwable target, Throwable exception) {
        if (target != exception) {
            target.addSuppressed(exception);
        }
    }
}
