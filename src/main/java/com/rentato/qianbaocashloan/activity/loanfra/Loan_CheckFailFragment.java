/*
 * Shows a rejected loan application that may be submitted again. The parent LoanFragment supplies
 * the context, and the arguments carry a ProcessControlResp under "resp". When the response holds
 * a loan application, the status text, applied amount and reason button are filled in. The next
 * button always opens AuthMSLQActivity so the authentication data can be entered again.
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
import com.rentato.qianbaocashloan.activity.AuthMSLQActivity;
import com.rentato.qianbaocashloan.activity.LoanFragment;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.NoDoubleClickListener;
import com.rentato.qianbaocashloan.domain.LoanApplyInfo;
import com.rentato.qianbaocashloan.response.ProcessControlResp;
import com.rentato.qianbaocashloan.tools.FormatUtil;
import com.rentato.qianbaocashloan.view.CommAlertDialog;
import com.rentato.qianbaocashloan.view.CommAlertDialogInfo;

/**
 * 贷款流程-审核失败(可以继续申请)
 */
public class Loan_CheckFailFragment extends Fragment {

    private LoanFragment fra;
    private Activity ctx;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // This fragment must be hosted inside a LoanFragment; that fragment's ctx is reused for
        // dialogs and navigation.
        fra = (LoanFragment) getParentFragment();
        ctx = fra.ctx;

        View v = inflater.inflate(R.layout.fragment_loan_check_fail,
                null);

        //设置数据
        final ProcessControlResp resp = (ProcessControlResp) getArguments()
                .getSerializable("resp");
        // Without a loan application, the result, amount and reason views keep their layout
        // defaults and the reason button gets no listener.
        LoanApplyInfo loanApplyInfo = resp.getLoanApply();
        if (loanApplyInfo != null) {
            TextView tv_apply_result = (TextView) v
                    .findViewById(R.id.tv_apply_result);
            tv_apply_result.setText("驳回");

            TextView tv_apply_cash = (TextView) v
                    .findViewById(R.id.tv_apply_cash);
            // The amount is formatted by FormatUtil.formatAmount with 2 as its first argument, and
            // the 元 unit is appended.
            tv_apply_cash.setText(FormatUtil.formatAmount(2, loanApplyInfo.getApplyAmount()) + "元");

            TextView bt_check_reason = (TextView) v
                    .findViewById(R.id.bt_check_reason);
            bt_check_reason.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The dialog shows a fixed icon and message, has a close control and no submit
                    // or cancel buttons, and its text does not depend on the response.
                    CommAlertDialogInfo commAlertDialog = new CommAlertDialogInfo();
                    commAlertDialog.setBt_submitandcancel_visible(false);
                    commAlertDialog.setIocn(true);
                    commAlertDialog.setIconDrawable(R.mipmap.dialog_grade);
                    commAlertDialog.setClose(true);
                    commAlertDialog.setContent("请重新填写认证资料，提交贷款申请。并请保持电话畅通，以免影响您的贷款审批进度。");
                    CommAlertDialog dialog = new CommAlertDialog(ctx,
                            commAlertDialog);
                    dialog.show();
                }
            });
        }

        Button bt_next = (Button) v.findViewById(R.id.bt_next);
        bt_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // This listener is set whatever the application data, so resubmission stays
                // reachable even when no amount was shown.
                ActivityJumpManager.gotoActivity(ctx,
                        AuthMSLQActivity.class, false, null, R.anim.right_in,
                        R.anim.right_out);
            }
        });

        return v;
    }
}
