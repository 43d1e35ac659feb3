/*
 * Lets the user choose a pickup, destination or extra stop, either by typing an address, which
 * starts a text search one second after the last edit, or by panning a map pin whose position is
 * reverse-geocoded when the camera stops. searchType records which field is being edited and
 * changes when a field gains focus. The view model's locationModel holds the chosen locations, and
 * the observers set up in onCreate write results into the text fields or finish the screen. The
 * address list sits in a bottom sheet: expanded means typing, collapsed means working on the map.
 * The result goes back to the caller as intent extras, either directly or after forwarding a
 * result from Location2Activity.
 */
package com.ralvalix.pegasus.ui.location

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ralvalix.pegasus.AppActivity2
import com.ralvalix.pegasus.ui.location.LocationActivity.SearchType.*
import com.ralvalix.pegasus.ui.location2.Location2Activity
import com.mivitra.ashevilletaxi.R
import com.mivitra.lib.ui.QUpBottomSheetBehavior
import com.mivitra.mapprovider.map.QUpMap
import dagger.Lazy
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.location_act.*
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.BookingLocation
import unnamed.BookingRequest
import unnamed.FragmentHelper
import unnamed.IntercityRouteInfo
import unnamed.LocationFormatter
import unnamed.AddressView
import unnamed.LocationHelper
import unnamed.LocationViewModel
import unnamed.addTextChangedCallback
import unnamed.getColorRes
import unnamed.hideView
import unnamed.setBottomSheetListener
import unnamed.setClickTrackingListener
import unnamed.showLongToast
import unnamed.showToastFromResource
import unnamed.showView

/**
 * Listens for layout changes of the done button, registered in onCreate, so the map padding and
 * pin focus follow the sizes of the search panel and the button.
 */
class LocationActivity : AppActivity2<LocationViewModel>(), View.OnLayoutChangeListener {


    companion object Launcher {

        /**
         * Stores searchType under "searchType" and packs every other argument into one
         * BookingRequest under "searchCase", the same names as the injected fields below. With the
         * defaults, the extra-stop button is shown, the destination row is gone and the pickup row
         * is hidden.
         */
        fun createIntent(
            activity: Context,
            searchType: SearchType? = null,
            pickup: BookingLocation? = null,
            destination: BookingLocation? = null,
            extraDestination: BookingLocation? = null,
            vehicleRequest: String? = null,
            showExtra: Boolean = true,
            showDes: Boolean = false,
            showPick: Boolean = false,
            isIntercity: Boolean = false,
            routeModel: IntercityRouteInfo? = null,
            isDelivery: Boolean = false,
        ): Intent = Intent(activity, LocationActivity::class.java)
            .putExtra("searchType", searchType)
            .putExtra(
                "searchCase",
                BookingRequest(
                    showDes,
                    showPick,
                    showExtra,
                    isIntercity,
                    pickup,
                    destination,
                    vehicleRequest,
                    extraDestination,
                    routeModel,
                    isDelivery
                )
            )
    }

    /**
     * Provides the address list fragment, which onCreate adds into ctAddress only when no fragment
     * is there yet.
     */
    @JvmField
    @Inject
    var addressFragmentProvider: Lazy<AddressView>? = null

    /**
     * Selects the field, pin icon and model slot that the handlers work on; the focus handlers
     * reassign it.
     */
    @JvmField
    @Inject
    var searchType: SearchType? = null

    /**
     * Read with ?. throughout, so when it is null every == true check fails and so does showPick
     * == false. The pickup row then stays visible and the destination row is gone.
     */
    @JvmField
    @Inject
    var searchCase: BookingRequest? = null

