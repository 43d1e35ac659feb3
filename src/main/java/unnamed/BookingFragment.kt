/*
 * Shows one booking's live state as a map with a bottom sheet, driven by event-bus events (booking
 * status, socket reconnects, driver locations, receipts, balance changes) and by the view model's
 * LiveData results. renderBook is the central refresh: it chooses between the map and a Lottie
 * animation and swaps the child fragment in the bottom sheet. It also updates the status, SOS,
 * contact and balance views, and redraws markers through updateMapForStatus once the map-ready
 * callback has set isActive. Driver locations move the driver marker and, after enough movement,
 * request a route that drawRoute draws as polylines. Each handler re-reads the book through
 * getBook, which closes the screen when the book is gone, and resumeState stops rendering while
 * the fragment is paused.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.os.Bundle
import android.os.SystemClock
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Chronometer
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ralvalix.pegasus.AppActivity2
import com.ralvalix.pegasus.ui.book.cancel.CancelActivity
import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity
import com.ralvalix.pegasus.ui.book.update.BookUpdateActivity
import com.ralvalix.pegasus.ui.home.HomeActivity
import com.ralvalix.pegasus.ui.location.LocationActivity
import com.ralvalix.pegasus.ui.messages.MessagesActivity
import com.ralvalix.pegasus.ui.note.NoteActivity
import com.ralvalix.pegasus.ui.payment_completed.PaymentCompletedActivity
import com.ralvalix.pegasus.ui.receipt.ReceiptActivity
import com.mivitra.ashevilletaxi.R
import com.mivitra.lib.ui.CustomLayoutManager
import com.mivitra.lib.ui.QUpBottomSheetBehavior
import com.mivitra.lib.ui.TextView
import com.mivitra.mapprovider.map.QUpMap
import com.squareup.otto.Subscribe
import javax.inject.Inject
import kotlin.math.abs
import org.json.JSONArray

/**
 * State is kept in mutable fields shared by the event handlers, the LiveData observers and the
 * lifecycle callbacks, all of which run on the main thread. bookId and fromScreen are injected and
 * are overwritten from the saved state in onViewCreated.
 */
class BookingFragment @Inject constructor(): BaseFragment<MyBookDetailViewModel>() {

    /**
     * Holds the note dialog so that onNoteUpdated can close it after the view model reports the
     * note result, not when Apply is tapped.
     */
    private var dialog: AlertDialog? = null
    /**
     * Built by showSosDialog. callNumber cancels it with a non-null assertion before dialing, so
     * it has to exist whenever callNumber runs.
     */
    private var sosDialog: AlertDialog? = null
    /**
     * Copied from book.shareLocation on every non-delivery render and flipped when the server
     * accepts a toggle. It picks the share icon and decides whether onShareToggle offers to enable
     * or to disable sharing.
     */
    private var isSharingLocation = false
    /**
     * Replaced each time showSosDialog runs. The contacts observer hides it when the contacts
     * LiveData delivers null.
     */
    private var emergenciesRecycler: RecyclerView? = null
    /**
     * Set only by the detailsModeRequest observer and reset by onBackPressed. renderBook uses it
     * to choose the full delivery details over the compact sheet.
     */
    private var detailsMode = 0
    /**
     * Computed once in onViewCreated as traveler type 1 with split fare enabled. It is passed on
     * when a picked destination is handled in onActivityResult.
     */
    private var isTravelerBook = false

    companion object {
        private const val MODE_NORMAL = 0
        private const val DETAILED_MODE = 1
        private const val RATING_MODE = 2

        /**
         * Compared against resumeState, which starts at -1. As a result, only a resume that
         * follows a pause re-renders the book.
         */
        private const val STATE_RESUMED = 3
        private const val STATE_PAUSED = 4

        /**
         * All request codes reach onActivityResult, but only DROP_LOCATION_REQUEST is acted on
         * there. The two call codes are matched in onRequestPermissionsResult.
         */
        private const val BOOK_UPDATE_REQUEST = 104
        private const val PAYMENT_COMPLETED_REQUEST = 11
        private const val MESSAGE_REQUEST = 1001
        private const val DROP_LOCATION_REQUEST = 1025

        private const val REQUEST_CALL_NUMBER = 102
        private const val REQUEST_CALL_CC = 103
    }

    /**
     * At the end of onViewCreated, 2 loads the cancel fee (which ends in showCancelClick) and 3
     * retries dispatch. Saved and restored under the key "from".
     */
    @Inject
    @JvmField
    var fromScreen = 0
    /**
     * Becomes true only in the map-ready callback of setupMap and false in onDestroyView. While
     * false, updateMapForStatus, onDriverLocation and drawRoute skip all map work.
     */
    private var isActive = false
    /**
     * The delivery pickup, drop, second-recipient and merchant markers are drawn only by
     * updateDeliveryMarkers. renderBook also drops the merchant marker at status 8.
     */
    private var deliveryPickupMarker: MarkerOptions2<Any>? = null
    private var deliveryDropMarker: MarkerOptions2<Any>? = null
    private var recipientMarker: MarkerOptions2<Any>? = null
    private var merchantMarker: MarkerOptions2<Any>? = null
    /**
     * Holds more than the pickup pin: in status 2 and in onDestinationSet it holds the destination
     * marker, and in statuses 1, 5 and 6 it holds the pickup marker.
     */
    private var pickupMarker: MarkerOptions2<Any>? = null
    /**
     * Created on the first driver location that is accepted. After that it only moves through
     * MarkerAnimator, and loadDriverIcon replaces its bitmap.
     */
    private var driverMarker: MarkerOptions2<Any>? = null
    /**
     * Marker made by createMarker at book.destinations, which onDriverLocation fills from the
     * driver's other engaged booking. checkDestinations creates it once and then only moves it.
     */
    private var destinationMarker: MarkerOptions2<Any>? = null
    /**
     * Kept only while the status is 5. updateMapForStatus removes it on any other status.
     */
    private var tripDestinationMarker: MarkerOptions2<Any>? = null
    private var extraDestinationMarker: MarkerOptions2<Any>? = null
    /**
     * Looked up again from the bottom_sheet view on every render and handed to each child sheet
     * fragment. showBookBottomSheet asserts it is non-null, so it must be set before that call.
     */
    private var bottomSheetBehavior: QUpBottomSheetBehavior<*>? = null

    /**
     * Icon path from the fleet info. It is applied when the driver marker is first built and again
     * when new fleet info arrives during statuses 1, 2 or 6.
     */
    private var mapIcon: String? = null
    /**
     * Built lazily around the driver's map marker on the first animated move and reused after
     * that.
     */
    private var markerAnimator: MarkerAnimator? = null
    /**
     * lastLocation, distanceTravelled and routeDistance together throttle route requests in
     * onDriverLocation; routeDistance is the last distance reported by drawRoute.
     */
    private var lastLocation: Location? = null
    private var distanceTravelled = 0.0
    private var routeDistance = 0.0
    @Inject
    @JvmField
    var bookId = ""
    /**
     * Recomputed by updateBookIdText on each render. It gates the back press and both book-id
     * click listeners.
     */
    private var canGoBack = true
    /**
     * Elements are typed Any because the map can return polylines from any of the three SDK types
     * that clearPolylines matches at runtime.
     */
    private var polylines = ArrayList<Any>()

    /**
     * Set to STATE_RESUMED in onResume and STATE_PAUSED in onPause. renderBook returns at once
     * while it is paused.
     */
    private var resumeState = -1

    /**
     * Filled from the book in updateContact and then replaced by the first fleet phone when one is
     * set. callDriver shows a toast when it is empty.
     */
    private var driverPhone = ""
    private var vehiclePhone: String? = ""
    /**
     * Set to false just before the destination picker opens and to true before the extra picker
     * opens. Both pickers share DROP_LOCATION_REQUEST, so the flag of the picker opened last goes
     * to handleIntentDestination.
     */
    private var isFlagK = false

    /**
     * Cleared and refilled from the contacts LiveData. The SOS dialog adapter is given this same
     * list each time the dialog opens.
     */
    private val emergencyContacts: MutableList<EmergencyContact> = ArrayList()
    /**
     * Secondary phone from the view model, or the primary phone when the secondary is an empty
     * string. Its emptiness picks the label of the SOS call button.
     */
    private var commandCenterPhone: String? = ""
    /**
     * Statuses for which, with cashOnPickUp set, the delivery pickup marker is drawn above the
     * drop marker. In every other case the drop marker is drawn above.
     */
    private val pickupStatuses = arrayListOf(5, 4, 0, 1, 6)

    override fun getLayoutId(): Int {
        return R.layout.book_detail_frag
    }

    @Subscribe
    fun onBookResponse(responseBook: BookCancelResponse) {
        // Only a successful cancel response (returnCode 1) for this screen's own book refreshes
        // the booking list and closes the activity.
        if (responseBook.returnCode == 1 && responseBook.bookId == bookId) {
            viewModel?.refreshAllBook(eventBus)
            activity?.finish()
        }
    }

    @Subscribe
    fun onBookEvent(event: BookStatusEvent) {
        val book = event.book
        if (book.bookId != bookId) return
        // -5 is ignored, and -1 shows the book's message in a snackbar whose action leaves the
        // screen. Every other value redraws the screen.
        when (book.updateStatus) {
            -5 -> {
            }
            -1 -> {
                activity?.let { activity ->
                    activity.showSnackbar(book.msg, listener = {
                        goBack()
                        this.activity?.finish()
                    })
                }
            }
            else -> {
                renderBook(book)
            }
        }
    }

