/*
 * Adds a plain view at the top of the activity's decor view and shows, hides or colours it to tint
 * the status bar. setStatusBarTintEnabled(true) must run first, because setStatusBarTintResource
 * does nothing while the view does not exist.
 */
package com.rentato.qianbaocashloan.base;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the status bar with a view of status-bar height added on top of the decor view.
 */
public class SystemStatusManager {

    private Activity activity;
    /**
     * Created on the first enable and reused afterwards, so repeated enables never add a second
     * view.
     */
    private View statusBarView;

    public SystemStatusManager(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (enabled && statusBarView == null) {
            // Looks up the platform dimen by name; an id of 0 means it was not found, and the view
            // then gets height 0 and shows nothing.
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            statusBarView = new View(activity);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(statusBarView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        }
        // Disabling before any enable leaves statusBarView null, so the call does nothing.
        if (statusBarView != null) {
            statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 0 = no background (transparent).
     */
    public void setStatusBarTintResource(int res) {
        if (statusBarView != null) {
            statusBarView.setBackgroundResource(res);
        }
    }
}
