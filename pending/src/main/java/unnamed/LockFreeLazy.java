/*
 * Decides one shared value at most once across threads, without locks. decide returns the stored
 * _consensus when one exists; otherwise it runs compute and offers that result to tryDecide, whose
 * compare-and-set lets only the first offer win. Concurrent callers may each compute, but they all
 * return the winning value and each passes it to onDecided.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class LockFreeLazy<T> extends LazyNode
{
    public static final AtomicReferenceFieldUpdater consensusUpdater = AtomicReferenceFieldUpdater.newUpdater(LockFreeLazy.class, Object.class, "_consensus");

    public volatile Object _consensus = DecisionHolder.NO_DECISION;

    public abstract Object compute(T param);
    public abstract void onDecided(T param, Object obj);

    public long getDelay()
    {
        return 0L;
    }

    @Override
    public LockFreeLazy<?> getSelf()
    {
        return this;
    }

    @Override
    public final Object decide(Object param)
    {
        Object result = _consensus;
        if (result == DecisionHolder.NO_DECISION)
        {
            result = tryDecide(compute((T)param));
        }
        onDecided((T)param, result);
        return result;
    }

    public final Object tryDecide(Object param)
    {
        if (DebugFlags.isConditionEnabled() && !(param != DecisionHolder.NO_DECISION))
            throw new AssertionError();
        Object result = _consensus;
        if (result != DecisionHolder.NO_DECISION)
            return result;
        // Only a swap away from the NO_DECISION sentinel can succeed, so a caller that loses the
        // race rereads and returns the value that won.
        if (consensusUpdater.compareAndSet(this, DecisionHolder.NO_DECISION, param))
            return param;
        else
            return _consensus;
    }

    public final Object getConsensus()
    {
        return _consensus;
    }
}
