/*
 * Starts in the constructor and shows the frames in order forever, setting one resource at a time
 * and reposting itself to the view every duration milliseconds.
 */
package com.rentato.qianbaocashloan.tools;

import android.widget.ImageView;

/**
 * 逐帧循环播放图片（不用 AnimationDrawable，避免一次加载全部帧）
 */
public class SceneAnimation {
    private ImageView mView;
    private int[] mFrames;
    private int mDuration;

    public SceneAnimation(ImageView view, int[] frames, int duration) {
        mView = view;
        mFrames = frames;
        mDuration = duration;
        // frames must not be empty, since index 0 is shown at once.
        play(0);
    }

    private void play(final int index) {
        mView.setImageResource(mFrames[index]);
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Wraps back to the first frame: with 3 frames, index 2 is followed by (2 + 1) % 3
                // = 0.
                play((index + 1) % mFrames.length);
            }
        }, mDuration);
    }
}
