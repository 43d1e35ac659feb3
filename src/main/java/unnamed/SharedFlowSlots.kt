/*
 * Keeps a reusable, growable pool of subscriber slots for a shared flow. Slot allocation and
 * release happen under this object's monitor. The optional subscription count is adjusted after
 * the lock is released, and continuations freed by a slot are also resumed after it.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.MutableStateFlow

internal abstract class SharedFlowSlots<S : SharedFlowSlot<*>> internal constructor() {
    var slots: Array<S?>? = null // allocated when needed
        private set
    private var slotCount = 0 // number of allocated (!free) slots
    private var nextIndex = 0 // oracle for the next free slot index

    private var subscriptionCount: MutableStateFlow<Int>? = null

    protected abstract fun newSlotArray(size: Int): Array<S?>

    protected abstract fun newSlot(): S

    fun allocateLocked(): S {
        // Actually create slot under lock
        var subscriptionCount: MutableStateFlow<Int>?
        val slot = synchronized(this) {
            val slots = when (val curSlots = slots) {
                null -> newSlotArray(2).also { slots = it }
                else -> when {
                    // The array starts with 2 entries and doubles when every entry is taken. For
                    // example, 2 allocated in 2 entries gives copyOf(4), keeping existing slots
                    // and adding nulls.
                    slotCount >= curSlots.size -> curSlots.copyOf(2 * curSlots.size).also { slots = it }
                    else -> curSlots
                }
            }
            var index = nextIndex
            var slot: S
            while (true) {
                // The search starts at nextIndex and wraps to 0. Empty entries get a new slot,
                // existing slot objects are reused, and a slot whose own allocateLocked returns
                // false is skipped.
                slot = slots[index] ?: newSlot().also { slots[index] = it }
                index++
                if (index >= slots.size) index = 0
                if ((slot as SharedFlowSlot<Any>).allocateLocked(this)) {
                    // Remembering the position after the claimed slot makes the next search start
                    // there rather than rescanning from 0.
                    nextIndex = index
                    break
                }
            }
            ++slotCount
            subscriptionCount = this.subscriptionCount
            slot
        }

        subscriptionCount?.updateCount(1) // Outside of the lock
        return slot
    }

    fun freeLocked(slot: S) {
        // Release slot under lock
        val resumes: Array<Continuation<Unit>?>
        val subscriptionCountStateFlow = synchronized(this) {
            slotCount--
            val subscriptionCount = subscriptionCount
            // When the last slot is freed, the search starts from 0 again.
            if (slotCount == 0) nextIndex = 0
            resumes = (slot as SharedFlowSlot<Any>).freeLocked(this)
            subscriptionCount
        }

        // Resume the waiters released by the slot
        for (cont in resumes) cont?.resume(Unit)

        // Update the subscription count
        subscriptionCountStateFlow?.updateCount(-1)
    }
}
