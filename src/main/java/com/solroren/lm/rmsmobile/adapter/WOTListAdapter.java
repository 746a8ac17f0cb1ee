/*
 * Displays WOTList entries as rows of row_wotlist, copying eight string fields of each entry
 * straight into text views with no formatting or conditions. Rows are recycled through a
 * ViewHolder kept as the view tag, so child views are looked up only when a row is first inflated.
 */
package com.solroren.lm.rmsmobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solroren.lm.rmsmobile.R;
import com.solroren.lm.rmsmobile.model.WOTList;

import java.util.List;

public class WOTListAdapter extends BaseAdapter {
    private String TAG = WOTListAdapter.class.getSimpleName();
    private AppCompatActivity activity;
    private List<WOTList> wotLists;

    /**
     * Created on the first getView call from the activity and reused afterwards.
     */
    private LayoutInflater layoutInflater;

    public WOTListAdapter(AppCompatActivity activity, List<WOTList> wotLists) {
        this.activity = activity;
        this.wotLists = wotLists;
    }

    @Override
    public int getCount() {
        return wotLists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself; the WOTList entry is read from the list inside getView.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WOTList row = wotLists.get(position);

        if (layoutInflater == null)
            layoutInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;
        // Without a recycled view, the row is inflated with no parent and its eight text views are
        // cached in a new holder; a recycled view brings its holder in the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.row_wotlist, null);

            holder = new ViewHolder();

            holder.tvDate = convertView.findViewById(R.id.tvWOTDate);
            holder.tvStart = convertView.findViewById(R.id.tvWOTStart);
            holder.tvEnd = convertView.findViewById(R.id.tvWOTEnd);
            holder.tvSpvName = convertView.findViewById(R.id.tvWOTSPVName);
            holder.tvSpvId = convertView.findViewById(R.id.tvWOTSPVId);
            holder.tvExpiredDate = convertView.findViewById(R.id.tvWOTExpiredDate);
            holder.tvId = convertView.findViewById(R.id.tvWOTId);
            holder.tvDescription = convertView.findViewById(R.id.tvWOTDescription);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String wotdate = row.getWotdate();
        String wotstarttime = row.getWotstarttime();
        String wotendtime = row.getWotendtime();
        String wotspvname = row.getWotspvname();
        // The supervisor-ID cell is filled from the entry's first approver value.
        String wotspvid = row.getWotapprover_one();
        String wotexpired = row.getExpired_date();
        String wotid = row.getWotid();
        String wotdesc = row.getWotdesc();

        // Every text view is overwritten on each bind, so recycled rows show only the current
        // entry's values.
        holder.tvDate.setText(wotdate);
        holder.tvStart.setText(wotstarttime);
        holder.tvEnd.setText(wotendtime);
        holder.tvSpvName.setText(wotspvname);
        holder.tvSpvId.setText(wotspvid);
        holder.tvExpiredDate.setText(wotexpired);
        holder.tvId.setText(wotid);
        holder.tvDescription.setText(wotdesc);

        return convertView;
    }

    /**
     * Caches the eight text views of one row so that rebinding skips findViewById.
     */
    private static class ViewHolder {
        TextView tvDate, tvStart, tvEnd, tvSpvName, tvSpvId, tvExpiredDate, tvId, tvDescription;
    }

}
