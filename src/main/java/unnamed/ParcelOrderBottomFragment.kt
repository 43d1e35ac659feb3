/*
 * Shows a parcel delivery booking's live state in a bottom sheet: status text, payment reminders,
 * pickup and destination addresses, driver and vehicle details and the fare. The booking is looked
 * up by bookId through the view model in onViewCreated and onResume, and later copies arrive as
 * Otto @Subscribe events. Each path ends in updateBookDetails, which calls the status, reminder
 * and driver helpers. lifecycleState becomes 3 on resume and 4 on pause, so event updates apply
 * only while resumed, and a resume after a pause re-reads the booking. Once every recipient is
 * delivered or completed, the fragment opens the payment-completed screen and finishes the host
 * activity.
 */
package unnamed

import unnamed.DeliveryInfo.DeliveryPoint
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralvalix.pegasus.ui.book.cancel.CancelActivity
import com.ralvalix.pegasus.ui.payment_completed.PaymentCompletedActivity
import com.mivitra.ashevilletaxi.R
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.parcel_order_bottom_frag.*
import kotlinx.android.synthetic.main.parcel_order_bottom_frag.view.*
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import java.util.Calendar
import javax.inject.Inject

/**
 * Every method reaches the MyBookDetailViewModel through getViewModel() and asserts it non-null
 * with !!, so the view model must exist before any view or event callback runs.
 */
