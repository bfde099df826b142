/*
 * Lets the user enter a new trade password twice and submit it. Two text watchers record each
 * field's current length in shared counters, and each one enables the confirm button only when
 * both fields hold more than five characters. A confirm click checks that the two entries are
 * equal and pass MatchesTool.isPayPassword, then getSavePassword posts the password with
 * UIApplication.subOrganizationNo to URL008. On the "00000000" result the app-wide userInfo is
 * updated and the screen closes. Any other code shows the server message, and the logout code also
 * triggers reLogin.
 */
package com.rentato.qianbaocashloan.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.BaseCommActivity;
import com.rentato.qianbaocashloan.base.HttpUrl;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.tools.CustomToastManager;
import com.rentato.qianbaocashloan.tools.MatchesTool;
import com.rentato.qianbaocashloan.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.zl.mb.domain.BaseResponse;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.core.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

public class ForgetTradeNewPWDActivity extends BaseCommActivity {

    /**
     * Keeps this activity as the context used inside the anonymous watcher and HTTP callbacks,
     * where "this" would mean the inner object.
     */
    private ForgetTradeNewPWDActivity ctx;

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_edit;
    private Button bt_forget_newpwd;//确定

    private EditText et_forget_traders_new_pwd;
    private EditText et_forget_traders_again_pwd;

    private String businessPassword;
    private String newPwd;

    /**
     * Last known length of each field, so each watcher can test the other field without reading
     * it. Both start at 0, which matches the button being disabled in initView until both fields
     * have been typed into.
     */
    private int contentNewPwd = 0;
    private int contentAgainPwd = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.act_traders_password_pwd);
        initView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("设置交易密码");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setVisibility(View.GONE);
        bt_forget_newpwd = (Button) findViewById(R.id.bt_forget_newpwd);
        // Disabled at start so the button agrees with the zero counters; only checkEditText turns
        // it on.
        bt_forget_newpwd.setEnabled(false);
        bt_forget_newpwd.setOnClickListener(this);


        et_forget_traders_new_pwd = (EditText) findViewById(R.id.et_forget_traders_new_pwd);
        et_forget_traders_again_pwd = (EditText) findViewById(R.id.et_forget_traders_again_pwd);
        et_forget_traders_new_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged receives the text before the edit, so the length stored here
                // is the old one. onTextChanged runs right after with the new text and overwrites
                // both the count and the button state.
                checkEditText(contentAgainPwd, s.toString());
                contentNewPwd = s.toString().length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: the confirmation field already has 6 characters (contentAgainPwd is 6).
                // Typing a sixth digit here gives s a length of 6, so checkEditText(6, ...)
                // enables the button. Deleting one digit drops the length to 5 and disables it
                // again.
                checkEditText(contentAgainPwd, s.toString());
                contentNewPwd = s.toString().length();
            }
        });

        et_forget_traders_again_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Mirror of the first watcher: it tests against the first field's stored length,
                // then records this field's length for the first watcher to use.
                checkEditText(contentNewPwd, s.toString());
                contentAgainPwd = s.toString().length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkEditText(contentNewPwd, s.toString());
                contentAgainPwd = s.toString().length();
            }
        });

    }


    /**
     * Enables the button only when both lengths exceed five, so (6, "12345") disables it. The
     * contents are not compared here; onNoDoubleClick compares them on click.
     */
    public void checkEditText(int length, String content) {
        if (length > 5 && content.length() > 5) {
            this.bt_forget_newpwd.setEnabled(true);
        } else {
            this.bt_forget_newpwd.setEnabled(false);
        }
    }

    //设置交易密码
    private void getSavePassword() {
        // Reads the confirmation field, which onNoDoubleClick has already found equal to the first
        // field, so either value could be sent.
        businessPassword = et_forget_traders_again_pwd.getText().toString();
        List<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
        params.add(new OkHttpClientManager.Param("businessPassword", businessPassword));
        params.add(new OkHttpClientManager.Param("subOrganizationNo",UIApplication.subOrganizationNo));
        // Posts asynchronously with params and the tag from getCN(). onStart supplies a loading
        // dialog and onFinish cancels the dialog it is handed.
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL008, new OkHttpClientManager.ResultCallback<BaseResponse>() {

            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
            }

            @Override
            public void onResponse(BaseResponse resp) {
                // A null response gets the same timeout message as a transport error, and nothing
                // else changes.
                if (resp == null)
                    AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                else {
                    if (TextUtils.equals(resp.getResultCode(), "00000000")) {
                        // Records the change in the app-wide userInfo, when it is loaded, before
                        // leaving this screen.
                        if (UIApplication.userInfo != null) {
                            UIApplication.userInfo.setBusinessPwd("1");
                        }
                        ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
                        CustomToastManager.showNDebug(ctx, "交易密码设置成功！");
                    } else {
                        // For any code other than "00000000" the server message is always toasted,
                        // and a code equal to UIApplication.LOGOUT_TAG also calls reLogin first.
                        if (resp.getResultCode().equals(UIApplication.LOGOUT_TAG)) {
                            reLogin();
                        }
                        CustomToastManager.showNDebug(ctx, resp.getResultMessage());
                    }
                }
            }

            @Override
            public void onFinish(Dialog dia) {
                dia.cancel();
            }

            @Override
            public Dialog onStart() {
                // No dialog is created once the activity is finishing, so none is attached to a
                // closing window.
                if (!ctx.isFinishing())
                    return new LoadingDialog(ctx, false);
                else
                    return null;
            }

        }, params, getCN());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getCN() {
        return getClass().getName();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
                break;
            case R.id.bt_forget_newpwd:
                newPwd = et_forget_traders_new_pwd.getText().toString();
                businessPassword = et_forget_traders_again_pwd.getText().toString();
                // Equality is checked before format. Either failure clears both fields, and
                // through the watchers that resets both counters to 0 and disables the button
                // until the user types again.
                if (businessPassword.equals(newPwd)) {
                    // The format rule lives in MatchesTool.isPayPassword; the toast below
                    // describes it as six digits, digits only and not consecutive.
                    if (MatchesTool.isPayPassword(businessPassword)) {
                        getSavePassword();
                    } else {
                        AssistTool.ToastManager.showNDebug(ctx, "密码必须是6位，纯数字，非连续");
                        et_forget_traders_new_pwd.setText("");
                        et_forget_traders_again_pwd.setText("");
                    }
                } else {
                    AssistTool.ToastManager.showNDebug(ctx, "两次密码输入必须一致");
                    et_forget_traders_new_pwd.setText("");
                    et_forget_traders_again_pwd.setText("");
                }
                break;

        }
    }
}
