/*
 * Shows the user's score on a ScoreCreditPanel and sends the user either to login or to
 * ScorePromoteActivity. resetView reads the score from UIApplication.userInfo, falls back to 666
 * when there is no user, and clamps the score to 300–950. It then redraws the panel with the model
 * from getData and sets the button text by login state. getData also writes the shared fields
 * state, next and nextState, which goToAnotherAct later puts into a Bundle together with the panel
 * colors sc and ec. When a login started with request code REFRESH returns, onActivityResult calls
 * resetView again.
 */
package com.rentato.qianbaocashloan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.BaseFragment;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.tools.TimeUtils;
import com.rentato.qianbaocashloan.view.score.ScoreCreditPanel;
import com.rentato.qianbaocashloan.view.score.ScoreItemModel;
import com.rentato.qianbaocashloan.view.score.ScoreModel;

import java.util.ArrayList;

/**
 * 钱包分页面
 */
public class DevelopScoreFragment extends BaseFragment {
    private View develop_view;
    /**
     * Static, so every instance shares it; each onCreateView overwrites it with the current host
     * activity.
     */
    public static FragmentActivity scoreInstance;

    private FragmentActivity ctx;
    //banner
    private TextView tv_title;
    private ImageView iv_back;
    private Button btn_tifen;

    public ScoreCreditPanel sesameCreditPanel;
    /**
     * Request code for the login screen; onActivityResult calls resetView when this code comes
     * back, whatever the result code.
     */
    public final int REFRESH = 998;
    /**
     * The default used for the first panel model before resetView runs.
     */
    private int score = 666;
    /**
     * Panel background start and end colors; goToAnotherAct treats -1 in either one as not ready
     * and does nothing.
     */
    public int sc, ec;
    /**
     * Written as a side effect of getData for the current score, and read by goToAnotherAct.
     */
    public String state, next, nextState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ctx = getActivity();
        scoreInstance = getActivity();
        develop_view = LayoutInflater.from(ctx).inflate(R.layout.act_score, container, false);
        sesameCreditPanel = (ScoreCreditPanel) develop_view.findViewById(R.id.panel);
        // The panel first gets a model for the default score. btn_tifen must be found before
        // resetView, because resetView sets its text.
        sesameCreditPanel.setDataModel(getData(score));
        btn_tifen = (Button) develop_view.findViewById(R.id.btn_tifen);
        btn_tifen.setOnClickListener(this);
        sesameCreditPanel.setTiFen(btn_tifen);
        resetView();
        initView();
        return develop_view;
    }

    /**
     * 刷新面板UI
     */
    public void resetView() {
        // When userInfo exists but its score string is empty, score keeps its earlier value rather
        // than going back to 666.
        if (null != UIApplication.userInfo) {
            String socreStr = UIApplication.userInfo.getScore();
            if (!TextUtils.isEmpty(socreStr)) {
                score = Integer.parseInt(socreStr);
            }
        } else {
            score = 666;
        }
        // Clamping keeps score inside the ranges getData checks. For example, 1000 becomes 950 and
        // 120 becomes 300. A score outside 300–950 would match no branch there and leave state and
        // next from an earlier call.
        if (score < 300) {
            score = 300;
        }
        if (score > 950) {
            score = 950;
        }

        sesameCreditPanel.setDataModel(getData(score));
        sesameCreditPanel.drawAnimation();
        // Colors are read again right after the redraw; goToAnotherAct reads them once more before
        // using them.
        sc = sesameCreditPanel.getBgstartColor();
        ec = sesameCreditPanel.getBgendColor();
        if (UIApplication.isLogin) {
            btn_tifen.setText("提分");
        } else {
            btn_tifen.setText("登录查看钱包分");
        }
    }


    /**
     * 初始化控件
     */
    private void initView() {
        //banner
        tv_title = (TextView) develop_view.findViewById(R.id.tv_title);
        tv_title.setText("钱包分");
        iv_back = (ImageView) develop_view.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_back.setVisibility(View.GONE);
    }

    /**
     * 根据分数生成面板数据，同时更新当前与下一档的评价
     *
     * @param score 分数
     * @return 面板数据
     */
    private ScoreModel getData(int score) {
        // Ranges are half-open, with only 950 matched exactly. For example, 620 falls in 600–650,
        // which gives state "信用良好", next "650" and nextState "信用优秀". In 650–700 the state text
        // also depends on login. At 950 next stays "950" because there is no higher tier.
        ScoreModel sesameModel = new ScoreModel();
        sesameModel.setUserTotal(score);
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
            if (UIApplication.isLogin) {
                state = "信用优秀";
            } else {
                state = "钱包分";
            }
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
        sesameModel.setAssess(state);
        // These bounds match the clamp in resetView.
        sesameModel.setTotalMin(300);
        sesameModel.setTotalMax(950);
        sesameModel.setFirstText("");
        if (UIApplication.isLogin) {
            sesameModel.setTopText("钱包分越高 可借款额度越高");
        } else {
            sesameModel.setTopText("新时代每个人都值得拥有钱包分");
        }

        // The assessment time is the current date each time a model is built.
        sesameModel.setFourText("评估时间:" + TimeUtils.
                getSimpleCurrentDate());
        // Five bands cover 300–950 without gaps, and each band's max equals the next band's min.
        ArrayList<ScoreItemModel> sesameItemModels = new ArrayList<>();

        ScoreItemModel sesameItemModel300 = new ScoreItemModel();
        sesameItemModel300.setArea("较差");
        sesameItemModel300.setMin(300);
        sesameItemModel300.setMax(550);
        sesameItemModels.add(sesameItemModel300);

        ScoreItemModel sesameItemModel550 = new ScoreItemModel();
        sesameItemModel550.setArea("中等");
        sesameItemModel550.setMin(550);
        sesameItemModel550.setMax(600);
        sesameItemModels.add(sesameItemModel550);

        ScoreItemModel sesameItemModel600 = new ScoreItemModel();
        sesameItemModel600.setArea("良好");
        sesameItemModel600.setMin(600);
        sesameItemModel600.setMax(650);
        sesameItemModels.add(sesameItemModel600);

        ScoreItemModel sesameItemModel650 = new ScoreItemModel();
        sesameItemModel650.setArea("优秀");
        sesameItemModel650.setMin(650);
        sesameItemModel650.setMax(700);
        sesameItemModels.add(sesameItemModel650);

        ScoreItemModel sesameItemModel700 = new ScoreItemModel();
        sesameItemModel700.setArea("较好");
        sesameItemModel700.setMin(700);
        sesameItemModel700.setMax(950);
        sesameItemModels.add(sesameItemModel700);
        sesameModel.setSesameItemModels(sesameItemModels);

        return sesameModel;
    }

    public void goToAnotherAct() {
        // Until the panel reports it has finished loading, a tap does nothing.
        if (sesameCreditPanel.isLoadFinish()) {//说明是动画执行完成 而且加载完成后
            sc = sesameCreditPanel.getBgstartColor();
            ec = sesameCreditPanel.getBgendColor();
            // Both colors must be known before the promote screen is opened.
            if (sc == -1 || ec == -1) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("sc", sc);
            bundle.putInt("ec", ec);
            bundle.putInt("com/rentato/qianbaocashloan/score", score);
            bundle.putString("state", state);
            bundle.putString("next", next);
            bundle.putString("nextState", nextState);
            // "from" tells the promote screen that it was opened from this fragment.
            bundle.putString("from", "scoreFragment");
            ActivityJumpManager.gotoActivityForResult(ctx, ScorePromoteActivity.class, false,
                    bundle, R.anim.right_in, R.anim.right_out, 1);
        }
    }

    @Override
    public String getCN() {
        return getClass().getName();
    }

    /**
     * 控件响应事件
     *
     * @param v 控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://回退

                // Finishes the host activity with the same slide animations used for opening
                // screens.
                ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
                break;
            case R.id.btn_tifen://提分
                // Login is started from the fragment with REFRESH, so the result comes back to
                // this fragment's onActivityResult.
                if (!UIApplication.isLogin) {
                    ActivityJumpManager.gotoActivityFromFragmentForResult(this, LoginActivity.class, false, null,
                            R.anim.right_in, R.anim.right_out, REFRESH);
                } else {
                    goToAnotherAct();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void LogoutCallback(boolean islogin) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 登录返回后重新加载数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REFRESH is handled; resetView reloads the score and switches the button text after
        // login.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REFRESH:
                resetView();
                break;
            default:
                break;
        }
    }
}
