/*
 * A mutable flag that starts false; nothing in this class ever resets it.
 */
package unnamed

/** Shared by the handlers of one picker dialog so its pending Flutter call is answered once. */
class DialogResult {
    var answered = false
}
