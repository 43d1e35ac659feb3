/*
 * Holds the options of a calendar view: its type, the day click listener, disabled days, a maximum
 * day range, the minimum and maximum dates, day holders and the selection colour. Only
 * calendarType, minimumDate and maximumDate can be changed here; the other values are read through
 * getters alone.
 */
package unnamed;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarSettings {
    private int calendarType;
    private OnDayClickListener onDayClickListener;
    /**
     * Starts empty, so getDisabledDays never returns null, and the getter hands out this same list
     * rather than a copy.
     */
    private List<Calendar> disabledDays = new ArrayList<>();
    private int maximumDaysRange;
    /**
     * minimumDate and maximumDate stay null until their setters are called.
     */
    private Calendar minimumDate;
    private Calendar maximumDate;
    private List<CalendarHolder> dayHolders;
    /**
     * Default selection colour, parsed once per instance; no setter changes it.
     */
    private int selectionColor = Color.parseColor("#1E88E5");

    public int getCalendarType() {
        return calendarType;
    }

    public void setCalendarType(int calendarType) {
        this.calendarType = calendarType;
    }

    public OnDayClickListener getOnDayClickListener() {
        return onDayClickListener;
    }

    public List<Calendar> getDisabledDays() {
        return disabledDays;
    }

    public int getMaximumDaysRange() {
        return maximumDaysRange;
    }

    public Calendar getMinimumDate() {
        return minimumDate;
    }

    public void setMinimumDate(Calendar minimumDate) {
        this.minimumDate = minimumDate;
    }

    public Calendar getMaximumDate() {
        return maximumDate;
    }

    public void setMaximumDate(Calendar maximumDate) {
        this.maximumDate = maximumDate;
    }

    public List<CalendarHolder> getDayHolders() {
        return dayHolders;
    }

    public int getSelectionColor() {
        return selectionColor;
    }
}
