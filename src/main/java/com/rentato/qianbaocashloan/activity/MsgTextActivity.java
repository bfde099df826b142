/*
 * Shows one message. The title and content go straight from the intent extras into their text
 * views, and effectiveTime is reformatted for display when present; back is the only click
 * handled.
 */
package com.rentato.qianbaocashloan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.BaseCommActivity;

/**
 * 消息详情: one text message or notice, from the extras "title", "content" and "effectiveTime"
 * (yyyyMMddHHmm; a push brings none).
 */
public class MsgTextActivity extends BaseCommActivity {

    private MsgTextActivity ctx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.act_msg_text);
        initView();
    }

    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("消息详情");
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_msg_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_msg_content)).setText(getIntent().getStringExtra("content"));
        String time = getIntent().getStringExtra("effectiveTime");
        // A missing or empty time is set as is, which leaves the field blank. Otherwise the string
        // must hold at least twelve characters: yyyyMMddHHmm becomes "yyyy-MM-dd HH:mm", and
        // anything after the twelfth character is dropped.
        if (!TextUtils.isEmpty(time)) {
            time = time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8) + " "
                    + time.substring(8, 10) + ":" + time.substring(10, 12);
        }
        ((TextView) findViewById(R.id.tv_msg_time)).setText(time);
    }

    @Override
    public String getCN() {
        return getClass().getName();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Closes with the same slide animation the other screens use.
                ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
                break;
        }
    }
}
