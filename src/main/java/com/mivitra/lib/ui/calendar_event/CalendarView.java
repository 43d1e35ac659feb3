/*
 * Builds its own header and seven-column grid in code rather than inflating a layout. currentPage
 * always holds the first day of the shown month, and each change to it, to the selection or to the
 * bounds runs showPage, which fills 42 day cells and installs a fresh adapter and click listener.
 * The previous and next buttons move one month, redraw, and only then call their listener.
 * selectedDays and settings are the same objects for the whole life of the view and are handed to
 * every adapter.
 */
package com.mivitra.lib.ui.calendar_event;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.CalendarDates;
import unnamed.CalendarDayAdapter;
import unnamed.CalendarDayClickListener;
import unnamed.CalendarSettings;
import unnamed.PageChangeListener;
import unnamed.SelectedDay;

/** Month calendar: a header with previous/next buttons and a grid of the days of the shown month. */
public class CalendarView extends LinearLayout {
    private static final int ONE_DAY_PICKER = 1;

    private final CalendarSettings settings = new CalendarSettings();
    /**
     * Handed by reference to each adapter, so the selection outlives page changes.
     */
    private final List<SelectedDay> selectedDays = new ArrayList<>();
    /**
     * Calendar.getInstance starts at the current date; the constructor then moves it to the 1st of
     * that month.
     */
    private final Calendar currentPage = Calendar.getInstance();
    private final TextView tvMonth;
    private final GridView gridDays;
    private PageChangeListener onForwardPageChangeListener;
    private PageChangeListener onPreviousPageChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        settings.setCalendarType(ONE_DAY_PICKER);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button btnPrevious = new Button(context);
        btnPrevious.setText("<");
        tvMonth = new TextView(context);
        tvMonth.setGravity(Gravity.CENTER);
        Button btnNext = new Button(context);
        btnNext.setText(">");
        header.addView(btnPrevious, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        header.addView(tvMonth, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(btnNext, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        gridDays = new GridView(context);
        gridDays.setNumColumns(7);
        addView(gridDays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        btnPrevious.setOnClickListener(v -> {
            // Listeners run after showPage, so a listener calling getCurrentPageDate already sees
            // the new month.
            currentPage.add(Calendar.MONTH, -1);
            showPage();
            if (onPreviousPageChangeListener != null) {
                onPreviousPageChangeListener.onPageChanged();
            }
        });
        btnNext.setOnClickListener(v -> {
            currentPage.add(Calendar.MONTH, 1);
            showPage();
            if (onForwardPageChangeListener != null) {
                onForwardPageChangeListener.onPageChanged();
            }
        });
        // Pinning the page to the 1st keeps month steps exact: adding a month to the 31st of
        // January would clamp into February, while from the 1st it always lands on the next 1st.
        currentPage.set(Calendar.DAY_OF_MONTH, 1);
        CalendarDates.setMidnight(currentPage);
        // Must come after tvMonth and gridDays are assigned, since showPage writes to both.
        showPage();
    }

    /** Shows the month of the date and selects that day. */
    public void setDate(Calendar date) {
        // Working on a clone leaves the caller's Calendar unchanged.
        Calendar day = (Calendar) date.clone();
        CalendarDates.setMidnight(day);
        // Clearing first keeps a single selected day, the one-day picker setting from the
        // constructor.
        selectedDays.clear();
        selectedDays.add(new SelectedDay(day));
        currentPage.setTime(day.getTime());
        // The page moves to the 1st of the date's month, while the selected day keeps its own day.
        currentPage.set(Calendar.DAY_OF_MONTH, 1);
        showPage();
    }

    public void setMinimumDate(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        CalendarDates.setMidnight(day);
        settings.setMinimumDate(day);
        // A redraw is needed so the new bound reaches a fresh adapter; the one already shown keeps
        // the old settings.
        showPage();
    }

    public void setMaximumDate(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        CalendarDates.setMidnight(day);
        settings.setMaximumDate(day);
        showPage();
    }

    public List<Calendar> getSelectedDates() {
        List<Calendar> dates = new ArrayList<>();
        for (SelectedDay day : selectedDays) {
            // Returns the Calendar objects SelectedDay hands back, not copies made here.
            dates.add(day.getCalendar());
        }
        return dates;
    }

    /** The first day of the shown month. */
    public Calendar getCurrentPageDate() {
        // A clone, so callers cannot move the page by changing the result.
        return (Calendar) currentPage.clone();
    }

    public void setOnForwardPageChangeListener(PageChangeListener listener) {
        onForwardPageChangeListener = listener;
    }

    public void setOnPreviousPageChangeListener(PageChangeListener listener) {
        onPreviousPageChangeListener = listener;
    }

    private void showPage() {
        // The month name follows the device locale, and a new formatter is built on each call.
        tvMonth.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(currentPage.getTime()));
        Calendar day = (Calendar) currentPage.clone();
        // start the grid on the first day of the week that holds the 1st
        int offset = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
        // With Monday as the first day of the week and the 1st on a Wednesday, offset is (4 - 2 +
        // 7) % 7 = 2, so the grid starts two days earlier on Monday; the + 7 keeps the value
        // non-negative when the 1st falls before the first weekday number.
        day.add(Calendar.DATE, -offset);
        List<Date> days = new ArrayList<>();
        // Forty-two cells is six full weeks, enough for the worst case of a six-day offset plus a
        // 31-day month (37 cells); the remaining cells show the next month.
        for (int i = 0; i < 42; i++) {
            days.add(day.getTime());
            day.add(Calendar.DATE, 1);
        }
        // The shown month goes to the adapter and the click listener so they can tell this month's
        // days from the spill-over days.
        int month = currentPage.get(Calendar.MONTH);
        CalendarDayAdapter adapter = new CalendarDayAdapter(getContext(), days, month, settings, selectedDays);
        gridDays.setAdapter(adapter);
        gridDays.setOnItemClickListener(new CalendarDayClickListener(adapter, settings, month));
    }
}
