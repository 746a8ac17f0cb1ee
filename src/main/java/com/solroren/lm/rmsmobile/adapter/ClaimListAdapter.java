/*
 * Renders submitted claims from ClaimList records into row_claimlist rows. getView recycles rows
 * through the ViewHolder stored in the tag and shows the claim value with thousands separators. It
 * formats the revision, claim and submit dates into the AppInfo.dMMMyyyy pattern and colours the
 * row from the SPV and HOD statuses. The flow follows BTRAdapter, but it wraps the claim date in
 * parentheses and ends the status checks with a catch-all branch.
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
import com.solroren.lm.rmsmobile.model.ClaimList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static com.solroren.lm.rmsmobile.utilities.AppInfo.background_grey;
import static com.solroren.lm.rmsmobile.utilities.AppInfo.dMMMyyyy;
import static com.solroren.lm.rmsmobile.utilities.AppInfo.ic_approved;
import static com.solroren.lm.rmsmobile.utilities.AppInfo.l_green;
import static com.solroren.lm.rmsmobile.utilities.AppInfo.l_white;
import static com.solroren.lm.rmsmobile.utilities.AppInfo.line_orange;
import static com.solroren.lm.rmsmobile.utilities.AppInfo.s_approved;
import static com.solroren.lm.rmsmobile.utilities.AppInfo.s_rejected;

/**
 * Menampilkan submitted claim detail
 */
public class ClaimListAdapter extends BaseAdapter {
    private String TAG = ClaimListAdapter.class.getSimpleName();

    private AppCompatActivity context;
    private List<ClaimList> listActuals;
    private LayoutInflater layoutInflater;

    /**
     * The list reference is kept as given, and getCount and getView read it on each call.
     */
    public ClaimListAdapter(AppCompatActivity context, List<ClaimList> listActuals) {
        this.context = context;
        this.listActuals = listActuals;
    }

