/*
 * Runs one credential check whose mode comes from the "authType" intent extra: "01" shows a
 * phone-number and service-password form with a forgot-password link, and "11" shows an account
 * and password form with its own submit button. Text watchers on both inputs keep the active
 * submit button enabled only while both fields hold text. Submitting posts the credentials to
 * URL011_2, and the reply's processCode picks whether to ask for an SMS code or a query password
 * through one shared ValidateCodeDialog. Each answer re-posts with the latest processCode until a
 * success reply closes the screen with RESULT_AUTH. A separate request to URL038 fetches
 * instructions for resetting the service password and shows them as an SMS, dial or toast hint.
 */
package com.rentato.qianbaocashloan.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.BaseCommActivity;
import com.rentato.qianbaocashloan.base.CommInfo;
import com.rentato.qianbaocashloan.base.HttpUrl;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.domain.MobileResetPwdInfo;
import com.rentato.qianbaocashloan.response.AuthItemListResp;
import com.rentato.qianbaocashloan.response.OperatorResetPwdResp;
import com.rentato.qianbaocashloan.tools.CommUtils;
import com.rentato.qianbaocashloan.tools.CustomToastManager;
import com.rentato.qianbaocashloan.tools.MatchesTool;
import com.rentato.qianbaocashloan.tools.ResetServicePswUtil;
import com.rentato.qianbaocashloan.view.CommAlertDialog;
import com.rentato.qianbaocashloan.view.CommAlertDialogInfo;
import com.rentato.qianbaocashloan.view.LoadingDialog;
import com.rentato.qianbaocashloan.view.ServiceLoadingDialog;
import com.rentato.qianbaocashloan.view.ValidateCodeDialog;
import com.squareup.okhttp.Request;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.core.OkHttpClientManager;
import com.zl.mb.tools.log.LogTool;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 授权
 */
public class AuthJDActivity extends BaseCommActivity {
    /**
     * Self-reference used as the Context for dialogs, toasts and finish calls, including from
     * inside the anonymous callbacks where "this" would be the callback.
     */
    private AuthJDActivity ctx;
    private TextView tv_title;
    private ImageView iv_back;
    private TextView tv_edit;
    private Button bt_jd_auth;
    private Button bt_operator_auth;
    private ImageView iv_jd_logo;
    private TextView tv_jd_name;
    private TextView tv_jd_pwd;
    private TextView tv_jd_forget;
    private LinearLayout lly_jd;
    private EditText et_jd_name;
    private EditText et_jd_pwd;
    private TextView tv_operator_phone;
    /**
     * The prompt dialog currently owned by this screen; dialogCode cancels it if it is showing
     * before replacing it, so prompts created through dialogCode never stack.
     */
    private ValidateCodeDialog dialog;