    private fun renderBook(book: Book) {
        // Skipping the render while paused is safe because onResume renders again after a pause.
        if (resumeState == STATE_PAUSED) return

        // The cast fails unless the bottom sheet's behavior is a QUpBottomSheetBehavior.
        bottomSheetBehavior = BottomSheetBehavior.from(requireView().findViewById<View>(ViewIds.bottom_sheet)!!) as QUpBottomSheetBehavior<*>

        // The hosting activity must be a MyBookDetailActivity, otherwise this cast throws.
        val bookDetailActivity = activity as MyBookDetailActivity

        checkFaceMaskWarning(book)
        if (book.movetoMP) {
            showMoveToMarket(book)
        }

        // Delivery books show either the merchant animation (food) or the map. Their sheet is the
        // delivery detail fragment, full screen when detailsMode asks for it.
        if (book.isDelivery()) {
            if (book.isFood) {
                updateMerchantAnimation(book)
            } else showMap()

            // At status 8 the merchant pin is removed here and is not redrawn by
            // updateDeliveryMarkers.
            if (book.status == 8) {
                merchantMarker?.remove()
                merchantMarker = null
            }
            if (detailsMode == DETAILED_MODE) {
                showDeliveryDetails()
            } else {
                showDeliveryBottomSheet()
            }
        } else {
            // Ride books hide the meet label and set the share button first, then choose the sheet
            // or leave the screen by status.
            showMap()
            requireView().findViewById<View>(ViewIds.tv_meet)!!.hideView()
            updateShareVisibility(book)
            when (book.status) {
                2 -> {
                    requireView().findViewById<View>(ViewIds.tv_meet)!!.hideView()
                    showBookBottomSheet(book)
                }
                // Status 3 opens the payment-completed screen for a result and finishes the
                // hosting activity right away.
                3 -> {
                    startActivityForResult(
                        PaymentCompletedActivity.createIntent(
                            false, requireContext(), book.bookId!!), PAYMENT_COMPLETED_REQUEST)
                    bookDetailActivity.finish()
                }
                // These statuses hide the waiting-for-accept text and may prompt or auto-enable
                // location sharing before showing the booking sheet.
                1, 5, 6, 7 -> {
                    view?.findViewById<TextView>(ViewIds.tvWaitingForAccept)?.hideView()
                    updateShareLocation(book)
                    showBookBottomSheet(book)
                }
                else -> {
                    // For any other status with a message, a stopped dispatch offers cancel or
                    // wait. Both actions clear all of the app's notifications, and only cancel
                    // opens the cancel screen. A timeout also clears snackbars.
                    if (book.msg.isNotEmpty()) {
                        if (book.stoppedDispatch == true) {
                            val manager = bookDetailActivity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                            bookDetailActivity.showDualActionSnackbar(book.msg, R.string.cancel_book, R.string.wait,
                                listenerBottom = {
                                    manager.cancelAll()
                                    openCancelScreen()
                                },
                                listenerTop = {
                                    manager.cancelAll()
                                })
                        }
                        if (book.timeout) {
                            clearSnackbars()
                        }
                    }
                    showBookBottomSheet(book)
                }
            }

            // The pin card with the status text is shown only when the book has no delivery info.
            if (book.deliveryInfo == null) {
                requireView().findViewById<View>(ViewIds.cst_pin)!!.showView()
                updateStatusText(book)
            }

            isSharingLocation = book.shareLocation
            updateShareIcon()
        }
        // Markers are drawn only after the map-ready callback. Until then setupMap's callback does
        // the first draw.
        if (isActive) {
            updateMapForStatus(book)
        }
        updateBookIdText(book)

        // With pricing type 1, vehicleType is read as a JSON array and its first element is used.
        // For example, ["Sedan","Van"] gives "Sedan". Text that is not a JSON array, or a first
        // element that is not a string, falls back to the raw vehicleType.
        var vehicleTypeRequest = book.vehicleTypeRequest
        if (book.pricingType == 1) {
            try {
                vehicleTypeRequest = JSONArray(book.vehicleType).get(0) as String
            } catch (e: Exception) {
                vehicleTypeRequest = book.vehicleType
            }
        }

        viewModel!!.loadFleetInfo(book.fleetId, vehicleTypeRequest, book.pricingType)

        updateContact(book)

        val sosLayout: ViewGroup = requireView().findViewById<ConstraintLayout>(ViewIds.ll_SOS)!!
        // The SOS block shows only when SOS is enabled and either the status is 2 or 3 or a
        // delivery driver has arrived at the first recipient.
        sosLayout.visibility = if (viewModel!!.isSosEnabled && (arrayOf(2, 3).contains(book.status) || isDeliveryArrived(book))) {
            View.VISIBLE
        } else {
            View.GONE
        }

        updatePaymentBalance(book)
    }

    @SuppressLint("InflateParams")
    private fun checkFaceMaskWarning(book: Book) {
        // Delivery books warn at status 1 or 7 and ride books only at status 1.
        // showFaceMaskWarning then checks the feature flag and the per-book check.
        if (book.isDelivery()) {
            val status = book.status
            if (status == 1 || status == 7) {
                showFaceMaskWarning()
            }
        } else if (book.status == 1) {
            showFaceMaskWarning()
        }
    }

    private fun showMoveToMarket(book: Book) {
        // Both snackbar actions clear every notification of the app, and only the cancel action
        // opens the cancel screen.
        val manager = activity?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        activity?.let { activity ->
            activity.showDualActionSnackbar(getString(R.string.notify_move_to_market), R.string.cancel_book,
                R.string.wait, true,
                {
                    manager.cancelAll()
                    openCancelScreen()
                },
                {
                    manager.cancelAll()
                })
        }
    }

    private fun showDeliveryDetails() {
        val book = getBook() ?: return
        // Shows the full-screen details container and hides the compact bottom area. onBackPressed
        // reverses this.
        requireView().findViewById<View>(ViewIds.cdt_details_full)!!.showView()
        requireView().findViewById<View>(ViewIds.cdt_bottom)!!.hideView()
        // This second sheet has swiping turned off. The child fragment gets this behavior, not the
        // main bottom-sheet behavior.
        val behavior = BottomSheetBehavior.from(requireView().findViewById<View>(ViewIds.delivery_details)!!) as QUpBottomSheetBehavior<*>
        behavior.setSwipeEnabled(false)
        val fragment: BaseFragment<MyBookDetailViewModel> = if (book.isFood) {
            FoodOrderDetailFragment()
        } else {
            DeliveryDetailFragment()
        }
        if (fragment is FoodOrderDetailFragment) {
            fragment.setBottomSheetBehavior(behavior)
        }
        if (fragment is DeliveryDetailFragment) {
            fragment.setBottomSheetBehavior(behavior)
        }
        FragmentHelper.replaceFragment(childFragmentManager, fragment, R.id.delivery_details)
    }

    private fun updateMapForStatus(book: Book) {
        // Delivery books draw only their own markers, and the camera is moved by
        // updateDeliveryMarkers.
        if (book.isDelivery()) {
            updateDeliveryMarkers(book)
            return
        }
        requireView().findViewById<QUpMap>(ViewIds.map)!!.setGestureEnable(true)
        // Point the camera is moved to once the markers are updated
        var cameraGeo: DoubleArray? = null
        // The trip destination marker belongs to status 5 and is dropped on every other status.
        if (book.status != 5) {
            tripDestinationMarker?.remove()
            tripDestinationMarker = null
        }
        when (book.status) {
            // Status 2 subscribes to the driver. If the book has a destination address, that
            // destination is stored in pickupMarker; with extra stops it uses the second-stop icon
            // and the first extra stop gets its own marker.
            2 -> {
                val driverUserId = book.driverUserId
                if (driverUserId != null) {
                    viewModel!!.subscribeToDriver(driverUserId)
                    viewModel!!.loadTrackDriver(driverUserId)
                }
                if (book.destination != null && !TextUtils.isEmpty(book.destination!!.address)) {
                    val bitmap: Bitmap
                    val extraDestinations = book.extraDestinations
                    // With extra stops, existing route lines are cleared, and only the first extra
                    // destination gets a marker.
                    if (extraDestinations != null && extraDestinations.isNotEmpty()) {
                        clearPolylines()
                        bitmap = bitmapFromResource(R.drawable.ic_des_map_2)
                        val extraGeo = book.extraDestinations!![0].geo
                        extraDestinationMarker?.remove()
                        val extraBuilder = MarkerOptions2.Builder<Any>()
                        extraBuilder.setIcon(bitmapFromResource(R.drawable.ic_des_map_1))
                        // geo arrays are [longitude, latitude], so index 1 is passed as latitude
                        // throughout this class.
                        extraBuilder.setLatitude(extraGeo!![1])
                        extraBuilder.setLongitude(extraGeo[0])
                        val extraMarker = extraBuilder.build()
                        extraDestinationMarker = extraMarker
                        val map = requireView().findViewById<QUpMap>(ViewIds.map)!!
                        extraMarker.setMarker(map.addMarker(extraDestinationMarker!!))
                    } else {
                        bitmap = bitmapFromResource(R.drawable.ic_marker_red)
                    }
                    val geo = book.destination!!.geo
                    pickupMarker?.remove()
                    val builder = MarkerOptions2.Builder<Any>()
                    builder.setIcon(bitmap)
                    builder.setLatitude(geo!![1])
                    builder.setLongitude(geo[0])
                    val marker = builder.build()
                    pickupMarker = marker
                    val map = requireView().findViewById<QUpMap>(ViewIds.map)!!
                    marker.setMarker(map.addMarker(pickupMarker!!))
                    cameraGeo = geo
                } else {
                    // Without a destination address, route lines and both destination markers are
                    // removed and the driver marker's title is blanked.
                    clearPolylines()
                    if (pickupMarker != null) {
                        pickupMarker!!.remove()
                        pickupMarker = null
                    }
                    if (extraDestinationMarker != null) {
                        extraDestinationMarker!!.remove()
                        extraDestinationMarker = null
                    }
                    driverMarker?.setTitle("")
                }
            }
            5 -> {
                // Status 5 frames pickup, first extra stop and destination together, then moves
                // the camera to the extra stop when there is one.
                val pickup = book.pickup
                val boundsBuilder = LatLngBounds.Builder()
                if (pickup != null) {
                    pickupMarker?.remove()
                    boundsBuilder.include(pickup.latLng)
                    pickupMarker = activity?.addLocationMarker(R.drawable.ic_pick_up, pickup,
                        requireView().findViewById(ViewIds.map)!!)
                }
                val destination = book.destination
                var extraGeo: DoubleArray? = null
                if (destination != null) {
                    val extraDestinations = book.extraDestinations
                    val icon: Int
                    if (extraDestinations != null && extraDestinations.isNotEmpty()) {
                        boundsBuilder.include(extraDestinations[0].latLng)
                        extraGeo = book.extraDestinations!![0].geo
                        extraDestinationMarker?.remove()
                        val builder = MarkerOptions2.Builder<Any>()
                        builder.setIcon(bitmapFromResource(R.drawable.ic_des_map_1))
                        builder.setLatitude(extraGeo!![1])
                        builder.setLongitude(extraGeo[0])
                        val marker = builder.build()
                        extraDestinationMarker = marker
                        val map = requireView().findViewById<QUpMap>(ViewIds.map)!!
                        marker.setMarker(map.addMarker(extraDestinationMarker!!))
                        icon = R.drawable.ic_des_map_2
                    } else {
                        extraDestinationMarker?.remove()
                        icon = R.drawable.ic_marker_red
                    }
                    // In status 5, tripDestinationMarker holds the destination marker. Its non-null
                    // value gates the bounds animation below.
                    tripDestinationMarker?.remove()
                    boundsBuilder.include(destination.latLng)
                    tripDestinationMarker = activity?.addLocationMarker(icon, destination,
                        requireView().findViewById(ViewIds.map)!!)
                }
                // LatLngBounds.Builder.build throws when nothing was included. The check on
                // tripDestinationMarker ensures a destination was added before building.
                if (tripDestinationMarker != null) {
                    val map = requireView().findViewById<QUpMap>(ViewIds.map)!!
                    map.animateToBounds(boundsBuilder.build(), 200)
                }
                // When an extra stop exists, this later move to it follows the bounds animation
                // above.
                cameraGeo = extraGeo
            }
            1, 6 -> {
                // Statuses 1 and 6 reuse the existing pickup marker by swapping its icon and
                // position, so it is not added to the map twice.
                val driverUserId = book.driverUserId
                if (driverUserId != null) {
                    viewModel!!.subscribeToDriver(driverUserId)
                    viewModel!!.loadTrackDriver(driverUserId)
                }
                extraDestinationMarker?.remove()
                // Asserts the book has a pickup with geo; a missing pickup throws here.
                val geo = book.pickup!!.geo
                val marker = pickupMarker
                if (marker != null) {
                    val bitmap = requireContext().drawableToBitmap(R.drawable.ic_pick_up)!!
                    marker.setIcon(bitmap)
                    pickupMarker!!.setPosition(geo!![1], geo[0])
                } else {
                    val builder = MarkerOptions2.Builder<Any>()
                    builder.setIcon(bitmapFromResource(R.drawable.ic_pick_up))
                    builder.setLatitude(geo!![1])
                    builder.setLongitude(geo[0])
                    pickupMarker = builder.build()
                    val map = requireView().findViewById<QUpMap>(ViewIds.map)!!
                    val mapMarker = map.addMarker(pickupMarker!!)
                    pickupMarker!!.setMarker(mapMarker)
                }
                checkDestinations(book.destinations)
                cameraGeo = geo
            }
            else -> {
                // Other statuses centre on the pickup, if there is one, and turn map gestures off.
                cameraGeo = book.pickup?.geo
                requireView().findViewById<QUpMap>(ViewIds.map)!!.setGestureEnable(false)
                checkDestinations(book.destinations)
            }
        }
        if (cameraGeo != null) {
            // For example, geo [106.7, 10.8] centres the camera on LatLng(10.8, 106.7).
            moveMapTo(LatLng(cameraGeo[1], cameraGeo[0]))
        }
    }

