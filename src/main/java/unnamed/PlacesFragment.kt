/*
 * Shows the saved places: home and work in their own rows, and the other places in a RecyclerView
 * fed from the view model's LiveData. Every row and the add button start PlaceDetailActivity for a
 * result, passing the place and its kind. An OK result calls getListAddress again, and the
 * reloaded lists reach the screen through the same observers.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivitra.ashevilletaxi.R
import com.ralvalix.pegasus.ui.places.detail.PlaceDetailActivity
import javax.inject.Inject

/**
 * The saved places screen: home, work and the other places. A tap opens the place detail screen
 * for that place (or to create home/work when missing); an OK result reloads the list.
 */
class PlacesFragment @Inject constructor() : BaseFragment<PlacesViewModel>() {

    /**
     * The adapter keeps this same list, so the observer changes it in place and then notifies.
     */
    private val otherPlaces = ArrayList<BookingLocation>()

    override fun getLayoutId(): Int = R.layout.places_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = viewModel!!
        // The click position indexes otherPlaces, which the adapter shows in the same order.
        val adapter = FavouritePlacesAdapter(otherPlaces) { position ->
            openPlace(otherPlaces[position], BookingLocation.PlaceKind.OTHER)
        }
        val rcvPlaces = view.findViewById<RecyclerView>(R.id.rcvPlaces)!!
        rcvPlaces.layoutManager = LinearLayoutManager(requireContext())
        rcvPlaces.adapter = adapter

        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and
        // are not doubled when it is re-created.
        viewModel.homeAddress.observe(viewLifecycleOwner, Observer { showPlace(it, R.id.tvAddressHome) })
        viewModel.workAddress.observe(viewLifecycleOwner, Observer { showPlace(it, R.id.tvAddressWork) })
        viewModel.otherAddresses.observe(viewLifecycleOwner, Observer {
            otherPlaces.clear()
            if (it != null) otherPlaces.addAll(it)
            adapter.notifyDataSetChanged()
        })

        view.findViewById<View>(R.id.llHomeAddress)!!.setClickTrackingListener {
            // The current value may be null; the detail screen then opens with no place for that
            // kind, for example to create home.
            openPlace(viewModel.homeAddress.value, BookingLocation.PlaceKind.HOME)
        }
        view.findViewById<View>(R.id.llWorkAddress)!!.setClickTrackingListener {
            openPlace(viewModel.workAddress.value, BookingLocation.PlaceKind.WORK)
        }
        view.findViewById<View>(R.id.tvSavedPlace)!!.setClickTrackingListener {
            openPlace(null, BookingLocation.PlaceKind.OTHER)
        }
        // Loads the lists once per view; the results arrive through the observers above.
        viewModel.getListAddress()
    }

    private fun showPlace(place: BookingLocation?, addressId: Int) {
        val tvAddress = requireView().findViewById<TextView>(addressId)!!
        if (place != null) {
            tvAddress.text = place.address
            tvAddress.showView()
        } else {
            // A missing place hides the address text instead of leaving older text visible.
            tvAddress.hideView()
        }
    }

    private fun openPlace(place: BookingLocation?, kind: BookingLocation.PlaceKind) {
        startActivityForResult(PlaceDetailActivity.newIntent(requireContext(), place, kind), REQUEST_PLACE_DETAIL)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results leave the list unchanged.
        if (requestCode == REQUEST_PLACE_DETAIL && resultCode == Activity.RESULT_OK) {
            viewModel?.getListAddress()
        }
    }

    companion object {
        private const val REQUEST_PLACE_DETAIL = 112
    }
}
