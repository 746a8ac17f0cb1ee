/*
 * Connects ClaimListArchivedFragment to its inflated layout. The constructor finds each view by id
 * in source and writes it into the fragment's field, and unbind clears those fields and the
 * target. The binding is single-use: build it once with the fragment's root view and unbind it
 * once, because a second unbind throws IllegalStateException.
 */
package com.solroren.lm.rmsmobile.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solroren.lm.rmsmobile.R;

/**
 * Binds the views of ClaimListArchivedFragment's layout into its fields and nulls them in unbind.
 */
public class ClaimListArchivedFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, and that null is what the check in unbind tests.
   */
  private ClaimListArchivedFragment target;

  @UiThread
  public ClaimListArchivedFragment_ViewBinding(ClaimListArchivedFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the id is missing from source
    // or the view has a different type.
    target.tvFrom = Utils.findRequiredViewAsType(source, R.id.tvFrom, "field 'tvFrom'", TextView.class);
    target.tvTo = Utils.findRequiredViewAsType(source, R.id.tvTo, "field 'tvTo'", TextView.class);
    target.linearDatePicker = Utils.findRequiredViewAsType(source, R.id.linearDatePicker, "field 'linearDatePicker'", LinearLayout.class);
    target.linearFilter = Utils.findRequiredViewAsType(source, R.id.linearFilter, "field 'linearFilter'", LinearLayout.class);
    target.linearSort = Utils.findRequiredViewAsType(source, R.id.linearSort, "field 'linearSort'", LinearLayout.class);
    target.layoutLoadMore = Utils.findRequiredViewAsType(source, R.id.layoutLoadMore, "field 'layoutLoadMore'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.ivSort = Utils.findRequiredViewAsType(source, R.id.ivSort, "field 'ivSort'", ImageView.class);
    target.ivFilter = Utils.findRequiredViewAsType(source, R.id.ivFilter, "field 'ivFilter'", ImageView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    target.tvClear = Utils.findRequiredViewAsType(source, R.id.tvClear, "field 'tvClear'", TextView.class);
    // These ids are lowercase: R.id.swiperefresh feeds swipeRefresh and R.id.listview feeds
    // listView.
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClaimListArchivedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are nulled, so the check above refuses any second call.
    this.target = null;

    // After this the fragment's view fields are null, and code that touches them later must allow
    // for that.
    target.tvFrom = null;
    target.tvTo = null;
    target.linearDatePicker = null;
    target.linearFilter = null;
    target.linearSort = null;
    target.layoutLoadMore = null;
    target.progressBar = null;
    target.ivSort = null;
    target.ivFilter = null;
    target.tvNoData = null;
    target.tvClear = null;
    target.swipeRefresh = null;
    target.listView = null;
  }
}
