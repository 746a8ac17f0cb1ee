/*
 * Supplies project suggestions for an autocomplete field. A project matches when its name contains
 * the typed text, ignoring case, or its code contains the text exactly as typed. The given list is
 * what the adapter shows, and a shallow copy made at construction is the full source, so each
 * search covers every project. publishResults then swaps in at most five matches, getView shows
 * id, name and code, and a picked suggestion becomes its name.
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
import com.solroren.lm.rmsmobile.model.Project;

import java.util.ArrayList;

public class AutoProjectAdapter extends ArrayAdapter {

    private ArrayList<Project> items;
    private ArrayList<Project> itemsAll;
    private int viewResourceId;


    public AutoProjectAdapter(Context context, int viewResourceId, ArrayList<Project> items){
        super(context, viewResourceId ,items);
        this.items = items;
        // Kept apart from items so that clear() and add() during filtering never lose projects
        // from later searches.
        this.itemsAll = (ArrayList<Project>) items.clone();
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
        Project project = items.get(position);
        if (project != null) {
            TextView Id = view.findViewById(R.id.tvProjectId);
            TextView name = view.findViewById(R.id.tvNameAuto);
            TextView code = view.findViewById(R.id.tvCodeAuto);
            // All three texts are set only when the id view exists in the inflated layout.
            if (Id != null) {
                Id.setText(project.getId());
                name.setText(project.getName());
                code.setText(project.getCode());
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
            return ((Project) result).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                ArrayList<Project> suggestions = new ArrayList<>();
                for (int i=0;i<itemsAll.size();i++) {
                    Project project = itemsAll.get(i);
                    // Only the name test lowers the case. For a project with code "PRJ-01", typing
                    // "PRJ" matches by code, but "prj" matches only if the name contains it.
                    if (project.getName().toLowerCase().contains(constraint.toString().toLowerCase()) ||
                            project.getCode().contains(constraint.toString())) {
                        suggestions.add(project);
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
            ArrayList<Project> filteredList = (ArrayList<Project>) results.values;
            // A null constraint or no match leaves the last suggestions shown.
            if (results != null && results.count > 0) {
                clear();
                // show at most the first five matches
                for (int i=0;i<5;i++){
                    // Past the last match get throws and the catch skips that index, so two
                    // matches give exactly two rows.
                    try {
                        Project project = filteredList.get(i);
                        add(project);
                    }catch (IndexOutOfBoundsException e){
                        //ignore
                    }
                }
                notifyDataSetChanged();
            }
        }
    };
}
