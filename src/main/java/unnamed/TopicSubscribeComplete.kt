/*
 * Completion listener for the topic subscription that does nothing with the result.
 */
package unnamed

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

object TopicSubscribeComplete : OnCompleteListener<Void> {
    override fun onComplete(it: Task<Void>) {}
}
