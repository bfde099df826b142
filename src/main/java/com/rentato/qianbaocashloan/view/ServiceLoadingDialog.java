/*
 * Shows a full-screen, non-cancelable waiting screen with a title, a description, an image
 * sequence, a seconds counter and a progress bar, and reports how it ended through
 * onDialogListener. The constructor stores its inputs and calls show(), so onCreate runs during
 * construction and starts two one-second Timers. Each timer thread only posts a message to
 * handler, which updates the counter and the bar. Calling cancelDialog leads to onNormalFinish,
 * and reaching the time limit leads to onTimeOutFinish. Both paths cancel the dialog, whose cancel
 * listener stops both timers.
 */
package com.rentato.qianbaocashloan.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.tools.SceneAnimation;
import com.zl.mb.tools.log.LogTool;

import java.util.Timer;
import java.util.TimerTask;

public class ServiceLoadingDialog extends Dialog {
    private Context mContext;
    private String mTitle;
    private String contentDes;
    private TextView tv_counttime;
    private ProgressBar pb_service;
    private String mMessage;
    private int[]   meetPics = new int[]{R.mipmap.loading_service_1, R.mipmap.loading_service_2, R.mipmap.loading_service_3,R.mipmap.loading_service_4,R.mipmap.loading_service_5
            ,R.mipmap.loading_service_6, R.mipmap.loading_service_7, R.mipmap.loading_service_8,R.mipmap.loading_service_9,R.mipmap.loading_service_10
            ,R.mipmap.loading_service_11, R.mipmap.loading_service_12, R.mipmap.loading_service_13,R.mipmap.loading_service_14,R.mipmap.loading_service_15
            ,R.mipmap.loading_service_16, R.mipmap.loading_service_17, R.mipmap.loading_service_18,R.mipmap.loading_service_19,R.mipmap.loading_service_20
            ,R.mipmap.loading_service_21, R.mipmap.loading_service_22, R.mipmap.loading_service_23,R.mipmap.loading_service_24,R.mipmap.loading_service_25
            ,R.mipmap.loading_service_26, R.mipmap.loading_service_27, R.mipmap.loading_service_28,R.mipmap.loading_service_29,R.mipmap.loading_service_30
            ,R.mipmap.loading_service_31, R.mipmap.loading_service_32, R.mipmap.loading_service_33,R.mipmap.loading_service_34,R.mipmap.loading_service_35
            ,R.mipmap.loading_service_36,R.mipmap.loading_service_37,R.mipmap.loading_service_38,R.mipmap.loading_service_39
            ,R.mipmap.loading_service_40,R.mipmap.loading_service_41,R.mipmap.loading_service_42,R.mipmap.loading_service_43,R.mipmap.loading_service_44
    };

    /**
     * Default limit of 130 s, replaced by the constructor's maxShowTime. handler compares it in
     * whole seconds.
     */
    private long mMaxShowTime = 130 * 1000;
    private TimerTask timerTask;
    private TimerTask timerProgressTask;
    private int max = 100;
    /**
     * Number of COUNT ticks, one per second, shown as the elapsed time.
     */
    private long second = 0;
    /**
     * Number of PROGRESS ticks, which drives the staged bar values in handler.
     */
    private long progress = 0;
    /**
     * Bar value reached at the end of the first stage, kept as the base for the slower second
     * stage.
     */
    private int m_progress = 0;
    private Timer timer = new Timer();
    private Timer timerProgress = new Timer();

    private static final int COUNT = 1;
    private static final int PROGRESS = 2;

