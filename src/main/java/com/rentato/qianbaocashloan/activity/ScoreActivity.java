/*
 * Shows the user's score on a dial panel and opens a follow-up screen from its button. onCreate
 * reads the score string from the shared user info, clamps it to 300–950 and hands the panel a
 * ScoreModel built by getData. As a side effect, getData fills the state, next and nextState
 * fields. goToAnotherAct later packs those fields into a Bundle with the panel's background
 * colours. Other code can redraw the dial with a new score through the static scoreInstance and
 * resetView.
 */
package com.rentato.qianbaocashloan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.BaseCommActivity;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.tools.TimeUtils;
import com.rentato.qianbaocashloan.view.score.ScoreCreditPanel;
import com.rentato.qianbaocashloan.view.score.ScoreItemModel;
import com.rentato.qianbaocashloan.view.score.ScoreModel;

import java.util.ArrayList;

/**
 * 钱包分Act主页面
 */
public class ScoreActivity extends BaseCommActivity {

    public ScoreCreditPanel sesameCreditPanel;
    private Button btn_tifen;
    private ImageView iv_back;
    private TextView tv_title;

    /**
     * Starts at 300, so a missing or empty score string shows the lowest value.
     */
    private int score = 300;//分数
    private ScoreActivity ctx;
    public int sc;
    public int ec;
    public String state;
    public String next;
    public String nextState;
    /**
     * Null until the first onCreate, after which it holds the latest instance so resetView can be
     * called from outside.
     */
    public static ScoreActivity scoreInstance;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        scoreInstance = this;
        ctx = this;
        setContentView(R.layout.act_score);
        sesameCreditPanel = (ScoreCreditPanel) findViewById(R.id.panel);
        if (UIApplication.userInfo != null) {
            String scoreStr = UIApplication.userInfo.getScore();
            if (!TextUtils.isEmpty(scoreStr)) {
                // A non-numeric string makes parseInt throw NumberFormatException; the guard above
                // only skips null or empty text.
                score = Integer.parseInt(scoreStr);
            }
        }
        // Clamping keeps the value inside getData's bands: 1000 becomes 950 and 120 becomes 300.
        if (score < 300) {
            score = 300;
        }
        if (score > 950) {
            score = 950;
        }
        sesameCreditPanel.setDataModel(getData(score));
        btn_tifen = (Button) findViewById(R.id.btn_tifen);
        btn_tifen.setOnClickListener(this);
        // The button gets its click listener before it is handed to the panel.
        sesameCreditPanel.setTiFen(btn_tifen);
        initView();
    }

    /**
     * Unlike onCreate this does not clamp, and the score field stays unchanged, so goToAnotherAct
     * still sends the score from onCreate. The colours are read again after the redraw starts.
     */
    public void resetView(int score) {
        sesameCreditPanel.setDataModel(getData(score));
        sesameCreditPanel.drawAnimation();
        sc = sesameCreditPanel.getBgstartColor();
        ec = sesameCreditPanel.getBgendColor();
    }

    private void initView() {
        //标题栏
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("钱包分");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    /**
     * Each band includes its lower bound and excludes its upper bound. For example, 620 falls in
     * 600–650, so next becomes "650". 950 is a band of its own, where next stays 950. A score
     * outside 300–950 matches no branch, so state, next and nextState keep their previous values.
     */
    private ScoreModel getData(int score) {
        ScoreModel sesameCreditModel = new ScoreModel();
        sesameCreditModel.setUserTotal(score);

        if (score >= 300 && score < 550) {
            state = "继续努力";
            next = "550";
            nextState = "信用中等";
        } else if (score >= 550 && score < 600) {
            state = "信用中等";
            next = "600";
            nextState = "信用良好";
        } else if (score >= 600 && score < 650) {
            state = "信用良好";
            next = "650";
            nextState = "信用优秀";
        } else if (score >= 650 && score < 700) {
            state = "信用优秀";
            next = "700";
            nextState = "信用极好";
        } else if (score >= 700 && score < 950) {
            state = "信用极好";
            next = "950";
            nextState = "全球最棒";
        } else if (score == 950) {
            state = "全球最棒";
            next = "950";
            nextState = "全球最棒";
        }

        sesameCreditModel.setAssess(state);

        sesameCreditModel.setTotalMin(300);
        sesameCreditModel.setTotalMax(950);

        sesameCreditModel.setFirstText("");
        sesameCreditModel.setTopText("钱包分越高 可借款额度越高");
        sesameCreditModel.setFourText("评估时间:" + TimeUtils.getSimpleCurrentDate());

        // The five segments cover 300 to 950 without gaps, since each max equals the next
        // segment's min.
        ArrayList<ScoreItemModel> sesameItemModels  = new ArrayList<>();
        ScoreItemModel ItemModel300  = new ScoreItemModel();
        ItemModel300.setArea("较差");
        ItemModel300.setMin(300);
        ItemModel300.setMax(550);
        sesameItemModels.add(ItemModel300);

        ScoreItemModel ItemModel550  = new ScoreItemModel();
        ItemModel550.setArea("中等");
        ItemModel550.setMin(550);
        ItemModel550.setMax(600);
        sesameItemModels.add(ItemModel550);

        ScoreItemModel ItemModel600  = new ScoreItemModel();
        ItemModel600.setArea("良好");
        ItemModel600.setMin(600);
        ItemModel600.setMax(650);
        sesameItemModels.add(ItemModel600);

        ScoreItemModel ItemModel650  = new ScoreItemModel();
        ItemModel650.setArea("优秀");
        ItemModel650.setMin(650);
        ItemModel650.setMax(700);
        sesameItemModels.add(ItemModel650);

        ScoreItemModel ItemModel700  = new ScoreItemModel();
        ItemModel700.setArea("较好");
        ItemModel700.setMin(700);
        ItemModel700.setMax(950);
        sesameItemModels.add(ItemModel700);

        sesameCreditModel.setSesameItemModels(sesameItemModels);

        return sesameCreditModel;
    }


    public void goToAnotherAct() {
        // Nothing happens until the panel reports it has finished loading.
        if (sesameCreditPanel.isLoadFinish()) {
            sc = sesameCreditPanel.getBgstartColor();
            ec = sesameCreditPanel.getBgendColor();
            // A colour of -1 means the panel has not produced it yet, so no navigation takes
            // place.
            if (sc == -1 || ec == -1) {
                return;
            }
            Bundle b = new Bundle();
            b.putInt("sc", sc);
            b.putInt("ec", ec);
            b.putInt("com/rentato/qianbaocashloan/score", score);
            b.putString("state", state);
            b.putString("next", next);
            b.putString("nextState", nextState);
            b.putString("from", "scoreActivity");
            // Request code 1 identifies this launch when a result comes back, and the "from" entry
            // tells the target which screen opened it.
            ActivityJumpManager.gotoActivityForResult(ctx,ScorePromoteActivity.class, false, b, R.anim.right_in, R.anim.right_out, 1);
        }
    }

    @Override
    public String getCN() {
        return this.getClass().getName();
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Clicks from both listeners, the action button set in onCreate and the back icon set in
        // initView, are dispatched here by view id.
        switch (v.getId()){
            case R.id.btn_tifen:
                goToAnotherAct();
                break;
            case R.id.iv_back:
                ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
                break;
        }
    }
}
