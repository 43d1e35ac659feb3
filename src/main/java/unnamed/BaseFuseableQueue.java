/*
 * Base for fuseable queue-disposables in which both offer methods always throw
 * UnsupportedOperationException, so no value can be pushed in. Subclasses supply poll, isEmpty,
 * clear, dispose, isDisposed and fusion negotiation, and the AtomicInteger superclass gives each
 * instance an int counter they can use.
 */
package unnamed;

import io.reactivex.internal.fuseable.QueueDisposable;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base for fuseable queues whose offer methods are not supported.
 */
public abstract class BaseFuseableQueue<T> extends AtomicInteger implements QueueDisposable<T> {
    public static final long serialVersionUID = -1001730202384742097L;
    @Override
    public final boolean offer(T e) {
        throw new UnsupportedOperationException("Should not be called");
    }

    /**
     * The paired offer is rejected just like the single one.
     */
    public final boolean offer(T v1, T v2) {
        throw new UnsupportedOperationException("Should not be called");
    }

    @Override
    public abstract boolean isEmpty();

    @Override
    public abstract T poll() throws Exception;

    @Override
    public abstract void clear();

    @Override
    public abstract void dispose();

    @Override
    public abstract boolean isDisposed();

    @Override
    public abstract int requestFusion(int requestedFusion);
}
