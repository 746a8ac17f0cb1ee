/*
 * Attaches the thirteen list, loading, filter and sort views of a TmExceptionalFragment layout to
 * the fragment's fields, and detaches them, following ButterKnife's Unbinder contract. The
 * constructor finds each id under the source view and stores the typed view on the target, which
 * keeps those fields package-visible. unbind() may run once: it drops its own target reference
 * first, then nulls every field it had set.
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class TmExceptionalFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind(); that null is what marks the bindings as released.
   */
  private TmExceptionalFragment target;

  /**
   * Must be called on the main thread. Each lookup throws when its id is missing or its view has
   * another class, using the quoted text to name the field.
   */
  @UiThread
  public TmExceptionalFragment_ViewBinding(TmExceptionalFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.floatAdd = Utils.findRequiredViewAsType(source, R.id.floatAdd, "field 'floatAdd'", FloatingActionButton.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.layoutLoadMore = Utils.findRequiredViewAsType(source, R.id.layoutLoadMore, "field 'layoutLoadMore'", RelativeLayout.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    target.linearDatePicker = Utils.findRequiredViewAsType(source, R.id.linearDatePicker, "field 'linearDatePicker'", LinearLayout.class);
    target.ivFilter = Utils.findRequiredViewAsType(source, R.id.ivFilter, "field 'ivFilter'", ImageView.class);
    target.linearFilter = Utils.findRequiredViewAsType(source, R.id.linearFilter, "field 'linearFilter'", LinearLayout.class);
    // Fetched without a cast, so viewLine accepts a view of any class.
    target.viewLine = Utils.findRequiredView(source, R.id.viewLine, "field 'viewLine'");
    target.tvClear = Utils.findRequiredViewAsType(source, R.id.tvClear, "field 'tvClear'", TextView.class);
    target.ivSort = Utils.findRequiredViewAsType(source, R.id.ivSort, "field 'ivSort'", ImageView.class);
    target.linearSort = Utils.findRequiredViewAsType(source, R.id.linearSort, "field 'linearSort'", LinearLayout.class);
  }

  /**
   * A second call fails with IllegalStateException, because the target reference is cleared before
   * the fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    TmExceptionalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing the references lets the fragment survive its view's destruction without keeping
    // the old views alive.
    target.listView = null;
    target.progressBar = null;
    target.floatAdd = null;
    target.swipeRefresh = null;
    target.layoutLoadMore = null;
    target.tvNoData = null;
    target.linearDatePicker = null;
    target.ivFilter = null;
    target.linearFilter = null;
    target.viewLine = null;
    target.tvClear = null;
    target.ivSort = null;
    target.linearSort = null;
  }
}
