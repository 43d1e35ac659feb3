/*
 * Starts suspend blocks at once in the caller's thread, with no dispatcher in between, and reports
 * the outcome to a continuation. The two startCoroutine overloads pass the completion's context to
 * updateThreadContext and hand its return value back to restoreThreadContext. They then resume the
 * completion with a thrown failure or an immediate value. A block that suspends resumes the
 * completion by itself later. The two DispatchedResume extensions run a block as the receiver's
 * own body and then call makeCompletingOnce once, returning COROUTINE_SUSPENDED, an unboxed state
 * or a thrown cause. They differ only in how a cancellation raised by the receiver itself is
 * handled.
 */
package unnamed

import kotlin.coroutines.jvm.internal.CoroutineStackFrame

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

fun <T> (suspend () -> T).startCoroutine(
    completion: Continuation<T>
) {
    probeCoroutineCreated(completion)
    // Runs the block in the caller's thread with the completion's context installed
    val value = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            // The restore sits in finally, so the thread's prior context value comes back even
            // when the block throws before reaching the catch below.
            startCoroutineUninterceptedOrReturn(completion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
        // Returning here keeps the success branch below from resuming the same completion a second
        // time.
        return
    }
    // A suspended block resumes the completion itself when it finishes, so only an immediate value
    // is delivered here.
    if (value !== COROUTINE_SUSPENDED) {
        completion.resumeWith(Result.success(value as T))
    }
}

fun <R, T> (suspend R.() -> T).startCoroutine(
    receiver: R,
    completion: Continuation<T>
) {
    probeCoroutineCreated(completion)
    // Runs the block in the caller's thread with the completion's context installed
    val value = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, completion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
        return
    }
    if (value !== COROUTINE_SUSPENDED) {
        completion.resumeWith(Result.success(value as T))
    }
}

internal fun <T, R> DispatchedResume<T>.startUndispatched(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    initParentJob()
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // the block failed before suspending
        CancelledFailure(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    // makeCompletingOnce receives either the block's value or a CancelledFailure wrapping a
    // synchronous throw.
    val r = makeCompletingOnce(result)
    // still waiting for children to complete
    if (r === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (r is CancelledFailure) {
        val op = continuation
        // The stack is rebuilt from the continuation only when RECOVER_STACK_TRACES is on and the
        // continuation is a CoroutineStackFrame; otherwise the bare cause is thrown.
        throw if (RECOVER_STACK_TRACES && op is CoroutineStackFrame) recoverFromStackFrame(r.cause, op) else r.cause
    }
    return unboxState(r)
}

internal fun <T, R> DispatchedResume<T>.startUndispatchedAndResume(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    initParentJob()
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // the block failed before suspending
        CancelledFailure(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val r = makeCompletingOnce(result)
    // still waiting for children to complete
    if (r === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (r !is CancelledFailure) return unboxState(r)

    val fail = r.cause
    // A cancellation raised by this very coroutine is not rethrown; the block's own result is used instead
    if (!(fail is CoroutineCancellationException && fail.coroutine === this)) {
        val op = continuation
        throw if (RECOVER_STACK_TRACES && op is CoroutineStackFrame) recoverFromStackFrame(fail, op) else fail
    }
    // Even when the receiver's own cancellation is ignored, a failure thrown by the block itself
    // is still rethrown.
    if (result is CancelledFailure) {
        val op = continuation
        throw if (RECOVER_STACK_TRACES && op is CoroutineStackFrame) recoverFromStackFrame(result.cause, op) else result.cause
    }
    return result
}
