/*
 * Asks for the trade password in a dialog and checks it with the server. onCreate builds the view,
 * and finishing the password entry calls verifyPayPassword. That method posts the password
 * asynchronously, tagged with this class name, and the dismiss listener cancels every request
 * under that tag. On success the dialog closes and, half a second later, the OnDialogCancel
 * callback runs. On failure the entry is cleared and the server message is shown, and a logout
 * result code also clears the stored login and returns to the home screen.
 */
package com.rentato.qianbaocashloan.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.activity.ForgetTradePWDActivity;
import com.rentato.qianbaocashloan.activity.HomeActivity;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.HttpUrl;
import com.rentato.qianbaocashloan.base.SPComm;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.tools.CustomToastManager;
import com.squareup.okhttp.Request;
import com.zl.mb.application.MyApp;
import com.zl.mb.domain.BaseResponse;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.core.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

public class PayPasswordDialog extends Dialog implements View.OnClickListener {

    /**
     * Always the constructor's context; it is used for inflating, toasts, navigation and
     * preferences.
     */
    private Context ctx;
    private PasswordGridPasswordView edit;
    /**
     * Notified only after a successful verification, never when the dialog is simply closed.
     */
    private OnDialogCancel onDialogCancel;

    public PayPasswordDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        ctx = context;
        Window dialogWindow = getWindow();
        // The height wraps the content; the width stays whatever the dialog theme gives.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
    }

    public PayPasswordDialog(Context context) {
        super(context, R.style.dialog_paypassword);
        ctx = context;
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVerify();
        // Every cancel is followed by a dismiss, so closing with the icon or closing after success
        // both cancel outstanding requests under this class's tag, and a verification still in
        // flight is dropped.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // 取消本对话框发起的请求
                OkHttpClientManager.cancelAll(PayPasswordDialog.this.getClass().getName());
            }
        });
    }

    /**
     * 支付密码验证界面
     */
    private void initVerify() {

        View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_zhifupsw_v, null);
        setContentView(view);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("安全验证");

        TextView tv_forgetpsw = (TextView) view.findViewById(R.id.tv_forgetpsw);

        tv_forgetpsw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens ForgetTradePWDActivity with a slide animation; this dialog is left open
                // behind it.
                ActivityJumpManager.gotoActivity(ctx, ForgetTradePWDActivity.class, false, null, R.anim.right_in,
                        R.anim.right_out);

            }
        });

        edit = (PasswordGridPasswordView) view.findViewById(R.id.et_psw);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        // The back key and outside taps do not close the dialog; only the close icon or a
        // successful check does.
        setCancelable(false);

        edit.setOnFinishInputListener(new PasswordGridPasswordView.OnFinishInputListener() {
            @Override
            public void onFinish(String psw) {
                verifyPayPassword(edit.getPassWord());

            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        edit.getInputView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Forces the soft keyboard to show whenever the password input gains focus.
                if (hasFocus) getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                cancel();
                break;
        }

    }

    public interface OnDialogCancel {
        public void onCancel();
    }

    public void setOnDialogCancel(OnDialogCancel onDialogCancel) {
        this.onDialogCancel = onDialogCancel;
    }

    private void verifyPayPassword(String payPassword) {

        List<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
        params.add(new OkHttpClientManager.Param("bussinessPassword", payPassword));
        // The last argument, this class's name, is the tag the dismiss listener cancels by. The
        // loading dialog returned from onStart shows itself when constructed, and onFinish cancels
        // it.
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL014, new OkHttpClientManager.ResultCallback<BaseResponse>() {

            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                AssistTool.ToastManager.showNDebug(ctx, "网络不给力");
            }

            @Override
            public void onResponse(BaseResponse baseResponse) {
                // A null body is treated the same as a network failure.
                if (baseResponse == null) {// 返回数据为空
                    AssistTool.ToastManager.showNDebug(ctx, "网络不给力");
                } else {
                    // Only this exact result code counts as success; any other code, including the
                    // logout one, takes the failure branch.
                    if (TextUtils.equals(baseResponse.getResultCode(), "00000000")) {
                        // Cancelling dismisses the dialog first. The callback is then posted to
                        // the main looper 500 ms later, so the caller's follow-up runs after the
                        // dialog is gone.
                        PayPasswordDialog.this.cancel();
                        if (ctx != null)
                            new Handler(ctx.getMainLooper()).postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (onDialogCancel != null) onDialogCancel.onCancel();
                                }

                            }, 500);

                    } else {
                        // After reLogin starts navigation, a logout result still clears the entry
                        // and shows the server message.
                        if (baseResponse.getResultCode().equals(UIApplication.LOGOUT_TAG)) {
                            reLogin();
                        }
                        edit.clearPassword();
                        CustomToastManager.showNDebug(ctx, baseResponse.getResultMessage());
                    }
                }

            }

            @Override
            public void onFinish(Dialog pro) {
                pro.cancel();
            }

            @Override
            public Dialog onStart() {
                return new LoadingDialog(ctx, false);
            }
        }, params, getClass().getName());

    }

    /**
     * Does nothing unless the user is currently logged in, so repeated logout responses navigate
     * only once. It clears the in-memory user, stores the logged-out flag, removes cookies, and
     * opens HomeActivity with FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void reLogin() {
        if (UIApplication.isLogin) {
            UIApplication.isLogin = false;
            UIApplication.userInfo = null;
            AssistTool.PreferenceManager pSharedPreferences = new AssistTool.PreferenceManager(ctx, SPComm.LOGIN);
            pSharedPreferences.savePreferenceBoolean(SPComm.LOGIN_INFO_ISLOGIN, UIApplication.isLogin);
            removeCookie();
            ActivityJumpManager.gotoActivity(ctx, HomeActivity.class, false, null, Intent.FLAG_ACTIVITY_CLEAR_TOP,
                    R.anim.right_in, R.anim.right_out);
        }
    }

    /**
     * Removes every trace of the session: the logged-out flag is stored again, the app's cookie
     * string is emptied, the HTTP client session is destroyed, and all WebView cookies are removed
     * and synced.
     */
    public void removeCookie() {
        UIApplication.isLogin = false;
        AssistTool.PreferenceManager pSharedPreferences = new AssistTool.PreferenceManager(ctx, SPComm.LOGIN);
        pSharedPreferences.savePreferenceBoolean(SPComm.LOGIN_INFO_ISLOGIN, UIApplication.isLogin);
        MyApp.getInstance().cookie = "";
        OkHttpClientManager.destroySession();
        //清除webview页面cookie
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }
}
