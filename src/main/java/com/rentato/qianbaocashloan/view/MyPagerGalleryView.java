/*
 * start builds one ImageView page per image, fills the dot row and the title, and installs an
 * adapter over that fixed list. It also adds a page listener that moves the focused dot and the
 * title, then schedules mNextPage on mHandler. mNextPage moves ahead one page and reposts itself,
 * so the banner keeps turning until stopTimer removes it, and startTimer starts it again. A click
 * on a page reports its index to MyOnItemClickListener.
 */
package com.rentato.qianbaocashloan.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentato.qianbaocashloan.tools.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner that turns to the next page every switch time and wraps from the last page to the
 * first. Dots (and an optional title) follow the current page.
 */
public class MyPagerGalleryView extends ViewPager {

    public interface MyOnItemClickListener {
        void onItemClick(int curIndex);
    }

    /**
     * Created with the thread that builds the view, so page turns run on that thread.
     */
    private final Handler mHandler = new Handler();
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER_CROP;
    private MyOnItemClickListener mListener;
    private int mSwitchTime;

    /**
     * Skips the turn with 0 or 1 pages but always reposts, so it keeps ticking once started; with
     * 4 pages, on page 3 it moves to (3 + 1) % 4 = 0, the first page.
     */
    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter().getCount();
            if (count > 1) {
                setCurrentItem((getCurrentItem() + 1) % count);
            }
            mHandler.postDelayed(this, mSwitchTime);
        }
    };

    public MyPagerGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Applies to the pages made by the next start.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Pages come from imageUrls (loaded by the image loader) or, when that is null, imageResIds.
     * dotLayout, titleView and titles may be null.
     */
    public void start(Context ctx, String[] imageUrls, int[] imageResIds, int switchTime, final LinearLayout dotLayout,
                      final int dotFocused, final int dotNormal, final TextView titleView, final String[] titles) {
        mSwitchTime = switchTime;
        // When imageUrls is null, imageResIds must not be null; the page count comes from
        // whichever array is used.
        int count = imageUrls != null ? imageUrls.length : imageResIds.length;
        final List<ImageView> pages = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ImageView page = new ImageView(ctx);
            page.setScaleType(mScaleType);
            if (imageUrls != null) {
                // Remote images are loaded through the shared loader with its shared display
                // options.
                ImageLoaderUtil.getInstance().imageLoader.displayImage(imageUrls[i], page,
                        ImageLoaderUtil.getInstance().displayImageOptions);
            } else {
                page.setImageResource(imageResIds[i]);
            }
            // The index is copied per page, so each click reports its own position and not the
            // final loop value.
            final int index = i;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(index);
                    }
                }
            });
            pages.add(page);
        }
        if (dotLayout != null) {
            dotLayout.removeAllViews();
            for (int i = 0; i < count; i++) {
                ImageView dot = new ImageView(ctx);
                // Dot 0 starts focused to match the first page; the 6-pixel side padding is not
                // scaled by density.
                dot.setImageResource(i == 0 ? dotFocused : dotNormal);
                dot.setPadding(6, 0, 6, 0);
                dotLayout.addView(dot);
            }
        }
        if (titleView != null && titles != null && count > 0) {
            titleView.setText(titles[0]);
        }
        // The pages are built once; the adapter only adds and removes these same ImageViews as the
        // ViewPager asks.
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Holds because instantiateItem returns the page view itself as the key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // titles needs one entry per page, since the selected position indexes it directly.
        setOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (dotLayout != null) {
                    for (int i = 0; i < dotLayout.getChildCount(); i++) {
                        ((ImageView) dotLayout.getChildAt(i)).setImageResource(i == position ? dotFocused : dotNormal);
                    }
                }
                if (titleView != null && titles != null) {
                    titleView.setText(titles[position]);
                }
            }
        });
        // startTimer first removes any pending turn, so calling start again does not double the
        // turning speed.
        startTimer();
    }

    /**
     * Does nothing before the first start.
     */
    public void startTimer() {
        mHandler.removeCallbacks(mNextPage);
        // mSwitchTime stays 0 until start, so zero or a negative switch time means the pages never
        // turn.
        if (mSwitchTime > 0) {
            mHandler.postDelayed(mNextPage, mSwitchTime);
        }
    }

    public void stopTimer() {
        // Removes only the pending turn; pages, dots and listeners stay in place for a later
        // startTimer.
        mHandler.removeCallbacks(mNextPage);
    }
}
