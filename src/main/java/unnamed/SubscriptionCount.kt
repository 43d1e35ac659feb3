package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Adds delta to the subscriber count held in this flow.
 */
internal fun MutableStateFlow<Int>.updateCount(delta: Int) {
    update { it + delta }
}
