/*
 * Runs a handler for an element that was not delivered and reports any throwable it raises.
 * bindCancellationFun captures handler, element and context in a one-argument function. Invoking
 * that function ignores its throwable and calls callUndeliveredElementHandler, which wraps a
 * failure and passes it to the context's coroutine exception handling.
 */
package unnamed;

import kotlin.jvm.internal.FunctionBase;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class UndeliveredElementKt {
  public static final <E> Function1<Throwable, Unit> bindCancellationFun(Function1<? super E, Unit> handler, E element, CoroutineContext context) {
    // Cancellation callback that hands the element to the handler.
    final class CancellationHandler extends Lambda implements Function1 {
      CancellationHandler() {
        super(1);
      }

      public final void invoke(Throwable it) {
        UndeliveredElementKt.callUndeliveredElementHandler(handler, element, context);
      }

      /**
       * Generic Function1 entry point: it casts the argument, runs the typed overload and returns
       * Unit.
       */
      @Override
      public Object invoke(Object cause) {
        this.invoke((Throwable) cause);
        return Unit.INSTANCE;
      }
    }
    return new CancellationHandler();
  }

  /**
   * Passing null means any failure produces a new WrappedException, which is then reported on the
   * context.
   */
  public static final <E> void callUndeliveredElementHandler(Function1<? super E, Unit> handler, E element, CoroutineContext context) {
    WrappedException exception = callUndeliveredElementCatchingException(handler, element, null);
    if (exception != null) {
      CoroutineExceptionsKt.handleCoroutineException(context, exception);
    }

  }

  public static final <E> WrappedException callUndeliveredElementCatchingException(Function1<? super E, Unit> handler, E element, WrappedException undeliveredElementException) {
    try {
      handler.invoke(element);
    } catch (Throwable e) {
      // If an exception was passed in and e is not its cause, e is attached to it as suppressed;
      // otherwise a new WrappedException naming the element is created.
      if (undeliveredElementException != null && undeliveredElementException.getCause() != e) {
        StackTraceUtils.addSuppressed(undeliveredElementException, e);
      } else {
        undeliveredElementException = new WrappedException("Exception in undelivered element handler for " + element, e);
      }
    }

    // When the handler completes normally, the exception passed in is returned unchanged, possibly
    // null.
    return undeliveredElementException;
  }

  public static WrappedException callUndeliveredElementCatchingException$default(Function1 handler, Object element, WrappedException undeliveredElementException, int mask, Object marker) {
    // Bit 2 of the mask marks the exception argument as omitted, so it defaults to null.
    if ((mask & 2) != 0) {
      undeliveredElementException = null;
    }

    return callUndeliveredElementCatchingException(handler, element, undeliveredElementException);
  }
}