    private fun updateBookIdText(book: Book) {
        val goBackAllowed: Boolean
        // Ride books with stay-on-book enabled, no timeout and a status outside 2, 3, 4 and 5
        // cannot go back. For example, status 0 with no timeout gives false. Delivery books and
        // stopped dispatches can always go back.
        if (!book.isDelivery() && book.stoppedDispatch != true) {
            goBackAllowed = !(viewModel!!.isStayOnBookEnabled && !book.timeout && !arrayOf(2, 3, 5, 4).contains(book.status))
        } else {
            goBackAllowed = true
        }
        canGoBack = goBackAllowed
        // The down arrow and the "#"-prefixed id show that the header leads back, and the plain id
        // shows that it does not.
        if (goBackAllowed) {
            requireView().findViewById<ImageButton>(ViewIds.imvBookId)!!.setImageResource(R.drawable.ic_down)
            requireView().findViewById<TextView>(ViewIds.tv_book_id)!!.text = String.format("#%s", bookId)
        } else {
            requireView().findViewById<ImageButton>(ViewIds.imvBookId)!!.setImageResource(R.drawable.ic_book_id)
            requireView().findViewById<TextView>(ViewIds.tv_book_id)!!.text = bookId
        }
    }

    private fun updateContact(book: Book) {
        vehiclePhone = book.vhcPhone
        driverPhone = book.driverPhone
        val phones = viewModel!!.fleetPhones
        // Only a non-empty first fleet phone replaces the driver's phone, and status 5 uses the
        // support phone in its place. vehiclePhone is never replaced.
        if (phones.isNotEmpty()) {
            var phone = phones[0]
            if (phone.isNotEmpty()) {
                if (book.status == 5) {
                    phone = viewModel!!.supportPhone
                }
                driverPhone = phone
            }
        }
    }

    private fun updatePaymentBalance(book: Book) {
        // A null remaining amount counts as 0, so the balance warning shows only for payment type
        // 13 with a positive amount owed, and only in statuses 1, 2, 5 and 6.
        if (viewModel!!.isOutstandingPaymentEnabled && book.paymentType == 13 && (book.remainingAmount ?: 0.0) > 0.0) {
            if (arrayOf(1, 6, 5, 2).contains(book.status)) {
                val amount = FormatUtils.formatCurrency(book.currencyISO, book.remainingAmount ?: 0.0)
                requireView().findViewById<TextView>(ViewIds.tvStatusBalance)!!.text =
                    getString(R.string.warning_pay_remain_amount, amount)
                requireView().findViewById<View>(ViewIds.tvStatusBalance)!!.showView()
                return
            }
        }
        requireView().findViewById<View>(ViewIds.tvStatusBalance)!!.hideView()
    }

    private fun updateStatusText(book: Book) {
        val status = book.status
        // Statuses 1, 2, 3, 5 and 6 hide the pin card. Every other status shows a timeout, a
        // scheduled time, or a running wait timer.
        if (status != 1 && status != 2 && status != 3 && status != 5 && status != 6) {
            // && binds before ||, so a timeout alone is enough, while a stopped dispatch needs a
            // book that is not in the marketplace.
            if (book.stoppedDispatch == true && !book.marketplace || book.timeout) {
                requireView().findViewById<TextView>(ViewIds.tv_status)!!.text = getString(R.string.status_time_out)
                requireView().findViewById<View>(ViewIds.tv_waiting)!!.hideView()
                requireView().findViewById<View>(ViewIds.tv_time_waiting)!!.hideView()
                requireView().findViewById<Chronometer>(ViewIds.tv_time_waiting)!!.stop()
                requireView().findViewById<View>(ViewIds.v1)!!.hideView()
                requireView().findViewById<View>(ViewIds.tv_time)!!.hideView()
            } else {
                // Status 4 shows the pickup time in the pickup's timezone. Its text is the
                // configured waiting status if there is one; otherwise it depends on whether the
                // book or the view model dispatches immediately.
                val statusText: CharSequence = if (book.status == 4) {
                    // Asserts pickUpTime and pickup are present for status 4.
                    val pickUpTime = DateUtils.formatDate(book.pickUpTime!!, book.pickup!!.timezone, viewModel!!.isDispatchAvailable)
                    requireView().findViewById<TextView>(ViewIds.tv_time)!!.text = pickUpTime
                    requireView().findViewById<View>(ViewIds.tv_time)!!.showView()
                    requireView().findViewById<View>(ViewIds.tv_waiting)!!.hideView()
                    requireView().findViewById<View>(ViewIds.tv_time_waiting)!!.hideView()
                    requireView().findViewById<Chronometer>(ViewIds.tv_time_waiting)!!.stop()
                    requireView().findViewById<View>(ViewIds.v1)!!.hideView()
                    val waitingStatus = viewModel!!.textWaitingStatus
                    if (waitingStatus.isEmpty()) {
                        val isDispatchImmediate = viewModel!!.isDispatchImmediate
                        if (!book.dispatchImmediate && !isDispatchImmediate) {
                            getString(R.string.status_order_accepted)
                        } else {
                            getString(R.string.searching_for_driver)
                        }
                    } else {
                        waitingStatus
                    }
                } else {
                    requireView().findViewById<View>(ViewIds.tv_time)!!.hideView()
                    requireView().findViewById<View>(ViewIds.tv_waiting)!!.showView()
                    requireView().findViewById<View>(ViewIds.tv_time_waiting)!!.showView()
                    requireView().findViewById<View>(ViewIds.v1)!!.showView()
                    // Any other status starts a count-up timer from the book's creation time.
                    startCountUpTime(book)
                    getString(R.string.searching_for_driver)
                }
                requireView().findViewById<TextView>(ViewIds.tv_status)!!.text = statusText
            }
        } else {
            requireView().findViewById<View>(ViewIds.cst_pin)!!.hideView()
        }
    }

    private fun startCountUpTime(book: Book) {
        val date = DateUtils.parseDate(book.createdTime ?: "")
        // The Chronometer counts from an elapsedRealtime base, so the wall-clock age is moved into
        // that clock. For example, a book created 90 000 ms ago with elapsedRealtime 500 000 gives
        // base 410 000, and the timer shows 01:30.
        val base = SystemClock.elapsedRealtime() - (System.currentTimeMillis() - date.time)
        requireView().findViewById<Chronometer>(ViewIds.tv_time_waiting)!!.base = base
        requireView().findViewById<Chronometer>(ViewIds.tv_time_waiting)!!.start()
    }

