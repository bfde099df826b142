/*
 * Shows a chooser for resetting the trade password, either by confirming the old one or by an SMS
 * code. The chosen screen is opened for a result with request code 1. When that screen returns
 * CLOSE, this chooser finishes as well, so going back does not land on it again.
 */
package com.rentato.qianbaocashloan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.BaseCommActivity;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.zl.mb.tools.assist.StringTool;

/**
 * 忘记交易密码
 */
public class ForgetTradeActivity extends BaseCommActivity {
	private ForgetTradeActivity ctx;
	
	private ImageView iv_back;
	private TextView tv_edit;
	private TextView tv_title;
	
	private LinearLayout ll_trade_oldpwd;
	private LinearLayout ll_trade_newpwd;
	private TextView tv_trade;
	
	/**
	 * Result code the child screens return to close this chooser.
	 */
	public static final int CLOSE = 999;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		setContentView(R.layout.act_traders_password);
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
		
		//交易说明
		tv_trade = (TextView) findViewById(R.id.tv_trade);
		// The greeting line is set only when user info is loaded; otherwise the layout's own text
		// stays.
		if (UIApplication.userInfo!=null) {
			// The person's name goes through StringTool.coverString with arguments 0 and 1 before
			// it is shown.
			tv_trade.setText("您正在为" + StringTool.coverString(UIApplication.userInfo.getPersonName(), 0, 1) + "设置交易密码");
		}
		
		// 通过交易密码重置
		ll_trade_oldpwd = (LinearLayout) findViewById(R.id.ll_trade_oldpwd);
		ll_trade_oldpwd.setOnClickListener(this);
		// 通过手机验证码重置
		ll_trade_newpwd = (LinearLayout) findViewById(R.id.ll_trade_newpwd);
		ll_trade_newpwd.setOnClickListener(this);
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
		//通过交易密码重置
		case R.id.ll_trade_oldpwd:
			ActivityJumpManager.gotoActivityForResult(ctx, ForgetTradeCheckOldPWDActivity.class, false, null, R.anim.right_in, R.anim.right_out, 1);
			break;
		//通过手机验证码重置
		case R.id.ll_trade_newpwd:
			ActivityJumpManager.gotoActivityForResult(ctx, ForgetTradePWDActivity.class, false, null, R.anim.right_in, R.anim.right_out, 1);
			break;
		case R.id.iv_back:
			ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both child screens are started with request code 1, so CLOSE from either one finishes
		// this chooser. Any other result code leaves it open.
		if (requestCode == 1 && resultCode == CLOSE) {
			ActivityJumpManager.finish(ctx);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
