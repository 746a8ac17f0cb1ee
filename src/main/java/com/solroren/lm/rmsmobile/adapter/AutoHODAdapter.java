/*
 * Supplies head-of-department suggestions for an autocomplete field, matching the typed text
 * anywhere in a name without regard to case. The constructor keeps the given list as the shown
 * list and a shallow copy as the full source. Each filter pass searches the copy, publishResults
 * swaps in at most five matches, and getView draws each one's id and name. A picked suggestion is
 * turned into its name.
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
import com.solroren.lm.rmsmobile.model.HOD;

import java.util.ArrayList;

/**
 *
 * AutoCompleteTextView for HOD List
 *
 */
public class AutoHODAdapter extends ArrayAdapter {

    private static String TAG = AutoHODAdapter.class.getSimpleName();

    private ArrayList<HOD> items;
    /**
     * Shallow copy made once at construction. Later clear() and add() on the shown list never
     * shrink the set that filtering searches.
     */
    private ArrayList<HOD> itemsAll;
    private int viewResourceId;


    public AutoHODAdapter(Context context, int viewResourceId, ArrayList<HOD> items){
        super(context, viewResourceId ,items);
        this.items = items;
        this.itemsAll = (ArrayList<HOD>) items.clone();
        this.viewResourceId = viewResourceId;
    }


    @NonNull
    @Override
    public View getView(int position, View v, @NonNull ViewGroup parent) {
        View view = v;
        // A recycled row is reused as it is. A new row is inflated from the layout id given to the
        // constructor, with no parent.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(viewResourceId, null);
        }
        HOD hod = items.get(position);
        if (hod != null) {
            TextView Id = view.findViewById(R.id.tvSupervisorId);
            TextView name = view.findViewById(R.id.tvNameAuto);
            // Both texts are set only when the id view exists in the layout; the name view is
            // expected in the same layout.
            if (Id != null) {
                Id.setText(hod.getId());
                name.setText(hod.getName());
            }
        }
        return view;
    }


    @NonNull
    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    /**
     * performFiltering runs off the UI thread and publishResults runs on it. Each filtering call
     * builds its own suggestions list, so a list handed to publishResults is not changed later.
     */
    private Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object result) {
            return ((HOD) result).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint gives results with count zero, which publishResults ignores. An
            // empty string matches every name, because contains("") is true.
            if (constraint != null) {
                ArrayList<HOD> suggestions = new ArrayList<>();

                    for (int i=0;i<itemsAll.size();i++){
                        HOD hod = itemsAll.get(i);
                        if (hod.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            suggestions.add(hod);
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
            ArrayList<HOD> filteredList = (ArrayList<HOD>) results.values;
            // With no matches the previous suggestions stay in place rather than being cleared.
            if (results != null && results.count > 0) {
                clear();
                // show at most the first five matches
                for (int i=0;i<5;i++){
                    // With fewer than five matches the loop runs past the end, get throws and the
                    // catch skips that index. With three matches, indices 3 and 4 throw and three
                    // rows are shown.
                    try {
                        HOD spv = filteredList.get(i);
                        add(spv);
                    }catch (IndexOutOfBoundsException e){
                        e.printStackTrace();
                    }
                }
                notifyDataSetChanged();
            }
        }
    };
}
