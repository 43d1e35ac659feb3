package com.ralvalix.pegasus.ui.voip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.linphone.core.Call

/** The call screen: the other party's name and the call state; it closes when the call ends. */
class CallActivity : AppCompatActivity() {

    companion object {
        fun createIntent(context: Context, state: Call.State, callName: String?, callId: String? = null): Intent =
            Intent(context, CallActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("callState", state)
                .putExtra("callName", callName)
                .putExtra("callId", callId)
    }

    private lateinit var label: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        label = TextView(this)
        label.gravity = Gravity.CENTER
        setContentView(label)
        show(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        show(intent)
    }

    private fun show(intent: Intent) {
        val state = intent.getSerializableExtra("callState") as? Call.State
        if (state == Call.State.End || state == Call.State.Released || state == Call.State.Error) {
            finish()
            return
        }
        intent.getStringExtra("callName")?.let { label.text = it }
    }
}
