/*
 * Runs the sign-up screen: the user enters a mobile number, solves an image captcha, receives an
 * SMS code, sets a password and may add an invite code. The activity then registers, logs in and
 * loads the user profile through a chain of asynchronous posts. Four length counters, fed by text
 * watchers, decide when the register button is enabled. A successful registration calls getLogin.
 * Its success stores cookies and login flags, queues a push alias through mHandler and calls
 * getUserInfo, and only that last step's success sets the result and closes the screen.
 */
package com.rentato.qianbaocashloan.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.BaseCommActivity;
import com.rentato.qianbaocashloan.base.CommInfo;
import com.rentato.qianbaocashloan.base.HttpUrl;
import com.rentato.qianbaocashloan.base.SPComm;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.domain.UserInfo;
import com.rentato.qianbaocashloan.response.LoginResp;
import com.rentato.qianbaocashloan.tools.CustomToastManager;
import com.rentato.qianbaocashloan.tools.FormatUtil;
import com.rentato.qianbaocashloan.tools.ImageLoaderUtil;
import com.rentato.qianbaocashloan.tools.JsonUtil;
import com.rentato.qianbaocashloan.tools.MatchesTool;
import com.rentato.qianbaocashloan.view.GetCodeButton;
import com.rentato.qianbaocashloan.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.zl.mb.domain.BaseResponse;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.assist.NetworkTool;
import com.zl.mb.tools.core.OkHttpClientManager;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RegisterActivity extends BaseCommActivity {

    private Button bt_register;
    private ImageView iv_register_img_code;
    private GetCodeButton bt_register_auth_code;
    private EditText et_register_phone, et_register_msg_code, et_register_assist_code, et_register_pwd, et_register_invite_code;
    /**
     * Lengths of the phone, password, SMS code and captcha fields, updated by the text watchers
     * and passed to checkEditText. They count the raw field text, so any spaces in the phone field
     * are included; spaces are stripped only where the number is read for a request.
     */
    private int phone = 0, pwd = 0, code = 0, imgCode = 0;
    private RegisterActivity ctx;
    /**
     * Last mobile (spaces removed) and password read from the form. The success callback in
     * getRegisterUser passes these two fields to getLogin.
     */
    private String mobile, password;
    private RelativeLayout ll_register_img_code;
    /**
     * Captcha text and SMS code as last read by getMobileMessage and getRegisterUser.
     */
    private String imageCode;
    private String messageCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.act_register);
        initView();
    }

    private void initView() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("注册");
        TextView tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setTextColor(ContextCompat.getColor(this, R.color.color_text_red));
        tv_edit.setVisibility(View.GONE);
        et_register_phone = (EditText) findViewById(R.id.et_register_phone);
        et_register_msg_code = (EditText) findViewById(R.id.et_register_msg_code);
        et_register_assist_code = (EditText) findViewById(R.id.et_register_img_code);
        et_register_pwd = (EditText) findViewById(R.id.et_register_pwd);
        et_register_invite_code = (EditText) findViewById(R.id.et_register_invite_code);
        iv_register_img_code = (ImageView) findViewById(R.id.iv_register_img_code);
        iv_register_img_code.setOnClickListener(this);
        ll_register_img_code = (RelativeLayout) findViewById(R.id.ll_register_img_code);
        // The captcha row stays hidden until the phone field reaches 13 characters; see the phone
        // watcher below.
        ll_register_img_code.setVisibility(View.GONE);

        bt_register_auth_code = (GetCodeButton) findViewById(R.id.bt_register_auth_code);
        bt_register_auth_code.setOnClickListener(this);
        // The countdown finish callback does nothing. The countdown is started only from the
        // success branch of getMobileMessage.
        bt_register_auth_code.setOnTimerListener(new GetCodeButton.TimerListener() {
            @Override
            public void onFinish() {
            }
        });

        bt_register = (Button) findViewById(R.id.bt_register);
        bt_register.setOnClickListener(this);

        TextView tv_register_agree = (TextView) findViewById(R.id.tv_register_agree);
        tv_register_agree.setOnClickListener(this);

        et_register_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged sees the text before the edit, so this stores the old length.
                // onTextChanged overwrites it with the new length right after, and the button
                // state follows that later value.
                phone = s.toString().length();
                checkEditText(phone, pwd, code, imgCode);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phone = s.toString().length();
                checkEditText(phone, pwd, code, imgCode);
                FormatUtil.formatMobile(s, start, before, et_register_phone);
                // 13 is the same threshold checkEditText uses (phone > 12). Every edit that leaves
                // the field at 13 characters loads a fresh captcha for that number. Any other
                // length empties the captcha field and hides its row, so changing the number
                // forces a new captcha.
                if (phone == 13) {
                    ll_register_img_code.setVisibility(View.VISIBLE);
                    getImageCode();
                } else {
                    // Clearing this field fires its own watcher, which sets imgCode to 0 and so
                    // disables the register button.
                    et_register_assist_code.setText("");
                    ll_register_img_code.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_register_assist_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                imgCode = s.toString().length();
                checkEditText(phone, pwd, code, imgCode);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                imgCode = s.toString().length();
                checkEditText(phone, pwd, code, imgCode);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_register_msg_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                code = s.toString().length();
                checkEditText(phone, pwd, code, imgCode);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                code = s.toString().length();
                checkEditText(phone, pwd, code, imgCode);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_register_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                pwd = s.toString().length();
                checkEditText(phone, pwd, code, imgCode);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                pwd = s.toString().length();
                checkEditText(phone, pwd, code, imgCode);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Enables registration only when phone has at least 13 characters, password at least 6, SMS
     * code at least 6 and captcha at least 4. For example, (13, 6, 6, 4) enables it, while (13, 6,
     * 6, 3) or (12, 8, 6, 4) leaves it disabled. The invite code is not part of the check, so it
     * may stay empty.
     */
    public void checkEditText(int phone, int pwd, int code, int imgCode) {
        bt_register.setEnabled(phone > 12 && pwd > 5 && code > 5 && imgCode > 3);
    }

    /**
     * Enables the register button only when the trimmed mobile passes MatchesTool.isMobile, the
     * captcha is exactly 4 characters and the SMS code exactly 6. Unlike checkEditText it tests
     * exact lengths, so a 5-character captcha fails here.
     */
    public void checkLogin() {
        boolean mobileCheck = MatchesTool.isMobile(et_register_phone.getText().toString().trim());
        boolean imgcodeCheck = et_register_assist_code.getText().toString().length() == 4;
        boolean msgcodeCheck = et_register_msg_code.getText().toString().length() == 6;
        MatchesTool.isLoginPassword(et_register_pwd.getText().toString());

        if (mobileCheck && imgcodeCheck && msgcodeCheck) {
            bt_register.setEnabled(true);
        } else {
            bt_register.setEnabled(false);
        }
    }

    /**
     * Loads the captcha image from URL002 with the space-free mobile as a query parameter. The
     * image loader's disc and memory caches are then cleared, so a later call for the same number
     * fetches the image again instead of reusing a cached one.
     */
    private void getImageCode() {
        mobile = et_register_phone.getText().toString().replaceAll(" ", "");
        ImageLoaderUtil.getInstance().imageLoader.displayImage(HttpUrl.getInstance().URL002 + "?mobile=" + mobile, iv_register_img_code);
        ImageLoaderUtil.getInstance().imageLoader.clearDiscCache();
        ImageLoaderUtil.getInstance().imageLoader.clearMemoryCache();
    }

    /**
     * Asks the server to send an SMS code, posting the space-free mobile, the typed captcha and
     * the sub-organization number. When the result code is "00000000", the code button starts its
     * countdown. On LOGOUT_TAG, reLogin is called. On any other failure the captcha is emptied and
     * reloaded so the user retries against a fresh image. Both failure cases show the server
     * message.
     */
    private void getMobileMessage() {
        mobile = et_register_phone.getText().toString().replaceAll(" ", "");
        imageCode = et_register_assist_code.getText().toString();
        List<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
        params.add(new OkHttpClientManager.Param("mobile", mobile));
        params.add(new OkHttpClientManager.Param("imageCode", imageCode));
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL003, new OkHttpClientManager.ResultCallback<BaseResponse>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
            }

            @Override
            public void onResponse(BaseResponse resp) {
                if (resp == null) {
                    AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                } else if (TextUtils.equals(resp.getResultCode(), "00000000")) {
                    bt_register_auth_code.startCountDown();
                } else {
                    if (resp.getResultCode().equals(UIApplication.LOGOUT_TAG)) {
                        reLogin();
                    } else {
                        et_register_assist_code.setText("");
                        getImageCode();
                    }
                    CustomToastManager.showNDebug(ctx, resp.getResultMessage());
                }
            }

            @Override
            public void onFinish(Dialog pro) {
                pro.cancel();
            }

            @Override
            public Dialog onStart() {
                // No loading dialog is created once the activity is finishing, so none is attached
                // to a closing window.
                return ctx.isFinishing() ? null : new LoadingDialog(ctx, false);
            }
        }, params, getCN());
    }

    /**
     * Logs in with the credentials just registered. The mobile is checked again with
     * MatchesTool.isMobile, and a bad number stops here with a toast before any request. The push
     * alias is sent twice, as terminalNo and as audience.
     */
    private void getLogin(final String mobile, final String password) {
        if (!MatchesTool.isMobile(mobile)) {
            CustomToastManager.showNDebug(ctx, "请输入正确的手机号码");
            return;
        }
        List<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
        params.add(new OkHttpClientManager.Param("mobile", mobile));
        params.add(new OkHttpClientManager.Param("password", password));
        params.add(new OkHttpClientManager.Param("terminalNo", CommInfo.getInstance().getJPUSH_ALIAS()));
        params.add(new OkHttpClientManager.Param("normal", "01"));
        params.add(new OkHttpClientManager.Param("audience", CommInfo.getInstance().getJPUSH_ALIAS()));
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL001, new OkHttpClientManager.ResultCallback<LoginResp>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
            }

            @Override
            public void onResponse(LoginResp resp) {
                if (resp == null) {
                    AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                } else if (resp.getResultCode().equals("00000000")) {
                    // On success, the alias is queued for JPush through mHandler. The cookies for
                    // UIApplication.DOMAIN are copied into UIApplication.cookieList and saved as
                    // JSON, together with the logged-in flag. Only after these steps is the
                    // profile request started.
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, CommInfo.getInstance().getJPUSH_ALIAS()));
                    UIApplication.cookieList = OkHttpClientManager.getInstance().getHttpCookies(URI.create(UIApplication.DOMAIN));
                    AssistTool.PreferenceManager pm = new AssistTool.PreferenceManager(ctx, SPComm.LOGIN);
                    pm.savePreferenceBoolean(SPComm.LOGIN_INFO_ISLOGIN, true);
                    pm.savePreferenceString(SPComm.LOGIN_COOKIE, JsonUtil.toJson(UIApplication.cookieList));
                    UIApplication.isLogin = true;
                    getUserInfo();
                } else {
                    CustomToastManager.showNDebug(ctx, resp.getResultMessage());
                }
            }

            @Override
            public void onFinish(Dialog pro) {
                pro.cancel();
            }

            @Override
            public Dialog onStart() {
                return ctx.isFinishing() ? null : new LoadingDialog(ctx, false);
            }
        }, params, getCN());
    }

    /**
     * Loads the profile with moduleFlag 1. On success it stores the profile in UIApplication, sets
     * isLoginLocation, returns LoginActivity.CLOSE to the caller and finishes with a slide
     * animation; setResult is called nowhere else in this activity. Failures show the server
     * message, calling reLogin first when the code is LOGOUT_TAG.
     */
    private void getUserInfo() {
        List<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
        params.add(new OkHttpClientManager.Param("moduleFlag", "1"));
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL033, new OkHttpClientManager.ResultCallback<UserInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
            }

            @Override
            public void onResponse(UserInfo resp) {
                if (resp == null) {
                    AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                } else if (TextUtils.equals(resp.getResultCode(), "00000000")) {
                    UIApplication.userInfo = resp;
                    UIApplication.isLoginLocation = true;
                    AssistTool.ToastManager.showNDebug(ctx, "已登录");
                    setResult(LoginActivity.CLOSE);
                    ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
                } else {
                    if (resp.getResultCode().equals(UIApplication.LOGOUT_TAG)) {
                        reLogin();
                    }
                    CustomToastManager.showNDebug(ctx, resp.getResultMessage());
                }
            }


            @Override
            public void onFinish(Dialog pro) {
                pro.cancel();
            }

            @Override
            public Dialog onStart() {
                return ctx.isFinishing() ? null : new LoadingDialog(ctx, false);
            }
        }, params, getClass().getName());
    }


    /**
     * Posts the registration form with the space-free mobile, SMS code, password and invite code.
     * When the result code is "00000000", it chains into getLogin using the mobile and password
     * fields assigned at the top of this method. Otherwise it shows the server message, calling
     * reLogin first for LOGOUT_TAG.
     */
    private void getRegisterUser() {
        mobile = et_register_phone.getText().toString().replaceAll(" ", "");
        messageCode = et_register_msg_code.getText().toString();
        password = et_register_pwd.getText().toString();
        final String invieCode = et_register_invite_code.getText().toString();
        List<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
        params.add(new OkHttpClientManager.Param("mobile", mobile));
        params.add(new OkHttpClientManager.Param("messageCode", messageCode));
        params.add(new OkHttpClientManager.Param("password", password));
        params.add(new OkHttpClientManager.Param("inviteCode", invieCode));
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL004, new OkHttpClientManager.ResultCallback<BaseResponse>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
            }

            @Override
            public void onResponse(BaseResponse resp) {
                if (resp == null) {
                    AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                } else if (TextUtils.equals(resp.getResultCode(), "00000000")) {
                    getLogin(mobile, password);
                } else {
                    if (resp.getResultCode().equals(UIApplication.LOGOUT_TAG)) {
                        reLogin();
                    }
                    CustomToastManager.showNDebug(ctx, resp.getResultMessage());
                }
            }

            @Override
            public void onFinish(Dialog pro) {
                pro.cancel();
            }

            @Override
            public Dialog onStart() {
                return ctx.isFinishing() ? null : new LoadingDialog(ctx, false);
            }
        }, params, getCN());
    }

    private static final String TAG = RegisterActivity.class.getSimpleName();
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Runs JPush alias registration from a handler message. MSG_SET_ALIAS is posted by the login
     * success branch and by the timeout retry in mAliasCallback, each time with the alias string
     * as obj. Any other message is only logged.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    JPushInterface.setAlias(getApplicationContext(), (String) msg.obj, mAliasCallback);
                    break;
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };
    /**
     * Handles the JPush alias result. Code 0 is logged as success. For 6002, a new MSG_SET_ALIAS
     * is posted after 1000 * 60 = 60000 ms, but only when checkNetWorkType returns 0. Repeated
     * 6002 results therefore keep rescheduling one attempt per minute. Every other code is logged
     * as an error with no retry.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    if (NetworkTool.getInstance(getApplicationContext()).checkNetWorkType() == 0) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }
    };

    /**
     * Returns the fully qualified class name, passed as the last argument of most postAsyn calls
     * here.
     */
    @Override
    public String getCN() {
        return getClass().getName();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_register_img_code:
                getImageCode();
                break;
            case R.id.bt_register_auth_code:
                // The number is validated after stripping spaces. An invalid one is rejected with
                // a toast and the phone field is cleared, which through the phone watcher also
                // empties and hides the captcha row.
                if (MatchesTool.isMobile(et_register_phone.getText().toString().replaceAll(" ", ""))) {
                    getMobileMessage();
                } else {
                    CustomToastManager.showNDebug(ctx, "请输入正确的手机号码", 1000);
                    et_register_phone.setText("");
                }
                break;
            case R.id.bt_register:
                // The password rule from MatchesTool.isLoginPassword is applied only here, at
                // submit time. A failing password is cleared, which drops pwd to 0 and disables
                // the button until six characters are typed again.
                password = et_register_pwd.getText().toString();
                if (MatchesTool.isLoginPassword(password)) {
                    getRegisterUser();
                } else {
                    CustomToastManager.showNDebug(ctx, "密码必须是数字+字母，区分大小写", 1000);
                    et_register_pwd.setText("");
                }
                break;
            case R.id.tv_register_agree:
                Bundle b = new Bundle();
                b.putString("title", "用户注册协议");
                b.putString("url", HttpUrl.getInstance().REGISTRATION_AGREEMENT);
                // Opens the registration agreement in OtherWebActivity with request code 1,
                // passing the title and URL in the bundle.
                ActivityJumpManager.gotoActivityForResult(ctx, OtherWebActivity.class, false, b, R.anim.right_in, R.anim.right_out, 1);
                break;
            case R.id.iv_back:
                // Back closes the screen without setting a result, unlike the success path in
                // getUserInfo.
                ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
                break;
            default:
                break;
        }
    }
}
