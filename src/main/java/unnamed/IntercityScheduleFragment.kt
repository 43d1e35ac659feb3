/*
 * Drives a screen for booking an intercity trip: a one-row strip of days starting today, the
 * chosen vehicle type, and the departure times for the chosen route, vehicle and day. Each change
 * to the view model's selected vehicle type runs updateRouteLocations, which fills in the route
 * names, wires the swap button, and then calls updateVehicleList and setupCalendar. Picking a day
 * in the strip records weekDay, dayOfYear, selectedDate and dayOffset, then runs
 * applyRouteSettings and showDepartureTimes, which build, sort and bind the departure list. A
 * trailing request entry opens a picker of time slots built by buildTimeRanges, and the choice is
 * stored through setReferralCode and selectedIndex. updateNextButton re-evaluates the Next button
 * after each of these changes.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralvalix.pegasus.ui.intercity.calendar.CalendarActivity
import com.mivitra.ashevilletaxi.R
import com.mivitra.lib.ui.CustomLayoutManager
import com.mivitra.lib.ui.single_row_calendar.calendar.SingleRowCalendar
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlin.Pair
import javax.inject.Inject

class IntercityScheduleFragment @Inject constructor() : BaseFragment<IntercityViewModel>() {
    /**
     * Start and end dates for each slot, kept index-aligned with the strings buildTimeRanges
     * returns; the Next click reads the entry at selectedIndex. The local list of the same name in
     * buildTimeRanges shadows this field, so it is written there through this.
     */
    private val rangeList = arrayListOf<Pair<Date, Date>>()
    /**
     * Calendar.DAY_OF_WEEK of the selected day (Sunday = 1); showDepartureTimes subtracts one
     * before matching schedule entries.
     */
    private var weekDay: Int = 0
    /**
     * DAY_OF_YEAR of the selected day, matched against preferredTimes in showDepartureTimes.
     */
    private var dayOfYear: Int = 0
    private var vehicleDialog: BottomSheetDialog? = null
    /**
     * Time zone of the route's first location, used for timeToCompare and handed to
     * ScheduleAdapter.
     */
    private var timezone: String? = null
    private var selectedDate: Date? = null
    /**
     * Picker index of the chosen time slot; every date selection resets it to 0, and it is the
     * picker's starting value.
     */
    private var selectedIndex: Int = 0
    /**
     * Position of the selected cell in the strip. The strip starts at today, so it equals the day
     * count from today, and 0 makes buildTimeRanges and isPastTime compare against the current
     * time.
     */
    private var dayOffset: Int = 0
    /**
     * Assigned only in showDepartureTimes, so the deselect branch and the time-slot Set button
     * need that method to have run first.
     */
    private lateinit var adapter: ScheduleAdapter
    /**
     * Shared calendar: setupCalendar sets it to now on first load, and addDays then advances it in
     * place, so it ends on the last date of the strip.
     */
    private val calendar = Calendar.getInstance()
    /**
     * The strip is built only once per fragment instance; later setupCalendar calls only re-apply
     * the selection.
     */
    private var firstLoad = true

    override fun getLayoutResId() = R.layout.intercity_schedule_frag

    /**
     * Fills each strip cell with its date and day text and uses a separate layout for the selected
     * cell.
     */
    class CalendarItemBinder : CalendarViewManager {
        override fun bindCalendarItem(holder: CalendarViewHolder, date: Date, position: Int, isSelected: Boolean) {
            val txtDate = holder.itemView.findViewById<TextView>(ViewIds.tv_date_calendar_item)!!
            txtDate.text = DateFormatter.formatDate(date)

            val txtDay = holder.itemView.findViewById<TextView>(ViewIds.tv_day_calendar_item)!!
            txtDay.text = DateFormatter.formatDay(date)
        }

        override fun getItemLayout(position: Int, date: Date, isSelected: Boolean) =
            if (isSelected) R.layout.selected_calendar_item else R.layout.calendar_item
    }

    /**
     * Allows every date in the strip to be selected.
     */
    class DateSelectionAll : CalendarSelectionManager {
        override fun isDateSelectable(position: Int, date: Date) = true
    }

    /**
     * Orders items by timeToCompare; both arguments are cast to ScheduleItem, so it works only on
     * lists of that type.
     */
    class TimeToCompareComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T) = compareValues((a as ScheduleItem).timeToCompare, (b as ScheduleItem).timeToCompare)
    }

    /**
     * Uses the wrapped order first; on a tie, items without a preferredModel come first because
     * false sorts before true. For example, two 09:00 items give the plain one before the
     * preferred one.
     */
    class PreferredModelComparator<T>(private val comparator: Comparator<T>) : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            val result = comparator.compare(a, b)
            if (result != 0) return result
            return compareValues((a as ScheduleItem).preferredModel != null, (b as ScheduleItem).preferredModel != null)
        }
    }

    /**
     * Clears snackbars on each global layout. The single companion instance is what
     * showDepartureTimes registers each time it runs.
     */
    class LayoutReadyListener : ViewTreeObserver.OnGlobalLayoutListener {
        companion object {
            val LAYOUT_LISTENER = LayoutReadyListener()
        }

        override fun onGlobalLayout() = clearSnackbars()
    }

    /**
     * Treats the content view's parent as the bottom sheet and expands it fully on show, so the
     * vehicle list opens full height rather than at peek height.
     */
    class DialogShowListener(private val view: View) : DialogInterface.OnShowListener {
        override fun onShow(dialog: DialogInterface) {
            view.parent?.let {
                val behavior = BottomSheetBehavior.from(it as View)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    /**
     * && binds tighter than ||, so Next is enabled when vehicle type, pick-up date and preferred
     * model are all set, or on its own by a non-empty referral code (the chosen time slot). For
     * example, a slot with no preferred model still enables it.
     */
    private fun updateNextButton() {
        requireView().findViewById<Button>(ViewIds.btnNext)!!.isEnabled =
            viewModel!!.getSelectedVehicleTypeLive().value != null && viewModel!!.getPickUpDate() != null
                    && viewModel!!.getPreferredModel() != null || !viewModel!!.getReferralCode().isNullOrEmpty()
    }

    /**
     * Appends the calendar's current time, then waitTime more days, giving waitTime + 1 dates; for
     * example, waitTime 6 gives today through today+6. It moves the shared calendar forward.
     */
    private fun addDays(dateAdded: MutableList<Date>): List<Date> {
        dateAdded.add(calendar.time)
        for (i in 0 until viewModel!!.waitTime) {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            dateAdded.add(calendar.time)
        }

        return dateAdded
    }

    /**
     * Starts from whatever the shared calendar holds, which setupCalendar sets to now just before
     * calling this.
     */
    private fun buildDateList(): List<Date> {
        val currentMonth = calendar.get(Calendar.MONTH)
        val currentDate = calendar.get(Calendar.DAY_OF_MONTH)
        val dateList = mutableListOf<Date>()
        return addDays(dateList)
    }

    /**
     * Turns "H:mm"/"HH:mm" text into today's date at that time, with seconds and millis zeroed;
     * "18:30" gives today 18:30:00.000. Input without a colon or with non-numeric parts throws.
     */
    private fun parseTime(timeInSting: String): Date {
        val itemTime = timeInSting.split(":")
        val calender = Calendar.getInstance()
        calender.set(Calendar.HOUR_OF_DAY, itemTime[0].toInt())
        calender.set(Calendar.MINUTE, itemTime[1].toInt())
        return DateUtils.stripSeconds(DateUtils.stripMillis((calender.time)))
    }

    /**
     * Subtracts DAY_OF_YEAR values, then adds the length of each year from today's year up to the
     * target's. Example: today Dec 30 (day 364 of 365) and target Jan 2 next year gives 2 - 364 =
     * -362, plus 365, which is 3.
     */
    private fun daysFromToday(date: Date): Int {
        val target = Calendar.getInstance()
        target.time = date
        val day = Calendar.getInstance()
        var diff = target.get(Calendar.DAY_OF_YEAR) - day.get(Calendar.DAY_OF_YEAR)
        while (day.get(Calendar.YEAR) < target.get(Calendar.YEAR)) {
            diff += day.getActualMaximum(Calendar.DAY_OF_YEAR)
            day.add(Calendar.YEAR, 1)
        }
        return diff
    }

    /**
     * Works on its own Calendar, so the shared calendar field is left unchanged.
     */
    private fun addMinutes(dateToAdd: Date, minutes: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.time = dateToAdd
        calendar.add(Calendar.MINUTE, minutes)
        return calendar.time
    }

    /**
     * Looks up the route settings of the currently selected vehicle type; if none match,
     * showDepartureTimes gets null and shows an empty list.
     */
    private fun applyRouteSettings(routeInfo: IntercityRouteInfo) {
        val carTypeInfo = routeInfo.getVehicleType(viewModel!!.getSelectedVehicleTypeLive().value)
        showDepartureTimes(carTypeInfo?.routeSettings?.timeAndFare)
    }

    /**
     * Cuts the working window into back-to-back slots of gap minutes. For example, 08:00-10:00
     * with gap 30 on a later day gives 08:00-08:30 through 09:30-10:00. For today, only slots
     * ending after now are kept, so at 08:40 the list starts at 08:30-08:40's slot, 08:30-09:00.
     */
    private fun buildTimeRanges(): ArrayList<String>? {
        val displayFormat = viewModel!!.isFormat24Hour()
        val rangeList = arrayListOf<String>()
        // Any missing input (gap, start or end time) yields null, and the dialog is then not shown
        // at all.
        // getCreditBalance() is the fleet's intercityTripTimeRange in minutes (DataRepositoryImpl: getCachedBalance).
        val gap = viewModel!!.getCreditBalance() ?: return null
        val firstItem = viewModel!!.getWorkingTimeRange().first ?: return null
        val startDate = parseTime(firstItem)
        val secondItem = viewModel!!.getWorkingTimeRange().second ?: return null
        val endDate = parseTime(secondItem)
        var dateToAdd1 = startDate
        var dateToAdd2 = addMinutes(dateToAdd1, gap.toInt())
        // Truncated to the minute so it compares on equal terms with the values from parseTime.
        val now = DateUtils.stripSeconds(DateUtils.stripMillis(Date()))
        // Kept index-aligned with the returned display list
        this.rangeList.clear()
        // The first slot is handled before the end check, so at least one slot is considered even
        // if it overruns endDate.
        while (true) {
            val formattedDateToAdd1 = DateUtils.formatTime(dateToAdd1, displayFormat, null)
            val formattedDateToAdd2 = DateUtils.formatTime(dateToAdd2, displayFormat, null)
            val timeEntry = String.format("%s - %s", formattedDateToAdd1, formattedDateToAdd2)
            if (dayOffset == 0) {
                if (dateToAdd2 > now) {
                    rangeList.add(timeEntry)
                    this.rangeList.add(dateToAdd1 to dateToAdd2)
                }
            } else {
                rangeList.add(timeEntry)
                this.rangeList.add(dateToAdd1 to dateToAdd2)
            }
            // Each slot starts where the previous one ended; the loop stops once the next end
            // would pass endDate.
            dateToAdd1 = dateToAdd2
            dateToAdd2 = addMinutes(dateToAdd2, gap.toInt())
            if (dateToAdd2 > endDate) {
                break
            }
        }

        return rangeList
    }

    /**
     * On the first call it builds and wires the strip. On every call it then selects the view
     * model's pick-up date if one is set, or today otherwise.
     */
    private fun setupCalendar(routeInfo: IntercityRouteInfo) {
        if (firstLoad) {
            firstLoad = false
            calendar.time = Date()
            weekDay = calendar.get(Calendar.DAY_OF_WEEK)
            dayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
            val month = calendar.get(Calendar.MONTH)
            val date = calendar.get(Calendar.DAY_OF_MONTH)
            // A deselect clears the pick-up date, the chosen slot and the index. A select records
            // the date, updates the header and reloads the departure times.
            val myCalendarChangeObserver = object : CalendarChangeListener {
                override fun onDateSelected(isSelected: Boolean, position: Int, date: Date) {
                    if (!isSelected) {
                        viewModel!!.setPickUpDate(null)
                        viewModel!!.setReferralCode(null)
                        selectedIndex = 0
                        adapter.notifyDataSetChanged()
                        updateNextButton()
                        return
                    }

                    selectedDate = date
                    viewModel!!.setPickUpDate(date)
                    viewModel!!.setReferralCode(null)
                    selectedIndex = 0
                    // The strip starts at today, so the cell position is the number of days from
                    // today.
                    dayOffset = position
                    requireView().findViewById<TextView>(ViewIds.tvMonth)!!.text = DateFormatter.formatMonth(date)
                    requireView().findViewById<TextView>(ViewIds.tvYear)!!.text = DateFormatter.formatYear(date)
                    val calendar = Calendar.getInstance()
                    calendar.time = date
                    // weekDay and dayOfYear must be updated before applyRouteSettings, because
                    // showDepartureTimes reads them.
                    weekDay = calendar.get(Calendar.DAY_OF_WEEK)
                    dayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
                    applyRouteSettings(routeInfo)
                }

                // Keeps the month and year labels in step with the header date the strip reports.
                override fun onHeaderChanged(weekNumber: String, monthNumber: String, monthName: String, year: String, todayInMillis: Date) {
                    super.onHeaderChanged(weekNumber, monthNumber, monthName, year, todayInMillis)
                    requireView().findViewById<TextView>(ViewIds.tvMonth)!!.text = DateFormatter.formatMonth(todayInMillis)
                    requireView().findViewById<TextView>(ViewIds.tvYear)!!.text = DateFormatter.formatYear(todayInMillis)
                }

                override fun onScrollStarted() = super.onScrollStarted()

                override fun onScrolled(dx: Int, dy: Int) = super.onScrolled(dx, dy)
            }

            val myCalendarViewManager = CalendarItemBinder()
            val myCalendarSelectionManager = DateSelectionAll()
            val singleRow = requireView().findViewById<SingleRowCalendar>(ViewIds.calendar_date)!!
            singleRow.setViewSize(singleRow.width)
            singleRow.setCalendarViewManager(myCalendarViewManager)
            singleRow.setCalendarChangesObserver(myCalendarChangeObserver)
            singleRow.setCalendarSelectionManager(myCalendarSelectionManager)
            // Must come after the managers and observer are set and before init, which uses them.
            singleRow.setDates(buildDateList())
            singleRow.init()
            // Without a saved schedule date, today is selected and treated as offset 0.
            if (viewModel!!.getScheduleDate() == null) {
                singleRow.setItemSelected(0, true)
                dayOffset = 0
            }
        }

        viewModel!!.getPickUpDate()?.let {
            val calendar = Calendar.getInstance()
            calendar.time = it
            // Day difference by DAY_OF_YEAR, counting the days of each year in between when the
            // picked date falls in a later calendar year.
            val pickUpDay = daysFromToday(calendar.time)
            val singleRow = requireView().findViewById<SingleRowCalendar>(ViewIds.calendar_date)!!
            // Position dayOffset is passed to deselect before the new position is passed to setItemSelected, and
            // dayOffset is updated only afterwards, so the old offset is still known at that
            // point.
            singleRow.deselect(dayOffset)
            singleRow.setItemSelected(pickUpDay, true)
            singleRow.scrollToPosition(pickUpDay)
            dayOffset = pickUpDay
        } ?: requireView().findViewById<SingleRowCalendar>(ViewIds.calendar_date)!!.setItemSelected(0, true)
    }

    /**
     * If the selected vehicle type is not in the list, it switches to the first type and returns.
     * Setting the LiveData value re-runs the onViewCreated observer, which calls back into this
     * method with a type that matches.
     */
    private fun updateVehicleList(carTypeList: ArrayList<IntercityRouteInfo.CarTypeInfo>?) {
        if (carTypeList.isNullOrEmpty()) return

        val carTypeInfo = carTypeList.firstOrNull { it.vehicleType == viewModel!!.getSelectedVehicleTypeLive().value } ?: run {
            viewModel!!.getSelectedVehicleTypeLive().value = carTypeList[0].vehicleType
            return
        }

        // The image loads asynchronously, and the view may be gone when it arrives, hence the null
        // check on the fragment view.
        Glide.with(context).load(viewModel!!.serverUrl + carTypeInfo.iconSlider).asBitmap().placeholder(R.drawable.vehicle_placeholder_new)
            .error(R.drawable.vehicle_placeholder_new).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                    val imvVehicle = this@IntercityScheduleFragment.view?.findViewById<ImageView>(ViewIds.imvVehicle) ?: return
                    val resources = requireContext().resources
                    resources.setVehicleImage(resource!!, imvVehicle.minimumWidth, imvVehicle)
                }
            })

        requireView().findViewById<com.mivitra.lib.ui.TextView>(ViewIds.tv_vehicle)!!.text = carTypeInfo.appDisplayName
        requireView().findViewById<com.mivitra.lib.ui.TextView>(ViewIds.tv_seat)!!.text = carTypeInfo.maxPassengersStr

        // The change-vehicle link appears only when there is more than one type to choose from.
        if (carTypeList.size > 1) requireView().findViewById<View>(ViewIds.tvChangeVehicle)!!.showView() else requireView().findViewById<View>(
            ViewIds.tvChangeVehicle
        )!!.hideView()
        // Fills the distance and travel-time label for the chosen vehicle type.
        showTripInfo(carTypeInfo.routeSettings?.timeAndFare)
    }

    /**
     * True only for today once the current time has passed the working end time. A missing end
     * counts as "00:00", so any time today is past; for example, 21:15 against "20:00" is past.
     */
    private fun isPastTime(): Boolean {
        if (dayOffset == 0) {
            val now = DateUtils.stripSeconds(DateUtils.stripMillis(Date()))
            val endDateItem = viewModel!!.getWorkingTimeRange().second ?: "00:00"
            val endTime = parseTime(endDateItem)
            if (now > endTime) return true
        }

        return false
    }

    /**
     * Builds the day's departures from the weekly schedule plus future preferred times, computes
     * sort keys, sorts them, and binds a new adapter.
     */
    private fun showDepartureTimes(timeAndFare: RouteSettings.TimeAndFare?) {
        // The day-of-week in schedules is zero-based from Sunday, hence weekDay - 1. No match
        // gives a fresh empty list.
        val schedules = timeAndFare?.schedules?.firstOrNull { it.dayOfWeek == weekDay - 1 }?.times ?: arrayListOf()
        val preferredTimes = timeAndFare?.preferredTimes?.filterTo(arrayListOf()) { it.dayOfYear == dayOfYear }
        val preferred = arrayListOf<ScheduleItem>()
        if (!preferredTimes.isNullOrEmpty()) {
            preferredTimes.forEach {
                val calendar = Calendar.getInstance()
                calendar.time = selectedDate
                calendar.set(Calendar.HOUR_OF_DAY, it.startTime?.hour ?: 0)
                calendar.set(Calendar.MINUTE, it.startTime?.minute ?: 0)
                val itemTime = DateUtils.stripSeconds(DateUtils.stripMillis(calendar.time))
                val now = DateUtils.stripSeconds(DateUtils.stripMillis(Date()))
                // Preferred times are kept only if their start time on the selected date is still
                // ahead; the item itself is built from pickUpTime.
                if (itemTime > now) {
                    val pickUpTime = ScheduleItem(it.pickUpTime?.hour ?: 0, it.pickUpTime?.minute ?: 0, false, it)
                    preferred.add(pickUpTime)
                }
            }
        }

        // Preferred items are merged in only when no weekly item already carries a preferredModel.
        if (preferred.isNotEmpty() && !schedules.any { it.preferredModel != null }) schedules.addAll(preferred)
        // Sort key: the item's hour and minute on the selected date, shifted to the route time
        // zone and moved back by the driver start-before minutes.
        schedules.forEach {
            val calendar = Calendar.getInstance()
            calendar.time = selectedDate
            calendar.set(Calendar.HOUR_OF_DAY, it.hour ?: 0)
            calendar.set(Calendar.MINUTE, it.minute ?: 0)
            val dateToAdd = calendar.time
            calendar.time = DateUtils.convertToTimezone(DateUtils.stripMillis(dateToAdd), timezone)
            // A negative MINUTE rolls back into the previous hour because Calendar is lenient by
            // default; for example, 10:05 minus 15 sets MINUTE to -10, giving 09:50.
            calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) - viewModel!!.getDriverStartTripBeforeSetTime())
            it.timeToCompare = DateUtils.convertToTimezone(DateUtils.stripMillis(calendar.time), timezone)
        }

        // Orders by sort key, with items lacking a preferredModel first on ties.
        schedules.sortWith(PreferredModelComparator(TimeToCompareComparator()))
        val timeEnabled = timeAndFare?.requestTimeEnable ?: false
        val hasRequestOption = schedules.any { it.isRequest }
        // Trailing entry that opens the time range picker
        if (timeEnabled && !hasRequestOption && !isPastTime()) if (viewModel!!.isShareLocationEnabled) schedules.add(schedules.size, ScheduleItem(25, 61, isRequest = true))

        // Only the first price-per-seat and first extra-fee entries reach the adapter; extraFee is
        // checked for emptiness first.
        val firstPrepaidPayment = timeAndFare?.pricePerSeat?.get(0)
        val seatFee = timeAndFare?.extraFee?.takeIf { it.isNotEmpty() }?.get(0)
        val rvDepartureTime = requireView().findViewById<RecyclerView>(ViewIds.rvDepartureTime)!!
        // Rebuilt on every call. A request item opens the slot picker, while any other item
        // becomes the preferred model; both refresh Next. getPickUpDate must already be set.
        adapter = ScheduleAdapter(viewModel!!, seatFee, firstPrepaidPayment, viewModel!!.isFormat24Hour(), timezone, viewModel!!.getPickUpDate()!!) {
            if (it.isRequest) showTimeRangeDialog() else viewModel!!.setPreferredModel(it)
            updateNextButton()
        }
        // A previously chosen model survives only if an equal item is in the new list; otherwise
        // it is cleared and the selection becomes -1.
        val preferredIndex = schedules.indexOf(viewModel!!.getPreferredModel())
        if (preferredIndex == -1) viewModel!!.setPreferredModel(null)
        adapter.setHasStableIds(true)
        adapter.selectedPosition = preferredIndex
        adapter.clearItems()
        adapter.addItems(schedules)
        rvDepartureTime.adapter = adapter
        rvDepartureTime.layoutManager = CustomLayoutManager(rvDepartureTime.context)
        updateNextButton()
        val tvNoTrip = requireView().findViewById<View>(ViewIds.tvNoTrip)!!
        if (schedules.isEmpty()) tvNoTrip.showView() else tvNoTrip.hideView()
        // Registered on each call, always with the same shared listener object.
        rvDepartureTime.viewTreeObserver.addOnGlobalLayoutListener(LayoutReadyListener.LAYOUT_LISTENER)
    }

    @SuppressLint("SetTextI18n")
    private fun updateRouteLocations(routeInfo: IntercityRouteInfo) {
        timezone = routeInfo.firstLocation?.timezone
        requireView().findViewById<AppCompatTextView>(ViewIds.tvZoneName1)!!.text = routeInfo.firstLocation?.name
        requireView().findViewById<AppCompatTextView>(ViewIds.tvZoneName2)!!.text = routeInfo.secondLocation?.name
        val firstToSecond = routeInfo.carTypeFirstToSecond
        val secondToFirst = routeInfo.carTypeSecondToFirst
        if (!firstToSecond.isNullOrEmpty() && !secondToFirst.isNullOrEmpty() && !viewModel!!.isPaused()) {
            requireView().findViewById<AppCompatImageView>(ViewIds.imvSwap)!!.setImageResource(R.drawable.ic_swap_horizontal)
            requireView().findViewById<View>(ViewIds.imvSwap)!!.setClickTrackingListener {
                // After swapRoute, names, time zone and vehicles are read again from routeInfo,
                // and the strip goes back to today.
                viewModel!!.swapRoute()
                updateVehicleList(routeInfo.carTypeFirstToSecond)
                requireView().findViewById<AppCompatTextView>(ViewIds.tvZoneName1)!!.text = routeInfo.firstLocation?.name
                requireView().findViewById<AppCompatTextView>(ViewIds.tvZoneName2)!!.text = routeInfo.secondLocation?.name
                timezone = routeInfo.firstLocation?.timezone
                requireView().findViewById<SingleRowCalendar>(ViewIds.calendar_date)!!.deselect(dayOffset)
                requireView().findViewById<SingleRowCalendar>(ViewIds.calendar_date)!!.setItemSelected(0, true)
                requireView().findViewById<SingleRowCalendar>(ViewIds.calendar_date)!!.scrollToPosition(0)
                updateNextButton()
            }

            updateVehicleList(routeInfo.carTypeFirstToSecond)
            setupCalendar(routeInfo)
            return
        }

        requireView().findViewById<AppCompatImageView>(ViewIds.imvSwap)!!.setImageResource(R.drawable.ic_1_route)
        requireView().findViewById<View>(ViewIds.imvSwap)!!.setClickTrackingListener {}
        updateVehicleList(routeInfo.carTypeFirstToSecond)
        setupCalendar(routeInfo)
    }

    /**
     * Nothing is shown without route settings. A unit other than "mi" shows km, and a durationUnit
     * other than "hour" shows minutes, giving labels like "<distance> mi - <duration> min".
     */
    private fun showTripInfo(timeAndFare: RouteSettings.TimeAndFare?) {
        timeAndFare ?: return
        val distance = if ("mi" == viewModel!!.getDistanceUnit()) String.format("%s %s", FormatUtils.formatDecimal(timeAndFare.distance), getString(R.string.mi))
        else String.format("%s %s", FormatUtils.formatDecimal(timeAndFare.distance), getString(R.string.km))
        val travelTime =
            if ("hour" == timeAndFare.durationUnit) String.format("%s %s", timeAndFare.duration, getString(R.string.hour))
            else String.format("%s %s", timeAndFare.duration, getString(R.string.min))
        requireView().findViewById<TextView>(ViewIds.tvDistance)!!.text = String.format("%s - %s", distance, travelTime)
    }

    @SuppressLint("InflateParams")
    private fun showVehicleDialog() {
        if (vehicleDialog?.isShowing == true) vehicleDialog?.cancel()
        val carTypeList = viewModel!!.getRouteInfo()?.carTypeFirstToSecond ?: return
        val dialog = requireContext().createBottomSheetDialog()
        val view = layoutInflater.inflate(R.layout.intercity_vehicle_list, null)
        val vehicleListAdapter = VehicleListAdapter(requireActivity(), viewModel!!.serverUrl, viewModel!!)
        vehicleListAdapter.setItems(carTypeList)
        view.let {
            with(it.findViewById<RecyclerView>(R.id.lv_vehicles)!!) {
                adapter = vehicleListAdapter
                isNestedScrollingEnabled = false
                layoutManager = LinearLayoutManager(this@IntercityScheduleFragment.requireActivity(), RecyclerView.VERTICAL, false)
                addItemDecoration(DividerItemDecoration(this@IntercityScheduleFragment.activity, RecyclerView.VERTICAL))
                setHasFixedSize(true)
            }
        }

        dialog.setContentView(view)
        dialog.setOnShowListener(DialogShowListener(view))
        vehicleDialog = dialog
        dialog.show()
    }

    @SuppressLint("InflateParams")
    private fun showTimeRangeDialog() {
        val rangeList = buildTimeRanges()?.takeIf { it.isNotEmpty() }?.toTypedArray() ?: return
        val view = layoutInflater.inflate(R.layout.picker_time_range_dialog, null)
        val dialog = requireContext().createBottomSheetDialog().apply {
            setCancelable(false)
        }

        val btnSetTime = view.findViewById<Button>(R.id.btnSetTime)!!
        val btnCancel = view.findViewById<Button>(R.id.btnCancel)!!
        val pkTimeRange = view.findViewById<NumberPicker>(R.id.pkTimeRange)!!
        view.findViewById<ImageView>(R.id.imv_close)!!.setClickTrackingListener {
            dialog.cancel()
        }

        // The range list is non-empty here, since an empty one returns above. This keeps maxValue
        // at 0 or more.
        pkTimeRange.maxValue = rangeList.size - 1
        pkTimeRange.minValue = 0
        pkTimeRange.displayedValues = rangeList
        pkTimeRange.wrapSelectorWheel = false
        pkTimeRange.value = selectedIndex
        btnSetTime.setClickTrackingListener {
            // Stores the slot text through setReferralCode; that non-empty value alone enables
            // Next in updateNextButton.
            viewModel!!.setReferralCode(rangeList[pkTimeRange.value])
            selectedIndex = pkTimeRange.value
            dialog.cancel()
            adapter.notifyDataSetChanged()
            updateNextButton()
        }

        btnCancel.setClickTrackingListener {
            dialog.cancel()
        }

        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Request code 1 is the calendar screen opened from the month header. The returned
     * "selectedDate" moves the strip selection the same way setupCalendar does.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            data ?: return
            val updateDate = data.getSerializableExtra("selectedDate") as Date
            val calendar = Calendar.getInstance()
            calendar.time = updateDate
            val pickUpDay = daysFromToday(calendar.time)
            val singleRow = requireView().findViewById<SingleRowCalendar>(ViewIds.calendar_date)!!
            singleRow.deselect(dayOffset)
            singleRow.setItemSelected(pickUpDay, true)
            singleRow.scrollToPosition(pickUpDay)
            dayOffset = pickUpDay
        }
    }

    /**
     * With no selected route it returns before any observers or click handlers are attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        clearSnackbars()
        val routeId = viewModel!!.getSelectedRoute() ?: return
        setToolbarTitle(getString(R.string.schedule_trip))
        (activity as? com.ralvalix.pegasus.AppActivity2<*>)?.setBackButtonVisible(true)
        // Each vehicle-type change closes the vehicle sheet and redraws the route, which needs
        // getRouteInfo to be non-null by then.
        viewModel!!.getSelectedVehicleTypeLive().observe(viewLifecycleOwner, Observer {
            if (vehicleDialog != null) if (vehicleDialog!!.isShowing) vehicleDialog!!.cancel()
            updateRouteLocations(viewModel!!.getRouteInfo()!!)
            updateNextButton()
        })

        viewModel!!.getAirportLive().observe(viewLifecycleOwner, Observer {
            // An airport value of true clears the preferred model and the luggage and seat counts,
            // so those must be chosen again.
            if (it == true) {
                viewModel!!.setPreferredModel(null)
                viewModel!!.setLuggageCount(null)
                viewModel!!.setSeatCount(null)
            }

            updateNextButton()
        })

        viewModel!!.getRouteDetail(routeId)
        requireView().findViewById<View>(ViewIds.viewMonth)!!.setClickTrackingListener {
            // Needs selectedDate, which is set only after a day has been selected in the strip.
            startActivityForResult(CalendarActivity.createIntent(requireActivity(), selectedDate!!), 1)
        }

        requireView().findViewById<View>(ViewIds.btnNext)!!.setClickTrackingListener {
            // The slot pair is sent only once buildTimeRanges has filled the list, and it is read
            // at selectedIndex.
            if (rangeList.isNotEmpty()) viewModel!!.setPickUpTimeRange(rangeList[selectedIndex])
            viewModel!!.setSchedule(viewModel!!.getPreferredModel())
            viewModel!!.setScheduleDate(viewModel!!.getPickUpDate())
            viewModel!!.setCardToken(viewModel!!.getSelectedVehicleTypeLive().value)
            viewModel!!.checkReservation(false)
        }

        requireView().findViewById<View>(ViewIds.tvChangeVehicle)!!.setClickTrackingListener { showVehicleDialog() }
    }
}
