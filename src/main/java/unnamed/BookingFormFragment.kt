/*
 * Runs the home transport booking form, keeping all booking data in the view model's bookingState.
 * showBookingState redraws the rows from that state after each change. The map reports through
 * MapCallbacks, and reverseGeocode turns the pin's position into the pickup and opens the vehicle
 * sheet. The destination search and promo screen return through onActivityResult, and book() posts
 * the new booking and opens its detail. The fragment also listens on the event bus for promo
 * selections and TipRequests, answering the latter with BookETAResponse.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng
import com.mivitra.ashevilletaxi.R
import com.mivitra.mapprovider.map.QUpMap
import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity
import com.ralvalix.pegasus.ui.delivery.DeliveryActivity
import com.ralvalix.pegasus.ui.intercity.IntercityActivity
import com.ralvalix.pegasus.ui.location.LocationActivity
import com.squareup.otto.Subscribe
import dagger.Lazy
import java.util.Calendar
import javax.inject.Inject

/**
 * The transport booking form of the home and transport screens: a map with a centre pin that picks
 * the pickup address, and the time, passenger, luggage and promo rows of the booking.
 */
class BookingFormFragment @Inject constructor() : BaseFragment<HomeViewModel>() {
    private var pinMarker: MarkerOptions2<Any>? = null
    private var bookingMarker: MarkerOptions2<Any>? = null
    /**
     * The route markers are changed only through the setters below; updateMarkers and
     * updateRouteMarkers put whichever are passed in back on the map.
     */
    private var pickupMarker: MarkerOptions2<Any>? = null
    private var dropoffMarker: MarkerOptions2<Any>? = null
    private var stopMarker: MarkerOptions2<Any>? = null
    private var extraMarker: MarkerOptions2<Any>? = null

    /** A screen point the pin stands on; null means the map centre. */
    private var pinPoint: Point? = null
    private var lastCenter: LatLng? = null

    /** A location the camera still has to move to, as "longitude,latitude". */
    private var pinAddress: String? = null
    private var pinVisible = false
    /**
     * The fare last given to setEtaSelection; the promo rows read it when clicked.
     */
    private var etaSelection: BookEta? = null
    private var promoLoading = false

    /** The vehicle step, shown in a bottom sheet once the pickup's address is found. */
    @Inject
    @JvmField
    var vehicleSheet: Lazy<BookingVehicleFragment>? = null

