/*
 * Subclasses put their click work in onNoDoubleClick, and onClick forwards there only when the
 * time gap check passes.
 */
package com.rentato.qianbaocashloan.base;

import android.view.View;

import java.util.Calendar;

/**
 * Drops clicks that come within 1000 ms of the last one passed on (as BaseCommActivity.isFastDoubleClick).
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    /**
     * Starts at 0, so the first click always passes. Only passed clicks reset it, so steady fast
     * tapping gets through about once per delay, and each instance keeps its own time.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > BaseCommActivity.MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
