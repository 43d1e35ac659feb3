/*
 * Shows a vertical list of cars grouped by parent vehicle type inside a NestedScrollView, with
 * section headers drawn by an item decoration. Each fleet config from the view model rebuilds the
 * adapter's flat car list. ETA and distance-matrix results then patch fare, type rate and duration
 * onto matching cars, and are cached so a later rebuild reapplies them. Picking a car type scrolls
 * the outer view to it, while user scrolling reports the group of the last visible car through
 * errorLiveData. The caches are cleared when the view is destroyed.
 */
package unnamed

import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivitra.ashevilletaxi.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.vehicle_list_frag.*

class VehicleListFragment @Inject constructor() : BaseFragment<HomeViewModel>() {

    // Grouped vehicle types from the latest fleet config; positions in this list are what gets
    // reported on scroll and what is sent with TipRequest.
    var vehicleList: ArrayList<VehicleType>? = null
    private var adapter: VehicleListAdapter2? = null
    // Set just before a programmatic scroll so the next scroll-change callback is ignored and not
    // reported as user scrolling.
    private var scrolling = false
    private var bookEtaResponse: BookETAResponse? = null
    // Durations keyed by vehicle type string, kept so they can be reapplied after the car list is
    // rebuilt.
    private var cacheDistanceMatrix: HashMap<String, Long>? = null

    override fun getLayoutId(): Int {
        return R.layout.vehicle_list_frag
    }

