/*
 * Shows a service-password dialog built from an SmsResetInfo: the title and content come from that
 * object, and a password field appears only when the info says a password is needed. On OK the
 * entered password is checked against the info's mobile number through MatchesTool, written back
 * into the same SmsResetInfo, and that object goes to the OnSelectListener after the dialog is
 * cancelled. Tapping the service-phone text requests READ_PHONE_STATE and dials the info's service
 * number once granted. Because init reads the info in onCreate, it has to be supplied through the
 * two-argument constructor before show.
 */
package com.rentato.qianbaocashloan.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.tools.CommUtils;
import com.rentato.qianbaocashloan.tools.CustomToastManager;
import com.rentato.qianbaocashloan.tools.MatchesTool;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

/**
 * 服务密码 dialog
 */
public class SmsResetPswDialog extends Dialog implements View.OnClickListener {

    private Activity activity;

    private EditText et_psw;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_servicephone;

    private boolean hasPwd;
    private SmsResetInfo info;

    private OnSelectListener listener;

    public SmsResetPswDialog(Activity ctx, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(ctx, cancelable, cancelListener);
    }


    /**
     * Keeps the activity for toasts, the permission request and dialing, and sets the window
     * height to wrap its content before the layout is inflated.
     */
    public SmsResetPswDialog(Activity ctx,SmsResetInfo smsresetinfo) {
        super(ctx, R.style.myStyle);

        activity = ctx;
        info = smsresetinfo;

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp =dialogWindow
                .getAttributes();
        lp.height =WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_smsresetpsw);

        init();
    }

    private void init() {
        tv_title =findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);

        tv_content =findViewById(R.id.tv_content);

        et_psw =findViewById(R.id.et_psw);
        // hasPwd is cached so onClick follows the same decision the layout was built with; when
        // false the field is hidden and OK skips all validation.
        hasPwd =info.isHasPwd();
        if(!hasPwd){
            et_psw.setVisibility(View.GONE);
        }

        tv_servicephone =findViewById(R.id.tv_servicephone);
        tv_servicephone.setOnClickListener(this);

        Button bt_ok =findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);

        ImageView iv_close =findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);

        setCanceledOnTouchOutside(false);

        tv_title.setText(info.getServicename());
        tv_content.setText(info.getContent());
    }


    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                cancel();
                break;
            case R.id.bt_ok:
                String mobile =info.getMobile();
                if(hasPwd){
                    String servicepsw =et_psw.getText().toString();

                    // A mobile that is empty or not exactly 11 characters stops the submit here:
                    // the field is cleared, a toast is shown and the listener is not called.
                    if(TextUtils.isEmpty(mobile)||mobile.length()!=11){
                        et_psw.setText("");
                        CustomToastManager.showNDebug(activity,"密码过于简单，请重新输入新密码。");
                        return;
                    }
                    // The password is rejected when empty, when MatchesTool.isServicePwd fails, or
                    // when isServicePwdEquals reports a match with the mobile; each case clears
                    // the field so the user retypes from scratch.
                    if(TextUtils.isEmpty(servicepsw)||
                            !MatchesTool.isServicePwd(servicepsw) ||
                            MatchesTool.isServicePwdEquals(mobile,servicepsw)){
                        et_psw.setText("");
                        CustomToastManager.showNDebug(activity,"密码过于简单，请重新输入新密码。",1000);
                        return;
                    }
                    info.setServicepsw(servicepsw);
                }

                // Without a listener an OK tap only validates and stores the password, and the
                // dialog stays open; with one, the dialog is cancelled first and then the updated
                // info is delivered.
                if (listener != null) {
                    cancel();
                    listener.onSubmit(info);
                }

                break;
            case R.id.tv_servicephone:
                RxPermissions rxPermissions =new RxPermissions(activity);
                rxPermissions.request(Manifest.permission.READ_PHONE_STATE)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                // A denied permission ends here with no dial and no message.
                                if (granted) {
                                    CommUtils.DialCall(activity, info.getServicephone());
                                }
                            }
                        });
                break;
        }
    }

    public void setOnSelectListener(OnSelectListener lis) {
        listener = lis;
    }

    public interface OnSelectListener {
        void onSubmit(SmsResetInfo info);
    }

}
