/*
 * Connects the nine date, filter, clear and sort views of a TmExceptionalArchivedFragment layout
 * to its fields as a ButterKnife Unbinder. The constructor assigns each view found under source to
 * the target directly, and unbind() clears the same fields exactly once.
 */
package com.solroren.lm.rmsmobile.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solroren.lm.rmsmobile.R;

public class TmExceptionalArchivedFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind() runs; null afterwards.
   */
  private TmExceptionalArchivedFragment target;

  /**
   * Main thread only. A missing id or wrong view class makes the lookup throw, naming the field
   * from the quoted text.
   */
  @UiThread
  public TmExceptionalArchivedFragment_ViewBinding(TmExceptionalArchivedFragment target,
      View source) {
    this.target = target;

    target.linearDatePicker = Utils.findRequiredViewAsType(source, R.id.linearDatePicker, "field 'linearDatePicker'", LinearLayout.class);
    target.tvFrom = Utils.findRequiredViewAsType(source, R.id.tvFrom, "field 'tvFrom'", TextView.class);
    target.tvTo = Utils.findRequiredViewAsType(source, R.id.tvTo, "field 'tvTo'", TextView.class);
    target.ivFilter = Utils.findRequiredViewAsType(source, R.id.ivFilter, "field 'ivFilter'", ImageView.class);
    target.linearFilter = Utils.findRequiredViewAsType(source, R.id.linearFilter, "field 'linearFilter'", LinearLayout.class);
    // viewLine has no cast, so any View subclass may carry this id.
    target.viewLine = Utils.findRequiredView(source, R.id.viewLine, "field 'viewLine'");
    target.tvClear = Utils.findRequiredViewAsType(source, R.id.tvClear, "field 'tvClear'", TextView.class);
    target.ivSort = Utils.findRequiredViewAsType(source, R.id.ivSort, "field 'ivSort'", ImageView.class);
    target.linearSort = Utils.findRequiredViewAsType(source, R.id.linearSort, "field 'linearSort'", LinearLayout.class);
  }

  /**
   * A repeated call throws IllegalStateException because target is nulled first.
   */
  @Override
  @CallSuper
  public void unbind() {
    TmExceptionalArchivedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
