/*
 * Shows a fixed success screen after a bank card has been bound. onCreate sets the layout and then
 * initView fills it in: the header title is set, the back and edit controls in the header are
 * hidden, and the result text and button get fixed labels. Pressing the button opens
 * ForgetTradeNewPWDActivity for a result with request code 1.
 */
package com.rentato.qianbaocashloan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.BaseCommActivity;

/**
 * 绑定银行卡完成界面
 */
public class BoundBankCardFinishActivity extends BaseCommActivity {

    private Button bt_bank_result;
    private TextView tv_bank_result_logo;
    /**
     * Holds this activity so the click handler can pass it to ActivityJumpManager.
     */
    private BoundBankCardFinishActivity ctx;
    //banner
    private TextView tv_title;
    private ImageView iv_back;
    private TextView tv_edit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.act_bound_result);
        initView();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * 初始化
     */
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("绑定银行卡");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // With back and edit hidden, the button is the only control shown that leads off this
        // screen.
        iv_back.setVisibility(View.GONE);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setVisibility(View.GONE);

        //文字
        tv_bank_result_logo = (TextView) findViewById(R.id.tv_bank_result_logo);
        tv_bank_result_logo.setText("绑定成功");

        //按钮
        bt_bank_result = (Button) findViewById(R.id.bt_bank_result);
        // Clicks are routed to onNoDoubleClick, which only reacts to this button's id.
        bt_bank_result.setOnClickListener(this);
        bt_bank_result.setText("设置交易密码");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getCN() {
        return getClass().getName();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.bt_bank_result:
                // Starts the password screen for a result with request code 1, sliding in from the
                // right.
                ActivityJumpManager.gotoActivityForResult(ctx, ForgetTradeNewPWDActivity.class, true,
                        null, R.anim.right_in, R.anim.right_out, 1);
                break;
        }
    }
}
