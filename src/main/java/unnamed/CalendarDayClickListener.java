/*
 * Handles taps on a calendar day grid. Each tap turns the tapped item into a Calendar, notifies
 * the settings' day-click listener if one is set, and then changes the selection according to the
 * calendar type. The adapter holds the shared selection state as SelectedDay entries, and each
 * change both records entries there and recolours the day label views. Type 0 selects a single
 * day, type 1 moves the selection to a new day, type 2 switches days between selected and normal
 * colours, and type 3 builds a range from a first and a second tap.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The type Calendar day click listener.
 */
public class CalendarDayClickListener implements AdapterView.OnItemClickListener {

    /**
     * Owns the selection state; it is read and updated on every tap.
     */
    public CalendarDayAdapter adapter;
    public CalendarSettings settings;
    /**
     * Month index compared with Calendar.MONTH to decide whether a tapped day belongs to the
     * displayed month.
     */
    public int selectedMonth;

    /**
     * Instantiates a new Calendar day click listener.
     *
     * @param adapter       the adapter
     * @param settings      the settings
     * @param selectedMonth the selected month
     */
    public CalendarDayClickListener(CalendarDayAdapter adapter, CalendarSettings settings, int selectedMonth) {
        this.adapter = adapter;
        this.settings = settings;
        // A negative month becomes Calendar.DECEMBER, so -1 is stored as 11.
        this.selectedMonth = selectedMonth < 0 ? Calendar.DECEMBER : selectedMonth;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Calendar selectedCal = new GregorianCalendar();
        // The adapter item at the position must be a Date, or this cast throws.
        selectedCal.setTime((Date) parent.getItemAtPosition(position));

        // The external listener runs before any selection change, so it sees the tapped day even
        // when the selection handler rejects it.
        if (settings.getOnDayClickListener() != null) {
            onDaySelected(selectedCal);
        }

        // Types other than 0 to 3 leave the selection unchanged.
        switch (settings.getCalendarType()) {
            case 0:
                adapter.setSelectedDay(new SelectedDay(view, selectedCal));
                break;
            case 1:
                handleRangeSelection(view, selectedCal);
                break;
            case 2:
                handleMultiDaySelection(view, selectedCal);
                break;
            case 3:
                handleFirstSelection(view, selectedCal);
                break;
            default:
                break;
        }
    }

    /**
     * The tapped day is accepted only if a day is already selected, the tapped day differs from
     * it, and it is an enabled day of this month within range. When accepted, it becomes the
     * selected day and the previous one is restored to normal colours.
     */
    public final void handleRangeSelection(View view, Calendar selectedCal) {
        final SelectedDay dayView = adapter.getSelectedDay();
        final TextView tvDay = (TextView) view.findViewById(com.mivitra.ashevilletaxi.R.id.dayLabel);

        if (isValidRangeEnd(dayView, selectedCal)) {

            selectDayView(tvDay, selectedCal);
            styleSelectedDay(dayView);
        }
    }

    public final void handleMultiDaySelection(View view, Calendar day) {
        final TextView calendarDayLabel = (TextView) view.findViewById(com.mivitra.ashevilletaxi.R.id.dayLabel);

        if (isInDisplayedMonth(day) && isDateEnabled(day)) {
            SelectedDay dayView = new SelectedDay(calendarDayLabel, day);

            // The contains test relies on SelectedDay equality. A day not yet selected gets
            // selected colours, while an already selected day is restored to normal colours; in
            // both cases it is passed to addSelectedDay.
            if (!adapter.getSelectedDays().contains(dayView)) {
                DayColors.setSelectedDayColors(calendarDayLabel, settings);
            } else {
                styleSelectedDay(dayView);
            }
            adapter.addSelectedDay(dayView);
        }
    }

    /**
     * With no selection, the tap starts a range. With one selection, it completes the range. With
     * more than one, every selected day is restored and the tapped day becomes the new start.
     */
    public final void handleFirstSelection(View view, Calendar selectedCal) {
        TextView calendarDayLabel = (TextView) view.findViewById(com.mivitra.ashevilletaxi.R.id.dayLabel);

        if(isInDisplayedMonth(selectedCal) && isDateEnabled(selectedCal)) {
            final List<SelectedDay> selectedDayViews = adapter.getSelectedDays();

            if (selectedDayViews.size() > 1) {
                selectRangeFrom(calendarDayLabel, selectedCal);
            }
            if (selectedDayViews.size() == 1) {
                handleSecondDaySelection(calendarDayLabel, selectedCal);
            }
            if (selectedDayViews.isEmpty()) {
                selectDayView(calendarDayLabel, selectedCal);
            }
        }
    }

