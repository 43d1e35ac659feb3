package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface CloseableSender<E> {

    /**
     * Closes this sender with an optional cause.
     */
    boolean close(Throwable cause);

    /**
     * Sends the item; suspends through the given continuation.
     */
    Object send(E item, Continuation<? super Unit> continuation);

    final class DefaultImpls {
        /** Calls {@link #close(Throwable)} with the cause defaulting to null when bit 0 of the mask is set. */
        public static boolean close$default(CloseableSender sender, Throwable cause, int mask, Object marker) {
            // A non-null marker means a super call, which cannot use default arguments.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: close");
            }
            // When bit 0 of the mask is set, the cause passed in is ignored and null is used. For
            // example, a mask of 1 closes with a null cause.
            return sender.close((mask & 1) != 0 ? null : cause);
        }
    }
}
