/*
 * Fills and clears the two TextView fields of EmployeeAdapter.ViewHolder through ButterKnife's
 * Unbinder contract. The constructor looks each view up by id in the row view and casts it. unbind
 * drops the target and nulls both fields, and it can succeed only once per binding.
 */
package com.solroren.lm.rmsmobile.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solroren.lm.rmsmobile.R;

public class EmployeeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EmployeeAdapter.ViewHolder target;

  @UiThread
  public EmployeeAdapter$ViewHolder_ViewBinding(EmployeeAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a TextView, and it
    // names the quoted field in the message.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvNameAuto, "field 'tvName'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tvSupervisorId, "field 'tvId'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmployeeAdapter.ViewHolder target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvId = null;
  }
}
