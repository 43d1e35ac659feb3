package unnamed

import kotlin.coroutines.Continuation

/**
 * One collector's slot in a shared flow; both calls happen under the flow's lock.
 */
internal abstract class SharedFlowSlot<F> {
    /**
     * Takes the slot for a collector of flow; false when it is already taken.
     */
    abstract fun allocateLocked(flow: F): Boolean

    /**
     * Frees the slot and returns the continuations to resume once the lock is released.
     */
    abstract fun freeLocked(flow: F): Array<Continuation<Unit>?>
}
