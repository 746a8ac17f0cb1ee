/*
 * Wires the fourteen views of an OTWarrantArchivedFragment layout into the fragment's fields, and
 * undoes that wiring, as a ButterKnife Unbinder. The constructor resolves every id under the
 * source view and assigns the result directly to the target, so the fragment's fields must be
 * visible within the package. unbind() works only once: it forgets the target and then clears each
 * field it set.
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

public class OTWarrantArchivedFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind() call.
   */
  private OTWarrantArchivedFragment target;

  /**
   * Main-thread only. Each lookup throws if its id is absent from source or its view has another
   * class; the quoted text identifies the failing field.
   */
  @UiThread
  public OTWarrantArchivedFragment_ViewBinding(OTWarrantArchivedFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.floatAdd = Utils.findRequiredViewAsType(source, R.id.floatAdd, "field 'floatAdd'", FloatingActionButton.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    // etFrom and etTo are bound as TextView, so only TextView methods are reachable through them.
    target.etFrom = Utils.findRequiredViewAsType(source, R.id.etFrom, "field 'etFrom'", TextView.class);
    target.etTo = Utils.findRequiredViewAsType(source, R.id.etTo, "field 'etTo'", TextView.class);
    target.buttonClearFilter = Utils.findRequiredViewAsType(source, R.id.buttonClearFilter, "field 'buttonClearFilter'", TextView.class);
    target.layoutDatePicker = Utils.findRequiredViewAsType(source, R.id.layoutDatePicker, "field 'layoutDatePicker'", LinearLayout.class);
    // The two filter ids map to different types: layoutFilter is a LinearLayout container, while
    // buttonFilter is an ImageView.
    target.layoutFilter = Utils.findRequiredViewAsType(source, R.id.layoutFilter, "field 'layoutFilter'", LinearLayout.class);
    target.layoutLoadMore = Utils.findRequiredViewAsType(source, R.id.layoutLoadMore, "field 'layoutLoadMore'", RelativeLayout.class);
    target.buttonFilter = Utils.findRequiredViewAsType(source, R.id.buttonFilter, "field 'buttonFilter'", ImageView.class);
    target.ivSort = Utils.findRequiredViewAsType(source, R.id.ivSort, "field 'ivSort'", ImageView.class);
    // Here field and id names differ: buttonSort is filled from the linearLayoutSort container.
    target.buttonSort = Utils.findRequiredViewAsType(source, R.id.linearLayoutSort, "field 'buttonSort'", LinearLayout.class);
  }

  /**
   * A second call throws IllegalStateException, because target is set to null before the fields
   * are cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    OTWarrantArchivedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field stops the fragment from pinning views that belong to a destroyed
    // layout.
    target.listView = null;
    target.progressBar = null;
    target.swipeRefresh = null;
    target.floatAdd = null;
    target.tvNoData = null;
    target.etFrom = null;
    target.etTo = null;
    target.buttonClearFilter = null;
    target.layoutDatePicker = null;
    target.layoutFilter = null;
    target.layoutLoadMore = null;
    target.buttonFilter = null;
    target.ivSort = null;
    target.buttonSort = null;
  }
}
