/*
 * Draws a credit-score dial as a custom view: a full-size two-colour gradient, a translucent 240
 * degree track with a white progress arc, band names around it and five centred texts.
 * setDataModel resets the view to the scale minimum. drawAnimation runs a 1.5 s integer animator
 * that moves mCurrent and redraws on every frame, and its end listener fixes the final band
 * colours, sets mLoadFinish and shows the button. onDraw reads mModel and mCurrent on every frame,
 * and onAttachedToWindow starts the animation by itself when the data was set before the view was
 * attached.
 */
package com.rentato.qianbaocashloan.view.score;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.List;

/**
 * Credit score dial. drawAnimation counts the score up from totalMin to userTotal along a 240
 * degree arc over a background gradient of the band being passed. When it ends, the user's band
 * colours become readable (-1 before) and the "提分" button is shown.
 */
public class ScoreCreditPanel extends View {

    /** Gradient (top, bottom) per band, in band order; white text stays readable on each. */
    private static final int[][] BAND_COLORS = {
            {0xFFD9534F, 0xFFF0865E},
            {0xFFE08A1E, 0xFFF2B24C},
            {0xFF2C7BD6, 0xFF55A3F0},
            {0xFF1E9E6A, 0xFF3FC48E},
            {0xFF5B3FC4, 0xFF8C6FE6}};

    /**
     * Shared by every drawing step; each step sets the style, colour, shader or text size it needs
     * before drawing.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();
    private ScoreModel mModel;
    private ValueAnimator mAnimator;
    private Button mTiFen;
    /**
     * Score currently shown; it runs from totalMin to userTotal while animating and sets both the
     * arc length and the background band.
     */
    private int mCurrent;
    private boolean mLoadFinish;
    /**
     * -1 is also opaque white as an ARGB int, so only isLoadFinish tells whether these colours
     * have been set.
     */
    private int mBgStartColor = -1, mBgEndColor = -1;

    public ScoreCreditPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDataModel(ScoreModel model) {
        mModel = model;
        // Restarting at the minimum means a redraw before the animation shows an empty arc over
        // the first band's colours.
        mCurrent = model.getTotalMin();
        mLoadFinish = false;
        mBgStartColor = -1;
        mBgEndColor = -1;
        // The button may not have been handed over yet; setTiFen applies mLoadFinish when it
        // arrives.
        if (mTiFen != null) {
            mTiFen.setVisibility(INVISIBLE);
        }
        invalidate();
    }

    /**
     * The button stays invisible until the animation has ended.
     */
    public void setTiFen(Button tiFen) {
        mTiFen = tiFen;
        // Applies the current state at once, so a button handed over after the animation ended is
        // shown immediately.
        tiFen.setVisibility(mLoadFinish ? VISIBLE : INVISIBLE);
    }

    public boolean isLoadFinish() {
        return mLoadFinish;
    }

    public int getBgstartColor() {
        return mBgStartColor;
    }

    public int getBgendColor() {
        return mBgEndColor;
    }

