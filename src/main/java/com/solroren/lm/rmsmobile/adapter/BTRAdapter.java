/*
 * Binds a list of BTR records to row_btr rows for a list widget. getView reuses a recycled row
 * through the ViewHolder kept in its tag, copies the record's text fields, and turns the
 * yyyy-MM-dd plan and actual dates and the revision and submit timestamps into the
 * AppInfo.dMMMyyyy pattern. It then picks the status icons, remarks, line colour and background
 * from the SPV and HOD statuses. The constructor keeps the list reference it is given, so the
 * count and rows read the list as it is at each call.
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
import com.solroren.lm.rmsmobile.model.BTR;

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
 * Holds the activity, which supplies the inflater service, and the record list that getView reads
 * by position.
 */
public class BTRAdapter extends BaseAdapter {
    private String TAG = BTRAdapter.class.getSimpleName();

    private AppCompatActivity mActivity;
    private List<BTR> btrs;
    /**
     * Stays null until the first getView, which fetches it from the activity and keeps it for
     * every later row.
     */
    private LayoutInflater layoutInflater;

    public BTRAdapter(AppCompatActivity mActivity, List<BTR> btrs) {
        this.mActivity = mActivity;
        this.btrs = btrs;
    }

    @Override
    public int getCount() {
        // The count is the current size of the stored list, read on every call.
        return btrs.size();
    }

