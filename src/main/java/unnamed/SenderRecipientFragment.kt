/*
 * Lets the user choose the location for one delivery stop (sender, merchant or recipient) and
 * enter a name, phone and detail for it, then passes the result to the DeliveryViewModel. The stop
 * must be supplied through setCurrentAddress before the view is created, because onViewCreated
 * binds it, starts the map and wires the listeners. Choosing a location goes out to
 * LocationActivity, and choosing a contact goes out to the system picker. Both results return
 * through onActivityResult, which updates currentAddress and the views. The mapReady flag stays
 * false until the map first reports a camera move, and only after that does showAddressLabel also
 * draw a marker.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import com.google.android.gms.maps.model.LatLng
import com.ralvalix.pegasus.ui.location.LocationActivity
import com.ralvalix.pegasus.ui.location.LocationActivity.SearchType
import com.mivitra.ashevilletaxi.R
import com.mivitra.mapprovider.map.QUpMap
import kotlinx.android.synthetic.main.about_sender_recipient_frag.*
import androidx.core.widget.doAfterTextChanged
import javax.inject.Inject

/**
 * Constructed with no arguments; the stop to edit arrives afterwards through setCurrentAddress, so
 * construction alone leaves the form unbound.
 */
class SenderRecipientFragment @Inject constructor() : BaseFragment<DeliveryViewModel>() {

    override fun getLayoutId(): Int = R.layout.about_sender_recipient_frag

    /**
     * The stop being edited; its typeLocation drives the icons, the hints and whether name and
     * phone are needed.
     */
    private var currentAddress: DeliveryViewModel.ChangeLocation? = null

    /**
     * Stays false until onCameraMove runs; before that, showAddressLabel skips the marker and the
     * map callback draws it instead.
     */
    private var mapReady = false

    fun getCurrentAddress(): DeliveryViewModel.ChangeLocation? {
        return currentAddress
    }

    fun setCurrentAddress(address: DeliveryViewModel.ChangeLocation?) {
        this.currentAddress = address
    }

    fun setMapReady(mapReady: Boolean) {
        this.mapReady = mapReady
    }

    /**
     * A null address leaves every view untouched. For the button label, packageInfo present gives
     * Save; otherwise type 0 gives Save, type 2 gives Save only when isShopForYou, and any other
     * type gives Next, so type 3 without packageInfo shows Next.
     */
    fun bindAddress(address: DeliveryViewModel.ChangeLocation?) {
        if (address == null) return
        val location: BookingLocation? = address.location

        btn_save.text = if (address.packageInfo != null) {
            getString(R.string.save)
        } else {
            when (address.typeLocation) {
                0 -> getString(R.string.save)
                2 -> {
                    if (viewModel!!.isShopForYou()) getString(R.string.save)
                    else getString(R.string.next)
                }
                else -> getString(R.string.next)
            }
        }

        imvAddress.setImageResource(
            when (address.typeLocation) {
                0, 1 -> R.drawable.ic_pick
                else -> R.drawable.ic_des
            },
        )

        edt_location_detail.setText(location?.locationDetails)
        edt_phone.setText(location?.customerPhone)
        edt_name.setText(location?.customerName)

        // A stop with no location yet opens the location search right away, so the user has to
        // pick one.
        if (location == null) {
            onAddressClicked()
        }
        showAddressLabel(location)
    }

    /**
     * HOME and WORK show a fixed title with the short address underneath. Other kinds use the
     * place name as the title, or, when the name is null or empty, show the short address as the
     * title and hide the second line.
     */
    fun showAddressLabel(location: BookingLocation?) {
        if (location == null) return

        val address = location.shortAddress(viewModel!!.getAddressFormat())

        when (BookingLocation.PlaceKind.fromValue(location.type)) {
            BookingLocation.PlaceKind.HOME -> {
                tvAddressName.text = getString(R.string.home_address)
                UiHelpersKt.showView(tvAddress)
                tvAddress.text = address
            }
            BookingLocation.PlaceKind.WORK -> {
                UiHelpersKt.showView(tvAddress)
                tvAddressName.text = getString(R.string.work)
                tvAddress.text = address
            }
            else -> {
                when {
                    location.name.isNullOrEmpty() -> {
                        tvAddressName.text = address
                        UiHelpersKt.hideView(tvAddress)
                    }
                    else -> {
                        UiHelpersKt.showView(tvAddress)
                        tvAddressName.text = location.name
                        tvAddress.text = address
                    }
                }
            }
        }

        if (mapReady) {
            showLocationOnMap(location)
        }
    }