    public final void handleSecondDaySelection(TextView calendarDayLabel,
                                          Calendar selectedCal) {
        SelectedDay firstSelected = adapter.getSelectedDay();
        Calendar firstDate = firstSelected.getCalendar();

        // stop once the range has reached the maximum length
        if (!isRangeSelectable(firstDate, selectedCal)) {
            // This is reached only when no maximum is set or the span is below the maximum; every
            // enabled day between the first selection and this one is added, and the clicked day
            // becomes the range end.
            DateRangeUtils.getDaysBetween(firstDate, selectedCal).stream()
                    .filter(date -> !settings.getDisabledDays().contains(date))
                    .forEach(date -> adapter.addSelectedDay(new SelectedDay(date)));
            DayColors.setSelectedDayColors(calendarDayLabel, settings);

            // In-between days were added without views; only the clicked day carries its label, so
            // it can be recoloured later.
            adapter.addSelectedDay(new SelectedDay(calendarDayLabel, selectedCal));
            // Refreshes the grid, because the in-between days were not recoloured here.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Restores each currently selected day to its normal colours, then makes the tapped day the
     * new selection.
     */
    public final void selectRangeFrom(TextView tvDay, Calendar selectedCal) {
        adapter.getSelectedDays()
                .stream()
                .forEach(this::styleSelectedDay);

        selectDayView(tvDay, selectedCal);
    }

    /**
     * A null start day makes this false without checking the other conditions.
     */
    public final boolean isValidRangeEnd(SelectedDay startDay, Calendar calendar) {
        final boolean isEnabled = startDay != null
                && !calendar.equals(startDay.getCalendar())
                && isInDisplayedMonth(calendar)
                && isDateEnabled(calendar);

        return isEnabled;
    }

    /**
     * Returns true when the span has reached the limit. The count is the size of the
     * getDaysBetween result plus one: with a maximum of 7 and 6 dates returned, the count is 7, so
     * the result is true. A maximum of 0 means there is no limit.
     */
    public final boolean isRangeSelectable(Calendar firstSelectedDate, Calendar day) {
        final int daysDifferenceWithFirstSelection = DateRangeUtils.getDaysBetween(firstSelectedDate, day).size() + 1;
        final int maxRangeLength = settings.getMaximumDaysRange();
        final boolean adapt = maxRangeLength != 0 && daysDifferenceWithFirstSelection >= maxRangeLength;

        return adapt;
    }

    public final void selectSingleDay(Calendar calendar) {
        selectDate(new CalendarHolder(calendar));
    }

    public final void selectDate(CalendarHolder calendarHolder) {
        final boolean isEnabled = settings.getDisabledDays().contains(calendarHolder.getCalendar())
                || !isInRange(calendarHolder.getCalendar());

        calendarHolder.setEnabled(isEnabled);
        // Calls the day-click listener without a null check; onItemClick reaches this only after
        // confirming the listener is set.
        settings.getOnDayClickListener().onDayClick(calendarHolder);
    }

    /**
     * Both bounds are inclusive, and a null bound places no limit on that side.
     */
    public final boolean isInRange(Calendar day) {
        return (settings.getMinimumDate() == null || !day.before(settings.getMinimumDate())) &&
                (settings.getMaximumDate() == null || !day.after(settings.getMaximumDate()));
    }

    public final void selectDayView(TextView calendarDayLabel, Calendar day) {
        DayColors.setSelectedDayColors(calendarDayLabel, settings);
        adapter.setSelectedDay(new SelectedDay(calendarDayLabel, day));
    }

    public final void styleSelectedDay(SelectedDay dayView) {
        DayColors.setCurrentMonthDayColors(dayView.getCalendar(), CalendarDates.today(), (TextView) dayView.getView(), settings);
    }

    /**
     * Compares the month field only, so the same month in another year also passes if it is within
     * the min/max bounds.
     */
    public final boolean isInDisplayedMonth(Calendar day) {
        return day.get(Calendar.MONTH) == selectedMonth && isInRange(day);
    }

    public final boolean isDateEnabled(Calendar day) {
        return !settings.getDisabledDays().contains(day);
    }

    /**
     * Prefers a configured day holder whose calendar equals the tapped day, so the holder's own
     * object goes to the listener. Without holders, or without a match, a new holder is built from
     * the tapped calendar.
     */
    public final void onDaySelected(Calendar selectedCal){
        if (settings.getDayHolders() == null) {
            selectSingleDay(selectedCal);
        } else {
            settings.getDayHolders().stream()
                    .filter(calendarHolder -> calendarHolder.getCalendar().equals(selectedCal))
                    .findFirst().ifPresentOrElse(this::selectDate, () -> selectSingleDay(selectedCal));
        }
    }
}
