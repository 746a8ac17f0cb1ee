/*
 * Connects ClaimListFragment to its inflated layout by writing each view found in source into the
 * fragment's field, and nulls those fields and the target in unbind. It uses the same ids as the
 * archived list's binding, except that it also binds viewLine and has no tvFrom or tvTo. Each of
 * the two layouts must therefore carry its own copy of the shared ids.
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
 * Binds the views of ClaimListFragment's layout into its fields and nulls them in unbind.
 */
public class ClaimListFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which relies on it to detect a repeat call.
   */
  private ClaimListFragment target;

  @UiThread
  public ClaimListFragment_ViewBinding(ClaimListFragment target, View source) {
    this.target = target;

    // A missing id, or a view of another type, makes this throw IllegalStateException naming the
    // field.
    target.ivFilter = Utils.findRequiredViewAsType(source, R.id.ivFilter, "field 'ivFilter'", ImageView.class);
    target.ivSort = Utils.findRequiredViewAsType(source, R.id.ivSort, "field 'ivSort'", ImageView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    target.tvClear = Utils.findRequiredViewAsType(source, R.id.tvClear, "field 'tvClear'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.layoutLoadMore = Utils.findRequiredViewAsType(source, R.id.layoutLoadMore, "field 'layoutLoadMore'", RelativeLayout.class);
    target.linearFilter = Utils.findRequiredViewAsType(source, R.id.linearFilter, "field 'linearFilter'", LinearLayout.class);
    target.linearSort = Utils.findRequiredViewAsType(source, R.id.linearSort, "field 'linearSort'", LinearLayout.class);
    // findRequiredView skips the type cast, so viewLine accepts whatever view type carries
    // R.id.viewLine.
    target.viewLine = Utils.findRequiredView(source, R.id.viewLine, "field 'viewLine'");
    target.linearDatePicker = Utils.findRequiredViewAsType(source, R.id.linearDatePicker, "field 'linearDatePicker'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClaimListFragment target = this.target;
    // A second unbind fails here, because the next line nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFilter = null;
    target.ivSort = null;
    target.tvNoData = null;
    target.listView = null;
    target.tvClear = null;
    target.progressBar = null;
    target.swipeRefresh = null;
    target.layoutLoadMore = null;
    target.linearFilter = null;
    target.linearSort = null;
    target.viewLine = null;
    target.linearDatePicker = null;
  }
}
