/*
 * A button that runs a 60-second countdown with one-second ticks. startCountDown starts the timer
 * and disables the button, and each tick rewrites the label with the seconds left. When the time
 * runs out, the default label and enabled state come back and an optional TimerListener is told;
 * reset cancels the countdown without telling the listener.
 */
package com.rentato.qianbaocashloan.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.tools.FormatUtil;

public class GetCodeButton extends Button {
	private CountDownTimer countDownTimer;
	private TimerListener listener;

	public GetCodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setWidth(FormatUtil.dp2px(context, 84));
		this.setHeight(FormatUtil.dp2px(context, 30));
		this.setText("点击获取");
		this.setTextSize(13);
		this.setTextColor(ContextCompat.getColor(context, R.color.color_text_blue));
		this.setGravity(Gravity.CENTER);
		// The countdown lasts 60000 ms with a tick every 1000 ms. The seconds shown come from
		// integer division, so 42500 ms left displays 42.
		countDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				setTextSize(13);
				setText(String.format("重新获取(%ds)", millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
				setTextSize(13);
				setText("点击获取");
				setEnabled(true);
				if (listener != null) {
					listener.onFinish();
				}
			}
		};
		// Puts the button into its start state, enabled with the default label, which is the same
		// state reset restores.
		reset();
	}

	public void startCountDown() {
		countDownTimer.start();
		setEnabled(false);
	}

	public void reset() {
		countDownTimer.cancel();
		setEnabled(true);
		setText("点击获取");
	}

	public void setOnTimerListener(TimerListener listener) {
		this.listener = listener;
	}

	public interface TimerListener {
		public void onFinish();
	}
}
