/*
 * Adapts a no-argument listener into a one-argument click callback. The generic invoke casts its
 * argument to View, and the typed invoke rejects a null view and runs the stored listener. Unit is
 * returned.
 */
package unnamed;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ReadMoreClickHandler extends Lambda implements Function1 {
    public final Function0<Unit> $listener;

    public ReadMoreClickHandler(Function0<Unit> listener) {
        super(1);
        $listener = listener;
    }

    @Override
    public Object invoke(Object o) {
        invoke((View) o);
        return Unit.INSTANCE;
    }

    public final void invoke(View it) {
        Intrinsics.checkNotNullParameter(it, "it");
        this.$listener.invoke();
    }
}
