/*
 * A ViewPager with one flag, read on every touch event: when it is false the pager neither
 * intercepts nor handles touches, so the children get them and no swipe starts.
 */
package com.mivitra.lib.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose pages can be locked against swiping; tabs and setCurrentItem still switch
 * pages.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    private boolean allowSwipe = true;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowSwipe(boolean allowSwipe) {
        this.allowSwipe = allowSwipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting lets child views keep the touch, so buttons inside a locked page still
        // respond.
        return allowSwipe && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return allowSwipe && super.onTouchEvent(ev);
    }
}
