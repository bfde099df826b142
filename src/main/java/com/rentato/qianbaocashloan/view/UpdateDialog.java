/*
 * Shows an update prompt whose text and buttons depend on whether the update is forced and, when
 * an UpdateResponse is given, on that response's version, size, changelog and display flags. Taps
 * go to an OnSelectListener: OK calls onSubmit with the response, while the cancel button and the
 * close icon call onCancel with the response and the forced flag, and the dialog is cancelled
 * afterwards. init makes the dialog non-cancelable, so back presses and outside touches do not
 * close it.
 */
package com.rentato.qianbaocashloan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.response.UpdateResponse;

/**
 * 版本更新dialog
 */
public class UpdateDialog extends AlertDialog implements View.OnClickListener {

    private Context ctx;
    private boolean forceUpdate;
    private Button bt_ok_red;

    /**
     * bt_ok_red is only assigned in init, so this returns null before the dialog has been created;
     * no click listener is attached to it in this class.
     */
    public Button getBt_ok_red() {
        return bt_ok_red;
    }

    private UpdateResponse info;

    private OnSelectListener listener;


    public UpdateDialog(Context ctx, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(ctx, cancelable, cancelListener);
    }


    public UpdateDialog(Context ctx, boolean isForceUpdate, UpdateResponse updateinfo) {
        super(ctx);
        this.ctx = ctx;
        info = updateinfo;
        forceUpdate =isForceUpdate;

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height =WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Leaves info null, so init skips the response-driven text and flags and only the forced or
     * normal button labels are set.
     */
    public UpdateDialog(Context ctx,boolean isForceUpdate){
        super(ctx);
        this.ctx =ctx;
        forceUpdate =isForceUpdate;

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.height =WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commalert);

        init();
    }

    private void init() {

        TextView tv_update_content = findViewById(R.id.tv_content);
        Button bt_update_id_ok = findViewById(R.id.bt_ok);
        Button bt_update_id_cancel = findViewById(R.id.bt_cancel);
        bt_update_id_ok.setOnClickListener(this);
        bt_update_id_cancel.setOnClickListener(this);
        ImageView iv_icon = findViewById(R.id.iv_icon);
        bt_ok_red = findViewById(R.id.bt_ok_red);
        ImageView bt_close = findViewById(R.id.bt_close);
        bt_close.setOnClickListener(this);
        setCancelable(false);
        // Without a response, the content text and the visibility of the red button, close icon
        // and icon stay as the layout defines them.
        if (info != null) {

            String size = info.getSize();
            if (forceUpdate) {
                // Each optional part is dropped when empty: version "2.1", size "15" and an empty
                // log give the header line followed by "2.1（大小:15M）" and no changelog section. The
                // forced and normal branches differ only in the header line.
                tv_update_content.setText(
                        "有一个新版本！\r\n"
                                + (TextUtils.isEmpty(info.getLatest_version()) ? "" : info.getLatest_version())
                                + (TextUtils.isEmpty(size) ? "" : "（大小:" + size + "M）")
                                + (TextUtils.isEmpty(info.getUpdate_log()) ? "" : "\r\n更新内容:\n" + info.getUpdate_log())
                );
            } else {
                tv_update_content.setText(
                        "爸爸，有新版本！\r\n"
                                + (TextUtils.isEmpty(info.getLatest_version()) ? "" : info.getLatest_version())
                                + (TextUtils.isEmpty(size) ? "" : "（大小:" + size + "M）")
                                + (TextUtils.isEmpty(info.getUpdate_log()) ? "" : "\r\n更新内容:\n" + info.getUpdate_log())
                ); }

            bt_ok_red.setVisibility(info.isBtBackRed() ? View.VISIBLE : View.GONE);
            bt_ok_red.setText(info.getIsBtBackRedText());
            bt_close.setVisibility(info.isClose() ? View.VISIBLE : View.GONE);
            iv_icon.setVisibility(info.isIocn() ? View.VISIBLE : View.GONE);
            iv_icon.setBackgroundResource(info.getIconDrawable());

        }

        // Labels are chosen outside the info check, so both constructors get button text; in the
        // forced case the cancel button reads as exiting the app.
        if (forceUpdate) {
            bt_update_id_ok.setText("马上更新");
            bt_update_id_cancel.setText("退出应用");
        } else {
            bt_update_id_ok.setText("爹这就去");
            bt_update_id_cancel.setText("狠心拒绝");
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                listener.onCancel(info,forceUpdate);
                cancel();
                break;

            case R.id.bt_ok:
                listener.onSubmit(info);
                cancel();
                break;
            case R.id.bt_close:
                if (listener != null) {

                    // onCancel receives forceUpdate, so the listener can tell a refused forced
                    // update from a refused optional one.
                    listener.onCancel(info,forceUpdate);
                }
                cancel();
                break;
        }
    }


    public void setOnSelectListener(OnSelectListener lis) {
        listener = lis;
    }

    public interface OnSelectListener {
        void onSubmit(UpdateResponse updateinfo);
        void onCancel(UpdateResponse updateinfo,boolean forceUpdate);
    }

}
