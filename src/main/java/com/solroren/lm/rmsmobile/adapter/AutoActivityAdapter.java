/*
 * Supplies suggestions for an autocomplete field from a list of ActivityModel items. The filter
 * searches a copy of the full list taken at construction, matching on name without regard to case
 * or on code exactly as typed. It then replaces the adapter's shown items with at most five
 * matches. getView reads the shown list, so the rows display the current suggestions, and
 * convertResultToString puts the chosen item's name into the text field.
 */
package com.solroren.lm.rmsmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solroren.lm.rmsmobile.R;
import com.solroren.lm.rmsmobile.model.ActivityModel;

import java.util.ArrayList;

public class AutoActivityAdapter extends ArrayAdapter {
    private ArrayList<ActivityModel> itemsAll;
    private ArrayList<ActivityModel> items;
    private int viewResourceId;

    public AutoActivityAdapter(Context context, int viewResourceId, ArrayList<ActivityModel> items) {
        super(context, viewResourceId, items);
        this.items = items;
        // items is the list the ArrayAdapter displays, and clear and add rewrite it during
        // filtering. The full set is therefore kept in a separate shallow copy, and every search
        // runs against that copy.
        this.itemsAll = (ArrayList<ActivityModel>) items.clone();
        this.viewResourceId = viewResourceId;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    private Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            // The name, not the code or id, is what the text field receives when a suggestion is
            // picked.
            return ((ActivityModel) resultValue).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint returns empty results with count 0, which publishResults ignores.
            if (constraint != null) {
                ArrayList<ActivityModel> suggestions = new ArrayList<>();
                int itemsAllSize = itemsAll.size();
                for (int i = 0; i < itemsAllSize ; i++) {
                    ActivityModel auto = itemsAll.get(i);
                    // Both the name and the typed text are lowercased, so dev matches a name
                    // Development. The code test keeps case, so typing ab matches a code AB1 only
                    // if the name also contains ab.
                    if (auto.getName().toLowerCase().contains(constraint.toString().toLowerCase()) || auto.getCode().contains(constraint.toString())) {
                        suggestions.add(auto);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<ActivityModel> filteredList = (ArrayList<ActivityModel>) results.values;
            // With no matches the shown list is left as it was, so the previous suggestions
            // remain.
            if (results.count > 0) {
                clear();
                // Takes at most the first five matches. With three matches, indices 3 and 4 throw
                // and are caught, which leaves three entries.
                for (int i = 0; i < 5; i++) {
                    try {
                        ActivityModel c = filteredList.get(i);
                        add(c);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }

                notifyDataSetChanged();
            }
        }
    };

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Inflated from the application context with the resource id passed to the constructor; a
        // recycled row is reused as it is.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(viewResourceId, null);
        }

        ActivityModel activityModel = items.get(position);
        if (activityModel != null) {
            TextView tvProjectId = convertView.findViewById(R.id.tvProjectId);
            TextView tvName = convertView.findViewById(R.id.tvNameAuto);
            TextView tvCode = convertView.findViewById(R.id.tvCodeAuto);

            // Only tvProjectId is checked, so the code and name views are assumed to exist
            // whenever the project id view does.
            if (tvProjectId != null) {
                tvProjectId.setText(activityModel.getId());
                tvCode.setText(activityModel.getCode());
                tvName.setText(activityModel.getName());
            }
        }

        return convertView;
    }
}
