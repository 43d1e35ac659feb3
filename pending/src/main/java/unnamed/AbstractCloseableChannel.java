/*
 * Abstract channel endpoint node whose subclasses must handle a closed send; onUndeliveredHandler
 * returns null for any element, and getDispatchFactory returns the shared Sentinels value.
 */
package unnamed;

public abstract class AbstractCloseableChannel<E> extends LockFreeNode implements ChannelEndpoint<E> {
    public abstract void onClosedSend(ClosedSend<?> closedSend);

    public UnaryFunction<Throwable, UnitResult> onUndeliveredHandler(E element) {
        return null;
    }

    @Override
    public SymbolMarker getDispatchFactory() {
        return Sentinels.dispatchFactory;
    }
}