    /**
     * The button is enabled only when a location is set and either typeLocation is 1 or both the
     * trimmed name and phone are non-empty. A name of "  " with phone "555" keeps it disabled for
     * types other than 1.
     */
    private fun updateSaveButtonState() {
        val hasName = edt_name.text.toString().trim().isNotEmpty()
        val hasPhone = edt_phone.text.toString().trim().isNotEmpty()
        btn_save.isEnabled = currentAddress?.location != null && (
            currentAddress?.typeLocation == 1 || (hasPhone && hasName)
        )
    }

    /**
     * When READ_CONTACTS is missing, the picker opens later from onRequestPermissionsResult;
     * otherwise it opens at once.
     */
    private fun requestContactsPermission() {
        if (DeviceUtils.lacksPermission(requireContext(), android.Manifest.permission.READ_CONTACTS)) {
            requestPermissions(arrayOf(android.Manifest.permission.READ_CONTACTS), PERMISSION_READ_CONTACTS)
        } else {
            launchContactPicker()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, since this fragment requests a single permission; a
        // denial leaves the form as it is.
        if (requestCode == PERMISSION_READ_CONTACTS && grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            launchContactPicker()
        }
    }

    fun launchContactPicker() {
        val contactsPickerIntent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
        // The MIME type limits the picker to phone entries; the chosen entry's URI comes back in
        // onActivityResult under REQUEST_CODE_PICK_CONTACT.
        contactsPickerIntent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
        startActivityForResult(contactsPickerIntent, REQUEST_CODE_PICK_CONTACT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Reads only the first row: the display name is always written, the phone only when
        // HAS_PHONE_NUMBER parses above zero, and then the button state is recomputed. The cursor
        // is closed whether or not a row was found.
        if (requestCode == REQUEST_CODE_PICK_CONTACT && resultCode == Activity.RESULT_OK) {
            val contactUri: Uri = intent?.data ?: return

            val cursor = requireContext().contentResolver!!.query(contactUri, null, null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                edt_name.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)))
                val hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
                if (hasPhone.toInt() > 0) {
                    edt_phone.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)))
                }
                updateSaveButtonState()
            }
            cursor?.close()
        }

        // LocationActivity returns either a "pickup" or a "destination" extra, and whichever is
        // present replaces the location. Cancelling with no location yet calls setFlowStateToZero
        // on the view model; cancelling with a location keeps it.
        if (requestCode == REQUEST_CODE_SEARCH_LOCATION) {
            if (resultCode == Activity.RESULT_OK) {
                val pickup = intent?.getSerializableExtra("pickup") as? BookingLocation
                val destination = intent?.getSerializableExtra("destination") as? BookingLocation
                currentAddress?.location = pickup ?: destination
                showAddressLabel(currentAddress?.location)
                updateSaveButtonState()
            } else if (currentAddress?.location == null) {
                viewModel!!.setFlowStateToZero()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding comes first because it can launch the location search and sets the button label
        // that the save listener later reads.
        bindAddress(currentAddress)
        loadCurrentLocationMap()

        imv_contract.setClickTrackingListener { requestContactsPermission() }
        tvAddressName.setClickTrackingListener { onAddressClicked() }
        tvAddress.setClickTrackingListener { onAddressClicked() }
        viewInfoMain.setClickTrackingListener { }
        btn_save.setClickTrackingListener {
            // The field text is copied into the location before saving. The save type is 2 when
            // the label reads Next and 0 otherwise, so the label chosen in bindAddress decides the
            // mode.
            val current = getCurrentAddress() ?: return@setClickTrackingListener
            val location = current.location
            if (location != null) {
                location.customerName = edt_name.text.toString()
                location.customerPhone = edt_phone.text.toString()
                location.locationDetails = edt_location_detail.text.toString()
            }
            val type = when (btn_save.text) {
                getString(R.string.next) -> 2
                else -> 0
            }
            viewModel!!.saveAddress(current, type)
        }

        // Sets the starting state before the text watchers exist; after this, each edit to name or
        // phone recomputes it.
        updateSaveButtonState()
        // The hints match the rule in updateSaveButtonState: type 1 marks name and phone optional,
        // every other type marks them required.
        when (currentAddress?.typeLocation) {
            0 -> {
                edt_name.setHint(R.string.sender_name_required)
                edt_phone.setHint(R.string.phone_required)
            }
            1 -> {
                edt_name.setHint(R.string.merchant_name_optional)
                edt_phone.setHint(R.string.phone_optional)
            }
            else -> {
                edt_name.setHint(R.string.recipient_name_required)
                edt_phone.setHint(R.string.phone_required)
            }
        }
        edt_name.doAfterTextChanged { updateSaveButtonState() }
        edt_phone.doAfterTextChanged { updateSaveButtonState() }
    }

    fun loadCurrentLocationMap() {
        // The location callback can arrive after the fragment is detached, so isAdded guards the
        // map setup. A null location still initializes the map, with a null position.
        requestLocation { location ->
            val locationLatLng = if (location != null) LatLng(location.latitude, location.longitude) else null
            if (!isAdded) return@requestLocation
            map.initialize(
                childFragmentManager,
                viewModel!!.isUsingRegion(),
                locationLatLng,
                object : QUpMap.MapListener() {
                    // Runs on each camera move: it marks the map ready, turns off gestures and
                    // redraws the current stop's marker, and swallows any Throwable raised along
                    // the way.
                    override fun onCameraMove() {
                        if (!isAdded) return
                        try {
                            setMapReady(true)
                            map.setRotateGesturesEnabled(false)
                            map.setGestureEnable(false)
                            getCurrentAddress()?.location?.let { currentLocation ->
                                showLocationOnMap(currentLocation)
                            }
                        } catch (ignored: Throwable) {
                        }
                    }
                },
            )
        }
    }

    /**
     * Needs a non-null geo. Clearing the map first keeps a single marker on screen, and the camera
     * moves without animation.
     */
    private fun showLocationOnMap(location: BookingLocation) {
        // geo holds longitude at index 0 and latitude at index 1
        val pos = location.geo!!
        map.clearMap()
        map.animateToLocation(LatLng(pos[1], pos[0]), false)

        // Types 0 and 1 use the pick-up icon; every other type, null included, uses the red
        // marker.
        val icon = when (currentAddress?.typeLocation) {
            0, 1 -> requireContext().drawableToBitmap(R.drawable.ic_pick_up)!!
            else -> requireContext().drawableToBitmap(R.drawable.ic_marker_red)!!
        }

        val markerBuilder = MarkerOptions2.Builder<Any>()
        markerBuilder.setIcon(icon)
        markerBuilder.setLatitude(pos[1])
        markerBuilder.setLongitude(pos[0])
        val markerOptions = markerBuilder.build()
        map.getMarkerData(markerOptions)
    }

    private fun onAddressClicked() {
        // A null typeLocation counts as 0. Type 2 and above searches for a destination prefilled
        // as to; lower types search for an origin prefilled as from, so type 1 passes the current
        // location as from.
        val searchType = if ((currentAddress?.typeLocation ?: 0) >= 2) SearchType.TO else SearchType.FROM
        val fromMode = searchType != SearchType.TO
        val from = if (fromMode) currentAddress?.location else null
        val to = if (!fromMode) currentAddress?.location else null
        startActivityForResult(
            LocationActivity.createIntent(requireActivity(), searchType, from, to, null, null, fromMode, !fromMode, false, false, null, true),
            REQUEST_CODE_SEARCH_LOCATION,
        )
    }

    /**
     * These codes tell the permission callback and the two activity results apart, so they must
     * stay distinct.
     */
    companion object {
        private const val PERMISSION_READ_CONTACTS = 1111
        private const val REQUEST_CODE_PICK_CONTACT = 1112
        private const val REQUEST_CODE_SEARCH_LOCATION = 1236
    }
}