class ParcelOrderBottomFragment @Inject constructor() :
    BaseFragment<MyBookDetailViewModel>() {

    /**
     * The host supplies this through setBottomSheetBehavior. It has to be set before onViewCreated
     * for the peek height to apply, because a null behavior makes that assignment a silent no-op.
     */
    var bottomSheetBehavior: BottomSheetBehavior<*>? = null
        private set

    override fun setBottomSheetBehavior(behavior: BottomSheetBehavior<*>?) {
        bottomSheetBehavior = behavior
    }
    /**
     * It is -1 until the first resume, 3 while resumed and 4 after a pause. onResume reads the old
     * value before overwriting it, and onBookUpdated drops events unless the value is 3.
     */
    var lifecycleState: Int = -1
    @Inject
    @JvmField
    var bookId: String = ""

    override fun getLayoutResId(): Int {
        return R.layout.parcel_order_bottom_frag
    }

    /**
     * Nothing is drawn when the booking has no delivery info. Every !! on deliveryInfo further
     * down depends on this early return.
     */
    fun updateBookDetails(book: Book) {
        if(book.deliveryInfo == null) return

        updateRemindText(book)
        val price = book.bookETA

        // When the ETA exists but etaFare is null, the total shows a formatted 0.0 in the
        // booking's currency.
        if (price != null) {
            tv_total.text = FormatUtils.formatCurrency(
                book.currencyISO,
                book.bookETA!!.etaFare ?: 0.0
            )
        }
        updateStatusText(book)
        // The driver block and updateDriverInfo run only once a plate number exists. Before that,
        // the driver fields keep whatever they last showed.
        if (!book.plateNumber.isNullOrEmpty()) {
            view_driver_info.visible()
            updateDriverInfo(book)
        } else {
            view_driver_info.gone()
        }
        if (!book.isShowCancel) {
            btn_cancel.gone()
        } else {
            btn_cancel.visible()
        }

        val cfg = getViewModel()!!
        val maxStops = cfg.maxStops

        // For shop-for-you orders the first merchant stands in as the pickup point. An empty or
        // null merchant list leaves the pickup text null.
        val pickup: DeliveryPoint?  = if(book.deliveryInfo?.isShopForYou == true) {
            book.deliveryInfo?.merchants?.firstOrNull()
        } else {
            book.deliveryInfo?.pickup
        }

        tvPickUp.text = pickup?.address?.shortAddress(maxStops)
        tvPickUp.setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.drawable.ic_pick,
            0,
            0,
            0
        )
        val recipients = book.deliveryInfo!!.recipients
        val merchant = book.deliveryInfo!!.merchants
        if(merchant != null && merchant.size > 0) {
            tv_order_value.visible()
            tv_order_value.text = getString(R.string.items_to_get)
        }

        // Only the first two recipients are shown. The first one's package info goes to
        // tv_order_value and the second one's to tv_order_value_2. With a single recipient,
        // orderValue2 stays empty, so the second value row is hidden.
        if (recipients != null && recipients.isNotEmpty()) {
            val orderValue =
                recipients[0].packageInfo
                    ?: ""
            var orderValue2 = ""
            if (orderValue.trim().isNotEmpty()) {
                tv_order_value.visible()
                tv_order_value.text = orderValue
            } else tv_order_value.gone()

            tvDestination.text =
                recipients[0].address?.shortAddress(maxStops)
            // Numbered destination icons are set only when there is more than one recipient. With
            // one recipient, tvDestination keeps the icon it already has.
            if(recipients.size > 1) {
                orderValue2 =
                    recipients[1].packageInfo
                        ?:""
                tvDestination2.visible()
                tvDestination2.text =  recipients[1].address?.shortAddress(maxStops)

                tvDestination2.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.ic_des_2,
                    0,
                    0,
                    0
                )

                tvDestination.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.ic_des_1,
                    0,
                    0,
                    0
                )
            }

            if (orderValue2.trim().isNotEmpty()) {
                tv_order_value_2.visible()
                tv_order_value_2.text = orderValue2
            } else tv_order_value_2.gone()

        } else {
            tv_order_value_2.gone()
            tv_order_value.gone()
        }

        // Once all recipients are delivered or completed, this opens the payment-completed screen
        // with request code 11. It then finishes the host activity, so the tracking screen is not
        // returned to.
        if (hasDeliveredRecipients(book)) {
            startActivityForResult(
                PaymentCompletedActivity.createIntent(
                    delivery = true,
                    context = requireContext(),
                    bookId = book.bookId!!,
                    fromHome = true
                ),
                11
            )
            activity?.finish()
        }
    }

    /**
     * The view model's paymentMethodName is used as a string prefix. It is concatenated with
     * vehicleAvatar for Glide and passed with driverAvatar to loadImageBitmap.
     */
    fun updateDriverInfo(book: Book) {
        val cfg = getViewModel()!!
        val paymentMethodName = cfg.paymentMethodName

        // Status 5 hides the chat button and its divider. Every other status shows them.
        if (book.status == 5) {
            imv_chat.gone()
            line2.gone()
        } else {
            imv_chat.visible()
            line2.visible()

        }
        var color = ""
        if (!book.vhcColor.isNullOrEmpty()) {
            // For example, make "Camry", colour "White" and plate "X1" give "Camry (White) - X1".
            // A missing colour leaves two spaces between make and dash.
            color = String.format("(%s)", book.vhcColor)
        }
        val vehicleMake: String =
            if (book.vehicleModeAndMake.isNullOrEmpty()) "" else book.vehicleModeAndMake!!
        val plateNumber: String = if (book.plateNumber.isNullOrEmpty()) "" else book.plateNumber!!

        tv_car_make_model_plate.text =
            String.format("%s %s - %s", vehicleMake, color, plateNumber)

        val driverEvpNumber: String?
        val driverEvpDate: String
        // The EVP row is hidden only when both the number and the expiry are empty. An expiry gets
        // a " - " prefix and is formatted by DateUtils, and a missing expiry contributes an empty
        // string.
        if (book.driverEvpNumber.isNullOrEmpty() && book.driverEvpExpiryDate.isNullOrEmpty()) {
            tv_evp.gone()
        } else {
            tv_evp.visible()
            driverEvpNumber = book.driverEvpNumber
            driverEvpDate = if (book.driverEvpExpiryDate.isNullOrEmpty()) "" else " - " + DateUtils.formatExpiry(book.driverEvpExpiryDate!!)
            // The resource text is parsed as HTML, so markup in R.string.evp is rendered rather
            // than shown literally.
            tv_evp.text = HtmlCompat.fromHtml(
                getString(R.string.evp, driverEvpNumber, driverEvpDate),
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
        }

        // stars holds the rating total and times holds the count. For example, 47 stars over 10
        // ratings gives 4.7, rounded to one decimal. When there is no rating, zero stars or zero
        // times, "5.0" is shown.
        var stars = "5.0"
        val rating = book.rating
        if (rating != null) {
            if (rating.stars != 0 && rating.times > 0) {
                stars = FormatUtils.roundTo(
                    rating.stars.toDouble() / rating.times, 1
                ).toString()
            }
        }
        tvStars.text = stars
        // The company name appears only when the view model reports a priority booking and the
        // name is non-empty.
        if(cfg.isPriorityBooking && !book.companyName.isNullOrEmpty()) {
            tv_company.visible()
            tv_company.text = book.companyName
        } else tv_company.gone()

        val driverName = book.driverFirstOrFullName
        tvDriverName.text = driverName
        // The Glide callbacks can arrive after the view is gone, so both of them reach imvVehicle
        // through view?. On failure, the default parcel drawable is shown.
        Glide.with(activity)
            .load(paymentMethodName + book.vehicleAvatar)
            .asBitmap()
            .into(object : SimpleTarget<Bitmap>() {
                override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                    super.onLoadFailed(e, errorDrawable)
                    view?.imvVehicle?.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireActivity(),
                            R.drawable.ic_parcel_default
                        )
                    )
                }

                override fun onResourceReady(
                    bitmap: Bitmap?,
                    glideAnimation: GlideAnimation<in Bitmap>?
                ) {
                    if (bitmap == null) return
                    if (view?.imvVehicle == null) return
                    view?.imvVehicle?.setImageBitmap(bitmap)
                }
            })

        // When the driver avatar yields a null bitmap, the default driver avatar is shown instead.
        activity?.let {
            it.loadImageBitmap(
                paymentMethodName,
                book.driverAvatar
            ) { bitmap: Bitmap? ->
                if (bitmap != null) view?.imvDriverAvatar?.setImageBitmap(bitmap)
                else {
                    view?.imvDriverAvatar?.setImageResource(R.drawable.driver_avatar_default)
                }
            }
        }
    }

    /**
     * This maps numeric booking statuses to header and sub-header text. Statuses 0, 4 and 5 read
     * as processing, 6 and 7 as arrived-waiting, 1 as preparing and 8 as delivering. Any other
     * status leaves both texts unchanged. hasMerchant is true when any merchant is flagged isCOP,
     * and it switches the sub-text to the cash-collection wording.
     */
    fun updateStatusText(book: Book) {
        val hasMerchant = (book.deliveryInfo!!.merchants?.any {
            it.isCOP
        }) == true
        when (book.status) {
            0, 4, 5 -> {
                tvStatus.text = getString(R.string.processing)
                tvSubStatus.text = getString(R.string.status_order_accepted)

            }
            6, 7 -> {
                tvStatus.text = getString(R.string.status_arrived_waiting)
                if(hasMerchant) {
                    tvSubStatus.text =
                        getString(R.string.status_aw_collect_cash)
                } else {
                    tvSubStatus.text =
                        getString(R.string.status_aw_sender)
                }


            }
            1 -> {
                tvStatus.text = getString(R.string.preparing)
                if(hasMerchant) {
                    tvSubStatus.text =
                        getString(R.string.status_otw_collect_cash)
                } else {
                    tvSubStatus.text =
                        getString(R.string.status_otw_sender)
                }

            }
            8 -> {
                val arr = book.deliveryInfo!!.recipients
                val r: DeliveryPoint? = arr?.get(0)
                // With exactly one recipient, "arrived" shows the arrival state using the first
                // recipient's time, and "booked" shows delivering. Any other recipient status
                // leaves the texts as they were.
                if (book.deliveryInfo!!.recipients?.size == 1) {
                    when(r!!.status) {
                        "arrived" -> {
                            showArrivedState(book.arrivedRecipient1Time)
                        }
                        "booked" -> {
                            tvStatus.text =  getString(R.string.status_delivering)
                            tvSubStatus.text = getString(R.string.status_otw_recipient)
                        }
                        else -> {}
                    }

                } else {
                    // With several recipients, the arrival state appears only once
                    // allRecipientArrived is true, and it uses the second recipient's arrival
                    // time.
                    if(book.allRecipientArrived()) {
                        showArrivedState(book.arrivedRecipient2Time)
                    } else {
                        tvStatus.text =  getString(R.string.status_delivering)
                        tvSubStatus.text = getString(R.string.status_otw_recipient)
                    }

                }
            }
            else -> {}
        }

    }

    /**
     * The main status is hidden and an "arrived at" row is shown. A null time falls back to the
     * current UTC instant rendered with Date.toString. Either value is then parsed, adjusted by
     * DateUtils.adjustTimeZone and formatted according to isDispatchAvailable.
     */
    fun showArrivedState(time: String?) {
        tvStatus.gone()
        tvSubStatus.text = getString(R.string.please_collect_goods)
        tvTitleEtaArrival.visible()
        tvEtaArrival.visible()
        line1.visible()
        tvTitleEtaArrival.text = getString(R.string.arrived_at)
        val mCurrentDateTime = Calendar.getInstance()
        val arriveTimeStr = time ?: DateTime.now(DateTimeZone.UTC).toDate().toString()
        val arriveTime = DateUtils.parseDateTime(arriveTimeStr)
        mCurrentDateTime.time = arriveTime
        val displayDateModel =
            DateUtils.toDisplayDate(DateUtils.adjustTimeZone(mCurrentDateTime.time))
        val cfg = getViewModel()!!
        val strETA = DateUtils.formatDate(
            displayDateModel,
            cfg.isDispatchAvailable,
            null
        )
        tvEtaArrival.text = strETA
    }

    override fun onPause() {
        super.onPause()
        lifecycleState = 4
    }

    /**
     * The booking is re-read only when the previous state was 4, meaning a pause happened. The
     * first resume after onViewCreated therefore does not repeat the update already done there.
     */
    override fun onResume() {
        super.onResume()
        val lf = lifecycleState
        lifecycleState = 3
        if (lf == 4) {
            val book = findCurrentBook() ?: return
            updateBookDetails(book)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The collapsed sheet takes 1/2.5 of the screen height
        val screenHeight = requireActivity().screenHeight
        // For example, a 2000 px screen gives an 800 px peek height; the value is truncated to an
        // Int.
        bottomSheetBehavior?.peekHeight = (screenHeight / 2.5).toInt()
        tv_see_detail.setClickTrackingListener{
            val cfg = getViewModel()!!
            cfg.markMapRefreshed()
        }

        // When the booking is missing, findCurrentBook has already finished the activity, and the
        // track, call, chat and cancel listeners are never attached.
        val book = findCurrentBook() ?: return
        val cfg = getViewModel()!!

        // The track card shows only for a favorite-driver configuration and a status outside 0, 4
        // and 5, which are the statuses updateStatusText labels as processing. onBookUpdated
        // repeats the same rule.
        if (cfg.isFavoriteDriver && !arrayListOf(4, 0, 5).contains(book.status)) {
            cardTrack.visible()
            cardTrack.setClickTrackingListener{
                getViewModel()!!.loadLinkTrack()
            }
        } else {
            cardTrack.gone()
        }
        updateBookDetails(book)
        // The tip rate is reset to 0 every time the view is created.
        cfg.setTipRate(0)
        imv_call.setClickTrackingListener{
            getViewModel()!!.enablePromptOnUpdate()
        }
        imv_chat.setClickTrackingListener{
            getViewModel()!!.enableSecondPrompt()
        }
        btn_cancel.setClickTrackingListener{
            onCancelButtonClicked()
        }
    }

    @Subscribe
    fun onResponseReceived(response: DestinationEvent) {

    }

    /**
     * There are three guards: the fragment must be resumed, the event must be for this bookId, and
     * updateStatus must not be -1. The track card is then re-evaluated because the status may have
     * changed.
     */
    @Subscribe
    fun onBookUpdated(event: BookStatusEvent) {
        if(lifecycleState != 3) return
        if (bookId != event.book.bookId) return
        if (event.book.updateStatus == -1) return
        val book = event.book

        val validStatus1 = arrayListOf(4, 0, 5)
        val cfg = getViewModel()
        if(cfg!!.isFavoriteDriver) {
            if(!validStatus1.contains(book.status)) {
                cardTrack.visible()
                cardTrack.setClickTrackingListener{
                    getViewModel()!!.loadLinkTrack()
                }
            } else {
                cardTrack.gone()
            }

        } else {
            cardTrack.gone()
        }
        // For status 8, the delivered check runs here before any redraw. Other statuses go
        // straight to updateBookDetails, which still runs its own delivered check.
        if(book.status == 8 ) {
            if (hasDeliveredRecipients(book)) {
                startActivityForResult(
                    PaymentCompletedActivity.createIntent(
                        delivery = true,
                        context = requireContext(),
                        bookId = book.bookId!!,
                        fromHome = true
                    ),
                    11
                )
                activity?.finish()
            } else {
                updateBookDetails(book)
            }
        } else updateBookDetails(book)

    }

    /**
     * When the view model has no booking for bookId, the host activity is finished and null is
     * returned. Callers must stop on null.
     */
    fun findCurrentBook(): Book? {
        val cfg = getViewModel()!!
        val book = cfg.getBook(bookId)

        if (book == null) {
            activity?.finish()
        } else {
            return book
        }
        return null
    }

    /**
     * A confirmation bottom sheet is built from dialog_confirm. The view btnYes carries the "no"
     * label and only dismisses the sheet. The view btnNo carries the "yes" label, dismisses the
     * sheet and opens CancelActivity with bookId and isDelivery set to true.
     */
    @SuppressLint("InflateParams")
    fun onCancelButtonClicked() {
        val builder: BottomSheetDialog
        val view = layoutInflater.inflate(R.layout.dialog_confirm, null)
        builder = requireContext().createBottomSheetDialog()
        val tvMess: TextView = view.findViewById(R.id.tv_content_mess)!!
        val btnYes: Button = view.findViewById(R.id.btnYes)!!
        val btnNo: Button = view.findViewById(R.id.btnNo)!!
        tvMess.text = getString(R.string.confirm_cancel_order)
        btnYes.setText(R.string.no)

        btnYes.setClickTrackingListener{ builder.cancel() }

        btnNo.setText(R.string.yes)

        btnNo.setClickTrackingListener{
            builder.cancel()
            activity?.let {
                startActivity(
                    Intent(it, CancelActivity::class.java)
                        .putExtra("bookId", bookId)
                        .putExtra("isDelivery", true)
                )
            }
        }

        builder.setContentView(view)
        builder.show()
    }

    /**
     * tv_remind is hidden first, and then each branch decides whether to show it. Any COD
     * recipient takes precedence over any COP merchant, so when both exist only the COD amount is
     * shown. A booking with neither flag falls through to the delivery-fee-only reminders.
     */
    fun updateRemindText(book: Book) {
        val deliveryInfo = book.deliveryInfo ?: return
        val hasMerchant = (deliveryInfo.merchants?.any {
            it.isCOP
        }) == true

        val hasRecipient = (deliveryInfo.recipients?.any {
            it.isCOD
        }) == true

        // size counts recipients, or 0 when the list is null. The recipient-payment reminders for
        // status 7 appear only when there is exactly one recipient.
        val size = deliveryInfo.recipients?.size ?: 0


        tv_remind.gone()

        val fare = FormatUtils.formatCurrency(
            book.currencyISO,
            book.bookETA?.etaFare ?: 0.0
        )

        // Example: a COD recipient, status 7, paymentType 17 and one recipient show two lines, the
        // goods amount and then the delivery fare. The same booking with two recipients hides the
        // reminder.
        if (hasRecipient) {
            val amount = deliveryInfo.totalAmountCOD
            tv_remind.visible()
            when(book.status) {
                1, 6 -> {
                    when (book.paymentType) {
                        16 -> {
                            val orderValue = getString(R.string.sender_collect_x_from_driver, amount)
                            val paidForDelivery = getString(R.string.sender_pay_x_for_delivery_fee, fare)
                            tv_remind.text = String.format("%s\n%s", orderValue, paidForDelivery)
                        }
                        else -> {
                            tv_remind.text = getString(
                                R.string.sender_collect_x_from_driver,
                                amount
                            )
                        }
                    }
                }

                7 -> {
                    when (book.paymentType) {
                        1 -> {
                            tv_remind.gone()
                        }
                        17 -> {
                            if (size == 1) {
                                tv_remind.visible()
                                val paidForGood = getString(R.string.recipient_pay_x_for_goods, amount)
                                val paidForDelivery = getString(R.string.recipient_pay_x_for_delivery_fee, fare)
                                tv_remind.text = String.format("%s\n%s", paidForGood, paidForDelivery)
                            } else {
                                tv_remind.gone()
                            }
                        }
                        else -> {
                            if (size == 1) {
                                tv_remind.visible()
                                tv_remind.text = getString(
                                    R.string.recipient_pay_x_for_goods,
                                    amount )
                            } else {
                                tv_remind.gone()
                            }
                        }
                    }
                }
                else -> {
                    tv_remind.gone()
                }
            }
        } else {
            // For statuses 1 and 6, both paymentType branches set the same give-to-driver text
            // with totalAmountCOP. For status 8, only paymentType 1 shows the recipient's delivery
            // fee.
            if (hasMerchant) {
                tv_remind.visible()
                val amount = deliveryInfo.totalAmountCOP
                when (book.status) {
                    1, 6 -> {
                        when (book.paymentType) {
                            1 -> {
                                tv_remind.text = getString(R.string.give_x_to_driver, amount)
                            }
                            else -> {
                                tv_remind.text = getString(R.string.give_x_to_driver, amount)
                            }
                        }
                    }

                    7 -> {
                        tv_remind.gone()
                    }

                    8 ->{
                        when (book.paymentType) {
                            1 -> {
                                tv_remind.visible()
                                tv_remind.text = getString(R.string.recipient_pay_x_for_delivery_fee, fare)
                            }
                            else -> {
                                tv_remind.gone()
                            }
                        }
                    }
                    else -> {
                        tv_remind.gone()
                    }
                }
            } else {
                // Without COD or COP, only paymentType 16 shows the sender's delivery fee. Because
                // the reminder was hidden at the start of the method, the empty else branch keeps
                // it hidden.
                when (book.status) {
                    1, 6, 7  -> {
                        when (book.paymentType) {
                            1 -> {
                                tv_remind.gone()
                            }
                            16 -> {
                                tv_remind.visible()
                                tv_remind.text = getString(
                                    R.string.sender_pay_x_for_delivery_fee,
                                    fare
                                )
                            }
                            else -> {}
                        }
                    }
                    else ->{
                        tv_remind.gone()
                    }
                }
            }

        }
    }
    /**
     * This returns true only when the recipient list exists, is non-empty, and every status is
     * "delivered" or "completed". The size check matters because all on an empty list would return
     * true and trigger the payment-completed screen with no recipients.
     */
    fun hasDeliveredRecipients(book: Book) : Boolean {
        val deliveryInfo = book.deliveryInfo
        return if(deliveryInfo != null && deliveryInfo.recipients != null) {
            val size = deliveryInfo.recipients?.size
            if (size!! > 0) {
                val recipients = deliveryInfo.recipients
                recipients?.all {
                    it.status == "delivered" || it.status == "completed"
                } ?: false
            } else {
                false
            }
        } else false
    }

}
