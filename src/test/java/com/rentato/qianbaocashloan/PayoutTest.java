/*
 * Drives the payout journeys end to end through Robolectric activities against the test backend
 * that AppTest holds. Each test seeds a user with user(...), opens a home tab, then walks the
 * screens by clicking views and following the activity each click starts. A result from one screen
 * is handed to the screen below by hand with receiveResult, because the tests chain the activities
 * themselves. Backend state is changed directly through server and read back through api(...), so
 * the assertions cover both what the screens show and what the backend recorded. nextOffline
 * points MyApp at an unreachable address only for the first requests of one screen, then restores
 * the domain.
 */
package com.rentato.qianbaocashloan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.rentato.qianbaocashloan.activity.BoundBankCardActivity;
import com.rentato.qianbaocashloan.activity.ForgetTradeNewPWDActivity;
import com.rentato.qianbaocashloan.activity.ForgetTradePWDActivity;
import com.rentato.qianbaocashloan.activity.HomeActivity;
import com.rentato.qianbaocashloan.activity.LoanCheckingResultActivity;
import com.rentato.qianbaocashloan.activity.OtherWebActivity;
import com.rentato.qianbaocashloan.activity.RepeatLoanActivity;
import com.rentato.qianbaocashloan.activity.SelectLoanBankcardActivity;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.view.PasswordGridPasswordView;
import com.rentato.qianbaocashloan.view.PayPasswordDialog;
import com.zl.mb.application.MyApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24-J29, J38, J47: an approved application signed on a card, paid out or not, cleared, borrowed again. */
public class PayoutTest extends AppTest {

    @Test
    public void approvedLoanIsSignedOnTheChosenCard() {
        // Seeded with TRADE_PWD and the arguments 4, "1000", "D", "14", the user's loan tab shows
        // the approved 1000 over 14 days checked below. The returned mobile number also decides
        // the card digits the screens show.
        String mobile = user(TRADE_PWD, 4, "1000", "D", "14");
        HomeActivity home = home(R.id.rb2);
        awaitText(home, R.id.tv_apply_result, "通过");
        assertEquals("1000.00元", text(home, R.id.tv_reply_cash));
        click(home, R.id.bt_next);
        SelectLoanBankcardActivity sel = next(home, SelectLoanBankcardActivity.class);
        awaitText(sel, R.id.tv_selectbank, "收款银行卡");
        // For an 11-digit mobile such as 13800000001, substring(7) gives its last four digits,
        // 0001. The asserts expect these same four digits at the end of the bound card number.
        String last4 = mobile.substring(7);
        assertEquals("工商银行", text(sel, R.id.tv_name));
        assertEquals("**** **** **** " + last4, text(sel, R.id.tv_number));
        click(sel, R.id.bt_next);
        LoanCheckingResultActivity c = follow(sel, LoanCheckingResultActivity.class);
        awaitText(c, R.id.tv_period_value, "14天");
        assertEquals("1000.00", text(c, R.id.tv_authamount));
        assertEquals("工商银行（" + last4 + "）", text(c, R.id.tv_paymentaccount));
        assertEquals("日利率 0.05%", text(c, R.id.tv_interestrate_name) + " " + text(c, R.id.tv_interestrate_value));
        // Signing waits for the agreement.
        assertFalse(c.findViewById(R.id.bt_next).isEnabled());
        click(c, R.id.cb_check_agree);
        click(c, R.id.bt_next);
        // The password dialog is the latest one shown. Filling its grid with six digits submits
        // them without any further click.
        PasswordGridPasswordView grid = (PasswordGridPasswordView) ShadowDialog.getLatestDialog().findViewById(R.id.et_psw);
        grid.setPassword("975310");
        // A wrong password is reported by toast, and the grid is emptied so the user can type
        // again.
        awaitToast("交易密码错误");
        assertEquals("", grid.getPassWord());
        grid.setPassword(TRADE_PWD);
        awaitFinishing(c);
        // The confirm screen finishes with result code 999. Robolectric does not route that result
        // to the card screen, so it is delivered by hand, and the card screen then finishes too.
        assertEquals(999, shadowOf(c).getResultCode());
        shadowOf(sel).receiveResult(new Intent(sel, LoanCheckingResultActivity.class), 999, null);
        assertTrue(sel.isFinishing());
    }

