/*
 * Binds the child views of a MonthlyRecordAdapter row into the fields of its ViewHolder by
 * resource ID with Butter Knife, and clears them again on unbind. The constructor runs on the UI
 * thread against the inflated row. Each lookup requires the view to exist with the given type, and
 * unbind may be called only once.
 */
package com.solroren.lm.rmsmobile.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solroren.lm.rmsmobile.R;

public class MonthlyRecordAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MonthlyRecordAdapter.ViewHolder target;

  @UiThread
  public MonthlyRecordAdapter$ViewHolder_ViewBinding(MonthlyRecordAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field if the ID is absent from the
    // row or the view has another type, so a layout mismatch surfaces at bind time.
    target.data_layout = Utils.findRequiredViewAsType(source, R.id.dataLayout, "field 'data_layout'", LinearLayout.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.day = Utils.findRequiredViewAsType(source, R.id.day, "field 'day'", TextView.class);
    target.first_clock = Utils.findRequiredViewAsType(source, R.id.first_clock, "field 'first_clock'", TextView.class);
    target.first_location = Utils.findRequiredViewAsType(source, R.id.first_location, "field 'first_location'", TextView.class);
    target.last_clock = Utils.findRequiredViewAsType(source, R.id.last_clock, "field 'last_clock'", TextView.class);
    target.last_location = Utils.findRequiredViewAsType(source, R.id.last_location, "field 'last_location'", TextView.class);
    target.total_hours = Utils.findRequiredViewAsType(source, R.id.total_hours, "field 'total_hours'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MonthlyRecordAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already cleared and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.data_layout = null;
    target.date = null;
    target.day = null;
    target.first_clock = null;
    target.first_location = null;
    target.last_clock = null;
    target.last_location = null;
    target.total_hours = null;
  }
}
