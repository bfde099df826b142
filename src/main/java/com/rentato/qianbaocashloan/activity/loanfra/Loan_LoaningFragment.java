/*
 * Shows the in-progress loan state inside the parent LoanFragment. It reads the approved amount
 * and signing time from the LoanApplyInfo in the "resp" argument. The button does not navigate; it
 * asks the parent to run ProcessControl again so the parent can decide which state fragment to
 * show next.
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
import com.rentato.qianbaocashloan.base.NoDoubleClickListener;
import com.rentato.qianbaocashloan.domain.LoanApplyInfo;
import com.rentato.qianbaocashloan.response.ProcessControlResp;
import com.rentato.qianbaocashloan.tools.FormatUtil;
import com.rentato.qianbaocashloan.tools.TimeUtils;

public class Loan_LoaningFragment extends Fragment {
    private Activity ctx;
    private LoanFragment fra;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only works as a child of LoanFragment. The cast fails otherwise, and the parent's ctx is
        // reused as this fragment's context.
        fra = (LoanFragment) getParentFragment();
        ctx = fra.ctx;
        View v = inflater.inflate(R.layout.fragment_loan_loaning, null);
        // Arguments must be present. A null "resp" or null loan apply leaves both text fields as
        // the layout defines them.
        ProcessControlResp resp = (ProcessControlResp) getArguments().getSerializable("resp");
        if (resp != null) {
            LoanApplyInfo loanApplyInfo = resp.getLoanApply();
            if (loanApplyInfo != null) {
                TextView tv_reply_cash = (TextView) v.findViewById(R.id.tv_reply_cash);
                tv_reply_cash.setText(FormatUtil.formatAmount(2, loanApplyInfo.getAuthAmount()) + "元");
                TextView tv_apply_auth_date = (TextView) v.findViewById(R.id.tv_apply_auth_date);
                // The signing time is passed unchanged to TimeUtils.getTimeMonth for display.
                tv_apply_auth_date.setText(TimeUtils.getTimeMonth(loanApplyInfo.getSignTime()));
            }
        }
        Button bt_next = (Button) v.findViewById(R.id.bt_next);
        bt_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Delegates entirely to the parent, so any refresh or state switch happens in
                // LoanFragment.
                fra.ProcessControl();
            }
        });
        return v;
    }
}
