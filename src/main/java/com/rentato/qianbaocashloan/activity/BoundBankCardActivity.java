/*
 * Collects the cardholder's name, ID number, issuing bank, card number and bank-reserved mobile,
 * checks them and posts a bind request. On creation it loads the supported banks into bankList,
 * which the bank picker reads; picking a bank fills bankno and bankName for the later submit. When
 * the logged-in user already has both a name and an ID number stored, the input rows are swapped
 * for read-only formatted text and the stored values are submitted instead. A successful bind
 * either finishes here, opens the finish page, or opens the SMS code page with the card number and
 * mobile, depending on mobileCodeSendFlag; that page's CLOSE result then closes this one too.
 */
package com.rentato.qianbaocashloan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.rentato.qianbaocashloan.domain.BankInfo;
import com.rentato.qianbaocashloan.response.BankCardResultResp;
import com.rentato.qianbaocashloan.response.BankListResp;
import com.rentato.qianbaocashloan.tools.CustomToastManager;
import com.rentato.qianbaocashloan.tools.FormatUtil;
import com.rentato.qianbaocashloan.tools.MatchesTool;
import com.rentato.qianbaocashloan.view.LoadingDialog;
import com.rentato.qianbaocashloan.view.SelectBankListDialog;
import com.squareup.okhttp.Request;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.assist.StringTool;
import com.zl.mb.tools.core.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 	绑定银行卡
 */
public class BoundBankCardActivity extends BaseCommActivity {
	/**
	 * Result code that BoundBankCardAuthActivity sets after a successful bind.
	 * onActivityResult finishes this page when it arrives with request code 1.
	 */
	public static final int CLOSE = 999;
	private static final String TAG = BoundBankCardActivity.class.getSimpleName();
	private ImageView iv_back;
	private TextView tv_edit;
	private Button bt_sure;
	private EditText et_bound_name;
	private TextView tx_bound_name;
	private EditText et_id_number;
	private TextView tx_id_number;
	private EditText et_bound_bankcard;
	private EditText et_bound_phone;
	private ImageView iv_bound_camera;
	private RelativeLayout rly_et_bound_name;
	private RelativeLayout rly_tx_bound_name;
	private RelativeLayout rly_et_id_number;
	private RelativeLayout rly_tx_id_number;
	/**
	 * Holds this activity so the anonymous dialog and HTTP callbacks can use it as their context
	 * and check isFinishing.
	 */
	private BoundBankCardActivity ctx;
	/** 开户行选择 **/
	private TextView tx_select_bankcard;
	/** 标题 **/
	private TextView tv_title;
	private int cardState = 0;
	/**
	 * 卡的类型
	 */
	private String cardtype = "DC";
	
