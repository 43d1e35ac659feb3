/*
 * Expands a bottom sheet dialog fully as soon as it is shown. It treats the content view's parent
 * as the sheet and sets that view's BottomSheetBehavior to expanded; with no view or no parent
 * nothing happens.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewParent;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    private final View view;

    @Override
    public final void onShow(DialogInterface dialog) {
        View root = this.view;
        ViewParent parent = root == null ? null : root.getParent();
        if (parent == null) {
            return;
        }
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) parent);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public BottomSheetShowListener(View view) {
        this.view = view;
    }
}
