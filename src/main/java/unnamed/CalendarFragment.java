/*
 * Lets the user pick a date and hands it back to the hosting activity as the "selectedDate" extra,
 * then closes that activity. When the view is created, the Today and Tomorrow shortcuts get their
 * labels, and the calendar is limited to the range from now to now plus the view model's wait time
 * in days. It also opens on the injected initial date and retitles the toolbar whenever the user
 * pages forward or back. The Done menu item, the Today shortcut and the Tomorrow shortcut each set
 * a RESULT_OK result and finish; back sets RESULT_CANCELED.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.mivitra.ashevilletaxi.R;
import com.mivitra.lib.ui.calendar_event.CalendarView;

import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public final class CalendarFragment extends BaseFragment<IntercityViewModel> {

    //  region #Properties
    /**
     * Initial Date
     * */
    @Inject
    public Date initialDate;

    /**
     * Set in onCreateOptionsMenu; stays null if the inflated menu has no actionDone item.
     */
    public MenuItem doneMenuItem;
    /**
     * Returned by getLayoutId, so the base fragment inflates this layout.
     */
    public final int layoutId = R.layout.calendar_fragment;

    //  endregion

    @Inject
    public CalendarFragment() {
    }

    //  region #BaseFragment methods

    /**
     * Sets a cancelled result before the default back handling
     * */
    @Override
    public boolean onBackPressed() {
        // The empty intent with RESULT_CANCELED replaces any result set earlier, so the caller
        // sees a cancel with no "selectedDate" extra.
        Intent intent = new Intent();
        requireActivity().setResult(Activity.RESULT_CANCELED, intent);
        return super.onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.action_done, menu);
        MenuItem menuItem = menu.findItem(R.id.actionDone);
        doneMenuItem = menuItem;
        // Resource id 0 removes the icon from the Done item.
        if (doneMenuItem != null)
            doneMenuItem.setIcon(0);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionDone) {
            Intent intent = new Intent();
            View view = getView();
            CalendarView calendar = (CalendarView) view.findViewById(ViewIds.viewCalendar);
            // Only the first selected date is returned, even if the calendar holds more than one.
            intent.putExtra("selectedDate", calendar.getSelectedDates().get(0).getTime());
            Activity activity = getActivity();
            // If the fragment is no longer attached, the result is not set and the activity is not
            // finished, but the item still counts as handled.
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK, intent);
            }
            Activity act = getActivity();
            if (act != null) {
                act.finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        setHasOptionsMenu(true);
        // The title is set from the initial date only when one was injected; otherwise it stays
        // unset until a page change.
        if (initialDate != null) {
            DateUtils dateUtils = DateUtils.Instance;
            Intrinsics.checkNotNull(initialDate);
            onPageDateChanged(dateUtils.formatPageDate(initialDate));
        }

        View view1;
        view1 = getView();
        Object t = view1.findViewById(ViewIds.tvToday);
        TextView tvToday = (TextView) t;
        DateUtils dateUtils = DateUtils.Instance;
        // The current UTC instant is turned into a Date and then into text with Date.toString,
        // which renders in the JVM default time zone; formatLabelDate receives that text.
        String str = DateTime.now(DateTimeZone.UTC).toDate().toString();
        tvToday.setText(dateUtils.formatLabelDate(str));

        view1 = getView();
        t = view1.findViewById(ViewIds.tvTomorrow);
        TextView tvTomorrow = (TextView) t;
        dateUtils = DateUtils.Instance;
        str = DateTime.now(DateTimeZone.UTC).plusDays(1).toDate().toString();
        tvTomorrow.setText(dateUtils.formatLabelDate(str));

        // The same "now" is both the shown page and the lower bound, so days before today cannot
        // be chosen.
        Calendar minCalendar = Calendar.getInstance();
        CalendarView calendar = (CalendarView) getView().findViewById(ViewIds.viewCalendar);
        calendar.setDate(minCalendar);
        calendar.setMinimumDate(minCalendar);
        IntercityViewModel viewModel = getViewModel();
        Intrinsics.checkNotNull(viewModel);
        long waitDay  = viewModel.getWaitTime();
        view1 = getView();
        CalendarView calendar1 = (CalendarView) view1.findViewById(ViewIds.viewCalendar);
        Calendar localCalendar1 = Calendar.getInstance();
        // The wait time is cast to int and added as days, and Calendar carries it across months;
        // for example, a wait of 30 from 20 January gives a maximum of 19 February.
        localCalendar1.add(Calendar.DATE, (int) waitDay);
        calendar1.setMaximumDate(localCalendar1);
        // Without an injected date this stays at now, so the calendar opens on the current month;
        // otherwise it opens on the initial date's month.
        Calendar localCalendar2 = Calendar.getInstance();
        if (initialDate != null) {
            localCalendar2.setTime(initialDate);
        }
        View view2 = getView();
        CalendarView calendar2 = (CalendarView) view2.findViewById(ViewIds.viewCalendar);
        calendar2.setDate(localCalendar2);
        View view3 = getView();
        CalendarView calendar3 = (CalendarView) view3.findViewById(ViewIds.viewCalendar);
        // Forward and back paging both read the page the calendar now shows and pass its formatted
        // date to the toolbar title.
        calendar3.setOnForwardPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageChanged() {
                DateUtils dateUtils = DateUtils.Instance;
                View v = getView();
                CalendarView calendar = (CalendarView) v.findViewById(ViewIds.viewCalendar);
                Date time = calendar.getCurrentPageDate().getTime();
                onPageDateChanged(dateUtils.formatPageDate(time));
            }
        });
        View view4 = getView();
        CalendarView calendar4 = (CalendarView) view4.findViewById(ViewIds.viewCalendar);
        calendar4.setOnPreviousPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageChanged() {
                DateUtils dateUtils = DateUtils.Instance;
                View v = getView();
                CalendarView calendar = (CalendarView) v.findViewById(ViewIds.viewCalendar);
                Date time = calendar.getCurrentPageDate().getTime();
                onPageDateChanged(dateUtils.formatPageDate(time));
            }
        });
        View view5 = getView();
        View view6 = view5.findViewById(ViewIds.viewToday);
        // The Today shortcut skips the calendar selection and returns the current instant
        // directly, using -1, the value of RESULT_OK. The lambda returns Unit because the listener
        // is a Kotlin function type.
        UtilsKt.setClickTrackingListener(view6, it -> {
                Intent intent = new Intent();
                intent.putExtra("selectedDate",
                        DateTime.now(DateTimeZone.UTC).toDate());
                Activity act = getActivity();
                if (act != null) {
                    act.setResult(-1, intent);
                }
                Activity activity1 = getActivity();
                if (activity1 != null) {
                    activity1.finish();
                }
            return Unit.INSTANCE;
        });

        View view7 = getView();
        View view8 = view7.findViewById(ViewIds.viewTomorrow);
        // The Tomorrow shortcut returns now plus one day in UTC, which is always exactly 24 hours
        // later because UTC has no daylight-saving shifts.
        UtilsKt.setClickTrackingListener(view8, it -> {
            Intent intent = new Intent();
            intent.putExtra("selectedDate",
                    DateTime.now(DateTimeZone.UTC).plusDays(1).toDate());
            Activity act = getActivity();
            if (act != null) {
                act.setResult(-1, intent);
            }
            Activity activity2 = getActivity();
            if (activity2 != null) {
                activity2.finish();
            }
            return Unit.INSTANCE;
        });
    }

    /** Shows the month of the shown calendar page as the title. */
    private void onPageDateChanged(String pageDate) {
        setToolbarTitle(pageDate);
    }

    //  endregion

}
