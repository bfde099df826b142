/*
 * Shows an approved loan application and leads on to withdrawal. It reads the "resp" argument and
 * shows the approved amount and a deadline built from getBetweenDay. The next button passes the
 * LoanApplyInfo to SelectLoanBankcardActivity so a card can be chosen. If the response or the
 * application is missing, the layout stays unfilled and the button has no listener.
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
import com.rentato.qianbaocashloan.activity.SelectLoanBankcardActivity;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.NoDoubleClickListener;
import com.rentato.qianbaocashloan.domain.LoanApplyInfo;
import com.rentato.qianbaocashloan.response.ProcessControlResp;
import com.rentato.qianbaocashloan.tools.FormatUtil;

/**
 * 贷款流程-审核成功
 */
public class Loan_CheckSuccessFragment extends Fragment {

    private LoanFragment fra;
    private Activity ctx;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        fra = (LoanFragment) getParentFragment();
        ctx = fra.ctx;

        View v = inflater.inflate(R.layout.fragment_loan_check_success,
                null);

        //设置数据
        final ProcessControlResp resp = (ProcessControlResp) getArguments()
                .getSerializable("resp");
        // Both the response and its loan application are null-checked before any view is filled.
        if (resp != null) {
            final LoanApplyInfo loanApplyInfo = resp.getLoanApply();
            if (loanApplyInfo != null) {
                TextView tv_apply_result = (TextView) v
                        .findViewById(R.id.tv_apply_result);
                tv_apply_result.setText("通过");

                TextView tv_reply_cash = (TextView) v
                        .findViewById(R.id.tv_reply_cash);
                // Shows the authorised amount, not the applied one, with two decimals and the 元
                // unit.
                tv_reply_cash.setText(FormatUtil.formatAmount(2, loanApplyInfo.getAuthAmount()) + "元");
                TextView tv_check_reason = (TextView) v
                        .findViewById(R.id.tv_check_reason);
                tv_check_reason
                        .setText("请在" + resp.getBetweenDay() + "前完成提现操作");

                Button bt_next = (Button) v.findViewById(R.id.bt_next);
                bt_next.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Bundle b = new Bundle();
                        // Stored under the key "loanApplyInfo" in the Bundle given to
                        // gotoActivity; the final local lets the listener capture it.
                        b.putSerializable("loanApplyInfo", loanApplyInfo);
                        ActivityJumpManager.gotoActivity(ctx,
                                SelectLoanBankcardActivity.class, false, b,
                                R.anim.right_in, R.anim.right_out);
                    }
                });
            }
        }
        return v;
    }
}
