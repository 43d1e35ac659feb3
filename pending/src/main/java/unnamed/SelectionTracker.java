/*
 * Keeps a list of Resettable listeners and resets them when either of two hooks fires. One hook is
 * a RecyclerView touch listener that reacts to events accepted by MotionEventUtils.isResetTrigger.
 * The other is a selection observer that reacts to every selection change. Callers register
 * listeners, then attach the objects returned by getTouchListener and getSelectionObserver.
 */
package unnamed;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class SelectionTracker<K> {
    public final List<Resettable> listeners = new ArrayList<Resettable>();
    public final RecyclerView.OnItemTouchListener touchListener;
    public final SelectionModel.SelectionObserver<K> selectionObserver;

    public SelectionTracker() {
        this.touchListener = new RecyclerView.OnItemTouchListener(){

            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                if (MotionEventUtils.isResetTrigger(motionEvent)) {
                    SelectionTracker.this.clearSelections();
                }
                // Returning false means the RecyclerView never hands the gesture to this listener.
                // That is why onTouchEvent stays empty and touches continue to the list as usual.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
            }
        };
        this.selectionObserver = new SelectionModel.SelectionObserver<K>(){

            @Override
            public void onSelectionChanged() {
                SelectionTracker.this.clearSelections();
            }
        };
    }

    public void register(Resettable resettable) {
        this.listeners.add(resettable);
    }

    /**
     * Walks the listeners in registration order and resets only those whose needsReset returns
     * true.
     */
    public void clearSelections() {
        for (Resettable resettable : this.listeners) {
            if (!resettable.needsReset()) continue;
            resettable.reset();
        }
    }

    public RecyclerView.OnItemTouchListener getTouchListener() {
        return this.touchListener;
    }

    public SelectionModel.SelectionObserver<K> getSelectionObserver() {
        return this.selectionObserver;
    }

}
