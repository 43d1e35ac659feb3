/*
 * Delivers a finished coroutine result back to the wrapped continuation, either through that
 * continuation's dispatcher (q) or directly on the current thread (y0). It also exposes the
 * wrapped continuation as the caller frame for coroutine stack traces; it reports no stack trace
 * element of its own.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

public class DispatchedResume<T> extends vm2<T> implements CoroutineStackFrame {

   public final Continuation<T> continuation;

   
   public final JobHandle getJob() {
      return c.get(JobHandle.Key);
   }

   @Override
   public final boolean Y() {
      return true;
   }

   public DispatchedResume( CoroutineContext coroutineContext,  Continuation<? super T> continuation) {
      super(coroutineContext, true);
      this.continuation = (Continuation<T>) continuation;
   }

   @Override
   public final CoroutineStackFrame getCallerFrame() {
      Continuation continuation = this.continuation;
      if (continuation instanceof CoroutineStackFrame) {
         return (CoroutineStackFrame)continuation;
      }
      return null;
   }

   @Override
   public final StackTraceElement getStackTraceElement() {
      return null;
   }

   @Override
   public void q( Object obj) {
      // Intercepts the continuation so the resume goes through its dispatcher, after passing the
      // result through recoverResult against that continuation.
      DispatchedContinuationKt.resumeCancellableWith$default(IntrinsicsKt.intercepted(continuation), Results.recoverResult(obj, continuation), null, 2, null);
   }

   @Override
   public void y0( Object obj) {
      // Resumes without interception, so the continuation runs on the thread that calls y0.
      Continuation continuation = this.continuation;
      continuation.resumeWith(Results.recoverResult(obj, continuation));
   }
}