    private fun updateMerchantAnimation(book: Book) {
        // Statuses 1 and 11 keep this default. Statuses 4 and 5 process, 7 waits, and any other
        // status clears the name so the map is shown.
        var animation = "driving_to_merchant_animate.json"
        when (book.status) {
            0 -> {
                val merchants = book.deliveryInfo?.merchants
                // Status 0 shows the preparing animation (food or mart by job type) only when the
                // first merchant is preferred and has accepted. Otherwise it shows processing.
                val merchant = if (!merchants.isNullOrEmpty()) {
                    book.deliveryInfo?.merchants!![0]
                } else {
                    null
                }
                val accepted = merchant?.accepted
                animation = if (merchant?.isPreferred == true && accepted == true) {
                    if (book.jobType == "food") {
                        "preparing_animate.json"
                    } else {
                        "mart_prepare_animate.json"
                    }
                } else {
                    "process_animate.json"
                }
            }
            1, 11 -> {
            }
            4, 5 -> animation = "process_animate.json"
            7 -> animation = "waiting_animate.json"
            else -> animation = ""
        }
        if (animation.isNotEmpty()) {
            requireView().findViewById<View>(ViewIds.map)!!.hideView()
            requireView().findViewById<View>(ViewIds.cst_pin)!!.hideView()
            requireView().findViewById<View>(ViewIds.viewImage)!!.showView()
            requireView().findViewById<LottieAnimationView>(ViewIds.imvAnimate)!!.setAnimation(animation)
            requireView().findViewById<LottieAnimationView>(ViewIds.imvAnimate)!!.playAnimation()
            // A repeat count of -1 makes Lottie loop the animation without end.
            requireView().findViewById<LottieAnimationView>(ViewIds.imvAnimate)!!.repeatCount = -1
        } else {
            showMap()
        }
    }

    private fun showDeliveryBottomSheet() {
        val book = getBook() ?: return
        if (book.isFood) {
            val fragment = FoodOrderDetailFragment()
            fragment.setBottomSheetBehavior(bottomSheetBehavior)
            FragmentHelper.replaceFragment(childFragmentManager, fragment, R.id.bottom_sheet)
        } else {
            val fragment = DeliveryDetailFragment()
            fragment.setBottomSheetBehavior(bottomSheetBehavior)
            FragmentHelper.replaceFragment(childFragmentManager, fragment, R.id.bottom_sheet)
        }
    }

    private fun showBookBottomSheet(book: Book) {
        if (book.isIntercity) {
            showIntercitySheet()
        } else {
            // An expanded sheet is collapsed first. The confirm fragment is created only when it
            // is not already in place, so repeated status events keep the existing one.
            if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            if (childFragmentManager.findFragmentById(R.id.bottom_sheet) !is BookDetailConfirmFragment) {
                val fragment = BookDetailConfirmFragment()
                fragment.setBottomSheetBehavior(bottomSheetBehavior!!)
                FragmentHelper.replaceFragment(childFragmentManager, fragment, R.id.bottom_sheet)
            }
        }
    }

    private fun showIntercitySheet() {
        val fragment = IntercityDetailFragment()
        fragment.setBottomSheetBehavior(bottomSheetBehavior)
        FragmentHelper.replaceFragment(childFragmentManager, fragment, R.id.bottom_sheet)
    }

    private fun updateShareVisibility(book: Book) {
        // The share button shows only for rides not sent to a third party, with no delivery info,
        // in status 1 or 6.
        if (!book.dispatch3rd && arrayOf(1, 6).contains(book.status) && book.deliveryInfo == null) {
            requireView().findViewById<View>(ViewIds.imvShareLocation)!!.showView()
        } else {
            requireView().findViewById<View>(ViewIds.imvShareLocation)!!.hideView()
        }
    }

    private fun showMap() {
        requireView().findViewById<View>(ViewIds.map)!!.showView()
        requireView().findViewById<View>(ViewIds.viewImage)!!.hideView()
    }

    private fun isDeliveryArrived(book: Book): Boolean {
        // This reads the first recipient, if there is one.
        val recipient = book.deliveryInfo?.recipients?.firstOrNull()
        val driverInDropOff = recipient?.status ?: ""
        // True only for delivery books at status 8 whose first recipient reports "arrived". A
        // missing recipient gives "", which does not match.
        return book.isDelivery() && arrayOf(8).contains(book.status) && driverInDropOff == "arrived"
    }

    private fun updateDeliveryMarkers(book: Book) {
        val deliveryInfo = book.deliveryInfo ?: return
        val pickup = deliveryInfo.pickup
        val driverUserId = book.driverUserId
        val merchant = if (!deliveryInfo.merchants.isNullOrEmpty()) {
            deliveryInfo.merchants!![0]
        } else {
            null
        }
        val merchantName = if (book.isFood && merchant != null) merchant.name else null
        if (driverUserId != null) {
            viewModel!!.subscribeToDriver(driverUserId)
            viewModel!!.loadTrackDriver(driverUserId)
        }
        val boundsBuilder = LatLngBounds.Builder()
        requireView().findViewById<QUpMap>(ViewIds.map)!!.setGestureEnable(true)
        if (pickup?.address != null) {
            deliveryPickupMarker?.remove()
            // With cash on pickup during the listed statuses, the pickup marker gets priority 1
            // and the drop marker gets the default. In every other case the drop marker is raised.
            if (pickupStatuses.contains(book.status) && deliveryInfo.cashOnPickUp == true) {
                deliveryPickupMarker = activity?.addLocationMarker(R.drawable.ic_pick_up, pickup.address!!,
                    requireView().findViewById(ViewIds.map)!!, zIndex = 1, showAddress = false)
            } else {
                deliveryPickupMarker = activity?.addLocationMarker(R.drawable.ic_pick_up, pickup.address!!,
                    requireView().findViewById(ViewIds.map)!!, showAddress = false)
            }
            boundsBuilder.include(pickup.address!!.latLng)
        }
        val recipients = deliveryInfo.recipients
        if (!recipients.isNullOrEmpty()) {
            val firstRecipient = recipients[0]
            // With two recipients, the second recipient gets the second-stop icon and the first
            // gets the first-stop icon. A single recipient gets the red marker.
            val secondRecipient = if (recipients.size > 1) recipients[1] else null
            if (firstRecipient.address != null) {
                val icon: Int
                if (secondRecipient?.address != null) {
                    boundsBuilder.include(secondRecipient.address!!.latLng)
                    recipientMarker?.remove()
                    recipientMarker = activity?.addLocationMarker(R.drawable.ic_des_map_2, secondRecipient.address!!,
                        requireView().findViewById(ViewIds.map)!!, showAddress = false)
                    icon = R.drawable.ic_des_map_1
                } else {
                    icon = R.drawable.ic_marker_red
                }
                boundsBuilder.include(firstRecipient.address!!.latLng)
                deliveryDropMarker?.remove()
                if (pickupStatuses.contains(book.status) && deliveryInfo.cashOnPickUp == true) {
                    deliveryDropMarker = activity?.addLocationMarker(icon, firstRecipient.address!!,
                        requireView().findViewById(ViewIds.map)!!, showAddress = false)
                } else {
                    deliveryDropMarker = activity?.addLocationMarker(icon, firstRecipient.address!!,
                        requireView().findViewById(ViewIds.map)!!, zIndex = 1, showAddress = false)
                }
            }
        }
        if (merchant != null) {
            if (!TextUtils.isEmpty(merchant.address?.address)) {
                if (book.status != 8) {
                    val icon = when (book.jobType) {
                        "food" -> R.drawable.ic_marker_food
                        "mart" -> R.drawable.ic_marker_mart
                        else -> R.drawable.ic_marker_merchant
                    }
                    // The merchant marker is created once and never moved, so a later change of
                    // merchant address is not redrawn while it exists.
                    if (merchantMarker == null) {
                        merchantMarker = activity?.addLocationMarker(icon, merchant.address!!,
                            requireView().findViewById(ViewIds.map)!!, showAddress = false, label = merchantName)
                    }
                    boundsBuilder.include(merchant.address?.latLng)
                } else {
                    if (merchantMarker != null) {
                        merchantMarker!!.remove()
                        merchantMarker = null
                    }
                }
            }
        }
        val bounds = boundsBuilder.build()
        if (bounds != null) {
            val northeast = bounds.northeast
            val southwest = bounds.southwest
            val results = FloatArray(1)
            // distanceBetween writes the diagonal in metres into results[0]. The camera refits
            // only when it exceeds 200 m, so points that all lie within a short distance leave the
            // view alone.
            Location.distanceBetween(northeast.latitude, northeast.longitude, southwest.latitude, southwest.longitude, results)
            if (results[0] > 200f) {
                requireView().findViewById<QUpMap>(ViewIds.map)!!.animateToBounds(bounds, 200)
            }
        }
    }

    @Subscribe
    fun onSocketEvent(event: SocketEvent) {
        // After a socket reconnect, the driver subscription and track request are sent again for
        // statuses 1, 2 and 6.
        if (event.action == "reconnect") {
            val book = getBook() ?: return
            checkDriver(book)
        }
    }

