/*
 * Second step of binding a card: it takes the card number and mobile passed by the card-entry page
 * and accepts the SMS code. The resend button starts counting down as soon as the view is built,
 * and each successful resend request restarts it. The bind button is enabled only while the code
 * field holds exactly six characters. Submitting posts the code with subOrganizationNo. On success
 * it updates the shared userInfo, sets the CLOSE result so the card-entry page also closes, may
 * open the finish page, and then finishes.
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
import com.rentato.qianbaocashloan.response.BankCardResultResp;
import com.rentato.qianbaocashloan.tools.CustomToastManager;
import com.rentato.qianbaocashloan.view.GetCodeButton;
import com.rentato.qianbaocashloan.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.zl.mb.domain.BaseResponse;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.assist.StringTool;
import com.zl.mb.tools.core.OkHttpClientManager;
import com.zl.mb.tools.log.LogTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定银行卡
 */
public class BoundBankCardAuthActivity extends BaseCommActivity {
	private Dialog pro;
	private ImageView iv_back;
	private TextView tv_edit;
	private Button bt_bound_sure;
	private EditText et_bound_auth;
	private TextView tv_bound_auth_phone;
	private GetCodeButton bt_bound_auth;
	private BoundBankCardAuthActivity ctx;
	/** 标题 **/
	private TextView tv_title;
	private String accountno;
	private String mobile;
	private String bindtype;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh start reads the intent extras, while a recreated activity reads the keys that
		// onSaveInstanceState wrote, so the mobile shown survives a rotation or a process restart.
		if (savedInstanceState == null) {
			accountno = getIntent().getStringExtra("accountno");
			mobile = getIntent().getStringExtra("mobile");
		} else {
			accountno = savedInstanceState.getString("accountno");
			mobile = savedInstanceState.getString("mobile");
			LogTool.print("onCreate:accountno");
			LogTool.print("onCreate:mobile");
		}
		ctx = this;
		setContentView(R.layout.act_bound_auth_bankcard);
		initView();
	}
	
	

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Uses the same keys as the intent extras, so onCreate can read either source in the same
		// way.
		savedInstanceState.putString("accountno", accountno);
		savedInstanceState.putString("mobile", mobile);
		LogTool.print("onSaveInstanceState:accountno");
		LogTool.print("onSaveInstanceState:mobile");
		super.onSaveInstanceState(savedInstanceState);
	}



	public void initView() {
		// 标题
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("绑定银行卡");
		// 返回键
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		// 编辑
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setVisibility(View.GONE);
		// 请输入验证码
		et_bound_auth = (EditText) findViewById(R.id.et_bound_auth);
		// Both callbacks re-check the field. onTextChanged runs after beforeTextChanged and sees
		// the new text, so the button's final state follows the updated content.
		et_bound_auth.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkEditTextGet(s.toString());

			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				checkEditTextGet(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// 获取验证码
		bt_bound_auth = (GetCodeButton) findViewById(R.id.bt_bound_auth);
		bt_bound_auth.setOnClickListener(this);
		// The countdown starts without any request from this page, so the user must wait for it
		// before asking for a resend.
		bt_bound_auth.startCountDown();//默认开始倒数计时
		// 绑定按钮
		bt_bound_sure = (Button) findViewById(R.id.bt_bound_sure);
		bt_bound_sure.setOnClickListener(this);

		// 手机号码
		tv_bound_auth_phone = (TextView) findViewById(R.id.tv_bound_auth_phone);
		// The full mobile is shown here, whereas the resend toast masks it with coverPhoneNumber.
		tv_bound_auth_phone.setText("已发送至：" + mobile);

	}

	/**
	 * 验证码输入满 6 位时才可点击绑定
	 */
	public void checkEditTextGet(String content) {
		// Counts every character, spaces included. For example, "12345" disables the button,
		// "123456" enables it and "1234567" disables it again.
		if (content.length() == 6) {//验证码
			bt_bound_sure.setEnabled(true);
		} else {
			bt_bound_sure.setEnabled(false);
		}
	}

	/*再次获取短信验证码*/
	private void getMobileCodeForBindAgain() {
		List<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
		// 子企业商户号
		params.add(new OkHttpClientManager.Param("subOrganizationNo",
				UIApplication.subOrganizationNo)); // 子企业编号
		OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL020,
				new OkHttpClientManager.ResultCallback<BaseResponse>() {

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
						if (!TextUtils.equals(resp.getResultCode(), "00000000")) {
							if (resp.getResultCode().equals(
									UIApplication.LOGOUT_TAG)) {
								reLogin();
							}
							CustomToastManager.showNDebug(ctx,resp.getResultMessage());
						} else {
							// The countdown restarts only when the server accepts the resend. A
							// failed request leaves the button's state as it was.
							bt_bound_auth.startCountDown();
							AssistTool.ToastManager.showNDebug(ctx, "正在向"+StringTool.coverPhoneNumber(mobile) + "发送验证码，请注意查收。");
						}
					}

					@Override
					public void onFinish(Dialog pro) {
						pro.cancel();
					}

					@Override
					public Dialog onStart() {
						if (!ctx.isFinishing()) {
							return new LoadingDialog(ctx, false);
						}
						return null;
					}
				}, params, getCN());
	}

	/* 提交绑定 */
	private void toBind(String mobileCode) {
		List<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
		// 子企业商户号
		params.add(new OkHttpClientManager.Param("subOrganizationNo",UIApplication.subOrganizationNo)); // 子企业编号 
		// Only the code and subOrganizationNo are sent; the card number and mobile held by this
		// page are not part of the request.
		params.add(new OkHttpClientManager.Param("mobileCode", mobileCode));
		OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL021,new OkHttpClientManager.ResultCallback<BankCardResultResp>() {

				@Override
				public void onError(Request request, Exception e) {
					e.printStackTrace();
					AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
				}

				@Override
				public void onResponse(BankCardResultResp resp) {
					if (resp == null) {
						AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
						return;
					}
					if (!TextUtils.equals(resp.getResultCode(), "00000000")) {
						if (resp.getResultCode().equals(UIApplication.LOGOUT_TAG)) {
							reLogin();
						}
						CustomToastManager.showNDebug(ctx,resp.getResultMessage());
					} else {
						// Marks the user as having one bound account in the shared userInfo, which
						// other pages may read after this one closes.
						UIApplication.userInfo.setAccountTotal("1");
						String businessPwdStatus = resp.getBusinessPwdStatus();
						// The stored businessPwd becomes the server's status, and that value
						// decides whether the finish page opens next.
						UIApplication.userInfo.setBusinessPwd(businessPwdStatus);
						// The card-entry page closes once this one finishes.
						setResult(BoundBankCardActivity.CLOSE);//使上一级页面结束
						// With status "0" the finish page opens. This activity still shows the
						// toast and finishes right afterwards in both cases.
						if(TextUtils.equals(UIApplication.userInfo.getBusinessPwd(), "0")) {
							ActivityJumpManager.gotoActivityForResult(ctx, BoundBankCardFinishActivity.class, true, null,R.anim.right_in,R.anim.right_out,1);
						}
						CustomToastManager.showNDebug(ctx, "绑卡成功");
						ActivityJumpManager.finish(ctx,R.anim.right_in,R.anim.right_out);
					}
				}

				@Override
				public void onFinish(Dialog pro) {
					pro.cancel();
				}

				@Override
				public Dialog onStart() {
					if (!ctx.isFinishing()) {
						return new LoadingDialog(ctx, false);
					}
					return null;
				}
			}, params, getCN());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void LogoutCallback(boolean islogin) {
		// Unlike the card-entry page, this one passes logout notices to the base class.
		super.LogoutCallback(islogin);
	}

	@Override
	public String getCN() {
		return getClass().getName();
	}

	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
		case R.id.bt_bound_auth:// 获取验证码
			getMobileCodeForBindAgain();
			break;
		case R.id.bt_bound_sure:// 绑定
			// The code is sent untrimmed, as typed. The six-character rule has already been
			// enforced through the bind button's enabled state.
			String code = et_bound_auth.getText().toString();
			toBind(code);
			break;
		case R.id.iv_back:
			ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
			break;
		default:
			break;
		}
	}
	
}
