/*
 * Binds Monthly records to rows of the row_timesheet_monthly layout, reusing inflated rows through
 * a ViewHolder kept in the view tag. For each row, getView fills the name, approver names, month,
 * year and NIK. It shows or hides the download button from the row's download-status flag and
 * colours the row from the supervisor and head statuses. A download tap passes the row's download
 * value to the ButtonDowloadInt registered through downloadMonthly; with none registered, the tap
 * is ignored.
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
import com.solroren.lm.rmsmobile.interfaces.ButtonDowloadInt;
import com.solroren.lm.rmsmobile.model.Monthly;
import com.solroren.lm.rmsmobile.utilities.AppInfo;

import java.util.List;

public class MonthlyAdapter extends BaseAdapter {
    private String TAG = ActualAdapter.class.getSimpleName();
    private AppCompatActivity context;
    private List<Monthly> monthlies;

    private LayoutInflater layoutInflater;
    /**
     * Set by downloadMonthly and null until then; each click checks it at the time of the tap.
     */
    private ButtonDowloadInt buttonDowloadInt;

    public MonthlyAdapter(AppCompatActivity context, List<Monthly> monthlies) {
        this.context = context;
        this.monthlies = monthlies;
    }

    /**
     * Registers the download callback; calling it again replaces the previous receiver for all
     * rows, including ones already on screen.
     */
    public void downloadMonthly(ButtonDowloadInt buttonDowloadInt){
        this.buttonDowloadInt = buttonDowloadInt;
    }

    @Override
    public int getCount() {
        return monthlies.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Monthly object; getView reads rows directly from the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Monthly row = monthlies.get(position);

        // The inflater is obtained once from the activity on first use and kept for later rows.
        if (layoutInflater == null)
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;
        // Inflate and look up child views only when no recycled view is offered; otherwise reuse
        // the holder saved in the tag.
        if(convertView == null) {
            convertView = layoutInflater.inflate(R.layout.row_timesheet_monthly, null);

            holder = new ViewHolder();

            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.tvSpvName = convertView.findViewById(R.id.tvSPVName);
            holder.tvHodName = convertView.findViewById(R.id.tvHODName);
            holder.tvRemarkSpv = convertView.findViewById(R.id.tvRemarkSPV);
            holder.tvRemarkHod = convertView.findViewById(R.id.tvRemarkHOD);
            holder.tvMonth = convertView.findViewById(R.id.tvMonmon);
            holder.tvYear = convertView.findViewById(R.id.tvMonyear);
            holder.tvNik = convertView.findViewById(R.id.tvNIK);
            holder.ivStatusSpv = convertView.findViewById(R.id.iv_status_spv);
            holder.ivStatusHod = convertView.findViewById(R.id.iv_status_hod);
            holder.buttonDownload = convertView.findViewById(R.id.buttonDownload);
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
        String nik = row.getM_nik();
        // Final so the click listener can capture it; the listener is reassigned on each bind, so
        // a recycled row sends the download value of the record it now shows.
        final String download = row.getM_download();
        String statusdownload = row.getM_statusdownload();

        holder.tvName.setText(row.getName());
        holder.tvSpvName.setText(row.getName_spv());
        holder.tvHodName.setText(row.getName_hod());
        holder.tvMonth.setText(row.getM_mon());
        holder.tvYear.setText(row.getM_year());
        holder.tvNik.setText(nik);

        // Only the exact lowercase string "no" hides the button; any other value, including a
        // differently cased one, shows it.
        if(statusdownload.equals("no")){
            holder.buttonDownload.setVisibility(View.GONE);
        } else {
            // recycled rows may have hidden the button before
            holder.buttonDownload.setVisibility(View.VISIBLE);
        }

        holder.buttonDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(buttonDowloadInt != null)
                    buttonDowloadInt.onDownloadClickListener(download);
            }
        });

        // The first matching branch wins. Both approved is green on white. Supervisor rejected is
        // red, with the head icon as waiting. Supervisor approved then checks the head for
        // rejected or waiting. Both waiting is orange on grey. For a status pair matching none of
        // these, no branch runs, and the row's icons and colours are not set in this call.
        if(status_spv.equals(AppInfo.s_approved) && status_hod.equals(AppInfo.s_approved)) {
            holder.ivStatusSpv.setImageResource(AppInfo.ic_approved);
            holder.tvRemarkSpv.setText(statuson_spv);
            holder.ivStatusHod.setImageResource(AppInfo.ic_approved);
            holder.tvRemarkHod.setText(statuson_hod);
            holder.layoutLine.setBackgroundResource(AppInfo.l_green);
            holder.layoutBackground.setBackgroundResource(AppInfo.l_white);
        } else

        if (status_spv.equals(AppInfo.s_rejected)) {
            holder.ivStatusSpv.setImageResource(R.drawable.ic_rejected);
            holder.tvRemarkSpv.setText(statuson_spv);
            holder.ivStatusHod.setImageResource(R.mipmap.ic_waiting);
            holder.tvRemarkHod.setText(statuson_hod);
            holder.layoutLine.setBackgroundResource(R.drawable.bg_rounded_rowline_red);
            holder.layoutBackground.setBackgroundResource(R.drawable.square_cornerfull_white);
        } else

        if (status_spv.equals(AppInfo.s_approved)) {
            holder.ivStatusSpv.setImageResource(R.drawable.ic_approved);
            holder.tvRemarkSpv.setText(statuson_spv);
            // The two head checks are separate ifs; a head status other than these two changes
            // only the supervisor part of the row.
            if (status_hod.equals("Rejected")) {
                holder.ivStatusHod.setImageResource(R.drawable.ic_rejected);
                holder.tvRemarkHod.setText(statuson_hod);
                holder.layoutLine.setBackgroundResource(R.drawable.bg_rounded_rowline_red);
                holder.layoutBackground.setBackgroundResource(R.drawable.square_cornerfull_white);
            }
            if(status_hod.equals("Waiting approval")){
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
        }

        return convertView;
    }

    /**
     * Caches the child views of one inflated row for reuse when the row is recycled.
     */
    private static class ViewHolder{
        TextView tvName, tvSpvName, tvHodName, tvRemarkSpv, tvRemarkHod, tvMonth, tvYear, tvNik;
        ImageView ivStatusSpv, ivStatusHod;
        LinearLayout buttonDownload, layoutBackground;
        View layoutLine;
    }

}
