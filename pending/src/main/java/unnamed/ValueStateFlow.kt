package unnamed

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector

import kotlinx.coroutines.flow.MutableStateFlow

import kotlin.coroutines.coroutineContext

/**
 * A mutable state flow that holds a single value and conflates emissions by equality.
 */
class ValueStateFlow(
    value: Any?
) : SharedFlowSlots<ValueStateFlowSlot>(), MutableStateFlow<Any?>, CancellableFlow<Any?> {

    // Current value, NULL means the value is null
    @Volatile
    private var _state = value // T | NULL
    /**
     * Even when idle, odd while an update is notifying collectors.
     */
    private var version = 0 // update sequence, odd while collectors are being notified

    /**
     * Nulls are boxed as NULL so a null value can be expected and stored. Inside updateState a
     * null expectedState means an unconditional set.
     */
    public override fun compareAndSet(expect: Any?, update: Any?) = updateState(expect ?: NULL, update ?: NULL)

    override suspend fun collect(collector: FlowCollector<Any?>): Nothing {
        val slot = allocateSlot()
        try {
            if (collector is SubscribingFlowCollector) collector.onSubscription()
            val collectorJob = coroutineContext[Job]
            // Stored states are always boxed and never null, so the first pass always emits.
            var oldState: Any? = null // previously emitted T!! | NULL (null -- nothing emitted yet)
            // The loop is arranged so that it starts delivering current value without waiting first
            while (true) {
                // Here the coroutine could have waited for a while to be dispatched,
                // so we use the most recent state here to ensure the best possible conflation of stale values
                val newState = _state
                // always check for cancellation
                collectorJob?.ensureActive()
                // Conflate value emissions using equality
                if (oldState == null || oldState != newState) {
                    collector.emit(NULL.unbox(newState))
                    oldState = newState
                }
                // Await for the next value (or cancellation)
                if (!slot.takePending()) slot.awaitPending()
            }
        } finally {
            // Runs on cancellation too, because collect only ends by exception.
            freeSlot(slot)
        }
    }

    override suspend fun emit(value: Any?) {
        this.value = value
    }

    override var value: Any?
        get() = NULL.unbox(_state)
        set(value) { updateState(null, value ?: NULL) }

    private fun updateState(expectedState: Any?, newState: Any?): Boolean {
        var curVersion: Int
        var curSlots: Array<ValueStateFlowSlot?>? = slots // read before synchronization
        synchronized(this) {
            val oldState = _state
            if (expectedState != null && oldState != expectedState) return false // CAS support
            if (oldState == newState) return true // Don't do anything if state is already equals
            // Update state, incrementing version
            _state = newState
            curVersion = version
            // Another thread is notifying. Adding 2 keeps the version odd and makes that thread
            // loop again to deliver this value.
            if (curVersion and 1 != 0) { // Was already updating -- the running update notifies collectors
                version = curVersion + 2
                return true // updated
            }
            // Was not updating, now updating
            curVersion = curVersion + 1
            version = curVersion
            curSlots = slots // read current reference to collectors under synchronization
        }
        // After marking every slot pending, re-check the version. For example 5 becoming 7 means
        // an update arrived meanwhile, so notify again. An unchanged version is closed to even.
        while (true) {
            curSlots?.forEach { it?.makePending() }
            // check if a concurrent update has finished this async job
            synchronized(this) {
                // Need to retry rendezvous if version was changed while we weren't looking
                if (version == curVersion) {
                    version = curVersion + 1 // Update is finished
                    return true
                }
                curVersion = version
                curSlots = slots // read current reference to collectors under synchronization
            }
        }
    }

    override fun newSlot(): ValueStateFlowSlot = ValueStateFlowSlot()
    override fun newSlotArray(size: Int): Array<ValueStateFlowSlot?> = arrayOfNulls(size)
}
