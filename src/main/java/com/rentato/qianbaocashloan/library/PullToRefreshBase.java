/*
 * Wraps a refreshable view in a vertical LinearLayout with a LoadingLayout header and runs a
 * pull-down gesture. onInterceptTouchEvent decides when a downward drag begins. onTouchEvent grows
 * the header by half the finger distance, then on release either starts a refresh or collapses the
 * header. The owner must call onRefreshComplete when loading ends: nothing else clears
 * mRefreshing, and new pulls are ignored until it is cleared.
 */
package com.rentato.qianbaocashloan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rentato.qianbaocashloan.library.internal.BeeLoadingLayout;
import com.rentato.qianbaocashloan.library.internal.LoadingLayout;

/**
 * A view that can be pulled down from the top to refresh. For lists the pull header is the first
 * header row of the list (callers subtract it from click positions); otherwise it sits above the
 * refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * DISABLED blocks new pulls; PULL_FROM_START is the default.
     */
    public static enum Mode {
        DISABLED, PULL_FROM_START
    }

    /**
     * This class calls only onPullDownToRefresh.
     */
    public static interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public static interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /**
     * Package-private so that PullToRefreshAdapterViewBase can reach it.
     */
    final T mRefreshableView;
    /** Holds the refreshable view and, for lists, the empty view. */
    final FrameLayout mFrame;
    private final LoadingLayout mHeader;
    /**
     * System distance a finger must travel before a move counts as a drag.
     */
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    /**
     * mRefreshing is true from setRefreshing until onRefreshComplete. mDragging is true while this
     * view owns the current gesture.
     */
    private boolean mRefreshing, mDragging;
    /**
     * Y of the last ACTION_DOWN, the origin for measuring pull distance.
     */
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new BeeLoadingLayout(context, Mode.PULL_FROM_START, null);
        // Called from the superclass constructor, before subclass field initialisers run, so
        // implementations must not depend on their own fields.
        mRefreshableView = createRefreshableView(context);
        // ExpandableListView is a ListView too, so both list types get the header as an
        // unselectable first row that scrolls with the content.
        if (mRefreshableView instanceof ListView) {
            ((ListView) mRefreshableView).addHeaderView(mHeader, null, false);
        } else {
            // For a ScrollView, the header sits above the frame in this LinearLayout.
            addView(mHeader, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        mFrame = new FrameLayout(context);
        mFrame.addView(mRefreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Height 0 with weight 1 lets the frame take all the space left below any header.
        addView(mFrame, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * DISABLED stops new drags but does not end a refresh already running.
     */
    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Pulls come from touch only; over-scrolling never starts one (every caller passes false).
     */
    public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
    }

    /**
     * An empty or null label hides the header's sub label.
     */
    public final void setLastUpdatedLabel(CharSequence label) {
        mHeader.setLastUpdatedLabel(label);
    }

    /**
     * Where a pull released past the header height ends: shows the header in its refreshing state
     * and calls onPullDownToRefresh.
     */
    public final void setRefreshing() {
        // Set before the listener runs, so an onRefreshComplete called synchronously inside the
        // listener still leaves the view not refreshing.
        mRefreshing = true;
        mHeader.refreshing();
        // With no listener, the header stays in its refreshing state until onRefreshComplete is
        // called.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onPullDownToRefresh(this);
        }
    }

    public final void onRefreshComplete() {
        // Calling this while not refreshing only collapses the header again.
        mRefreshing = false;
        mHeader.reset();
    }

    /**
     * Takes the touch stream once it moves down past the touch slop while the refreshable view is
     * scrolled to its top.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each new gesture resets the drag state and records its start point.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mDragging && mMode != Mode.DISABLED && !mRefreshing
                && ev.getY() - mDownY > mTouchSlop && !mRefreshableView.canScrollVertically(-1)) {
            // Example: slop 16 px, down at y 100, move to y 120 gives 20 > 16; if the view cannot
            // scroll further up, this view takes the gesture.
            mDragging = true;
        }
        // Once this returns true, the parent takes the event stream and the child receives
        // ACTION_CANCEL.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events no child took (e.g. over the empty view) come here without interception.
        onInterceptTouchEvent(ev);
        // Claiming ACTION_DOWN when not disabled keeps the following moves coming here, for
        // example over the empty view, so a pull can still start.
        if (!mDragging) {
            return ev.getAction() == MotionEvent.ACTION_DOWN && mMode != Mode.DISABLED;
        }
        // Friction: the header grows by half the finger distance. A finger 300 px below the start
        // gives pull 150.
        int pull = (int) (ev.getY() - mDownY) / 2;
        // Pixel height of the full header, taken from the ptr_content layout height.
        int size = mHeader.getContentSize();
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // A finger above its start point gives a negative pull, which is clamped to height 0.
            mHeader.setContentHeight(Math.max(pull, 0));
            mHeader.onPull(pull / (float) size);
            // With size 120, pull 150 shows the release label, and pull 100 keeps the pull label.
            if (pull >= size) {
                mHeader.releaseToRefresh();
            } else {
                mHeader.pullToRefresh();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Up and cancel both end the drag.
            mDragging = false;
            // Only ACTION_UP can start a refresh. A cancel collapses the header even past the
            // threshold, and so does an up at pull 100 < 120.
            if (ev.getAction() == MotionEvent.ACTION_UP && pull >= size) {
                setRefreshing();
            } else {
                onRefreshComplete();
            }
        }
        // Consumes every event while dragging, so the child sees none of them.
        return true;
    }

}
