/*
 * Shared click action that does nothing, used for rows that must not react to taps, such as the
 * pickup row.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DeliveryDetailNoOpAction extends Lambda implements Function0 {
    public static final DeliveryDetailNoOpAction INSTANCE = new DeliveryDetailNoOpAction();

    @Override
    public Object invoke() {
        // Runs the empty body and returns Unit.
        this.invokeInternal();
        return Unit.INSTANCE;
    }

    public DeliveryDetailNoOpAction() {
        super(0);
    }

    public final void invokeInternal() {
    }
}
