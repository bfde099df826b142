/*
 * Pull view around a ListView with the pull header as its first row. List calls to setEmptyView
 * are sent through the outer view, so the empty view is placed in the outer frame.
 */
package com.rentato.qianbaocashloan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.rentato.qianbaocashloan.library.internal.EmptyViewMethodAccessor;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        // Runs inside the PullToRefreshBase constructor, before any field of this class is set.
        return new InternalListView(context);
    }

    /**
     * setEmptyView on the list goes through the pull view, so the empty view lands in its frame.
     */
    class InternalListView extends ListView implements EmptyViewMethodAccessor {

        InternalListView(Context context) {
            super(context);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Goes through the outer view, which puts the view into its frame and then calls
            // setEmptyViewInternal.
            PullToRefreshListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            // Reaches ListView's own empty-view handling; calling setEmptyView here instead would
            // recurse without end.
            super.setEmptyView(emptyView);
        }
    }
}
