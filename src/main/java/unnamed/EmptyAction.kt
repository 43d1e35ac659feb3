/*
 * Shared no-argument callback whose invocation has no effect.
 */
package unnamed

internal object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
