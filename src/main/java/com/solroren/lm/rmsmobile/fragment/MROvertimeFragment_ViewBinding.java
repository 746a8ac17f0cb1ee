/*
 * Binds and unbinds the ButterKnife fields of MROvertimeFragment. The constructor looks up three
 * text views, the download button and the progress bar in the inflated view. unbind sets each of
 * them back to null so the fragment holds no view references afterwards.
 */
package com.solroren.lm.rmsmobile.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solroren.lm.rmsmobile.R;

public class MROvertimeFragment_ViewBinding implements Unbinder {
  private MROvertimeFragment target;

  @UiThread
  public MROvertimeFragment_ViewBinding(MROvertimeFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so the layout must
    // contain all five ids.
    target.tv_totalotsubmission = Utils.findRequiredViewAsType(source, R.id.tv_totalotsubmission, "field 'tv_totalotsubmission'", TextView.class);
    // Field and id names differ: tv_totalotapprovedhours fills tv_totalotapproved, and the next
    // line maps tv_totalotperwage to tv_totalperwage.
    target.tv_totalotapproved = Utils.findRequiredViewAsType(source, R.id.tv_totalotapprovedhours, "field 'tv_totalotapproved'", TextView.class);
    target.tv_totalperwage = Utils.findRequiredViewAsType(source, R.id.tv_totalotperwage, "field 'tv_totalperwage'", TextView.class);
    target.buttonDownload = Utils.findRequiredViewAsType(source, R.id.buttonDownload, "field 'buttonDownload'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MROvertimeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call fail at the check above.
    this.target = null;

    target.tv_totalotsubmission = null;
    target.tv_totalotapproved = null;
    target.tv_totalperwage = null;
    target.buttonDownload = null;
    target.progressBar = null;
  }
}
