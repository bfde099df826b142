/*
 * Collects a person's name and ID number, checks the number locally with MatchesTool.isIdcard, and
 * posts both to the URL017 endpoint. The launch mode held in from (FROM_LOAN or FROM_MYPERSON)
 * sets the button text, which logo is shown, and what happens after a successful check. In loan
 * mode a success leads straight into addLoanApply, which posts the loan terms kept in
 * UIApplication static fields to URL016 and routes the user by the returned status. In the other
 * mode the screen either finishes or opens BankCardActivity. Both requests share the same failure
 * handling and show a LoadingDialog between onStart and onFinish.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.tongdun.android.shell.FMAgent;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.BaseCommActivity;
import com.rentato.qianbaocashloan.base.HttpUrl;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.response.AddLoanApplyResp;
import com.rentato.qianbaocashloan.tools.CustomToastManager;
import com.rentato.qianbaocashloan.tools.MatchesTool;
import com.rentato.qianbaocashloan.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.zl.mb.domain.BaseResponse;
import com.zl.mb.tools.assist.AssistTool.ToastManager;
import com.zl.mb.tools.core.OkHttpClientManager;
import com.zl.mb.tools.core.OkHttpClientManager.Param;
import com.zl.mb.tools.core.OkHttpClientManager.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 实名验证
 *
 */
public class AuthIdActivity extends BaseCommActivity {

	private static final String TAG = AuthIdActivity.class.getSimpleName();

	/**
	 * Launch modes read from the "from" intent extra and saved across recreation; only FROM_LOAN
	 * is tested by name, so any other value behaves like FROM_MYPERSON.
	 */
	public static final int FROM_MYPERSON = 1;
	public static final int FROM_LOAN = 2;

	private AuthIdActivity ctx;
	private EditText et_personName, et_certNo;
	private ImageView iv_auth_camera, iv_back, iv_ask, iv_id_logo;
	private LinearLayout lly_id_logo;
	private TextView tv_edit, tv_title;
	private Button bt_id_auth;

	private int from;
	private String personName, certNo;
	/**
	 * Current character counts of the name and ID fields, updated by the text watchers and fed to
	 * checkEditText.
	 */
	private int contentName = 0 ,contentCertNo = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored bundle takes priority over the intent, so the mode and the loan terms that
		// addLoanApply later sends survive recreation of the activity.
		if (savedInstanceState != null) {
			UIApplication.periodType = savedInstanceState.getString("periodType");
			UIApplication.periodValue = savedInstanceState.getString("periodValue");
			UIApplication.applyAmount = savedInstanceState.getString("applyAmount", null);
			from = savedInstanceState.getInt("from");
		} else
			from = getIntent().getIntExtra("from", FROM_MYPERSON);

