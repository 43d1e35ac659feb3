/*
 * An ArrayAdapter that draws each Date as a TextView built in code and keeps a list of SelectedDay
 * objects. Toggling and single selection change that list, and getView marks selected days and
 * colors them through DayColors.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivitra.ashevilletaxi.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Day cells (Date items) of one month page; cells of other months are shown blank. */
public class CalendarDayAdapter extends ArrayAdapter<Date> {
    private final CalendarSettings settings;
    /**
     * Zero-based, as Calendar.MONTH returns it: January is 0, so a March page is built with 2.
     */
    private final int month;
    /**
     * This is the caller's own list, not a copy, so selections made here are seen by whoever
     * passed it.
     */
    private final List<SelectedDay> selectedDays;

    public CalendarDayAdapter(Context context, List<Date> days, int month, CalendarSettings settings, List<SelectedDay> selectedDays) {
        super(context, 0, days);
        this.month = month;
        this.settings = settings;
        this.selectedDays = selectedDays;
    }

    public List<SelectedDay> getSelectedDays() {
        return selectedDays;
    }

    /**
     * The first entry, which after setSelectedDay is the only one; null when nothing is selected.
     */
    public SelectedDay getSelectedDay() {
        return selectedDays.isEmpty() ? null : selectedDays.get(0);
    }

    public void setSelectedDay(SelectedDay selectedDay) {
        selectedDays.clear();
        selectedDays.add(selectedDay);
    }

    /** Adds the day, or removes it when it is already selected. */
    public void addSelectedDay(SelectedDay selectedDay) {
        // List.remove reports whether the day was present, so a second tap deselects it, and this
        // method never adds a day twice.
        if (!selectedDays.remove(selectedDay)) {
            selectedDays.add(selectedDay);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView may be reused, so every property below is set on each call;
        // otherwise another day's text or colors would show through.
        TextView dayLabel = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        dayLabel.setId(R.id.dayLabel);
        dayLabel.setGravity(Gravity.CENTER);
        // 12 dp in pixels: at density 2.0 this is 24 px above and below the text.
        int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        dayLabel.setPadding(0, padding, 0, padding);

        Calendar day = Calendar.getInstance();
        day.setTime(getItem(position));
        if (day.get(Calendar.MONTH) != month) {
            dayLabel.setText("");
            dayLabel.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            return dayLabel;
        }
        dayLabel.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        // indexOf goes through SelectedDay.equals. On a hit, the stored entry rather than the new
        // probe is given this label, so it refers to the view now on screen.
        int index = selectedDays.indexOf(new SelectedDay(day));
        if (index >= 0) {
            selectedDays.get(index).setView(dayLabel);
            DayColors.setSelectedDayColors(dayLabel, settings);
        } else {
            DayColors.setCurrentMonthDayColors(day, CalendarDates.today(), dayLabel, settings);
        }
        return dayLabel;
    }
}
