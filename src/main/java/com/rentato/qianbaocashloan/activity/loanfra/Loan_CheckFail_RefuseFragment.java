/*
 * Shows a refused loan application that cannot be submitted again yet. It reads the
 * ProcessControlResp from the "resp" argument and shows the status and the applied amount. The
 * reason line is chosen from rejectType: "3" gives an age message, and any other value gives the
 * getBetweenDay text after which the user may reapply. The reason button shows the server's own
 * message in a dialog.
 */
package com.rentato.qianbaocashloan.activity.loanfra;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.activity.LoanFragment;
import com.rentato.qianbaocashloan.base.NoDoubleClickListener;
import com.rentato.qianbaocashloan.domain.LoanApplyInfo;
import com.rentato.qianbaocashloan.response.ProcessControlResp;
import com.rentato.qianbaocashloan.tools.FormatUtil;
import com.rentato.qianbaocashloan.view.CommAlertDialog;
import com.rentato.qianbaocashloan.view.CommAlertDialogInfo;

/**
 * 贷款流程-审核失败（不可以继续申请,禁止提交时间）
 */
public class Loan_CheckFail_RefuseFragment extends Fragment {

    private LoanFragment fra;
    private Activity ctx;
    private TextView tv_apply_result;
    private TextView tv_apply_cash;
    private TextView tv_check_reason;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        fra = (LoanFragment) getParentFragment();
        ctx = fra.ctx;

        View v = inflater.inflate(R.layout.fragment_loan_check_fail_refuse,
                null);

        //设置数据
        final ProcessControlResp resp = (ProcessControlResp) getArguments()
                .getSerializable("resp");
        LoanApplyInfo loanApplyInfo = resp.getLoanApply();
        // rejectType may be null; TextUtils.equals then returns false and the else branch is
        // taken.
        String rejectType=resp.getRejectType();

        if (loanApplyInfo != null) {
            tv_apply_result = (TextView) v.findViewById(R.id.tv_apply_result);
            tv_apply_result.setText("未通过");
            tv_apply_cash = (TextView) v.findViewById(R.id.tv_apply_cash);
            // Unlike the other loan screens, this one appends no 元 unit after the amount.
            tv_apply_cash.setText(FormatUtil.formatAmount(2, loanApplyInfo.getApplyAmount()));
            tv_check_reason = (TextView) v.findViewById(R.id.tv_check_reason);

            // For example, rejectType "3" shows the age message, while "1" or null shows
            // getBetweenDay() followed by 后可重新申请借款.
            if (TextUtils.equals(rejectType,"3")){
                //年龄不符合
                tv_check_reason.setText("您的年龄暂不符合借款要求");
            }else {
                //拒绝时间
                tv_check_reason.setText(resp.getBetweenDay() + "后可重新申请借款");
            }
        }

        // The reason button is wired even when there is no loan application, and its dialog text
        // comes from resp.getMessage() rather than fixed copy.
        TextView bt_check_reason = (TextView) v.findViewById(R.id.bt_check_reason);
        bt_check_reason.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                CommAlertDialogInfo commAlertDialog = new CommAlertDialogInfo();
                commAlertDialog.setBt_submitandcancel_visible(false);
                commAlertDialog.setIocn(true);
                commAlertDialog.setIconDrawable(R.mipmap.dialog_grade);
                commAlertDialog.setClose(true);
                commAlertDialog.setContent(resp.getMessage());
                CommAlertDialog dialog = new CommAlertDialog(ctx, commAlertDialog);
                dialog.show();
            }
        });

        return v;
    }
}