    override fun onDestroyView() {
        bookEtaResponse = null
        cacheDistanceMatrix = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = getViewModel()!!
        viewModel.bookingState.fleetConfig.observe(viewLifecycleOwner, Observer {
            updateVehicles(it)
        })
        viewModel.selectedCarTypeLiveData.observe(viewLifecycleOwner, Observer {
            scrollToVehicle(it)
        })
        val context = requireActivity()
        adapter = VehicleListAdapter2(
            context,
            viewModel.currentOperatorName,
            viewModel.bookingState
        )
        adapter?.setHasStableIds(true)
        // The outer NestedScrollView does the scrolling, so scroll events come from ns_vehicle and
        // not from the RecyclerView.
        rcv_vehicle.isNestedScrollingEnabled = false
        rcv_vehicle.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        val sectionDecorator = SectionItemDecoration(
            resources.getDimensionPixelSize(R.dimen.pad_35),
            false,
            object : SectionItemDecoration.SectionCallback {
                override fun getHeaderText(pos: Int): CharSequence {
                    return getSectionName(pos)
                }

                // A header is drawn at the top and wherever parentVehicleType changes from the
                // previous car.
                override fun isHeaderPosition(pos: Int): Boolean {
                    if (pos == 0) return true
                    return isFirstOfGroup(pos)
                }
            }
        )
        rcv_vehicle.addItemDecoration(DividerItemDecoration(activity, LinearLayoutManager.VERTICAL))
        rcv_vehicle.addItemDecoration(sectionDecorator)
        rcv_vehicle.setHasFixedSize(true)
        rcv_vehicle.clearOnScrollListeners()
        ns_vehicle.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                if (scrolling) {
                    scrolling = false
                    return
                }
                val linearLayoutManager = rcv_vehicle.layoutManager as LinearLayoutManager
                val position = linearLayoutManager.findLastVisibleItemPosition()
                // Stops when the list is empty or the position is RecyclerView.NO_POSITION.
                val vehicleType = adapter?.vehicleNears?.getOrNull(position) ?: return
                val viewModel = getViewModel()!!
                val vehicleType2 = viewModel.bookingState.fleetConfig.value?.getGroundByVehicleType(vehicleType.vehicleType!!)
                // The group index is -1 when the group is not in vehicleList, and null when
                // vehicleList is unset.
                getViewModel()!!.errorLiveData.value = Pair(vehicleList?.indexOf(vehicleType2), vehicleType2?.displayName)
            }
        })
        rcv_vehicle.adapter = adapter
        // Covers a vehicleList assigned before the view existed, since the fleet observer fills
        // the list only on new values.
        vehicleList?.forEach { vehicle: VehicleType ->
            vehicle.forEachCar { car ->
                adapter!!.vehicleNears.add(car)
            }
        }
        adapter!!.notifyDataSetChanged()
    }

    private fun getSectionName(pos: Int): CharSequence {
        val item = adapter?.vehicleNears?.getOrNull(pos)
        val vehicleType = getViewModel()!!.bookingState.fleetConfig.value?.getGroundByVehicleType(item?.vehicleType!!)
        return vehicleType?.displayName ?: ""
    }

    private fun isFirstOfGroup(pos: Int): Boolean {
        val current = adapter?.vehicleNears?.getOrNull(pos)?.parentVehicleType
        val previous = adapter?.vehicleNears?.getOrNull(pos - 1)?.parentVehicleType
        // Returns false only when both parent types are non-empty and equal. With "SEDAN" then
        // "SEDAN" no header is drawn, and a car with no parent type always starts its own header.
        return !(!current.isNullOrEmpty() && !previous.isNullOrEmpty() && current == previous)
    }

    private fun updateVehicles(it: FleetConfig?) {
        it ?: return
        // A null or empty vehicle type list leaves the current rows untouched.
        if (!it.vehicleType.isNullOrEmpty()) {
            adapter?.apply {
                this@VehicleListFragment.vehicleList = it.vehicleType
                vehicleNears.clear()
                it.vehicleType.forEach { vehicle: VehicleType ->
                    vehicle.forEachCar { car ->
                        adapter!!.vehicleNears.add(car)
                    }
                }
                notifyDataSetChanged()
                // Reapplies the cached ETA and then the cached distances to the rebuilt list.
                bookEtaResponse?.run {
                    this@VehicleListFragment.updateEta(this)
                }
                cacheDistanceMatrix?.run {
                    this@VehicleListFragment.updateDistances(this)
                }
            }
        }
    }

    private fun scrollToVehicle(car: VehicleType) {
        // Returns when the type is not in the adapter.
        val index = adapter?.indexOfVehicleType(car)?.takeIf { it >= 0 } ?: return
        scrolling = true
        val rect = Rect()
        // Scrolls the outer view to the bottom edge of that child's visible rectangle.
        rcv_vehicle.getChildVisibleRect(rcv_vehicle.getChildAt(index), rect, Point())
        ns_vehicle.smoothScrollTo(rect.left, rect.bottom)
    }

    fun updateDistances(cacheDistanceMatrix: HashMap<String, Long>) {
        this.cacheDistanceMatrix = cacheDistanceMatrix
        cacheDistanceMatrix.keys.forEach { key ->
            val vehicleKey = VehicleType(key)
            val num = cacheDistanceMatrix[key]
            val indexOf = adapter!!.vehicleNears.indexOf(vehicleKey)
            if (indexOf != -1) {
                // A missing duration is stored as 0.
                adapter!!.vehicleNears[indexOf].duration = num ?: 0L
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    fun updateEta(bookETAResponse: BookETAResponse) {
        // Distances are applied and cached first, even if the fare entries below are then
        // rejected.
        if (bookETAResponse.cacheDistanceMatrix.isNotEmpty()) {
            updateDistances(bookETAResponse.cacheDistanceMatrix)
        }
        // update eta price item
        val dataEta = bookETAResponse.response
        if (dataEta.isNullOrEmpty()) return
        // true when an ETA entry no longer matches the vehicle shown at the same position
        val typeRateChange = dataEta.zip(adapter!!.vehicleNears).asSequence()
            .map { (etaResponse, vehicle) ->
                etaResponse != null && etaResponse.vehicleType != vehicle.vehicleType
            }
            .any { it }
        if (typeRateChange.not()) {
            // Only accepted responses are cached, so updateVehicles reapplies only these.
            bookEtaResponse = bookETAResponse
            dataEta.forEach {
                if (it == null) return@forEach
                val carType = VehicleType(it.vehicleType)
                val indexOf = adapter!!.vehicleNears.indexOf(carType)
                if (indexOf != -1) {
                    adapter!!.vehicleNears[indexOf].apply {
                        // A missing fare is formatted as 0.0 in the entry's currency.
                        etaFare = FormatUtils.formatCurrency(
                            it.currencyISO,
                            it.etaFare ?: 0.0
                        )
                        typeRate = it.typeRate
                    }
                    adapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    fun notifySelection() {
        // Asks for tips with index -1 only while no ETA response has been accepted.
        if (bookEtaResponse == null) {
            eventBus.post(TipRequest(-1, null, vehicleList))
        }
    }
}
