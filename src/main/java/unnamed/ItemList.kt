/*
 * Duplicates are found by equals through contains, a linear scan on every add, and a repeat
 * returns false.
 */
package unnamed

/**
 * List that keeps each item once: adding an item already present is ignored.
 */
class ItemList<T> : ArrayList<T>() {
    override fun add(element: T): Boolean {
        if (contains(element)) return false
        return super.add(element)
    }
}
