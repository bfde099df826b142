/*
 * Draws a single vertical red line whose x position is location[0]; it runs from the top of the
 * view down to height pixels.
 */
package com.rentato.qianbaocashloan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.rentato.qianbaocashloan.R;

public class LineView extends View {
	private Paint paint;
	/**
	 * Line length in pixels: 20 unless the second constructor passes marginBottom.
	 */
	private float height = 20;
	float[] location = new float[2];

	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LineView(Context context, float[] location, float marginBottom) {
		super(context);
		// The array is held by reference and not copied, so if the caller changes it, the line
		// moves on the next draw.
		this.location = location;
		this.height = marginBottom;
		init(context);
	}

	private void init(Context context) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(ContextCompat.getColor(context, R.color.color_text_red));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawLine(location[0], 0, location[0], height, paint);
		super.onDraw(canvas);
	}
}
