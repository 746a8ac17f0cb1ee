/*
 * Binds a list of Exceptional records to row_timesheet_exceptional rows, reusing inflated rows
 * through a ViewHolder kept in each view's tag. getView copies the item's text fields into the row
 * and reformats the submit date to the AppInfo.dMMMyyyy pattern. It also picks the status icons,
 * line colour and background from the SPV and HOD statuses. The delete button is shown only while
 * both statuses are waiting, and its clicks go to the ButtonDeleteInt registered through
 * deleteButtonListener, together with the row position and the item id. The list is shared with
 * the caller: clearData empties it in place, and refreshData only asks the view to redraw.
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
import com.solroren.lm.rmsmobile.model.Exceptional;
import com.solroren.lm.rmsmobile.utilities.AppInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ExceptionalAdapter extends BaseAdapter {

    private String TAG = ActualAdapter.class.getSimpleName();
    private AppCompatActivity mActivity;
    /**
     * Held by reference, not copied, so changes the caller makes show up after refreshData, and
     * clearData empties the caller's list too.
     */
    private List<Exceptional> exceptionals;
    /**
     * Null until deleteButtonListener is called, and delete clicks are ignored while it is null.
     */
    private ButtonDeleteInt buttonDeleteInt;
    private LayoutInflater layoutInflater;

    public ExceptionalAdapter(AppCompatActivity activity, List<Exceptional> exceptionals) {
        this.mActivity = activity;
        this.exceptionals = exceptionals;
    }

    public void clearData() {
        exceptionals.clear();
        notifyDataSetChanged();
    }

    /**
     * Can be called before or after rows are bound, because each click handler reads this field
     * when the click happens, not when the row is bound.
     */
    public void deleteButtonListener(ButtonDeleteInt buttonDeleteInt) {
        this.buttonDeleteInt = buttonDeleteInt;
    }

    @Override
    public int getCount() {
        return exceptionals.size();
    }

    /**
     * Returns the position boxed as an Integer, not the Exceptional at that position.
     */
    @Override
    public Object getItem(int location) {
        return location;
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
        // Read before any view work, so position must be within 0 to getCount() - 1 or the list
        // get throws.
        final Exceptional item = exceptionals.get(position);

        // Looked up from the activity on the first bind and cached for every later row.
        if (this.layoutInflater == null)
            this.layoutInflater = (LayoutInflater) this.mActivity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // A null convertView means there is no row to recycle, so a row is inflated, each child is
        // found once and the children are stored in the tag. Otherwise the stored holder is reused
        // without further lookups.
        if (view == null) {
            view = this.layoutInflater.inflate(R.layout.row_timesheet_exceptional, null);
            holder = new ViewHolder();
            holder.tvName = view.findViewById(R.id.tvName);
            holder.tvType = view.findViewById(R.id.tvType);
            holder.tvStart = view.findViewById(R.id.tvStart);
            holder.tvEnd = view.findViewById(R.id.tvEnd);
            holder.tvSPVName = view.findViewById(R.id.tvSPVName);
            holder.tvHODName = view.findViewById(R.id.tvHODName);
            holder.tvDuration = view.findViewById(R.id.tv_duration);
            holder.tvSubmitDate = view.findViewById(R.id.tv_submit_date);
            holder.tvSPVRemark = view.findViewById(R.id.tvSPVRemark);
            holder.tvHODRemark = view.findViewById(R.id.tvHODRemark);
            holder.tvExceptionalDate = view.findViewById(R.id.tvExceptionalDate);
            holder.tvDay = view.findViewById(R.id.tvDay);
            holder.tvDescription = view.findViewById(R.id.tvDescription);
            holder.tvNIK = view.findViewById(R.id.tvNIK);
            holder.ivStatusSpv = view.findViewById(R.id.iv_status_spv);
            holder.ivStatusHod = view.findViewById(R.id.iv_status_hod);
            holder.layoutBgList = view.findViewById(R.id.linearLayoutBglist);
            holder.layoutLine = view.findViewById(R.id.layoutLine);
            holder.buttonDelete = view.findViewById(R.id.buttonDelete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String exc_date = item.getExc_date();
        String exc_submitdate = item.getExc_submitdate();
        final String exc_id = item.getExc_id();
        String exc_nik = item.getExc_nik();
        String spv_status = item.getSpv_status();
        String spv_remark = item.getSpv_remark();
        String hod_status = item.getHod_status();
        String hod_remark = item.getHod_remark();

        // Parsed with the default locale. On a ParseException the trace is printed and startDate
        // stays null.
        SimpleDateFormat submitdate_format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
        Date startDate = null;
        try {
            startDate = submitdate_format.parse(exc_submitdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat submitdate_format_output = new SimpleDateFormat(AppInfo.dMMMyyyy);

        // Falls back to the raw submit string when parsing failed, so a value in another layout is
        // shown unchanged rather than left blank.
        String exc_submitdate_value = startDate != null
                ? submitdate_format_output.format(startDate) : exc_submitdate;

        holder.tvName.setText(item.getName());
        holder.tvType.setText(item.getExc_type());
        holder.tvStart.setText(item.getStart());
        holder.tvEnd.setText(item.getEnd());
        holder.tvNIK.setText(exc_nik);
        holder.tvSPVName.setText(item.getSpv_name());
        holder.tvHODName.setText(item.getHod_name());
        holder.tvDuration.setText(item.getExc_duration());
        holder.tvDay.setText(item.getDay());
        holder.tvDescription.setText(item.getExc_description());
        holder.tvSubmitDate.setText(exc_submitdate_value);
        holder.tvExceptionalDate.setText(exc_date);

        // spv_status and hod_status must be non-null because equals is called on them. Branches
        // are tried in order, so two approvals are caught here before the SPV-only approved branch
        // below.
        if (spv_status.equals(AppInfo.s_approved) && hod_status.equals(AppInfo.s_approved)) {
            holder.ivStatusSpv.setImageResource(AppInfo.ic_approved);
            holder.tvSPVRemark.setText(spv_remark);
            holder.ivStatusHod.setImageResource(AppInfo.ic_approved);
            holder.tvHODRemark.setText(hod_remark);
            holder.layoutLine.setBackgroundResource(AppInfo.l_green);
            holder.layoutBgList.setBackgroundResource(AppInfo.l_white);
            holder.buttonDelete.setVisibility(View.GONE);
        } else if (spv_status.equals(AppInfo.s_rejected)) {
            holder.ivStatusSpv.setImageResource(R.drawable.ic_rejected);
            holder.tvSPVRemark.setText(spv_remark);
            holder.ivStatusHod.setImageResource(R.mipmap.ic_waiting);
            holder.tvHODRemark.setText(hod_remark);
            holder.layoutLine.setBackgroundResource(R.drawable.bg_rounded_rowline_red);
            holder.layoutBgList.setBackgroundResource(R.drawable.square_cornerfull_white);
            holder.buttonDelete.setVisibility(View.GONE);
        } else if (spv_status.equals(AppInfo.s_approved)) {
            holder.ivStatusSpv.setImageResource(R.drawable.ic_approved);
            holder.tvSPVRemark.setText(spv_remark);
            holder.buttonDelete.setVisibility(View.GONE);
            // Matched against literals with exact, case-sensitive equals.
            if (hod_status.equals("Rejected")) {
                holder.ivStatusHod.setImageResource(R.drawable.ic_rejected);
                holder.tvHODRemark.setText(hod_remark);
                holder.layoutLine.setBackgroundResource(R.drawable.bg_rounded_rowline_red);
                holder.layoutBgList.setBackgroundResource(R.drawable.square_cornerfull_white);

            }
            if (hod_status.equals("Waiting approval")) {
                holder.ivStatusHod.setImageResource(R.mipmap.ic_waiting);
                holder.tvHODRemark.setText(hod_remark);
                holder.layoutLine.setBackgroundResource(AppInfo.line_orange);
                holder.layoutBgList.setBackgroundResource(AppInfo.background_grey);
            }
        } else if (spv_status.equals("Waiting approval") && hod_status.equals("Waiting approval")) {
            holder.ivStatusHod.setImageResource(R.mipmap.ic_waiting);
            holder.tvHODRemark.setText(hod_remark);
            holder.ivStatusSpv.setImageResource(R.mipmap.ic_waiting);
            holder.tvSPVRemark.setText(spv_remark);
            holder.layoutLine.setBackgroundResource(AppInfo.line_orange);
            holder.layoutBgList.setBackgroundResource(AppInfo.background_grey);
            holder.buttonDelete.setVisibility(View.VISIBLE);
        }

        // Runs after the status branches so it overrides them. A delete flag of "no", in any
        // letter case, hides the button even when both statuses are waiting. getDelete must not
        // return null.
        if (item.getDelete().equalsIgnoreCase("no")) {
            holder.buttonDelete.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, so a recycled row reports the position and exc_id
        // of the item it now shows, not the item it was first built for.
        holder.buttonDelete.setOnClickListener(view1 -> {
            if (buttonDeleteInt != null) {
                buttonDeleteInt.onDeleteClickListener(position, exc_id);
            }
        });

        return view;
    }

    /**
     * Only triggers a redraw; call it after changing the list that was passed to the constructor.
     */
    public void refreshData() {
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvType;
        TextView tvStart;
        TextView tvEnd;
        TextView tvExceptionalDate;
        TextView tvSPVName;
        TextView tvHODName;
        TextView tvDuration;
        TextView tvSubmitDate;
        TextView tvSPVRemark;
        TextView tvHODRemark;
        TextView tvDay;
        TextView tvDescription;
        TextView tvNIK;
        ImageView ivStatusSpv;
        ImageView ivStatusHod;
        LinearLayout layoutBgList;
        LinearLayout buttonDelete;
        View layoutLine;
    }
}