    @Subscribe
    fun onDriverLocation(event: DriverLocationEvent?) {
        if (!isActive) return

        val book = getBook() ?: return

        // Driver locations are ignored while the map is not ready, in status 5, and for any driver
        // other than the book's own.
        if (event != null && book.status != 5) {
            if (event.userId != book.driverUserId) return

            val destinations = event.destination
            if (destinations != null && destinations.isNotEmpty()) {
                for (item in destinations) {
                    // Each engaged entry for another booking replaces book.destinations on the
                    // shared Book object, so the last one in the list wins.
                    if (item.bookId != bookId && "engaged".equals(item.status, ignoreCase = true)) {
                        if (item.destination?.geo != null) {
                            book.destinations = Book.GeoPoint(item.destination!!.geo!!)
                        }
                    }
                }
                checkDestinations(book.destinations)
            } else if (!event.focusDirection) {
                clearDestinationMarker()
            }

            if (driverMarker != null) {
                // Keep following the driver while the camera is centred on it.
                val center = requireView().findViewById<QUpMap>(ViewIds.map)!!.centerLatLng
                // The camera follows only when its centre is within 0.002 degrees of the new
                // position on both axes. For example, a centre at 10.8000 and a driver at 10.8015
                // still follows.
                if (center != null && abs(center.latitude - event.lat) < 0.002 && abs(center.longitude - event.lon) < 0.002) {
                    val map = requireView().findViewById<QUpMap>(ViewIds.map)!!
                    map.animateToLocation(LatLng(event.lat, event.lon), true)
                }

                animateDriver(LatLng(event.lat, event.lon))
            } else {
                // The first location builds a centred driver marker, applies the fleet icon if it
                // is already known, and moves the camera there.
                val builder = MarkerOptions2.Builder<Any>()
                builder.setIconResource(R.drawable.ic_driver)
                builder.setLatitude(event.lat)
                builder.setLongitude(event.lon)
                builder.setAnchorU(0.5f)
                builder.setAnchorV(0.5f)
                driverMarker = builder.build()

                val map = requireView().findViewById<QUpMap>(ViewIds.map)!!
                val mapMarker = map.addMarker(driverMarker!!)
                driverMarker!!.setMarker(mapMarker)
                loadDriverIcon(mapIcon)
                moveMapTo(LatLng(event.lat, event.lon))
            }

            val location = Location("")
            location.latitude = event.lat
            location.longitude = event.lon

            val previousLocation = lastLocation
            // routeDistance above 1000 m sets a 1000 m threshold, and anything shorter sets 100 m.
            // For example, with a 2500 m route, moves of 400 m add up to 1200 m after three
            // updates, and the route is then requested again.
            val range = if (routeDistance > 1000.0) 1000 else 100
            lastLocation = location

            if (previousLocation != null) {
                distanceTravelled += previousLocation.distanceTo(location)
            }
            // The route is recalculated only after the driver has moved far enough
            if (previousLocation == null || distanceTravelled > range || event.focusDirection) {
                // The counter is reset before the status check, so statuses with no route case
                // also restart the count.
                distanceTravelled = 0.0
                when (book.status) {
                    // Status 1 routes from the driver to the pickup, then to the other booking's
                    // location when one is known; delivery books route to the delivery pickup
                    // only.
                    1 -> {
                        val from = "${event.lat},${event.lon}"
                        val des = ArrayList<String>()
                        if (book.isDelivery()) {
                            val pickupAddress = book.deliveryInfo!!.pickup?.address
                            if (pickupAddress != null) {
                                des.add(pickupAddress.latLngString)
                            }
                        } else {
                            des.add(book.pickup!!.latLngString)
                            val bookDestinations = book.destinations
                            if (bookDestinations != null) {
                                des.add(bookDestinations.latLngString)
                            }
                        }
                        viewModel!!.displayRoute(requireContext(), from, des.toTypedArray(), book.travelMode)
                    }
                    2 -> {
                        val destination = book.destination
                        if (destination != null) {
                            val extraDestinations = book.extraDestinations
                            val from = "${event.lat},${event.lon}"
                            val des = ArrayList<String>()
                            des.add(destination.latLngString)
                            // Status 2 requests a route only when the extra-destination list
                            // exists and is empty.
                            if (extraDestinations != null && extraDestinations.isEmpty()) {
                                viewModel!!.displayRoute(requireContext(), from, des.toTypedArray(), book.travelMode)
                            }
                        }
                    }
                    // Delivery status 7 routes to the first merchant, and status 8 routes only
                    // when there is exactly one recipient.
                    7 -> if (book.isDelivery()) {
                        val from = "${event.lat},${event.lon}"
                        val des = ArrayList<String>()
                        val merchantAddress = book.deliveryInfo!!.merchants?.firstOrNull()?.address
                        if (merchantAddress != null) {
                            des.add(merchantAddress.latLngString)
                        }
                        viewModel!!.displayRoute(requireContext(), from, des.toTypedArray(), book.travelMode)
                    }
                    8 -> if (book.isDelivery()) {
                        val recipients = book.deliveryInfo!!.recipients ?: return
                        if (recipients.size == 1) {
                            val from = "${event.lat},${event.lon}"
                            val des = ArrayList<String>()
                            val address = recipients[0].address
                            if (address != null) {
                                des.add(address.latLngString)
                            }
                            viewModel!!.displayRoute(requireContext(), from, des.toTypedArray(), book.travelMode)
                        }
                    }
                }
            }
        }
    }

    @Subscribe
    fun onReceiptReady(event: ReceiptEvent) {
        // Only this book's receipt is handled. The snackbar action opens the receipt screen and
        // closes this one.
        if (bookId != event.receipt.bookId) return
        activity?.let {
            it.showSnackbar(event.message, listener = {
                val intent = Intent(activity, ReceiptActivity::class.java)
                    .putExtra("model", event.receipt)
                startActivity(intent)
                activity?.finish()
            })
        }
    }

    @SuppressLint("InflateParams")
    private fun showNoteDialog(targetBookId: String) {
        val activity = activity ?: return
        val book = getBook() ?: return
        // Reuses the promo-code dialog layout as a note editor: the field is prefilled with the
        // current note and the caret is placed at its end.
        val builder = UiHelpersKt.createAlertDialogBuilder(activity)
        val dialogView = layoutInflater.inflate(R.layout.promo_add_dialog, null)
        val edtPromoCode = dialogView.findViewById<EditText>(R.id.edtPromoCode)!!
        edtPromoCode.hint = getString(R.string.notes_to_driver)
        edtPromoCode.setText(book.note)
        edtPromoCode.setAllCaps(false)
        edtPromoCode.inputType = InputType.TYPE_CLASS_TEXT
        edtPromoCode.setSelection(edtPromoCode.text.length)
        val imvClear = dialogView.findViewById<ImageButton>(R.id.imv_clear)!!
        val btnApply = dialogView.findViewById<Button>(R.id.btnApply)!!
        val btnCancel = dialogView.findViewById<Button>(R.id.btnCancel)!!
        builder.setView(dialogView)
        dialog = builder.create()
        // The clear button shows only while there is text, first from the saved note and then on
        // each edit.
        imvClear.visibility = if (book.note != null && book.note!!.isNotEmpty()) View.VISIBLE else View.GONE
        edtPromoCode.addTextChangedCallback { text ->
            imvClear.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
        }
        btnApply.setClickTrackingListener {
            // Apply only sends the note. The dialog is closed later by onNoteUpdated when the
            // result arrives.
            viewModel!!.updateNote(edtPromoCode.text.toString(), targetBookId)
        }
        btnCancel.setClickTrackingListener {
            hideKeyboard()
            dialog?.cancel()
        }
        imvClear.setClickTrackingListener {
            edtPromoCode.setText("")
        }
        showKeyboard(edtPromoCode)
        dialog?.show()
    }

    @SuppressLint("InflateParams")
    private fun showCancelClick(cancelFee: CancelAmountResponse?) {
        clearSnackbars()
        // policies is the formatted fee when a charge applies, otherwise a single space. It fills
        // the last placeholder of the configured popup text.
        val policies = if (cancelFee != null && cancelFee.charge) {
            FormatUtils.formatCurrency(cancelFee.currencyISO, cancelFee.value)
        } else {
            " "
        }
        val popup = viewModel!!.getPopupEvent("getCancelAmount")
        // A configured "getCancelAmount" popup takes over: its links open as deep links and its
        // confirm action opens the cancel screen. Without one, a confirm sheet is used instead.
        if (popup != null) {
            val popupMessage = popup.message
            val fleetName = viewModel!!.fleetName
            val content = UiHelpersKt.replacePlaceholders(popupMessage, null, fleetName, null, viewModel!!.getFullName(),
                null, null, null, null, null, null, null, null, null, policies)
            DialogLauncher(requireActivity(), popup, content, { link ->
                buildDeepLinkIntent(link, requireActivity())?.let { startActivity(it) }
            }, {
                openCancelScreen()
            }).showDialog()
        } else {
            var message = getString(R.string.confirm_cancel_book)
            if (cancelFee != null && cancelFee.charge) {
                message = getString(R.string.confirm_cancel_book_charge,
                    FormatUtils.formatCurrency(cancelFee.currencyISO, cancelFee.value))
            }
            val dialogView = layoutInflater.inflate(R.layout.dialog_confirm, null)
            val bottomSheetDialog = requireContext().createBottomSheetDialog()
            val tvContent = dialogView.findViewById<android.widget.TextView>(R.id.tv_content_mess)!!
            val btnKeepBook = dialogView.findViewById<Button>(R.id.btnYes)!!
            val btnCancel = dialogView.findViewById<Button>(R.id.btnNo)!!
            tvContent.text = message
            // The button with id btnYes is labelled "no" and only dismisses. btnNo is labelled
            // "yes" and opens the cancel screen.
            btnKeepBook.setText(R.string.no)
            btnKeepBook.setClickTrackingListener {
                bottomSheetDialog.dismiss()
            }
            btnCancel.setText(R.string.yes)
            btnCancel.setClickTrackingListener {
                bottomSheetDialog.dismiss()
                openCancelScreen()
            }
            bottomSheetDialog.setContentView(dialogView)
            bottomSheetDialog.show()
        }
    }

