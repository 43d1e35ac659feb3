package unnamed;

/**
 * A tuple which represents a task with specified delay and callback executor.
 */
public abstract class ScheduledTask implements Runnable {
	public long delay;
	public ExpandableCallback executor;

	public ScheduledTask(long delay, ExpandableCallback executor) {
		this.delay = delay;
		this.executor = executor;
	}

	/**
	 * Defaults to zero delay with Schedulers3.b as the executor.
	 */
	public ScheduledTask() {
		this(0, Schedulers3.b);
	}
}
