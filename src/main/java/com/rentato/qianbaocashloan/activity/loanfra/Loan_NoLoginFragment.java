/*
 * Shows the not-logged-in prompt inside the parent LoanFragment. Its visibility comes from the
 * global UIApplication.isLogin flag when the view is created. Its button starts LoginActivity for
 * a result through the parent fragment, so the login outcome returns to LoanFragment under its
 * REFRESH request code rather than to this child.
 */
package com.rentato.qianbaocashloan.activity.loanfra;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.activity.LoanFragment;
import com.rentato.qianbaocashloan.activity.LoginActivity;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.NoDoubleClickListener;
import com.rentato.qianbaocashloan.base.UIApplication;

public class Loan_NoLoginFragment extends Fragment {

    private Activity ctx;
    private LoanFragment fra;
    private TextView tv_amount_nologin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fra = (LoanFragment) getParentFragment();
        ctx = fra.ctx;
        View v = inflater.inflate(R.layout.fragment_loan_nologin, null);
        // The flag is read only here. Logging in or out later does not change this view's
        // visibility unless the view is recreated.
        if (UIApplication.isLogin) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
        }
        Button bt_next = (Button) v.findViewById(R.id.bt_next);
        bt_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Passing fra as the launching fragment routes onActivityResult to LoanFragment.
                // fra.REFRESH is the request code it will see.
                ActivityJumpManager.gotoActivityFromFragmentForResult(fra, LoginActivity.class, false, null, R.anim.right_in, R.anim.right_out, fra.REFRESH);
            }
        });
        tv_amount_nologin = (TextView) v.findViewById(R.id.tv_amount_nologin);
        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
