/*
 * Shows one MonthlyRecord per row in row_monthlyrecord: the date, the weekday, the first and last
 * clock times with their locations, and the total hours. getView reuses rows through a ViewHolder
 * whose fields Butter Knife binds in its constructor. It tints weekend rows and shows AppInfo.dash
 * in place of any empty value.
 */
package com.solroren.lm.rmsmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solroren.lm.rmsmobile.R;
import com.solroren.lm.rmsmobile.model.MonthlyRecord;
import com.solroren.lm.rmsmobile.utilities.AppInfo;

import java.util.List;

public class MonthlyRecordAdapter extends BaseAdapter {
    private static final String TAG = MonthlyAdapter.class.getSimpleName();
    /**
     * Created lazily from the activity the first time getView runs.
     */
    private LayoutInflater inflater;
    private AppCompatActivity mActivity;
    private List<MonthlyRecord> records;

    public MonthlyRecordAdapter(AppCompatActivity mActivity, List<MonthlyRecord> records) {
        this.mActivity = mActivity;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index rather than the record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(inflater==null)
            inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder viewHolder;
        if(view != null) {
            viewHolder = (ViewHolder) view.getTag();
        }
        else {
            // Inflating against the parent with attachToRoot false lets the row take the list's
            // layout parameters without being added to it; the list adds the returned view itself.
            view = inflater.inflate(R.layout.row_monthlyrecord, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }

        MonthlyRecord record = records.get(i);
        String day = record.getDay();
        // Weekend rows are matched on the exact abbreviations "Sun" and "Sat" and get the pink
        // background. Every other day, including an empty one, gets white. Both cases set a
        // background, so recycled rows don't keep the old colour.
        if (day.equals("Sun") || day.equals("Sat"))
            viewHolder.data_layout.setBackgroundResource(R.drawable.square_cornerfull_pink_padding);
        else
            viewHolder.data_layout.setBackgroundResource(R.drawable.square_cornerfull_white_padding);

        String date = record.getDate();
        // Each field is written in both cases, so a recycled row never keeps text from its
        // previous record; an empty string becomes the dash placeholder.
        if(!date.isEmpty()) viewHolder.date.setText(date);
        else viewHolder.date.setText(AppInfo.dash);

        if(!day.isEmpty()) viewHolder.day.setText(day);
        else viewHolder.day.setText(AppInfo.dash);

        String in_time = record.getIn_time();
        if(!in_time.isEmpty()) viewHolder.first_clock.setText(in_time);
        else viewHolder.first_clock.setText(AppInfo.dash);

        String out_time = record.getOut_time();
        if(!out_time.isEmpty()) viewHolder.last_clock.setText(out_time);
        else viewHolder.last_clock.setText(AppInfo.dash);

        if(!record.getIn_site().isEmpty()) viewHolder.first_location.setText(record.getIn_site());
        else viewHolder.first_location.setText(AppInfo.dash);

        if(!record.getOut_site().isEmpty()) viewHolder.last_location.setText(record.getOut_site());
        else viewHolder.last_location.setText(AppInfo.dash);

        String working_hour = record.getWorking_hour();
        if(!working_hour.isEmpty()) viewHolder.total_hours.setText(working_hour);
        else viewHolder.total_hours.setText(AppInfo.dash);

        return view;
    }

    /**
     * Fields are not private, because Butter Knife's binding class in this package writes them
     * directly.
     */
    static class ViewHolder {
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.day)
        TextView day;
        @BindView(R.id.first_clock)
        TextView first_clock;
        @BindView(R.id.last_clock)
        TextView last_clock;
        @BindView(R.id.first_location)
        TextView first_location;
        @BindView(R.id.last_location)
        TextView last_location;
        @BindView(R.id.total_hours)
        TextView total_hours;
        @BindView(R.id.dataLayout)
        LinearLayout data_layout;

        /**
         * Binding in the constructor means every holder is fully wired before getView stores it as
         * the tag.
         */
        ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
