/*
 * Pull view whose refreshable view is an ExpandableListView that sends setEmptyView back to the
 * outer view. Because ExpandableListView is a ListView, the pull header becomes its first header
 * row.
 */
package com.rentato.qianbaocashloan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.rentato.qianbaocashloan.library.internal.EmptyViewMethodAccessor;

public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context) {
        // Called from PullToRefreshBase's constructor, before this class's own initialisers run.
        return new InternalExpandableListView(context);
    }

    /**
     * setEmptyView on the list goes through the pull view, so the empty view lands in its frame.
     */
    class InternalExpandableListView extends ExpandableListView implements EmptyViewMethodAccessor {

        InternalExpandableListView(Context context) {
            super(context);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // The outer setEmptyView moves the view into the frame and then calls
            // setEmptyViewInternal below.
            PullToRefreshExpandableListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            // Must call super: calling setEmptyView here would loop through the outer view without
            // end.
            super.setEmptyView(emptyView);
        }
    }
}
