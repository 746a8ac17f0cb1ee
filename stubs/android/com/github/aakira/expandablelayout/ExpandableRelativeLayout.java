/*
 * Stand-in for com.github.aakira:expandable-layout (ExpandableRelativeLayout), which no reachable
 * registry serves. Written from its one caller, CheckinActivity, which only calls expand() once
 * the date has loaded. Like the library's default, the layout starts collapsed (its content
 * hidden); expand() shows it at once, without animation.
 */
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ExpandableRelativeLayout extends RelativeLayout {

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Collapsed until expand() is called.
        setVisibility(GONE);
    }

    /**
     * Shows the content.
     */
    public void expand() {
        setVisibility(VISIBLE);
    }
}
