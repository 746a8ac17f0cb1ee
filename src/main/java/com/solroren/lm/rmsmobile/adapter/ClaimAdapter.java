/*
 * Shows previously submitted claims in row_claim rows and tracks which rows are marked. The claim
 * value string is parsed as a double and regrouped in thousands with dots. Each row's background
 * comes from a SparseBooleanArray of selected positions. selectView, toggleSelection and
 * removeSelection change that set and call notifyDataSetChanged, so visible rows are redrawn with
 * or without the red selector.
 */
package com.solroren.lm.rmsmobile.adapter;

import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solroren.lm.rmsmobile.R;
import com.solroren.lm.rmsmobile.model.Claim;

import java.text.DecimalFormat;
import java.util.List;

/**
 * menampilkan detail claim yang sudah pernah di submit sebelumnya
 */
public class ClaimAdapter extends ArrayAdapter<Claim> {
    private String TAG = ClaimAdapter.class.getSimpleName();

    private LayoutInflater mInflater;
    private AppCompatActivity context;
    private List<Claim> listClaim;
    /**
     * Keyed by list position. It holds only true entries, because deselecting deletes the key.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

    public ClaimAdapter(AppCompatActivity context, int resource, List<Claim> listClaim) {
        // super receives the same list, while getCount and getView read listClaim directly.
        super(context, resource, listClaim);
        this.context = context;
        this.listClaim = listClaim;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listClaim.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the live array. removeSelection replaces it with a new one, so a reference obtained
     * earlier keeps the old positions.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        View row = view;

        Claim claim = listClaim.get(position);

        if (view == null) {
            holder = new ViewHolder();
            row = mInflater.inflate(R.layout.row_claim, null);
            holder.tvType = row.findViewById(R.id.tvType);
            holder.tvDate = row.findViewById(R.id.tvDate);
            holder.tvDescription = row.findViewById(R.id.tvDescription);
            holder.tvValue = row.findViewById(R.id.tvValue);
            holder.tvClaimId = row.findViewById(R.id.tvClaimId);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        String value = null;
        try {
            // Format the double to the following pattern using DecimalFormat (#,###).
            DecimalFormat formatter = new DecimalFormat("#,###");

            // Parsing string of claim value into double to call formatter.format method.
            double doubleValue = Double.parseDouble(claim.getValue());

            // Execution of formatting the double based on pattern.
            value = formatter.format(doubleValue);
            // Example: "1500000" parses to 1500000.0 and formats as "1,500,000" where the default
            // locale groups with commas; this line then turns it into "1.500.000". The #,###
            // pattern has no fraction digits, so any decimals are rounded away.
            value = value.replaceAll(",", ".");

        } catch (NumberFormatException e) {
            e.printStackTrace();
            // A non-numeric value shows as 0 rather than as the raw text.
            value = "0";
        }

        holder.tvType.setText(claim.getType());
        holder.tvDate.setText(claim.getDate());
        holder.tvDescription.setText(claim.getDescription());
        holder.tvValue.setText(value);
        // String.valueOf makes sure setText gets text, never an int that it would treat as a
        // resource id.
        holder.tvClaimId.setText(String.valueOf(claim.getClaimId()));
        // A reused row view keeps the mark it had, so each row's mark is drawn from the selection.
        if (mSelectedItemsIds.get(position)) {
            row.setBackgroundResource(R.drawable.bg_rounded_selector_red);
        } else {
            row.setBackgroundColor(Color.TRANSPARENT);
        }

        return row;
    }

    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * true stores the position and false deletes it, so the array never keeps false entries.
     */
    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // get returns false for an absent key, so an unmarked position becomes marked and a marked
        // one becomes unmarked.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    static class ViewHolder {
        TextView tvClaimId, tvType, tvDate, tvDescription, tvValue;
    }
}
