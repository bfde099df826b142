/*
 * A toast-like popup built on Dialog. It uses the application context and a TYPE_TOAST window,
 * shows one line of text and hides itself after a set time. showDialog shows it and starts a
 * thread that sleeps for mShowTime, then posts message 0 to mHandler, which dismisses the dialog
 * on the handler's thread. showTime and setMessage should be called before showDialog.
 */
package com.rentato.qianbaocashloan.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;

/**
 * 自定义Toast样式
 */

public class CustomToast extends Dialog implements Runnable {
    private TextView mTipsText;
    /**
     * Display time in milliseconds, passed to Thread.sleep. It is 0 by default, which dismisses
     * almost at once.
     */
    private int mShowTime;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    dismiss();

                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }

    };

    public CustomToast(Context context, int theme) {
        // Only the application context is used, and the window gets the TYPE_TOAST type instead of
        // an activity token.
        super(context.getApplicationContext(), theme);

        Window window = getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_TOAST);
        // An empty BitmapDrawable replaces the theme's window background, so only the layout's own
        // background shows.
        window.setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.view_customtoast);
        mTipsText = (TextView) findViewById(R.id.tv_content);
        initData();
    }

    public CustomToast(Context context) {
        super(context.getApplicationContext());

        Window window = getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_TOAST);
        window.setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.view_customtoast);
        mTipsText = (TextView) findViewById(R.id.tv_content);
        initData();
    }

    private void initData() {

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams winLayoutParams = dialogWindow.getAttributes();

        dialogWindow.setGravity(Gravity.CENTER);

        dialogWindow.setAttributes(winLayoutParams);
    }

    public void run() {
        // If sleep is interrupted, the loop starts the full wait again rather than dismissing
        // early.
        while (true) {
            try {
                Thread.sleep(mShowTime);
                sendMessage(0);
                // dismiss once after the show time, then let the thread end
                return;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    private void sendMessage(int what) {
        android.os.Message message = new android.os.Message();
        message.what = what;
        mHandler.sendMessage(message);
    }

    public void setMessage(int ResId) {
        mTipsText.setText(ResId);
    }

    public void setMessage(CharSequence msg) {
        mTipsText.setText(msg);
    }

    public void showTime(int showtime) {
        mShowTime = showtime;
    }

    public void showDialog() {
        show();
        // Each call starts a new thread, so repeated calls each schedule their own dismiss.
        new Thread(this).start();
    }

    public void cancelDialog() {
        if (isShowing()) {
            cancel();
        }
    }
}
