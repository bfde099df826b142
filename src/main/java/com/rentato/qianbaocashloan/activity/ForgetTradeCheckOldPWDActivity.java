/*
 * Confirms the current trade password before letting the user set a new one. A grid password view
 * calls checkOldPassword when input is complete, and that method posts the entered password to the
 * server. Success sets the CLOSE result for the chooser and opens the new-password screen. Failure
 * clears the grid for another attempt.
 */
package com.rentato.qianbaocashloan.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.BaseCommActivity;
import com.rentato.qianbaocashloan.base.HttpUrl;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.tools.CustomToastManager;
import com.rentato.qianbaocashloan.view.LoadingDialog;
import com.rentato.qianbaocashloan.view.PasswordGridPasswordView;
import com.squareup.okhttp.Request;
import com.zl.mb.domain.BaseResponse;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.core.OkHttpClientManager;
import com.zl.mb.tools.core.OkHttpClientManager.Param;
import com.zl.mb.tools.core.OkHttpClientManager.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class ForgetTradeCheckOldPWDActivity extends BaseCommActivity {
	private ForgetTradeCheckOldPWDActivity ctx;
	
	private ImageView iv_back;
	private TextView tv_edit;
	private TextView tv_title;
	
	private PasswordGridPasswordView edit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx=this;
		setContentView(R.layout.act_traders_password_oldpwd);
		initView();
	}
	
	
	public void initView() {
		
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("设置交易密码");
		
		// 返回
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		
		// 编辑
		tv_edit=(TextView) findViewById(R.id.tv_edit);
		tv_edit.setVisibility(View.GONE);
		
		edit = (PasswordGridPasswordView) findViewById(R.id.et_psw);
		
		edit.setOnFinishInputListener(new PasswordGridPasswordView.OnFinishInputListener() {
			
			@Override
			public void onFinish(String psw) {
				// The password is read back from the view rather than taken from the psw argument
				// the listener receives.
				checkOldPassword(edit.getPassWord());
			}
		});
		
		edit.getInputView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When the input gains focus, the window is set to keep the soft keyboard visible
				// so the grid can be typed into.
				if(hasFocus) {
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
			
	}

	
	/**
	 * 确认原交易密码
	 */
	private void checkOldPassword(String oldBusinessPassword) {

		List<Param> params = new ArrayList<Param>();//地址参数集合
		// Only the entered password and the sub-organization number are sent with this request.
		params.add(new Param("oldBusinessPassword", oldBusinessPassword));
		params.add(new Param("subOrganizationNo", UIApplication.subOrganizationNo));

		OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL009_2, new ResultCallback<BaseResponse>() {
			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
			}

			@Override
			public void onResponse(BaseResponse resp) {
				if(resp==null) {
					AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
					return;
				}
				if(TextUtils.equals(resp.getResultCode(), "00000000")){
					// The result reaches the chooser when this activity finishes, which makes the
					// chooser close too.
					setResult(ForgetTradeActivity.CLOSE);
					ActivityJumpManager.gotoActivityForResult(ctx, ForgetTradeNewPWDActivity.class, true, null, R.anim.right_in, R.anim.right_out, 1);
				}else{
					// A logout code triggers reLogin; the grid is still cleared and the message
					// still shown afterwards.
					if(resp.getResultCode().equals(UIApplication.LOGOUT_TAG)){
						reLogin();
					}
					// Clearing the grid lets the user type the whole password again. Finishing
					// that input fires the listener and a fresh check.
					edit.clearPassword();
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
				// When the activity is finishing, no dialog is made and null is returned to the
				// callback.
				if(!ctx.isFinishing()) {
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
		case R.id.iv_back:
			ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
			break;
		default:
			break;
		}
	}
	
}
