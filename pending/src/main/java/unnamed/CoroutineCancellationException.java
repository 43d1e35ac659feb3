package unnamed;

import java.util.concurrent.CancellationException;

public final class CoroutineCancellationException extends CancellationException implements CopyableException<CoroutineCancellationException> {

    public final JobHandle coroutine;

    /**
     * A null message becomes "". The copy keeps the same coroutine handle and has this exception
     * as its cause.
     */
    @Override
    public CoroutineCancellationException createCopy() {
        String message = getMessage();
        if (message == null) {
            message = "";
        }
        CoroutineCancellationException coroutineCancellationException = new CoroutineCancellationException(message, this.coroutine);
        coroutineCancellationException.initCause(this);
        return coroutineCancellationException;
    }

    public CoroutineCancellationException(String str, JobHandle jobHandle) {
        super(str);
        this.coroutine = jobHandle;
    }

    /**
     * Creates an exception with no associated job handle.
     */
    public CoroutineCancellationException(String str) {
        this(str, null);
    }
}
