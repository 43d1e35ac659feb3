package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

/**
 * This class holds no state. Each method passes its arguments unchanged to JobSupportFunctions,
 * except cancelFutureOnCompletion, which uses FutureSupportFunctions.
 */
public final class CoroutineUtilsKt2 {
  public static final JobHandle getJob(StateHolder state) {
    return JobSupportFunctions.getJob(state);
  }
  
  /**
   * The extra int and Object are forwarded as received; this class never reads them.
   */
  public static JobHandle getJob(StateHolder stateHolder, int n, Object object) {
    return JobSupportFunctions.getJob(stateHolder, n, object);
  }
  
  public static final void cancelChildren(ExecutionContext coroutineContext, CancellationException cancellationException) {
    JobSupportFunctions.cancelChildren(coroutineContext, cancellationException);
  }
  
  public static void cancelChildren(ExecutionContext coroutineContext, CancellationException cancellationException, int n, Object object) {
    JobSupportFunctions.cancelChildren(coroutineContext, cancellationException, n, object);
  }
  
  public static final void cancelWithException(ExecutionContext coroutineContext, CancellationException cancellationException) {
    JobSupportFunctions.cancelWithException(coroutineContext, cancellationException);
  }
  
  public static void cancelWithException(ExecutionContext coroutineContext, CancellationException cancellationException, int n, Object object) {
    JobSupportFunctions.cancelWithException(coroutineContext, cancellationException, n, object);
  }
  
  public static final void cancelFutureOnCompletion(CancellableTask<?> task, Future<?> future) {
    FutureSupportFunctions.cancelFutureOnCompletion(task, future);
  }
  
  public static final ReleasableHandle attachDisposable(StateHolder stateHolder, ReleasableHandle handle) {
    return JobSupportFunctions.attachDisposable(stateHolder, handle);
  }
  
  public static final void completeJob(ExecutionContext coroutineContext) {
    JobSupportFunctions.completeJob(coroutineContext);
  }
  
  public static final void cancelScope(StateHolder stateHolder) {
    JobSupportFunctions.cancelScope(stateHolder);
  }
}
