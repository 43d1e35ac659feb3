/*
 * Shared action that does nothing when invoked, for callers needing a callback.
 */
package unnamed

object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
