/*
 * Wraps the material bottom sheet behaviour with two switches read on each event. Touches on the
 * sheet need both drag and swipe enabled to reach the parent behaviour, while nested scrolling
 * from content inside the sheet needs only swipe. With drag off and swipe on, scrolling content
 * can still move the sheet. Changing a switch takes effect from the next event, even in the middle
 * of a gesture.
 */
package com.mivitra.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * BottomSheetBehavior that can be locked: with drag disabled the sheet ignores touches on
 * itself; with swipe disabled neither touches nor scrolling content inside it move the sheet.
 * State changes made in code (setState) always work.
 */
public class QUpBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    private boolean dragEnabled = true;
    private boolean swipeEnabled = true;

    public QUpBottomSheetBehavior() {
        super();
    }

    public QUpBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        // Returning false here and in onTouchEvent keeps the gesture from the parent logic, so the
        // sheet never starts a drag from a touch.
        return dragEnabled && swipeEnabled && super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        return dragEnabled && swipeEnabled && super.onTouchEvent(parent, child, event);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child,
            @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Declining the nested scroll leaves the inner content scrolling on its own while the
        // sheet stays where it is.
        return swipeEnabled && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }
}