    /**
     * Read once from the launching Intent and compared with "01" and "11" throughout; in initView
     * a value other than those two leaves the layout's own labels and visibility untouched.
     */
    private String authType;
    /**
     * Result code handed to setResult on success, together with the server's result code under the
     * "authResult" extra.
     */
    private static final int RESULT_AUTH = 101;
    /**
     * Last text lengths seen by the watchers; checkEditText enables the button only when both are
     * above zero, e.g. a name of length 11 and an empty password of length 0 leave it disabled.
     */
    private int authName = 0;
    private int authPwd = 0;
    /**
     * Overwritten from every non-null reply before any branching, so each retry from a dialog
     * sends the server's newest step code rather than the one from the first request.
     */
    private String processCode;
    /**
     * Created anew on each getAuthentication call; the callbacks check isShowing before cancelling
     * so a dialog already closed by its own timeout is left alone.
     */
    private ServiceLoadingDialog serviceLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.act_score_jd_auth);
        initView();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Binds the views, reads authType and then sets titles, labels, hints and which button or link
     * is visible for that type.
     */
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setVisibility(View.GONE);

        authType = getIntent().getStringExtra("authType");
        bt_jd_auth = (Button) findViewById(R.id.bt_jd_auth);
        bt_jd_auth.setOnClickListener(this);
        bt_operator_auth = (Button) findViewById(R.id.bt_operator_auth);
        bt_operator_auth.setOnClickListener(this);
        iv_jd_logo = (ImageView) findViewById(R.id.iv_jd_logo);
        tv_jd_name = (TextView) findViewById(R.id.tv_jd_name);
        tv_jd_pwd = (TextView) findViewById(R.id.tv_jd_pwd);
        tv_jd_forget = (TextView) findViewById(R.id.tv_jd_forget);
        tv_jd_forget.setOnClickListener(this);
        lly_jd = (LinearLayout) findViewById(R.id.lly_jd);
        et_jd_name = (EditText) findViewById(R.id.et_jd_name);
        et_jd_pwd = (EditText) findViewById(R.id.et_jd_pwd);
        // Both beforeTextChanged and onTextChanged store the length and recheck the button;
        // onTextChanged runs last with the edited text, so the enabled state after each edit
        // follows the final content.
        et_jd_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                authName = s.toString().length();
                checkEditText(authName, authPwd, authType);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                authName = s.toString().length();
                checkEditText(authName, authPwd, authType);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_jd_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                authPwd = s.toString().length();
                checkEditText(authName, authPwd, authType);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                authPwd = s.toString().length();
                checkEditText(authName, authPwd, authType);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Type "01": phone keypad for the number, the lly_jd block shown, bt_jd_auth hidden and
        // the forgot-password link shown.
        if (authType.equals("01")) {
            tv_title.setText("运营商认证");
            iv_jd_logo.setBackgroundResource(R.mipmap.score_operator_logo);
            tv_jd_name.setText("手机号码：");
            et_jd_name.setHint("借款人手机号(使用超过6个月)");
            // A phone keypad for the mobile number.
            et_jd_name.setInputType(InputType.TYPE_CLASS_PHONE);
            et_jd_pwd.setHint("上述手机号的服务密码");
            tv_jd_pwd.setText("服务密码：");
            lly_jd.setVisibility(View.VISIBLE);
            bt_jd_auth.setVisibility(View.GONE);
            tv_jd_forget.setVisibility(View.VISIBLE);
        } else if (authType.equals("11")) {
            tv_title.setText("京东认证");
            iv_jd_logo.setBackgroundResource(R.mipmap.score_jd_auth_logo);
            tv_jd_name.setText("京东账号：");
            tv_jd_pwd.setText("京东密码：");
            et_jd_name.setHint("借款人常用");
            et_jd_pwd.setHint("登录密码");
            lly_jd.setVisibility(View.GONE);
            bt_jd_auth.setVisibility(View.VISIBLE);
            tv_jd_forget.setVisibility(View.GONE);
        }
        // The phone link is wired for every authType, outside both branches.
        tv_operator_phone = (TextView) findViewById(R.id.tv_operator_phone);
        tv_operator_phone.setOnClickListener(this);

    }

    /**
     * Type "01" toggles bt_operator_auth and every other type toggles bt_jd_auth; the button is
     * enabled exactly when both lengths are positive, since !(a <= 0 || b <= 0) equals a > 0 && b
     * > 0.
     */
    public void checkEditText(int authName, int authPwd, String authType) {
        if (authType.equals("01")) {
            bt_operator_auth.setEnabled(!(authName <= 0 || authPwd <= 0));
        } else {
            bt_jd_auth.setEnabled(!(authName <= 0 || authPwd <= 0));
        }
    }

    /**
     * 运营商/京东认证
     */
    private void getAuthentication(final String vCode/*短信验证码*/, final String pCode/*流程码*/, final String queryPwd/*查询密码*/) {
        if (authType.equals("01")) {
            // The numeric argument evaluates to 130000; when the dialog reports onTimeOutFinish
            // the listener below closes the whole activity.
            serviceLoadingDialog = new ServiceLoadingDialog(ctx, 1000 * 130, "运营商认证", "运营商加速认证中...");
        } else {
            serviceLoadingDialog = new ServiceLoadingDialog(ctx, 1000 * 130, "京东认证", "京东加速认证中...");
        }

        serviceLoadingDialog.show();
        serviceLoadingDialog.setOnDialogListener(new ServiceLoadingDialog.onDialogListener() {
            @Override
            public void onTimeOutFinish() {
                System.out.println("超时关闭");
                ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
            }

            @Override
            public void onNormalFinish() {
            }
        });


        // The fields are read on every call, so each retry re-sends the same credentials along
        // with the new code or password.
        String mobile = et_jd_name.getText().toString();
        String mobilePW = et_jd_pwd.getText().toString();
        List<OkHttpClientManager.Param> params = new ArrayList<>();

        // Parameter names differ by type: "01" sends mobile and mobilePW; "11" sends accountNo and
        // accountPW plus a mobile taken from the stored user info, falling back to the typed
        // account text when that mobile is null.
        if (authType.equals("01")) {
            params.add(new OkHttpClientManager.Param("mobile", mobile));
            params.add(new OkHttpClientManager.Param("mobilePW", mobilePW));
        } else if (authType.equals("11")) {
            params.add(new OkHttpClientManager.Param("accountNo", mobile));
            params.add(new OkHttpClientManager.Param("accountPW", mobilePW));

            if (UIApplication.userInfo.getMobile() != null) {
                params.add(new OkHttpClientManager.Param("mobile", UIApplication.userInfo.getMobile()));
            } else {
                params.add(new OkHttpClientManager.Param("mobile", mobile));
            }
        }

        params.add(new OkHttpClientManager.Param("authType", authType));

        if (!TextUtils.isEmpty(queryPwd)) {
            params.add(new OkHttpClientManager.Param("queryPwd", queryPwd));
        }

        if (!TextUtils.isEmpty(pCode)) {

            params.add(new OkHttpClientManager.Param("processCode", pCode));
        }

        if (!TextUtils.isEmpty(vCode)) {
            params.add(new OkHttpClientManager.Param("validateCode", vCode));
        }
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));

        // onStart returns no dialog here because the ServiceLoadingDialog shown above already
        // covers the wait.
        OkHttpClientManager.ResultCallback<AuthItemListResp> resultCallback = new OkHttpClientManager.ResultCallback<AuthItemListResp>() {
            @Override
            public Dialog onStart() {
                return null;
            }

            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                if (serviceLoadingDialog != null && serviceLoadingDialog.isShowing()) {
                    serviceLoadingDialog.cancelDialog();
                }
            }

            @Override
            public void onResponse(AuthItemListResp resp) {
                // The progress dialog is closed before branching so it never stays on top of a
                // prompt opened below.
                if (serviceLoadingDialog != null && serviceLoadingDialog.isShowing()) {
                    serviceLoadingDialog.cancelDialog();//关闭进度条
                }
                if (resp == null) {
                    AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                } else {
                    processCode = resp.getProcessCode();//每次返回后更新processCode
                    // Any result code other than "00000000" goes down this path; LOGOUT_TAG sends
                    // the user to reLogin, otherwise processCode decides the next prompt.
                    if (!TextUtils.equals(resp.getResultCode(), "00000000")) {
                        if (resp.getResultCode().equals(UIApplication.LOGOUT_TAG)) {
                            reLogin();
                        } else {
                            // Codes 0001, 0002, 0004 and 0005 open a plain SMS-code prompt whose
                            // answer is re-posted as validateCode.
                            if (TextUtils.equals(processCode, "0001") || TextUtils.equals(processCode, "0002") ||
                                    TextUtils.equals(processCode, "0004") || TextUtils.equals(processCode, "0005")) {
                                ValidateCodeDialog dialog = dialogCode("验证码已发送至您的手机",
                                        null,
                                        "请输入短信验证码");

                                dialog.setOnDialogConnectClickListener(new ValidateCodeDialog.OnDialogConnectClickListener() {
                                    @Override
                                    public void onSure(View view, String text) {
                                        getAuthentication(text, processCode, null);
                                    }
                                });
                            } else if (TextUtils.equals(processCode, "0017") || TextUtils.equals(processCode, "0018")) {//短信验证
                                // Codes 0017 and 0018: when the typed number matches CommInfo's
                                // stored mobile, the prompt opens and CommUtils.sendSMS is called
                                // with "10001", "CXXD" and 111; otherwise the prompt shows text
                                // telling the user to send that message themselves. Both paths
                                // re-post the answer as validateCode.
                                if (TextUtils.equals(CommInfo.getInstance().getMOBILE(), mobile)) {
                                    ValidateCodeDialog dialog = dialogCode("请输入短信验证码",
                                            null,
                                            "请输入短信验证码");
                                    dialog.setOnDialogConnectClickListener(new ValidateCodeDialog.OnDialogConnectClickListener() {
                                        @Override
                                        public void onSure(View view, String text) {
                                            getAuthentication(text, processCode, null);
                                        }
                                    });
                                    CommUtils.sendSMS(ctx, "10001", "CXXD", 111);//发送短信验证
                                } else {
                                    ValidateCodeDialog dialog = dialogCode("请输入短信验证码",
                                            "用认证的手机号发送CXXD至10001，发送成功后，将您收到的短信验证码填写到下方输入框内。",
                                            "请输入短信验证码");
                                    dialog.setOnDialogConnectClickListener(new ValidateCodeDialog.OnDialogConnectClickListener() {
                                        @Override
                                        public void onSure(View view, String text) {
                                            getAuthentication(text, processCode, null);
                                        }
                                    });
                                }

                            } else if (TextUtils.equals(processCode, "0022") || TextUtils.equals(processCode, "0023")) {//查询密码
                                // Codes 0022 and 0023 ask for a query password, re-posted as
                                // queryPwd with vCode null so no validateCode is sent.
                                ValidateCodeDialog dialog = dialogCode("请输入查询密码",
                                        null,
                                        "请输入查询密码");
                                dialog.setOnDialogConnectClickListener(new ValidateCodeDialog.OnDialogConnectClickListener() {
                                    @Override
                                    public void onSure(View view, String text) {
                                        getAuthentication(null, processCode, text);
                                    }
                                });
                            } else {
                                // Any other processCode just shows the server's message and leaves
                                // the form as it is for another attempt.
                                CustomToastManager.showNDebug(ctx, resp.getResultMessage());
                            }
                        }
                    } else {
                        // On the success result code only processCode "0008" ends the screen; a
                        // success reply with any other processCode closes the progress dialog and
                        // does nothing else.
                        if (TextUtils.equals(processCode, "0008")) {
                            Intent intent = new Intent();
                            intent.putExtra("authResult", resp.getResultCode());
                            setResult(RESULT_AUTH, intent);
                            CustomToastManager.showNDebug(ctx, "认证成功");
                            ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
                        }
                    }
                }
            }

            @Override
            public void onFinish(Dialog dialog) {
                dialog.cancel();
            }
        };

        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL011_2, resultCallback, params, getCN());
    }

    /**
     * 获取验证码
     */
    public ValidateCodeDialog dialogCode(String title, String content, String hint) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }

        dialog = new ValidateCodeDialog(ctx, R.style.myStyle, title, content, hint);
        dialog.show();
        return dialog;
    }


    /**
     * 获取手机服务密码重置方案
     */
    private void getOperatorResetPwdMessage(final String mobile) {
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("mobile", mobile));//手机号
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));

        OkHttpClientManager.ResultCallback<OperatorResetPwdResp> resultCallback = new OkHttpClientManager.ResultCallback<OperatorResetPwdResp>() {
            @Override
            public Dialog onStart() {
                // A LoadingDialog is returned only while the activity is not finishing, avoiding a
                // dialog shown on a closing window.
                if (!ctx.isFinishing()) {
                    return new LoadingDialog(ctx, false);
                }
                return null;
            }

            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
            }

            @Override
            public void onResponse(OperatorResetPwdResp resp) {
                if (resp == null) {
                    AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                } else {
                    // On failure the server message is toasted in every case, including after
                    // reLogin for LOGOUT_TAG, because no else separates them.
                    if (!TextUtils.equals(resp.getResultCode(), "00000000")) {
                        if (resp.getResultCode().equals(UIApplication.LOGOUT_TAG)) {
                            reLogin();
                        }
                        CustomToastManager.showNDebug(ctx, resp.getResultMessage(), 1000);
                    } else {
                        MobileResetPwdInfo info = resp.getMobileResetPwd();
                        String provinceName = info.getProvinceName();
                        String servicephone = info.getServiceNo();
                        String tipsMessage = info.getTipsMessage();
                        String messageTemplate = info.getMessageTemplate();
                        String mobileType = info.getMobileType();
                        String servicename = "";

                        // Replacing a null or empty province with "" keeps the concatenation below
                        // from producing text like "null" followed by the suffix.
                        if (TextUtils.isEmpty(provinceName)) {
                            provinceName = "";
                        }
                        // mobileType "01" and "03" prefix the province to a carrier suffix, "02"
                        // uses a fixed name, and any other value leaves servicename empty.
                        if (TextUtils.equals(mobileType, "01")) {
                            servicename = provinceName + "移动";
                        } else if (TextUtils.equals(mobileType, "02")) {
                            servicename = "中国联通";
                        } else if (TextUtils.equals(mobileType, "03")) {
                            servicename = provinceName + "电信";
                        }

                        String recommendMethod = info.getRecommendMethod();
                        // recommendMethod "1" shows an SMS dialog with the message template and
                        // number, "2" a dial dialog for the service number, "3" only the tips
                        // toast; any other value shows nothing.
                        if (TextUtils.equals(recommendMethod, "1")) {//推荐方式：1-短信，2-电话，3-自行咨询
                            ResetServicePswUtil.showSMSDialog(ctx, tipsMessage, messageTemplate, mobile, servicename, servicephone);
                        } else if (TextUtils.equals(recommendMethod, "2")) {//拨打电话
                            ResetServicePswUtil.showDialDialog(ctx, tipsMessage, servicename, servicephone);
                        } else if (TextUtils.equals(recommendMethod, "3")) {//自行咨询
                            CustomToastManager.showNDebug(ctx, tipsMessage);
                        }
                    }
                }
            }

            @Override
            public void onFinish(Dialog dialog) {
                dialog.cancel();
            }
        };

        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL038, resultCallback, params, getCN());
    }

    @Override
    protected void onStart() {
        super.onStart();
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
     * 无双击事件
     */
    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
                break;
            case R.id.tv_operator_phone://电话
                // The dialog shows only the submit button labelled for dialing; pressing it
                // requests READ_PHONE_STATE and, if granted, dials the number with hyphens
                // stripped, e.g. "400-123-4567" becomes "4001234567". A refusal is only logged.
                String phoneno = getString(R.string.service_phone);
                CommAlertDialogInfo commAlertDialog = new CommAlertDialogInfo();//创建对话框内容实体对象
                commAlertDialog.setBt_cancel_visible(false);
                commAlertDialog.setBt_submit_visible(true);
                commAlertDialog.setSubmitText("拨打");
                commAlertDialog.setContent("客服电话\n" + phoneno);
                CommAlertDialog dialog = new CommAlertDialog(ctx, commAlertDialog);//创建对话框
                dialog.show();
                dialog.setOnSelectListener(new CommAlertDialog.OnSelectListener() {
                    @Override
                    public void onSubmit(CommAlertDialogInfo info) {
                        //申请电话权限
                        rxPermissions.request(Manifest.permission.READ_PHONE_STATE)
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean granted) {
                                        if (granted) {
                                            CommUtils.DialCall(ctx, phoneno.replace("-", ""));
                                        } else {
                                            // 未获得权限
                                            LogTool.i("Permission", "您已拒绝电话权限申请");
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case R.id.bt_operator_auth://运营商认证
                // Both submit buttons call the same method with three nulls; authType alone
                // decides which parameters are sent.
                getAuthentication(null, null, null);
                break;
            case R.id.tv_jd_forget:
                // The forgot-password link needs a valid number in the name field first, otherwise
                // only a toast appears and no request is made.
                String mobile = et_jd_name.getText().toString();
                if (TextUtils.isEmpty(mobile) || !MatchesTool.isMobile(mobile)) {
                    CustomToastManager.showNDebug(ctx, "请输入正确的手机号码", 1000);
                } else {
                    getOperatorResetPwdMessage(mobile);
                }
                break;
            case R.id.bt_jd_auth://京东认证
                getAuthentication(null, null, null);
                break;
        }
    }
}