    @Test
    public void signingAfterTheLoanFailedToLoadAsksForThePassword() {
        user(TRADE_PWD, 4, "1000", "D", "14");
        // The application number is set directly and every session is expired before the screen
        // opens, so the screen's first load is rejected with the re-login toast.
        UIApplication.applyNo = applyNo;
        server.expireSessions();
        LoanCheckingResultActivity c = start(LoanCheckingResultActivity.class);
        awaitToast("登录已失效，请重新登录");
        click(c, R.id.cb_check_agree);
        // Even though the loan details never loaded, signing still gets as far as the password
        // dialog.
        click(c, R.id.bt_next);
        awaitDialog(PayPasswordDialog.class);
    }

    @Test
    public void withoutCardOrTradePasswordTheUserBindsOneSetsItAndSigns() {
        // No trade password (null) and the argument 3 give an approved application with no bound
        // card. The card screen therefore says no card is bound and keeps its next button off.
        String mobile = user(null, 3, "1000", "D", "14");
        HomeActivity home = home(R.id.rb2);
        awaitText(home, R.id.tv_apply_result, "通过");
        click(home, R.id.bt_next);
        SelectLoanBankcardActivity sel = next(home, SelectLoanBankcardActivity.class);
        awaitText(sel, R.id.tv_selectbank, "尚未绑定银行卡");
        assertFalse(sel.findViewById(R.id.bt_next).isEnabled());
        click(sel, R.id.tv_addcard);
        // Tapping add card starts the bind screen, whose intent is captured so it can be answered
        // later.
        Intent bind = shadowOf(sel).getNextStartedActivity();
        assertEquals(BoundBankCardActivity.class.getName(), bind.getComponent().getClassName());
        // The binding itself is J36 (BankCardTest); here the card is bound on the backend.
        bindCard(mobile);
        // Result code 0 with no data stands in for coming back from the bind screen. The card
        // screen reloads and now finds the card that was bound on the backend.
        shadowOf(sel).receiveResult(bind, 0, null);
        awaitText(sel, R.id.tv_selectbank, "收款银行卡");
        click(sel, R.id.bt_next);
        LoanCheckingResultActivity c = follow(sel, LoanCheckingResultActivity.class);
        awaitText(c, R.id.tv_paymentaccount, "工商银行（" + mobile.substring(7) + "）");
        click(c, R.id.cb_check_agree);
        click(c, R.id.bt_next);
        // Signing without a trade password shows this prompt instead of the password dialog. Its
        // OK button opens the ID-number and SMS screen.
        assertEquals("为了您的资金安全，\n请设置交易密码。", toast());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        ForgetTradePWDActivity t = next(c, ForgetTradePWDActivity.class);
        type(t, R.id.et_forget_id, idNo(mobile));
        click(t, R.id.bt_traders_msg);
        type(t, R.id.et_traders_msg, sms(t, R.id.bt_traders_msg, mobile));
        click(t, R.id.bt_forget_next);
        // setNew runs through the rejected inputs first and only then sets TRADE_PWD, leaving the
        // user with a password for the signing below.
        TradePasswordTest.setNew(follow(t, ForgetTradeNewPWDActivity.class), TRADE_PWD);
        // Back on the same confirm screen, signing asks for the password just set.
        again(c);
        click(c, R.id.bt_next);
        ((PasswordGridPasswordView) awaitDialog(PayPasswordDialog.class).findViewById(R.id.et_psw)).setPassword(TRADE_PWD);
        awaitFinishing(c);
        // URL025 reports status 60 once the signing has gone through on the backend.
        assertEquals("60", api("URL025").get("status"));
    }

