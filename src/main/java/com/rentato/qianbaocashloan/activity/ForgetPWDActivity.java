/*
 * Drives a reset-login-password screen in two server steps. As the user types, text watchers
 * record each field's length. When the phone text reaches 13 characters, a captcha image tied to
 * that number is shown and loaded. Tapping the code button checks the number and posts it with the
 * captcha text: success starts the button's countdown, and a rejected captcha is cleared and
 * reloaded. Tapping submit checks the password format, then posts the number, SMS code and new
 * password; success hands the number back to the caller and closes the screen.
 */
package com.rentato.qianbaocashloan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.BaseCommActivity;
import com.rentato.qianbaocashloan.base.HttpUrl;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.tools.CustomToastManager;
import com.rentato.qianbaocashloan.tools.FormatUtil;
import com.rentato.qianbaocashloan.tools.ImageLoaderUtil;
import com.rentato.qianbaocashloan.tools.MatchesTool;
import com.rentato.qianbaocashloan.view.GetCodeButton;
import com.rentato.qianbaocashloan.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.zl.mb.domain.BaseResponse;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.core.OkHttpClientManager;
import com.zl.mb.tools.core.OkHttpClientManager.Param;
import com.zl.mb.tools.core.OkHttpClientManager.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class ForgetPWDActivity extends BaseCommActivity {
	
	private ForgetPWDActivity ctx;
	
	private ImageView iv_back;
	private TextView tv_edit;
	private TextView tv_title;
	
	private EditText et_forget_phone;
	private EditText et_forget_msg_code;
	private EditText et_forget_newpwd;
	private EditText et_forget_img_code;
	private ImageView iv_forget_img_code;
	private Button bt_forget;
	
	private RelativeLayout ll_forget_img_code;
	
	/**
	 * Current text lengths of the phone, new-password, SMS-code and captcha fields. The text
	 * watchers keep them up to date, and checkEditText reads all four together to decide whether
	 * submit is enabled.
	 */
	private int phone = 0;
	private int pwd = 0;
	private int code = 0;
	private int imgCode = 0;
	private GetCodeButton bt_forget_auth_code;
	
	/**
	 * Result code handed back to the calling activity on a successful reset, together with a
	 * mobile extra.
	 */
	private static final int SET_MOBILE = 999;
	
	private String mobile;
	private String imageCode;
	private String messageCode;
	
	private String password;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		setContentView(R.layout.act_forget_pwd);
		initView();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
	
	
	public void initView() {
		
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("设置新密码");
		
		// 返回
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		
		// 编辑
		tv_edit=(TextView) findViewById(R.id.tv_edit);
		tv_edit.setVisibility(View.GONE);
		
		// 手机号
		et_forget_phone = (EditText) findViewById(R.id.et_forget_phone);
		
		et_forget_msg_code = (EditText) findViewById(R.id.et_forget_msg_code);
		
		ll_forget_img_code = (RelativeLayout) findViewById(R.id.ll_forget_img_code);
		// The captcha row stays hidden until the phone field holds 13 characters; see the phone
		// watcher.
		ll_forget_img_code.setVisibility(View.GONE);
		et_forget_img_code = (EditText) findViewById(R.id.et_forget_img_code);
		iv_forget_img_code = (ImageView) findViewById(R.id.iv_forget_img_code);
		iv_forget_img_code.setOnClickListener(this);
		
		et_forget_newpwd = (EditText) findViewById(R.id.et_forget_newpwd);
		
		bt_forget_auth_code = (GetCodeButton) findViewById(R.id.bt_forget_auth_code);
		bt_forget_auth_code.setOnClickListener(this);
		
		// 倒计时结束监听
		bt_forget_auth_code.setOnTimerListener(new GetCodeButton.TimerListener() {
			
			@Override
			public void onFinish() {
			}
		});
		bt_forget = (Button) findViewById(R.id.bt_forget);
		bt_forget.setOnClickListener(this);
		
		
		et_forget_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This is the length of the text as displayed, so it counts any spaces FormatUtil
				// puts in. The requests strip spaces before sending.
				phone = s.toString().length();
				checkEditText(phone, pwd, code, imgCode);
				
				FormatUtil.formatMobile(s, start, before, et_forget_phone);
				
				// Exactly 13 characters shows the captcha row and fetches a fresh image. Any other
				// length, shorter or longer, clears the captcha text; through the captcha watcher
				// that drops imgCode to 0 and disables submit.
				if (phone == 13) {
					ll_forget_img_code.setVisibility(View.VISIBLE);
					getImageCode();
				} else {
					et_forget_img_code.setText("");
					ll_forget_img_code.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// This runs with the text as it was before the edit, so the length is briefly the
				// old one. onTextChanged overwrites it right after with the new length; the other
				// three watchers follow the same pattern.
				phone = s.toString().length();
				checkEditText(phone, pwd, code, imgCode);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// 验证码监听
		et_forget_img_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				imgCode = s.toString().length();
				checkEditText(phone, pwd, code, imgCode);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				imgCode = s.toString().length();
				checkEditText(phone, pwd, code, imgCode);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// 短信验证码监听
		et_forget_msg_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				code = s.toString().length();
				checkEditText(phone, pwd, code, imgCode);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				code = s.toString().length();
				checkEditText(phone, pwd, code, imgCode);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// 输入密码监听
		et_forget_newpwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				pwd = s.toString().length();
				checkEditText(phone, pwd, code, imgCode);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				pwd = s.toString().length();
				checkEditText(phone, pwd, code, imgCode);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	
	/**
	 * 刷新button点击状态
	 * 
	 */
	public void checkEditText(int phone, int pwd,int code, int imgCode) {
		// Thresholds are phone at least 13 characters, password and SMS code at least 6, and
		// captcha at least 4. For example, phone 13, password 8, SMS code 6 and captcha 4 enable
		// the button; dropping the captcha to 3 disables it. The captcha length is required here
		// even though the reset request itself does not send the captcha.
		bt_forget.setEnabled(phone > 12 && pwd > 5 && code > 5 && imgCode > 3);
	}
	
	
	/**
	 * 获取验证码图片
	 */
	private void getImageCode() {
		mobile = et_forget_phone.getText().toString().replaceAll(" ", "");
		ImageLoaderUtil.getInstance().imageLoader.displayImage(HttpUrl.getInstance().URL002 + "?mobile=" + mobile, iv_forget_img_code);
		// Both image caches are cleared right after the image is requested. A later refresh for
		// the same URL is then fetched again instead of reusing the previous captcha.
		ImageLoaderUtil.getInstance().imageLoader.clearDiscCache();
		ImageLoaderUtil.getInstance().imageLoader.clearMemoryCache();
	}
	
	
	/**
	 *  设置登陆密码
	 */
	private void getForgetLoginPassword() {
		mobile = et_forget_phone.getText().toString().replaceAll(" ", "");
		messageCode = et_forget_msg_code.getText().toString();
		password = et_forget_newpwd.getText().toString();


		List<Param> params = new ArrayList<Param>(); //地址参数集合
		params.add(new Param("mobile", mobile));
		params.add(new Param("messageCode", messageCode));
		params.add(new Param("password", password));
		params.add(new Param("subOrganizationNo", UIApplication.subOrganizationNo));


		// Asynchronous post. onStart builds the loading dialog, then onResponse or onError runs,
		// then onFinish receives the dialog that onStart returned; getCN(), the class name, is
		// passed as the last argument.
		OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL005, new ResultCallback<BaseResponse>() {
			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
			}

			@Override
			public void onResponse(BaseResponse resp) {
				if (resp == null) {
					AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
					return;
				}
				// Only the result code 00000000 counts as success; for anything else the server's
				// message is shown to the user.
				if (TextUtils.equals(resp.getResultCode(), "00000000")) {
					Intent intent = new Intent();
					// The extra carries the number as displayed, spaces included, unlike the
					// stripped value that was posted.
					intent.putExtra("mobile", et_forget_phone.getText().toString());
					setResult(SET_MOBILE, intent);
					ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
					AssistTool.ToastManager.showNDebug(ctx, "重置成功");
				} else {
					// A logout result code triggers reLogin, and the server message is still shown
					// afterwards.
					if(resp.getResultCode().equals(UIApplication.LOGOUT_TAG)){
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
				Dialog pro = null;
				// No loading dialog is created once the activity is finishing, so onStart can
				// return null.
				if (!ctx.isFinishing()) {
					pro = new LoadingDialog(ctx, false);
				}
				return pro;
			}
		}, params, getCN());
	}
	
	
	/**
	 *  验证手机号码
	 */
	private void getMobileIsExistMessage() {
		mobile = et_forget_phone.getText().toString().replaceAll(" ", "");
		imageCode = et_forget_img_code.getText().toString();

		List<Param> params = new ArrayList<Param>(); //地址参数集合
		params.add(new Param("mobile", mobile));
		params.add(new Param("imageCode", imageCode));
		params.add(new Param("subOrganizationNo", UIApplication.subOrganizationNo));

		OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL005_1, new ResultCallback<BaseResponse>() {
			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
			}

			@Override
			public void onResponse(BaseResponse resp) {
				if (resp == null) {
					AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
					return;
				}
				// Success only starts the countdown on the code button. The user then types the
				// SMS code into its own field.
				if (TextUtils.equals(resp.getResultCode(), "00000000")) {
					bt_forget_auth_code.startCountDown();
				} else {
					if (TextUtils.equals(resp.getResultCode(), UIApplication.LOGOUT_TAG)) {
						reLogin();
					} else {
						// Any failure other than logout clears the captcha field and loads a new
						// image, so the user must enter the text of a fresh image.
						et_forget_img_code.setText("");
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
				Dialog pro = null;
				if (!ctx.isFinishing()) {
					pro = new LoadingDialog(ctx, false);
				}
				return pro;
			}
		}, params, getCN());
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public String getCN() {
		return this.getClass().getName();
	}
	
	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
			// 验证码
			case R.id.bt_forget_auth_code:
				// The number is checked in its space-stripped form before any request is made; an
				// invalid number only shows a toast.
				if (MatchesTool.isMobile(et_forget_phone.getText()
						.toString().replaceAll(" ", ""))) {
					getMobileIsExistMessage();
				} else {
					AssistTool.ToastManager.showNDebug(ctx, "请输入正确的手机号码");
				}
				break;
			// 提交新密码
			case R.id.bt_forget:
				password = et_forget_newpwd.getText().toString();
				// The password format is checked locally first; only a password that passes
				// reaches the reset request.
				if (MatchesTool.isLoginPassword(password)) {
					getForgetLoginPassword();
				} else {
					AssistTool.ToastManager.showNDebug(ctx, "密码必须是数字+字母，区分大小写");
				}
				break;
			// 刷新验证码
			case R.id.iv_forget_img_code:
				getImageCode();
				break;
			// 返回
			case R.id.iv_back:
				ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
				break;
			default:
				break;
		}
	}
}
