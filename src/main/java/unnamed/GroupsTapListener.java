/*
 * Click callback that opens the fragment's group dialog through its static helper, returning Unit
 * as Function1 requires.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.view.View;

public final class GroupsTapListener implements Function1<View, Unit> {
    public final FleetCodeFragment fragment;

    public GroupsTapListener(FleetCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(View it) {
        FleetCodeFragment.invokeShowGroupDialog(this.fragment);
        return Unit.INSTANCE;
    }
}
