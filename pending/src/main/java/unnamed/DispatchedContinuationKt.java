/*
 * Resumes coroutine continuations with a result in one of three ways: handing the continuation to
 * its dispatcher, queueing it on the current thread's unconfined event loop, or running it inline
 * on the calling thread. Inline runs hold the event loop's use count around the work. They check
 * the context's Job for cancellation first and drain queued unconfined events before returning.
 * executeUnconfined makes the same queue-or-run-inline choice for a task that is already built.
 */
package unnamed;

import kotlinx.coroutines.Job;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import java.util.concurrent.CancellationException;

public final class DispatchedContinuationKt {

    public static final SymbolMarker UNDEFINED = new SymbolMarker("UNDEFINED");

    public static final SymbolMarker REUSABLE_CLAIMED = new SymbolMarker("REUSABLE_CLAIMED");

    public static final SymbolMarker getUndefined() {
        return UNDEFINED;
    }

    /**
     * Any other continuation type is resumed directly with obj. For a DispatchedContinuation, obj
     * is first combined with function1 into a state object by Results.toState. That state, not
     * obj, is what gets stored for dispatched or queued runs.
     */
    public static final <T> void resumeCancellableWith(Continuation<? super T> continuation, Object obj, Function1<? super Throwable, Unit> function1) {
        if (continuation instanceof DispatchedContinuation) {
            DispatchedContinuation dispatched = (DispatchedContinuation) continuation;
            Object state = Results.toState(obj, function1);
            if (dispatched.dispatcher.isDispatchNeeded(dispatched.getContext())) {
                // The continuation itself is the task handed to dispatch, so its state and resume
                // mode are set first.
                dispatched.state = state;
                dispatched.resumeMode = 1;
                dispatched.dispatcher.dispatch(dispatched.getContext(), dispatched);
            } else {
                DebugFlags.assertionsEnabled();
                CoroutineDispatcher2 eventLoop = ThreadLocalEventLoop.INSTANCE.getEventLoop();
                // When an unconfined loop is already running on this thread, the work is queued
                // there instead of being run now. It then runs from the outer loop rather than
                // nesting deeper on the stack.
                if (eventLoop.isUnconfinedLoopActive()) {
                    dispatched.state = state;
                    dispatched.resumeMode = 1;
                    eventLoop.dispatchUnconfined(dispatched);
                } else {
                    // Marks the event loop as in use. Each exit below pairs this with one
                    // decrementUseCount: after a normal return, after a handled failure, or just
                    // before rethrowing.
                    eventLoop.incrementUseCount(true);
                    try {
                        Job job = dispatched.getContext().get(Job.KEY);
                        boolean cancelled;
                        // A context Job that is no longer active turns the resume into a failure.
                        // The stored state is given the job's cancellation cause, then the
                        // continuation resumes with that cause as a failed Result instead of obj.
                        if (job != null && !job.isActive()) {
                            CancellationException cause = job.getCancellationException();
                            dispatched.cancelCompletedResult(state, cause);
                            Result.ResultCompanion resultCompanion = Result.Companion;
                            dispatched.resumeWith(Result.constructor_impl(ResultKt.createFailure(cause)));
                            cancelled = true;
                        } else {
                            cancelled = false;
                        }
                        if (!cancelled) {
                            Continuation continuation2 = dispatched.continuation;
                            Object obj2 = dispatched.countOrElement;
                            CoroutineContext context = continuation2.getContext();
                            // Thread-context elements are installed for the run. The finally block
                            // restores them unless an UndispatchedCoroutine's clearThreadContext
                            // returns false.
                            Object prepareThreadContext = ThreadContextKt.prepareThreadContext(context, obj2);
                            UndispatchedCoroutine undispatched = prepareThreadContext != ThreadContextKt.noThreadElements ? CoroutineContextKt.updateUndispatchedCompletion(continuation2, context, prepareThreadContext) : null;
                            try {
                                dispatched.continuation.resumeWith(obj);
                                Unit unit = Unit.INSTANCE;
                            } finally {
                                if (undispatched == null || undispatched.clearThreadContext()) {
                                    ThreadContextKt.restoreThreadContext(context, prepareThreadContext);
                                }
                            }
                        }
                        // Drains events queued on the unconfined loop during the resume, including
                        // nested resumes that took the queueing branch above.
                        while (eventLoop.processUnconfinedEvent()) {
                        }
                    } catch (Throwable th) {
                        try {
                            // A throwable from the resume or the drain goes to
                            // handleFatalException. Only if that also throws is the use count
                            // released here and the error rethrown.
                            dispatched.handleFatalException(th, null);
                        } catch (Throwable th2) {
                            eventLoop.decrementUseCount(true);
                            throw th2;
                        }
                    }
                    eventLoop.decrementUseCount(true);
                }
            }
        } else {
            continuation.resumeWith(obj);
        }
    }

    public static void resumeCancellableWithDefault(Continuation continuation, Object obj, Function1 function1, int i, Object obj2) {
        // Bit 2 of the mask marks function1 as omitted: with i = 2 it becomes null, and with i = 0
        // the given function1 is kept.
        if ((i & 2) != 0) {
            function1 = null;
        }
        resumeCancellableWith(continuation, obj, function1);
    }

    /**
     * Returns true only when task was queued on an already active unconfined loop. With an empty
     * unconfined queue nothing runs and false is returned. With a non-empty queue and no active
     * loop, task runs inline, queued events are drained, and false is returned.
     */
    public static final boolean executeUnconfined(DispatchedContinuation<? super Unit> task) {
        Unit unit = Unit.INSTANCE;
        DebugFlags.assertionsEnabled();
        CoroutineDispatcher2 eventLoop = ThreadLocalEventLoop.INSTANCE.getEventLoop();
        boolean queueEmpty = eventLoop.isUnconfinedQueueEmpty();
        boolean dispatchedUnconfined = false;
        if (!queueEmpty) {
            if (eventLoop.isUnconfinedLoopActive()) {
                task.state = unit;
                task.resumeMode = 1;
                eventLoop.dispatchUnconfined(task);
                dispatchedUnconfined = true;
            } else {
                eventLoop.incrementUseCount(true);
                try {
                    task.run();
                    while (eventLoop.processUnconfinedEvent()) {
                    }
                } catch (Throwable th) {
                    try {
                        task.handleFatalException(th, null);
                    } catch (Throwable th2) {
                        eventLoop.decrementUseCount(true);
                        throw th2;
                    }
                }
                eventLoop.decrementUseCount(true);
            }
        }
        return dispatchedUnconfined;
    }
}
