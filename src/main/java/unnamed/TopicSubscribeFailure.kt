/*
 * Failure listener for the topic subscription that drops the exception silently.
 */
package unnamed

import com.google.android.gms.tasks.OnFailureListener

object TopicSubscribeFailure : OnFailureListener {
    override fun onFailure(it: Exception) {}
}
