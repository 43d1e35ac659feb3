/*
 * Receives from a channel through an unchecked cast, so a null element can come back.
 */
package unnamed

import kotlinx.coroutines.channels.ReceiveChannel

@Suppress("UNCHECKED_CAST")
suspend fun <E> ReceiveChannel<out E>.receiveNullable(): E? = (this as ReceiveChannel<E?>).receive()
