/*
 * Reuses the auth list screen of AuthMSLQActivity and changes only initView, which retitles the
 * page, hides submit and fills the score panel from the intent extras.
 */
package com.rentato.qianbaocashloan.activity;

import android.view.View;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.view.score.AutoBgView;

/**
 * 提分: the score panel's colours, score and band on top, and below the same auth item list as
 * AuthMSLQActivity (finishing items is how the score rises), without its submit button.
 */
public class ScorePromoteActivity extends AuthMSLQActivity {

    @Override
    public void initView() {
        super.initView();
        tv_title.setText("提分");
        bt_submit.setVisibility(View.GONE);
        findViewById(R.id.fl_score).setVisibility(View.VISIBLE);
        ((AutoBgView) findViewById(R.id.bg_score)).set(getIntent().getIntExtra("sc", 0), getIntent().getIntExtra("ec", 0));
        // The callers put the score under this literal key.
        int score = getIntent().getIntExtra("com/rentato/qianbaocashloan/score", 0);
        ((TextView) findViewById(R.id.tv_score)).setText(String.valueOf(score));
        ((TextView) findViewById(R.id.tv_score_state)).setText(getIntent().getStringExtra("state"));
        ((TextView) findViewById(R.id.tv_score_next)).setText("距" + getIntent().getStringExtra("nextState") + "还差"
                + (Integer.parseInt(getIntent().getStringExtra("next")) - score) + "分");
    }
}
