/*
 * A shared Kotlin zero-argument function whose invoke runs an empty perform and returns Unit, for
 * use wherever a do-nothing callback is needed.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NoOpBottomAction extends Lambda implements Function0 {
    public static final NoOpBottomAction INSTANCE = new NoOpBottomAction();

    public NoOpBottomAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        perform();
        return Unit.INSTANCE;
    }

    public final void perform() {
    }
}
