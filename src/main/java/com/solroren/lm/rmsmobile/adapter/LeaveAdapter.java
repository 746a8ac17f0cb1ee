/*
 * Binds a list of Leave records to row_timesheet_leave rows, reusing inflated rows through a
 * ViewHolder kept in the view tag. getView fills the text fields and reformats the start and end
 * dates from yyyy-MM-dd, and the submit date from yyyy-MM-dd hh:mm:ss, into the AppInfo.dMMMyyyy
 * pattern. When parsing fails, the raw text is shown instead. It then sets the SPV and HOD icons,
 * line colour and background from the two statuses. The delete button is visible only while both
 * statuses are waiting, and its clicks pass the position and leave id to the ButtonDeleteInt given
 * to deleteItem.
 */
package com.solroren.lm.rmsmobile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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

public class LeaveAdapter extends BaseAdapter {

    private String TAG = ActualAdapter.class.getSimpleName();
    private AppCompatActivity context;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show on the next
     * redraw.
     */
    private List<Leave> leaves;
    /**
     * Null until deleteItem is called, and delete clicks do nothing while it is null.
     */
    private ButtonDeleteInt buttonDeleteInt;
    private LayoutInflater layoutInflater;

    public LeaveAdapter(AppCompatActivity context, List<Leave> items) {
        this.context = context;
        this.leaves = items;
    }

    /**
     * Despite its name, it only registers the click callback and deletes nothing. Because clicks
     * read the field when they happen, it can be called after rows are bound.
     */
    public void deleteItem(ButtonDeleteInt buttonDeleteInt) {
        this.buttonDeleteInt = buttonDeleteInt;
    }

