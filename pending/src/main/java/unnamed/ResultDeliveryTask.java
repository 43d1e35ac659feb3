package unnamed;

/** Passes the source's result to the target, then counts down the target's latch. */
public final class ResultDeliveryTask implements Runnable {
    public FlightSource source;
    public FlightTarget target;

    public ResultDeliveryTask(FlightSource source, FlightTarget target) {
        this.source = source;
        this.target = target;
    }

    @Override
    public final void run() {
        // The result is delivered before the latch is released, so a thread waiting on doneLatch
        // sees it. If delivery throws, the latch is not counted down.
        TaskResult result = source.getResult();
        target.deliverResult(result);
        target.doneLatch.countDown();
    }
}