    @Override
    public Object getItem(int position) {
        // Hands back the boxed position; getView reads the record from btrs itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BTR btr = btrs.get(position);
        String nik;
        String revision;
        String submit;
        String dateActual1;
        String dateActual2;
        String datePlan1;
        String datePlan2;

        // Fetched lazily on first use, so the constructor never touches the activity's services.
        if (layoutInflater == null)
            layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;
        // A null convertView means no recycled row is on offer, so the layout is inflated and its
        // 21 child views are looked up once and stored as the tag. A recycled row returns that
        // holder, and every field below must be written again because the row still shows an
        // earlier record.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.row_btr, null);
            holder = new ViewHolder();
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.tvVerified = convertView.findViewById(R.id.tvVerified);
            holder.tvRoute = convertView.findViewById(R.id.tvRoute);
            holder.tvValueDay = convertView.findViewById(R.id.tvValueDay);
            holder.tvValueNight = convertView.findViewById(R.id.tvValueNight);
            holder.tvDateStartPlan = convertView.findViewById(R.id.tvDateStartPlan);
            holder.tvDateEndPlan = convertView.findViewById(R.id.tvDateEndPlan);
            holder.tvDateStartActual = convertView.findViewById(R.id.tvDateStartActual);
            holder.tvDateEndActual = convertView.findViewById(R.id.tvDateEndActual);
            holder.tvRevisionDate = convertView.findViewById(R.id.tv_revision_date);
            holder.tvSubmitDate = convertView.findViewById(R.id.tv_submit_date);
            holder.tvSpvName = convertView.findViewById(R.id.tvSPVName);
            holder.tvHodName = convertView.findViewById(R.id.tvHODName);
            holder.tvRemarkSpv = convertView.findViewById(R.id.tvRemarkSPV);
            holder.tvRemarkHod = convertView.findViewById(R.id.tvRemarkHOD);
            holder.tvNik = convertView.findViewById(R.id.tvNIK);
            holder.tvRevisionLabel = convertView.findViewById(R.id.justTextRevision);
            holder.ivStatusSpv = convertView.findViewById(R.id.iv_status_spv);
            holder.ivStatusHod = convertView.findViewById(R.id.iv_status_hod);
            holder.layoutBackground = convertView.findViewById(R.id.linearLayoutBglist);
            holder.viewLine = convertView.findViewById(R.id.layoutLine);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Call all get method from Pojo (Model, including passing string parameter to get method.
        datePlan1 = btr.getBta_plan1();
        // The plan and actual getters, like getRevision and getSubmit further down, must return
        // non-null strings, as isEmpty or length is called on each value.
        datePlan2 = btr.getBta_plan2();
        dateActual1 = btr.getBta_actual1();
        dateActual2 = btr.getBta_actual2();
        nik = btr.getBtr_nik();

        holder.tvName.setText(btr.getName());
        holder.tvVerified.setText(btr.getVerified());
        holder.tvRoute.setText(btr.getRoute());
        holder.tvValueDay.setText(btr.getDay());
        holder.tvValueNight.setText(btr.getNight());
        holder.tvSpvName.setText(btr.getName_spv());
        holder.tvHodName.setText(btr.getName_hod());
        holder.tvNik.setText(nik);

        // Convert Date format and set it into textView
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // sdf reads the stored yyyy-MM-dd form and dateFormat2 writes the display pattern from
        // AppInfo. Both are made anew for each row, so no SimpleDateFormat instance is shared
        // between calls.
        SimpleDateFormat dateFormat2 = new SimpleDateFormat(dMMMyyyy);

        // Date conversion for date text
        // Date Plan ----------------------------------------------------------------------------->
        Date date_plan1 = null;
        Date date_plan2 = null;
        String parsedPlan1 = null;
        String parsedPlan2 = null;

        // The start plan text is formatted only for a non-empty value. An empty or unparsable
        // value clears the text the recycled row already held.
        if (!datePlan1.isEmpty()) {
            try {
                // parse reads from the start of the string and ignores anything after the day. It
                // is lenient by default, so an out-of-range field rolls over; for example, month
                // 13 becomes January of the next year.
                date_plan1 = sdf.parse(datePlan1);
                parsedPlan1 = dateFormat2.format(date_plan1);
            } catch (ParseException e) {
                // Keeping it empty
            }
        }
        holder.tvDateStartPlan.setText(parsedPlan1);

        if (!datePlan2.isEmpty()) {
            try {
                date_plan2 = sdf.parse(datePlan2);
                parsedPlan2 = dateFormat2.format(date_plan2);
            } catch (ParseException e) {
                // Keeping it empty
            }
        }
        holder.tvDateEndPlan.setText(parsedPlan2);

        // Date Actual ----------------------------------------------------------------------------->
        Date date_actual1 = null;
        Date date_actual2 = null;
        String parsedActual1 = null;
        String parsedActual2 = null;

        // One non-empty actual date is enough to enter here. Each date is parsed in its own try,
        // so a failed parse leaves only that date's parsed string null.
        if (!dateActual1.isEmpty() || !dateActual2.isEmpty()) {
            try {
                // When only one actual date is filled, the other arrives here as an empty string.
                // parse("") throws, so that field stays null.
                date_actual1 = sdf.parse(dateActual1);
                parsedActual1 = dateFormat2.format(date_actual1);
            } catch (ParseException ignored) {
            }
            try {
                date_actual2 = sdf.parse(dateActual2);
                parsedActual2 = dateFormat2.format(date_actual2);
            } catch (ParseException ignored) {
            }
        }
        // setText with null shows empty text, so no date or a failed parse clears that actual
        // date field.
        holder.tvDateStartActual.setText(parsedActual1);
        holder.tvDateEndActual.setText(parsedActual2);

        // Date Revision Formatter ----------------------------------------------------------------->
        Date revision_date = null;
        revision = btr.getRevision();
        String parsedRevision = null;

        // Set Revision Date visibility
        if (revision.length() > 0) {
            // A non-empty revision shows both the label and the date. An empty one sets both to
            // GONE, so a recycled row that had a revision stops showing it and the row takes no
            // space for them.
            holder.tvRevisionLabel.setVisibility(View.VISIBLE);
            holder.tvRevisionDate.setVisibility(View.VISIBLE);

            // Revision values carry a time part, so this input pattern differs from the plan
            // dates' pattern. Only the day survives in the display pattern.
            SimpleDateFormat sdfRevision = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            try {
                revision_date = sdfRevision.parse(revision);
                parsedRevision = dateFormat2.format(revision_date);
            } catch (ParseException ignored) {
                // Keeping it empty
            }

            // If parsing failed, parsedRevision is still null, so the date text clears while the
            // label stays visible.
            holder.tvRevisionDate.setText(parsedRevision);
        } else {
            holder.tvRevisionLabel.setVisibility(View.GONE);
            holder.tvRevisionDate.setVisibility(View.GONE);
        }

        // Date Submit Formatter ------------------------------------------------------------------->
        Date submit_date = null;
        submit = btr.getSubmit();
        String parsedSubmit = null;

        // The submit date is formatted only when present. An empty or unparsable value clears the
        // recycled row's text.
        if (!submit.isEmpty()) {
            // This uses the same input pattern as the revision. dateFormat3 uses the same display
            // pattern as dateFormat2.
            SimpleDateFormat sdfsubmit = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            SimpleDateFormat dateFormat3 = new SimpleDateFormat(dMMMyyyy);
            try {
                submit_date = sdfsubmit.parse(submit);
                parsedSubmit = dateFormat3.format(submit_date);
            } catch (ParseException ignored) {
            }
        }
        holder.tvSubmitDate.setText(parsedSubmit);

        // spvStatus is compared on every path below, so it must not be null. hodStatus is compared
        // only on some paths, and the two status-on values are shown as remarks unchanged.
        String spvStatus = btr.getSpv_status();
        String spvStatusOn = btr.getSpv_statuson();
        String hodStatus = btr.getHod_status();
        String hodStatusOn = btr.getHod_statuson();

        // BTR Notifier ---------------------------------------------------------------------------->
        // 1. Condtion where both is approved.
        if (spvStatus.equals(s_approved) && hodStatus.equals(s_approved)) {
            // Order matters. Both-approved is tested first, so an approved pair never reaches
            // branch 3, and an SPV rejection wins whatever the HOD status is.
            holder.ivStatusSpv.setImageResource(ic_approved);
            holder.tvRemarkSpv.setText(spvStatusOn);
            holder.ivStatusHod.setImageResource(ic_approved);
            holder.tvRemarkHod.setText(hodStatusOn);
            holder.viewLine.setBackgroundResource(l_green);
            holder.layoutBackground.setBackgroundResource(l_white);
        }

        // 2. Condition where SPV rejected.
        else if (spvStatus.equals(s_rejected)) {
            holder.ivStatusSpv.setImageResource(R.drawable.ic_rejected);
            holder.tvRemarkSpv.setText(spvStatusOn);
            holder.ivStatusHod.setImageResource(R.mipmap.ic_waiting);
            holder.tvRemarkHod.setText(hodStatusOn);
            holder.viewLine.setBackgroundResource(R.drawable.bg_rounded_rowline_red);
            holder.layoutBackground.setBackgroundResource(R.drawable.square_cornerfull_white);
        }

        // 3. Condition where based on SPV approved
        else if (spvStatus.equals(s_approved)) {
            holder.ivStatusSpv.setImageResource(R.drawable.ic_approved);
            holder.tvRemarkSpv.setText(spvStatusOn);

            // Filter hod Status
            if (hodStatus.equals("Rejected")) {
                // This check and the next compare against literal strings rather than the AppInfo
                // constants, and they are separate ifs. An HOD status that matches neither updates
                // only the SPV icon and remark in this branch.
                holder.ivStatusHod.setImageResource(R.drawable.ic_rejected);
                holder.tvRemarkHod.setText(hodStatusOn);
                holder.viewLine.setBackgroundResource(R.drawable.bg_rounded_rowline_red);
                holder.layoutBackground.setBackgroundResource(R.drawable.square_cornerfull_white);
            }

            if (hodStatus.equals("Waiting approval")) {
                holder.ivStatusHod.setImageResource(R.mipmap.ic_waiting);
                holder.tvRemarkHod.setText(hodStatusOn);
                holder.viewLine.setBackgroundResource(line_orange);
                holder.layoutBackground.setBackgroundResource(background_grey);
            }

        }

        // 4. Condition where all still waiting approval.
        else if (spvStatus.equals("Waiting approval") && hodStatus.equals("Waiting approval")) {
            // This is reached only when the SPV status is neither approved nor rejected. Both
            // statuses must equal the literal "Waiting approval".
            holder.ivStatusHod.setImageResource(R.mipmap.ic_waiting);
            holder.tvRemarkHod.setText(hodStatusOn);
            holder.ivStatusSpv.setImageResource(R.mipmap.ic_waiting);
            holder.tvRemarkSpv.setText(spvStatusOn);
            holder.viewLine.setBackgroundResource(line_orange);
            holder.layoutBackground.setBackgroundResource(background_grey);
        }
        // The same view object, whether inflated or recycled, is returned so the list widget can
        // recycle it again.
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated. Being
     * static, it holds no reference to the adapter.
     */
    private static class ViewHolder {
        TextView tvName, tvVerified, tvRoute, tvValueDay, tvValueNight, tvDateStartPlan, tvDateEndPlan, tvDateStartActual, tvDateEndActual, tvRevisionDate, tvSubmitDate, tvSpvName, tvHodName, tvRemarkSpv, tvRemarkHod, tvNik, tvRevisionLabel;
        ImageView ivStatusHod, ivStatusSpv;
        LinearLayout layoutBackground;
        View viewLine;
    }
}
