/*
 * Lists Employee names in row_auto rows for a list or dropdown widget. The ViewHolder's two
 * @BindView fields are filled by ButterKnife when the holder is created. The holder is stored as
 * the row's tag and reused on recycling, and only tvName is written per row.
 */
package com.solroren.lm.rmsmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solroren.lm.rmsmobile.R;
import com.solroren.lm.rmsmobile.model.Employee;

import java.util.List;

public class EmployeeAdapter extends BaseAdapter {
    private AppCompatActivity context;
    private LayoutInflater layoutInflater;
    private List<Employee> employees;

    public EmployeeAdapter(AppCompatActivity context, List<Employee> employees) {
        this.context = context;
        this.employees = employees;
    }

    @Override
    public int getCount() {
        return employees.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Employee employee = employees.get(position);

        if (layoutInflater == null)
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;
        // A recycled row already carries its holder in the tag. Otherwise the row is inflated
        // against parent without attaching, so it gets the parent's layout params while the widget
        // adds it itself.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = layoutInflater.inflate(R.layout.row_auto, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        // tvId is bound but keeps whatever text the layout gives it.
        holder.tvName.setText(employee.getE_name());
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tvSupervisorId) TextView tvId;
        @BindView(R.id.tvNameAuto) TextView tvName;

        public ViewHolder(View view) {
            // bind fills tvId and tvName from the view, matching the ids in the @BindView
            // annotations.
            ButterKnife.bind(this, view);
        }
    }
}
