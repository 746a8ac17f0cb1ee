/*
 * Renders a list of Actual records as rows, one row_actual layout per record. getView reuses rows
 * through a ViewHolder, copies the record's text fields into them and reformats the record's two
 * dates for display. It also colours the row and status icons from the supervisor and head
 * approval states. The delete button is shown only in some states and forwards taps to a
 * ButtonDeleteInt callback set through deleteButtonListener. That callback may be registered after
 * the adapter is created, because the click handler reads it at tap time.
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
import com.solroren.lm.rmsmobile.model.Actual;
import com.solroren.lm.rmsmobile.utilities.AppInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActualAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Held by reference, and getCount reads its current size, so callers that change the list
     * should call notifyDataSetChanged.
     */
    private List<Actual> listActuals;
    private ButtonDeleteInt buttonDeleteInt;
    private AppCompatActivity context;

    public ActualAdapter(AppCompatActivity context, List<Actual> listActuals) {
        this.context = context;
        this.listActuals = listActuals;
    }

    /**
     * Optional; until it is set, taps on a delete button do nothing.
     */
    public void deleteButtonListener(ButtonDeleteInt buttonDeleteInt){
        this.buttonDeleteInt = buttonDeleteInt;
    }

    @Override
    public int getCount() {
        return listActuals.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Actual actuals = listActuals.get(position);

        // Obtained from the activity on first use and reused for every later row.
        if (layoutInflater == null) {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        ViewHolder holder;

        // A null convertView means there is no recycled row, so a new one is inflated and its
        // child views are looked up once and stored in the tag. Recycled rows skip those lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.row_actual, null);
            holder = new ViewHolder();

            //textViews
            holder.tvAotId = convertView.findViewById(R.id.tvAOTId);
            holder.tvAotName = convertView.findViewById(R.id.tvAOTName);
            holder.tvAotDay = convertView.findViewById(R.id.tvAOTDay);
            holder.tvWotStart = convertView.findViewById(R.id.tvWOTStart);
            holder.tvWotEnd = convertView.findViewById(R.id.tvWOTEnd);
            holder.tvWotDate = convertView.findViewById(R.id.tvWOTDate);
            holder.tvSpvId = convertView.findViewById(R.id.tvSPVId);
            holder.tvSpvName = convertView.findViewById(R.id.tvSPVName);
            holder.tvRemarkSpv = convertView.findViewById(R.id.tvRemarkSPV);
            holder.tvHodId = convertView.findViewById(R.id.tvHODId);
            holder.tvHodName = convertView.findViewById(R.id.tvHODName);
            holder.tvRemarkHod = convertView.findViewById(R.id.tvRemarkHOD);
            holder.tvDuration = convertView.findViewById(R.id.tv_duration);
            holder.tvSubmitDate = convertView.findViewById(R.id.tv_submit_date);
            holder.tvDescription = convertView.findViewById(R.id.tvDescription);
            holder.tvHToken = convertView.findViewById(R.id.tvHToken);
            holder.tvWotId = convertView.findViewById(R.id.tvWOTId);
            holder.tvNik = convertView.findViewById(R.id.tvNIK);
            //imageView
            holder.ivStatusSpv = convertView.findViewById(R.id.iv_status_spv);
            holder.ivStatusHod = convertView.findViewById(R.id.iv_status_hod);
            //linear
            holder.linearLayoutBgList = convertView.findViewById(R.id.linearLayoutBglist);
            //view
            holder.layoutLine = convertView.findViewById(R.id.layoutLine);
            holder.buttonDelete = convertView.findViewById(R.id.buttonDelete);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String nik = actuals.getAot_nik();
        holder.tvAotId.setText(actuals.getAot_id());
        holder.tvWotId.setText(actuals.getWot_id());
        holder.tvAotName.setText(actuals.getAot_submitby());
        holder.tvAotDay.setText(actuals.getAot_day());
        holder.tvWotStart.setText(actuals.getAot_start());
        holder.tvWotEnd.setText(actuals.getAot_end());
        holder.tvSpvId.setText(actuals.getAot_spv_id());
        holder.tvSpvName.setText(actuals.getAot_spv_name());
        holder.tvHodId.setText(actuals.getAot_hod_id());
        holder.tvHodName.setText(actuals.getAot_hod_name());
        holder.tvDuration.setText(actuals.getAot_duration());
        holder.tvDescription.setText(actuals.getAot_desc());
        holder.tvHToken.setText(actuals.getAot_htoken());
        holder.tvNik.setText(nik);

        Date date = null;
        // Expects a date like 2024-03-05. If parsing fails, date stays null and the raw text is
        // shown.
        String dateAOT = actuals.getAot_date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            date = simpleDateFormat.parse(dateAOT);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(AppInfo.dMMMyyyy, Locale.getDefault());
        // Falls back to the unparsed text, so a malformed value still appears instead of an empty
        // field.
        String wotDate = date != null ? simpleDateFormat1.format(date) : dateAOT;
        holder.tvWotDate.setText(wotDate);

        Date dateSubmit = null;
        String date_string = actuals.getAot_submitdate();
        // Expects a date followed by an hh:mm:ss time; hh is the 12-hour field in
        // SimpleDateFormat.
        SimpleDateFormat dateFormat_s = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
        try {
            dateSubmit = dateFormat_s.parse(date_string);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat dateFormatLocal_s = new SimpleDateFormat(AppInfo.dMMMyyyy, Locale.getDefault());
        // Same fallback as the work date: if parsing failed, the original string is displayed.
        String text = dateSubmit != null ? dateFormatLocal_s.format(dateSubmit) : date_string;
        holder.tvSubmitDate.setText(text);

        String status_spv =actuals.getAot_spv_status();
        String status_hod =actuals.getAot_hod_status();

        // The branches are checked in order and the first match wins. Both approved gives a green
        // line and hides delete. A supervisor rejection gives a red line whatever the head status,
        // with the head icon shown as waiting. A supervisor approval then depends on the head
        // status. Both waiting gives an orange line and is the only branch that shows the delete
        // button.
        if (status_spv.equals("Approved") && status_hod.equals("Approved")){
            holder.ivStatusSpv.setImageResource(R.drawable.ic_approved);
            holder.tvRemarkSpv.setText(actuals.getAot_spv_remark());
            holder.ivStatusHod.setImageResource(R.drawable.ic_approved);
            holder.tvRemarkHod.setText(actuals.getAot_hod_remark());
            holder.layoutLine.setBackgroundResource(R.drawable.bg_rounded_rowline_green);
            holder.linearLayoutBgList.setBackgroundResource(R.drawable.square_cornerfull_white);
            holder.buttonDelete.setVisibility(View.GONE);
        } else if(status_spv.equals("Rejected")){
            holder.ivStatusSpv.setImageResource(R.drawable.ic_rejected);
            holder.tvRemarkSpv.setText(actuals.getAot_spv_remark());
            holder.ivStatusHod.setImageResource(R.mipmap.ic_waiting);
            holder.tvRemarkHod.setText(actuals.getAot_hod_remark());
            holder.layoutLine.setBackgroundResource(R.drawable.bg_rounded_rowline_red);
            holder.linearLayoutBgList.setBackgroundResource(R.drawable.square_cornerfull_white);
            holder.buttonDelete.setVisibility(View.GONE);
        } else if(status_spv.equals("Approved")){
            holder.ivStatusSpv.setImageResource(R.drawable.ic_approved);
            holder.tvRemarkSpv.setText(actuals.getAot_spv_remark());
            holder.buttonDelete.setVisibility(View.GONE);

            if(status_hod.equals("Rejected")){
                holder.ivStatusHod.setImageResource(R.drawable.ic_rejected);
                holder.tvRemarkHod.setText(actuals.getAot_hod_remark());
                holder.layoutLine.setBackgroundResource(R.drawable.bg_rounded_rowline_red);
                holder.linearLayoutBgList.setBackgroundResource(R.drawable.square_cornerfull_white);
            }

            if(status_hod.equals("Waiting approval")){
                holder.ivStatusHod.setImageResource(R.mipmap.ic_waiting);
                holder.tvRemarkHod.setText(actuals.getAot_hod_remark());
                holder.layoutLine.setBackgroundResource(AppInfo.line_orange);
                holder.linearLayoutBgList.setBackgroundResource(AppInfo.background_grey);
            }

        } else if (status_spv.equals("Waiting approval") && status_hod.equals("Waiting approval")){
            holder.ivStatusHod.setImageResource(R.mipmap.ic_waiting);
            holder.tvRemarkHod.setText(actuals.getAot_hod_remark());
            holder.ivStatusSpv.setImageResource(R.mipmap.ic_waiting);
            holder.tvRemarkSpv.setText(actuals.getAot_spv_remark());
            holder.layoutLine.setBackgroundResource(AppInfo.line_orange);
            holder.linearLayoutBgList.setBackgroundResource(AppInfo.background_grey);
            holder.buttonDelete.setVisibility(View.VISIBLE);
        }

        // Applied after the status branches, so a record flagged no (compared without regard to
        // case) hides the button even in the both-waiting state.
        String deleteButtonStatus = actuals.getDelete();
        if (deleteButtonStatus.equalsIgnoreCase("no")) {
            holder.buttonDelete.setVisibility(View.GONE);
        }

        // Captured per row so a tap reports this row's id together with its position; a recycled
        // view gets a new listener each time it is bound.
        final String id = actuals.getAot_id();
        holder.buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (buttonDeleteInt != null) {
                    buttonDeleteInt.onDeleteClickListener(position, id);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views in the row tag so rebinding avoids repeated findViewById calls;
     * buttonDelete is a LinearLayout that serves as the tappable area.
     */
    private static class ViewHolder {

        TextView tvAotName,tvAotDay,tvWotDate,tvWotStart,tvWotEnd,tvRemarkSpv,tvSpvName,tvSpvId,tvHodName,tvHodId,tvDuration,tvSubmitDate,tvDescription,tvRemarkHod,tvHToken,tvAotId,tvWotId,tvNik;
        ImageView ivStatusHod,ivStatusSpv;
        LinearLayout linearLayoutBgList,buttonDelete;
        View layoutLine;

    }
}
