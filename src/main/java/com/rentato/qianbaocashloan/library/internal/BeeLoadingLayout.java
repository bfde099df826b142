/*
 * Supplies a loading layout whose pull, refreshing, reset, pull-to-refresh and release-to-refresh
 * hooks all do nothing. Only the parent class's behavior and the default drawable resource apply.
 * When a loading drawable is set, it records half of the drawable's intrinsic size as a rotation
 * pivot.
 */
package com.rentato.qianbaocashloan.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.library.PullToRefreshBase;

public class BeeLoadingLayout extends LoadingLayout {

    static final int ROTATION_ANIMATION_DURATION = 1200;
    private float mRotationPivotX, mRotationPivotY;
    public BeeLoadingLayout(Context context, PullToRefreshBase.Mode mode, TypedArray attrs) {
        super(context, mode, attrs);
    }

    @Override
    public void onLoadingDrawableSet(Drawable imageDrawable) {
        if (null != imageDrawable) {
            // Rounds half of each intrinsic dimension. For example, a drawable 45 pixels wide
            // gives a pivot X of Math.round(22.5f) = 23. A null drawable leaves both pivots at
            // their previous values.
            mRotationPivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
            mRotationPivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
        }
    }


    @Override
    protected void onPullImpl(float scaleOfLayout) {

    }

    @Override
    protected void refreshingImpl() {

    }

    @Override
    protected void resetImpl() {

    }

    @Override
    protected void pullToRefreshImpl() {
    }

    @Override
    protected void releaseToRefreshImpl() {
    }

    @Override
    protected int getDefaultDrawableResId() {
        // Drawable resource ID this class hands to the parent class as its default.
        return R.drawable.ld_lr_pro;
    }

}
