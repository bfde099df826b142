/*
 * Fills the whole view with a two-color vertical gradient. set() stores the colors and calls
 * invalidate() to request a redraw, and each onDraw builds a new Paint and LinearGradient from the
 * current size.
 */
package com.rentato.qianbaocashloan.view.score;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class AutoBgView extends View {

	/**
	 * Both colors default to 0, which is fully transparent, so nothing visible is drawn until
	 * set() is called.
	 */
	private int startColor;
	private int endColor;

	public void set(int startColor, int endColor) {
		this.startColor = startColor;
		this.endColor = endColor;
		this.invalidate();
	}

	
	public AutoBgView(Context context) {
        super(context);
        init(context);
    }
	private void init(Context context) {
	}

	public AutoBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
	
	
	public AutoBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint paint = new Paint();
		// The gradient runs along the horizontal center from y=0 to y=getHeight(), so startColor
		// sits at the top edge and endColor at the bottom.
		LinearGradient ln = new LinearGradient(getWidth()/2, 0, getWidth()/2, getHeight(), startColor, endColor, Shader.TileMode.MIRROR);
		paint.setShader(ln);
		canvas.drawRect(0,0,getWidth(),getHeight(), paint);
	}
	
}
