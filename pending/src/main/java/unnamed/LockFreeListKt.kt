/*
 * Holds a marker object and unwraps RemovedNode values to their node.
 */
package unnamed

internal val CONDITION_FALSE: Any = Symbol("CONDITION_FALSE")

internal fun unwrap(
    value: Any?,
): LockFreeLinkedListNode = (value as? RemovedNode)?.node ?: value as LockFreeLinkedListNode