    /**
     * Pending one-second search timer; each text change disposes it, so only the last edit within
     * the window starts a search.
     */
    private var searchDisposable: Disposable? = null
    /**
     * Set only when the sheet's behavior is a QUpBottomSheetBehavior; expandBottomSheet and
     * setSheetDraggable skip their work while it is null.
     */
    private var bottomSheetBehavior: QUpBottomSheetBehavior<*>? = null
    val focusPoint: Point? = null
    /**
     * True while code writes into the text fields, so the text-change callbacks skip searching and
     * hide the clear buttons.
     */
    private var updatingText = false
    /**
     * Device position from the last location request; updateLocateButton compares it with
     * pinLatLng.
     */
    private var currentLatLng: LatLng? = null
    /**
     * Map position under the pin, updated when the camera goes idle or when the pin is synced to
     * the saved location of the edited field.
     */
    private var pinLatLng: LatLng? = null
    private var mapMenuItem: MenuItem? = null
    /**
     * Becomes true on the first camera move; the focus handlers sync the pin only after that.
     */
    private var mapReady = false
    /**
     * searchType at creation, so that destination focus returns to EXTRA rather than TO when the
     * screen was opened for the extra stop.
     */
    private var previousSearchType: SearchType? = null

    /**
     * FROM, HOME, WORK and OTHER edit the pickup field; TO and EXTRA edit the destination field.
     */
    enum class SearchType {
        FROM , TO , HOME , WORK , OTHER , EXTRA
    }

    override fun getLayoutResId() = R.layout.location_act

    override val viewModelClass get() = LocationViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager has already restored the fragment in ctAddress, so
        // it is not added twice.
        if (supportFragmentManager.findFragmentById(R.id.ctAddress) == null) {
            FragmentHelper.addFragment(
                this,
                addressFragmentProvider?.get() as Fragment,
                R.id.ctAddress
            )
        }
        // Copies the current field type into the shared model; the focus handlers keep the two in
        // step afterwards.
        val model = viewModel!!.locationModel
        model.searchType = searchType!!

        // Finishes only for selection events that belong to the field being edited and are flagged
        // to finish.
        model.selectionEvent.observe(this) { (type, shouldFinish) ->
            if (shouldFinish && searchType == type) finishWithResult()
        }
        // Set true by the done button while editing FROM. It writes the pickup text without
        // starting a search. Focus then moves to the destination when that row is shown and still
        // empty; otherwise the result is returned.
        model.pickupConfirmed.observe(this) { confirmed ->
            if (confirmed == true) {
                val pickup = model.pickup
                if (pickup != null) {
                    updatingText = true
                    tvPickup.setText(LocationFormatter.format(pickup))
                    updatingText = false
                    if (searchCase?.showDes == true && model.destination == null)
                        tvDestination.requestFocus()
                    else
                        finishWithResult()
                }
            }
        }
        // Sheet dragging and the map menu item are enabled only while the model reports a map.
        model.mapAvailable.observe(this) { show ->
            setSheetDraggable(show!!)
            mapMenuItem?.isVisible = show
        }
        viewModel!!.mapInteractive.observe(this) { applyMapInteractive(it!!) }
        // Alerts arrive either as a string resource id, shown from resources, or as raw error
        // text; values of other types are ignored.
        viewModel!!.alertMessage.observe(this) { (it as? Int)?.let { msg ->
            showMessageResId(msg)
        } ?: (it as? String)?.let { msg -> displayErrorText(msg) } }
        viewModel!!.lastSelected.observe(this) { addressSelected -> addressSelected?.let { setAddressText(it) } }
        viewModel!!.errorState.observe(this) {
            showConnectionError()
        }
        previousSearchType = searchType

        // loadSavedPlaces runs only for FROM, TO and EXTRA, not when one of HOME, WORK or OTHER is
        // being edited.
        when(searchType) {
            FROM -> {
                tvPickup.requestFocus()
                viewModel!!.loadSavedPlaces()
            }

            TO , EXTRA -> {
                tvDestination.requestFocus()
                viewModel!!.loadSavedPlaces()
            }

            WORK , HOME ,OTHER -> {
                tvPickup.requestFocus()
            }

            else -> {}
        }


        // Map setup waits for the location callback, so the camera can start at the device
        // position when a fix exists.
        requestCurrentLocation()

        initSearchFields()

        updateTextColors()

