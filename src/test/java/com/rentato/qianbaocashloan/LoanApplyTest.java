package com.rentato.qianbaocashloan;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentato.qianbaocashloan.activity.AuthIdActivity;
import com.rentato.qianbaocashloan.activity.AuthMSLQActivity;
import com.rentato.qianbaocashloan.activity.HomeActivity;
import com.rentato.qianbaocashloan.activity.LoanFragment;
import com.rentato.qianbaocashloan.activity.LoginActivity;
import com.rentato.qianbaocashloan.activity.MsgTextActivity;
import com.rentato.qianbaocashloan.activity.OtherWebActivity;
import com.rentato.qianbaocashloan.activity.SelectLoanBankcardActivity;
import com.rentato.qianbaocashloan.activity.loanfra.Loan_CheckFailFragment;
import com.rentato.qianbaocashloan.activity.loanfra.Loan_CheckFail_RefuseFragment;
import com.rentato.qianbaocashloan.activity.loanfra.Loan_CheckSuccessFragment;
import com.rentato.qianbaocashloan.activity.loanfra.Loan_CheckingFragment;
import com.rentato.qianbaocashloan.activity.loanfra.Loan_NoCheckFragment;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.view.MyPagerGalleryView;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.zl.mb.application.MyApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J17-J24: the loan tab of HomeActivity, against the backend and its operator calls. */
public class LoanApplyTest extends AppTest {

    private static OkHttpClient session;

    /** Form POST to /api/ in a session of the user's own beside the app's (state set-up). */
    static Map<?, ?> api(String name, String... kv) {
        FormEncodingBuilder f = new FormEncodingBuilder().add("subOrganizationNo", "O20170508100099");
        for (int i = 0; i < kv.length; i += 2) {
            f.add(kv[i], kv[i + 1]);
        }
        try {
            Request r = new Request.Builder().url(MyApp.DOMAIN + "/api/" + name).post(f.build()).build();
            return new Gson().fromJson(session.newCall(r).execute().body().string(), Map.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A valid ID number of its own for a test mobile. */
    static String idNo(String mobile) {
        String s = "11010119900101" + mobile.substring(8);
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * w[i];
        }
        return s + "10X98765432".charAt(sum % 11);
    }

    /**
     * A user certified on the backend (steps 0), then with an application of 2000 for 3 months (1),
     * then with every required item done and the application under review (2); logged in through the app.
     */
    static String applicant(int steps) {
        String mobile = registeredUser("abc123");
        session = new OkHttpClient();
        session.setCookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        api("URL001", "mobile", mobile, "password", "abc123");
        api("URL017", "personName", "张三", "certNo", idNo(mobile));
        if (steps > 0) {
            String applyNo = (String) api("URL016", "productType", "CASH01", "purpose", "1", "applyAmount", "2000",
                    "periodType", "M", "periodValue", "3").get("applyNo");
            if (steps > 1) {
                api("URL045", "companyName", "某公司", "salaryYear", "100000", "companyAddress", "某路1号", "homeAddress", "某路2号",
                        "homeProvinceCode", "110000", "homeCityCode", "110100", "homeDistrictCode", "110105");
                api("URL042", "mobileFirst", "13800000001", "personNameFirst", "张父", "contactTypeFirst", "3",
                        "mobileSecond", "13800000002", "personNameSecond", "李友", "contactTypeSecond", "6");
                api("URL011_2", "authType", "01", "mobile", mobile, "mobilePW", "135790");
                api("URL011_2", "authType", "01", "validateCode", server.lastSmsCode(mobile));
                assertEquals("00000000", api("URL011_1", "applyNo", applyNo).get("resultCode"));
            }
        }
        login(mobile, "abc123");
        return mobile;
    }

    static HomeActivity home() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        UIApplication.productType = "CASH01"; // what the splash sets (J1)
        return start(HomeActivity.class);
    }

    private static Fragment state(HomeActivity h) {
        for (Fragment f : h.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoanFragment) {
                return f.getChildFragmentManager().findFragmentById(R.id.frame_loan_state);
            }
        }
        return null;
    }

