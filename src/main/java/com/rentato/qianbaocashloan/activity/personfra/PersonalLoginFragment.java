/*
 * Builds the logged-in header of the personal centre inside the parent PersonalFragment. The
 * parent itself handles "repay" taps as the click listener. The user's name, mobile and score are
 * taken from a Bundle that should be supplied through setBundle before the view is created. Once
 * the view exists, resetValue can be called again to refresh the labels. Tapping the score opens
 * ScoreActivity.
 */
package com.rentato.qianbaocashloan.activity.personfra;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.activity.PersonalFragment;
import com.rentato.qianbaocashloan.activity.ScoreActivity;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.NoDoubleClickListener;
import com.zl.mb.tools.assist.StringTool;

public class PersonalLoginFragment extends Fragment {

    private Activity ctx;
    private PersonalFragment fra;
    private TextView tv_name;
    private TextView tv_score;
    private Bundle bundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fra = (PersonalFragment) getParentFragment();
        ctx = fra.ctx;
        View v_login = inflater.inflate(R.layout.fragment_personal_login, null);
        TextView tv_repay = (TextView) v_login.findViewById(R.id.tv_repay);
        // PersonalFragment serves as the OnClickListener, so the repay click is handled by the
        // parent, not here.
        tv_repay.setOnClickListener(fra);
        tv_repay.setText("还款");
        TextView tv_titleQ = (TextView) v_login.findViewById(R.id.tv_title);
        tv_titleQ.setText("个人中心");
        tv_name = (TextView) v_login.findViewById(R.id.tv_name);
        tv_score = (TextView) v_login.findViewById(R.id.tv_score);
        // A bundle that was never set is null, which leaves the name and score views with their
        // layout visibility and text.
        resetValue(getBundle());
        tv_score.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ActivityJumpManager.gotoActivity(ctx, ScoreActivity.class, false, R.anim.right_in, R.anim.right_out);
            }
        });
        return v_login;
    }

    /**
     * Needs onCreateView to have run first, because it writes to tv_name and tv_score, which are
     * null before then. A null bundle is ignored.
     */
    public void resetValue(Bundle b){
        if(b!=null){
            String personName = b.getString("personName");
            String mobile = b.getString("mobile");
            String score = b.getString("score");
            if(!TextUtils.isEmpty(personName)){
                // When a name exists, it shows StringTool.coverString(name, 0, 1) followed by the
                // mobile in full-width parentheses. When the name is empty, only the mobile is
                // shown.
                tv_name.setText(StringTool.coverString(personName,0,1) + "（" + mobile + "）");
            }else{
                tv_name.setText(mobile);
            }
            // A missing "score" key concatenates as the text "null" after the label.
            tv_score.setText("钱包分：" + score);
            tv_name.setVisibility(View.VISIBLE);
            tv_score.setVisibility(View.VISIBLE);
        }
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
