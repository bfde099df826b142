/*
 * Builds the repayment screen shown inside the parent LoanFragment. It reads a ProcessControlResp
 * from the "resp" argument and fills in the approved amount, the current amount due, and a status
 * icon and notice chosen by the top plan's repayment status. When that status is "20", tapping the
 * notice opens a customer-service dialog, and its red button dials only after the CALL_PHONE
 * permission is granted. The bottom button opens the bill-detail page in OtherWebActivity whether
 * or not any response data arrived.
 */
package com.rentato.qianbaocashloan.activity.loanfra;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.activity.LoanFragment;
import com.rentato.qianbaocashloan.activity.OtherWebActivity;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.HttpUrl;
import com.rentato.qianbaocashloan.base.NoDoubleClickListener;
import com.rentato.qianbaocashloan.domain.BillInfo;
import com.rentato.qianbaocashloan.domain.LoanApplyInfo;
import com.rentato.qianbaocashloan.response.ProcessControlResp;
import com.rentato.qianbaocashloan.tools.CommUtils;
import com.rentato.qianbaocashloan.tools.FormatUtil;
import com.rentato.qianbaocashloan.view.CommAlertDialog;
import com.rentato.qianbaocashloan.view.CommAlertDialogInfo;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

public class Loan_LoanSuccessFragment extends Fragment {
    private Activity ctx;
    private LoanFragment fra;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be added as a child of LoanFragment. Any other parent fails this cast,
        // and no parent at all fails on the next line when ctx is read.
        fra = (LoanFragment) getParentFragment();
        ctx = fra.ctx;
        // Inflating with a null root means the root's layout_* attributes are not applied until a
        // container adds the view.
        View v = inflater.inflate(R.layout.fragment_loan_loan_success, null);
        // Callers must set arguments holding a serializable ProcessControlResp under "resp".
        // Missing arguments throw here, while a null "resp" only skips the data binding below.
        ProcessControlResp resp = (ProcessControlResp) getArguments().getSerializable("resp");
        if (resp != null) {
            final BillInfo topPlan = resp.getTopPlan();
            LoanApplyInfo info = resp.getLoanApply();
            TextView tv_loan_cash_current = (TextView) v.findViewById(R.id.tv_loan_cash_current);
            ImageView iv_passed_state = (ImageView) v.findViewById(R.id.iv_passed_state);
            //需要用html 处理 颜色改变的问题
            TextView tv_repay_notice = (TextView) v.findViewById(R.id.tv_repay_notice);
            TextView tv_auth_cash = (TextView) v.findViewById(R.id.tv_auth_cash);
            // The approved amount is shown as returned, unlike the due amount below, which goes
            // through FormatUtil.formatAmount.
            if (info != null) tv_auth_cash.setText("批复金额：" + info.getAuthAmount() + "元");
            if (topPlan != null) {
                String dueAmount = topPlan.getDueAmount();
                tv_loan_cash_current.setText("当前应还：" + FormatUtil.formatAmount(2, dueAmount) + "元");
                final String repaymentStatus = topPlan.getRepaymentStatus(); //10:待还款、20:还款失败
                String dueDate = topPlan.getDueDate();
                // Only "10" and "20" change the icon and notice. Any other status, or null, leaves
                // both as the layout defines them.
                if (TextUtils.equals(repaymentStatus, "10")) {
                    iv_passed_state.setImageResource(R.mipmap.icon_repaying);
                    tv_repay_notice.setText(dueDate + "会自动从储蓄卡进行代扣\n请保持卡内余额充足");
                } else if (TextUtils.equals(repaymentStatus, "20")) {
                    iv_passed_state.setImageResource(R.mipmap.icon_passed);
                    // Html.fromHtml turns the br tag into a line break and colours the "contact
                    // customer service" phrase. dueDate is concatenated straight into the markup.
                    tv_repay_notice.setText(Html.fromHtml(dueDate + "从储蓄卡代扣失败<br />请尽快<font color='#4083ff'>联系客服</font>"));
                }
                // The listener is attached for every status. It reads the captured final
                // repaymentStatus and does nothing unless it is "20", so a tap only opens the
                // dialog when the notice invites it.
                tv_repay_notice.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (TextUtils.equals(repaymentStatus, "20")) {
                            // The number comes from the service_phone string resource. It is kept
                            // final so the nested permission callback can dial it.
                            final String phoneno = getString(R.string.service_phone);
                            CommAlertDialogInfo commAlertDialog = new CommAlertDialogInfo();
                            // Hides the normal submit/cancel pair and shows a single red "dial"
                            // button, a service icon and a close control instead.
                            commAlertDialog.setBt_submitandcancel_visible(false);
                            commAlertDialog.setBtBackRed(true);
                            commAlertDialog.setIsBtBackRedText("拨打");
                            commAlertDialog.setIocn(true);
                            commAlertDialog.setIconDrawable(R.mipmap.dialog_service);
                            commAlertDialog.setClose(true);
                            commAlertDialog.setTitle("客服电话");
                            commAlertDialog.setContent(phoneno);
                            CommAlertDialog dialog = new CommAlertDialog(ctx, commAlertDialog);
                            dialog.show();
                            dialog.getBt_ok_red().setOnClickListener(new NoDoubleClickListener() {
                                @Override
                                public void onNoDoubleClick(View v) {
                                    RxPermissions rxPermissions = new RxPermissions(getActivity());
                                    // RxPermissions prompts only if the permission is not already
                                    // held. The Boolean delivered is the final grant result.
                                    rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean granted) {
                                            if (granted) {
                                                // Dashes are stripped before dialing, so
                                                // "400-123-4567" becomes "4001234567". A denied
                                                // permission simply does nothing.
                                                CommUtils.DialCall(ctx, phoneno.replace("-", ""));
                                            }
                                        }
                                    });
                                }
                            });

                        }
                    }
                });
            }
        }
        // This button is wired outside the resp check, so it works even when no response data was
        // passed.
        Button bt_next = (Button) v.findViewById(R.id.bt_next);
        bt_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //点击去还款打开网页
                Bundle b = new Bundle();
                b.putString("title", "还款计划");
                // The organization number is appended with "&", so BILL_DETAIL is expected to
                // already end in a query string.
                b.putString("url", HttpUrl.getInstance().BILL_DETAIL + "&sourceOrganizationNo=O20170508100099");
                ActivityJumpManager.gotoActivity(ctx, OtherWebActivity.class, false, b, R.anim.right_in, R.anim.right_out);
            }
        });
        return v;
    }
}
