/*
 * Shows a loan confirmation screen and submits the signing request. On creation it restores the
 * LoanApplyInfo extra or saved state, builds the views, then posts the application and
 * sub-organization numbers to fetch the loan's process data, which fills the amount, accounts,
 * rate, term and masked identity fields. The agreement checkbox controls the next button. Tapping
 * next reads the user's business password flag: "0" offers a route to set a password, and "1"
 * leads to signing, either directly or through the password dialog, depending on the
 * whetherNeedPwd value from the fetch. A successful signing sets SelectLoanBankcardActivity.CLOSE
 * as the result and closes the screen.
 */
package com.rentato.qianbaocashloan.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.BaseCommActivity;
import com.rentato.qianbaocashloan.base.HttpUrl;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.domain.LoanApplyInfo;
import com.rentato.qianbaocashloan.response.BankListResp;
import com.rentato.qianbaocashloan.response.ProcessControlResp;
import com.rentato.qianbaocashloan.tools.CustomToastManager;
import com.rentato.qianbaocashloan.tools.FormatUtil;
import com.rentato.qianbaocashloan.view.CommAlertDialog;
import com.rentato.qianbaocashloan.view.CommAlertDialogInfo;
import com.rentato.qianbaocashloan.view.LoadingDialog;
import com.rentato.qianbaocashloan.view.PayPasswordDialog;
import com.squareup.okhttp.Request;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.assist.StringTool;
import com.zl.mb.tools.core.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 确认借款页面
 *
 */
public class LoanCheckingResultActivity extends BaseCommActivity {

