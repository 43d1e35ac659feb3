/*
 * Shared no-argument callback that does nothing when invoked, for callers that need one.
 */
package unnamed

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
