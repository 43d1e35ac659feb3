/*
 * Completion handler that resumes a continuation with the outcome of its job once the job is
 * finished.
 */
package unnamed;

public final class ResumeOnCompletion<T> extends CompletionNode {
    public final SuspendedContinuation<T> continuation;

    public ResumeOnCompletion(SuspendedContinuation<? super T> continuation) {
        this.continuation = (SuspendedContinuation<T>) continuation;
    }


    @Override
    public Object invoke(Object o) {
        // The argument is cast to Throwable; the resumed result comes from the job state, not from
        // it.
        handleError((Throwable) o);
        return UnitValue.INSTANCE;
    }

    @Override
    public void handleError(Throwable cause) {
        Object state = getJob().getState();
        // With debug assertions on, the job must be complete; a CancelledFailure resumes with its
        // cause as a failure, any other state with its unboxed value.
        if (CoroutineDebug.assertionsEnabled() && !(!(state instanceof IncompleteState))) {
            throw new AssertionError();
        } else if (state instanceof CancelledFailure) {
            SuspendedContinuation<T> cont = continuation;
            Throwable failure = ((CancelledFailure) state).cause;
            Result.ResultCompanion resultCompanion = Result.Companion;
            cont.resumeWith(Result.constructor_impl(ResultKt.createFailure(failure)));
        } else {
            SuspendedContinuation<T> cont2 = continuation;
            Object value = JobStates.unboxState(state);
            Result.ResultCompanion resultCompanion2 = Result.Companion;
            cont2.resumeWith(Result.constructor_impl(value));
        }
    }
}
