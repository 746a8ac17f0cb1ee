/*
 * Draws one card per BTA record: name, number, description, route, spv and hod names, NIK and
 * reformatted dates, plus icons, remarks and colours chosen from the spv and hod approval
 * statuses. getView looks up a row's views once, when the row is inflated, through a ViewHolder
 * kept in the row's tag. On every call it then sets the texts, reformats the dates and picks the
 * status look. The list is held by reference and read as it is.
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
import com.solroren.lm.rmsmobile.model.BTA;
import com.solroren.lm.rmsmobile.utilities.AppInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BTAAdapter extends BaseAdapter {

    private String TAG = BTAAdapter.class.getSimpleName();
    /**
     * The activity is used only to obtain the layout inflater.
     */
    private AppCompatActivity context;
    /**
     * Fetched on the first getView and reused after that.
     */
    private LayoutInflater layoutInflater;
    private List<BTA> listActuals;

    public BTAAdapter(AppCompatActivity context, List<BTA> listActuals) {
        this.context = context;
        this.listActuals = listActuals;
    }

    @Override
    public int getCount() {
        return listActuals.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the BTA; code that needs the record must read
        // listActuals at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's view lookups so findViewById runs once per inflated row, not on every
     * rebind.
     */
    private static class ViewHolder {
        TextView name;
        TextView ticketStatus;
        TextView btaNumber;
        TextView description;
        TextView route;
        TextView spvName;
        TextView hodName;
        TextView remarkSpv;
        TextView remarkHod;
        TextView submitDate;
        TextView dateStart;
        TextView dateEnd;
        TextView nik;

        ImageView statusHod;
        ImageView statusSpv;
        LinearLayout bgList;
        View line;

    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        BTA data = listActuals.get(position);
        if (layoutInflater == null)
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.row_bta, null);
            viewHolder = new ViewHolder();

            viewHolder.name = convertView.findViewById(R.id.tvName);
            viewHolder.ticketStatus = convertView.findViewById(R.id.tvTicketStatus);
            viewHolder.btaNumber = convertView.findViewById(R.id.tvBTANumber);
            viewHolder.description = convertView.findViewById(R.id.tvDescription);
            viewHolder.route = convertView.findViewById(R.id.tvRoute);
            viewHolder.spvName = convertView.findViewById(R.id.tvSPVName);
            viewHolder.hodName = convertView.findViewById(R.id.tvHODName);
            viewHolder.remarkSpv = convertView.findViewById(R.id.tvRemarkSPV);
            viewHolder.remarkHod = convertView.findViewById(R.id.tvRemarkHOD);
            viewHolder.submitDate = convertView.findViewById(R.id.tv_submit_date);
            viewHolder.dateStart = convertView.findViewById(R.id.tvDateStart);
            viewHolder.dateEnd = convertView.findViewById(R.id.tvDateEnd);
            viewHolder.nik = convertView.findViewById(R.id.tvNIK);
            viewHolder.statusSpv = convertView.findViewById(R.id.iv_status_spv);
            viewHolder.statusHod = convertView.findViewById(R.id.iv_status_hod);
            viewHolder.bgList = convertView.findViewById(R.id.linearLayoutBglist);
            viewHolder.line = convertView.findViewById(R.id.layoutLine);

            // The holder is stored as the row's tag. The else branch depends on every recycled row
            // having been built here.
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String nik = data.getNik();

        viewHolder.name.setText(data.getName());
        viewHolder.ticketStatus.setText(data.getTicket_status());
        viewHolder.btaNumber.setText(data.getBta_number());
        viewHolder.description.setText(data.getDescription());
        viewHolder.route.setText(data.getRoute());
        viewHolder.spvName.setText(data.getName_spv());
        viewHolder.hodName.setText(data.getName_hod());
        viewHolder.nik.setText(nik);

        String startdate = data.getStartdate();
        String enddate = data.getEnddate();
        // new SimpleDateFormat(pattern) uses the device's default locale, so the month names in
        // the shown dates follow it.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Both dates are parsed before either view is set. A bad value in either one leaves both
        // date views empty.
        try {
            Date stdate = dateFormat.parse(startdate);
            Date enddate2 = dateFormat.parse(enddate);
            SimpleDateFormat df = new SimpleDateFormat(AppInfo.dMMMyyyy);
            String stringStartDate = df.format(stdate);
            String stringEndDate = df.format(enddate2);

            viewHolder.dateStart.setText(stringStartDate);
            viewHolder.dateEnd.setText(stringEndDate);

        } catch (ParseException e) {
            e.printStackTrace();
            viewHolder.dateStart.setText("");
            viewHolder.dateEnd.setText("");
        }

        String submitdate = data.getSubmitdate();
        String sDate = null;
        // The submit date carries a time of day. The output pattern keeps only the date part.
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat df2 = new SimpleDateFormat(AppInfo.dMMMyyyy);
        try {
            // If parsing fails, sDate stays null and that null is what gets set on the view.
            sDate= df2.format(dateFormat2.parse(submitdate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        viewHolder.submitDate.setText(sDate);
        // spv_status must be non-null, since equals is called on it. hod_status is read only in
        // the branches that need it.
        String spv_status = data.getSpv_status();
        String spv_statuson = data.getSpv_statuson();
        String hod_status = data.getHod_status();
        String hod_statuson = data.getHod_statuson();

        // Order matters. Both-approved is tested first, so the spv-approved branch below only sees
        // hod statuses other than approved. For example, spv and hod both approved give a green
        // line on a white card, while spv approved with hod "Rejected" falls through to the third
        // branch and gets a red line.
        if (spv_status.equals(AppInfo.s_approved) && hod_status.equals(AppInfo.s_approved)){
            viewHolder.statusSpv.setImageResource(AppInfo.ic_approved);
            viewHolder.remarkSpv.setText(spv_statuson);
            viewHolder.statusHod.setImageResource(AppInfo.ic_approved);
            viewHolder.remarkHod.setText(hod_statuson);
            viewHolder.line.setBackgroundResource(AppInfo.l_green);
            viewHolder.bgList.setBackgroundResource(AppInfo.l_white);

        }else if (spv_status.equals(AppInfo.s_rejected)) {
            viewHolder.statusSpv.setImageResource(R.drawable.ic_rejected);
            viewHolder.remarkSpv.setText(spv_statuson);
            viewHolder.statusHod.setImageResource(R.mipmap.ic_waiting);
            viewHolder.remarkHod.setText(hod_statuson);
            viewHolder.line.setBackgroundResource(R.drawable.bg_rounded_rowline_red);
            viewHolder.bgList.setBackgroundResource(R.drawable.square_cornerfull_white);

        } else if (spv_status.equals(AppInfo.s_approved)) {
            viewHolder.statusSpv.setImageResource(R.drawable.ic_approved);
            viewHolder.remarkSpv.setText(spv_statuson);
            // Only the exact texts "Rejected" and "Waiting approval" change the hod views here.
            // With any other hod status, only the spv icon and remark are set in this branch.
            if (hod_status.equals("Rejected")) {
                viewHolder.statusHod.setImageResource(R.drawable.ic_rejected);
                viewHolder.remarkHod.setText(hod_statuson);
                viewHolder.line.setBackgroundResource(R.drawable.bg_rounded_rowline_red);
                viewHolder.bgList.setBackgroundResource(R.drawable.square_cornerfull_white);

            }
            if (hod_status.equals("Waiting approval")) {
                viewHolder.statusHod.setImageResource(R.mipmap.ic_waiting);
                viewHolder.remarkHod.setText(hod_statuson);
                viewHolder.line.setBackgroundResource(AppInfo.line_orange);
                viewHolder.bgList.setBackgroundResource(AppInfo.background_grey);

            }
        }else if (spv_status.equals("Waiting approval")) {
            // When the spv status is waiting, the row shows waiting icons, the remarks and the
            // waiting colours whatever the hod status is.
            viewHolder.statusHod.setImageResource(R.mipmap.ic_waiting);
            viewHolder.remarkHod.setText(hod_statuson);
            viewHolder.statusSpv.setImageResource(R.mipmap.ic_waiting);
            viewHolder.remarkSpv.setText(spv_statuson);
            viewHolder.line.setBackgroundResource(AppInfo.line_orange);
            viewHolder.bgList.setBackgroundResource(AppInfo.background_grey);
        }

        return convertView;
    }
}
