/*
 * Inflates R.layout.ptr_header into itself and keeps the ptr_content height from that layout as
 * the full header size. PullToRefreshBase drives it: setContentHeight and onPull during a drag,
 * pullToRefresh or releaseToRefresh depending on the threshold, then refreshing or reset. Each
 * state method sets the label, starts or stops the image if it is an AnimationDrawable, then calls
 * the matching abstract hook so a subclass can add its own effect.
 */
package com.rentato.qianbaocashloan.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.library.ILoadingLayout;
import com.rentato.qianbaocashloan.library.PullToRefreshBase;

/**
 * Pull header: image, state label and last-updated label. Its visible height follows the pull;
 * the state methods set the label and call the subclass hooks.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private final View mContent;
    private final ImageView mImage;
    private final TextView mLabel, mSubLabel;
    /**
     * Read once from the layout params, so ptr_content needs a fixed pixel height. MATCH_PARENT or
     * WRAP_CONTENT would store a negative constant here.
     */
    private final int mContentSize;
    /**
     * Setters replace these defaults, and the new text appears at the next state change.
     */
    private CharSequence mPullLabel = "下拉刷新", mReleaseLabel = "松开刷新", mRefreshingLabel = "正在加载…";

    /**
     * mode and attrs are not read: there is one header style.
     */
    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, TypedArray attrs) {
        super(context);
        // Inflating with this as root attaches the layout's children directly to this view.
        LayoutInflater.from(context).inflate(R.layout.ptr_header, this);
        mContent = findViewById(R.id.ptr_content);
        mImage = (ImageView) findViewById(R.id.ptr_image);
        mLabel = (TextView) findViewById(R.id.ptr_text);
        mSubLabel = (TextView) findViewById(R.id.ptr_sub_text);
        // Must be read before reset() below sets the height to 0; reading it afterwards would give
        // 0.
        mContentSize = mContent.getLayoutParams().height;
        // Calls subclass methods during construction, before subclass fields are initialised.
        setLoadingDrawable(ContextCompat.getDrawable(context, getDefaultDrawableResId()));
        // The header starts collapsed, showing the pull label.
        reset();
    }

    /**
     * Full header height: pulling this far (after friction) releases into a refresh.
     */
    public final int getContentSize() {
        return mContentSize;
    }

    public final void setContentHeight(int height) {
        // Changes only the ptr_content height; 0 collapses it.
        ViewGroup.LayoutParams lp = mContent.getLayoutParams();
        lp.height = height;
        mContent.setLayoutParams(lp);
    }

    /**
     * The fraction is pull divided by size. It is 0 at the start, 1 at the threshold, and above 1
     * past it, for example 150/120 = 1.25.
     */
    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    /**
     * PullToRefreshBase calls this and releaseToRefresh on every move, so the label and hook are
     * set again on each event, not only when the state changes.
     */
    public final void pullToRefresh() {
        mLabel.setText(mPullLabel);
        pullToRefreshImpl();
    }

    public final void releaseToRefresh() {
        mLabel.setText(mReleaseLabel);
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        // Pins the height at the full size, so the header stays open after release; a pull of 150
        // with size 120 settles at 120.
        setContentHeight(mContentSize);
        mLabel.setText(mRefreshingLabel);
        // Only an AnimationDrawable animates; any other drawable stays still.
        if (mImage.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) mImage.getDrawable()).start();
        }
        refreshingImpl();
    }

    public final void reset() {
        // Collapses the header, restores the pull label and stops any animation before the
        // subclass hook runs.
        setContentHeight(0);
        mLabel.setText(mPullLabel);
        if (mImage.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) mImage.getDrawable()).stop();
        }
        resetImpl();
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubLabel.setText(label);
        // TextUtils.isEmpty treats null as empty, so a null or empty label hides the sub label and
        // frees its space.
        mSubLabel.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setLoadingDrawable(Drawable imageDrawable) {
        mImage.setImageDrawable(imageDrawable);
        // Lets the subclass adjust itself to the new drawable; this also runs from the
        // constructor.
        onLoadingDrawableSet(imageDrawable);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        // Only stores the text; the visible label changes at the next pullToRefresh or reset.
        mPullLabel = pullLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        // Both labels get the same typeface.
        mLabel.setTypeface(tf);
        mSubLabel.setTypeface(tf);
    }

    /**
     * Resource id of the image loaded in the constructor.
     */
    protected abstract int getDefaultDrawableResId();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    /**
     * Receives the same pull fraction that onPull got.
     */
    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    /**
     * Called after the label is set and any animation has started.
     */
    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    /**
     * Called at the end of every reset, including the one made during construction.
     */
    protected abstract void resetImpl();

}
