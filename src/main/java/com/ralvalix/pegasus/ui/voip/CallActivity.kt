/*
 * Builds its layout in code and drives it from intent extras. createIntent packs the Call.State,
 * the name to show and an optional id, and both onCreate and onNewIntent pass the intent to show.
 * show closes the screen for an ended, released or failed state and otherwise toggles the buttons
 * through showControls. The buttons act on the current call of VoiceIPService's core, and hangUp
 * also cancels QUpVoipImpl.serviceJob before it terminates the call.
 */
package com.ralvalix.pegasus.ui.voip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.mivitra.ashevilletaxi.R
import com.ralvalix.pegasus.data.source.QUpVoipImpl
import org.linphone.core.Call
import unnamed.VoiceIPService

/**
 * The call screen: the other party's name and the controls of the call state, handed to the SIP core (an incoming
 * call is answered or declined, an answered or outgoing one ended); it closes when the call ends.
 */
class CallActivity : AppCompatActivity() {

    /**
     * newIntent only reorders createIntent's arguments, taking callId before callName.
     */
    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the screen; callId
         * defaults to null.
         */
        fun createIntent(context: Context, state: Call.State, callName: String?, callId: String? = null): Intent =
            Intent(context, CallActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("callState", state)
                .putExtra("callName", callName)
                .putExtra("callId", callId)

        /** The incoming-call notification's name: the call's id (the caller's number) before the name shown. */
        fun newIntent(context: Context, state: Call.State, callId: String?, callName: String?): Intent =
            createIntent(context, state, callName, callId)
    }

    private lateinit var label: TextView
    private lateinit var answer: Button
    private lateinit var decline: Button
    private lateinit var end: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        label = TextView(this)
        label.gravity = Gravity.CENTER
        // Accepting switches this same screen to the in-call controls instead of closing it.
        answer = button(R.string.call_answer) {
            VoiceIPService.getCore()?.currentCall?.accept()
            showControls(incoming = false)
        }
        decline = button(R.string.call_decline) { hangUp() }
        end = button(R.string.call_end) { hangUp() }
        val content = LinearLayout(this)
        content.orientation = LinearLayout.VERTICAL
        content.gravity = Gravity.CENTER
        listOf(label, answer, decline, end).forEach { content.addView(it) }
        setContentView(content)
        show(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        show(intent)
    }

    private fun show(intent: Intent) {
        // A missing extra, or one that is not a Call.State, gives null, which falls through to the
        // in-call controls.
        val state = intent.getSerializableExtra("callState") as? Call.State
        if (state == Call.State.End || state == Call.State.Released || state == Call.State.Error) {
            finish()
            return
        }
        // A null name leaves the previous label text, so an update that carries only a state keeps
        // the name.
        intent.getStringExtra("callName")?.let { label.text = it }
        showControls(incoming = state == Call.State.IncomingReceived)
    }

    /** A ringing call offers answer and decline; any other call in progress offers its end. */
    private fun showControls(incoming: Boolean) {
        answer.visibility = if (incoming) View.VISIBLE else View.GONE
        // Decline always mirrors answer, and end takes the opposite visibility.
        decline.visibility = answer.visibility
        end.visibility = if (incoming) View.GONE else View.VISIBLE
    }

    /** Ends the call (declines it while ringing); an outgoing call still waiting for the account is not placed. */
    private fun hangUp() {
        QUpVoipImpl.serviceJob?.cancel()
        VoiceIPService.getCore()?.currentCall?.terminate()
        finish()
    }

    /**
     * Builds a button labelled from a string resource that calls onClick on every tap.
     */
    private fun button(text: Int, onClick: () -> Unit): Button {
        val button = Button(this)
        button.setText(text)
        button.setOnClickListener { onClick() }
        return button
    }
}
