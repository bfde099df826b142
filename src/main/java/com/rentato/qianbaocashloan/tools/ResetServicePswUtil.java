/*
 * Shows one of two dialogs for resetting an operator service password and acts on submit. The
 * phone way dials the service number. The SMS way fills the user's new password into the message
 * template and opens the messaging app, addressed to the service number with the finished text.
 */
package com.rentato.qianbaocashloan.tools;

import android.app.Activity;

import com.rentato.qianbaocashloan.view.DialResetInfo;
import com.rentato.qianbaocashloan.view.DialResetPswDialog;
import com.rentato.qianbaocashloan.view.SmsResetInfo;
import com.rentato.qianbaocashloan.view.SmsResetPswDialog;

/**
 * 运营商服务密码重置：短信方式 / 拨打服务电话方式
 */
public class ResetServicePswUtil {

    /**
     * 短信模板中代表新密码的文字，出现时对话框要求输入新密码
     */
    static final String NEW_PSW = "新密码";

    /**
     * The dialog only shows tipsMessage and the service details, and submitting dials servicephone
     * through CommUtils.DialCall.
     */
    public static void showDialDialog(final Activity activity, String tipsMessage, String servicename, String servicephone) {
        DialResetInfo info = new DialResetInfo();
        info.setTipsMessage(tipsMessage);
        info.setServicename(servicename);
        info.setServicephone(servicephone);
        DialResetPswDialog dialog = new DialResetPswDialog(activity, info);
        dialog.setOnSelectListener(new DialResetPswDialog.OnSelectListener() {
            @Override
            public void onSubmit(DialResetInfo info) {
                CommUtils.DialCall(activity, info.getServicephone());
            }
        });
        dialog.show();
    }

    public static void showSMSDialog(final Activity activity, String tipsMessage, final String messageTemplate, String mobile,
                                     String servicename, String servicephone) {
        SmsResetInfo info = new SmsResetInfo();
        info.setMobile(mobile);
        info.setServicename(servicename);
        info.setServicephone(servicephone);
        // hasPwd tells the dialog whether to ask for a new password; a null template, or one
        // without the placeholder, gives false.
        info.setHasPwd(messageTemplate != null && messageTemplate.contains(NEW_PSW));
        SmsResetPswDialog dialog = new SmsResetPswDialog(activity, info);
        dialog.setOnSelectListener(new SmsResetPswDialog.OnSelectListener() {
            @Override
            public void onSubmit(SmsResetInfo info) {
                // Every occurrence of the placeholder is replaced by the servicepsw the user
                // typed; without the placeholder the template is sent unchanged.
                String body = info.isHasPwd() ? messageTemplate.replace(NEW_PSW, info.getServicepsw()) : messageTemplate;
                // The result returns to the activity's onActivityResult under request code 111.
                CommUtils.sendSMS(activity, info.getServicephone(), body, 111);
            }
        });
        dialog.show();
    }
}
