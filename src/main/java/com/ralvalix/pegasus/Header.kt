package com.ralvalix.pegasus

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout

/**
 * The app bar of a screen; it holds the screen's toolbar, which the activity takes as its action
 * bar (AppActivity2.setHeader).
 */
class Header @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppBarLayout(context, attrs) {

    fun getToolbar(): Toolbar? = findToolbar(this)

    /** Shows or hides the up (back) button of the screen's action bar. */
    fun showBackButton(show: Boolean) {
        (context as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(show)
    }

    private fun findToolbar(group: ViewGroup): Toolbar? {
        for (i in 0 until group.childCount) {
            val child: View = group.getChildAt(i)
            if (child is Toolbar) return child
            if (child is ViewGroup) findToolbar(child)?.let { return it }
        }
        return null
    }
}