    /** Opens the next screen while the backend can't be reached, so its first requests fail. */
    private static <T extends Activity> T nextOffline(Activity from, Class<T> c) {
        // The current domain is saved first, because the same global is switched to a closed local
        // port (port 1) and must be put back for later requests.
        String domain = MyApp.DOMAIN;
        MyApp.resetValue(true, "http://127.0.0.1:1");
        T screen = next(from, c);
        // The domain is restored only after awaitQuiet returns, so the screen's first requests all
        // go to the unreachable address.
        awaitQuiet();
        MyApp.resetValue(true, domain);
        return screen;
    }

    @Test
    public void cardBoundAfterTheApplicationFailedToLoadIsShown() {
        String mobile = user(null, 3, "1000", "D", "14");
        HomeActivity home = home(R.id.rb2);
        awaitText(home, R.id.tv_apply_result, "通过");
        click(home, R.id.bt_next);
        // The card screen opens offline, so its first load of the application fails. A card bound
        // afterwards must still appear once the screen reloads.
        SelectLoanBankcardActivity sel = nextOffline(home, SelectLoanBankcardActivity.class);
        click(sel, R.id.tv_addcard);
        Intent bind = shadowOf(sel).getNextStartedActivity();
        bindCard(mobile);
        shadowOf(sel).receiveResult(bind, 0, null);
        awaitText(sel, R.id.tv_selectbank, "收款银行卡");
        assertEquals("**** **** **** " + mobile.substring(7), text(sel, R.id.tv_number));
    }

