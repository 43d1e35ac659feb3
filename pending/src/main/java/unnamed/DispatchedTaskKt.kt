package unnamed

import kotlin.coroutines.Continuation

fun <T> DispatchedTask<T>.dispatch(mode: Int) {
    assert { mode != -1 } // invalid mode value for this method
    val delegate = this.delegate
    // Mode 4 resumes in the caller's thread without a dispatcher.
    val undispatched = mode == 4
    // Direct dispatch needs both this mode and resumeMode to be 1 or 2.
    if (!undispatched && delegate is DispatchedContinuation<*> && mode.isDispatchMode() == resumeMode.isDispatchMode()) {
        // dispatch directly
        val dispatcher = delegate.dispatcher
        val context = delegate.context
        // When no dispatch is needed, the task runs on the thread-local event loop.
        if (dispatcher.isDispatchNeeded(context))
            dispatcher.dispatch(context, this)
        else
            resumeUnconfined()
    } else {
        // resume through the delegate in the current thread
        resume(delegate, undispatched)
    }
}

private fun <T> DispatchedTask<T>.resume(delegate: Continuation<T>, useMode: Boolean) {
    // slow-path - use delegate
    val state = takeState()
    // The state is taken once and turned into a failure or a success Result.
    val exception = getExceptionalResult(state)
    val result = if (exception != null) Result.failure(exception) else Result.success(getSuccessfulResult<T>(state))
    // The continuation is resumed inside its context elements, keyed by countOrElement.
    if (useMode) {
        val dispatchedContinuation = delegate as DispatchedContinuation<T>
        val continuation = dispatchedContinuation.continuation
        withContinuationContext(continuation, dispatchedContinuation.countOrElement) {
            continuation.resumeWith(result)
        }
    } else {
        delegate.resumeWith(result)
    }
}

private fun <T> DispatchedTask<T>.resumeUnconfined() {
    val eventLoop = ThreadLocalEventLoop.eventLoop
    if (eventLoop.isUnconfinedLoopActive) {
        // When unconfined loop is active -- dispatch continuation for execution to avoid stack overflow
        eventLoop.dispatchUnconfined(this)
    } else {
        // Was not active -- run event loop until all unconfined tasks are executed
        runUnconfinedEventLoop(eventLoop) {
            resume(delegate, useMode = true)
        }
    }
}

/**
 * Modes 1 and 2 go through a dispatcher; only mode 2 also counts as reuse.
 */
fun Int.isDispatchMode() = this == 1 || this == 2

fun Int.isReuseMode() = this == 2
