/*
 * Attaches the views of an archived travel screen (list, load-more row, date range labels, filter
 * and sort controls) to the fragment's fields. The constructor resolves them all from one root
 * view. unbind detaches the fragment and then nulls the same eleven fields in the same order. This
 * binding does not look up an empty-state text or a refresh control.
 */
package com.solroren.lm.rmsmobile.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solroren.lm.rmsmobile.R;

public class TravelbtaArchivedFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment. It becomes null after the single allowed unbind.
   */
  private TravelbtaArchivedFragment target;

  /**
   * UI thread only. source must already contain every id used below.
   */
  @UiThread
  public TravelbtaArchivedFragment_ViewBinding(TravelbtaArchivedFragment target, View source) {
    this.target = target;

    // The id is spelled listview in lower case while the field is listView. The view must be a
    // ListView or the lookup throws, naming the field.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    target.layoutLoadMore = Utils.findRequiredViewAsType(source, R.id.layoutLoadMore, "field 'layoutLoadMore'", RelativeLayout.class);
    target.linearDatePicker = Utils.findRequiredViewAsType(source, R.id.linearDatePicker, "field 'linearDatePicker'", LinearLayout.class);
    target.tvFrom = Utils.findRequiredViewAsType(source, R.id.tvFrom, "field 'tvFrom'", TextView.class);
    target.tvTo = Utils.findRequiredViewAsType(source, R.id.tvTo, "field 'tvTo'", TextView.class);
    target.ivFilter = Utils.findRequiredViewAsType(source, R.id.ivFilter, "field 'ivFilter'", ImageView.class);
    target.linearFilter = Utils.findRequiredViewAsType(source, R.id.linearFilter, "field 'linearFilter'", LinearLayout.class);
    // Only presence is required, so the field stays a plain View of any class.
    target.viewLine = Utils.findRequiredView(source, R.id.viewLine, "field 'viewLine'");
    target.tvClear = Utils.findRequiredViewAsType(source, R.id.tvClear, "field 'tvClear'", TextView.class);
    target.ivSort = Utils.findRequiredViewAsType(source, R.id.ivSort, "field 'ivSort'", ImageView.class);
    target.linearSort = Utils.findRequiredViewAsType(source, R.id.linearSort, "field 'linearSort'", LinearLayout.class);
  }

  /**
   * Subclasses must call super when overriding.
   */
  @Override
  @CallSuper
  public void unbind() {
    TravelbtaArchivedFragment target = this.target;
    // Makes a repeated unbind fail loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding stops referencing the fragment before its fields are reset.
    this.target = null;

    target.listView = null;
    target.layoutLoadMore = null;
    target.linearDatePicker = null;
    target.tvFrom = null;
    target.tvTo = null;
    target.ivFilter = null;
    target.linearFilter = null;
    target.viewLine = null;
    target.tvClear = null;
    target.ivSort = null;
    target.linearSort = null;
  }
}
