/*
 * Paints the whole view with a vertical linear gradient, from startColor at the top edge to
 * endColor at the bottom edge. set() stores both colors and calls invalidate, so the next onDraw
 * builds a new gradient from them. Until set() is called, both colors are 0.
 */
package com.rentato.qianbaocashloan.score;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 功能：自动填充颜色背景的view
 */

public class AutoBgView  extends View
{

    private int startColor;
    private int endColor;

    public void set(int start, int end)
    {
        this.startColor = start;
        this.endColor = end;
        invalidate();
    }

    public AutoBgView(Context context)
    {
        super(context);
        init(context);
    }

    /**
     * 对View进行初始化定义
     * @param context
     */
    private void init(Context context)
    {
    }

    public AutoBgView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public AutoBgView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // A new Paint and gradient are built on every draw because the gradient's end point
        // depends on the current height.
        Paint p =new Paint();
        LinearGradient lg;

        // The gradient line is the vertical center line from y=0 to y=getHeight(), which covers
        // exactly the rectangle drawn below, so the MIRROR tiling never applies.
        lg = new LinearGradient(getWidth()/2, 0, getWidth()/2, getHeight(), 
        	startColor,endColor, Shader.TileMode.MIRROR);
        p.setShader(lg);
        canvas.drawRect(0, 0, getWidth(), getHeight(), p);
    }
}
