/*
 * Binds a list of Leave records to rows of the row_timesheet_leave layout, one row per item.
 * getView recycles rows through a ViewHolder stored as the view tag, fills the text fields,
 * reformats the start, end and submit dates, and then picks icons, colours and delete-button
 * visibility from the supervisor and head approval statuses. A delete tap is passed out through
 * the ButtonDeleteInt callback registered with deleteItem, together with the row position and
 * leave ID. Until a callback is registered, taps do nothing.
 */
package com.solroren.lm.rmsmobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solroren.lm.rmsmobile.R;
import com.solroren.lm.rmsmobile.interfaces.ButtonDeleteInt;
import com.solroren.lm.rmsmobile.model.Leave;
import com.solroren.lm.rmsmobile.utilities.AppInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LeaveArchivedAdapter extends BaseAdapter {
    private AppCompatActivity context;
    private List<Leave> leaves;
    /**
     * Created lazily on the first getView call from the activity's system service and reused for
     * every later row.
     */
    private LayoutInflater layoutInflater;

    /**
     * Receiver for delete taps; it stays null until deleteItem is called, and the click handler
     * checks for null, so rows work without it.
     */
    private ButtonDeleteInt buttonDeleteInt;

    public LeaveArchivedAdapter(AppCompatActivity context, List<Leave> items) {
        this.context = context;
        this.leaves = items;
    }

    /**
     * Registers the delete callback; it can be set after the adapter is attached, because each
     * click reads the field when it fires.
     */
    public void deleteItem(ButtonDeleteInt buttonDeleteInt){
        this.buttonDeleteInt = buttonDeleteInt;
    }

    @Override
    public int getCount() {
        return leaves.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Leave; getView reads the row straight from the list
        // instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Leave row = leaves.get(position);

        if (layoutInflater == null)
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;
        // A null convertView means there is no row to recycle, so the layout is inflated once and
        // every child view is looked up and cached in a ViewHolder; recycled rows reuse the cached
        // holder from the tag and skip findViewById.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.row_timesheet_leave, null);

            holder = new ViewHolder();
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.tvLeaveType = convertView.findViewById(R.id.tvLeaveType);
            holder.tvLeaveDescription = convertView.findViewById(R.id.tvLeaveDescription);
            holder.tvStart = convertView.findViewById(R.id.tvWOTStart);
            holder.tvEnd = convertView.findViewById(R.id.tvWOTEnd);
            holder.tvSpvName = convertView.findViewById(R.id.tvSPVName);
            holder.tvHodName = convertView.findViewById(R.id.tvHODName);
            holder.tvDuration = convertView.findViewById(R.id.tv_duration);
            holder.tvSubmitDate = convertView.findViewById(R.id.tv_submit_date);
            holder.tvRemarkSpv = convertView.findViewById(R.id.tvRemarkSPV);
            holder.tvRemarkHod = convertView.findViewById(R.id.tvRemarkHOD);
            holder.tvNik = convertView.findViewById(R.id.tvNIK);
            holder.ivStatusSpv = convertView.findViewById(R.id.iv_status_spv);
            holder.ivStatusHod = convertView.findViewById(R.id.iv_status_hod);
            holder.buttonDelete = convertView.findViewById(R.id.buttonDelete);
            holder.layoutBackground = convertView.findViewById(R.id.linearLayoutBglist);
            holder.layoutLine = convertView.findViewById(R.id.layoutLine);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String status_spv = row.getStatus_spv();
        String statuson_spv = row.getStatuson_spv();
        String status_hod = row.getStatus_hod();
        String statuson_hod = row.getStatuson_hod();
        String nik = row.getLeave_nik();

        String wotstart = row.getWotstart();
        String wotend = row.getWotend();

        holder.tvName.setText(row.getName());
        holder.tvLeaveType.setText(row.getLeave_type());
        holder.tvLeaveDescription.setText(row.getLeave_desc());
        holder.tvSpvName.setText(row.getName_spv());
        holder.tvHodName.setText(row.getName_hod());
        holder.tvDuration.setText(row.getOt_duration());
        holder.tvNik.setText(nik);

        String wotstartFormat = "";
        String wotendFormat = "";

        // Start and end share one try block, so a parse failure on the start skips the end too and
        // both stay null; their cells are then set to empty strings rather than keeping stale text
        // from a recycled row.
        SimpleDateFormat fw = new SimpleDateFormat("yyyy-MM-dd");
        Date dStart = null;
        Date dEnd = null;
        try {
            dStart = fw.parse(wotstart);
            dEnd = fw.parse(wotend);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sf = new SimpleDateFormat(AppInfo.dMMMyyyy);;
        if (dStart != null) {
            wotstartFormat = sf.format(dStart);
        }
        if (dEnd != null) {
            wotendFormat = sf.format(dEnd);
        }

        holder.tvStart.setText(wotstartFormat);
        holder.tvEnd.setText(wotendFormat);

        String ot_submitdate = row.getOt_submitdate();

        // Only the date part of the submission timestamp is shown: the parsed value is formatted
        // again with the day-month-year pattern, and an unparseable value yields an empty cell.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date d = null;
        try {
            d = format.parse(ot_submitdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat newFormat = new SimpleDateFormat(AppInfo.dMMMyyyy);
        String finalDate = d != null ? newFormat.format(d) : "";
        holder.tvSubmitDate.setText(finalDate);

        // Checked in order, the first matching branch wins. Both approved gives a green line and
        // white background. Supervisor rejected gives a red line, with the head icon left as
        // waiting. Supervisor approved then depends on whether the head rejected or is still
        // waiting. Both waiting gives an orange line on grey and is the only case that shows the
        // delete button.
        if (status_spv.equals(AppInfo.s_approved) && status_hod.equals(AppInfo.s_approved)) {
            holder.ivStatusSpv.setImageResource(AppInfo.ic_approved);
            holder.tvRemarkSpv.setText(statuson_spv);
            holder.ivStatusHod.setImageResource(AppInfo.ic_approved);
            holder.tvRemarkHod.setText(statuson_hod);
            holder.layoutLine.setBackgroundResource(AppInfo.l_green);
            holder.layoutBackground.setBackgroundResource(AppInfo.l_white);
            holder.buttonDelete.setVisibility(View.GONE);
        } else

        if (status_spv.equals(AppInfo.s_rejected)) {
            holder.ivStatusSpv.setImageResource(R.drawable.ic_rejected);
            holder.tvRemarkSpv.setText(statuson_spv);
            holder.ivStatusHod.setImageResource(R.mipmap.ic_waiting);
            holder.tvRemarkHod.setText(statuson_hod);
            holder.layoutLine.setBackgroundResource(R.drawable.bg_rounded_rowline_red);
            holder.layoutBackground.setBackgroundResource(R.drawable.square_cornerfull_white);
            holder.buttonDelete.setVisibility(View.GONE);
        } else

        if (status_spv.equals(AppInfo.s_approved)) {
            holder.ivStatusSpv.setImageResource(R.drawable.ic_approved);
            holder.tvRemarkSpv.setText(statuson_spv);
            holder.buttonDelete.setVisibility(View.GONE);
            if (status_hod.equals("Rejected")) {
                holder.ivStatusHod.setImageResource(R.drawable.ic_rejected);
                holder.tvRemarkHod.setText(statuson_hod);
                holder.layoutLine.setBackgroundResource(R.drawable.bg_rounded_rowline_red);
                holder.layoutBackground.setBackgroundResource(R.drawable.square_cornerfull_white);
            }
            if (status_hod.equals("Waiting approval")) {
                holder.ivStatusHod.setImageResource(R.mipmap.ic_waiting);
                holder.tvRemarkHod.setText(statuson_hod);
                holder.layoutLine.setBackgroundResource(AppInfo.line_orange);
                holder.layoutBackground.setBackgroundResource(AppInfo.background_grey);
            }
        } else

        if (status_spv.equals("Waiting approval") && status_hod.equals("Waiting approval")) {
            holder.ivStatusHod.setImageResource(R.mipmap.ic_waiting);
            holder.tvRemarkHod.setText(statuson_hod);
            holder.ivStatusSpv.setImageResource(R.mipmap.ic_waiting);
            holder.tvRemarkSpv.setText(statuson_spv);
            holder.layoutLine.setBackgroundResource(AppInfo.line_orange);
            holder.layoutBackground.setBackgroundResource(AppInfo.background_grey);
            holder.buttonDelete.setVisibility(View.VISIBLE);
        }

        // Captured as final together with position for the click listener; because the listener is
        // replaced on every bind, a recycled view reports the row it currently shows.
        final String leaveId = row.getLeave_id();

        String delete = row.getDelete();
        // Applied after the status branches so that a "no" delete flag hides the button even in
        // the both-waiting case that made it visible; any other value, matched case-insensitively,
        // leaves the status-based choice in place.
        if(delete.equalsIgnoreCase("no")){
            holder.buttonDelete.setVisibility(View.GONE);
        }

        holder.buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(buttonDeleteInt != null)
                    buttonDeleteInt.onDeleteClickListener(position, leaveId);
            }
        });

        return convertView;
    }

    /**
     * Holds the looked-up child views of one inflated row, so rebinding a recycled view needs no
     * findViewById calls.
     */
    private static class ViewHolder {
        TextView tvName, tvLeaveType, tvLeaveDescription, tvStart, tvEnd, tvDuration, tvSubmitDate,
                tvSpvName, tvRemarkSpv, tvHodName, tvRemarkHod, tvNik;
        ImageView ivStatusSpv, ivStatusHod;
        LinearLayout buttonDelete, layoutBackground;
        View layoutLine;
    }

}