    override fun getLayoutId(): Int = R.layout.booking_form_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! makes a missing view model fail here at once instead of later in a click handler.
        val viewModel = homeViewModel()!!
        // The map receives the stored pickup location, which may be null, and a MapCallbacks
        // holding this fragment.
        view.findViewById<QUpMap>(ViewIds.map)!!
            .initialize(childFragmentManager, true, viewModel.bookingState.pickupLocation, MapCallbacks(this))
        // Observing with viewLifecycleOwner stops the observer when the view is destroyed, so a
        // new onViewCreated adds a fresh one without duplicates.
        viewModel.bookingState.confirmLiveData.observe(viewLifecycleOwner, TripStateObserver(viewModel, this))
        // Fills the rows right away from the stored state, before any callback arrives.
        showBookingState(viewModel.bookingState)
        view.findViewById<View>(ViewIds.tvDestinationTransport)!!.setClickTrackingListener { openDestinationPicker() }
        view.findViewById<View>(R.id.btnBook)!!.setClickTrackingListener { book() }
        // The time row and the set-time label open the same picker.
        listOf(ViewIds.tv_time, ViewIds.tvSetTime).forEach { view.findViewById<View>(it)!!.setClickTrackingListener { showPickTimePicker() } }
        listOf(ViewIds.tvPromo, ViewIds.v_promo).forEach {
            // etaSelection is read at click time rather than at setup, so a later setEtaSelection
            // is seen; null falls back to a new, empty BookEta.
            view.findViewById<View>(it)!!.setClickTrackingListener { PromoLaunchAction(etaSelection ?: BookEta(), this).invoke() }
        }
    }

    /** The time row's sheet (as the parcel order's): its date and time start from the trip's pick time, or now; Yes sets them, No goes back to now. */
    private fun showPickTimePicker() {
        val state = homeViewModel()!!.bookingState
        val dialog = requireContext().createBottomSheetDialog()
        val content = layoutInflater.inflate(R.layout.dialog_date_time_picker, null)
        val datePicker = content.findViewById<DatePicker>(R.id.datePicker)!!
        val timePicker = content.findViewById<TimePicker>(R.id.timePicker)!!
        timePicker.setIs24HourView(homeViewModel()!!.is24h)
        val calendar = Calendar.getInstance()
        // The same calendar object is handed to ConfirmPickTimeClickListener below.
        state.pickupTime?.let { calendar.time = it }
        timePicker.currentHour = calendar[Calendar.HOUR_OF_DAY]
        timePicker.currentMinute = calendar[Calendar.MINUTE]
        // Calendar.MONTH is zero-based, which is what DatePicker.init expects, so March passes as
        // 2 with no adjustment.
        datePicker.init(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH], DateChangeListener)
        // Computed once when the sheet opens, so both button listeners get the service type from
        // that moment.
        val fromHourly = state.serviceType == FleetConfig.ServiceType.HOURLY
        content.findViewById<Button>(R.id.btnYes)!!
            .setClickTrackingListener(ConfirmPickTimeClickListener(calendar, datePicker, timePicker, state, this, dialog, fromHourly))
        // The No button is relabelled with the same now text the time row shows when pickupTime is
        // null.
        content.findViewById<Button>(R.id.btnNo)!!.setText(R.string.now)
        content.findViewById<Button>(R.id.btnNo)!!.setClickTrackingListener(ResetPickTimeClickListener(state, this, dialog, fromHourly))
        dialog.setContentView(content)
        dialog.show()
    }

    /** The destination search (LocationActivity, TO, with the extra stop's Location2) from the pickup; its result comes back under 34. */
    private fun openDestinationPicker() {
        val state = homeViewModel()!!.bookingState
        // Request code 34 must match the check in onActivityResult.
        startActivityForResult(LocationActivity.Launcher.createIntent(requireContext(), LocationActivity.SearchType.TO,
            state.pickup, state.destination, state.nextRoute, state.vehicleType, true, true, false, false, null, false), 34)
    }

    /** The vehicle step: the vehicles near the pickup (socket re) in the vehicle sheet. */
    private fun showVehicles() {
        val viewModel = homeViewModel()!!
        // The result is observed with an empty body: nothing is done with the value here, and
        // nothing is fetched without a pickup location.
        viewModel.bookingState.pickupLocation?.let { viewModel.fetchVehiclesNear(it).observe(viewLifecycleOwner) {} }
        // Dagger's Lazy returns the same fragment on every get, so this tag check keeps that one
        // instance from being shown in a second sheet when geocoding succeeds again.
        if (childFragmentManager.findFragmentByTag("vehicles") == null) {
            BottomSheetHost().apply { setContent(vehicleSheet?.get() as Fragment) }.show(childFragmentManager, "vehicles")
        }
    }

    /**
     * Books the ride (socket requestBook) and opens its booking detail. Without a destination the
     * chosen vehicle requires (as Location2's Done checks), the destination is asked for instead.
     */
    private fun book() {
        val viewModel = homeViewModel()!!
        // Both conditions are needed: a null destination is accepted when isDestRequired is false.
        if (viewModel.bookingState.destination == null && viewModel.isDestRequired()) {
            openDestinationPicker()
            return
        }
        // A null booking is ignored, so a failed request leaves the form open.
        viewModel.requestRide(requireContext()).observe(viewLifecycleOwner) { book ->
            if (book == null) return@observe
            // As the parcel and food orders: the new booking goes on the bus with -6, then its detail opens.
            book.updateStatus = -6
            // The status is set before posting because subscribers receive this same object.
            eventBus.post(BookStatusEvent(book))
            // The detail screen gets the new booking's id through the "bookId" extra.
            startActivity(Intent(requireContext(), MyBookDetailActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("bookId", book.bookId))
            // The safe call skips finish when the fragment is no longer attached.
            activity?.finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 34: the destination search opened by openDestinationPicker.
        if (requestCode == 34 && resultCode == Activity.RESULT_OK) {
            // A missing or wrongly typed destination stops the handling, leaving the state
            // unchanged.
            val destination = data?.getSerializableExtra("destination") as? BookingLocation ?: return
            val state = homeViewModel()!!.bookingState
            state.destination = destination
            // The extra stop is always overwritten, so a result without one clears the previous
            // stop.
            state.nextRoute = data.getSerializableExtra("extraDestination") as? BookingLocation
            // Keeps dropoffLocation in step with the chosen destination's coordinates.
            state.dropoffLocation = destination.latLng
            showBookingState(state)
            // Goes out on the bus, so this fragment's onTipRequest also receives it if the
            // fragment is registered.
            setTipRequest(TipRequest(-1))
        }
        // 33: the promo screen opened by PromoLaunchAction.
        if (requestCode == 33) {
            // The loading indicator is cleared whatever the result, so a cancelled promo screen
            // does not leave it visible.
            setPromoLoading(false)
            if (resultCode == Activity.RESULT_OK) {
                // Only a successful return triggers a redraw; the promo itself arrives separately
                // through onPromoSelected.
                showBookingState(homeViewModel()!!.bookingState)
            }
        }
    }

    /**
     * Exposes the base class's viewModel as nullable; callers in this class apply !!, which throws
     * if it is unset.
     */
    fun homeViewModel(): HomeViewModel? = viewModel

    fun pinMarker(): MarkerOptions2<Any>? = pinMarker

    fun bookingMarker(): MarkerOptions2<Any>? = bookingMarker

    fun pickupMarker(): MarkerOptions2<Any>? = pickupMarker

    fun setPickupMarker(marker: MarkerOptions2<Any>?) {
        pickupMarker = marker
    }

    fun dropoffMarker(): MarkerOptions2<Any>? = dropoffMarker

    fun setDropoffMarker(marker: MarkerOptions2<Any>?) {
        dropoffMarker = marker
    }

    fun stopMarker(): MarkerOptions2<Any>? = stopMarker

    fun setStopMarker(marker: MarkerOptions2<Any>?) {
        stopMarker = marker
    }

    fun extraMarker(): MarkerOptions2<Any>? = extraMarker

    fun setExtraMarker(marker: MarkerOptions2<Any>?) {
        extraMarker = marker
    }

    /** Puts the given markers on the map again (after a map load or a camera move). */
    fun updateMarkers(pickup: MarkerOptions2<Any>?, destination: MarkerOptions2<Any>?) {
        addToMap(pickup)
        addToMap(destination)
    }

    fun updateRouteMarkers(pick: MarkerOptions2<Any>?, dest: MarkerOptions2<Any>?, stops: MarkerOptions2<Any>?) {
        addToMap(pick)
        addToMap(dest)
        addToMap(stops)
    }

    private fun addToMap(marker: MarkerOptions2<Any>?) {
        // The map is looked up on every call, so calls after the view is destroyed do nothing.
        val map = view?.findViewById<QUpMap>(ViewIds.map) ?: return
        if (marker != null) {
            // The marker handle the map returns is stored back into the options object.
            marker.setMarker(map.addMarker(marker))
        }
    }

    /** Redraws the form rows from the booking state. */
    fun showBookingState(state: TripViewModel) {
        // Returns early without a view, because results and bus events can arrive after the view
        // is destroyed.
        val root = view ?: return
        val pickupTime = state.pickupTime
        // A null pickupTime shows the now string; otherwise the time is formatted in 12-hour or
        // 24-hour style according to is24h.
        val time = if (pickupTime != null) {
            DateUtils.formatDateTime(pickupTime, homeViewModel()!!.is24h)
        } else {
            getString(R.string.now)
        }
        root.findViewById<TextView>(ViewIds.tv_time)?.text = time
        root.findViewById<TextView>(ViewIds.tvSetTime)?.text = time
        root.findViewById<TextView>(ViewIds.tvPickup)?.text = state.pickup?.address
        root.findViewById<TextView>(ViewIds.tvDestinationTransport)?.text = state.destination?.address
        // A null count leaves that row's previous text in place.
        state.passengerCount?.let {
            root.findViewById<TextView>(ViewIds.tv_passenger)?.text =
                HtmlFormatter.format(getString(R.string.format_x_luggage, it.toString()), 0)
        }
        state.luggageCount?.let {
            root.findViewById<TextView>(ViewIds.tv_luggage)?.text =
                HtmlFormatter.format(getString(R.string.format_x_luggage, it.toString()), 0)
        }
        // setPromoCode writes the code back into state.promoCode; passing the state's own value
        // leaves the state unchanged.
        setPromoCode(state.promoCode)
    }

    /** The promo chosen on the promo screen (posted before it closes, as for the parcel order) goes into the booking. */
    @Subscribe
    fun onPromoSelected(promo: CityInfo) {
        // Both the promo object and its code are kept: selectedPromo here, and promoCode through
        // setPromoCode.
        homeViewModel()!!.bookingState.selectedPromo = promo
        setPromoCode(promo.promotionCode)
    }

    /** Posts the tip request on the event bus; -1 asks the tip row to be redrawn. */
    fun setTipRequest(request: TipRequest) {
        eventBus.post(request)
    }

    /** Answers a TipRequest (vehicle list, trip detail, pick time, rates) with its vehicles' fares as a BookETAResponse. */
    @Subscribe
    fun onTipRequest(request: TipRequest) {
        // viewLifecycleOwner throws when there is no view, hence the early return.
        if (view == null) return
        // A null fare list posts nothing; each non-null list is posted as a new BookETAResponse
        // with an empty distance cache.
        homeViewModel()!!.fetchEtaFares(requireContext(), request.vehicles).observe(viewLifecycleOwner) { fares ->
            if (fares != null) eventBus.post(BookETAResponse(fares))
        }
    }

    /**
     * While geocoding is running this returns the getting-address placeholder that
     * refreshPinAddress set, not an address.
     */
    fun pickupText(): String? = view?.findViewById<TextView>(ViewIds.tvPickup)?.text?.toString()

    /** Recomputes the route and fare for the current pickup and dropoff. */
    fun refreshRoute() {
        // The route action runs first, and then the pickup is confirmed again with true.
        RefreshRouteAction(this).invoke()
        homeViewModel()!!.confirmPickup(true)
    }

    fun setPinVisible(visible: Boolean) {
        // The flag is stored even without a view; only the pin's visibility needs one.
        pinVisible = visible
        val pin = view?.findViewById<View>(ViewIds.cst_pin) ?: return
        if (visible) pin.showView() else pin.hideView()
    }

    /** While the pin moves, the pickup row shows that the address is being looked up. */
    fun refreshPinAddress() {
        view?.findViewById<TextView>(ViewIds.tvPickup)?.setText(R.string.getting_address)
    }

    fun pinAddressText(): String? = pinAddress

    fun clearPinAddress() {
        pinAddress = null
    }

    fun moveCameraTo(latLng: LatLng) {
        view?.findViewById<QUpMap>(ViewIds.map)?.animateToLocation(latLng, true)
    }

    fun pinPoint(): Point? = pinPoint

    fun setPinPoint(point: Point?) {
        pinPoint = point
    }

    fun lastCenter(): LatLng? = lastCenter

    fun setLastCenter(latLng: LatLng?) {
        lastCenter = latLng
    }

    /** Resolves the address under the pin and makes it the pickup. */
    fun reverseGeocode(latLng: LatLng?) {
        // A null position is ignored.
        if (latLng == null) return
        val viewModel = homeViewModel()!!
        // A null location leaves the previous pickup in place, and the row can keep the
        // placeholder that refreshPinAddress set.
        viewModel.getAddressByLocation(latLng, requireContext()).observe(viewLifecycleOwner) { location ->
            if (location != null) {
                viewModel.bookingState.pickup = location
                // pickupLocation takes the pin's own coordinates, not the coordinates of the
                // geocoded address.
                viewModel.bookingState.pickupLocation = latLng
                view?.findViewById<TextView>(ViewIds.tvPickup)?.text = location.address
                showVehicles()
            }
        }
    }

    fun showPickupLocation(latLng: LatLng) {
        moveCameraTo(latLng)
    }

    /** Opens the intercity screen from the pickup ("longitude,latitude", empty without one). */
    fun openIntercity(promo: String?, routeId: String?, routeNumber: String?) {
        val pickup = homeViewModel()!!.bookingState.pickupLocation
        // Longitude comes first: latitude 10.5 and longitude 20.25 give "20.25,10.5".
        val geo = if (pickup != null) pickup.longitude.toString() + "," + pickup.latitude else ""
        startActivity(IntercityActivity.createIntent(requireContext(), geo, promo, routeId, routeNumber))
    }

    fun openDelivery(promo: String?, serviceType: String?) {
        startActivity(DeliveryActivity.Companion().createIntent(requireContext(), 0, promo, serviceType))
    }

    /** Switches the form to the given service; the transition is animated when asked. */
    fun selectMenu(menu: FleetConfig.MenuType, animated: Boolean) {
        val viewModel = homeViewModel()!!
        // rideStatus is stored before the redraw so that showBookingState sees the new menu.
        viewModel.bookingState.rideStatus = menu
        if (animated) {
            // The bottom sheet fades in from fully transparent; without a view, or when not
            // animated, its alpha is left as it is.
            view?.findViewById<View>(ViewIds.bottom_sheet)?.let {
                it.alpha = 0f
                it.animate().alpha(1f).start()
            }
        }
        showBookingState(viewModel.bookingState)
    }

    /** state: below 0 the minimum is reached, above 0 the maximum, 0 both ways are open. */
    fun updatePersonCount(state: Int, tvIncrease: TextView, tvDecrease: TextView) {
        // Example: state -1 keeps increase enabled and disables decrease, state 1 does the
        // opposite, and 0 enables both.
        tvIncrease.isEnabled = state <= 0
        tvDecrease.isEnabled = state >= 0
    }

    fun setEtaSelection(eta: BookEta?) {
        etaSelection = eta
    }

    fun setPromoLoading(loading: Boolean) {
        // The flag is stored even without a view; the progress view is shown or hidden only when
        // one exists.
        promoLoading = loading
        val progress = view?.findViewById<View>(ViewIds.progress) ?: return
        if (loading) progress.showView() else progress.hideView()
    }

    fun setPromoCode(code: String?) {
        // The code goes into the booking state before the view check, so the state changes even
        // when there is no view.
        homeViewModel()!!.bookingState.promoCode = code
        view?.findViewById<TextView>(ViewIds.tvPromo)?.text = code
    }

    fun setPromoVisible(visible: Boolean) {
        val promo = view?.findViewById<View>(ViewIds.v_promo) ?: return
        if (visible) promo.showView() else promo.hideView()
    }
}
