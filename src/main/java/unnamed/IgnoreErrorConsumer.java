/*
 * Shared error handler that discards every Throwable it receives, so those errors are dropped.
 */
package unnamed;

import io.reactivex.functions.Consumer;

public final class IgnoreErrorConsumer implements Consumer<Throwable> {
  public static final IgnoreErrorConsumer INSTANCE = new IgnoreErrorConsumer();

  @Override
  public final void accept(Throwable t) {
    //ignore
  }
}
