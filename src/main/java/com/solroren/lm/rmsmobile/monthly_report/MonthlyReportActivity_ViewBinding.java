/*
 * Binds the five views the monthly report activity marks with BindView, finding each one by id and
 * assigning it to the matching field. unbind clears those fields again. Each lookup requires the
 * view to exist and have the expected type.
 */
package com.solroren.lm.rmsmobile.monthly_report;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solroren.lm.rmsmobile.R;
import com.google.android.material.tabs.TabLayout;

public class MonthlyReportActivity_ViewBinding implements Unbinder {
    private MonthlyReportActivity target;

    @UiThread
    public MonthlyReportActivity_ViewBinding(MonthlyReportActivity target) {
        // With no view given, lookups search the window's decor view, which holds the whole
        // content the activity set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MonthlyReportActivity_ViewBinding(MonthlyReportActivity target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if the id is missing or the view has a
        // different type.
        target.ivDate = Utils.findRequiredViewAsType(source, R.id.iv_date, "field 'ivDate'", ImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toptoolbar, "field 'toolbar'", Toolbar.class);
        target.tvDatePeriode = Utils.findRequiredViewAsType(source, R.id.tvDatePeriode, "field 'tvDatePeriode'", TextView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", TabLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MonthlyReportActivity target = this.target;
        // A second unbind throws, because the first one clears the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivDate = null;
        target.toolbar = null;
        target.tvDatePeriode = null;
        target.viewPager = null;
        target.tab_layout = null;
    }
}
