/*
 * Cancellation exception that carries the Job it relates to, which may be null, and can copy
 * itself through createCopy.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.CopyableThrowable;
import kotlinx.coroutines.Job;

public final class CoroutineCancellationException extends CancellationException implements CopyableThrowable<CoroutineCancellationException> {

    public final Job coroutine;

    @Override
    public CoroutineCancellationException createCopy() {
        String message = getMessage();
        // A null message becomes empty, so the copy's constructor always gets a string.
        if (message == null) {
            message = "";
        }
        CoroutineCancellationException coroutineCancellationException = new CoroutineCancellationException(message, this.coroutine);
        // The copy records this exception as its cause and keeps the same Job.
        coroutineCancellationException.initCause(this);
        return coroutineCancellationException;
    }

    public CoroutineCancellationException(String str, Job jobHandle) {
        super(str);
        this.coroutine = jobHandle;
    }

    public CoroutineCancellationException(String str) {
        this(str, null);
    }
}
