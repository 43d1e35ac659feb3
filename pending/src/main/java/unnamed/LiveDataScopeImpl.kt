/*
 * Bridges a coroutine to a CoroutineLiveData: emit runs on Dispatchers.Main.immediate, calls
 * clearSource on the target and then sets its value, which latestValue reads back.
 */
package unnamed

import androidx.lifecycle.LiveDataScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LiveDataScopeImpl<T>(
    var target: CoroutineLiveData<T>,
    context: CoroutineContext
): LiveDataScope<T> {
    val context: CoroutineContext = context + Dispatchers.Main.immediate
    override val latestValue: T?
        get() = target.value

    override suspend fun emit(value: T) = withContext(context) {
        target.clearSource()
        target.value = value
    }
}