    /** Waits for the loan tab's state screen of class c. */
    static <T extends Fragment> T shown(final HomeActivity h, final Class<T> c) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return c.isInstance(state(h)) && state(h).getView() != null;
            }
        });
        return c.cast(state(h));
    }

    static View v(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    static String text(Fragment f, int id) {
        return ((TextView) v(f, id)).getText().toString();
    }

    static void awaitText(final Activity a, final int id, final String s) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return s.equals(text(a, id));
            }
        });
    }

    /** Text of a view in the latest dialog. */
    static String dialog(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Picks a row of the latest dialog's list. */
    static void pick(int position) {
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, position, position);
    }

    /** Waits for the activity that a reply starts from a, then builds it. */
    static <T extends Activity> T follow(final Activity a, Class<T> c) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
        return next(a, c);
    }

    /** Lets the 1 s guard against double clicks pass before the same button is clicked again. */
    static void again() throws InterruptedException {
        Thread.sleep(1001);
    }

    @Test
    public void loggedOutTabShowsNoticesAndBannerAndAsksToLogInToApply() {
        HomeActivity h = home();
        awaitText(h, R.id.tv_notice, "信用当钱花，提前享受精彩！");
        v(shown(h, Loan_NoCheckFragment.class), R.id.bt_next).performClick();
        next(h, LoginActivity.class);
        server.message(null, "国庆放假通知", "客服10月1日至7日休息。");
        click(h, R.id.rb1);
        click(h, R.id.rb2);
        awaitText(h, R.id.tv_notice, "国庆放假通知");
        click(h, R.id.tv_notice);
        MsgTextActivity m = next(h, MsgTextActivity.class);
        assertEquals("客服10月1日至7日休息。", text(m, R.id.tv_msg_content));

        final MyPagerGalleryView g = (MyPagerGalleryView) h.findViewById(R.id.iv_gallery);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return g.getChildCount() > 0;
            }
        });
        g.getChildAt(0).performClick();
        OtherWebActivity w = next(h, OtherWebActivity.class);
        assertEquals("借款常见问题", text(w, R.id.tv_title));
    }

    @Test
    public void applyChecksAmountAndPurposeThenAsksForIdentity() throws Exception {
        String mobile = loggedInUser();
        HomeActivity h = home();
        Loan_NoCheckFragment f = shown(h, Loan_NoCheckFragment.class);
        awaitText(h, R.id.tv_loan_cash_max, "¥5000");
        assertEquals("立即借款", text(f, R.id.bt_next));
        String[][] wrong = {{"400", "单笔借款最低500元"}, {"550", "借款需为100元整数倍"}, {"9000", "不能超过最大可借金额"},
                {"2000", "请选择借款用途"}};
        for (String[] c : wrong) {
            ((TextView) v(f, R.id.tv_loan_cash_current)).setText(c[0]);
            v(f, R.id.bt_next).performClick();
            assertEquals(c[1], toast());
            again();
        }
        v(f, R.id.tv_loan_use).performClick();
        pick(0);
        assertEquals("资金周转", text(f, R.id.tv_loan_use));
        v(f, R.id.bt_next).performClick();

        AuthIdActivity a = next(h, AuthIdActivity.class);
        assertEquals("立即借款", text(a, R.id.bt_id_auth));
        type(a, R.id.et_personName, "张三");
        type(a, R.id.et_certNo, idNo(mobile).substring(0, 17) + "5");
        click(a, R.id.bt_id_auth);
        assertEquals("请输入有效身份证号码", toast());
        again();
        type(a, R.id.et_certNo, idNo(mobile));
        click(a, R.id.bt_id_auth);
        follow(a, AuthMSLQActivity.class);
        assertEquals(idNo(mobile), UIApplication.userInfo.getCertNo());
    }

    @Test
    public void continueKeepsThePreviousChoicesAndUpdates() {
        applicant(1);
        HomeActivity h = home();
        Loan_NoCheckFragment f = shown(h, Loan_NoCheckFragment.class);
        awaitText(h, R.id.tv_loan_cash_current, "2000");
        assertEquals("继续借款", text(f, R.id.bt_next));
        RadioGroup rg = (RadioGroup) v(f, R.id.rg);
        assertEquals("3个月", ((RadioButton) rg.findViewById(rg.getCheckedRadioButtonId())).getText().toString());
        ((TextView) v(f, R.id.tv_loan_cash_current)).setText("3000");
        v(f, R.id.tv_loan_use).performClick();
        pick(1);
        v(f, R.id.bt_next).performClick();
        follow(h, AuthMSLQActivity.class);
        Map<?, ?> apply = (Map<?, ?>) api("URL025").get("loanApply");
        assertEquals("3000", apply.get("applyAmount"));
        assertEquals("3", apply.get("periodValue"));
    }

    @Test
    public void underReviewRequeriesTheStatusThenApprovedGoesToPayout() {
        String mobile = applicant(2);
        HomeActivity h = home();
        Loan_CheckingFragment f = shown(h, Loan_CheckingFragment.class);
        assertEquals("2000.00元", text(f, R.id.tv_apply_cash));
        server.approve(mobile, "1500");
        v(f, R.id.bt_next).performClick();
        Loan_CheckSuccessFragment s = shown(h, Loan_CheckSuccessFragment.class);
        assertEquals("1500.00元", text(s, R.id.tv_reply_cash));
        assertEquals("请在" + api("URL025").get("betweenDay") + "前完成提现操作", text(s, R.id.tv_check_reason));
        v(s, R.id.bt_next).performClick();
        next(h, SelectLoanBankcardActivity.class);
    }

    @Test
    public void endedSessionTurnsTheTabBackToApply() {
        applicant(2);
        HomeActivity h = home();
        Loan_CheckingFragment f = shown(h, Loan_CheckingFragment.class);
        server.expireSessions();
        v(f, R.id.bt_next).performClick();
        shown(h, Loan_NoCheckFragment.class);
        assertFalse(UIApplication.isLogin);
    }

    @Test
    public void sentBackAsksToCertifyAgain() {
        String mobile = applicant(2);
        server.sendBack(mobile, null);
        HomeActivity h = home();
        Loan_CheckFailFragment f = shown(h, Loan_CheckFailFragment.class);
        assertEquals("驳回", text(f, R.id.tv_apply_result));
        v(f, R.id.bt_check_reason).performClick();
        assertEquals("请重新填写认证资料，提交贷款申请。并请保持电话畅通，以免影响您的贷款审批进度。", dialog(R.id.tv_content));
        v(f, R.id.bt_next).performClick();
        next(h, AuthMSLQActivity.class);
    }

    @Test
    public void refusedShowsWhenToApplyAgainAndWhy() {
        String mobile = applicant(2);
        server.refuse(mobile, "多头借贷", null);
        HomeActivity h = home();
        Loan_CheckFail_RefuseFragment f = shown(h, Loan_CheckFail_RefuseFragment.class);
        assertEquals("未通过", text(f, R.id.tv_apply_result));
        assertEquals(api("URL025").get("betweenDay") + "后可重新申请借款", text(f, R.id.tv_check_reason));
        v(f, R.id.bt_check_reason).performClick();
        assertEquals("多头借贷", dialog(R.id.tv_content));
    }
}
