/*
 * Stand-in for com.savvi.rangedatepicker.CalendarPickerView (the savvi range date picker), which
 * no reachable registry serves. Written from its callers, the date-range dialogs of the archived
 * fragments, which only call init(..).inMode(RANGE).withSelectedDate(..).withHighlightedDates(..)
 * and getSelectedDates().
 *
 * It is a ListView with one row per day, from the day of minDate up to (not including) maxDate.
 * The date given to withSelectedDate is selected at first. Each tap of the user then works as
 * follows: the first tap picks the first day; the next tap on that day or a later one picks the
 * last day, while a tap on an earlier day picks a new first day instead; after a last day has
 * been picked, the next tap starts again. Selected days are drawn light blue, highlighted days
 * light yellow. Rows are list items, so ListView.performItemClick(view, position, id) taps one;
 * the adapter's getItem(position) is that row's day (a Date at midnight).
 */
package com.savvi.rangedatepicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CalendarPickerView extends ListView {

    /**
     * RANGE is the only mode the app uses, and the only one this stand-in has.
     */
    public enum SelectionMode {
        RANGE
    }

    private static final int COLOR_SELECTED = 0xFF90CAF9;
    private static final int COLOR_HIGHLIGHTED = 0xFFFFF59D;

    private final List<Date> days = new ArrayList<>();
    private final Set<Date> highlightedDays = new HashSet<>();
    private final DayAdapter adapter = new DayAdapter();
    private final DateFormat dayFormat = new SimpleDateFormat("EEE d", Locale.getDefault());
    private DateFormat monthFormat;
    private Date firstDay;
    private Date lastDay;
    /** True after the user tapped a first day and before the last one. */
    private boolean waitingForLastDay;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        setOnItemClickListener((parent, view, position, id) -> onDayTapped(days.get(position)));
    }

    /**
     * Shows the days from minDate up to maxDate (exclusive), each row titled with the day and
     * with monthFormat's text of its month. Clears any earlier selection and highlighting.
     */
    public FluentInitializer init(Date minDate, Date maxDate, DateFormat monthFormat) {
        this.monthFormat = monthFormat;
        days.clear();
        highlightedDays.clear();
        firstDay = null;
        lastDay = null;
        waitingForLastDay = false;

        Calendar day = Calendar.getInstance();
        day.setTime(startOfDay(minDate));
        while (day.getTime().before(maxDate)) {
            days.add(day.getTime());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        setAdapter(adapter);
        return new FluentInitializer();
    }

    /**
     * Every day of the selected range in order, at midnight; one day when only one is selected.
     */
    public List<Date> getSelectedDates() {
        List<Date> selected = new ArrayList<>();
        if (firstDay == null) {
            return selected;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(firstDay);
        while (!day.getTime().after(lastDay)) {
            selected.add(day.getTime());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return selected;
    }

    private void onDayTapped(Date day) {
        if (waitingForLastDay && !day.before(firstDay)) {
            lastDay = day;
            waitingForLastDay = false;
        } else {
            firstDay = day;
            lastDay = day;
            waitingForLastDay = true;
        }
        adapter.notifyDataSetChanged();
    }

    private static Date startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public class FluentInitializer {

        /**
         * The view always selects a range, so there is nothing to set.
         */
        public FluentInitializer inMode(SelectionMode mode) {
            return this;
        }

        /**
         * Selects that day and scrolls to it.
         */
        public FluentInitializer withSelectedDate(Date selectedDate) {
            firstDay = startOfDay(selectedDate);
            lastDay = firstDay;
            waitingForLastDay = false;
            int position = days.indexOf(firstDay);
            if (position >= 0) {
                setSelection(position);
            }
            adapter.notifyDataSetChanged();
            return this;
        }

        public FluentInitializer withHighlightedDates(Collection<Date> dates) {
            for (Date date : dates) {
                highlightedDays.add(startOfDay(date));
            }
            adapter.notifyDataSetChanged();
            return this;
        }
    }

    private class DayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return days.size();
        }

        @Override
        public Date getItem(int position) {
            return days.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(parent.getContext());
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                        parent.getResources().getDisplayMetrics());
                row.setPadding(padding, padding, padding, padding);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                row.setTextColor(Color.BLACK);
            }
            Date day = days.get(position);
            row.setText(dayFormat.format(day) + "  " + monthFormat.format(day));
            if (firstDay != null && !day.before(firstDay) && !day.after(lastDay)) {
                row.setBackgroundColor(COLOR_SELECTED);
            } else if (highlightedDays.contains(day)) {
                row.setBackgroundColor(COLOR_HIGHLIGHTED);
            } else {
                row.setBackgroundColor(Color.TRANSPARENT);
            }
            return row;
        }
    }
}