    public ServiceLoadingDialog(Context context, long maxShowTime,String title,String contentDes) {
        super(context, R.style.dialog_fullscreen);
        this.mTitle = title;
        this.contentDes = contentDes;
        this.mContext = context;
        this.mMaxShowTime = maxShowTime;
        // show() triggers onCreate, so every view and timer is set up before the constructor
        // returns. A listener set afterwards is still seen, because it is read only when a finish
        // callback fires.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_serviceloading);
        setCancelable(false);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(mTitle);
        TextView tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setVisibility(View.GONE);
        TextView tv_contentDes = (TextView) findViewById(R.id.tv_contentDes);
        tv_contentDes.setText(contentDes);
        ImageView iv_service = (ImageView) findViewById(R.id.iv_service);
        new SceneAnimation(iv_service,meetPics,10);

        long createdTime = System.currentTimeMillis();
        // startTime is a field initializer, so it is already set when the constructor's show()
        // reaches this line. The value logged is the gap between construction and onCreate.
        LogTool.i("ServiceLoadingDialog","ServiceLoadingDialog启动"+ (createdTime-startTime)+"ms");
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Integer division logs whole seconds, so 2700 ms logs 2.
                long endTime = System.currentTimeMillis();
                LogTool.i("ServiceLoadingDialog","ServiceLoadingDialog运行了"+ (endTime-startTime)/1000+"s");
                // Both timers stop on every cancel path, including cancelDialog and the timeout
                // branch, since each of them calls cancel().
                if (timer != null) {
                    timer.cancel();
                }
                if (timerProgress != null) {
                    timerProgress.cancel();
                }
            }
        });


        tv_counttime = (TextView) findViewById(R.id.tv_counttime);
        tv_counttime.setText(0+"s");
        pb_service = (ProgressBar) findViewById(R.id.pb_service);
        pb_service.setMax(max);
        // Timer tasks run off the UI thread, so they only send messages and leave view changes to
        // handler.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(COUNT);
            }
        };
        // There is no initial delay, so the first COUNT arrives at once and the counter reads 1s
        // almost immediately.
        timer.schedule(timerTask, 0, 1000);
        timerProgressTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(PROGRESS);
            }
        };
        timerProgress.schedule(timerProgressTask, 0, 1000);
    }

    private ServiceLoadingDialog.onDialogListener dialogListener;

    /**
     * Fills the bar first, then waits 500 ms so the full bar is visible before the dialog closes
     * and onNormalFinish fires. The new Handler binds to the calling thread's Looper, so this must
     * be called on such a thread.
     */
    public void cancelDialog(){
        pb_service.setProgress(max);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ServiceLoadingDialog.this.cancel();
                if (dialogListener != null) {
                    dialogListener.onNormalFinish();
                }
            }
        }, 500);
    }

    private long startTime = System.currentTimeMillis();
    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that constructs the
     * dialog, which is where the views are updated.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COUNT:
                    second++;
                    tv_counttime.setText(second+"s");
                    // Compares in whole seconds: 130000 ms gives 130, so the 130th tick fills the
                    // bar and cancels the dialog, while 2500 ms would give 2.
                    if ( second == (mMaxShowTime/1000)) {
                        pb_service.setProgress(max);
                        cancel();
                        // The timeout callback fires 500 ms later, after the dialog has already
                        // been cancelled.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (dialogListener != null) {
                                    dialogListener.onTimeOutFinish();
                                }
                            }
                        }, 500);
                    }
                    break;
                case PROGRESS:
                    progress++;
                    // First stage adds 7 points per tick for ticks 1 to 10, reaching 70. Second
                    // stage adds 1 point per tick for ticks 11 to 30, so tick 15 gives 70 + 5 = 75
                    // and tick 30 ends at 90. After tick 30 the bar holds at 90 until a finish
                    // path sets it to max.
                    if (progress > 0 && progress <= 10) {
                        pb_service.setProgress((int)progress * 7);
                        m_progress = pb_service.getProgress();
                    } else if(progress > 10 && progress <= 30)
                        pb_service.setProgress(m_progress + (int)(progress-10) * 1);
                    System.out.println("pb_service_before---------" + pb_service.getProgress());
                    break;

                default:
                    break;
            }
        }
    };

    public void setOnDialogListener(onDialogListener dialogListener){
        this.dialogListener = dialogListener;
    }

    public interface onDialogListener{
        //            当完成进度时
        void onNormalFinish();
        //    超时后的回调
        void onTimeOutFinish();
    }
}
