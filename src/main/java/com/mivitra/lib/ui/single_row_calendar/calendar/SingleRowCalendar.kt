/*
 * A RecyclerView with its own adapter over a list of dates and a set of selected positions. The
 * host sets the view size and the view manager, selection manager and observer, then calls init,
 * which installs a horizontal layout, the adapter and a scroll listener. Scrolling reports the
 * date of the first visible day as the header; taps and setItemSelected change the selection set,
 * rebind that item and tell the observer each time.
 */
package com.mivitra.lib.ui.single_row_calendar.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import unnamed.CalendarChangeListener
import unnamed.CalendarSelectionManager
import unnamed.CalendarViewHolder
import unnamed.CalendarViewManager

/**
 * A horizontal strip of days. The host gives the dates, a view manager for the day layouts, a
 * selection manager and a change observer, then calls init(). Selecting by code does not clear the
 * other days; a tap selects only the tapped day.
 */
class SingleRowCalendar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private val dates = mutableListOf<Date>()
    /**
     * Positions index into dates, so they lose meaning whenever the list is replaced.
     */
    private val selectedPositions = mutableSetOf<Int>()
    private var viewSize = 0
    private var calendarViewManager: CalendarViewManager? = null
    private var calendarChangesObserver: CalendarChangeListener? = null
    private var calendarSelectionManager: CalendarSelectionManager? = null

    /** The width of the strip; each day takes a seventh of it so that a week is visible. */
    fun setViewSize(size: Int) {
        // Read when item views are created, so it must be set before init for each day to get a
        // seventh: 700 gives 100 px per day; 0 keeps the layout's own width.
        viewSize = size
    }

    fun setCalendarViewManager(manager: CalendarViewManager) {
        calendarViewManager = manager
    }

    fun setCalendarChangesObserver(observer: CalendarChangeListener) {
        calendarChangesObserver = observer
    }

    fun setCalendarSelectionManager(manager: CalendarSelectionManager) {
        calendarSelectionManager = manager
    }

    fun setDates(newDates: List<Date>) {
        dates.clear()
        dates.addAll(newDates)
        // Old positions would point at other days in the new list, so the selection is dropped.
        selectedPositions.clear()
        // Before init there is no adapter yet; the dates are just kept for the first layout.
        adapter?.notifyDataSetChanged()
    }

    fun init() {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = DayAdapter()
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_DRAGGING) calendarChangesObserver?.onScrollStarted()
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                calendarChangesObserver?.onScrolled(dx, dy)
                // The header follows the leftmost visible day, and NO_POSITION, as when the list
                // is empty, is skipped.
                val first = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                if (first != NO_POSITION) notifyHeader(first)
            }
        })
        // Gives the observer an initial header for the first date before any scrolling.
        if (dates.isNotEmpty()) notifyHeader(0)
    }

    /** Marks the day at position as selected or not and tells the observer; out-of-range positions are ignored. */
    fun setItemSelected(position: Int, selected: Boolean) {
        // getOrNull turns an out-of-range position, negative included, into a silent return.
        val date = dates.getOrNull(position) ?: return
        if (selected) selectedPositions.add(position) else selectedPositions.remove(position)
        adapter?.notifyItemChanged(position)
        // The observer is told even when the day was already in the requested state.
        calendarChangesObserver?.onDateSelected(selected, position, date)
    }

    fun deselect(position: Int) = setItemSelected(position, false)

    private fun notifyHeader(position: Int) {
        val date = dates.getOrNull(position) ?: return
        val cal = Calendar.getInstance()
        cal.time = date
        calendarChangesObserver?.onHeaderChanged(
            cal.get(Calendar.WEEK_OF_YEAR).toString(),
            (cal.get(Calendar.MONTH) + 1).toString(),
            SimpleDateFormat("MMMM", Locale.getDefault()).format(date),
            cal.get(Calendar.YEAR).toString(),
            date
        )
    }

    private fun onDayTapped(position: Int) {
        val date = dates.getOrNull(position) ?: return
        // With no selection manager the comparison with false fails, so every day counts as
        // selectable.
        if (calendarSelectionManager?.isDateSelectable(position, date) == false) return
        // Tapping a selected day only deselects it, which can leave nothing selected.
        if (position in selectedPositions) {
            setItemSelected(position, false)
            return
        }
        // filter makes a copy first, since setItemSelected removes from selectedPositions while
        // the loop runs and iterating the set itself would throw ConcurrentModificationException.
        selectedPositions.filter { it != position }.forEach { setItemSelected(it, false) }
        setItemSelected(position, true)
    }

    private inner class DayAdapter : RecyclerView.Adapter<CalendarViewHolder>() {
        override fun getItemCount() = dates.size

        // The view type is the layout the view manager picks for the day.
        override fun getItemViewType(position: Int) =
            calendarViewManager!!.getItemLayout(position, dates[position], position in selectedPositions)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            // The inflated view already has layout params because the parent is passed to inflate.
            if (viewSize > 0) view.layoutParams.width = viewSize / 7
            return CalendarViewHolder(view)
        }

        override fun onBindViewHolder(holder: CalendarViewHolder, position: Int) {
            calendarViewManager!!.bindCalendarItem(holder, dates[position], position, position in selectedPositions)
            holder.itemView.setOnClickListener {
                // The position is read at click time, as the holder may have moved or been rebound
                // since binding; NO_POSITION means it is being removed.
                val current = holder.adapterPosition
                if (current != NO_POSITION) onDayTapped(current)
            }
        }
    }
}
