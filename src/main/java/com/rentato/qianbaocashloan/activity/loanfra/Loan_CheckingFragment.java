/*
 * Shows a loan application that is under review. When the "resp" argument is present, it shows the
 * applied amount and the application time, formatted by TimeUtils.getTimeMonth. The button asks
 * the parent LoanFragment to run ProcessControl again.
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

/**
 * 贷款流程-审核中
 */
public class Loan_CheckingFragment extends Fragment {

    private LoanFragment fra;
    private Activity ctx;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // The parent LoanFragment is kept because the button calls back into it.
        fra = (LoanFragment) getParentFragment();
        ctx = fra.ctx;

        View v = inflater.inflate(R.layout.fragment_loan_checking,
                null);

        ProcessControlResp resp = (ProcessControlResp) getArguments()
                .getSerializable("resp");
        // Without a response or an application, the amount and date keep their layout defaults;
        // the button is wired either way.
        if (resp != null) {
            LoanApplyInfo loanApplyInfo = resp.getLoanApply();
            if (loanApplyInfo != null) {
                TextView tv_apply_cash = (TextView) v
                        .findViewById(R.id.tv_apply_cash);
                tv_apply_cash.setText(FormatUtil.formatAmount(2, loanApplyInfo.getApplyAmount()) + "元");
                TextView tv_apply_date = (TextView) v
                        .findViewById(R.id.tv_apply_date);
                tv_apply_date.setText(TimeUtils.getTimeMonth(loanApplyInfo.getApplyTime()));
            }
        }
        //刷新重新查询审核状态
        Button bt_next = (Button) v.findViewById(R.id.bt_next);
        bt_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Status checking is left to the parent; this fragment keeps no request state of
                // its own.
                fra.ProcessControl();
            }
        });
        return v;
    }
}
