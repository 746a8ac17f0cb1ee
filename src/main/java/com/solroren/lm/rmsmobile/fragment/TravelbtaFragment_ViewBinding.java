/*
 * Connects the travel-list fragment's views to its fields: the list, progress bar, pull-to-refresh
 * container, empty-state text, load-more row, date picker, and sort and filter controls. The
 * constructor performs one required lookup per field against the given root view. unbind marks the
 * binding finished, then nulls all twelve fields so the fragment stops holding its view hierarchy.
 * Construct after inflation, and unbind only once.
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

public class TravelbtaFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind.
   */
  private TravelbtaFragment target;

  /**
   * Must run on the main thread. A missing id anywhere below aborts the whole binding with an
   * exception.
   */
  @UiThread
  public TravelbtaFragment_ViewBinding(TravelbtaFragment target, View source) {
    this.target = target;

    // The id uses lower-case listview, and the view must be a ListView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // The layout's swiperefresh id must be an androidx SwipeRefreshLayout, or this throws with
    // swipeRefresh named in the message.
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    target.layoutLoadMore = Utils.findRequiredViewAsType(source, R.id.layoutLoadMore, "field 'layoutLoadMore'", RelativeLayout.class);
    target.linearDatePicker = Utils.findRequiredViewAsType(source, R.id.linearDatePicker, "field 'linearDatePicker'", LinearLayout.class);
    target.ivSort = Utils.findRequiredViewAsType(source, R.id.ivSort, "field 'ivSort'", ImageView.class);
    target.linearSort = Utils.findRequiredViewAsType(source, R.id.linearSort, "field 'linearSort'", LinearLayout.class);
    target.ivFilter = Utils.findRequiredViewAsType(source, R.id.ivFilter, "field 'ivFilter'", ImageView.class);
    target.linearFilter = Utils.findRequiredViewAsType(source, R.id.linearFilter, "field 'linearFilter'", LinearLayout.class);
    // Only presence is checked here, so the field is an untyped View.
    target.viewLine = Utils.findRequiredView(source, R.id.viewLine, "field 'viewLine'");
    target.tvClear = Utils.findRequiredViewAsType(source, R.id.tvClear, "field 'tvClear'", TextView.class);
  }

  /**
   * Overrides must call super so the twelve fields are still released.
   */
  @Override
  @CallSuper
  public void unbind() {
    TravelbtaFragment target = this.target;
    // A second unbind sees null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Set before the fields are cleared, so a repeat call is caught by the check above.
    this.target = null;

    target.listView = null;
    target.progressBar = null;
    target.swipeRefresh = null;
    target.tvNoData = null;
    target.layoutLoadMore = null;
    target.linearDatePicker = null;
    target.ivSort = null;
    target.linearSort = null;
    target.ivFilter = null;
    target.linearFilter = null;
    target.viewLine = null;
    target.tvClear = null;
  }
}
