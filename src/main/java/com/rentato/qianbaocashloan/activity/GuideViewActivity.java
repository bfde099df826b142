/*
 * Shows a full-screen first-run guide of three images in a ViewPager, with a hint text that
 * appears only on the last page. A GestureDetector sees every touch before the activity dispatches
 * it. A leftward fling on the last page, or the back key, opens HomeActivity. currentItem is
 * shared state: the page listener writes it and the fling handler reads it to know when the last
 * page is showing.
 */
package com.rentato.qianbaocashloan.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;

import java.util.ArrayList;
import java.util.List;

public class GuideViewActivity extends Activity {

    private GuideViewActivity ctx;
    /**
     * Minimum horizontal fling distance, in pixels, for leaving the guide from the last page.
     */
    private int flaggingWidth;
    private TextView textView1;

    private GestureDetector gestureDetector;
    private ViewPager viewPager;
    private List<View> mImageViews;
    private int[] imageResId;

    /**
     * Index of the selected page, updated by MyPageChangeListener; it starts at 0 because the
     * pager opens on the first image.
     */
    private int currentItem = 0;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //去掉标题栏
        setContentView(R.layout.activity_guideview);
        this.ctx = this;
        gestureDetector = new GestureDetector(this, new GuideViewTouch());
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: a 1080-pixel-wide screen gives 1080 / 4 = 270, so the finger must travel at
        // least 270 pixels left.
        flaggingWidth = dm.widthPixels / 4;

        imageResId = new int[]{R.mipmap.view_guide1, R.mipmap.view_guide2, R.mipmap.view_guide3};

        mImageViews = new ArrayList<View>();
        // 初始化引导图片列表
        for (int i = 0; i < imageResId.length; i++) {
            View view = new View(this);
            view.setBackgroundResource(imageResId[i]);
            mImageViews.add(view);
        }

        viewPager = (ViewPager) findViewById(R.id.guide_view);

        viewPager.setAdapter(new MyAdapter());
        viewPager.addOnPageChangeListener(new MyPageChangeListener());
        textView1 = (TextView) findViewById(R.id.textView1);
        textView1.setText("左滑有惊喜");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When the fling handler returns true, the event is turned into ACTION_CANCEL before
        // normal dispatch, so the ViewPager drops that gesture instead of also scrolling.
        if (gestureDetector.onTouchEvent(event)) {
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(event);
    }

    void GoToMainActivity() {
        ActivityJumpManager.gotoActivity(ctx, HomeActivity.class, true, null, R.anim.right_in, R.anim.right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leads to HomeActivity instead of closing the guide, and super is not called
        // for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GoToMainActivity();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {
        /**
         * Acts only while the last page is selected and the movement is more horizontal than
         * vertical. event1.x - event2.x at least flaggingWidth means a leftward move; for example,
         * from x=800 to x=400 gives 400, which is at least 270, so HomeActivity opens. A rightward
         * move returns false.
         */
        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            // 参数解释：
            // event1：第1个ACTION_DOWN MotionEvent
            // event2：最后一个ACTION_MOVE MotionEvent
            // velocityX：X轴上的移动速度，像素/秒
            // velocityY：Y轴上的移动速度，像素/秒
            if (currentItem == imageResId.length - 1) {
                // 最后一页左滑进入首页
                if (Math.abs(event1.getX() - event2.getX()) > Math.abs(event1.getY() - event2.getY())) {
                    if (event1.getX() - event2.getX() >= flaggingWidth || event1.getX() - event2.getX() <= -flaggingWidth) {
                        if (event1.getX() - event2.getX() >= flaggingWidth) {
                            GoToMainActivity();
                            return true;
                        }
                    }
                }

            }
            return false;
        }

    }


    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageSelected(int position) {
            currentItem = position;
            // Index 2 is the last of the three images in imageResId, so the hint shows only on the
            // final page.
            if (position == 2) {
                textView1.setVisibility(View.VISIBLE);
            } else {
                textView1.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

    /**
     * Serves the prebuilt views: instantiateItem adds the view at the position and returns it, so
     * the identity check in isViewFromObject matches it, and destroyItem removes it.
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageResId.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mImageViews.get(position));
            return mImageViews.get(position);
        }

        @Override
        public void finishUpdate(View container){
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returns null, so no pager adapter state is saved; restoreState likewise does
            // nothing.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }
}
