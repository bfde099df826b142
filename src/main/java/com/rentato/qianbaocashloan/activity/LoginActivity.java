/*
 * Runs a login screen that signs in with a phone number plus either a password or an SMS code, the
 * SMS code being requested with an image captcha. Text watchers keep per-field lengths that enable
 * the two login buttons, and reaching 13 characters in the phone field shows the captcha and
 * fetches its image. wayFlag (1 password, 2 SMS) is the shared state that decides which input row
 * is shown and which credentials getLogin sends. A successful login stores cookies and the login
 * flag, queues a JPush alias through mHandler, then calls getUserInfo, and only that call's
 * success fills global user state and closes the screen. Screens opened with request code 1 can
 * close this one or hand back a phone number to prefill.
 */
package com.rentato.qianbaocashloan.activity;

import android.app.Dialog;
import android.content.Intent;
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
import android.widget.LinearLayout;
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
import com.zl.mb.tools.assist.AssistTool.PreferenceManager;
import com.zl.mb.tools.assist.AssistTool.ToastManager;
import com.zl.mb.tools.assist.NetworkTool;
import com.zl.mb.tools.core.OkHttpClientManager;
import com.zl.mb.tools.core.OkHttpClientManager.Param;
import com.zl.mb.tools.core.OkHttpClientManager.ResultCallback;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** 登录页面 */
public class LoginActivity extends BaseCommActivity {
	/**
	 * Result code a child screen returns to make onActivityResult finish this screen as well.
	 */
	public final static int CLOSE = 1002;
	@Override
	public String getCN() {
		// Tag passed as the last argument of the postAsyn calls below.
		return this.getClass().getName();
	}

	private static final String TAG = LoginActivity.class.getSimpleName();

	/**
	 * Message what value that makes mHandler set the JPush alias; the alias callback reuses it for
	 * retries.
	 */
	private static final int MSG_SET_ALIAS = 1001;

	/**
	 * Result code that carries a "mobile" extra for onActivityResult to prefill the phone field.
	 */
	private static final int SET_MOBILE = 999;