    @Override
    public int getCount() {
        return leaves.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Leave at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        final Leave item = leaves.get(position);

        // Looked up from the activity on the first bind and cached for later rows.
        if (this.layoutInflater == null)
            this.layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // Without a row to recycle, one is inflated and its children are found once and stored in
        // the tag. Otherwise the stored holder is reused.
        if (view == null) {
            view = this.layoutInflater.inflate(R.layout.row_timesheet_leave, null);
            holder = new ViewHolder();
            holder.tvName = view.findViewById(R.id.tvName);
            holder.tvLeaveType = view.findViewById(R.id.tvLeaveType);
            holder.tvLeaveDescription = view.findViewById(R.id.tvLeaveDescription);
            holder.tvWOTStart = view.findViewById(R.id.tvWOTStart);
            holder.tvWOTEnd = view.findViewById(R.id.tvWOTEnd);
            holder.tvSPVName = view.findViewById(R.id.tvSPVName);
            holder.tvHODName = view.findViewById(R.id.tvHODName);
            holder.tvDuration = view.findViewById(R.id.tv_duration);
            holder.tvSubmitDate = view.findViewById(R.id.tv_submit_date);
            holder.tvRemarkSPV = view.findViewById(R.id.tvRemarkSPV);
            holder.tvRemarkHOD = view.findViewById(R.id.tvRemarkHOD);
            holder.tvNIK = view.findViewById(R.id.tvNIK);
            holder.ivStatusSpv = view.findViewById(R.id.iv_status_spv);
            holder.ivStatusHod = view.findViewById(R.id.iv_status_hod);
            holder.buttonDelete = view.findViewById(R.id.buttonDelete);
            holder.layoutBgList = view.findViewById(R.id.linearLayoutBglist);
            holder.layoutLine = view.findViewById(R.id.layoutLine);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String spv_status = item.getStatus_spv();
        String spv_remark = item.getStatuson_spv();
        String hod_status = item.getStatus_hod();
        String hod_resmark = item.getStatuson_hod();
        String leave_nik = item.getLeave_nik();
        String ot_start = item.getWotstart();
        String ot_end = item.getWotend();

        holder.tvName.setText(item.getName());
        holder.tvLeaveType.setText(item.getLeave_type());
        holder.tvLeaveDescription.setText(item.getLeave_desc());
        holder.tvSPVName.setText(item.getName_spv());
        holder.tvHODName.setText(item.getName_hod());
        holder.tvDuration.setText(item.getOt_duration());
        holder.tvNIK.setText(leave_nik);

        SimpleDateFormat ot_start_format = new SimpleDateFormat("yyyy-MM-dd");
        Date start_date = null;
        Date end_date = null;
        // Both dates are parsed in one try block, so if the start fails to parse, the end is never
        // parsed and both fall back to their raw strings.
        try {
            start_date = ot_start_format.parse(ot_start);
            end_date = ot_start_format.parse(ot_end);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat output_ot_start_format = new SimpleDateFormat(AppInfo.dMMMyyyy);

        // A null Date means parsing failed, so the original text is shown instead of a blank.
        String ot_start_value = start_date != null ? output_ot_start_format.format(start_date) : ot_start;
        String ot_end_value = end_date != null ? output_ot_start_format.format(end_date) : ot_end;

        holder.tvWOTStart.setText(ot_start_value);
        holder.tvWOTEnd.setText(ot_end_value);

        String ot_submitdate = item.getOt_submitdate();
        // No locale is passed, so the device default locale is used for parsing.
        SimpleDateFormat ot_submitdate_format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date submitdate = null;
        try {
            submitdate = ot_submitdate_format.parse(ot_submitdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat ot_submitdate_output_format = new SimpleDateFormat(AppInfo.dMMMyyyy);
        // Falls back to the raw submit string when the parse failed.
        String ot_submitdate_value = submitdate != null ? ot_submitdate_output_format.format(submitdate) : ot_submitdate;
        holder.tvSubmitDate.setText(ot_submitdate_value);

        // Both status strings must be non-null because equals is called on them. Order matters:
        // two approvals are handled here before the SPV-only approved branch.
        if (spv_status.equals(AppInfo.s_approved) && hod_status.equals(AppInfo.s_approved)) {
            holder.ivStatusSpv.setImageResource(AppInfo.ic_approved);
            holder.tvRemarkSPV.setText(spv_remark);
            holder.ivStatusHod.setImageResource(AppInfo.ic_approved);
            holder.tvRemarkHOD.setText(hod_resmark);
            holder.layoutLine.setBackgroundResource(AppInfo.l_green);
            holder.layoutBgList.setBackgroundResource(AppInfo.l_white);
            holder.buttonDelete.setVisibility(View.GONE);
        } else if (spv_status.equals(AppInfo.s_rejected)) {
            holder.ivStatusSpv.setImageResource(R.drawable.ic_rejected);
            holder.tvRemarkSPV.setText(spv_remark);
            holder.ivStatusHod.setImageResource(R.mipmap.ic_waiting);
            holder.tvRemarkHOD.setText(hod_resmark);
            holder.layoutLine.setBackgroundResource(R.drawable.bg_rounded_rowline_red);
            holder.layoutBgList.setBackgroundResource(R.drawable.square_cornerfull_white);
            holder.buttonDelete.setVisibility(View.GONE);
        } else if (spv_status.equals(AppInfo.s_approved)) {
            holder.ivStatusSpv.setImageResource(R.drawable.ic_approved);
            holder.tvRemarkSPV.setText(spv_remark);
            holder.buttonDelete.setVisibility(View.GONE);
            // Exact, case-sensitive match on the literal status text.
            if (hod_status.equals("Rejected")) {
                holder.ivStatusHod.setImageResource(R.drawable.ic_rejected);
                holder.tvRemarkHOD.setText(hod_resmark);
                holder.layoutLine.setBackgroundResource(R.drawable.bg_rounded_rowline_red);
                holder.layoutBgList.setBackgroundResource(R.drawable.square_cornerfull_white);

            }
            if (hod_status.equals("Waiting approval")) {
                holder.ivStatusHod.setImageResource(R.mipmap.ic_waiting);
                holder.tvRemarkHOD.setText(hod_resmark);
                holder.layoutLine.setBackgroundResource(AppInfo.line_orange);
                holder.layoutBgList.setBackgroundResource(AppInfo.background_grey);
            }
        } else if (spv_status.equals("Waiting approval") && hod_status.equals("Waiting approval")) {
            holder.ivStatusHod.setImageResource(R.mipmap.ic_waiting);
            holder.tvRemarkHOD.setText(hod_resmark);
            holder.ivStatusSpv.setImageResource(R.mipmap.ic_waiting);
            holder.tvRemarkSPV.setText(spv_remark);
            holder.layoutLine.setBackgroundResource(AppInfo.line_orange);
            holder.layoutBgList.setBackgroundResource(AppInfo.background_grey);
            holder.buttonDelete.setVisibility(View.VISIBLE);
        }
        // Captured as a local variable so the click handler below reports this item's id.
        String ot_id = item.getLeave_id();

        // Checked after the status branches so it overrides them: a delete flag of "no", in any
        // letter case, hides the button even when both are waiting. getDelete must not return
        // null.
        if (item.getDelete().equalsIgnoreCase("no")) {
            holder.buttonDelete.setVisibility(View.GONE);
        }

        // Replaced on every bind, so a recycled row's button reports the current position and
        // leave id.
        holder.buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonDeleteInt != null) {
                    buttonDeleteInt.onDeleteClickListener(position, ot_id);
                }
            }
        });

        return view;
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvLeaveType;
        TextView tvLeaveDescription;
        TextView tvWOTStart;
        TextView tvWOTEnd;
        TextView tvDuration;
        TextView tvSubmitDate;
        TextView tvSPVName;
        TextView tvRemarkSPV;
        TextView tvHODName;
        TextView tvRemarkHOD;
        TextView tvNIK;
        ImageView ivStatusSpv;
        ImageView ivStatusHod;
        LinearLayout buttonDelete;
        LinearLayout layoutBgList;
        View layoutLine;
    }
}