        btnDone.addOnLayoutChangeListener(this)
        // For FROM the result goes through pickupConfirmed, whose observer may move on to the
        // destination instead of finishing.
        btnDone.setClickTrackingListener {
            if (searchType == FROM) {
                viewModel!!.locationModel.pickupConfirmed.value = true
            } else {
                finishWithResult()
            }
        }


        imvCleanPickUp.setClickTrackingListener { onClearPickupClick() }
        imvCleanDestination.setClickTrackingListener { onClearDestinationClick() }

        tvPickup.setOnFocusChangeListener { _, hasFocus -> onPickupFocusChanged(hasFocus) }

        tvPickup.addTextChangedCallback { text -> onPickupTextChanged(text) }

        tvDestination.addTextChangedCallback { text -> onDestinationTextChanged(text) }

        tvDestination.setOnFocusChangeListener { _, hasFocus -> onDestinationFocusChanged(hasFocus) }

        imvLocation.setClickTrackingListener { centerOnCurrentLocation() }

        // Only an explicit false hides the pickup row.
        if (searchCase?.showPick == false) {
            tvPickup.hideView()
            imvCleanPickUp.hideView()
            v1.hideView()
        }
        if (searchCase?.showExtra == true) {
            imvAddExtra.showView()
            imvAddExtra.setClickTrackingListener {
                openLocation2()
            }
        }

        // When both intercity and delivery are set, the delivery title and hints win because they
        // are applied last.
        if (searchCase?.isIntercity == true) {
            header?.getToolbar()?.title = getString(R.string.door_to_door)
            tvDestination.hint = getString(R.string.enter_drop_off_address)
            tvPickup.hint = getString(R.string.enter_pick_up_address)
        }

        if (searchCase?.isDelivery == true) {
            header?.getToolbar()?.title = ""
            tvDestination.hint = getString(R.string.placeholder_deliver_to)
            tvPickup.hint = getString(R.string.pickup_order_from)
        }

