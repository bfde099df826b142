package com.rentato.qianbaocashloan;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.activity.BoundBankCardActivity;
import com.rentato.qianbaocashloan.activity.ForgetTradePWDActivity;
import com.rentato.qianbaocashloan.activity.HomeActivity;
import com.rentato.qianbaocashloan.activity.LoanCheckingResultActivity;
import com.rentato.qianbaocashloan.activity.OtherWebActivity;
import com.rentato.qianbaocashloan.activity.RepeatLoanActivity;
import com.rentato.qianbaocashloan.activity.SelectLoanBankcardActivity;
import com.rentato.qianbaocashloan.base.BaseCommActivity;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.view.PasswordGridPasswordView;
import com.squareup.okhttp.Request;
import com.zl.mb.application.MyApp;
import com.zl.mb.tools.core.OkHttpClientManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24-J29, J38, J47: an approved application signed on a card, paid out or not, cleared, borrowed again. */
public class PayoutTest extends AppTest {
    static final String TRADE_PWD = "135790";


    /** A backend call through the app's own client and session (state set-up); the reply as a map. */
    static Map<String, Object> api(String name, String... kv) {
        final List<Map<String, Object>> out = new ArrayList<>();
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.add(new OkHttpClientManager.Param(kv[i], kv[i + 1]));
        }
        OkHttpClientManager.postAsyn(MyApp.DOMAIN + "/api/" + name, new OkHttpClientManager.ResultCallback<Map<String, Object>>() {
            public Dialog onStart() {
                return null;
            }

            public void onError(Request request, Exception e) {
            }

            public void onResponse(Map<String, Object> response) {
                out.add(response);
            }

            public void onFinish(Dialog dialog) {
            }
        }, params, "set-up");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !out.isEmpty();
            }
        });
        return out.get(0);
    }

    /** A valid 18-digit ID number for a test mobile. */
    static String certNo(String mobile) {
        String s = "11010119900101" + mobile.substring(8);
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * w[i];
        }
        return s + "10X98765432".charAt(sum % 11);
    }

    /** Binds a debit card (ICBC) for the logged-in user; returns its number. */
    static String bindCard(String mobile) {
        String card = "62220200" + mobile;
        api("URL019", "accountName", "张三", "certNo", certNo(mobile), "accountNo", card, "accountType", "DC",
                "mobile", mobile, "bankNo", "ICBC");
        api("URL021", "mobileCode", server.lastSmsCode(mobile));
        return card;
    }

    /** Logs in again so that UIApplication.userInfo shows what the set-up changed. */
    static void relogin(String mobile) {
        UIApplication.userInfo = null;
        login(mobile, "abc123");
    }

    /** A logged-in user whose application the back office approved; with a card and trade password, signed, as asked. */
    static String approved(boolean card, boolean signed) {
        String mobile = loggedInUser();
        api("URL017", "personName", "张三", "certNo", certNo(mobile));
        api("URL045", "companyName", "某公司", "salaryYear", "10", "companyAddress", "某路1号", "homeAddress", "某路2号",
                "homeProvinceCode", "110000", "homeCityCode", "110100", "homeDistrictCode", "110101");
        api("URL042", "contactTypeFirst", "2", "personNameFirst", "李四", "mobileFirst", "13800000001",
                "contactTypeSecond", "1", "personNameSecond", "王五", "mobileSecond", "13800000002");
        api("URL011_2", "authType", "01", "mobile", mobile, "mobilePW", "246810");
        api("URL011_2", "authType", "01", "validateCode", server.lastSmsCode(mobile));
        String applyNo = (String) api("URL016", "productType", "CASH01", "purpose", "1", "applyAmount", "1000", "periodType", "D",
                "periodValue", "14").get("applyNo");
        api("URL011_1", "applyNo", applyNo);
        server.approve(applyNo, null);
        if (card) {
            String no = bindCard(mobile);
            api("URL008", "businessPassword", TRADE_PWD);
            if (signed) {
                api("URL017_1", "applyNo", applyNo, "accountNo", no);
                api("URL014", "bussinessPassword", TRADE_PWD);
                api("URL026", "applyNo", applyNo);
            }
        }
        relogin(mobile);
        return mobile;
    }

    static HomeActivity home(int tab) {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return start(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("index", tab));
    }

    static void awaitText(final Activity a, final int id, final String expected) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(id) != null && expected.equals(text(a, id));
            }
        });
    }

    static void awaitToast(final String expected) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(toast());
            }
        });
    }

    static void awaitStarted(final Activity a) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
    }

    static void awaitFinishing(final Activity a) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /** A later tap on the same button: straight to the screen's handler, past its 1 s (wall clock) double-tap guard. */
    static void tapAgain(BaseCommActivity a, int id) {
        a.onNoDoubleClick(a.findViewById(id));
    }

    @Test
    public void approvedLoanIsSignedOnTheChosenCard() {
        String mobile = approved(true, false);
        HomeActivity home = home(2);
        awaitText(home, R.id.tv_apply_result, "通过");
        assertEquals("1000.00元", text(home, R.id.tv_reply_cash));
        click(home, R.id.bt_next);
        SelectLoanBankcardActivity sel = next(home, SelectLoanBankcardActivity.class);
        awaitText(sel, R.id.tv_selectbank, "收款银行卡");
        String last4 = mobile.substring(7);
        assertEquals("工商银行", text(sel, R.id.tv_name));
        assertEquals("**** **** **** " + last4, text(sel, R.id.tv_number));
        click(sel, R.id.bt_next);
        awaitStarted(sel);
        LoanCheckingResultActivity c = next(sel, LoanCheckingResultActivity.class);
        awaitText(c, R.id.tv_period_value, "14天");
        assertEquals("1000.00", text(c, R.id.tv_authamount));
        assertEquals("工商银行（" + last4 + "）", text(c, R.id.tv_paymentaccount));
        assertEquals("日利率 0.05%", text(c, R.id.tv_interestrate_name) + " " + text(c, R.id.tv_interestrate_value));
        // Signing waits for the agreement.
        assertFalse(c.findViewById(R.id.bt_next).isEnabled());
        click(c, R.id.cb_check_agree);
        click(c, R.id.bt_next);
        PasswordGridPasswordView grid = (PasswordGridPasswordView) ShadowDialog.getLatestDialog().findViewById(R.id.et_psw);
        grid.setPassword("975310");
        awaitToast("交易密码错误");
        assertEquals("", grid.getPassWord());
        grid.setPassword(TRADE_PWD);
        awaitFinishing(c);
        assertEquals(999, shadowOf(c).getResultCode());
        shadowOf(sel).receiveResult(new Intent(sel, LoanCheckingResultActivity.class), 999, null);
        assertTrue(sel.isFinishing());
    }

    @Test
    public void withoutCardOrTradePasswordTheUserBindsOneAndIsAskedToSetIt() {
        String mobile = approved(false, false);
        HomeActivity home = home(2);
        awaitText(home, R.id.tv_apply_result, "通过");
        click(home, R.id.bt_next);
        SelectLoanBankcardActivity sel = next(home, SelectLoanBankcardActivity.class);
        awaitText(sel, R.id.tv_selectbank, "尚未绑定银行卡");
        assertFalse(sel.findViewById(R.id.bt_next).isEnabled());
        click(sel, R.id.tv_addcard);
        Intent bind = shadowOf(sel).getNextStartedActivity();
        assertEquals(BoundBankCardActivity.class.getName(), bind.getComponent().getClassName());
        // The binding itself is J36 (BankCardTest); here the card is bound on the backend.
        bindCard(mobile);
        shadowOf(sel).receiveResult(bind, 0, null);
        awaitText(sel, R.id.tv_selectbank, "收款银行卡");
        click(sel, R.id.bt_next);
        awaitStarted(sel);
        LoanCheckingResultActivity c = next(sel, LoanCheckingResultActivity.class);
        awaitText(c, R.id.tv_paymentaccount, "工商银行（" + mobile.substring(7) + "）");
        click(c, R.id.cb_check_agree);
        click(c, R.id.bt_next);
        assertEquals("为了您的资金安全，\n请设置交易密码。", toast());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        assertEquals(ForgetTradePWDActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedLoanIsPaidOutAndShowsItsCurrentBill() {
        String mobile = approved(true, true);
        HomeActivity home = home(2);
        awaitText(home, R.id.tv_reply_cash, "1000.00元");
        assertTrue(text(home, R.id.tv_apply_auth_date).matches("\\d\\d月\\d\\d日"));
        server.payout(mobile);
        click(home, R.id.bt_next);
        awaitText(home, R.id.tv_auth_cash, "批复金额：1000元");
        assertEquals("当前应还：1027.00元", text(home, R.id.tv_loan_cash_current));
        assertTrue(text(home, R.id.tv_repay_notice).endsWith("会自动从储蓄卡进行代扣\n请保持卡内余额充足"));
        click(home, R.id.bt_next);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(OtherWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("还款计划", web.getStringExtra("title"));
        assertEquals(MyApp.DOMAIN + "/h5/billDetail?from=app&sourceOrganizationNo=O20170508100099", web.getStringExtra("url"));
    }

    @Test
    public void failedPayoutOffersACallToCustomerService() {
        String mobile = approved(true, true);
        server.failPayout(mobile, null);
        grant(Manifest.permission.CALL_PHONE);
        HomeActivity home = home(2);
        awaitText(home, R.id.tv_service_phone, "客服电话：400-000-0000");
        click(home, R.id.bt_next);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("400-000-0000", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        d.findViewById(R.id.bt_ok_red).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void clearedLoanIsFollowedByARepeatLoan() {
        String mobile = approved(true, true);
        server.repay(server.payout(mobile), null);
        UIApplication.productType = "CASH01"; // set by the splash (J1)
        HomeActivity home = home(3);
        click(home, R.id.tv_repeat_loan);
        RepeatLoanActivity r = next(home, RepeatLoanActivity.class);
        awaitText(r, R.id.tv_loan_bankname, "工商银行(" + mobile.substring(7) + ")");
        awaitText(r, R.id.tv_loan_periods, "14天");
        assertEquals("2000", text(r, R.id.et_sum));
        assertEquals("(最高5000元)", text(r, R.id.tv_end_sum));
        click(r, R.id.bt_sure);
        assertEquals("请选择借款用途", toast());
        type(r, R.id.et_sum, "450");
        tapAgain(r, R.id.bt_sure);
        assertEquals("借款金额有误：\n单笔借款最低500元", toast());
        type(r, R.id.et_sum, "1000");
        click(r, R.id.tv_use);
        ListView uses = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        uses.performItemClick(null, 0, 0);
        assertEquals("资金周转", text(r, R.id.tv_use));
        tapAgain(r, R.id.bt_sure);
        awaitFinishing(r);
        assertEquals(2, HomeActivity.mIndex);
        assertEquals(HomeActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        assertEquals("30", api("URL025").get("status"));
    }
}
