/*
 * Runs the identity check that must pass before a new trade password can be set. On create,
 * getShowBasicAccount loads the account from URL009, shows the name and phone number, and keeps
 * fullAccountNo. The code button sends the typed ID number to URL009_1 and starts its countdown
 * when the result code is "00000000". The next button sends fullAccountNo and the typed code to
 * URL010_1. On that same result code it sets ForgetTradeActivity.CLOSE as this screen's result and
 * opens ForgetTradeNewPWDActivity. fullAccountNo stays null until the account request has
 * succeeded, so the code check depends on that request finishing first.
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
import com.rentato.qianbaocashloan.response.ForgetTraderPWDResp;
import com.rentato.qianbaocashloan.tools.CustomToastManager;
import com.rentato.qianbaocashloan.view.GetCodeButton;
import com.rentato.qianbaocashloan.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.zl.mb.domain.BaseResponse;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.assist.StringTool;
import com.zl.mb.tools.core.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

public class ForgetTradePWDActivity extends BaseCommActivity {

    private ForgetTradePWDActivity ctx;

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_edit;
    private Button bt_forget_next;
    private EditText et_forget_id;
    private EditText et_traders_msg;
    private TextView tv_trader_username;
    private TextView tv_traders_phone;
    /**
     * Custom button for requesting a code; after a successful send request its countdown is
     * started by getCheckCertNoAndSendMsg.
     */
    private GetCodeButton bt_traders_msg;

    private String certNo;
    private String mobile;
    private String messageCode;
    /**
     * Full account number taken from the account response; it is the accountNo sent by
     * getChackMessageCode.
     */
    private String fullAccountNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.act_traders_password_forget);
        // The account request starts before initView, and its response handler writes into
        // tv_trader_username and tv_traders_phone, which initView assigns.
        getShowBasicAccount();
        initView();
    }

    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("设置交易密码");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setVisibility(View.GONE);
        bt_forget_next = (Button) findViewById(R.id.bt_forget_next);
        // Unlike the code field's watcher, nothing here disables the next button at start; only
        // checkEditTextLogin changes its enabled state.
        bt_forget_next.setOnClickListener(this);

        et_forget_id = (EditText) findViewById(R.id.et_forget_id);
        et_traders_msg = (EditText) findViewById(R.id.et_traders_msg);
        et_traders_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged sees the text before the edit; the onTextChanged call that
                // follows uses the new text and decides the final state.
                checkEditTextLogin(s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkEditTextLogin(s.toString());
            }
        });

        tv_trader_username = (TextView) findViewById(R.id.tv_trader_username);
        tv_traders_phone = (TextView) findViewById(R.id.tv_traders_phone);

        bt_traders_msg = (GetCodeButton) findViewById(R.id.bt_traders_msg);
        bt_traders_msg.setOnClickListener(this);
    }


    /**
     * Enables the next button once the code field holds more than five characters, so a
     * six-character code enables it and five or fewer disables it.
     */
    public void checkEditTextLogin(String content) {
        if (content.length() > 5) {
            this.bt_forget_next.setEnabled(true);
        } else {
            this.bt_forget_next.setEnabled(false);
        }
    }

    //展示基本账户
    private void getShowBasicAccount() {
        List<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
        // Only subOrganizationNo is sent; the server picks the account from that and whatever
        // session the HTTP client carries.
        params.add(new OkHttpClientManager.Param("subOrganizationNo",UIApplication.subOrganizationNo));
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL009, new OkHttpClientManager.ResultCallback<ForgetTraderPWDResp>() {

            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
            }

            @Override
            public void onResponse(ForgetTraderPWDResp resp) {
                if (resp == null)
                    AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                else {
                    // This check calls equals on getResultCode() directly, while the other
                    // handlers compare through TextUtils.equals.
                    if (resp.getResultCode().equals("00000000")) {
                        mobile = resp.getAccountResult().getMobile();
                        // The account name passes through StringTool.coverString(name, 0, 1) and
                        // gets a "not editable" suffix. The phone number is shown in full after a
                        // "sent to" label.
                        tv_trader_username.setText(StringTool.coverString(resp.getAccountResult().getAccountName(), 0, 1) + "(不可修改)");
                        tv_traders_phone.setText("发送至：" + mobile);
                        // Stored for the code check; if this branch never ran, getChackMessageCode
                        // sends a null accountNo.
                        fullAccountNo = resp.getAccountResult().getFullAccountNo();
                    } else {
                        AssistTool.ToastManager.showNDebug(ctx, resp.getResultMessage());
                    }
                }
            }

            @Override
            public void onFinish(Dialog dia) {
                dia.cancel();
            }

            @Override
            public Dialog onStart() {
                if (!ctx.isFinishing())
                    return new LoadingDialog(ctx, false);
                else
                    return null;
            }

        }, params, getCN());
    }

    //身份验证，发送验证码
    private void getCheckCertNoAndSendMsg() {
        // The ID number is read at click time and is not checked locally before sending.
        // sendMessage is always sent as an empty string.
        certNo = et_forget_id.getText().toString();
        List<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
        params.add(new OkHttpClientManager.Param("certNo", certNo));
        params.add(new OkHttpClientManager.Param("sendMessage", ""));
        params.add(new OkHttpClientManager.Param("subOrganizationNo",UIApplication.subOrganizationNo));
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL009_1, new OkHttpClientManager.ResultCallback<ForgetTraderPWDResp>() {

            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
            }

            @Override
            public void onResponse(ForgetTraderPWDResp resp) {
                if (resp == null)
                    AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                else {
                    if (TextUtils.equals(resp.getResultCode(), "00000000")) {
                        // The countdown starts only on the "00000000" result, so a rejected ID
                        // leaves the button ready for another try.
                        bt_traders_msg.startCountDown();
                    } else {
                        // For other codes the server message is always shown, and the logout code
                        // also calls reLogin.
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
                if (!ctx.isFinishing())
                    return new LoadingDialog(ctx, false);
                else
                    return null;
            }

        }, params, getCN());
    }

    //校验验证码
    private void getChackMessageCode() {
        // The code is read when the next button is clicked; only its length (more than five) was
        // checked while typing.
        messageCode = et_traders_msg.getText().toString();
        List<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
        params.add(new OkHttpClientManager.Param("accountNo", fullAccountNo));
        params.add(new OkHttpClientManager.Param("messageCode", messageCode));
        params.add(new OkHttpClientManager.Param("subOrganizationNo",UIApplication.subOrganizationNo));
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL010_1, new OkHttpClientManager.ResultCallback<BaseResponse>() {

            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
            }

            @Override
            public void onResponse(BaseResponse resp) {
                if (resp == null)
                    AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                else {
                    if (TextUtils.equals(resp.getResultCode(), "00000000")) {
                        // setResult comes before the next screen opens, so whichever activity
                        // started this one receives ForgetTradeActivity.CLOSE when this one
                        // returns.
                        setResult(ForgetTradeActivity.CLOSE);
                        // Opens the new-password screen with request code 1, passing no extras;
                        // the new screen reads nothing from this one.
                        ActivityJumpManager.gotoActivityForResult(ctx, ForgetTradeNewPWDActivity.class, true, null, R.anim.right_in, R.anim.right_out, 1);
                    } else {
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

    /**
     * Only delegates to the base class; it adds no handling of its own.
     */
    @Override
    public void LogoutCallback(boolean isSuccess) {
        super.LogoutCallback(isSuccess);
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
                break;
            // Sends the ID number and asks for a code in one request.
            case R.id.bt_traders_msg:   //校验身份证，发送验证码
                getCheckCertNoAndSendMsg();
                break;
            case R.id.bt_forget_next:  //验证码校验
                getChackMessageCode();
                break;
        }
    }
}