    private fun shareBook(linkTrackResponse: TrackUrlResponse?) {
        val book = getBook() ?: return
        // Only a 200 return code shares, and the text is the response joined directly to the book
        // token.
        if (linkTrackResponse?.returnCode == 200) {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, linkTrackResponse.response + book.token)
            intent.type = "text/plain"
            startActivity(Intent.createChooser(intent, getString(R.string.share_via)))
        }
    }

    private fun onNoteUpdated(response: NoteEvent?) {
        if (response == null) return
        // The result is reposted on the event bus before the note dialog is closed.
        eventBus.post(response)
        dialog?.cancel()
    }

    private fun onMapIconUpdate(fleetInfo: DestinationEvent?) {
        val book = getBook() ?: return
        if (fleetInfo != null) {
            eventBus.post(fleetInfo)
            fleetInfo.ft
            // The stored icon is applied to the driver marker right away only in statuses 1, 2 and
            // 6; otherwise it waits until the driver marker is built.
            mapIcon = fleetInfo.iconOnMap
            val status = book.status
            if (status == 1 || status == 2 || status == 6) {
                loadDriverIcon(mapIcon)
            }
        }
    }

    private fun loadDriverIcon(iconUrl: String?) {
        // The bitmap loads asynchronously. An exception while applying it to the marker is caught
        // and dropped, leaving the current icon.
        if (iconUrl.isNullOrEmpty()) return
        activity?.let { activity ->
            activity.loadImageBitmap(viewModel!!.repository().serverUrl, iconUrl) { bitmap ->
                if (bitmap != null) {
                    try {
                        driverMarker?.setIcon(bitmap)
                        driverMarker?.refresh()
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    private fun openBookUpdate(targetBookId: String?) {
        val activity = activity ?: return
        val intent = Intent(activity, BookUpdateActivity::class.java)
        intent.putExtra("bookId", targetBookId)
        intent.putExtra("type", 1)
        // The result of this request is not handled, because onActivityResult acts only on
        // DROP_LOCATION_REQUEST.
        startActivityForResult(intent, BOOK_UPDATE_REQUEST)
    }

    private fun openDestinationPicker() {
        val book = getBook() ?: return
        startActivityForResult(
            LocationActivity.createIntent(requireActivity(), LocationActivity.SearchType.TO, book.pickup, book.destination,
                showExtra = false, showDes = true), DROP_LOCATION_REQUEST)
    }

    private fun openExtraPicker() {
        val book = getBook() ?: return
        // Asserts the book has an extra-destination list and takes its first entry.
        startActivityForResult(
            LocationActivity.createIntent(requireActivity(), LocationActivity.SearchType.EXTRA, book.pickup, book.destination,
                book.extraDestinations!![0], showExtra = false, showDes = true), DROP_LOCATION_REQUEST)
    }

    private fun showDestinationError() {
        activity?.showLongToastFromResource(R.string.error_change_destination, false)
    }

    private fun drawRoute(route: TripEtaEvent?) {
        // Routes are ignored until the map is ready. routeDistance is stored even when no line is
        // drawn, and it sets the next throttle range in onDriverLocation.
        if (route != null && isActive) {
            val book = getBook() ?: return
            routeDistance = route.distance
            clearPolylines()
            val status = book.status
            // The line is drawn only for statuses 1, 2, 7 and 8, but the camera still fits the
            // route bounds for any status.
            if (status == 1 || status == 2 || status == 7 || status == 8) {
                val points = PolylineDecoder.INSTANCE.decode(route.overview_polyline!!)
                val rectOptions = PolylineOptions().addAll(ArrayList(points))
                val map = requireView().findViewById<QUpMap>(ViewIds.map)!!
                val polyline = map.addPolyline(rectOptions)
                if (polyline != null) {
                    polylines.add(polyline)
                }
            }
            val bounds = route.bounds
            if (bounds != null) {
                val northeast = bounds.northeast
                val southwest = bounds.southwest
                val results = FloatArray(1)
                Location.distanceBetween(northeast.latitude, northeast.longitude, southwest.latitude,
                    southwest.longitude, results)
                if (results[0] > 200f) {
                    requireView().findViewById<QUpMap>(ViewIds.map)!!.animateToBounds(bounds, 200)
                }
            }
        }
    }

    private fun updateShareButton(hidden: Boolean) {
        val book = getBook() ?: return
        // Same rules as updateShareVisibility, plus the hidden flag from the view model, which
        // hides the button even in status 1 or 6.
        if (!book.dispatch3rd && book.deliveryInfo == null) {
            val status = book.status
            if (status != 1 && status != 6) {
                requireView().findViewById<View>(ViewIds.imvShareLocation)!!.hideView()
            } else if (hidden) {
                requireView().findViewById<View>(ViewIds.imvShareLocation)!!.hideView()
            } else {
                requireView().findViewById<View>(ViewIds.imvShareLocation)!!.showView()
            }
        } else {
            requireView().findViewById<View>(ViewIds.imvShareLocation)!!.hideView()
        }
    }

    private fun updateShareIcon() {
        if (isSharingLocation) {
            // While sharing, each call requests one device location and sends it. The isAdded
            // check covers a callback that arrives after the fragment is detached.
            requestLocation { location ->
                if (!isAdded) return@requestLocation
                sendLocation(location)
            }
            requireView().findViewById<FloatingActionButton>(ViewIds.imvShareLocation)!!
                .setImageResource(R.drawable.ic_on_share_location)
        } else {
            requireView().findViewById<FloatingActionButton>(ViewIds.imvShareLocation)!!
                .setImageResource(R.drawable.ic_off_share_location)
        }
    }

    private fun clearPolylines() {
        // Each stored line is removed from the map by its SDK type. The list itself is not cleared
        // here.
        for (polyline in polylines) {
            when (polyline) {
                is Polyline -> polyline.remove()
                is com.tencent.tencentmap.mapsdk.maps.model.Polyline -> polyline.remove()
                is com.huawei.hms.maps.model.Polyline -> polyline.remove()
            }
        }
    }

    @SuppressLint("InflateParams")
    fun createMarker(icon: Int, bookingLocation: Book.GeoPoint, map: QUpMap): MarkerOptions2<Any> {
        val markerView = layoutInflater.inflate(R.layout.qup_marker, null, false)
        val pinView = markerView.findViewById<ImageView>(R.id.pinView)!!
        val imv1 = markerView.findViewById<ImageView>(R.id.imv1)!!
        imv1.hideView()
        val tvDestination = markerView.findViewById<android.widget.TextView>(R.id.tvDestination)!!
        // The text is fixed, so every marker made here carries the same label.
        tvDestination.text = getString(R.string.completed_book_near)
        tvDestination.setMaxEms(30)
        pinView.setImageResource(icon)
        // Render the marker layout into a bitmap
        val measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        markerView.measure(measureSpec, measureSpec)
        val measuredWidth = markerView.measuredWidth
        val measuredHeight = markerView.measuredHeight
        markerView.layout(0, 0, measuredWidth, measuredHeight)
        val bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888)
        // The bitmap is cleared before drawing so that areas of the layout with no content stay
        // see-through around the pin.
        bitmap.eraseColor(0)
        markerView.draw(Canvas(bitmap))
        val latLng = bookingLocation.latLng
        val builder = MarkerOptions2.Builder<Any>()
        builder.setIcon(bitmap)
        builder.setLatitude(latLng.latitude)
        builder.setLongitude(latLng.longitude)
        val marker = builder.build()
        marker.setMarker(map.addMarker(marker))
        return marker
    }

    private fun clearDestinationMarker() {
        destinationMarker?.remove()
        destinationMarker = null
    }

    /**
     * Adds a marker with the pin icon at the location. The address is shown under the pin unless
     * showAddress is false; a label replaces it. A higher zIndex draws the marker above the others.
     */
    @SuppressLint("InflateParams")
    private fun FragmentActivity.addLocationMarker(
        iconRes: Int,
        location: BookingLocation,
        map: QUpMap,
        zIndex: Int = 0,
        showAddress: Boolean = true,
        label: String? = null,
    ): MarkerOptions2<Any> {
        val markerView = layoutInflater.inflate(R.layout.qup_marker, null, false)
        val tvDestination = markerView.findViewById<android.widget.TextView>(R.id.tvDestination)!!
        when {
            // A label is shown even when showAddress is false, because this branch is checked
            // first.
            label != null -> tvDestination.text = label
            showAddress -> tvDestination.text = location.address
            else -> tvDestination.hideView()
        }
        markerView.findViewById<View>(R.id.tvTime)!!.hideView()
        markerView.findViewById<View>(R.id.v1)!!.hideView()
        markerView.findViewById<ImageView>(R.id.pinView)!!.setImageResource(iconRes)
        val measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        markerView.measure(measureSpec, measureSpec)
        markerView.layout(0, 0, markerView.measuredWidth, markerView.measuredHeight)
        val bitmap = Bitmap.createBitmap(markerView.measuredWidth, markerView.measuredHeight, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(0)
        markerView.draw(Canvas(bitmap))
        val builder = MarkerOptions2.Builder<Any>()
        builder.setIcon(bitmap)
        builder.setLatitude(location.latLng.latitude)
        builder.setLongitude(location.latLng.longitude)
        // The zIndex is passed to the builder as its priority.
        builder.setPriority(zIndex)
        val marker = builder.build()
        marker.setMarker(map.addMarker(marker))
        return marker
    }

    private fun bitmapFromResource(drawableRes: Int): Bitmap {
        return requireContext().drawableToBitmap(drawableRes)!!
    }

    private fun updateShareLocation(book: Book) {
        // In auto-share mode the button is disabled and sharing is turned on at the server if it
        // is off. Otherwise the prompt shows only when it has not been recorded before.
        if (viewModel!!.isAutoShareLocation) {
            requireView().findViewById<FloatingActionButton>(ViewIds.imvShareLocation)!!.isEnabled = false
            if (!book.shareLocation && !book.dispatch3rd) {
                viewModel!!.updateShareLocationToServer(bookId, true)
            }
        } else {
            if (!viewModel!!.isShareLocationPrompted && !book.shareLocation && !book.dispatch3rd) {
                showShareLocationDialog()
                viewModel!!.setLocationSharing(true)
            }
        }
    }

    private fun moveMapTo(latLng: LatLng) {
        if (view?.findViewById<QUpMap>(ViewIds.map)!! != null) {
            val map = view?.findViewById<QUpMap>(ViewIds.map)!!
            map.animateToLocation(latLng, false)
        }
    }

    private fun checkDestinations(destinations: Book.GeoPoint?) {
        // An empty geo array is skipped. The marker is created once and moved after that.
        if (destinations != null && destinations.geo.isNotEmpty()) {
            val marker = destinationMarker
            if (marker == null) {
                destinationMarker = createMarker(R.drawable.ic_pob_destination, destinations,
                    requireView().findViewById(ViewIds.map)!!)
            } else {
                marker.setPosition(destinations.geo[1], destinations.geo[0])
            }
        }
    }

    private fun animateDriver(latLng: LatLng) {
        var animator = markerAnimator
        // The animator is bound to the driver's map marker and asserts both exist, so callers must
        // run only once driverMarker has been added to the map.
        if (animator == null) {
            animator = MarkerAnimator(driverMarker!!.marker!!)
            markerAnimator = animator
        }
        animator.animate(latLng)
    }

    override fun onBackPressed(): Boolean {
        // Returning true consumes the back press in detailed and rating modes. In normal mode it
        // returns false and leaves only when canGoBack allows.
        when (detailsMode) {
            DETAILED_MODE -> {
                requireView().findViewById<View>(ViewIds.cdt_details_full)!!.hideView()
                requireView().findViewById<View>(ViewIds.cdt_bottom)!!.showView()
                detailsMode = MODE_NORMAL
                return true
            }
            RATING_MODE -> {
                viewModel!!.resetTipRate()
                return true
            }
            else -> {
                if (canGoBack) {
                    goBack()
                    activity?.finish()
                }
            }
        }
        return false
    }

    private fun setupMap(book: Book) {
        // The device location may be null, and the map then initialises with no start point. The
        // ready callback sets isActive and draws the first markers.
        requestLocation { location ->
            val latLng = if (location != null) LatLng(location.latitude, location.longitude) else null
            if (!isAdded) return@requestLocation
            val map = requireView().findViewById<QUpMap>(ViewIds.map)!!
            map.initMap(childFragmentManager, viewModel!!.mapProvider, latLng, {
                isActive = true
                updateMapForStatus(book)
            })
        }
    }

    private fun getBook(): Book? {
        val activity = activity ?: return null
        // When the view model no longer has this book, the screen closes. It opens home first if
        // it was not started for a result.
        val book = viewModel!!.getBook(bookId)
        if (book == null) {
            if (activity.callingActivity == null) {
                activity.startActivity(Intent(activity, HomeActivity::class.java))
            }

            activity.finish()
            return null
        }
        return book
    }

    private fun goBack() {
        // When not started for a result, home is opened with from=1. Callers also finish the
        // activity themselves.
        if (activity?.callingActivity == null) {
            activity?.startActivity(Intent(activity, HomeActivity::class.java).putExtra("from", 1))
        } else activity?.finish()
    }

    private fun checkDriver(book: Book) {
        val status = book.status
        if (status == 1 || status == 2 || status == 6) {
            val driverUserId = book.driverUserId
            if (driverUserId != null) {
                viewModel!!.subscribeToDriver(driverUserId)
                viewModel!!.loadTrackDriver(driverUserId)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<QUpMap>(ViewIds.map)!!.resume()

        val previousState = resumeState
        resumeState = STATE_RESUMED

        // Only a resume after a pause re-renders and resubscribes to the driver, because events
        // were dropped while paused.
        if (previousState == STATE_PAUSED) {
            val book = getBook() ?: return
            renderBook(book)
            checkDriver(book)
        }

        val notificationManager = requireActivity().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancels the notification posted under "direct_tag" with this book id's hash as the id.
        notificationManager.cancel("direct_tag", bookId.hashCode())
    }

    override fun onDestroyView() {
        isActive = false
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("bookId", bookId)
        outState.putInt("from", fromScreen)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (savedInstanceState != null) {
            // The saved id replaces the injected one and is asserted to be present.
            bookId = savedInstanceState.getString("bookId")!!
            fromScreen = savedInstanceState.getInt("from")
        }

        // If the book is missing, getBook closes the screen and none of the views or observers
        // below are set up.
        val book = getBook() ?: return

        setHasOptionsMenu(true)

        setupMap(book)
        isTravelerBook = book.travelerType == 1 && viewModel!!.isSplitFare

        view.findViewById<ConstraintLayout>(ViewIds.ll_book_id)!!.visibility = View.VISIBLE
        view.findViewById<ConstraintLayout>(ViewIds.ll_SOS)!!.visibility = View.GONE

        view.findViewById<View>(ViewIds.ll_book_id)!!.setClickTrackingListener {
            if (canGoBack) {
                goBack()
                activity?.finish()
            }
        }

        view.findViewById<View>(ViewIds.imvBookId)!!.setClickTrackingListener {
            if (canGoBack) {
                goBack()
                activity?.finish()
            }
        }

        val tvBookId = view.findViewById<TextView>(ViewIds.tv_book_id)!!
        tvBookId.text = String.format("#%s", bookId)

        val secondaryPhone = viewModel!!.secondaryPhone
        commandCenterPhone = secondaryPhone
        // A null secondary phone stays null; only an empty string falls back to the primary phone.
        if (secondaryPhone != null && secondaryPhone.isEmpty()) {
            commandCenterPhone = viewModel!!.primaryPhone
        }

        // The first render runs before the observers are attached, so bottomSheetBehavior and
        // canGoBack already hold values when LiveData starts to deliver.
        renderBook(book)

        view.findViewById<View>(ViewIds.ll_SOS)!!.setClickTrackingListener {
            showSosDialog()
        }

        view.findViewById<View>(ViewIds.imvSOS)!!.setClickTrackingListener {
            showSosDialog()
        }

        view.findViewById<View>(ViewIds.tv_SOS)!!.setClickTrackingListener {
            showSosDialog()
        }

        view.findViewById<View>(ViewIds.imvShareLocation)!!.setClickTrackingListener {
            onShareToggle()
        }
        val viewLifecycleOwner = getViewLifecycleOwner()

        val presenter = viewModel!!
        presenter.linkTrack.observe(viewLifecycleOwner) { linkTrackResponse ->
            shareBook(linkTrackResponse)
        }
        presenter.noteResult.observe(viewLifecycleOwner) { response ->
            onNoteUpdated(response)
        }
        presenter.routeResult.observe(viewLifecycleOwner) { route ->
            drawRoute(route)
        }
        presenter.fleetInfo.observe(viewLifecycleOwner) { fleetInfo ->
            onMapIconUpdate(fleetInfo)
        }
        presenter.focusLocation.observe(viewLifecycleOwner) { location ->
            onDriverLocation(location)
        }
        presenter.cancelAmount.observe(viewLifecycleOwner) { amount ->
            showCancelClick(amount)
        }
        presenter.dispatchResult.observe(viewLifecycleOwner) { result ->
            if (result.returnCode == 1) {
                val currentBook = getBook() ?: return@observe
                renderBook(currentBook)
                eventBus.post(BookStatusEvent(currentBook))
            }
        }
        presenter.confirmMessage.observe(viewLifecycleOwner) { message ->
            showCancelDialog(message)
        }
        presenter.notice.observe(viewLifecycleOwner) { note ->
            val currentBook = getBook() ?: return@observe
            // For super-helper books the instructions open in a view-only note screen instead of
            // the editable note dialog.
            if (currentBook.superHelper) {
                val instructions = currentBook.instructions
                startActivity(NoteActivity.createIntent(requireActivity(), instructions, "view"))
            } else {
                showNoteDialog(note)
            }
        }
        presenter.showCallPrompt.observe(viewLifecycleOwner) { callRequested ->
            if (callRequested == true) {
                callDriver()
            }
        }
        presenter.showSecondPrompt.observe(viewLifecycleOwner) { openRequested ->
            if (openRequested!!) {
                openMessages()
            }
        }
        presenter.shareLocationEnabled.observe(viewLifecycleOwner) { state ->
            updateShareButton(state!!)
        }
        presenter.shareLocationResult.observe(viewLifecycleOwner) { result ->
            if (result != null && result.returnCode == 200) {
                // The flag is flipped only on a 200 result, so a failed toggle leaves the icon as
                // it was.
                isSharingLocation = !isSharingLocation
                updateShareIcon()
            }
        }
        presenter.contactName.observe(viewLifecycleOwner) { updateBookId ->
            openBookUpdate(updateBookId)
        }
        // Opens the destination picker with isFlagK cleared, and contactEmail opens the extra
        // picker with it set.
        presenter.contactPhone.observe(viewLifecycleOwner) {
            isFlagK = false
            openDestinationPicker()
        }
        presenter.contactEmail.observe(viewLifecycleOwner) {
            isFlagK = true
            openExtraPicker()
        }
        presenter.destinationEta.observe(viewLifecycleOwner) { result ->
            if (result != null) {
                onDestinationSet(result)
            } else {
                showDestinationError()
            }
        }
        presenter.exDestinationEta.observe(viewLifecycleOwner) { result ->
            if (result != null) {
                onExtraSet(result)
            } else {
                activity?.showLongToastFromResource(R.string.error_change_extra_destination, false)
            }
        }
        presenter.contacts.observe(viewLifecycleOwner) { contacts: List<EmergencyContact>? ->
            if (contacts != null) {
                emergencyContacts.clear()
                emergencyContacts.addAll(contacts)
            } else {
                emergenciesRecycler?.hideView()
            }
        }
        presenter.pickupWarning.observe(viewLifecycleOwner) { pendingCount ->
            if (pendingCount != null) {
                // 1 and 2 each map to their own toast, and any other count shows nothing.
                if (pendingCount == 1) {
                    activity?.showLongToastFromResource(R.string.extra_different_pickup, false)
                } else if (pendingCount == 2) {
                    activity?.showLongToastFromResource(R.string.extra_destination_are_same, false)
                }
            }
        }
        presenter.destinationWarning.observe(viewLifecycleOwner) { destinationEta ->
            if (destinationEta != null) {
                if (destinationEta == 1) {
                    activity?.showLongToastFromResource(R.string.destination_different_pickup, false)
                } else if (destinationEta == 2) {
                    activity?.showLongToastFromResource(R.string.destination_different_extra, false)
                }
            }
        }
        presenter.detailsModeRequest.observe(viewLifecycleOwner) { mode ->
            detailsMode = mode
        }
        presenter.showDetails.observe(viewLifecycleOwner) {
            showDeliveryDetails()
        }

        presenter.loadContacts()
        updateShareVisibility(book)
        // fromScreen 2 leads through cancelAmount to showCancelClick. fromScreen 3 retries
        // dispatch, and the result arrives through dispatchResult.
        if (fromScreen == 2) {
            viewModel!!.loadCancelAmount(book.fleetId, book.bookId)
        } else if (fromScreen == 3) {
            if (!book.bookId.isNullOrEmpty()) {
                viewModel!!.retryDispatch(book.bookId!!)
            }
        }
    }

    private fun sendSmsToBook() {
        // The SMS is sent first. The SOS call with coordinates follows only if a location arrives
        // while the fragment is still added.
        viewModel!!.sendSms(bookId)
        requestLocation { location ->
            if (location != null && isAdded) {
                val latLng = LatLng(location.latitude, location.longitude)
                viewModel?.callSosApi(latLng, bookId)
            }
        }
    }

    private fun callNumber(phone: String?) {
        if (phone != null && phone.isNotEmpty()) {
            // Empty or null numbers do nothing. Otherwise the SOS dialog is closed before dialing
            // through the hosting activity, if it is an AppActivity2.
            sosDialog!!.cancel()
            (activity as? AppActivity2<*>)?.dialPhone(phone)
        }
    }

    @SuppressLint("InflateParams")
    private fun showShareLocationDialog() {
        val bottomSheetDialog = requireContext().createBottomSheetDialog()
        val dialogView = layoutInflater.inflate(R.layout.share_location_dialog, null)
        val btnOk = dialogView.findViewById<Button>(R.id.btnOk)!!
        val btnCancel = dialogView.findViewById<Button>(R.id.btnCancel)!!
        btnOk.setClickTrackingListener {
            viewModel!!.updateShareLocationToServer(bookId, true)
            bottomSheetDialog.dismiss()
        }
        btnCancel.setClickTrackingListener {
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.setContentView(dialogView)
        // The dialog cannot be dismissed by an outside tap or back, so one of the two buttons must
        // be pressed; only OK turns sharing on.
        bottomSheetDialog.setCanceledOnTouchOutside(false)
        bottomSheetDialog.setCancelable(false)
        bottomSheetDialog.show()
    }

    private fun showFaceMaskWarning() {
        // Shown only when the feature is on and the view model's check for this book passes; the
        // single button just dismisses it.
        if (viewModel!!.isFaceMaskEnabled) {
            if (viewModel!!.shouldShowFaceMaskWarning(bookId)) {
                val activity = activity ?: return
                val dialogView = layoutInflater.inflate(R.layout.dialog_face_mask_warning, null)
                val btnNo = dialogView.findViewById<Button>(R.id.btnNo)!!
                val builder = UiHelpersKt.createAlertDialogBuilder(activity)
                builder.setView(dialogView)
                val warningDialog = builder.show()
                btnNo.setClickTrackingListener {
                    warningDialog.dismiss()
                }
            }
        }
    }

    private fun openCancelScreen() {
        val book = getBook() ?: return
        val intent = Intent(activity, CancelActivity::class.java)
            .putExtra("bookId", bookId)
            .putExtra("isDelivery", book.isDelivery())
        startActivity(intent)
    }

    private fun showCancelDialog(message: String?) {
        activity?.let { activity ->
            activity.showDualActionSnackbar(message!!, R.string.no, R.string.yes, listenerTop = {
                viewModel!!.submitDestinationChange(bookId)
            })
        }
    }

    private fun onDestinationSet(result: DestinationResult) {
        val book = getBook() ?: return
        // Three checks each stop with their own toast. A missing location or rate type then stops
        // silently.
        if (!result.limitPOBDistance) {
            activity?.showLongToastFromResource(R.string.route_not_supported, false)
            return
        }
        if (!result.validDOCountry) {
            activity?.showLongToastFromResource(R.string.destination_out_of_service, false)
            return
        }
        if (!result.validDiffPUCountry) {
            activity?.showLongToastFromResource(R.string.destination_must_diffirent_country, false)
            return
        }
        val location = result.book ?: return
        val typeRate = result.typeRate ?: return
        // The shared Book is changed in place and reposted, so renderBook and other subscribers
        // see the new destination.
        book.destination = location
        book.etaTypeRate = typeRate
        eventBus.post(BookStatusEvent(book))
        if (book.status == 2) {
            val des = ArrayList<String>()
            val extraDestinations = book.extraDestinations
            des.add(location.latLngString)
            val icon = if (extraDestinations != null && extraDestinations.isNotEmpty()) {
                R.drawable.ic_des_map_1
            } else {
                R.drawable.ic_des_map
            }
            val from = "${driverMarker?.latitude},${driverMarker?.longitude}"
            val geo = location.geo ?: return
            // In status 2 the destination lives in pickupMarker, so that marker is moved or
            // created.
            if (pickupMarker != null) {
                pickupMarker?.setPosition(geo[1], geo[0])
            } else {
                val builder = MarkerOptions2.Builder<Any>()
                builder.setLatitude(geo[1])
                builder.setIconResource(icon)
                builder.setLongitude(geo[0])
                pickupMarker = builder.build()
                val map = requireView().findViewById<QUpMap>(ViewIds.map)!!
                val mapMarker = map.addMarker(pickupMarker!!)
                pickupMarker!!.setMarker(mapMarker)
            }
            // As in onDriverLocation, the route is requested only when the extra-destination list
            // exists and is empty.
            if (extraDestinations != null && extraDestinations.isEmpty()) {
                viewModel!!.displayRoute(requireContext(), from, des.toTypedArray(), book.travelMode)
            }
        }
    }

    private fun onExtraSet(result: DestinationResult) {
        val book = getBook() ?: return
        if (!result.limitPOBDistance) {
            activity?.showLongToastFromResource(R.string.route_not_supported, false)
            return
        }
        if (!result.validDOCountry) {
            activity?.showLongToastFromResource(R.string.destination_out_of_service, false)
            return
        }
        if (!result.validDiffPUCountry) {
            activity?.showLongToastFromResource(R.string.destination_must_diffirent_country, false)
            return
        }
        val location = result.book ?: return
        val typeRate = result.typeRate ?: return
        // Any earlier extra stops are replaced by this single location.
        book.extraDestinations = arrayListOf(location)
        book.etaTypeRate = typeRate
        eventBus.post(BookStatusEvent(book))
        if (book.status == 2) {
            val geo = location.geo ?: return
            if (extraDestinationMarker != null) {
                extraDestinationMarker?.setPosition(geo[1], geo[0])
            } else {
                val builder = MarkerOptions2.Builder<Any>()
                builder.setLatitude(geo[1])
                builder.setIconResource(R.drawable.ic_des_map_1)
                builder.setLongitude(geo[0])
                extraDestinationMarker = builder.build()
                val map = requireView().findViewById<QUpMap>(ViewIds.map)!!
                val mapMarker = map.addMarker(extraDestinationMarker!!)
                extraDestinationMarker!!.setMarker(mapMarker)
            }
        }
    }

    private fun callDriver() {
        // An empty driver phone blocks the call even if a vehicle phone exists; otherwise the
        // vehicle phone is preferred.
        if (driverPhone.isEmpty()) {
            activity?.showLongToastFromResource(R.string.none_phone, false)
            return
        }
        val phone = if (!TextUtils.isEmpty(vehiclePhone)) vehiclePhone else driverPhone
        // Without VoIP the number is dialed directly. With VoIP the book's account and driver name
        // go to callVoip.
        if (!viewModel!!.isCallDriverVoipEnabled) {
            (activity as? AppActivity2<*>)?.dialPhone(phone)
            return
        }
        val book = getBook() ?: return
        callVoip(book.voipAccount, phone, book.driverFirstOrFullName, viewModel!!.isCallDriverVoipEnabled, bookId)
    }

    private fun openMessages() {
        startActivityForResult(MessagesActivity.createIntent(requireActivity(), bookId), MESSAGE_REQUEST)
    }

    @SuppressLint("InflateParams")
    private fun showSosDialog() {
        val activity = activity ?: return
        val builder = UiHelpersKt.createAlertDialogBuilder(activity)
        val dialogView = layoutInflater.inflate(R.layout.sos_dialog, null)
        val btnCall = dialogView.findViewById<Button>(R.id.btnCallPolice)!!
        val btnCancel = dialogView.findViewById<Button>(R.id.btnCancel)!!
        emergenciesRecycler = dialogView.findViewById(R.id.rvEmergenciesContact)
        val btnCommandCenter = dialogView.findViewById<Button>(R.id.btnCommandCenter)!!
        // The command-centre button is hidden only when both mobile and VoIP calling to the centre
        // are off.
        if (!viewModel!!.isCallCCMobileEnabled) {
            if (!viewModel!!.isCallCCVoipEnabled) {
                btnCommandCenter.hideView()
            }
        }
        btnCommandCenter.setClickTrackingListener {
            callVoip(viewModel!!.sipCcNumber, viewModel!!.supportPhone, getString(R.string.help_centre),
                viewModel!!.isCallCCVoipEnabled)
        }
        val recycler = emergenciesRecycler
        if (recycler != null) {
            recycler.layoutManager = CustomLayoutManager(recycler.context)
            // Tapping a contact sends the SOS SMS and then dials that contact, asserting it has a
            // phone.
            val adapter = EmergencyContactAdapter(true) { contact ->
                sendSmsToBook()
                callNumber(contact.phone!!.full)
            }
            adapter.setItems(emergencyContacts)
            adapter.notifyDataSetChanged()
            recycler.adapter = adapter
        }
        builder.setView(dialogView)
        builder.setCancelable(false)
        sosDialog = builder.create()
        emergenciesRecycler?.showView()
        val phone = commandCenterPhone
        // A non-empty command-centre phone gives the police label; either way the button sends the
        // SMS and calls commandCenterPhone.
        if (phone != null && phone.isNotEmpty()) {
            btnCall.text = getString(R.string.police)
        } else {
            btnCall.text = getString(R.string.notify_command_center)
        }
        btnCall.setClickTrackingListener {
            sendSmsToBook()
            callNumber(commandCenterPhone)
        }
        btnCancel.setClickTrackingListener {
            sosDialog?.cancel()
        }
        sosDialog?.show()
    }

    @Subscribe
    fun onBookModel(model: UpdateRemainingAmountEvent) {
        if (bookId == model.bookId) {
            val book = getBook() ?: return
            updatePaymentBalance(book)
        }
    }

    private fun onShareToggle() {
        // When not sharing, the enable dialog is shown. When sharing, a snackbar's top action asks
        // the server to stop.
        if (!isSharingLocation) {
            showShareLocationDialog()
        } else {
            requireActivity().showDualActionSnackbar(getString(R.string.confirm_disable_share_location),
                listenerTop = {
                    viewModel!!.updateShareLocationToServer(bookId, false)
                })
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the first grant result is checked, and each request code repeats the action that
        // needed the permission.
        if (permissions.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == REQUEST_CALL_NUMBER) {
                callDriver()
            }

            if (requestCode == REQUEST_CALL_CC) {
                callNumber(commandCenterPhone)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<QUpMap>(ViewIds.map)!!.suspend()

        // After this, renderBook returns early until onResume runs.
        resumeState = STATE_PAUSED
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result from either location picker is handled, and the map's location
        // permission state goes along with it.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode != DROP_LOCATION_REQUEST) return
        viewModel!!.handleIntentDestination(requireContext(), data,
            requireView().findViewById<QUpMap>(ViewIds.map)!!.isLocationAllowed, bookId, isTravelerBook, isFlagK)
    }
}
