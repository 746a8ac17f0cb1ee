/*
 * Connects CheckinActivity to its inflated layout. The constructor looks up each view by id in
 * source and stores it in the activity's field, and unbind clears those fields and the stored
 * target. The pair is single-use: construct it once with the root view and unbind once, because a
 * second unbind throws. The activity's fields are written directly, so they cannot be private.
 */
package com.solroren.lm.rmsmobile;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Binds the 16 CheckinActivity view fields and clears them again in unbind.
 */
public class CheckinActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and its null value marks the binding as cleared.
   */
  private CheckinActivity target;

  @UiThread
  public CheckinActivity_ViewBinding(CheckinActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is absent
    // from source or the view has another type. A layout change therefore fails here rather than
    // later.
    target.buttonCheckin = Utils.findRequiredViewAsType(source, R.id.buttonCheckin, "field 'buttonCheckin'", Button.class);
    // Several ids differ from their field names: date feeds tv_date, tvCheckinToolbar feeds
    // tvCheckinClick, fabMyLocation feeds buttonMyLocation and buttonRefresh feeds ivRefresh.
    // Search the layout by id, not by field name.
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.date, "field 'tv_date'", TextView.class);
    target.tv_time_start = Utils.findRequiredViewAsType(source, R.id.time_start, "field 'tv_time_start'", TextView.class);
    target.tv_time_end = Utils.findRequiredViewAsType(source, R.id.time_end, "field 'tv_time_end'", TextView.class);
    target.tv_first_location = Utils.findRequiredViewAsType(source, R.id.tvFirstLocation, "field 'tv_first_location'", TextView.class);
    target.tv_last_location = Utils.findRequiredViewAsType(source, R.id.tvLastLocation, "field 'tv_last_location'", TextView.class);
    target.fab_refresh = Utils.findRequiredViewAsType(source, R.id.fab_refresh, "field 'fab_refresh'", FloatingActionButton.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    target.expandableLayout = Utils.findRequiredViewAsType(source, R.id.expandableLayout, "field 'expandableLayout'", ExpandableRelativeLayout.class);
    target.tvCheckinClick = Utils.findRequiredViewAsType(source, R.id.tvCheckinToolbar, "field 'tvCheckinClick'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.linear_attendance_record = Utils.findRequiredViewAsType(source, R.id.linear_attendance_record, "field 'linear_attendance_record'", LinearLayout.class);
    target.buttonMyLocation = Utils.findRequiredViewAsType(source, R.id.fabMyLocation, "field 'buttonMyLocation'", FloatingActionButton.class);
    target.screenOnline = Utils.findRequiredViewAsType(source, R.id.screenOnline, "field 'screenOnline'", RelativeLayout.class);
    target.screenOffline = Utils.findRequiredViewAsType(source, R.id.screenOffline, "field 'screenOffline'", RelativeLayout.class);
    target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.buttonRefresh, "field 'ivRefresh'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckinActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a second unbind hits the check
    // above.
    this.target = null;

    target.buttonCheckin = null;
    target.tv_date = null;
    target.tv_time_start = null;
    target.tv_time_end = null;
    target.tv_first_location = null;
    target.tv_last_location = null;
    target.fab_refresh = null;
    target.rootView = null;
    target.expandableLayout = null;
    target.tvCheckinClick = null;
    target.progressBar = null;
    target.linear_attendance_record = null;
    target.buttonMyLocation = null;
    target.screenOnline = null;
    target.screenOffline = null;
    target.ivRefresh = null;
  }
}
