/*
 * Shows a fixed repayment-finished screen. initView sets its title and hides the edit button, and
 * its back icon closes it with a slide animation; it sends no requests.
 */
package com.rentato.qianbaocashloan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.BaseCommActivity;

/**
 * 还款完成
 */
public class BillFinishActivity extends BaseCommActivity  {
    private BillFinishActivity ctx;
    private ImageView iv_back;//返回按钮
    private TextView tv_title;//标题
    private TextView tv_edit;//编辑按钮
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.act_bill_finish);

        initView();
    }

    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("还款");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getCN() {
        // Returns null; nothing in this class sends a request that would use this value.
        return null;
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Only the back icon is registered with this listener, so its id is the only one handled.
        switch (v.getId()) {
            case R.id.iv_back:
                ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
                break;
        }
    }
}
