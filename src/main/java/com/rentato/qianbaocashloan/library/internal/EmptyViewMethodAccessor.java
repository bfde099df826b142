/*
 * Declares two setters for a view's empty-state view, one public-facing and one internal.
 */
package com.rentato.qianbaocashloan.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

    public void setEmptyView(View emptyView);

    public void setEmptyViewInternal(View emptyView);
}