        // ctAddress must carry a BottomSheetBehavior in the layout, because from() throws
        // otherwise.
        val behavior = BottomSheetBehavior.from<FrameLayout>(ctAddress)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cst_search_main.elevation = resources.getDimension(R.dimen.pad_4)
        }

        if (behavior is QUpBottomSheetBehavior<*>) {
            bottomSheetBehavior = behavior
            // The sheet starts locked until mapAvailable reports a map.
            setSheetDraggable(false)
            // Expanded means typing mode: the menu item shows the map icon, and the locate and
            // done buttons hide. View errors in either branch are swallowed.
            behavior.setBottomSheetListener { newState ->
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    try {
                        mapMenuItem?.setIcon(R.drawable.ic_menu_map)
                        imvLocation.hideView()
                        btnDone.hideView()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            cst_search_main.elevation = resources.getDimension(R.dimen.pad_4)
                        }
                    } catch (_: Throwable) {
                    }
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    // Collapsed means map mode: the menu item shows the keyboard icon, gestures
                    // are enabled, and the locate button shows only when the pin is away from the
                    // device position.
                    try {
                        mapMenuItem?.setIcon(R.drawable.ic_keyboard)
                        btnDone.showView()

                        // Giving the map focus pulls focus off the text fields before the keyboard
                        // is hidden.
                        map.isFocusableInTouchMode = true
                        map.requestFocus()

                        hideKeyboard()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            cst_search_main.elevation = resources.getDimension(R.dimen.pad_4)
                        }
                        applyMapInteractive(true)
                        if (currentLatLng != pinLatLng) {
                            imvLocation.showView()
                        } else {
                            imvLocation.hideView()
                        }

                    } catch (_: Throwable) {

                    }
                }
            }
        }
    }

    /**
     * Home cancels with the launching intent as the result. The map item collapses the sheet to
     * show the map, or expands it and opens the keyboard on the field being edited. The map item
     * still returns false, so it also reaches the superclass handler.
     */
    private fun handleMenuAction(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            setResult(Activity.RESULT_CANCELED, intent)
            super.onBackPressed()
            return true
        }
        if (item.itemId == R.id.action_map) {
            if (bottomSheetBehavior != null && bottomSheetBehavior!!.state != BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            } else {
                bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
                if (searchType in arrayOf(EXTRA, TO)) {
                    showKeyboard(tvDestination)
                } else {
                    showKeyboard(tvPickup)
                }
            }
        }
        return false
    }

    /**
     * Hands the caller's locations to the view model, then fills the fields while updatingText is
     * true, so these writes start no search.
     */
    private fun initSearchFields() {
        val pickupInfo = searchCase?.pickup
        val destinationInfo = searchCase?.destination
        val extraDestinationInfo = searchCase?.extraDestination

        viewModel!!.setLocations(pickupInfo, destinationInfo, extraDestinationInfo, searchCase?.vehicleRequest, searchCase?.routeModel)

        cst_des.visibility = if (searchCase?.showDes == true) View.VISIBLE else View.GONE

        updatingText = true
        val pinLocation = viewModel!!.locationModel.destination
        // Passes the model's current destination as the pin location, together with the caller's
        // pickup.
        viewModel!!.updateAddresses(pinLocation, pickup = pickupInfo, refresh = false)

        if (pickupInfo != null && searchCase?.showPick == true) {
            tvPickup.setText(LocationFormatter.format(pickupInfo))
        }
        if (searchType != EXTRA && destinationInfo != null && searchCase?.showDes == true) {
            tvDestination.setText(LocationFormatter.format(destinationInfo))
        }
        // For EXTRA the destination field shows the extra stop instead of the main destination.
        if (searchType === EXTRA && extraDestinationInfo != null) {
            tvDestination.setText(LocationFormatter.format(extraDestinationInfo))
        }

        // Both cursors go back to the start; the active field is then fully selected, so typing
        // replaces its text.
        tvPickup.setSelection(0)
        tvDestination.setSelection(0)

        when (searchType) {
            FROM , HOME , WORK , OTHER -> {
                showKeyboard(tvPickup)
                tvPickup.selectAll()
                if (tvPickup.getText()!!.length > 0)
                    imvCleanPickUp.showView()
            }

            TO , EXTRA -> {
                showKeyboard(tvDestination)
                tvDestination.selectAll()
                if (tvDestination.getText()!!.length > 0) {
                    imvCleanDestination.showView()
                }
            }

            else -> {}
        }
        updatingText = false

    }

    // Moves the pin to the address stored for the field being edited, falling back to the last pin position
    private fun syncPinWithViewModel() {
        // Returns without moving the map when the edited field has no stored address and no pin
        // exists. Example: when editing EXTRA with no extra stop, the map animates back to the
        // existing pinLatLng.
        val selectedLocationModel = viewModel?.locationModel ?: return
        pinLatLng = when (searchType) {
            EXTRA ->
                selectedLocationModel.extraDestination?.latLng ?: pinLatLng ?: return

            TO ->
                selectedLocationModel.destination?.latLng ?: pinLatLng ?: return

            else ->
                selectedLocationModel.pickup?.latLng ?: pinLatLng ?: return
        }
        updateLocateButton()
        // TO and EXTRA use the drop-off pin icon; the other types use the pickup icon.
        pinView.setImageResource(if (searchType in arrayOf(TO, EXTRA)) R.drawable.ic_des_map else R.drawable.ic_pick_up)
        pinLatLng?.let { map.animateToLocation(it, false) }
    }

    /**
     * If the screen is finishing when the fix arrives, the map is not initialised. A null location
     * leaves both positions unset, and null is passed as the start position.
     */
    private fun requestCurrentLocation() {
        requestLocation { location ->
            if (isFinishing) {
                return@requestLocation
            }
            location?.run {
                currentLatLng = LatLng(latitude, longitude)
                pinLatLng = LatLng(latitude, longitude)
            }
            map.initialize(
                supportFragmentManager,
                viewModel!!.isCheckEnabled(),
                currentLatLng,
                object : QUpMap.MapListener() {

                    // Each camera move marks the map ready, re-runs setup and zoom level 13, and
                    // re-syncs the pin.
                    override fun onCameraMove() {
                        if (isFinishing) return
                        mapReady = true
                        map.setupMap()
                        map.setZoom(13f)
                        syncPinWithViewModel()
                    }

                    // The pin position is the map point under focusPoint, or the map centre while
                    // focusPoint is null. It is reverse-geocoded after every pan.
                    override fun onCameraIdle() {
                        pinLatLng = if (focusPoint != null)
                            map.fromScreenPoint(focusPoint!!)
                        else
                            map.getCenterLatLng()
                        updateLocateButton()
                        fetchAddressForLocation(pinLatLng)
                    }
                }
            )
        }
    }

    /**
     * Shows a resolved address in the field for the current type without starting a text search,
     * and stops the progress indicator.
     */
    private fun setAddressText(address: BookingLocation) {
        progressETA.hideView()
        updatingText = true
        if (searchType === TO || searchType === EXTRA) {
            tvDestination.setText(LocationFormatter.format(address))
        } else {
            tvPickup.setText(LocationFormatter.format(address))
        }
        updatingText = false
    }

    /**
     * The button shows only when the pin differs from the device position; when both are null they
     * are equal, so it hides.
     */
    fun updateLocateButton() {
        if (currentLatLng != pinLatLng) {
            imvLocation.showView()
        } else {
            imvLocation.hideView()
        }
    }

    private fun expandBottomSheet() {
        if (bottomSheetBehavior != null && bottomSheetBehavior!!.state != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        }

    }

    private fun setSheetDraggable(isDraggable: Boolean) {
        bottomSheetBehavior?.setDragEnabled(isDraggable)
    }

    /**
     * Takes a fresh fix, moves the camera there, re-applies the pin focus and reverse-geocodes the
     * device position; a null fix changes nothing.
     */
    private fun centerOnCurrentLocation() {
        requestLocation { location ->
            if (isFinishing) {
                return@requestLocation
            }
            if (location != null) {
                imvLocation.hideView()
                currentLatLng = LatLng(location.latitude, location.longitude)
                map.setZoom(13f)
                map.animateToLocation(currentLatLng!!, false)
                setMapFocusToPin()
                fetchAddressForLocation(currentLatLng)
            }
        }
    }

    /**
     * The progress indicator stays visible until setAddressText, an alert or showConnectionError
     * hides it.
     */
    private fun fetchAddressForLocation(latLng: LatLng?) {
        if (latLng != null) {
            progressETA.showView()
            viewModel!!.getAddressByLatLng(this, latLng)
        }
    }

    /**
     * The active field gets the normal text colour and the other field the disabled colour.
     */
    private fun updateTextColors() {
        when (searchType) {
            TO, EXTRA -> {
                tvDestination.setTextColor(this@LocationActivity.getColorRes(R.color.text))
                tvPickup.setTextColor(this@LocationActivity.getColorRes(R.color.text_disable))
            }
            else -> {
                tvDestination.setTextColor(this@LocationActivity.getColorRes(R.color.text_disable))
                tvPickup.setTextColor(this@LocationActivity.getColorRes(R.color.text))
            }
        }
    }

    /**
     * Request code 103 is matched in onActivityResult, which forwards that screen's result.
     */
    private fun openLocation2() {
        startActivityForResult(
            Location2Activity.createIntent(
                this,
                searchCase?.pickup,
                searchCase?.destination,
                searchCase?.extraDestination,
                searchCase?.vehicleRequest
            ),
            103
        )
    }

    /**
     * Returns the model's locations as RESULT_OK extras. It calls the superclass back handler so
     * that this class's onBackPressed does not replace the result with RESULT_CANCELED.
     */
    private fun finishWithResult() {
        val model = viewModel!!.locationModel
        Intent().apply {
            putExtra("searchType", searchType)
            putExtra("pickup", model.pickup)
            putExtra("destination", model.destination)
            putExtra("extraDestination", model.extraDestination)
            putExtra("isFromFavourite", model.markMoveAndPoint)
        }.let {
            setResult(Activity.RESULT_OK, it)
        }
        super.onBackPressed()
    }

    /**
     * Re-pads the map and the pin overlay to the current heights and re-applies the pin focus.
     * FROM takes the pickup and every other type the destination, falling back to the pin. The
     * camera re-animates there only when the done button's top edge moved, e.g. from 1800 to 1200
     * px.
     */
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        try {
            // Keeps the map content clear of the search panel and the done button
            map.setMapPadding(0, cst_search_main.height, 0, btnDone.height)
            cst_pin.setPadding(0, cst_search_main.height, 0, btnDone.height)
            setMapFocusToPin()
            val model = viewModel!!.locationModel
            val locOpt = if (searchType === FROM) model.pickup else model.destination
            val targetLatLng = locOpt?.latLng ?: pinLatLng ?: return
            if (top != oldTop) {
                map.animateToLocation(targetLatLng, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // The map focus is the bottom centre of the pin image
    private fun setMapFocusToPin() {
        // Example: a 48x64 pin drawn at screen position (500, 900) gives the focus point (524,
        // 964).
        try {
            val coords = IntArray(2)
            pinView.getLocationOnScreen(coords)
            val x = coords[0] + pinView.width / 2
            val y = coords[1] + pinView.height
            val pinPoint = Point(x, y)
            map.setFocus(pinPoint)
        } catch (_: Throwable) {
        }
    }

    /**
     * Keeps the map item so the sheet listener and mapAvailable can swap its icon and set its
     * visibility.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.action_map, menu)
        mapMenuItem = menu?.findItem(R.id.action_map)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return handleMenuAction(item) || super.onOptionsItemSelected(item)
    }

    private fun showMessageResId(resId: Int) {
        showToastFromResource(resId, true)
        progressETA.hideView()
        // While TO is being edited, an alert also disables the done button.
        if (searchType === TO) btnDone.isEnabled = false
    }

    private fun displayErrorText(error: String) {
        progressETA.hideView()
        // An error containing "2001" gets the no-result text; any other error is shown with its
        // raw text in brackets.
        val errorMessage = if (error.contains("2001"))
            getString(R.string.error_google_no_result)
        else
            getString(R.string.error_google_location) + "($error)"
        showLongToast(errorMessage, true)
    }

    // Waits one second after the last edit before searching, from the last known location
    private fun setupSearch(entered: CharSequence?) {
        // The subscription is stored so the next text change can dispose it. Callers come here
        // only with non-null text of at least three trimmed characters.
        searchDisposable = Completable
            .timer(1000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    var loc = LocationHelper.getInstance(this@LocationActivity).getLastLocation()
                    // With no last known location, the search is sent with latitude 0 and
                    // longitude 0.
                    if (loc == null) {
                        loc = Location("")
                        loc.latitude = 0.0
                        loc.longitude = 0.0
                    }
                    viewModel!!.getAddressByText(this@LocationActivity, loc, entered!!)
                },
                { it.printStackTrace() }
            )
    }

    /**
     * Clearing the text fires the text-change callback, which hides the clear button because fewer
     * than three characters remain.
     */
    private fun onClearPickupClick() {
        viewModel!!.clearSelectedPlace()
        tvPickup.text?.clear()
    }

    /**
     * Clears the text first, then asks the view model to clear the place for the current type.
     */
    private fun onClearDestinationClick() {
        tvDestination.text?.clear()
        viewModel!!.clearPlace(searchType!!)
    }

    /**
     * The clear button shows only for a focused, non-empty field.
     */
    private fun onPickupFocusChanged(focused: Boolean) {
        val visible = !TextUtils.isEmpty(tvPickup.text) && focused
        imvCleanPickUp.visibility = if (visible) View.VISIBLE else View.INVISIBLE

        if (focused) {
            val previous = searchType
            // Focus makes the type FROM, except that HOME, WORK and OTHER stay as they are.
            if (previous !in arrayOf(HOME, WORK, OTHER)) {
                searchType = FROM
                viewModel!!.locationModel.searchType = searchType!!
            }
            if (mapReady) syncPinWithViewModel()
            updateTextColors()
            // If the type did not change, the sheet expands for typing; if it changed while the
            // map is showing, the keyboard is hidden so the map stays usable.
            if (previous === searchType) {
                expandBottomSheet()
            } else if (bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_COLLAPSED) {
                hideKeyboard()
            }
        } else {
            // Losing focus scrolls the text back to its start.
            tvPickup.setSelection(0)
        }
    }

    /**
     * Any edit cancels the pending search. Example: typing "ab " trims to 2 characters and
     * searches nothing, while "abc" starts the one-second timer.
     */
    private fun onPickupTextChanged(text: CharSequence?) {
        searchDisposable?.let { if (!it.isDisposed) it.dispose() }
        val invalid = text == null || text.trim().length < 3 || updatingText
        imvCleanPickUp.visibility = if (invalid) View.INVISIBLE else View.VISIBLE
        if (invalid) return
        setupSearch(text)
    }

    private fun onDestinationFocusChanged(focused: Boolean) {
        imvCleanDestination.visibility =
            if (!TextUtils.isEmpty(tvDestination.text) && focused) View.VISIBLE else View.INVISIBLE

        if (focused) {
            val previous = searchType
            // The type becomes EXTRA when the screen was opened for the extra stop, otherwise TO;
            // the rest follows onPickupFocusChanged.
            searchType = if (previousSearchType === EXTRA) EXTRA else TO
            viewModel!!.locationModel.searchType = searchType!!
            if (mapReady) syncPinWithViewModel()
            updateTextColors()
            if (previous === searchType) {
                expandBottomSheet()
            } else if (bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_COLLAPSED) {
                hideKeyboard()
            }
        } else {
            tvDestination.setSelection(0)
        }
    }

    /**
     * Same rules as onPickupTextChanged, applied to the destination field.
     */
    private fun onDestinationTextChanged(text: CharSequence?) {
        searchDisposable?.let { if (!it.isDisposed) it.dispose() }
        val invalid = text == null || text.trim().length < 3 || updatingText
        imvCleanDestination.visibility = if (invalid) View.INVISIBLE else View.VISIBLE
        if (invalid) return
        setupSearch(text)
    }

    fun showConnectionError() {
        progressETA.hideView()
    }

    /**
     * Done is enabled only while gestures are on and either the pickup row is hidden or a pickup
     * is chosen.
     */
    private fun applyMapInteractive(interactive: Boolean) {
        if (map != null) map.setGestureEnable(interactive)
        btnDone.isEnabled = if (interactive)
            if (searchCase?.showPick == false || viewModel!!.locationModel.pickup != null) true else false
        else false
    }

    /**
     * On success the returned locations overwrite the model and this screen returns them at once;
     * any other result cancels this screen too.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            103 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val pickup = data?.getSerializableExtra("pickup") as? BookingLocation
                    val destination = data?.getSerializableExtra("destination") as? BookingLocation
                    val extraDestination = data?.getSerializableExtra("extraDestination") as? BookingLocation

                    val model = viewModel!!.locationModel
                    // When Location2Activity returns no main destination, the extra destination
                    // moves into the destination slot and the extraDestination slot is cleared.
                    if (destination == null) {
                        model.destination = extraDestination
                        model.extraDestination = null
                    }else{
                        model.destination = destination
                        model.extraDestination = extraDestination
                    }
                    // The pickup is copied even when it is null, replacing any earlier pickup.
                    model.pickup = pickup
                    finishWithResult()

                } else {
                    setResult(Activity.RESULT_CANCELED, intent)
                    finish()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The map resumes with the activity, and the sheet re-opens in typing mode each time the
        // screen returns.
        map.resume()
        expandBottomSheet()
    }

    override fun onPause() {
        super.onPause()
        // Map resources are released while paused and restored in onResume.
        map.releaseMap()
    }

    override fun onBackPressed() {
        // Plain back cancels and returns the launching intent as data.
        setResult(Activity.RESULT_CANCELED, intent)
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Removed before teardown, so focus changes while the views are destroyed do not reach the
        // focus handlers.
        tvPickup.onFocusChangeListener = null
        tvDestination.onFocusChangeListener = null
        super.onDestroy()
    }
}
