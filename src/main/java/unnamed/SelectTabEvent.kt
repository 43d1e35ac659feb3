/*
 * Carries the position of a tab to select; it has no behaviour.
 */
package unnamed

class SelectTabEvent(val position: Int)
