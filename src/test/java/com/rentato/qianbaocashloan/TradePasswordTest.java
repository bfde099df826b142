/*
 * Exercises the trade password screens: setting a first password by ID number and SMS code,
 * changing it once the old one checks out, and PayPasswordDialog's check. setNew and grid are
 * shared with other tests; PayoutTest calls setNew to finish setting a password inside its own
 * flow. grid reaches the EditText behind a PasswordGridPasswordView so a test can type into it.
 * Each flow ends by checking the backend or UIApplication.userInfo, not only the screens.
 */
package com.rentato.qianbaocashloan;

import android.widget.EditText;

import com.rentato.qianbaocashloan.activity.ForgetTradeActivity;
import com.rentato.qianbaocashloan.activity.ForgetTradeCheckOldPWDActivity;
import com.rentato.qianbaocashloan.activity.ForgetTradeNewPWDActivity;
import com.rentato.qianbaocashloan.activity.ForgetTradePWDActivity;
import com.rentato.qianbaocashloan.activity.HomeActivity;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.view.PasswordGridPasswordView;
import com.rentato.qianbaocashloan.view.PayPasswordDialog;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13 trade password check (PayPasswordDialog), J14 set, J15 change with the old one, J16 set by ID number + SMS. */
public class TradePasswordTest extends AppTest {

    /**
     * getInputView is cast to EditText so that setText can enter the digits the grid reads.
     */
    static EditText grid(PasswordGridPasswordView v) {
        return (EditText) v.getInputView();
    }

    /** J14's rules, then the password is set. */
    static void setNew(ForgetTradeNewPWDActivity n, String pwd) {
        // 147258 and 147259 differ, so the mismatch toast comes first. Both fields are then
        // emptied and the button is disabled.
        type(n, R.id.et_forget_traders_new_pwd, "147258");
        type(n, R.id.et_forget_traders_again_pwd, "147259");
        click(n, R.id.bt_forget_newpwd);
        awaitToast("两次密码输入必须一致");
        assertEquals("", text(n, R.id.et_forget_traders_new_pwd) + text(n, R.id.et_forget_traders_again_pwd));
        assertFalse(n.findViewById(R.id.bt_forget_newpwd).isEnabled());
        // 123456 has six digits but they run consecutively, so the format rule refuses it.
        type(n, R.id.et_forget_traders_new_pwd, "123456");
        type(n, R.id.et_forget_traders_again_pwd, "123456");
        again(n);
        click(n, R.id.bt_forget_newpwd);
        awaitToast("密码必须是6位，纯数字，非连续");
        type(n, R.id.et_forget_traders_new_pwd, pwd);
        type(n, R.id.et_forget_traders_again_pwd, pwd);
        again(n);
        click(n, R.id.bt_forget_newpwd);
        awaitFinishing(n);
        awaitToast("交易密码设置成功！");
        // A business password flag of "1" on the user shows that a password is now set.
        assertEquals("1", UIApplication.userInfo.getBusinessPwd());
    }

    @Test
    public void firstTradePasswordByIdNumberAndSms() {
        String mobile = user(null, 0);
        HomeActivity h = home(R.id.rb3);
        click(h, R.id.tv_trade_pwd);
        ForgetTradePWDActivity t = next(h, ForgetTradePWDActivity.class);
        awaitText(t, R.id.tv_traders_phone, "发送至：" + mobile);
        // An ID number that is not the user's gets the mismatch toast when the send button is
        // tapped.
        type(t, R.id.et_forget_id, "110101199001019999");
        click(t, R.id.bt_traders_msg);
        awaitToast("身份证号码与实名信息不一致");
        type(t, R.id.et_forget_id, idNo(mobile));
        again(t);
        click(t, R.id.bt_traders_msg);
        String code = sms(t, R.id.bt_traders_msg, mobile);
        // A five-digit code keeps the next button disabled.
        type(t, R.id.et_traders_msg, "12345");
        assertFalse(t.findViewById(R.id.bt_forget_next).isEnabled());
        // other(code) is a code different from the one sent, so the backend rejects it.
        type(t, R.id.et_traders_msg, other(code));
        click(t, R.id.bt_forget_next);
        awaitToast("短信验证码错误或已过期");
        type(t, R.id.et_traders_msg, code);
        again(t);
        click(t, R.id.bt_forget_next);
        setNew(follow(t, ForgetTradeNewPWDActivity.class), "147258");
        // ForgetTradePWDActivity finishes with result code 999 for whichever screen opened it.
        assertEquals(999, shadowOf(t).getResultCode());
        assertTrue(t.isFinishing());
    }

    @Test
    public void tradePasswordChangedWithTheOldOne() {
        user("147258", 0);
        HomeActivity h = home(R.id.rb3);
        click(h, R.id.tv_trade_pwd);
        ForgetTradeActivity ch = next(h, ForgetTradeActivity.class);
        click(ch, R.id.ll_trade_oldpwd);
        ForgetTradeCheckOldPWDActivity o = next(ch, ForgetTradeCheckOldPWDActivity.class);
        EditText g = grid((PasswordGridPasswordView) o.findViewById(R.id.et_psw));
        // A wrong old password empties the grid and the screen stays. The right one opens the
        // new-password screen.
        g.setText("147259");
        awaitToast("交易密码错误");
        assertEquals("", g.getText().toString());
        g.setText("147258");
        setNew(follow(o, ForgetTradeNewPWDActivity.class), "258369");
        // The check screen's result is handed to the change menu by hand, and the menu finishes on
        // it.
        shadowOf(ch).receiveResult(o.getIntent(), shadowOf(o).getResultCode(), null);
        assertTrue(ch.isFinishing());
        // URL014 accepts 258369 with resultCode 00000000, which shows the backend now holds the
        // new password.
        assertEquals("00000000", api("URL014", "bussinessPassword", "258369").get("resultCode"));
    }

    @Test
    public void payPasswordDialogLetsItsCallerGoOn() {
        user("147258", 0);
        HomeActivity h = home(R.id.rb3);
        // A one-element array lets the anonymous callback record that it ran.
        final boolean[] verified = {false};
        // as UnboundBankCardActivity and LoanCheckingResultActivity create it
        final PayPasswordDialog d = new PayPasswordDialog(h);
        d.show();
        d.setOnDialogCancel(new PayPasswordDialog.OnDialogCancel() {
            public void onCancel() {
                verified[0] = true;
            }
        });
        // Forgot password opens the SMS screen from the home activity, while the dialog stays up.
        d.findViewById(R.id.tv_forgetpsw).performClick();
        next(h, ForgetTradePWDActivity.class);
        EditText g = grid((PasswordGridPasswordView) d.findViewById(R.id.et_psw));
        g.setText("111111");
        awaitToast("交易密码错误");
        assertTrue(d.isShowing());
        assertEquals("", g.getText().toString());
        g.setText("147258");
        // The right password makes the dialog call onCancel and then close, which is what lets its
        // caller go on.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return verified[0];
            }
        });
        assertFalse(d.isShowing());
    }
}
