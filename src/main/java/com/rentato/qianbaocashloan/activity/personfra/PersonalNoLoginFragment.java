/*
 * Builds the logged-out header of the personal centre inside the parent PersonalFragment. The
 * parent handles "repay" taps as the click listener. Both the underlined login link and the score
 * label start LoginActivity for a result through the parent fragment, using
 * PersonalFragment.LOGOUT_CALLBACK_TAG as the request code. The login outcome is therefore
 * delivered to PersonalFragment, not to this child.
 */
package com.rentato.qianbaocashloan.activity.personfra;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.activity.LoginActivity;
import com.rentato.qianbaocashloan.activity.PersonalFragment;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.NoDoubleClickListener;

public class PersonalNoLoginFragment extends Fragment {

    private Activity ctx;
    private PersonalFragment fra;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fra = (PersonalFragment) getParentFragment();
        ctx = fra.ctx;
        View v_nologin = inflater.inflate(R.layout.fragment_personal_nologin, null);
        TextView tv_title = (TextView) v_nologin.findViewById(R.id.tv_title);
        tv_title.setText("个人中心");
        TextView tv_repay = (TextView) v_nologin.findViewById(R.id.tv_repay);
        // The parent fragment is the OnClickListener, matching the logged-in header so repay
        // behaves the same in both states.
        tv_repay.setOnClickListener(fra);
        tv_repay.setText("还款");
        TextView tv_login = (TextView) v_nologin.findViewById(R.id.tv_login);
        // setFlags replaces every paint flag with underline alone, which clears anti-aliasing.
        // That is why anti-aliasing is re-enabled on the next line, and the order matters.
        tv_login.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_login.getPaint().setAntiAlias(true);
        tv_login.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Launching through fra makes PersonalFragment receive onActivityResult with
                // LOGOUT_CALLBACK_TAG.
                ActivityJumpManager.gotoActivityFromFragmentForResult(fra, LoginActivity.class, false, null,
                        R.anim.right_in, R.anim.right_out, PersonalFragment.LOGOUT_CALLBACK_TAG);
            }
        });
        TextView tv_score = (TextView) v_nologin.findViewById(R.id.tv_score);
        // The score needs a logged-in user, so in this state tapping it takes the same login route
        // as the link above.
        tv_score.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ActivityJumpManager.gotoActivityFromFragmentForResult(fra, LoginActivity.class, false, null,
                        R.anim.right_in, R.anim.right_out, PersonalFragment.LOGOUT_CALLBACK_TAG);
            }
        });
        return v_nologin;
    }
}
