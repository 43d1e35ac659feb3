/*
 * A shared Kotlin zero-argument function whose invoke runs the empty run method and returns Unit,
 * for any caller that wants a () -> Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * A zero-argument action that does nothing. Pickup rows use it so that tapping them has no effect.
 */
public final class NoOpAction extends Lambda implements Function0 {
    public static final NoOpAction INSTANCE = new NoOpAction();

    public NoOpAction() {
        // The Lambda constructor takes the arity, zero for Function0.
        super(0);
    }

    @Override
    public Object invoke() {
        run();
        return Unit.INSTANCE;
    }

    public final void run() {
    }
}