		ctx = this;
		setContentView(R.layout.act_score_id_auth);
		// initView reads from, so from must be assigned before this call.
		initView();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Keys must match the ones read back in onCreate.
		savedInstanceState.putString("periodType", UIApplication.periodType);
		savedInstanceState.putString("periodValue", UIApplication.periodValue);
		savedInstanceState.putString("applyAmount", UIApplication.applyAmount);
		savedInstanceState.putInt("from", from);
		super.onSaveInstanceState(savedInstanceState);
	}

	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("确认身份");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setVisibility(View.GONE);

		et_personName = (EditText) findViewById(R.id.et_personName);
		et_certNo = (EditText) findViewById(R.id.et_certNo);
		bt_id_auth = (Button) findViewById(R.id.bt_id_auth);
		lly_id_logo = (LinearLayout) findViewById(R.id.lly_id_logo);
		iv_id_logo = (ImageView) findViewById(R.id.iv_id_logo);
		// Loan mode relabels the submit button and swaps the header graphic; otherwise the plain
		// certification layout is shown.
		if (from == FROM_LOAN) {
			bt_id_auth.setText("立即借款");
			lly_id_logo.setVisibility(View.GONE);
			iv_id_logo.setVisibility(View.VISIBLE);
		} else {
			bt_id_auth.setText("认证");
			lly_id_logo.setVisibility(View.VISIBLE);
			iv_id_logo.setVisibility(View.GONE);
		}
		bt_id_auth.setOnClickListener(this);
		iv_auth_camera = (ImageView)findViewById(R.id.iv_auth_camera);
		iv_auth_camera.setOnClickListener(this);

		iv_ask = (ImageView) findViewById(R.id.iv_ask);
		iv_ask.setVisibility(View.VISIBLE);
		iv_ask.setOnClickListener(this);

		// Each keystroke records the name length and rechecks whether the submit button may be
		// enabled.
		et_personName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				contentName = s.toString().length();
				checkEditText(contentName,contentCertNo);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				contentName = s.toString().length();
				checkEditText(contentName,contentCertNo);
			}

			@Override
			public void afterTextChanged(Editable s) {
				//s可以再一次进行编辑
			}
		});
		et_certNo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// onTextChanged reports the text after the edit, so this value replaces the one
				// set in beforeTextChanged.
				contentCertNo = s.toString().length();
				checkEditText(contentName,contentCertNo);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				contentCertNo = s.toString().length();
				checkEditText(contentName,contentCertNo);
			}

			@Override
			public void afterTextChanged(Editable s) {
				//s可以再一次进行编辑
			}
		});
	}
	public void checkEditText(int txtName,int txtCert){
		// The button is enabled only when both fields are non-empty; for example, name length 3
		// and ID length 0 leaves it disabled.
		bt_id_auth.setEnabled(!(txtName <= 0 || txtCert <=0 ));
	}

	private void getAuthCertInfo() {//实名认证
		personName = et_personName.getText().toString();
		certNo = et_certNo.getText().toString();
		// An ID number that fails the local format check ends the method here, so no request is
		// sent.
		if (!MatchesTool.isIdcard(certNo)) {
			ToastManager.showNDebug(ctx, "请输入有效身份证号码");
			return;
		}
		List<Param> params = new ArrayList<>();
		params.add(new Param("personName", personName));
		params.add(new Param("subOrganizationNo", UIApplication.subOrganizationNo));
		// The certificate type is sent as a fixed code, whatever ID number is entered.
		params.add(new Param("certType", "10"));
		params.add(new Param("certNo", certNo));
		OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL017,
				new ResultCallback<BaseResponse>() {

					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
					}

					@Override
					public void onResponse(BaseResponse resp) {
						// A null response is reported to the user the same way as a transport
						// error.
						if (resp == null) {
							ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
							return;
						} else if (!TextUtils.equals(resp.getResultCode(),
								"00000000")) {
							// A LOGOUT_TAG result code starts re-login, but the server message is
							// still shown as a toast afterwards.
							if (resp.getResultCode().equals(UIApplication.LOGOUT_TAG)) {
								reLogin();
							}
							CustomToastManager.showNDebug(ctx,
									resp.getResultMessage());
							return;
						} else {
							// The shared user info is updated only after the server accepts the
							// name and number.
							UIApplication.userInfo.setPersonName(personName);
							UIApplication.userInfo.setCertNo(certNo);
							if (from == FROM_LOAN) {
								addLoanApply();
							} else {
								// Without a "comeFrom" extra this screen simply closes; with one,
								// the flow continues to bank card entry.
								if(getIntent().getStringExtra("comeFrom") == null) {
									ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
								}  else {
									ActivityJumpManager.gotoActivity(ctx,
											BankCardActivity.class, true, null, R.anim.right_in,
											R.anim.right_out);
								}
							}
						}
					}

					@Override
					public void onFinish(Dialog pro) {
						pro.cancel();
					}

					@Override
					public Dialog onStart() {
						// No loading dialog is created once the activity is finishing.
						return ctx.isFinishing() ? null : new LoadingDialog(ctx, false);
					}

				}, params, getCN());
	}

	private void addLoanApply() {//新增借款申请
		List<Param> params = new ArrayList<>();
		// Every loan term comes from UIApplication static fields set before this screen, which
		// onCreate restores after recreation.
		params.add(new Param("productType", UIApplication.productType));
		params.add(new Param("subOrganizationNo", UIApplication.subOrganizationNo));
		params.add(new Param("purpose", UIApplication.applyPurpose));
		params.add(new Param("applyAmount", "" + UIApplication.applyAmount));
		params.add(new Param("periodType", UIApplication.periodType));
		params.add(new Param("periodValue", "" + UIApplication.periodValue));
		// blackBox carries whatever FMAgent.onEvent returns for this activity, sent with a fixed
		// channel code.
		params.add(new Param("blackBox", FMAgent.onEvent(ctx)));
        params.add(new Param("boxChannel", "02"));
		OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL016,
				new ResultCallback<AddLoanApplyResp>() {

					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
					}

					@Override
					public void onResponse(AddLoanApplyResp resp) {
						if (resp == null) {
							ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
							return;
						} else if (!TextUtils.equals(resp.getResultCode(),
								"00000000")) {
							if (resp.getResultCode().equals(UIApplication.LOGOUT_TAG)) {
								reLogin();
							}
							CustomToastManager.showNDebug(ctx,
									resp.getResultMessage());
							return;
						} else {
							// STATUS_2 shows a rejection toast and closes the screen; STATUS_3
							// closes it without a message; any other status stores the application
							// number and moves on to AuthMSLQActivity.
							String status = resp.getStatus();
							if (TextUtils.equals(status,
									AddLoanApplyResp.STATUS_2)) {
								CustomToastManager.showNDebug(ctx,
										"抱歉，您的资质要不符合借款要求");
								ActivityJumpManager.finish(
										ctx, R.anim.right_in,
										R.anim.right_out);
							} else if (TextUtils.equals(status,
									AddLoanApplyResp.STATUS_3)) {
								ActivityJumpManager.finish(ctx,
										R.anim.right_in, R.anim.right_out);
							} else {
								UIApplication.applyNo = resp.getApplyNo();
								ActivityJumpManager.gotoActivity(ctx,
										AuthMSLQActivity.class, true, null,
										R.anim.right_in, R.anim.right_out);
							}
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
		// The class name is passed as the last argument of every postAsyn call made here.
		return this.getClass().getName();
	}

	@Override
	public void onNoDoubleClick(View v) {
		// Clicks from the submit button, the back arrow and the help icon are dispatched here;
		// other views fall through with no action.
		switch (v.getId()) {
			case R.id.bt_id_auth:
				getAuthCertInfo();
				break;
			case R.id.iv_back:
				ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
				break;
			case R.id.iv_ask:
				// OtherWebActivity receives its page title and the PROBLEMS URL through this
				// bundle.
				Bundle bundle = new Bundle();
				bundle.putString("title", "常见问题");
				bundle.putString("url", HttpUrl.getInstance().PROBLEMS);
				ActivityJumpManager.gotoActivity(ctx,
						OtherWebActivity.class, false, bundle, R.anim.right_in,
						R.anim.right_out);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
