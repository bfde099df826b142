/*
 * Declares the setters a loading header or footer exposes, so callers can change its last-updated,
 * pull, release and refreshing labels, its loading drawable and its text typeface without knowing
 * the concrete layout class.
 */
package com.rentato.qianbaocashloan.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

    public abstract void setLastUpdatedLabel(CharSequence label);

    @SuppressWarnings("deprecation")
    public abstract void setLoadingDrawable(Drawable imageDrawable);

    public abstract void setPullLabel(CharSequence pullLabel);

    public abstract void setReleaseLabel(CharSequence releaseLabel);

    public abstract void setRefreshingLabel(CharSequence refreshingLabel);

    public abstract void setTextTypeface(Typeface tf);

}
