/*
 * Binds a list of Warrant records to list rows, one row per record. getView inflates the row
 * layout only when no recycled view is given and caches its child views in a ViewHolder kept as
 * the view's tag. It then reformats the expiry, work and submit dates, fills the text fields and
 * styles the row by supervisor status. Each row's delete button reports its position and work id
 * to the DeleteButtonView registered through setDeleteListener, looked up at click time.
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
import com.solroren.lm.rmsmobile.model.Warrant;
import com.solroren.lm.rmsmobile.utilities.AppInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter for Listing Warrant Data
 */

public class WarrantAdapter extends BaseAdapter {
    private String TAG = WarrantAdapter.class.getSimpleName();
    /**
     * Activity used only to obtain the LayoutInflater system service on the first bind.
     */
    private AppCompatActivity context;
    private LayoutInflater layoutInflater;
    private List<Warrant> listWarrant;
    /**
     * Optional target for delete clicks; it stays null until setDeleteListener is called, and
     * while null, clicks do nothing.
     */
    private DeleteButtonView deleteButtonView;

    /**
     * Keeps the caller's list reference rather than a copy, so row count and contents follow that
     * list.
     */
    public WarrantAdapter(AppCompatActivity context, List<Warrant> listWarrant) {
        super();
        this.context = context;
        this.listWarrant = listWarrant;
    }

