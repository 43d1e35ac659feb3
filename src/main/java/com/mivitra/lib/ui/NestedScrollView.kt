package com.mivitra.lib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class NestedScrollView(context: Context, attrs: AttributeSet) : androidx.core.widget.NestedScrollView(context, attrs) {


    // Function to check if we have reached the bottom of the NestedScrollView
    fun isAtBottom(nestedScrollView: NestedScrollView) =
        !nestedScrollView.canScrollVertically(1)

    // Function to check if we have reached the top of the RecyclerView
     fun isAtTop(recyclerView: RecyclerView): Boolean {
        val layoutManager =
            recyclerView.layoutManager as LinearLayoutManager
        // Requiring top == 0 means the first row is fully shown, not just partly visible.
        return layoutManager.findFirstVisibleItemPosition() == 0 && layoutManager.findViewByPosition(0)?.top == 0
    }

    /**
     * Positive velocityY is a fling toward the end of the content.
     */
    override fun onNestedPreFling(target: View,  velocityX: Float, velocityY: Float): Boolean {
        // Only RecyclerView children are supported; any other nested-scrolling child makes this
        // cast throw.
        val child = target as RecyclerView
        // Upward flings move the outer view only once the list shows its first item flush at the
        // top. Downward flings go to the outer view until it reaches its own bottom, so the header
        // scrolls away before the list flings. Returning true consumes the fling so the list does
        // not also fling.
        val isRecyclerViewScrollingUp = velocityY < 0 && isAtTop(child)
        val isRecyclerViewScrollingDown = velocityY > 0 && !isAtBottom(this)

        // If RecyclerView is reached the at the top (or) bottom, we do handle them in NestedScrollView.
        return if (isRecyclerViewScrollingUp || isRecyclerViewScrollingDown) {
            fling(velocityY.toInt())
            true
        } else {
            super.onNestedPreFling(target, velocityX, velocityY)
        }
    }


    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        // Before the NestedScrollView can scroll, we want to check if the RecyclerView has already been scrolled to the top.
        val child = target as RecyclerView
        // Same rule as the fling, but applied to every drag step.
        val isRecyclerViewScrollingUp = dy < 0 && isAtTop(child)
        val isRecyclerViewScrollingDown = dy > 0 && !isAtBottom(this)

        /*
         * If RecyclerView is reached the at the top (or) bottom, we do handle them in NestedScrollView.
         * so we are preventing RecyclerView from scrolling by not passing events to super method.
         */
        if (isRecyclerViewScrollingUp || isRecyclerViewScrollingDown) {
            scrollBy(0, dy)
            // Reporting all of dy as consumed keeps the list still, even if scrollBy moved less.
            consumed[1] = dy
        } else {
            super.onNestedPreScroll(target, dx, dy, consumed)
        }
    }
}
