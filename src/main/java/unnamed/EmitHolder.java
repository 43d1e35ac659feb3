/*
 * Holds one reusable Function3 that forwards its three arguments to FlowCollector.emit, so emit
 * can be passed around as a function value. The static initializer builds it once as a function
 * reference of arity 3. The call returns whatever emit returns, which may be the coroutine
 * suspension marker.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlinx.coroutines.flow.FlowCollector;

public final class EmitHolder {
    public static final Function3<FlowCollector<Object>, Object, Continuation<? super Unit>, Object> emitFunction;

    static {
        final class EmitHolder$emitFunction$1 extends FunctionReferenceImpl implements Function3 {
            EmitHolder$emitFunction$1() {
                super(3,  FlowCollector.class, "emit", "emit(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0);
            }

            public final Object invoke( FlowCollector<Object> flowCollector, Object obj,  Continuation<? super Unit> continuation) {
                return flowCollector.emit(obj, continuation);
            }

            @Override
            public Object invoke(Object flowCollector, Object obj, Object continuation) {
                // Bridge for untyped callers: casts the raw arguments and delegates to the typed
                // invoke, so arguments of the wrong type fail with ClassCastException.
                return invoke((FlowCollector) flowCollector, obj, (Continuation) continuation);
            }
        }
        emitFunction = (Function3)new EmitHolder$emitFunction$1();
    }

    public static final Function3<FlowCollector<Object>, Object, Continuation<? super Unit>, Object> getEmitFunction() {
        return emitFunction;
    }
}
