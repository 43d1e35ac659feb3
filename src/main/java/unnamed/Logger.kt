/*
 * Sends log messages either to Android's logcat or, when local logging is off, to ReportManager.
 * setConfig sets the shared priority and enabled flag, and log reads both on every call. logEvent
 * is a gated entry that calls log with no info. Printing of info and all reporting run in a new
 * coroutine on the IO dispatcher, so they may finish after log returns, and output from separate
 * calls is not ordered.
 */
package unnamed

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.min

object Logger {

    private var enabled = false
    var priority = Log.INFO
        private set

    fun logEvent(tag: String, event: String) {
        // The event passes if local logging is on or reporting is on; otherwise it is dropped.
        if (enabled || ReportManager.isEnabled())
            log(tag, event, null)
    }

    @JvmStatic
    fun setConfig(priority: Int, enabled: Boolean) {
        this.priority = priority
        this.enabled = enabled
    }

    @JvmStatic
    fun log(tag: String, event: String, info: Any?) {
        if (enabled) {
            Log.println(priority, tag, event)
            printLog(tag, info)
        } else {
            sendEvent(tag, event, info)
        }
    }

    private fun sendEvent(tag: String, event: String, info: Any?) {
        CoroutineScope(Dispatchers.IO).launch {
            if (info != null)
                ReportManager.reportEvent(event, info)
            else
                ReportManager.reportEvent("$tag-$event", null)
        }
    }

    private fun printLog(tag: String, info: Any?) {
        CoroutineScope(Dispatchers.IO).launch {
            if (info != null) {
                val msg: String =
                    if (info is Throwable) Log.getStackTraceString(info) else info.toString()

                // Split by line, then ensure each line can fit into Log's maximum length.
                var i = 0
                val length = msg.length
                // Each line is printed in chunks of at most 4000 characters. A 9000-character line
                // prints 0–4000, 4000–8000 and 8000–9000. i++ then skips the newline, and an empty
                // line prints as an empty message.
                while (i < length) {
                    var newline = msg.indexOf('\n', i)
                    newline = if (newline != -1) newline else length
                    do {
                        val end = min(newline, i + 4000)
                        Log.println(priority, tag, msg.substring(i, end))
                        i = end
                    } while (i < newline)
                    i++
                }
            }
        }
    }

}