	/**
	 * Every one of these views except tv_contract is written only in the success branch of
	 * getLoanApply's callback, so they stay as the layout defines them until a reply arrives.
	 */
	private TextView tv_authamount, tv_paymentaccount, tv_interestrate_name, tv_interestrate_value, tv_accountname,
			tv_certno, tv_period_value, tv_repay_accountno,tv_contract;
	private CheckBox cb_check_agree;
	private Button bt_next;
	private int authamount;
	private LoanCheckingResultActivity ctx;
	/**
	 * Stays null until a successful fetch reply sets it, and the next-button branch treats null
	 * the same as "1".
	 */
	private String whetherNeedPwd;
	/**
	 * Read from the "loanApplyInfo" intent extra on first creation and from the saved bundle after
	 * recreation, then written back in onSaveInstanceState; the fetch callback uses its own local
	 * of the same name instead.
	 */
	private LoanApplyInfo loanApplyInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			loanApplyInfo = (LoanApplyInfo) getIntent().getSerializableExtra("loanApplyInfo");
		}else {
			loanApplyInfo = (LoanApplyInfo) savedInstanceState.getSerializable("loanApplyInfo");
		}
		// The layout must be set before initView runs, because initView looks up every view by id.
		setContentView(R.layout.fragment_result_loan_check_success);
		ctx = this;
		initView();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Uses the same key that onCreate reads from savedInstanceState, so a recreated activity
		// finds the object again.
		outState.putSerializable("loanApplyInfo", loanApplyInfo);
		super.onSaveInstanceState(outState);
	}

	private void initView() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("确认借款");
		((TextView) findViewById(R.id.tv_edit)).setVisibility(View.GONE);

		tv_authamount = (TextView) findViewById(R.id.tv_authamount);
		tv_paymentaccount = (TextView) findViewById(R.id.tv_paymentaccount);
		tv_interestrate_name = (TextView) findViewById(R.id.tv_interestrate_name);
		tv_interestrate_value = (TextView) findViewById(R.id.tv_interestrate_value);
		tv_accountname = (TextView) findViewById(R.id.tv_accountname);
		tv_certno = (TextView) findViewById(R.id.tv_certno);
		tv_period_value = (TextView) findViewById(R.id.tv_period_value);
		tv_repay_accountno = (TextView) findViewById(R.id.tv_repay_accountno);
		tv_contract =(TextView) findViewById(R.id.tv_contract);
		tv_contract.setOnClickListener(this);
		bt_next = (Button) findViewById(R.id.bt_next);
		bt_next.setOnClickListener(this);
		
		cb_check_agree = (CheckBox)findViewById(R.id.cb_check_agree);
		// The button's enabled state follows the box only when it is toggled, so until the first
		// toggle it keeps the state the layout gives it.
		cb_check_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				bt_next.setEnabled(isChecked);
			}
		});
		// The fetch starts last, so every TextView its callback writes has already been assigned.
		getLoanApply();
	}

	public void getLoanApply() {
		List<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
		params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
		params.add(new OkHttpClientManager.Param("applyNo", UIApplication.applyNo));
		OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL044, new OkHttpClientManager.ResultCallback<ProcessControlResp>() {

			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
			}

			@Override
			public void onResponse(ProcessControlResp resp) {
				if (resp == null) {
					AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
				} else {
					if (TextUtils.equals(resp.getResultCode(), "00000000")) {
						whetherNeedPwd = resp.getWhetherNeedPwd();
						LoanApplyInfo loanApplyInfo = resp.getLoanApply();
						if (loanApplyInfo != null) {
							// The amount is formatted with zero decimals and then parsed to an int
							// for authamount, while the label below shows it with two decimals.
							authamount = Integer.parseInt(FormatUtil.formatAmount(0, loanApplyInfo.getAuthAmount()));
							tv_authamount.setText(FormatUtil.formatAmount(2, loanApplyInfo.getAuthAmount()));

							String loanAccountNo = loanApplyInfo.getLoanAccountNo();
							if (!TextUtils.isEmpty(loanAccountNo)) {
								// The bank name is followed by the last four characters of the
								// account in full-width parentheses. For an account ending in 5678
								// this shows the bank name plus "（5678）"; with an empty account
								// only the bank name is shown.
								tv_paymentaccount.setText(loanApplyInfo.getLoanBankName() + "（"
										+ loanAccountNo.substring(loanAccountNo.length() - 4, loanAccountNo.length())
										+ "）");
							} else {
								tv_paymentaccount.setText(loanApplyInfo.getLoanBankName());
							}
							// Any period type other than "D" or "M" leaves the rate label as the
							// layout sets it.
							if (TextUtils.equals(loanApplyInfo.getPeriodType(), "D")) { // 日
								tv_interestrate_name.setText("日利率");
							} else if (TextUtils.equals(loanApplyInfo.getPeriodType(), "M")) { // 月
								tv_interestrate_name.setText("月利率");
							}
							tv_interestrate_value.setText(loanApplyInfo.getInterestRate() + "%");

							tv_accountname.setText(StringTool.coverString(loanApplyInfo.getLoanAccountName(), 0, 1));
							// The ID number comes from the global user info, not from the loan
							// reply.
							tv_certno.setText(FormatUtil.formatCertno(UIApplication.userInfo.getCertNo()));
							String periodType = loanApplyInfo.getPeriodType();
							String periodValue = loanApplyInfo.getPeriodValue();
							// For example, type "M" with value "6" shows "6个月", and type "D" with
							// "14" shows "14天"; any other type leaves the text unset.
							if (TextUtils.equals(periodType, "D")) {
								tv_period_value.setText(periodValue + "天");
							} else if (TextUtils.equals(periodType, "M")) {
								tv_period_value.setText(periodValue + "个月");
							}

							String repayAccountNo = loanApplyInfo.getRepayAccountNo();
							if (!TextUtils.isEmpty(repayAccountNo)) {
								tv_repay_accountno.setText(loanApplyInfo.getRepayBankName() + "（"
										+ repayAccountNo.substring(repayAccountNo.length() - 4, repayAccountNo.length())
										+ "）");
							} else {
								tv_repay_accountno.setText(loanApplyInfo.getRepayBankName());
							}
						}
					} else {
						if (resp.getResultCode().equals(UIApplication.LOGOUT_TAG)) {
						}
						// Any code other than the success code shows the server's message as a
						// toast.
						CustomToastManager.showNDebug(ctx, resp.getResultMessage());
					}
				}
			}

			@Override
			public void onFinish(Dialog pro) {
				pro.cancel();
			}

			@Override
			public Dialog onStart() {
				// While the activity is finishing no loading dialog is created, so nothing is
				// attached to a closing window.
				return ctx.isFinishing() ? null : new LoadingDialog(ctx, false);
			}
		}, params, getCN());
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
		case R.id.tv_contract:
			// Opens OtherWebActivity for the agreement with a title, the "showPdf" url key and the
			// CONTRACT flag, using request code 1.
			Bundle b = new Bundle();
			b.putString("title", "借款协议");
			b.putString("url", "showPdf");
			b.putInt("flag", OtherWebActivity.CONTRACT);
			ActivityJumpManager.gotoActivityForResult(ctx, OtherWebActivity.class, false, b, R.anim.right_in,
					R.anim.right_out, 1);
			break;
		case R.id.bt_next:
			// The password flag is compared to "0" and "1" only, so any other value makes the tap
			// do nothing.
			if (TextUtils.equals(UIApplication.userInfo.getBusinessPwd(), "0")) { // 未设置交易密码
																			// 跳转到设置密码页面
				CommAlertDialogInfo info = new CommAlertDialogInfo();
				info.setContent("为了您的资金安全，\n请设置交易密码。");
				info.setSubmitText("马上设置");
				CommAlertDialog dialog = new CommAlertDialog(ctx, info);
				dialog.show();
				dialog.setOnSelectListener(new CommAlertDialog.OnSelectListener() {

					@Override
					public void onCancel() {
						
					}

					@Override
					public void onSubmit(CommAlertDialogInfo info) {
						// Confirming opens ForgetTradePWDActivity so the user can set the
						// password, and cancelling just dismisses.
						ActivityJumpManager.gotoActivity(ctx, ForgetTradePWDActivity.class, false, null,
								R.anim.right_in, R.anim.right_out);
					}
				});
			} else if (TextUtils.equals(UIApplication.userInfo.getBusinessPwd(), "1")) {
				// When a payment password is required, or not yet known because the loan has not
				// loaded, signing starts from the password dialog's cancel callback.
				if (whetherNeedPwd == null || whetherNeedPwd.equals("1")) {
					PayPasswordDialog dialog = new PayPasswordDialog(ctx);
					dialog.show();
					dialog.setOnDialogCancel(new PayPasswordDialog.OnDialogCancel() {

						@Override
						public void onCancel() {
							signature(UIApplication.applyNo);
						}
					});
				} else {
					// If the fetch reported that no password is needed, signing starts at once.
					signature(UIApplication.applyNo);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 立即签约
	 */
	private void signature(String applyno) {
		// Both callers pass UIApplication.applyNo, so signing targets the same application that
		// getLoanApply loaded.
		List<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
		params.add(new OkHttpClientManager.Param("applyNo", applyno));
		params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
		OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL026, new OkHttpClientManager.ResultCallback<BankListResp>() {

			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
			}

			@Override
			public void onResponse(BankListResp resp) {
				if (resp == null) {
					AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
				} else {
					if (TextUtils.equals(resp.getResultCode(), "00000000")) {
						// The CLOSE code goes back to whichever activity started this one for a
						// result, and the screen then finishes with the slide animation.
						setResult(SelectLoanBankcardActivity.CLOSE);
						ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
					} else {
						// On the logout code reLogin runs, and the server message is still shown
						// afterwards.
						if (resp.getResultCode().equals(UIApplication.LOGOUT_TAG)) {
							reLogin();
						}
						CustomToastManager.showNDebug(ctx, resp.getResultMessage());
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

}
