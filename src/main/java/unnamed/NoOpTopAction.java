/*
 * The same do-nothing zero-argument function as NoOpBottomAction: invoke calls the empty perform
 * and returns Unit.INSTANCE.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NoOpTopAction extends Lambda implements Function0 {
    public static final NoOpTopAction INSTANCE = new NoOpTopAction();

    public NoOpTopAction() {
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
