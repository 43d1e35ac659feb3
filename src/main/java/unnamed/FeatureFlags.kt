/*
 * Compile-time switches; const vals are inlined into the code that reads them.
 */
package unnamed

object FeatureFlags {
    /** Whether the socket talks to the v2 dispatch server (`dispatchv2`) instead of `dispatch`. */
    const val SOCKET_V2 = false
}
