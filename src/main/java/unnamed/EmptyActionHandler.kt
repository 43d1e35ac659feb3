/*
 * Singleton callback that does nothing, for places that require an action but need none.
 */
package unnamed

object EmptyActionHandler : () -> Unit {

    override fun invoke() {
        // Do nothing
    }

}
