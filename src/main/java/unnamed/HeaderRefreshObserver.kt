/*
 * Forwards the adapter's whole-data change callback to the sticky header decoration's
 * invalidateHeaders.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView

class HeaderRefreshObserver(private val headerDecoration: StickyHeaderDecoration) : RecyclerView.AdapterDataObserver() {
  override fun onChanged() {
    headerDecoration.invalidateHeaders()
  }
}