    @Override
    public int getCount() {
        return listActuals.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClaimList actual = listActuals.get(position);
        String spv;
        String hod;
        String spvStatus;
        String hodStatus;
        String spvOn;
        String hodOn;
        String nik;
        String claim_date;
        String revision;
        String submit;
        Date submit_date = null;
        Date revision_date = null;

        // The inflater is fetched from the activity on the first getView and reused afterwards.
        if (layoutInflater == null)
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;
        // Without a recycled row, the layout is inflated and its 17 child views are looked up once
        // and stored as the tag. A recycled row reuses them, and every field must be written
        // again.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.row_claimlist, null);
            holder = new ViewHolder();
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.tvClaimDate = convertView.findViewById(R.id.tvClaimDate);
            holder.tvVerified = convertView.findViewById(R.id.tvVerified);
            holder.tvClaimValue = convertView.findViewById(R.id.tvClaimValue);
            holder.tvDescription = convertView.findViewById(R.id.tvDescription);
            holder.tvRevisionDate = convertView.findViewById(R.id.tv_revision_date);
            holder.tvSubmitDate = convertView.findViewById(R.id.tv_submit_date);
            holder.tvSpvName = convertView.findViewById(R.id.tvSPVName);
            holder.tvHodName = convertView.findViewById(R.id.tvHODName);
            holder.tvRemarkSpv = convertView.findViewById(R.id.tvRemarkSPV);
            holder.tvRemarkHod = convertView.findViewById(R.id.tvRemarkHOD);
            holder.tvNik = convertView.findViewById(R.id.tvNIK);
            holder.ivStatusSpv = convertView.findViewById(R.id.iv_status_spv);
            holder.ivStatusHod = convertView.findViewById(R.id.iv_status_hod);
            holder.tvRevisionLabel = convertView.findViewById(R.id.justTextRevision);
            holder.layoutBackground = convertView.findViewById(R.id.linearLayoutBglist);
            holder.viewLine = convertView.findViewById(R.id.layoutLine);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        nik = actual.getNik();
        holder.tvName.setText(actual.getName());
        holder.tvVerified.setText(actual.getVerified());
        holder.tvNik.setText(nik);

        // get raw claim value
        String strValue = actual.getValue();

        // Only the part before the first dot is kept, so "1250000.75" becomes "1250000" and a
        // value without a dot is used whole. An empty value yields "", which parseLong rejects, so
        // the raw text is shown. The value must not be null.
        String substring = strValue.split("\\.")[0];

        // format the value with thousands separators
        try {
            long value_long = Long.parseLong(substring);

            // %,d groups with the default locale's separator, so 1250000 becomes "1,250,000" where
            // the grouping is a comma. Unlike ClaimAdapter, no comma-to-dot swap follows.
            String formatted = String.format("%,d", value_long);

            holder.tvClaimValue.setText(formatted);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // A leading part that is not an integer falls back to showing the original string
            // unchanged.
            holder.tvClaimValue.setText(strValue);
        }
        holder.tvDescription.setText(actual.getDesc());

        // Date Revision Formatter ///////////////////////////////////////////////////////////////
        revision = actual.getRevision();
        // A non-empty revision shows the label and date. An empty one hides both with GONE, so a
        // recycled row stops showing an earlier revision.
        if (revision.length() > 0) {
            holder.tvRevisionLabel.setVisibility(View.VISIBLE);
            holder.tvRevisionDate.setVisibility(View.VISIBLE);
            // The input includes a time, but only the day is kept in the display pattern.
            SimpleDateFormat sdfrevision = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            try {
                revision_date = sdfrevision.parse(revision);
                SimpleDateFormat dateFormat3 = new SimpleDateFormat(dMMMyyyy);
                String parsedrevision = dateFormat3.format(revision_date);
                holder.tvRevisionDate.setText(parsedrevision);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            holder.tvRevisionLabel.setVisibility(View.GONE);
            holder.tvRevisionDate.setVisibility(View.GONE);
        }

        // Date Formatter /////////////////////////////////////////////////////////////////////// //
        Date claim = null;
        String string_claimdate = null;
        String verified_claimdate = null;

        claim_date = actual.getClaim_date();
        // The claim date is parsed without an emptiness check. If parsing fails,
        // verified_claimdate stays null and setText(null) clears the field.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            claim = sdf.parse(claim_date);
            SimpleDateFormat dateFormat2 = new SimpleDateFormat(dMMMyyyy);
            string_claimdate = dateFormat2.format(claim);
            // The formatted day is wrapped in parentheses, so the row shows it as "(" + day + ")".
            verified_claimdate = "(" + string_claimdate + ")";

        } catch (ParseException e) {
            e.printStackTrace();
        }
        spv = actual.getSpv();
        hod = actual.getHod();

        holder.tvSpvName.setText(spv);
        holder.tvHodName.setText(hod);
        holder.tvClaimDate.setText(verified_claimdate);

        // The submit date is parsed without an emptiness check. An empty or malformed value throws
        // ParseException, which is caught, and the TextView is cleared.
        submit = actual.getSubmit();
        SimpleDateFormat sdfsubmit = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

        try {
            submit_date = sdfsubmit.parse(submit);
            SimpleDateFormat dateFormat3 = new SimpleDateFormat(dMMMyyyy);
            String parsedsubmit = dateFormat3.format(submit_date);
            holder.tvSubmitDate.setText(parsedsubmit);
        } catch (ParseException e) {
            e.printStackTrace();
            holder.tvSubmitDate.setText("");
        }

        // spvStatus is compared on every path below and must not be null. hodStatus is compared
        // only on some paths.
        spvStatus = actual.getSpv_status();
        spvOn = actual.getSpv_statuson();
        hodStatus = actual.getHod_status();
        hodOn = actual.getHod_statuson();

        // The status branches are checked in order, the same as in BTRAdapter. Combinations not
        // covered clear the icons and use the waiting colours.
        if (spvStatus.equals(s_approved) && hodStatus.equals(s_approved)) {
            holder.ivStatusSpv.setImageResource(ic_approved);
            holder.tvRemarkSpv.setText(spvOn);
            holder.ivStatusHod.setImageResource(ic_approved);
            holder.tvRemarkHod.setText(hodOn);
            holder.viewLine.setBackgroundResource(l_green);
            holder.layoutBackground.setBackgroundResource(l_white);
        } else if (spvStatus.equals(s_rejected)) {
            holder.ivStatusSpv.setImageResource(R.drawable.ic_rejected);
            holder.tvRemarkSpv.setText(spvOn);
            holder.ivStatusHod.setImageResource(R.mipmap.ic_waiting);
            holder.tvRemarkHod.setText(hodOn);
            holder.viewLine.setBackgroundResource(R.drawable.bg_rounded_rowline_red);
            holder.layoutBackground.setBackgroundResource(R.drawable.square_cornerfull_white);
        } else if (spvStatus.equals(s_approved)) {
            holder.ivStatusSpv.setImageResource(R.drawable.ic_approved);
            holder.tvRemarkSpv.setText(spvOn);

            // This check and the next compare against literal strings and are separate ifs. An HOD
            // status that matches neither updates only the SPV side in this branch.
            if (hodStatus.equals("Rejected")) {
                holder.ivStatusHod.setImageResource(R.drawable.ic_rejected);
                holder.tvRemarkHod.setText(hodOn);
                holder.viewLine.setBackgroundResource(R.drawable.bg_rounded_rowline_red);
                holder.layoutBackground.setBackgroundResource(R.drawable.square_cornerfull_white);
            }

            if (hodStatus.equals("Waiting approval")) {
                holder.ivStatusHod.setImageResource(R.mipmap.ic_waiting);
                holder.tvRemarkHod.setText(hodOn);
                holder.viewLine.setBackgroundResource(line_orange);
                holder.layoutBackground.setBackgroundResource(background_grey);
            }

        } else if (spvStatus.equals("Waiting approval") && hodStatus.equals("Waiting approval")) {
            holder.ivStatusHod.setImageResource(R.mipmap.ic_waiting);
            holder.tvRemarkHod.setText(hodOn);
            holder.ivStatusSpv.setImageResource(R.mipmap.ic_waiting);
            holder.tvRemarkSpv.setText(spvOn);
            holder.viewLine.setBackgroundResource(line_orange);
            holder.layoutBackground.setBackgroundResource(background_grey);
        } else {
            // The remarks are still written here, so the row shows the status-on text without any
            // icon.
            holder.ivStatusSpv.setImageDrawable(null);
            holder.tvRemarkSpv.setText(spvOn);
            holder.ivStatusHod.setImageDrawable(null);
            holder.tvRemarkHod.setText(hodOn);
            holder.viewLine.setBackgroundResource(line_orange);
            holder.layoutBackground.setBackgroundResource(background_grey);
        }
        return convertView;
    }

    /**
     * Caches the row's child views. Being static, it holds no reference to the adapter.
     */
    private static class ViewHolder {
        TextView tvName, tvClaimDate, tvVerified, tvNik, tvClaimValue, tvDescription, tvRevisionDate, tvSubmitDate, tvSpvName, tvHodName, tvRemarkSpv, tvRemarkHod, tvRevisionLabel;
        ImageView ivStatusSpv, ivStatusHod;
        LinearLayout layoutBackground;
        View viewLine;
    }
}
