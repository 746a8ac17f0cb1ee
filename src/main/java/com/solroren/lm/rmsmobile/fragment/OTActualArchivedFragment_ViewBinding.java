/*
 * Connects an OTActualArchivedFragment to its layout by looking up twelve views by id and storing
 * them in the fragment's fields, and later clears those fields. The constructor must run after the
 * layout has been inflated into source, and unbind may be called only once per binding.
 */
package com.solroren.lm.rmsmobile.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solroren.lm.rmsmobile.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class OTActualArchivedFragment_ViewBinding implements Unbinder {
  private OTActualArchivedFragment target;

  /**
   * findRequiredViewAsType throws when an id is absent from source or the view has another type,
   * naming the quoted field in the message; linearSort reads R.id.buttonSort and linearFilter
   * reads R.id.layoutFilter.
   */
  @UiThread
  public OTActualArchivedFragment_ViewBinding(OTActualArchivedFragment target, View source) {
    this.target = target;

    target.floatAdd = Utils.findRequiredViewAsType(source, R.id.floatAdd, "field 'floatAdd'", FloatingActionButton.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    target.layoutLoadMore = Utils.findRequiredViewAsType(source, R.id.layoutLoadMore, "field 'layoutLoadMore'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvClear = Utils.findRequiredViewAsType(source, R.id.tvClear, "field 'tvClear'", TextView.class);
    target.linearDatePicker = Utils.findRequiredViewAsType(source, R.id.linearDatePicker, "field 'linearDatePicker'", LinearLayout.class);
    target.tvFrom = Utils.findRequiredViewAsType(source, R.id.tvFrom, "field 'tvFrom'", TextView.class);
    target.tvTo = Utils.findRequiredViewAsType(source, R.id.tvTo, "field 'tvTo'", TextView.class);
    target.linearSort = Utils.findRequiredViewAsType(source, R.id.buttonSort, "field 'linearSort'", LinearLayout.class);
    target.ivSort = Utils.findRequiredViewAsType(source, R.id.ivSort, "field 'ivSort'", ImageView.class);
    target.ivFilter = Utils.findRequiredViewAsType(source, R.id.ivFilter, "field 'ivFilter'", ImageView.class);
    target.linearFilter = Utils.findRequiredViewAsType(source, R.id.layoutFilter, "field 'linearFilter'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OTActualArchivedFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to views from its old layout.
    target.floatAdd = null;
    target.tvNoData = null;
    target.layoutLoadMore = null;
    target.progressBar = null;
    target.tvClear = null;
    target.linearDatePicker = null;
    target.tvFrom = null;
    target.tvTo = null;
    target.linearSort = null;
    target.ivSort = null;
    target.ivFilter = null;
    target.linearFilter = null;
  }
}