    @Override
    public int getCount() {
        return listWarrant.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Warrant; getView reads the record straight from the
        // list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Warrant warrant = listWarrant.get(position);

        // The inflater is fetched once, lazily, and reused for every later row.
        if (layoutInflater == null) {
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // children looked up once. The holder stored as the tag lets later binds skip
        // findViewById.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.row_warrant, null);
            holder = new ViewHolder();

            holder.name = convertView.findViewById(R.id.tvName);
            holder.wotDate = convertView.findViewById(R.id.tvWOTDate);
            holder.day = convertView.findViewById(R.id.tvDay);
            holder.wotStart = convertView.findViewById(R.id.tvWOTStart);
            holder.wotEnd = convertView.findViewById(R.id.tvWOTEnd);
            holder.dateExpired = convertView.findViewById(R.id.tvDateExp);
            holder.expiryLabel = convertView.findViewById(R.id.tvExp);
            holder.spvName = convertView.findViewById(R.id.tvSPVName);

            holder.duration = convertView.findViewById(R.id.tv_duration);
            holder.submitDate = convertView.findViewById(R.id.tv_submit_date);
            holder.spvRemark = convertView.findViewById(R.id.tvRemarkSPV);
            holder.spvId = convertView.findViewById(R.id.tvSPVId);
            holder.wotId = convertView.findViewById(R.id.tvWOTId);
            holder.wotToken = convertView.findViewById(R.id.tvWOThtoken);
            holder.nik = convertView.findViewById(R.id.tvNIK);
            holder.statusIcon = convertView.findViewById(R.id.iv_status_spv);
            holder.listBackground = convertView.findViewById(R.id.linearLayoutBglist);
            holder.lineView = convertView.findViewById(R.id.layoutLine);
            holder.deleteButton = convertView.findViewById(R.id.buttonDelete);
            holder.mainLayout = convertView.findViewById(R.id.mainLayout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Expiry and work dates are parsed as yyyy-MM-dd and displayed in the AppInfo.dMMMyyyy
        // pattern.
        SimpleDateFormat bform = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat aform = new SimpleDateFormat(AppInfo.dMMMyyyy);
        Date bdate = null, ddate = null;

        String exp_date = warrant.getDate_expired();
        // An empty expiry string leaves the expiry label and value as they were. Otherwise both
        // are made visible, though the status switch below may hide them again.
        if (!exp_date.isEmpty()) {
            try {
                bdate = bform.parse(exp_date);
            } catch (ParseException e) {
            }
            // If parsing failed, bdate stays null and the stored string is shown unchanged.
            String myDate = bdate != null ? aform.format(bdate) : exp_date;
            holder.expiryLabel.setVisibility(View.VISIBLE);
            holder.dateExpired.setVisibility(View.VISIBLE);
            holder.dateExpired.setText(myDate);
        }

        String wot_date = warrant.getWotdate();
        String wot_date_after = null;
        try {
            // A work date that cannot be parsed leaves wot_date_after null, so the work date field
            // gets null rather than the stored string.
            wot_date_after = aform.format(bform.parse(wot_date));
        } catch (ParseException e) {
        }

        String ot_submitdate = warrant.getOt_submitdate();
        // Submit timestamps carry a time part, so they use their own parser. Only the date is
        // displayed, and an unparsable value is shown as stored.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat odf = new SimpleDateFormat(AppInfo.dMMMyyyy);
        try {
            ddate = sdf.parse(ot_submitdate);
        } catch (ParseException e) {
        }
        String date = ddate != null ? odf.format(ddate) : ot_submitdate;

        String status = warrant.getSpv_status();
        holder.submitDate.setText(date);
        holder.day.setText(warrant.getDay());
        holder.wotStart.setText(warrant.getWotstart());
        holder.wotEnd.setText(warrant.getWotend());
        holder.spvName.setText(warrant.getName_spv());
        holder.duration.setText(warrant.getOt_duration());
        holder.spvRemark.setText(warrant.getSpv_remark());
        holder.name.setText(warrant.getName());
        holder.spvId.setText(warrant.getWotspvid());
        holder.wotId.setText(warrant.getWotid());
        holder.wotToken.setText(warrant.getWothtoken());
        holder.nik.setText(warrant.getWotnik());
        holder.wotDate.setText(wot_date_after);

        // Each known status sets the icon, line colour and background, and decides expiry and
        // delete visibility. Approved shows the expiry and hides delete, Rejected hides both, and
        // Waiting approval hides the expiry and shows delete. Any other status changes none of
        // these views.
        switch (status) {
            case "Approved":
                holder.statusIcon.setImageResource(R.drawable.ic_approved);
                holder.spvRemark.setText(warrant.getSpv_remark());
                holder.lineView.setBackgroundResource(R.drawable.bg_rounded_rowline_green);
                holder.listBackground.setBackgroundResource(R.drawable.square_cornerfull_white);
                holder.expiryLabel.setVisibility(View.VISIBLE);
                holder.dateExpired.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.GONE);
                break;
            case "Rejected":
                holder.mainLayout.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.ic_rejected);
                holder.spvRemark.setText(warrant.getSpv_remark());
                holder.lineView.setBackgroundResource(R.drawable.bg_rounded_rowline_red);
                holder.listBackground.setBackgroundResource(R.drawable.square_cornerfull_white);
                holder.deleteButton.setVisibility(View.GONE);
                holder.expiryLabel.setVisibility(View.GONE);
                holder.dateExpired.setVisibility(View.GONE);
                break;
            case "Waiting approval":
                holder.mainLayout.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.mipmap.ic_waiting);
                holder.spvRemark.setText(warrant.getSpv_remark());
                holder.lineView.setBackgroundResource(AppInfo.line_orange);
                holder.listBackground.setBackgroundResource(AppInfo.background_grey);
                holder.expiryLabel.setVisibility(View.GONE);
                holder.dateExpired.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Runs after the switch, so a delete flag of "no" in any letter case hides the button even
        // on a row waiting approval.
        if (warrant.getDelete().equalsIgnoreCase("no")) {
            holder.deleteButton.setVisibility(View.GONE);
        }

        final String wot_id = warrant.getWotid();
        // Reattached on each bind so a recycled row reports its current position and work id.
        // deleteButtonView is read at click time, so a listener registered after binding still
        // gets clicks.
        holder.deleteButton.setOnClickListener(view -> {
            if (deleteButtonView != null) {
                deleteButtonView.deleteItem(position, wot_id);
            }
        });

        return convertView;
    }

    /**
     * Replaces any earlier listener; passing null makes delete clicks do nothing.
     */
    public void setDeleteListener(DeleteButtonView deleteButtonView) {
        this.deleteButtonView = deleteButtonView;
    }

    /**
     * Receives the adapter position and the row's work id when a delete button is tapped.
     */
    public interface DeleteButtonView {
        void deleteItem(int position, String id);
    }

    /**
     * Caches a row's child views so rebinding a recycled row only sets values.
     */
    private static class ViewHolder {
        TextView name, dateExpired, expiryLabel, day, wotDate, wotStart, wotEnd, spvName, duration, submitDate,
                spvRemark, spvId, wotId, wotToken, nik;
        ImageView statusIcon;
        View lineView;
        LinearLayout deleteButton, mainLayout, listBackground;
    }

}
