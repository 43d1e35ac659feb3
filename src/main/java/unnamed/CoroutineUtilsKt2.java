/*
 * Static helpers that forward to kotlinx.coroutines JobKt. They create jobs, cancel a context's
 * job or its children, cancel a Future along with a continuation, and dispose a handle when a job
 * completes. The variants that take an extra int and Object read only bit 1 of the int; when that
 * bit is set, the optional argument is replaced with null before forwarding.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/**
 * This class holds no state. Each method passes its arguments unchanged to kotlinx.coroutines'
 * JobKt.
 */
public final class CoroutineUtilsKt2 {
  public static final Job getJob(Job state) {
    return JobKt.Job(state);
  }
  
  /**
   * Bit 1 of n means the parent was omitted, so the new job has none; object is never read.
   */
  public static Job getJob(Job stateHolder, int n, Object object) {
    return JobKt.Job((n & 1) != 0 ? null : stateHolder);
  }
  
  /**
   * Cancels the children of the Job in the context with the given cause; the context's Job itself
   * is left active.
   */
  public static final void cancelChildren(CoroutineContext coroutineContext, CancellationException cancellationException) {
    JobKt.cancelChildren(coroutineContext, cancellationException);
  }
  
  /**
   * n = 1 forwards a null cause and n = 0 forwards cancellationException; object is ignored.
   */
  public static void cancelChildren(CoroutineContext coroutineContext, CancellationException cancellationException, int n, Object object) {
    JobKt.cancelChildren(coroutineContext, (n & 1) != 0 ? null : cancellationException);
  }
  
  public static final void cancelWithException(CoroutineContext coroutineContext, CancellationException cancellationException) {
    JobKt.cancel(coroutineContext, cancellationException);
  }
  
  /**
   * Same bit rule as above: an odd n cancels the context's Job with a null cause instead of the
   * given one.
   */
  public static void cancelWithException(CoroutineContext coroutineContext, CancellationException cancellationException, int n, Object object) {
    JobKt.cancel(coroutineContext, (n & 1) != 0 ? null : cancellationException);
  }
  
  /**
   * Forwards to cancelFutureOnCancellation, so the future is cancelled when the continuation is
   * cancelled, not when it completes normally.
   */
  public static final void cancelFutureOnCompletion(CancellableContinuation<?> task, Future<?> future) {
    JobKt.cancelFutureOnCancellation(task, future);
  }
  
  public static final DisposableHandle attachDisposable(Job stateHolder, DisposableHandle handle) {
    return JobKt.disposeOnCompletion(stateHolder, handle);
  }
  
  /**
   * Cancels the Job found in the context, passing a null cause.
   */
  public static final void completeJob(CoroutineContext coroutineContext) {
    JobKt.cancel(coroutineContext, null);
  }
  
  /**
   * Cancels only the children of the given job, not the job itself, with a null cause.
   */
  public static final void cancelScope(Job stateHolder) {
    JobKt.cancelChildren(stateHolder, (CancellationException) null);
  }
}
