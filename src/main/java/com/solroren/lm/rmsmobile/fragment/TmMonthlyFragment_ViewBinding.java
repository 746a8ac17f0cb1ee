/*
 * Fills the monthly-list fragment's view fields from its inflated layout and clears them on
 * unbind. Two fields take ids that differ from their own names: linearNameDatePicker reads
 * linearDatePicker, and line reads viewLine. The constructor needs a finished view tree, and
 * unbind can run only once.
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

public class TmMonthlyFragment_ViewBinding implements Unbinder {
  /**
   * Set until unbind, then null to mark the bindings as cleared.
   */
  private TmMonthlyFragment target;

  /**
   * Must be called on the UI thread with the fragment's root view.
   */
  @UiThread
  public TmMonthlyFragment_ViewBinding(TmMonthlyFragment target, View source) {
    this.target = target;

    target.floatAdd = Utils.findRequiredViewAsType(source, R.id.floatAdd, "field 'floatAdd'", FloatingActionButton.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    target.layoutLoadMore = Utils.findRequiredViewAsType(source, R.id.layoutLoadMore, "field 'layoutLoadMore'", RelativeLayout.class);
    // The field name and the id differ on purpose. Renaming either side means changing this line,
    // and the quoted name in the error message follows the field.
    target.linearNameDatePicker = Utils.findRequiredViewAsType(source, R.id.linearDatePicker, "field 'linearNameDatePicker'", LinearLayout.class);
    target.ivSort = Utils.findRequiredViewAsType(source, R.id.ivSort, "field 'ivSort'", ImageView.class);
    target.linearSort = Utils.findRequiredViewAsType(source, R.id.linearSort, "field 'linearSort'", LinearLayout.class);
    target.ivFilter = Utils.findRequiredViewAsType(source, R.id.ivFilter, "field 'ivFilter'", ImageView.class);
    target.linearFilter = Utils.findRequiredViewAsType(source, R.id.linearFilter, "field 'linearFilter'", LinearLayout.class);
    // Same mismatch here: the id is viewLine, the field is line. There is no class check, so it
    // stays a View.
    target.line = Utils.findRequiredView(source, R.id.viewLine, "field 'line'");
    target.tvClear = Utils.findRequiredViewAsType(source, R.id.tvClear, "field 'tvClear'", TextView.class);
  }

  /**
   * Overriding versions must call super to keep the cleanup.
   */
  @Override
  @CallSuper
  public void unbind() {
    TmMonthlyFragment target = this.target;
    // A second unbind throws rather than touching an already cleared fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.floatAdd = null;
    target.tvNoData = null;
    target.layoutLoadMore = null;
    target.linearNameDatePicker = null;
    target.ivSort = null;
    target.linearSort = null;
    target.ivFilter = null;
    target.linearFilter = null;
    target.line = null;
    target.tvClear = null;
  }
}
