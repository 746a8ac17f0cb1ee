/*
 * Supplies supervisor suggestions for an autocomplete field, matching the typed text anywhere in a
 * name without regard to case. The constructor keeps the given list as the one shown and a shallow
 * copy as the full source. Each filter pass searches the copy, publishResults replaces the shown
 * entries with the first five matches at most, and getView draws id and name.
 */
package com.solroren.lm.rmsmobile.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solroren.lm.rmsmobile.R;
import com.solroren.lm.rmsmobile.model.SPV;

import java.util.ArrayList;

/**
 *
 * AutoCompleteTextView for SPV List
 *
 */
public class AutoSpvAdapter extends ArrayAdapter {

    private ArrayList<SPV> items;
    private ArrayList<SPV> itemsAll;
    private int viewResourceId;


    public AutoSpvAdapter(Context context, int viewResourceId, ArrayList<SPV> items){
        super(context, viewResourceId ,items);
        this.items = items;
        // Shallow copy taken once. Filtering reads only this copy, so supervisors removed from the
        // shown list by clear() can still match later text.
        this.itemsAll = (ArrayList<SPV>) items.clone();
        this.viewResourceId = viewResourceId;
    }


    @NonNull
    @Override
    public View getView(int position, View v, @NonNull ViewGroup parent) {
        View view = v;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(viewResourceId, null);
        }
        SPV spv = items.get(position);
        if (spv != null) {
            TextView Id = view.findViewById(R.id.tvSupervisorId);
            TextView name = view.findViewById(R.id.tvNameAuto);
            // Id and name are set only when the id view is found in the layout.
            if (Id != null) {
                Id.setText(spv.getId());
                name.setText(spv.getName());
            }
        }
        return view;
    }



    @NonNull
    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    private Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object result) {
            // Selecting a suggestion fills the field with the supervisor name, not the id, and
            // stores the picked supervisor as s_id and s_name. apply() updates the in-memory
            // preferences at once and writes to disk in the background.
            SPV spv = (SPV) result;
            // Each call overwrites both keys, so the stored pair always describes the last
            // supervisor converted.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            editor.putString("s_id", spv.getId());
            editor.putString("s_name", spv.getName());
            editor.apply();
            return spv.getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint returns count zero, which publishResults ignores. An empty string
            // matches all supervisors, because every name contains "".
            if (constraint != null) {
                ArrayList<SPV> suggestions = new ArrayList<>();
                for (int i=0;i<itemsAll.size();i++){
                    SPV spv = itemsAll.get(i);
                    if (spv.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(spv);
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
            ArrayList<SPV> filteredList = (ArrayList<SPV>) results.values;
            // No matches means the earlier suggestions are kept.
            if (results != null && results.count > 0) {
                clear();
                // show at most the first five matches
                for (int i=0;i<5;i++){
                    // Past the last match get throws and is caught. With one match, indices 1 to 4
                    // throw and a single row is shown.
                    try {
                        SPV spv = filteredList.get(i);
                        add(spv);
                    }catch (IndexOutOfBoundsException e){
                        //ignore
                    }
                }
                notifyDataSetChanged();
            }
        }
    };
}
