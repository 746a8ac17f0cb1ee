/*
 * Binds the rootView field of MRAttendanceRecordFragment for ButterKnife: the constructor looks up
 * R.id.rootView in the given view, and unbind clears the field and the stored target.
 */
package com.solroren.lm.rmsmobile.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solroren.lm.rmsmobile.R;

public class MRAttendanceRecordFragment_ViewBinding implements Unbinder {
  private MRAttendanceRecordFragment target;

  @UiThread
  public MRAttendanceRecordFragment_ViewBinding(MRAttendanceRecordFragment target, View source) {
    this.target = target;

    // A missing id or a view that is not a RelativeLayout throws here, naming the field in the
    // message.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MRAttendanceRecordFragment target = this.target;
    // Target is nulled first, so a second unbind call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
  }
}
