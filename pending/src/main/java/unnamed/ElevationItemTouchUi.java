/*
 * Lifts a dragged or swiped RecyclerView item above its siblings and moves it by the gesture
 * offset, then restores it afterwards. onDraw saves the view's own elevation in a view tag the
 * first time it runs while active, and raises the view to one above the highest sibling. clearView
 * puts the saved elevation back, clears the tag and zeroes the translation. The tag is the shared
 * state that limits the raise to once per gesture, so clearView must run before the same view can
 * be raised again.
 */
package unnamed;

import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.R;
import androidx.recyclerview.widget.RecyclerView;

public class ElevationItemTouchUi implements ItemTouchUi {
    public static final ItemTouchUi INSTANCE = new ElevationItemTouchUi();

    public ElevationItemTouchUi() {
    }

    /**
     * The view itself is skipped, so its own raised value never counts; siblings at 2, 4 and 6
     * give 6, and the dragged view then gets 7.
     */
    public static float findMaxElevation(RecyclerView parent, View viewModel) {
        float max = 0.0f;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child != viewModel) {
                float elevation = ViewCompat.getElevation(child);
                if (elevation > max) {
                    max = elevation;
                }
            }
        }
        return max;
    }

    @Override
    public void clearView(View view) {
        if (Build.VERSION.SDK_INT >= 21) {
            Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
            if (tag instanceof Float) {
                ViewCompat.setElevation(view, ((Float) tag).floatValue());
            }
            view.setTag(R.id.item_touch_helper_previous_elevation, null);
        }
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
    }

    @Override
    public void onSelectedChanged(View view) {
    }

    @Override
    public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (Build.VERSION.SDK_INT >= 21 && isCurrentlyActive && view.getTag(R.id.item_touch_helper_previous_elevation) == null) {
            Float originalElevation = Float.valueOf(ViewCompat.getElevation(view));
            ViewCompat.setElevation(view, findMaxElevation(recyclerView, view) + 1.0f);
            view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
        }
        view.setTranslationX(dX);
        view.setTranslationY(dY);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
    }
}