    public void drawAnimation() {
        if (mAnimator != null) {
            // Listeners are removed first because cancel() also notifies onAnimationEnd, which
            // would otherwise mark the replaced run as finished and show the button.
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        // Resets the score, colours, flag and button before the new run; mModel must already be
        // set, since its getters are called right after.
        setDataModel(mModel);
        mAnimator = ValueAnimator.ofInt(mModel.getTotalMin(), mModel.getUserTotal());
        mAnimator.setDuration(1500);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt yields Integer values; each frame stores the score and schedules onDraw.
                mCurrent = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Pins the exact final score before its band is looked up. Example: bands starting
                // at 350, 550 and 700 with a userTotal of 720 give band 2, so the third colour
                // pair.
                mCurrent = mModel.getUserTotal();
                // The modulo makes a sixth band reuse the first colour pair instead of indexing
                // past the table.
                int[] colors = BAND_COLORS[band(mCurrent) % BAND_COLORS.length];
                mBgStartColor = colors[0];
                mBgEndColor = colors[1];
                mLoadFinish = true;
                if (mTiFen != null) {
                    mTiFen.setVisibility(VISIBLE);
                }
                invalidate();
            }
        });
        mAnimator.start();
    }

    /**
     * A screen that only sets the data (ScoreActivity) gets the animation once the panel is shown.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the first attach that has data starts a run; later attaches keep the animator
        // already made.
        if (mModel != null && mAnimator == null) {
            drawAnimation();
        }
    }

    /**
     * Index of the last band whose min the score has reached (0 below the first band).
     */
    private int band(int score) {
        List<ScoreItemModel> items = mModel.getSesameItemModels();
        int i = 0;
        // Bands must be sorted by min. The loop stops at the first band whose min is above the
        // score, so a score below every later min, or an empty list, gives 0.
        while (i + 1 < items.size() && score >= items.get(i + 1).getMin()) {
            i++;
        }
        return i;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mModel == null) {
            return;
        }
        int w = getWidth(), h = getHeight();
        // The background follows the band of the score being shown, so it changes colour as the
        // count passes each band's min.
        int[] colors = BAND_COLORS[band(mCurrent) % BAND_COLORS.length];
        mPaint.setShader(new LinearGradient(0, 0, 0, h, colors[0], colors[1], Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, mPaint);
        mPaint.setShader(null);

        // The radius is 40% of the shorter side, and the centre sits 0.1r below the middle of the
        // view.
        float r = Math.min(w, h) * 0.4f, cx = w / 2f, cy = h / 2f + r * 0.1f;
        // At least 1, so an equal min and max cannot divide by zero; a float, so the sweep below
        // is not cut by integer division.
        float range = Math.max(mModel.getTotalMax() - mModel.getTotalMin(), 1);
        mArc.set(cx - r, cy - r, cx + r, cy + r);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(r / 14);
        mPaint.setColor(0x66FFFFFF);
        // Canvas angles run clockwise from 3 o'clock: starting at 150 and sweeping 240 ends at 30,
        // which leaves a 120 degree gap at the bottom.
        canvas.drawArc(mArc, 150, 240, false, mPaint);
        mPaint.setColor(Color.WHITE);
        // The sweep is proportional to progress: with min 350, max 950 and a current score of 650,
        // 240 * 300 / 600 = 120 degrees, half of the track.
        canvas.drawArc(mArc, 150, 240 * (mCurrent - mModel.getTotalMin()) / range, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);

        // Band names inside the arc, each at the middle of its range.
        for (ScoreItemModel item : mModel.getSesameItemModels()) {
            // Each label sits at its band's midpoint on the same scale: a band 350..550 has
            // midpoint 450, so 150 + 240 * 100 / 600 = 190 degrees, placed at 0.8r, inside the
            // stroke.
            double angle = Math.toRadians(150 + 240 * ((item.getMin() + item.getMax()) / 2f - mModel.getTotalMin()) / range);
            drawText(canvas, item.getArea(), cx + (float) Math.cos(angle) * r * 0.8f,
                    cy + (float) Math.sin(angle) * r * 0.8f, r / 11, 0xCCFFFFFF);
        }
        // The CENTER alignment set in the constructor centres each text on cx; each y is a
        // baseline, going from 0.4r above the centre down to 0.85r below it.
        drawText(canvas, mModel.getFirstText(), cx, cy - r * 0.4f, r / 10, Color.WHITE);
        drawText(canvas, String.valueOf(mCurrent), cx, cy + r * 0.05f, r / 2.8f, Color.WHITE);
        drawText(canvas, mModel.getAssess(), cx, cy + r * 0.3f, r / 7, Color.WHITE);
        drawText(canvas, mModel.getFourText(), cx, cy + r * 0.5f, r / 11, 0xCCFFFFFF);
        drawText(canvas, mModel.getTopText(), cx, cy + r * 0.85f, r / 10, Color.WHITE);
    }

    private void drawText(Canvas canvas, String text, float x, float y, float size, int color) {
        // Null texts are skipped, so a model that lacks one of the strings just leaves a gap.
        if (text != null) {
            mPaint.setTextSize(size);
            mPaint.setColor(color);
            canvas.drawText(text, x, y, mPaint);
        }
    }
}
