/*
 * Ties the views of an archived-monthly screen to the fragment's fields, including the From and To
 * labels of its date range. The constructor resolves each id under the supplied root view and
 * assigns it. unbind reverses every assignment once the target has been detached. The constructor
 * needs an inflated layout, and unbind is valid exactly once per instance.
 */
package com.solroren.lm.rmsmobile.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solroren.lm.rmsmobile.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class TmMonthlyArchivedFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind. Null here means the bindings are already gone.
   */
  private TmMonthlyArchivedFragment target;

  /**
   * Main-thread only. Every id below must exist under source.
   */
  @UiThread
  public TmMonthlyArchivedFragment_ViewBinding(TmMonthlyArchivedFragment target, View source) {
    this.target = target;

    // The quoted name identifies the field in the exception raised when the id is absent or the
    // view has another class.
    target.floatAdd = Utils.findRequiredViewAsType(source, R.id.floatAdd, "field 'floatAdd'", FloatingActionButton.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    target.layoutLoadMore = Utils.findRequiredViewAsType(source, R.id.layoutLoadMore, "field 'layoutLoadMore'", RelativeLayout.class);
    // tvFrom and tvTo are bound in the same way as the rest. They are required, so a layout
    // without them fails at this point.
    target.tvFrom = Utils.findRequiredViewAsType(source, R.id.tvFrom, "field 'tvFrom'", TextView.class);
    target.tvTo = Utils.findRequiredViewAsType(source, R.id.tvTo, "field 'tvTo'", TextView.class);
    target.linearDatePicker = Utils.findRequiredViewAsType(source, R.id.linearDatePicker, "field 'linearDatePicker'", LinearLayout.class);
    target.ivSort = Utils.findRequiredViewAsType(source, R.id.ivSort, "field 'ivSort'", ImageView.class);
    target.linearSort = Utils.findRequiredViewAsType(source, R.id.linearSort, "field 'linearSort'", LinearLayout.class);
    target.ivFilter = Utils.findRequiredViewAsType(source, R.id.ivFilter, "field 'ivFilter'", ImageView.class);
    target.linearFilter = Utils.findRequiredViewAsType(source, R.id.linearFilter, "field 'linearFilter'", LinearLayout.class);
    // This lookup checks only that the id is present, not the view's class.
    target.viewLine = Utils.findRequiredView(source, R.id.viewLine, "field 'viewLine'");
    target.tvClear = Utils.findRequiredViewAsType(source, R.id.tvClear, "field 'tvClear'", TextView.class);
  }

  /**
   * Subclasses overriding this must call super so all twelve fields are released.
   */
  @Override
  @CallSuper
  public void unbind() {
    TmMonthlyArchivedFragment target = this.target;
    // Rejects a second unbind with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Detaches the fragment before its fields are cleared, so the check above catches any repeated
    // call.
    this.target = null;

    target.floatAdd = null;
    target.tvNoData = null;
    target.layoutLoadMore = null;
    target.tvFrom = null;
    target.tvTo = null;
    target.linearDatePicker = null;
    target.ivSort = null;
    target.linearSort = null;
    target.ivFilter = null;
    target.linearFilter = null;
    target.viewLine = null;
    target.tvClear = null;
  }
}
