/*
 * Adds empty-view placement and last-item detection to the pull view for AbsListView types. The
 * constructor registers this object as the list's scroll listener, so onScroll sees every scroll
 * and compares the visible range with the item count. setEmptyView moves the empty view into the
 * frame built by PullToRefreshBase, then passes it to the list through EmptyViewMethodAccessor.
 */
package com.rentato.qianbaocashloan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.rentato.qianbaocashloan.library.internal.EmptyViewMethodAccessor;

/**
 * List flavour of the pull view: an empty view shown in place of the list, and a callback when the
 * last item scrolls into sight.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    /**
     * Result of the previous onScroll, kept so the listener fires only when the last row first
     * comes into sight.
     */
    private boolean mLastItemVisible;

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // If other code sets a different scroll listener on the list, last-item callbacks stop.
        mRefreshableView.setOnScrollListener(this);
    }

    /**
     * Moves the view into the frame around the list; the list shows it while its adapter is null
     * or empty.
     */
    public final void setEmptyView(View emptyView) {
        // A view already inside the frame is left alone, so it is never added twice. A view under
        // any other parent is detached first, because a view can have only one parent.
        if (emptyView.getParent() != mFrame) {
            if (emptyView.getParent() != null) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            // The cast below requires the refreshable view to implement EmptyViewMethodAccessor,
            // as both list subclasses here do.
            mFrame.addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        ((EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(emptyView);
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    /**
     * Fires once each time the last row comes into sight, counting only lists that have items.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: 20 items, first visible 14, 6 visible gives 20 >= 20, so visible is true. A
        // null or empty adapter keeps it false, so an empty list never triggers loading more.
        boolean visible = view.getAdapter() != null && !view.getAdapter().isEmpty()
                && firstVisibleItem + visibleItemCount >= totalItemCount;
        // Fires only on the change from false to true; further scrolling while the last row stays
        // in sight stays silent.
        if (visible && !mLastItemVisible && mOnLastItemVisibleListener != null) {
            mOnLastItemVisibleListener.onLastItemVisible();
        }
        mLastItemVisible = visible;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}