	/**
	 * Login mode: 1 shows the password row and sends normal=01, 2 shows the SMS code row and sends
	 * normal=02. onNoDoubleClick and onActivityResult switch it, always together with the row
	 * visibility and background.
	 */
	private int wayFlag = 1;
	// 输入框
	private EditText et_phone, et_msg_code, et_pwd, et_img_code;
	//获取验证码按钮
	private GetCodeButton bt_auth_code;
	//快捷登陆，登陆
	private Button bt_login_code, bt_login_pwd;
	//短信登陆，密码登陆，忘记密码
	private TextView tv_code, tv_pwd, tv_forget_pwd;
	//布局
	private LinearLayout lly_login_way;
	private RelativeLayout rly_pwd, rly_code, rly_img_code;
	//上下文
	private LoginActivity ctx;
	//图形验证码
	private ImageView iv_img_code;
	private boolean isGettingCode = false;
	//各输入框文字长度
	private int phone = 0, pwd = 0, code = 0, imgCode = 0;
	//输入内容
	private String mobile,imageCode,password,msgcode;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx=this;
		setContentView(R.layout.act_login);
		initView();
	}

	private void initView() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		//标题
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("登录");
		tv_title.setVisibility(View.GONE);

		//注册
		TextView tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setText("注册");
		tv_edit.setOnClickListener(this);

		et_phone = (EditText) findViewById(R.id.et_phone);
		et_msg_code = (EditText) findViewById(R.id.et_msg_code);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_img_code = (EditText) findViewById(R.id.et_img_code);
		bt_auth_code = (GetCodeButton) findViewById(R.id.bt_auth_code);
		bt_auth_code.setOnClickListener(this);

		bt_login_code = (Button) findViewById(R.id.bt_login_code);
		bt_login_code.setOnClickListener(this);

		bt_login_pwd = (Button) findViewById(R.id.bt_login_pwd);
		bt_login_pwd.setOnClickListener(this);
		//文本监听
		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// beforeTextChanged stored the pre-edit length, and this overwrites it with the
				// post-edit length, so the button state ends up matching the new text.
				phone = s.toString().length();
				checkEditText(phone, pwd, code, imgCode);
				FormatUtil.formatMobile(s, start, before, et_phone);
				// Only an exact length of 13 loads a captcha; any other length clears and hides
				// the captcha input, so editing the number forces a new image for the new number.
				if (phone == 13) {
					rly_img_code.setVisibility(View.VISIBLE);
					getImageCode();
				} else {
					et_img_code.setText("");
					rly_img_code.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				phone = s.toString().length();
				checkEditText(phone, pwd, code, imgCode);
			}
			public void afterTextChanged(Editable s) {
			}
		});

		et_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				pwd = s.toString().length();
				checkEditText(phone, pwd, code, imgCode);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				pwd = s.toString().length();
				checkEditText(phone, pwd, code, imgCode);
			}
			public void afterTextChanged(Editable s) {
			}
		});

		et_msg_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				code = s.toString().length();
				checkEditText(phone, pwd, code, imgCode);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				code = s.toString().length();
				checkEditText(phone, pwd, code,imgCode);
			}
			public void afterTextChanged(Editable s) {
			}
		});
		et_img_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				imgCode = s.toString().length();
				checkEditText(phone, pwd, code, imgCode);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				imgCode = s.toString().length();
				checkEditText(phone, pwd, code, imgCode);
			}

			public void afterTextChanged(Editable s) {
			}
		});

		lly_login_way = (LinearLayout) findViewById(R.id.lly_login_way);
		rly_code = (RelativeLayout) findViewById(R.id.rly_code);
		rly_pwd = (RelativeLayout) findViewById(R.id.rly_pwd);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		tv_forget_pwd.setOnClickListener(this);
		tv_pwd = (TextView) findViewById(R.id.tv_pwd);
		tv_pwd.setOnClickListener(this);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_code.setOnClickListener(this);
		rly_img_code = (RelativeLayout) findViewById(R.id.rly_img_code);
		rly_img_code.setVisibility(View.GONE);
		iv_img_code = (ImageView) findViewById(R.id.iv_img_code);
		iv_img_code.setOnClickListener(this);
		bt_auth_code.setOnTimerListener(new GetCodeButton.TimerListener() {
			@Override
			public void onFinish() {}
		});
	}

	public void checkEditText(int phone, int pwd, int code,int imgCode) {
		// Password login needs at least 13 phone characters and 6 password characters. SMS login
		// also needs a code of at least 6 and a captcha of at least 4, for example lengths 13, 0,
		// 6, 4 enable only bt_login_code.
		bt_login_pwd.setEnabled(phone > 12 && pwd > 5);
		bt_login_code.setEnabled(phone > 12 && code > 5 && imgCode>3);
	}

	/**
	 * 获取图形验证码
	 */
	private void getImageCode() {
		mobile = et_phone.getText().toString().replaceAll(" ", "");
		// The captcha image is keyed by the number with spaces removed, so the server issues it
		// for that mobile.
		ImageLoaderUtil.getInstance().imageLoader.displayImage(HttpUrl.getInstance().URL002 + "?mobile=" + mobile, iv_img_code);
		// Clearing the disk and memory caches after each request stops a later call with the same
		// URL from being served the earlier image.
		ImageLoaderUtil.getInstance().imageLoader.clearDiscCache();
		ImageLoaderUtil.getInstance().imageLoader.clearMemoryCache();
	}

	/**
	 * 获取手机验证码
	 */
	private void getMobileMessage() {
		mobile = et_phone.getText().toString().replaceAll(" ", "");
		imageCode=et_img_code.getText().toString();
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("mobile", mobile));
		params.add(new Param("imageCode", imageCode));
		params.add(new Param("subOrganizationNo", UIApplication.subOrganizationNo));
		// The server checks the captcha text together with the mobile before it sends the SMS.
		OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL003, new ResultCallback<BaseResponse>() {
			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				ToastManager.showNDebug(ctx,"请求超时，请稍后再试");
			}
			@Override
			public void onResponse(BaseResponse resp) {
				if (resp == null) {
					ToastManager.showNDebug(ctx,"请求超时，请稍后再试");
				} else if (resp.getResultCode().equals("00000000")) {
					// The countdown on the code button starts only after the server accepts the
					// request.
					bt_auth_code.startCountDown();
				} else {
					// On any rejection the typed captcha is cleared and a new image is fetched, so
					// the next attempt uses a fresh captcha.
					et_img_code.setText("");
					getImageCode();
					ToastManager.showNDebug(ctx, resp.getResultMessage());
				}
			}
			@Override
			public void onFinish(Dialog pro) {
				pro.cancel();
			}
			@Override
			public Dialog onStart() {
				// No dialog is created while the activity is finishing.
				return ctx.isFinishing() ? null : new LoadingDialog(ctx,false);
			}
		}, params, getCN());
	}

	/** 登录 */
	private void getLogin() {
		mobile = et_phone.getText().toString().replaceAll(" ", "");
		password = et_pwd.getText().toString();
		msgcode = et_msg_code.getText().toString();

		// The format check runs here because both login buttons call this method directly.
		if(!MatchesTool.isMobile(mobile)){
			CustomToastManager.showNDebug(ctx,"请输入正确的手机号码");
		}else {
			List<Param> params = new ArrayList<Param>();
			if (wayFlag == 2) {
				//快捷登陆
				params.add(new Param("mobile", mobile));
				// In SMS mode the code is sent under the "password" key, and "normal" tells the
				// two login types apart.
				params.add(new Param("password", msgcode));
				params.add(new Param("terminalNo", CommInfo.getInstance().getJPUSH_ALIAS()));
				params.add(new Param("normal","02"));
				params.add(new Param("audience",CommInfo.getInstance().getJPUSH_ALIAS()));
			} else {
				//密码登陆
				params.add(new Param("mobile", mobile));
				params.add(new Param("password", password));
				params.add(new Param("terminalNo", CommInfo.getInstance().getJPUSH_ALIAS()));
				params.add(new Param("normal","01"));
				params.add(new Param("audience",CommInfo.getInstance().getJPUSH_ALIAS()));
			}
			params.add(new Param("subOrganizationNo", UIApplication.subOrganizationNo));
			OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL001,new ResultCallback<LoginResp>() {
						@Override
						public void onError(Request request, Exception e) {
							e.printStackTrace();
							ToastManager.showNDebug(ctx,"请求超时，请稍后再试");
						}
						@Override
						public void onResponse(LoginResp resp) {
							if (resp == null) {
								ToastManager.showNDebug(ctx,"请求超时，请稍后再试");
							} else if (resp.getResultCode().equals("00000000")) {
								// The alias is set through mHandler so that the 60-second retries
								// in mAliasCallback go through the same message path.
								mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS,CommInfo.getInstance().getJPUSH_ALIAS()));
								// 从每次请求返回结果中提取cookies，其中包含了sessionId
								UIApplication.cookieList = OkHttpClientManager
										.getInstance().getHttpCookies(
												URI.create(UIApplication.DOMAIN));
								// 保存cookie和登录信息至preference
								PreferenceManager pm = new PreferenceManager(ctx,
										SPComm.LOGIN);
								pm.savePreferenceBoolean(
										SPComm.LOGIN_INFO_ISLOGIN, true);
								pm.savePreferenceString(SPComm.LOGIN_COOKIE,
										JsonUtil.toJson(UIApplication.cookieList));
								// The global flag is set after the preferences are written, and
								// getUserInfo runs only from this success branch.
								UIApplication.isLogin = true;
								getUserInfo();
							} else {
								CustomToastManager.showNDebug(ctx,resp.getResultMessage());
							}
						}
						@Override
						public void onFinish(Dialog pro) {
							pro.cancel();
						}
						@Override
						public Dialog onStart() {
							return ctx.isFinishing() ? null : new LoadingDialog(ctx,
									false);
						}
					}, params, getCN());
		}
	}

	/** 得到用户信息 */
	private void getUserInfo() {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("moduleFlag", "1"));
		params.add(new Param("subOrganizationNo", UIApplication.subOrganizationNo));
		OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL033,new ResultCallback<UserInfo>() {
			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				ToastManager.showNDebug(ctx,"请求超时，请稍后再试");
			}
			@Override
			public void onResponse(UserInfo resp) {
				if (resp == null) {
					ToastManager.showNDebug(ctx,"请求超时，请稍后再试");
				} else if (!TextUtils.equals(resp.getResultCode(),"00000000")) {
					if(resp.getResultCode().equals(UIApplication.LOGOUT_TAG)){
						reLogin();
					}
					CustomToastManager.showNDebug(ctx,resp.getResultMessage());
				} else {
					// Global user state and the access token are set only after both the login and
					// the user info calls succeed. Only then does the screen close.
					UIApplication.userInfo=resp;
                    UIApplication.accessToken=resp.getAccessToken();
					UIApplication.isLoginLocation=true;
					ToastManager.showNDebug(ctx, "登录成功");
					//关闭登录
					ActivityJumpManager.finish(ctx, R.anim.right_in,R.anim.right_out);
				}
			}
			@Override
			public void onFinish(Dialog pro) {
				pro.cancel();
			}
			@Override
			public Dialog onStart() {
				return ctx.isFinishing() ? null : new LoadingDialog(ctx,false);
			}
		}, params, getClass().getName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the forget-password and register screens are started with request code 1, so either
		// can return CLOSE or SET_MOBILE.
		if (requestCode == 1) {
			if(resultCode==CLOSE){
				ActivityJumpManager.finish(ctx);
			}

			if (resultCode ==SET_MOBILE) {
				mobile = data.getStringExtra("mobile");
				et_phone.setText(mobile);
				// The cursor goes to mobile.length()+2, so the field text is expected to be two
				// characters longer than the stripped number. For an 11-digit number that is 13,
				// the same length the phone watcher checks.
				et_phone.setSelection(mobile.length()+2);
				rly_img_code.setVisibility(View.VISIBLE);
				getImageCode();
				et_pwd.setText("");
				et_msg_code.setText("");
				// A prefilled number always leaves the screen in password mode with both
				// credential fields empty.
				if (wayFlag == 2) {
					rly_code.setVisibility(View.GONE);
					rly_pwd.setVisibility(View.VISIBLE);
					lly_login_way
							.setBackgroundResource(R.mipmap.login_back_pwd);
					tv_code.setTextColor(ContextCompat.getColor(ctx,R.color.color_text_red));
					tv_pwd.setTextColor(ContextCompat.getColor(ctx,R.color.white));
					wayFlag = 1;
				}
			}
		}
		// super runs for every request code after the local handling.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onNoDoubleClick(View v) {
		// Handles clicks that BaseCommActivity passes through as non-repeated clicks.
		switch (v.getId()) {
		case R.id.bt_login_pwd:
			getLogin();
			break;
		case R.id.tv_code:
			// Switching only happens when the mode actually changes, so a repeated tap on the
			// current tab does nothing.
			if (wayFlag == 1) {
				rly_code.setVisibility(View.VISIBLE);
				rly_pwd.setVisibility(View.GONE);
				lly_login_way
						.setBackgroundResource(R.mipmap.login_back_code);
				wayFlag = 2;
			}
			break;
		case R.id.tv_forget_pwd:
			//忘记密码页面
			startActivityForResult(new Intent(ctx, ForgetPWDActivity.class), 1);
			break;
		case R.id.iv_img_code:
			getImageCode();
			break;
		case R.id.bt_auth_code:
			// This local mobile shadows the field. getMobileMessage strips the phone text again
			// before sending.
			String mobile = et_phone.getText().toString().replaceAll(" ", "");
			if (MatchesTool.isMobile(mobile)) {
				getMobileMessage();
			} else {
				CustomToastManager.showNDebug(ctx,"请输入正确的手机号码");
			}
			break;
		case R.id.bt_login_code:
			getLogin();
			break;
		case R.id.tv_pwd:
			if (wayFlag == 2) {
				rly_code.setVisibility(View.GONE);
				rly_pwd.setVisibility(View.VISIBLE);
				lly_login_way.setBackgroundResource(R.mipmap.login_back_pwd);
				wayFlag = 1;
			}
			break;
		case R.id.iv_back:
			ActivityJumpManager.finish(ctx, R.anim.right_in,R.anim.right_out);
			break;
		case R.id.tv_edit:
			ActivityJumpManager.gotoActivityForResult(ctx,RegisterActivity.class, false, null, R.anim.right_in,R.anim.right_out, 1);
			break;
		}
	}

	/**
	 * Created without an explicit Looper, so messages run on the thread that builds the activity,
	 * including the delayed retries.
	 */
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SET_ALIAS:
					Log.d(TAG, "Set alias in handler.");
					// msg.obj carries the alias string from either getLogin or the timeout retry.
					JPushInterface.setAlias(getApplicationContext(), (String) msg.obj,mAliasCallback);
					break;
				default:
					Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};

	/**
	 * Reports the JPush alias result: 0 is logged as success, and 6002, which the log text
	 * describes as a timeout, may be retried.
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
					// A retry is queued after 1000 * 60 = 60000 ms only when checkNetWorkType()
					// returns 0. Any other return value logs "No network" and stops retrying.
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
}
