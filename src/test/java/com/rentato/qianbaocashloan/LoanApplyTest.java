/*
 * Covers the loan tab of HomeActivity: which child fragment LoanFragment shows in frame_loan_state
 * for each loan state set on the server, the checks on the apply form and identity entry, and
 * where each state's buttons lead. state finds that child fragment, shown polls until it is of the
 * wanted class and has a view, and v and text read views inside it. Tests then compare texts,
 * toasts and dialog contents, and read back what the app sent through api.
 */
package com.rentato.qianbaocashloan;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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

import org.junit.Test;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J17-J24: the loan tab of HomeActivity, against the backend and its operator calls. */
public class LoanApplyTest extends AppTest {

    /**
     * Returns the fragment in the first LoanFragment's frame_loan_state, or null when HomeActivity
     * holds no LoanFragment.
     */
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
        // The view must exist too, because a fragment can be attached before its view is created
        // and v would then throw.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return c.isInstance(state(h)) && state(h).getView() != null;
            }
        });
        return c.cast(state(h));
    }

    /**
     * Throws NullPointerException when the fragment has no view yet, which is why callers get
     * fragments through shown.
     */
    static View v(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    static String text(Fragment f, int id) {
        return ((TextView) v(f, id)).getText().toString();
    }

    @Test
    public void loggedOutTabShowsNoticesAndBannerAndAsksToLogInToApply() {
        // Logged out, the notice falls back to a fixed slogan and the apply button leads to
        // LoginActivity.
        HomeActivity h = home(R.id.rb2);
        awaitText(h, R.id.tv_notice, "信用当钱花，提前享受精彩！");
        v(shown(h, Loan_NoCheckFragment.class), R.id.bt_next).performClick();
        next(h, LoginActivity.class);
        // A notice posted with a null mobile still shows while logged out, but only after
        // switching to another tab and back.
        server.message(null, "国庆放假通知", "客服10月1日至7日休息。");
        click(h, R.id.rb1);
        click(h, R.id.rb2);
        awaitText(h, R.id.tv_notice, "国庆放假通知");
        click(h, R.id.tv_notice);
        MsgTextActivity m = next(h, MsgTextActivity.class);
        assertEquals("客服10月1日至7日休息。", text(m, R.id.tv_msg_content));

        final MyPagerGalleryView g = (MyPagerGalleryView) h.findViewById(R.id.iv_gallery);
        // The banner gallery fills from the server; its first child opens the 借款常见问题 web page.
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
    public void applyChecksAmountAndPurposeThenAsksForIdentity() {
        String mobile = loggedInUser();
        HomeActivity h = home(R.id.rb2);
        Loan_NoCheckFragment f = shown(h, Loan_NoCheckFragment.class);
        awaitText(h, R.id.tv_loan_cash_max, "¥5000");
        assertEquals("立即借款", text(f, R.id.bt_next));
        // Amount and expected toast, in the order the checks fire: 400 is below 500, 550 is not a
        // multiple of 100, 9000 exceeds the 5000 maximum, and 2000 passes them all so only the
        // missing purpose remains.
        String[][] wrong = {{"400", "单笔借款最低500元"}, {"550", "借款需为100元整数倍"}, {"9000", "不能超过最大可借金额"},
                {"2000", "请选择借款用途"}};
        for (String[] c : wrong) {
            ((TextView) v(f, R.id.tv_loan_cash_current)).setText(c[0]);
            v(f, R.id.bt_next).performClick();
            assertEquals(c[1], toast());
            again(v(f, R.id.bt_next));
        }
        v(f, R.id.tv_loan_use).performClick();
        pick(0);
        assertEquals("资金周转", text(f, R.id.tv_loan_use));
        v(f, R.id.bt_next).performClick();

        AuthIdActivity a = next(h, AuthIdActivity.class);
        assertEquals("立即借款", text(a, R.id.bt_id_auth));
        type(a, R.id.et_personName, "张三");
        // Replaces the 18th character with 5, or with 6 when it already is 5, so the number always
        // differs from the real one and fails validation.
        type(a, R.id.et_certNo, idNo(mobile).substring(0, 17) + (idNo(mobile).endsWith("5") ? "6" : "5"));
        click(a, R.id.bt_id_auth);
        assertEquals("请输入有效身份证号码", toast());
        again(a);
        type(a, R.id.et_certNo, idNo(mobile));
        click(a, R.id.bt_id_auth);
        follow(a, AuthMSLQActivity.class);
        // A valid number moves on to AuthMSLQActivity and is stored on UIApplication's user.
        assertEquals(idNo(mobile), UIApplication.userInfo.getCertNo());
    }

    @Test
    public void continueKeepsThePreviousChoicesAndUpdates() {
        // A user with an earlier 2000 application over 3 months; the form must reopen with those
        // values and label the button 继续借款.
        user(null, 1, "2000", "M", "3");
        HomeActivity h = home(R.id.rb2);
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
        // The loanApply map the app sent must hold the changed amount 3000 and the kept period 3.
        Map<?, ?> apply = (Map<?, ?>) api("URL025").get("loanApply");
        assertEquals("3000", apply.get("applyAmount"));
        assertEquals("3", apply.get("periodValue"));
    }

    @Test
    public void underReviewRequeriesTheStatusThenApprovedGoesToPayout() {
        String mobile = user(null, 2, "2000", "M", "3");
        HomeActivity h = home(R.id.rb2);
        Loan_CheckingFragment f = shown(h, Loan_CheckingFragment.class);
        assertEquals("2000.00元", text(f, R.id.tv_apply_cash));
        // The server approves 1500, less than the 2000 applied; only the button's status re-query
        // can make the tab switch to the success fragment.
        server.approve(mobile, "1500");
        v(f, R.id.bt_next).performClick();
        Loan_CheckSuccessFragment s = shown(h, Loan_CheckSuccessFragment.class);
        assertEquals("1500.00元", text(s, R.id.tv_reply_cash));
        // The deadline text embeds betweenDay from the same reply, so both sides come from server
        // data.
        assertEquals("请在" + api("URL025").get("betweenDay") + "前完成提现操作", text(s, R.id.tv_check_reason));
        v(s, R.id.bt_next).performClick();
        next(h, SelectLoanBankcardActivity.class);
    }

    @Test
    public void endedSessionTurnsTheTabBackToApply() {
        user(null, 2, "2000", "M", "3");
        HomeActivity h = home(R.id.rb2);
        Loan_CheckingFragment f = shown(h, Loan_CheckingFragment.class);
        // With sessions expired, the status re-query logs the user out and the tab falls back to
        // the apply fragment.
        server.expireSessions();
        v(f, R.id.bt_next).performClick();
        shown(h, Loan_NoCheckFragment.class);
        assertFalse(UIApplication.isLogin);
    }

    @Test
    public void sentBackAsksToCertifyAgain() {
        String mobile = user(null, 2, "2000", "M", "3");
        // Sent back with a null reason, so the dialog shows the fixed re-certification text.
        server.sendBack(mobile, null);
        HomeActivity h = home(R.id.rb2);
        Loan_CheckFailFragment f = shown(h, Loan_CheckFailFragment.class);
        assertEquals("驳回", text(f, R.id.tv_apply_result));
        v(f, R.id.bt_check_reason).performClick();
        assertEquals("请重新填写认证资料，提交贷款申请。并请保持电话畅通，以免影响您的贷款审批进度。", dialogText(R.id.tv_content));
        v(f, R.id.bt_next).performClick();
        next(h, AuthMSLQActivity.class);
    }

    @Test
    public void refusedShowsWhenToApplyAgainAndWhy() {
        String mobile = user(null, 2, "2000", "M", "3");
        // Refused with a reason, which the dialog must show word for word.
        server.refuse(mobile, "多头借贷", null);
        HomeActivity h = home(R.id.rb2);
        Loan_CheckFail_RefuseFragment f = shown(h, Loan_CheckFail_RefuseFragment.class);
        assertEquals("未通过", text(f, R.id.tv_apply_result));
        assertEquals(api("URL025").get("betweenDay") + "后可重新申请借款", text(f, R.id.tv_check_reason));
        v(f, R.id.bt_check_reason).performClick();
        assertEquals("多头借贷", dialogText(R.id.tv_content));
    }
}