    @Test
    public void signedLoanIsPaidOutAndShowsItsCurrentBill() {
        String mobile = user(TRADE_PWD, 5, "1000", "D", "14");
        HomeActivity home = home(R.id.rb2);
        awaitText(home, R.id.tv_reply_cash, "1000.00元");
        // The authorisation date is checked only by its shape: two digits, 月, two digits, 日.
        assertTrue(text(home, R.id.tv_apply_auth_date).matches("\\d\\d月\\d\\d日"));
        // The payout is made on the backend after the tab has loaded. The following click on
        // bt_next is what brings the tab to the paid-out bill.
        server.payout(mobile);
        click(home, R.id.bt_next);
        awaitText(home, R.id.tv_auth_cash, "批复金额：1000元");
        assertEquals("当前应还：1027.00元", text(home, R.id.tv_loan_cash_current));
        assertTrue(text(home, R.id.tv_repay_notice).endsWith("会自动从储蓄卡进行代扣\n请保持卡内余额充足"));
        // On the bill view the same button opens the repayment plan page in OtherWebActivity, with
        // its title and URL passed as extras.
        click(home, R.id.bt_next);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(OtherWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("还款计划", web.getStringExtra("title"));
        assertEquals(MyApp.DOMAIN + "/h5/billDetail?from=app&sourceOrganizationNo=O20170508100099", web.getStringExtra("url"));
    }

    @Test
    public void failedPayoutOffersACallToCustomerService() {
        String mobile = user(TRADE_PWD, 5, "1000", "D", "14");
        // The payout is failed on the backend before home opens. CALL_PHONE is granted beforehand,
        // so confirming the dialog can start the call intent directly.
        server.failPayout(mobile, null);
        grant(Manifest.permission.CALL_PHONE);
        HomeActivity home = home(R.id.rb2);
        awaitText(home, R.id.tv_service_phone, "客服电话：400-000-0000");
        click(home, R.id.bt_next);
        assertEquals("400-000-0000", dialogText(R.id.tv_content));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok_red).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialog shows the number with dashes, but the dialled URI has them removed:
        // 400-000-0000 becomes tel:4000000000.
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void repeatLoanKeepsThePickedPeriodAcrossCardBinding() {
        String mobile = user(TRADE_PWD, 5, "1000", "D", "14");
        // The loan is paid out and then repaid, so it is cleared and the personal tab offers a
        // repeat loan.
        server.repay(server.payout(mobile), null);
        api("URL014", "bussinessPassword", TRADE_PWD);
        api("URL023", "accountNo", "62220200" + mobile);
        HomeActivity home = home(R.id.rb3);
        click(home, R.id.tv_repeat_loan);
        // The screen is built through a controller rather than next(). This keeps the same
        // activity, so it can later be paused and resumed as if returning from the bind screen.
        ActivityController<RepeatLoanActivity> rc = Robolectric.buildActivity(RepeatLoanActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        RepeatLoanActivity r = rc.get();
        awaitText(r, R.id.tv_loan_bank, "点击绑卡");
        awaitText(r, R.id.tv_loan_periods, "14天");
        type(r, R.id.et_sum, "2800");
        click(r, R.id.lly_loan_periods);
        // pick(1) takes the second entry of the period list. The asserts after binding expect it
        // to show 3个月.
        pick(1);
        click(r, R.id.tv_use);
        pick(0);
        again(r);
        click(r, R.id.lly_loan_bank);
        assertEquals(BoundBankCardActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        bindCard(mobile);
        // Pause then resume stands in for coming back from the bind screen. The card is reloaded,
        // while the amount 2800 and the picked period must survive the reload.
        rc.pause().resume();
        awaitText(r, R.id.tv_loan_bankname, "工商银行(" + mobile.substring(7) + ")");
        assertEquals("2800", text(r, R.id.et_sum));
        assertEquals("3个月", text(r, R.id.tv_loan_periods));
        again(r);
        click(r, R.id.bt_sure);
        awaitFinishing(r);
        // URL025 reports status 30 after the repeat application is submitted.
        assertEquals("30", api("URL025").get("status"));
    }

    @Test
    public void repeatLoanSubmitWaitsForTheLimitsThatFailedToLoad() {
        String mobile = user(TRADE_PWD, 5, "1000", "D", "14");
        server.repay(server.payout(mobile), null);
        HomeActivity home = home(R.id.rb3);
        click(home, R.id.tv_repeat_loan);
        // The limits fail to load offline, so submitting is ignored and the screen stays open.
        RepeatLoanActivity r = nextOffline(home, RepeatLoanActivity.class);
        click(r, R.id.bt_sure);
        assertFalse(r.isFinishing());
    }

    @Test
    public void clearedLoanIsFollowedByARepeatLoan() {
        String mobile = user(TRADE_PWD, 5, "1000", "D", "14");
        server.repay(server.payout(mobile), null);
        HomeActivity home = home(R.id.rb3);
        click(home, R.id.tv_repeat_loan);
        RepeatLoanActivity r = next(home, RepeatLoanActivity.class);
        awaitText(r, R.id.tv_loan_bankname, "工商银行(" + mobile.substring(7) + ")");
        awaitText(r, R.id.tv_loan_periods, "14天");
        // The amount starts at 2000, and the ceiling shown is 5000.
        assertEquals("2000", text(r, R.id.et_sum));
        assertEquals("(最高5000元)", text(r, R.id.tv_end_sum));
        click(r, R.id.bt_sure);
        assertEquals("请选择借款用途", toast());
        type(r, R.id.et_sum, "450");
        again(r);
        click(r, R.id.bt_sure);
        // With 2000 the only problem was the missing purpose, yet with 450 the amount message
        // appears instead. So the amount is checked before the purpose, and 450 falls under the
        // 500 minimum.
        assertEquals("借款金额有误：\n单笔借款最低500元", toast());
        type(r, R.id.et_sum, "1000");
        click(r, R.id.tv_use);
        pick(0);
        assertEquals("资金周转", text(r, R.id.tv_use));
        again(r);
        click(r, R.id.bt_sure);
        awaitFinishing(r);
        // Submitting sends the user back to HomeActivity with mIndex set to 2.
        assertEquals(2, HomeActivity.mIndex);
        assertEquals(HomeActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        assertEquals("30", api("URL025").get("status"));
    }
}
