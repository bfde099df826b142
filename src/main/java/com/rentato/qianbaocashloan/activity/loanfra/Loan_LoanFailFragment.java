/*
 * Shows the withdrawal-failed screen with a customer-service number taken from the service_phone
 * string resource. The next button opens a dialog that offers to call that number. The dialog's
 * red button requests CALL_PHONE through RxPermissions and dials only when the permission is
 * granted. The number is kept in a field so the label, the dialog and the dialer all use the same
 * value.
 */
package com.rentato.qianbaocashloan.activity.loanfra;

import android.Manifest;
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
import com.rentato.qianbaocashloan.tools.CommUtils;
import com.rentato.qianbaocashloan.view.CommAlertDialog;
import com.rentato.qianbaocashloan.view.CommAlertDialogInfo;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

/**
 * 贷款流程-提款失败
 */
public class Loan_LoanFailFragment extends Fragment {

    private LoanFragment fra;
    private Activity ctx;
    /**
     * Holds the most recently shown dialog so that its red button can be reached after show().
     */
    private CommAlertDialog dialog;
    private String phoneno;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        fra = (LoanFragment) getParentFragment();
        ctx = fra.ctx;

        View v = inflater.inflate(R.layout.fragment_loan_loan_fail,
                null);

        //设置客服电话显示
        phoneno = getString(R.string.service_phone);
        TextView tv_service_phone = (TextView) v
                .findViewById(R.id.tv_service_phone);
        // The label prefix is for display only; the dialog and the dialer use the bare number.
        tv_service_phone.setText("客服电话：" + phoneno);

        Button bt_next = (Button) v.findViewById(R.id.bt_next);
        bt_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                CommAlertDialogInfo commAlertDialog = new CommAlertDialogInfo();
                commAlertDialog.setBt_submitandcancel_visible(false);
                // A single red button labelled 拨打 replaces the submit and cancel pair.
                commAlertDialog.setBtBackRed(true);
                commAlertDialog.setIsBtBackRedText("拨打");
                commAlertDialog.setIocn(true);
                commAlertDialog.setIconDrawable(R.mipmap.dialog_service);
                commAlertDialog.setClose(true);
                commAlertDialog.setTitle("客服电话");
                commAlertDialog.setContent(phoneno);
                dialog = new CommAlertDialog(ctx, commAlertDialog);
                dialog.show();
                dialog.getBt_ok_red().setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        RxPermissions rxPermissions = new RxPermissions(getActivity());
                        // request() prompts for the permission if it is needed and emits whether
                        // it was granted; if it is denied, nothing happens.
                        rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {
                                    // Hyphens are removed before dialling, so "12-34" becomes
                                    // "1234", while the dialog still shows the hyphenated form.
                                    CommUtils.DialCall(ctx, phoneno.replace("-", ""));
                                }
                            }
                        });
                    }
                });
            }
        });
        return v;
    }
}