	/**
	 * Stays null until the bank list request succeeds; until then tapping the bank selector does
	 * nothing.
	 */
	private List<BankInfo> bankList;
	/**
	 * Null until a bank is picked in the dialog; submitting without it stops at the "请选择开卡行"
	 * check.
	 */
	private String bankno;
	private String bankName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		setContentView(R.layout.act_bound_bankcard);
		initView();
	}
	

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}


	public void initView() {
		//标题
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("绑定银行卡");
		//返回键
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		//编辑
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setVisibility(View.GONE);
		//开户行选择
		tx_select_bankcard = (TextView) findViewById(R.id.tx_select_bankcard);
		tx_select_bankcard.setOnClickListener(this);
		//持卡人姓名
		et_bound_name = (EditText) findViewById(R.id.et_bound_name);
		tx_bound_name = (TextView) findViewById(R.id.tx_bound_name);
		rly_et_bound_name = (RelativeLayout) findViewById(R.id.rly_et_bound_name);
		rly_tx_bound_name = (RelativeLayout) findViewById(R.id.rly_tx_bound_name);
		//身份证号码
		et_id_number = (EditText) findViewById(R.id.et_id_number);
		tx_id_number = (TextView) findViewById(R.id.tx_id_number);
		rly_et_id_number = (RelativeLayout) findViewById(R.id.rly_et_id_number);
		rly_tx_id_number = (RelativeLayout) findViewById(R.id.rly_tx_id_number);
		//银行卡号
		et_bound_bankcard = (EditText) findViewById(R.id.et_bound_bankcard);
		//银行预留手机号
		et_bound_phone = (EditText) findViewById(R.id.et_bound_phone);
		bt_sure = (Button) findViewById(R.id.bt_sure);
		bt_sure.setOnClickListener(this);
		
		// Both the stored name and the stored ID number must be non-empty; if either is missing,
		// the editable rows stay visible and their text is submitted.
		if(UIApplication.userInfo!=null&&!TextUtils.isEmpty(UIApplication.userInfo.getPersonName())&&!TextUtils.isEmpty(UIApplication.userInfo.getCertNo()) ) {
			rly_et_bound_name.setVisibility(View.GONE);
			rly_et_id_number.setVisibility(View.GONE);
			rly_tx_bound_name.setVisibility(View.VISIBLE);
			rly_tx_id_number.setVisibility(View.VISIBLE);
			// Shows the stored values through StringTool.coverString and FormatUtil.formatCertno
			// rather than as raw text.
			tx_bound_name.setText(StringTool.coverString(UIApplication.userInfo.getPersonName(),0,1));
			tx_id_number.setText(FormatUtil.formatCertno(UIApplication.userInfo.getCertNo()));
		}
		
		iv_bound_camera = (ImageView) findViewById(R.id.iv_bound_camera);
		iv_bound_camera.setOnClickListener(this);
		// The bank list request starts as soon as the views exist, so the picker can usually open
		// by the time the user reaches it.
		getBankList();
	}
	
	/**
	 * 选择银行卡
	 */
	private void showCArdsDialog(List<BankInfo> bankList){
		// A new dialog is built on each tap, always from the full list fetched by getBankList.
		SelectBankListDialog dialog = new SelectBankListDialog(ctx, bankList);
		dialog.setOnDialogCancel(new SelectBankListDialog.OnDialogCancel() {
			@Override
			public void onCancel(BankInfo bank) {
				// The callback receives the chosen BankInfo; its number and name are kept for the
				// submit and shown in black on the selector.
				bankno = bank.getBankNo();
				bankName = bank.getBankName();
				cardtype = "DC";//银行卡
				tx_select_bankcard.setText(bankName);
				tx_select_bankcard.setTextColor(Color.BLACK);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/*绑定银行卡*/
	private void getBoundcardCodeInfo(String accountNo,String mobile,String bankNo) {
		List<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
		String accountName  = null;
		String certNo = null;
		// 与 initView 一致：只有姓名和身份证号都已保存时才隐藏输入框
		if(UIApplication.userInfo!=null&&!TextUtils.isEmpty(UIApplication.userInfo.getPersonName())&&!TextUtils.isEmpty(UIApplication.userInfo.getCertNo()) ) {
			accountName  = UIApplication.userInfo.getPersonName();
			certNo = UIApplication.userInfo.getCertNo();
		} else {
			accountName  = et_bound_name.getText().toString();
			certNo = et_id_number.getText().toString();
		}
		if(TextUtils.isEmpty(accountName)){
			AssistTool.ToastManager.showNDebug(ctx, "请输入持卡人姓名");
			return;
		}
		// MatchesTool.isIdcard decides validity, so an empty or malformed ID gets the same
		// message.
		if(!MatchesTool.isIdcard(certNo)){
			AssistTool.ToastManager.showNDebug(ctx, "请输入有效身份证号码");
			return;
		}
		if(TextUtils.isEmpty(bankNo)){
			AssistTool.ToastManager.showNDebug(ctx, "请选择开卡行");
			return;
		}
		if(TextUtils.isEmpty(accountNo)){
			AssistTool.ToastManager.showNDebug(ctx, "请输入银行卡号");
			return;
		}
		// Any mobile that MatchesTool.isMobile rejects, empty included, gets the "请输入预留手机号"
		// prompt.
		if(!MatchesTool.isMobile(mobile)){
			AssistTool.ToastManager.showNDebug(ctx, "请输入预留手机号");
			return;
		}
		params.add(new OkHttpClientManager.Param("accountName",accountName));//  持卡人姓名
		params.add(new OkHttpClientManager.Param("certNo",certNo));//  身份证号
		params.add(new OkHttpClientManager.Param("accountNo",accountNo));  //  银行帐号
		// The account type is always sent as the literal "DC", whatever cardtype holds.
		params.add(new OkHttpClientManager.Param("accountType","DC"));//帐号类型
		params.add(new OkHttpClientManager.Param("mobile",mobile));//银行预留手机号
		params.add(new OkHttpClientManager.Param("bankNo",bankNo));//银行代码
		params.add(new OkHttpClientManager.Param("subOrganizationNo",UIApplication.subOrganizationNo)); //子企业编号 
		
		OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL019, new OkHttpClientManager.ResultCallback< BankCardResultResp>(){
			
			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
			}

			@Override
			public void onResponse(BankCardResultResp resp) {
				if(resp==null){
					AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
					return;
				}
				// On any code other than "00000000", LOGOUT_TAG starts a re-login and "MEM0000098"
				// closes this page. The server's message is toasted in every failing case,
				// including those two.
				if (!TextUtils.equals(resp.getResultCode(), "00000000")) {
					if (TextUtils.equals(resp.getResultCode(), UIApplication.LOGOUT_TAG)) {
						reLogin();
					}else if (TextUtils.equals(resp.getResultCode(), "MEM0000098")) {
						ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
					}
					CustomToastManager.showNDebug(ctx, resp.getResultMessage());
				}else {
					// A flag of "0" means no SMS step. Any other value, such as "1", goes to the
					// code entry page.
					if (resp.getMobileCodeSendFlag().equals("0")) {//0:不需要短信验证，1：需要短信验证
						// Without an SMS step, a user whose businessPwd is "0" is sent to the
						// finish page with request code 1. Anyone else gets a success toast, and
						// this page closes.
						if(UIApplication.userInfo!=null&&TextUtils.equals(UIApplication.userInfo.getBusinessPwd(), "0")) {
							ActivityJumpManager.gotoActivityForResult(ctx, BoundBankCardFinishActivity.class, true, null,R.anim.right_in,R.anim.right_out,1);
						} else {
							CustomToastManager.showNDebug(ctx, "绑卡成功");
							ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
						}
					} else {
						// The keys "accountno" and "mobile" must match the ones
						// BoundBankCardAuthActivity reads in onCreate.
						Bundle b = new Bundle();
						b.putString("accountno", accountNo);
						b.putString("mobile", mobile);
						// Request code 1 lets onActivityResult recognise the CLOSE result from the
						// SMS page.
						ActivityJumpManager.gotoActivityForResult(ctx,BoundBankCardAuthActivity.class, false, b,R.anim.right_in,R.anim.right_out,1);
					}
				}
			}

			@Override
			public void onFinish(Dialog pro) {
				// Closes the LoadingDialog that onStart returned for this request.
				pro.cancel();
			}

			@Override
			public Dialog onStart() {
				// A loading dialog is created only while the activity is not finishing, so none is
				// attached to a closing window.
				if(!ctx.isFinishing()){
					return new LoadingDialog(ctx, false);
				}
				return null;
			}
		}, params, getCN());
	}
	
	/*获取银行列表*/
	private void getBankList() {
		List<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
		// The bank list is requested only for the current subOrganizationNo.
		params.add(new OkHttpClientManager.Param("subOrganizationNo",UIApplication.subOrganizationNo)); //子企业编号
		OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL018, new OkHttpClientManager.ResultCallback<BankListResp>(){
			
			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
			}

			@Override
			public void onResponse(BankListResp resp) {
				if(resp==null){
					AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
					return;
				}
				if (!TextUtils.equals(resp.getResultCode(), "00000000")) {
					// A logout code triggers re-login, and the server message is still toasted
					// afterwards.
					if(resp.getResultCode().equals(UIApplication.LOGOUT_TAG)){
						reLogin();
					}
					AssistTool.ToastManager.showNDebug(ctx, resp.getResultMessage());
				}else {
					// Only stores the list. The picker opens only when the user taps the selector
					// again.
					bankList = resp.getBankList();
				}
			}

			@Override
			public void onFinish(Dialog pro) {
				pro.cancel();
			}

			@Override
			public Dialog onStart() {
				if(!ctx.isFinishing()){
					return new LoadingDialog(ctx, false);
				}
				return null;
			}
		}, params,getCN());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with resultCode CLOSE finishes this page; every other result goes
		// only to the superclass.
		if(requestCode==1&&resultCode == CLOSE){
			ActivityJumpManager.finish(ctx);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Left empty, so a logout notice takes no action here, whereas the SMS page passes it on to
	 * super.
	 */
	@Override
	public void LogoutCallback(boolean islogin) {
	}
	
	@Override
	public String getCN() {
		// The full class name is passed with each request in this class as its final argument.
		return getClass().getName();
	}
	
	/**
	 * Handles clicks from the views registered with setOnClickListener(this) in initView.
	 */
	@Override
	public void onNoDoubleClick(View v) {
		String accountNo;
		String mobile;
		switch (v.getId()) {
		case R.id.tx_select_bankcard:
			// Taps are ignored while the bank list is null or empty, for example before the
			// request returns or after it failed.
			if (bankList != null && bankList.size() > 0) {
				showCArdsDialog(bankList);
			}
			break;
		case R.id.bt_sure://提交
			// Card number and mobile are trimmed before validation, so surrounding spaces never
			// reach the checks or the server.
			accountNo = et_bound_bankcard.getText().toString().trim();
			mobile = et_bound_phone.getText().toString().trim(); 
			getBoundcardCodeInfo(accountNo,mobile,bankno);
			break;
		case R.id.iv_back:
			ActivityJumpManager.finish(ctx,R.anim.right_in,R.anim.right_out);
			break;
		default:
			break;
		}
	}

}
