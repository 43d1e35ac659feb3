/*
 * Fills a plain string list from values held in LocationViewModel and keeps rows, the objects
 * behind the shown strings, index-aligned with the adapter. show rebuilds both whenever the search
 * results, home or work change. A tap turns the row at that index into either a place-detail fetch
 * or a direct selection through the view model.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import com.mivitra.ashevilletaxi.R
import javax.inject.Inject

/**
 * LocationActivity's address list: the typed search's results, or the saved places (home, work, favourites) while there are none. A tapped row
 * becomes the place being picked (a search result through its place details), which the activity returns as
 * finishWithResult does.
 */
class AddressView @Inject constructor() : BaseFragment<LocationViewModel>() {
    private val rows = ArrayList<Any>()

    override fun getLayoutId(): Int = R.layout.address_view_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1)
        val list = view.findViewById<ListView>(R.id.lvAddress)!!
        list.adapter = adapter
        // With no results the saved places are shown: home and work when set, then favourites.
        // PlaceItem rows show their title, and BookingLocation rows show LocationFormatter's text.
        val show = { results: List<PlaceItem>? ->
            rows.clear()
            val saved = listOfNotNull(viewModel!!.homeLocation.value, viewModel!!.workLocation.value) + viewModel!!.getFavoritePlaces()
            rows.addAll(if (results.isNullOrEmpty()) saved else results)
            adapter.clear()
            adapter.addAll(rows.map { if (it is PlaceItem) it.title else LocationFormatter.format(it as BookingLocation) })
        }
        show(null)
        viewModel!!.locationModel.searchResults.observe(viewLifecycleOwner) { show(it) }
        listOf(viewModel!!.homeLocation, viewModel!!.workLocation).forEach {
            // A home or work change reuses the current search results, so the visible list only
            // changes when no results are shown.
            it.observe(viewLifecycleOwner) { show(viewModel!!.locationModel.searchResults.value) }
        }
        list.setOnItemClickListener { _, _, position, _ ->
            val row = rows[position]
            val place = if (row is PlaceItem) row.place else row as BookingLocation
            // A search result without coordinates needs its details fetched first; a missing id is
            // sent as an empty string.
            if (row is PlaceItem && place?.geo == null) {
                viewModel!!.fetchPlaceDetail(requireContext(), place?.id.orEmpty(), row.title, "", true)
            } else if (place != null) {
                viewModel!!.selectSearchDetail(place, row !is PlaceItem)
            }
        }
    }
}
