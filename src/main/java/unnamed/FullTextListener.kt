/*
 * Callback interface with one method that takes an integer field id.
 */
package unnamed

/** Told when an input field is completely filled; id says which field (1 = expiry date). */
interface FullTextListener {
    fun onFieldComplete(id: Int)
}
