/*
 * Shows one intercity booking, found by bookId through the view model, and lets the rider change
 * its note, its pickup and destination, and its additional services. onViewCreated restores the
 * id, binds the cached booking and observes the view model's LiveData so that each successful
 * update rebinds the screen. Edits go through updateIntercityBooking, either from the note sheet
 * or from onActivityResult when the location or option screen returns. Event-bus handlers rebind
 * on status events for this booking, finish on a matching cancel or receipt, and reload driver
 * tracking after a reconnect. resumeState makes bindBook skip updates while paused, and onResume
 * replays them.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralvalix.pegasus.AppActivity2
import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity
import com.ralvalix.pegasus.ui.home.HomeActivity
import com.ralvalix.pegasus.ui.location.LocationActivity
import com.ralvalix.pegasus.ui.receipt.ReceiptActivity
import com.ralvalix.pegasus.ui.trip.option.act.OptionActivity
import com.mivitra.ashevilletaxi.R
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.intercity_detail_frag.*
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

class IntercityDetailFragment @Inject constructor() :
    BaseFragment<MyBookDetailViewModel>() {

    /**
     * Holds the most recent note sheet. showNoteDialog replaces it on every call, and the sheet's
     * cancel and done handlers dismiss it through this field.
     */
    private var noteDialog: BottomSheetDialog? = null

    /**
     * Copied from viewModel.isDispatchAvailable in onViewCreated and used for the range text in
     * bindBook and in showDriverInfo. The single-time branches of bindBook read the view-model
     * flag directly instead.
     */
    private var use24Hour = false

    /**
     * Overwritten from saved state when there is one. Besides the lookup in getBook, its hashCode
     * is the notification id, and bus events are filtered against it.
     */
    @JvmField
    @Inject
    var bookId: String = ""

    /**
     * A value of 2 makes onViewCreated request the cancel amount at once. It is saved and restored
     * under the key "from".
     */
    @JvmField
    @Inject
    var fromSource: Int = 0

    /**
     * Whatever this holds, onBackPressed returns false. When it is true, Home is also started if
     * nothing called the activity for a result.
     */
    private var goHomeOnBack: Boolean = true

    // -1 initial, 3 resumed, 4 paused
    private var resumeState = -1

    /**
     * Both phone fields are refreshed by resolveDriverPhone at the end of each full bindBook.
     * callDriver refuses to call when driverPhone is empty, even if vehiclePhone has a number.
     */
    private var driverPhone: String = ""
    private var vehiclePhone: String = ""


    companion object {}

    override fun getLayoutId(): Int {
        return R.layout.intercity_detail_frag
    }

    /**
     * Saved state is read before getBook because the lookup uses bookId. If no booking is found,
     * getBook finishes the activity, and this method returns before any observer or click listener
     * is attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        setHeader(header)
        use24Hour = viewModel!!.isDispatchAvailable
        savedInstanceState?.let {
            bookId = it.getString("bookId")!!
            fromSource = it.getInt("from")
        }
        val book = getBook() ?: return
        bindBook(book)
        viewLifecycleOwner.let {
            // The screen is rebound from result.info only when code is true. A null result or any
            // other code shows a failure toast and leaves the views as they are.
            viewModel!!.bookResult.observe(it) { result ->
                if (result != null && result.code == true) {
                    bindBook(result.info!!)
                } else {
                    activity?.let { act ->
                        act.showLongToast("Failed to update booking", false)
                    }
                }
            }

            viewModel!!.bookErrorCode.observe(it) { msg ->
                showError(msg)
            }

            // Runs the same cancel-amount request that btn_cancel sends, without waiting for a
            // click.
            if (fromSource == 2) {
                viewModel!!.loadCancelAmount(book.fleetId, book.bookId)
            }
        }

        tvChangeDes.setClickTrackingListener {
            openLocationPicker()
        }

        tvEditNote.setClickTrackingListener {
            showNoteDialog(tvNote.text.toString())
        }

        tvNote.setClickTrackingListener {
            showNoteDialog(tvNote.text.toString())
        }

        // The initial label is "add" or "change". The done handler in showNoteDialog later sets
        // R.string.edit instead.
        if (book.note.isNullOrEmpty()) {
            tvEditNote.text = getString(R.string.add)
        } else {
            tvEditNote.text = getString(R.string.change)
            tvNote.text = book.note
        }

        tvEditAddl.setClickTrackingListener {
            openAddServices()
        }

        // The lambda captures the booking loaded at view creation, so later rebinds do not change
        // the fleetId and bookId it sends.
        btn_cancel.setClickTrackingListener {
            viewModel!!.loadCancelAmount(book.fleetId, book.bookId)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("bookId", bookId)
        outState.putInt("from", fromSource)
        super.onSaveInstanceState(outState)
    }

    /**
     * The booking is rebound and driver tracking reloaded only when returning from a pause,
     * because bindBook dropped every call while resumeState was 4. On the first resume prevState
     * is -1, and the bind from onViewCreated stands.
     */
    override fun onResume() {
        super.onResume()
        val prevState = resumeState
        // resumeState must be set before the rebind below, or the paused guard in bindBook would
        // discard it.
        resumeState = 3

        if (prevState == 4) {
            // When the booking is gone, getBook has already finished the activity, and the return
            // also skips the notification cancel.
            getBook()?.let {
                bindBook(it)
                loadDriverInfo(it)
            } ?: return
        }
        // xoá notify nếu có
        val notificationManager =
            requireActivity().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Removes the notification posted under tag "direct_tag" with this booking's hash as id.
        // The snackbar handlers in bindBook cancel the same pair.
        notificationManager.cancel("direct_tag", bookId.hashCode())
    }

    override fun onPause() {
        super.onPause()
        resumeState = 4
    }

    /**
     * Non-OK results are ignored. The request codes match openLocationPicker (1025) and
     * openAddServices (104).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            1025 -> {
                // When an extra is missing or of another type, as? yields null, and that null is
                // passed on unchanged to updateIntercityBooking.
                val des = data?.getSerializableExtra("destination") as? BookingLocation
                val pickup = data?.getSerializableExtra("pickup") as? BookingLocation
                viewModel!!.updateIntercityBooking(
                    bookId = bookId,
                    note = null,
                    destination = des,
                    pickup = pickup,
                    addServices = null
                )
            }

            104 -> {
                val addService =
                    data?.getSerializableExtra("additionalService") as? ArrayList<AddService>
                val book = getBook() ?: return
                val addServices = book.bookAddServices
                if (addServices != null && addService != null) {
                    // zip pairs the returned list with the stored list by position and stops at
                    // the shorter one. An update is sent only when a pair has the same _id but a
                    // different active flag. For example, returned [A active, B inactive] against
                    // stored [A active, B active] differs at B, so the whole returned list is
                    // sent. Nothing is sent when no flag changed.
                    val pairs: List<kotlin.Pair<AddService, AddService>> =
                        addService.zip(addServices)
                    var isUpdate = false
                    for (pair in pairs) { // Tìm service khả dụng
                        val pass = pair.first
                        val pri = pair.second
                        if (pass._id == pri._id && pass.active != pri.active) {
                            isUpdate = true
                            break
                        }
                    }
                    if (isUpdate) {
                        viewModel!!.updateIntercityBooking(
                            bookId = bookId,
                            note = null,
                            destination = null,
                            pickup = null,
                            addServices = addService
                        )
                    }
                }
            }
        }
    }


    override fun onBackPressed(): Boolean {
        if (goHomeOnBack) {
            goHome()
        }
        return false
    }

    private fun goHome() {
        // A null callingActivity means the activity was not started for a result, so Home is
        // launched with "from" = 1. Otherwise nothing is started and control goes back to the
        // caller.
        if (activity?.callingActivity == null) {
            activity?.startActivity(
                Intent(
                    getActivity(),
                    HomeActivity::class.java
                ).putExtra("from", 1)
            )
        }
    }

    /**
     * tvEditAddl, the only caller, is shown only when bookAddServices is non-empty, so the cast
     * below receives a non-null list. The result comes back under request code 104.
     */
    private fun openAddServices() {
        val context = activity ?: return

        val book = getBook() ?: return
        val intent =
            Intent(context, OptionActivity::class.java).putExtra("type", 3)
                .putExtra(
                    "additionalService",
                    book.bookAddServices as ArrayList<AddService>
                )
        startActivityForResult(intent, 104)
    }

    /**
     * Opens the picker on the FROM field with the current pickup and destination filled in, and
     * both fields shown. The chosen locations come back under 1025.
     */
    private fun openLocationPicker() {
        val book = getBook() ?: return
        startActivityForResult(
            LocationActivity.createIntent(
                requireActivity(),
                LocationActivity.SearchType.FROM,
                book.pickup,  // from
                book.destination,  // to
                showPick = true,
                isIntercity = true,
                showDes = true
            ), 1025
        )
    }

    /**
     * Builds a new bottom sheet on every call, prefilled with the current note and a counter of
     * the form "n/1000". Done sends the text even when it is empty, as an empty string rather than
     * null. The other fields are passed as null.
     */
    @SuppressLint("InflateParams")
    private fun showNoteDialog(note: String?) {
        noteDialog = requireContext().createBottomSheetDialog()
        val view: View = layoutInflater.inflate(R.layout.intercity_note_view, null)
        noteDialog?.setContentView(view)
        val edtNote: EditText = view.findViewById(R.id.edtNote)!!
        val tvCancel: TextView = view.findViewById(R.id.tvCancel)!!
        val tvDone: TextView = view.findViewById(R.id.tvDone)!!
        val tvLength: TextView = view.findViewById(R.id.tvLength)!!
        if (!note.isNullOrEmpty()) {
            edtNote.setText(note)
            // The counter is set here only for a prefilled note. For an empty note it keeps the
            // layout's text until the first edit.
            tvLength.text = String.format("%s/1000", edtNote.text.length)
        }

        tvCancel.setClickTrackingListener {
            noteDialog?.dismiss()
        }

        tvDone.setClickTrackingListener {
            val inputNote = edtNote.text.toString()
            if (inputNote.isNotEmpty()) {
                // The labels change before the server answers. If the update fails, the bookResult
                // observer only shows a toast, so these labels keep the new text until the next
                // bind.
                tvNote.text = inputNote
                tvEditNote.text = getString(R.string.edit)
            } else {
                tvNote.text = ""
                tvEditNote.text = getString(R.string.add)
            }
            hideKeyboard()
            noteDialog?.dismiss()
            viewModel!!.updateIntercityBooking(
                bookId = bookId,
                note = inputNote,
                destination = null,
                pickup = null,
                addServices = null
            )
        }

        edtNote.addTextChangedCallback {
            tvLength.text = String.format("%s/1000", edtNote.text.length)
        }

        // Once the sheet is shown, its container (the view's parent) is set to STATE_EXPANDED
        // through BottomSheetBehavior.
        noteDialog?.setOnShowListener {
            view.parent?.let {
                val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(it as View)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        noteDialog?.show()
        showKeyboard(edtNote)
    }

    /**
     * Only the code "OUT_ZONE" gets its own message. Every other code, including an empty one,
     * shows the server-unavailable text.
     */
    private fun showError(errCode: String) {
        if (errCode == "OUT_ZONE") {
            requireActivity().showLongToast(getString(R.string.out_zone), false)
        } else {
            requireActivity().showLongToast(
                getString(R.string.error_server_unavailable),
                false
            )
        }
    }

    /**
     * Returns null without side effects when the fragment has no activity. When the view model has
     * no booking for bookId, it starts Home (only if nothing called the activity for a result),
     * finishes the activity and returns null, so callers must stop on null.
     */
    private fun getBook(): Book? {
        val context = activity ?: return null
        val book = viewModel!!.getBook(bookId)
        if (book == null) {
            if (context.callingActivity == null) {
                context.startActivity(Intent(context, HomeActivity::class.java))
            }
            context.finish()
            return null
        }
        return book
    }


    /**
     * Skipped while paused. Status 1 hands control to the host's refreshDetailFragment without
     * binding anything, and the cast requires the host to be MyBookDetailActivity.
     */
    private fun bindBook(book: Book) {
        if (resumeState == 4) return

        val activity = activity as MyBookDetailActivity
        if (book.status == 1) {
            activity.refreshDetailFragment()
            return
        }
        setToolbarTitle(book.vehicleTypeRequest ?: "")

        tvBookId.text = String.format("#%s", book.bookId)

        // For preferred and requested trips the text is a range: the full date and time of
        // pickUpTimeFrom, then only the time of pickUpTime.
        val time: String = if (book.tripType.equals("preferred") ||
            book.tripType.equals("requested")
        ) {
            val pickUpTimeFrom = DateUtils.formatDateTime(book.pickUpTimeFrom ?: "", null, use24Hour)
            val pickUpTime = DateUtils.formatTime(book.pickUpTime ?: "", use24Hour)
            String.format("%s - %s", pickUpTimeFrom, pickUpTime)
        } else ""

        val cal: Calendar = Calendar.getInstance()
        val pickUpCal: Calendar = Calendar.getInstance()
        // pickUpTime must be non-null here, or the !! throws.
        pickUpCal.timeInMillis = DateUtils.parseServerDate(book.pickUpTime!!).time
        // Today is compared by day of month, month and year. Tomorrow checks the day and month, so
        // the 31st of one month does not match the 1st of the next.
        val today: Int = cal.get(Calendar.DAY_OF_MONTH)
        val todaySameMonth: Boolean = cal.get(Calendar.MONTH) == pickUpCal.get(Calendar.MONTH) &&
                cal.get(Calendar.YEAR) == pickUpCal.get(Calendar.YEAR)
        // From here on cal holds tomorrow. For example, now 31 Jan and pickup 1 Feb gives
        // today=31, tomorrow=1 and bookDate=1, and cal's month (Feb) equals the pickup month, so
        // the "tomorrow" branch is taken.
        cal.add(Calendar.DATE, 1)
        val tomorrow: Int = cal.get(Calendar.DAY_OF_MONTH)
        val bookDate: Int = pickUpCal.get(Calendar.DAY_OF_MONTH)
        if (today == bookDate && todaySameMonth) {
            val timeForToday: String = if (book.tripType.equals("preferred") ||
                book.tripType.equals("requested")
            ) {
                time
            } else {
                DateUtils.formatDateTime(book.pickUpTime ?: "", null, viewModel!!.isDispatchAvailable)
            }
            tvTime.text = String.format("%s (%s)", timeForToday, getString(R.string.today))
        } else if (tomorrow == bookDate && cal.get(Calendar.MONTH) == pickUpCal.get(Calendar.MONTH)) {
            val timeForTom: String = if (book.tripType.equals("preferred") ||
                book.tripType.equals("requested")
            ) {
                time
            } else {
                DateUtils.formatDateTime(book.pickUpTime ?: "", null, viewModel!!.isDispatchAvailable)
            }
            tvTime.text = String.format("%s (%s)", timeForTom, getString(R.string.tomorrow))
        } else {
            if (book.tripType.equals("preferred") ||
                book.tripType.equals("requested")
            ) {
                tvTime.text = time
            } else {
                tvTime.text =
                    DateUtils.formatDateTime(book.pickUpTime ?: "", null, viewModel!!.isDispatchAvailable)
            }
        }

        // The pickup and drop-off rows are shown only when their address is non-empty, shortened
        // with the view model's maxStops. Nothing here hides them again.
        val maxStop = viewModel!!.maxStops
        val pickupLoc: BookingLocation? = book.pickup
        if (pickupLoc != null) {
            if (!TextUtils.isEmpty(pickupLoc.address)) {
                tvPickUp.showView()
                tvPickUp.text = pickupLoc.shortAddress(maxStop)
            }
        }
        val stopLoc: BookingLocation? = book.destination
        if (stopLoc != null) {
            if (!TextUtils.isEmpty(stopLoc.address)) {
                tvDropOff.showView()
                tvDropOff.text = stopLoc.shortAddress(maxStop)
            }
        }

        tvNote.text = book.note

        // When the formatter gives null or an empty string, the promo label, its value and the
        // divider view2 are all hidden.
        val promoCode = book.promoInfo?.let(PromoFormatter::format)

        if (!promoCode.isNullOrEmpty()) {
            tvPromoValue.text = promoCode

        } else {
            tvPromoValue.hideView()
            tvPromo.hideView()
            view2.hideView()
        }

        if (book.bookETA != null) {
            val currencyISO = book.currencyISO
            // A null etaFare shows as 0.0. When bookETA is null, the fare text keeps whatever it
            // had.
            tvFareValue.text = FormatUtils.formatCurrency(currencyISO, book.bookETA!!.etaFare ?: 0.0)
        }

        tvSeatValue.text = book.paxNumber.toString()
        tvLuggageValue.text = book.luggageNumber.toString()

        showPaymentMethod(book)

        //additional service
        var additionalServices: ArrayList<AddService>? = null
        // A service counts when it is enabled or active, both for the list and for the fee sum.
        // For example, fees 5 (active), 3 (enabled) and 2 (neither) give a total of 8, shown next
        // to the label.
        if (!book.bookAddServices.isNullOrEmpty()) {
            val addService = book.bookAddServices!!
            additionalServices = ArrayList()
            for (result in addService) {
                if (result.enable || result.active) {
                    additionalServices.add(result)
                }
            }

            //has service available
            if (additionalServices.isNotEmpty()) {
                var addlFee = 0.0
                for (service in addService) {
                    if (!service.enable && !service.active) continue
                    addlFee += service.fee
                }

                tvEditAddl.text = getString(R.string.change)

                tvAddlService.text = String.format(
                    Locale.US, "%s (%s)",
                    getString(R.string.additional_services),
                    FormatUtils.formatCurrency(book.currencyISO, addlFee)
                )
            } else {
                tvEditAddl.text = getString(R.string.add)
                tvAddlService.text = getString(R.string.additional_services)
            }

            tvAddlService.showView()
            tvEditAddl.showView()

        } else {
            tvAddlService.hideView()
            tvEditAddl.hideView()
        }

        // Only paymentType 1, which showPaymentMethod labels as cash, keeps the edit button
        // visible here.
        if (book.paymentType != 1)
        //disable change ASF if not paid by cash
            tvEditAddl.hideView()

        val intercityInfo = book.intercityInfo
        // The driver block is shown only when intercityInfo.status is 1. In that case editing is
        // hidden whatever the payment type, and the service row is hidden too when no service
        // counted. additionalServices is null when the booking has no services, and isNullOrEmpty
        // covers that case.
        if (intercityInfo == null || intercityInfo.status != 1) {
            tv_remind_time.text = getString(R.string.driver_assigned_soon)
            viewDriverInfo.hideView()
        } else {
            viewDriverInfo.showView()
            showDriverInfo(book)
            //hide change ASF
            tvEditAddl.hideView()
            if (additionalServices.isNullOrEmpty())
            //no service available -> hide additional services
                tvAddlService.hideView()
        }

        // The booking message is shown only for statuses other than 1, 2, 5 and 6, and only when
        // it is non-empty. With stoppedDispatch true, a two-action snackbar appears. Its bottom
        // handler cancels the notification and clears snackbars. Its top handler cancels the
        // notification and requests the cancel amount.
        if (book.status != 1 && book.status != 2 && book.status != 5 && book.status != 6) {
            if (book.msg.isNotEmpty()) {
                if (book.stoppedDispatch == true) {
                    val notificationManager: NotificationManager =
                        activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    activity.showDualActionSnackbar(
                        message = book.msg,
                        actionResId = R.string.no,
                        actionTextResId = R.string.yes,
                        listenerBottom =
                            {
                                notificationManager.cancel("direct_tag", bookId.hashCode())
                                clearSnackbars()
                            },
                        listenerTop =
                            {
                                notificationManager.cancel("direct_tag", bookId.hashCode())
                                viewModel!!.loadCancelAmount(book.fleetId, book.bookId)
                            }
                    )

                } else {
                    activity.showToast(book.msg, true)
                }
            }
        }
        // Runs only on a full bind, that is, when not paused and status is not 1.
        resolveDriverPhone(book)
    }

    /**
     * For preferred and requested trips, the reminder shows the range from pickUpTimeFrom to
     * pickUpTime. Otherwise it shows the pickup time minus pendingCount minutes, then the pickup
     * time. For example, pickup 10:00 with pendingCount 30 gives 9:30 and 10:00, because Calendar
     * carries a negative minute back into the previous hour.
     */
    private fun showDriverInfo(iBook: Book) {
        var remindTime: String
        if (iBook.tripType.equals("preferred")
            || iBook.tripType.equals("requested")
        ) {
            //show range pick-up times: from time to pick up time
            val from: String = DateUtils.formatTime(iBook.pickUpTimeFrom ?: "", use24Hour)
            val pickupTime: String = DateUtils.formatTime(iBook.pickUpTime ?: "", use24Hour)
            remindTime = String.format(getString(R.string.remind_pickup_pax), from, pickupTime)
        } else {
            val pendingDispatch: Int = viewModel?.pendingCount ?: 0
            val pickUpCal: Calendar = Calendar.getInstance()
            pickUpCal.time = DateUtils.parseServerDate(iBook.pickUpTime!!)
            pickUpCal[Calendar.MINUTE] = pickUpCal[Calendar.MINUTE] - pendingDispatch

            // The adjusted time is formatted as local date text and parsed back before only its
            // time is formatted.
            val date = DateUtils.parseLocalDate(DateUtils.formatLocalDate(pickUpCal.time))
            val remindDate: String = DateUtils.formatDateToTime(date, use24Hour, null)
            val remindHours: String = DateUtils.formatTime(iBook.pickUpTime ?: "", use24Hour)
            remindTime = String.format(getString(R.string.remind_pickup_pax), remindDate, remindHours)

        }
        tv_remind_time.text = remindTime

        val context = activity
        context?.let {
            val walletName = viewModel!!.paymentMethodName
            // A null bitmap falls through to the default avatar drawable.
            it.loadImageBitmap(walletName, iBook.driverAvatar)
            { bitmap ->
                bitmap?.let {
                    imvDriverAvatar?.setImageBitmap(bitmap)
                    return@loadImageBitmap
                }
                imvDriverAvatar?.setImageResource(R.drawable.driver_avatar_default)
            }
        }

        // The vehicle text is "model (color)". With only a color it becomes " (red)" with a
        // leading space, and with neither the row is hidden.
        var carInfo: CharSequence = ""
        if (!iBook.vehicleModeAndMake.isNullOrEmpty()) {
            carInfo = iBook.vehicleModeAndMake!!
        }

        if (!iBook.vhcColor.isNullOrEmpty()) {
            val carColor = iBook.vhcColor!!
            carInfo = "$carInfo ($carColor)"
        }

        if (carInfo.isNotEmpty()) {
            tvVehicle.text = carInfo
        } else {
            tvVehicle.hideView()
        }

        val ratingInfo = iBook.rating
        // The rating is stars divided by times, rounded to one decimal: 47 over 10 gives 4.7. A
        // missing rating, zero stars or zero times shows "5.0".
        if (ratingInfo != null && ratingInfo.stars != 0 && ratingInfo.times > 0) {
            val stars: Double = ratingInfo.stars.toDouble() / ratingInfo.times
            tvStars.text = FormatUtils.roundTo(stars, 1).toString()
        } else {
            tvStars.text = "5.0"
        }

        val driverName = iBook.driverFirstOrFullName
        if (!driverName.isNullOrEmpty()) {
            tvDriverName.text = driverName
        }

        if (!iBook.plateNumber.isNullOrEmpty()) {
            tvPlate.text = iBook.plateNumber
        } else {
            tvPlate.hideView()
        }

        btnCall.setClickTrackingListener { callDriver() }
    }

    @Subscribe
    fun onBookUpdate(event: BookStatusEvent) {
        val iBook = event.book
        // ignore updates of other bookings
        if (iBook.bookId != bookId) return
        if (iBook.updateStatus == -1) {
            activity?.let {
                it.showSnackbar(iBook.msg) {
                    goHome()
                    activity?.finish()
                }
            }
        } else {
            bindBook(iBook)
        }
    }

    @Subscribe
    fun onBookResponse(responseBook: BookCancelResponse) {
        if (responseBook.returnCode == 1) {
            if (responseBook.bookId == bookId) {
                viewModel?.hideLoading()
                activity?.finish()
            }
        }
    }

    @Subscribe
    fun onReceiptEvent(event: ReceiptEvent) {
        if (bookId != event.receipt.bookId) return
        activity?.let {
            it.showSnackbar(event.message) {
                val intent: Intent =
                    Intent(getActivity(), ReceiptActivity::class.java).putExtra(
                        "model",
                        event.receipt
                    )
                startActivity(intent)
                getActivity()?.finish()
            }
        }
    }

    @Subscribe
    fun onReconnect(event: SocketEvent) {
        if (event.action == "reconnect") {
            val book = getBook() ?: return
            loadDriverInfo(book)
        }
    }

    private fun loadDriverInfo(book: Book) {
        // Tracking and subscription both need status 1, 2 or 6 and a non-null driverUserId.
        // Otherwise nothing is requested.
        if (book.status == 1 || book.status == 2 || book.status == 6) {
            book.driverUserId?.let {
                viewModel!!.loadTrackDriver(it)
                viewModel!!.subscribeToDriver(it)
            }
        }
    }

    //Check for show driver phone
    private fun resolveDriverPhone(book: Book) {
        // Both numbers are reset from the booking on each bind. When the first fleet phone is
        // non-empty, it replaces driverPhone, or supportPhone does when status is 5. vehiclePhone
        // is never replaced, so callDriver still prefers it when set.
        vehiclePhone = book.vhcPhone
        driverPhone = book.driverPhone
        if (viewModel!!.fleetPhones.isEmpty()) return
        var phone: String = viewModel!!.fleetPhones[0]
        if (phone.isNotEmpty()) {
            if (book.status == 5) {
                phone = viewModel!!.supportPhone
            }
            driverPhone = phone
        }
    }

    private fun callDriver() {
        if (driverPhone.isEmpty()) {
            activity?.showLongToastFromResource(R.string.none_phone, false)
            return
        }
        // The vehicle number wins whenever it is non-empty. The driver number is used only when no
        // vehicle number is set.
        val phone = if (TextUtils.isEmpty(vehiclePhone)) driverPhone else vehiclePhone
        // Without VoIP, the number is dialed only when the host is an AppActivity2. With any other
        // host nothing happens.
        if (!viewModel!!.isCallDriverVoipEnabled) {
            (activity as? AppActivity2<*>)?.dialPhone(phone)
            return
        }
        // The VoIP call gets the booking's voipAccount, the chosen number, the driver name,
        // whether a mobile call is allowed, and the bookId.
        val book = getBook() ?: return
        val sipReceiverId = book.voipAccount
        val driverName = book.driverFirstOrFullName
        callVoip(
            sipReceiverId,
            phone,
            driverName,
            viewModel!!.isCallDriverMobileAllowed,
            bookId
        )
    }

    private fun showPaymentMethod(book: Book) {
        // Selects the branded wallet icon for type 13 and is passed into the card icon lookup for
        // the other types.
        val isSetIcon = viewModel!!.isWalletCustomized
        val paymentType = book.paymentType
        //get payment method
        if (paymentType == 1) {
            tvMethod.text = getString(R.string.cash)
            tvMethod.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cash, 0, 0, 0)
        } else if (paymentType == 20) {
            tvMethod.text = getString(R.string.vipps)
            tvMethod.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vipps, 0, 0, 0)
        } else if (paymentType == 5) {
            tvMethod.text = getString(R.string.direct_invoicing)
            tvMethod.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_direct, 0, 0, 0)
        } else if (paymentType == 6) {
            tvMethod.text = getString(R.string.fleet_card)
            tvMethod.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_extenal, 0, 0, 0)
        } else if (paymentType == 13) {
            tvMethod.text = getString(R.string.wallet)
            if (isSetIcon) {
                tvMethod.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_wallet_brand,
                    0,
                    0,
                    0
                )
            } else {
                tvMethod.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wallet, 0, 0, 0)
            }
        } else if (paymentType == 14) {
            tvMethod.text = getString(R.string.tng_ewallet)
            tvMethod.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tng_wallet, 0, 0, 0)
        } else {
            // Other types show a shortened card mask: "4111111111111111" becomes "*1111". A mask
            // of four characters or fewer is shown as it is, and a null mask shows an empty text.
            var strMask = book.cardMask
            if (strMask != null && strMask.length > 4) {
                strMask = "*" + strMask.takeLast(4)
            }
            tvMethod.text = strMask ?: ""
            tvMethod.setCompoundDrawablesWithIntrinsicBounds(
                book.cardType.getPaymentMethodIcon(
                    isSetIcon
                ), 0, 0, 0
            )
        }
    }
}
