/*
 * Opens the note screen: createIntent carries a NoteData and an action string, and onCreate adds
 * the injected NoteFragment to contentFrame once. Every touch that reaches the activity is passed
 * to that fragment before default handling.
 */
package com.ralvalix.pegasus.ui.note

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.addFragment
import unnamed.NoteData
import unnamed.NoteFragment
import unnamed.NoteViewModel

class NoteActivity : AppActivity2<NoteViewModel>() {

    @Inject
    @JvmField
    var fragmentProvider: Lazy<NoteFragment>? = null

    companion object {

        /**
         * The NoteData goes under the key imageData, not a key named after the parameter, and may
         * be null.
         */
        fun createIntent(context: Context, instruction: NoteData?, action: String): Intent =
            Intent(context, NoteActivity::class.java)
                .putExtra("imageData", instruction)
                .putExtra("action", action)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            addFragment(fragmentProvider?.get() as Fragment, R.id.contentFrame)
        }
    }

    /**
     * Only touches that no view consumed reach here; the as? cast skips forwarding when
     * contentFrame holds anything but a NoteFragment, and the result always comes from super.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        (supportFragmentManager.findFragmentById(R.id.contentFrame) as? NoteFragment)?.handleTouch(event)
        return super.onTouchEvent(event)
    }

    override fun getLayoutResId(): Int = R.layout.note_act

    override val viewModelClass: Class<NoteViewModel> get() = NoteViewModel::class.java
}
