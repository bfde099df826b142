/*
 * Drives the bill, repayment, score, discover-list and agreement screens end to end under
 * Robolectric, starting from HomeActivity or LoginActivity, clicking through and checking each
 * next started activity and its text. The loan, user or session state each test needs is set on
 * the shared test server first, and the screens fill in from its replies, so tests poll with await
 * helpers and idle the shadow main looper before reading views. Web pages are checked through the
 * shadow WebView's last loaded URL, reload count and WebViewClient, not by rendering. Screens also
 * read the static login state on UIApplication.
 */
package com.rentato.qianbaocashloan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.activity.BillActivity;
import com.rentato.qianbaocashloan.activity.BillDetailsActivity;
import com.rentato.qianbaocashloan.activity.BillFinishActivity;
import com.rentato.qianbaocashloan.activity.DevelopFragment;
import com.rentato.qianbaocashloan.activity.HomeActivity;
import com.rentato.qianbaocashloan.activity.LoginActivity;
import com.rentato.qianbaocashloan.activity.OtherWebActivity;
import com.rentato.qianbaocashloan.activity.RegisterActivity;
import com.rentato.qianbaocashloan.activity.ScoreActivity;
import com.rentato.qianbaocashloan.activity.ScorePromoteActivity;
import com.rentato.qianbaocashloan.base.HttpUrl;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.library.PullToRefreshExpandableListView;
import com.rentato.qianbaocashloan.library.PullToRefreshListView;
import com.zl.mb.application.MyApp;

import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J39-J41 bills, J44 score, J45 discover list, J46 web pages, J48 personal centre header. */
public class ContentTest extends AppTest {

    /**
     * The bill, contract, discover and agreement pages are all OtherWebActivity, whose page is
     * found through this id; the cast assumes that layout.
     */
    private static WebView web(Activity a) {
        return (WebView) a.findViewById(R.id.pull_webview);
    }

    @Test
    public void billsListOpensTheRepaymentPlanPage() {
        // The amount "1000" and the "M", "3" term are what the later assertions expect (1000.00元,
        // three plan groups); the returned loan number is needed to build the expected detail URL.
        String loanNo = server.payout(user(TRADE_PWD, 5, "1000", "M", "3"));
        HomeActivity home = home(R.id.rb3);
        click(home, R.id.tv_bill);
        BillActivity bills = next(home, BillActivity.class);
        ListView lv = ((PullToRefreshListView) bills.findViewById(R.id.lv_payall)).getRefreshableView();
        // Position 1 is the first data row because the pull-to-refresh list puts a header at
        // position 0; awaitRows waits for the server rows before getView is called.
        awaitRows(lv, 1);
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("1000.00元", ((TextView) row.findViewById(R.id.tv_total_num)).getText().toString());
        assertEquals("还款中", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());

        lv.performItemClick(row, 1, 1);
        OtherWebActivity page = next(bills, OtherWebActivity.class);
        // The expected URL is BILL_DETAIL with loanNo and the fixed sourceOrganizationNo appended
        // by plain concatenation, so any change to parameter order or encoding fails here.
        assertEquals(HttpUrl.getInstance().BILL_DETAIL + "&loanNo=" + loanNo + "&sourceOrganizationNo=O20170508100099",
                shadowOf(web(page)).getLastLoadedUrl());
        assertEquals("刷新", text(page, R.id.tv_edit));
        // On this page the title-bar button reads 刷新 and reloads the WebView in place: one reload
        // and a page that is not finishing, unlike the agreement page whose same button closes it.
        click(page, R.id.tv_edit);
        assertEquals(1, shadowOf(web(page)).getReloadInvocations());
        assertFalse(page.isFinishing());
    }

    @Test
    public void repayShowsThePlanAndOpensTheFinishPageOnceCleared() {
        String loanNo = server.payout(user(TRADE_PWD, 5, "1000", "M", "3"));
        HomeActivity home = home(R.id.rb3);
        click(home, R.id.tv_repay);
        BillDetailsActivity detail = next(home, BillDetailsActivity.class);
        final ExpandableListView lv = ((PullToRefreshExpandableListView) detail.findViewById(R.id.lv_payall)).getRefreshableView();
        // The expandable adapter is only set once the plan arrives, so the test polls for it; the
        // short idle afterwards lets posted UI work run before the header texts are read.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getExpandableListAdapter() != null;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("待还款", text(detail, R.id.tv_repaymentStatus1));
        assertEquals("(借款期限3个月)", text(detail, R.id.tv_loanPeriod));
        // substring(7) keeps what follows the seventh character, so for an 11-digit mobile such as
        // 13800001234 the label reads (1234).
        assertEquals("(" + UIApplication.userInfo.getMobile().substring(7) + ")", text(detail, R.id.tv_repayment_number));
        ExpandableListAdapter plan = lv.getExpandableListAdapter();
        // Three groups match the three-month term; the first has four children because it also
        // carries the review fee charged with the first repayment, shown at child index 2, while
        // the second has three.
        assertEquals(3, plan.getGroupCount());
        assertEquals(4, plan.getChildrenCount(0));
        assertEquals("评审费(首次还款收)", ((BillDetailsActivity.ChildInfo) plan.getChild(0, 2)).getName());
        assertEquals(3, plan.getChildrenCount(1));

        click(detail, R.id.tv_showLoanContract);
        OtherWebActivity contract = next(detail, OtherWebActivity.class);
        // The contract URL is keyed by applyNo, a field from AppTest, not by loanNo, and this page
        // hides its title-bar button instead of offering refresh or close.
        assertEquals(HttpUrl.getInstance().LoanContractUrl + "?applyNo=" + applyNo + "&from=app",
                shadowOf(web(contract)).getLastLoadedUrl());
        assertEquals(View.GONE, contract.findViewById(R.id.tv_edit).getVisibility());

        // One server repayment per instalment, three in all for the three-month loan.
        for (int i = 0; i < 3; i++) {
            server.repay(loanNo, null);
        }
        click(home, R.id.tv_repay);
        // A fresh detail screen is opened; with nothing left to repay it finishes itself and
        // starts BillFinishActivity, so the test waits for it to finish before taking the next
        // activity from it.
        BillDetailsActivity cleared = next(home, BillDetailsActivity.class);
        awaitFinishing(cleared);
        BillFinishActivity done = next(cleared, BillFinishActivity.class);
        assertEquals("还款", text(done, R.id.tv_title));
        click(done, R.id.iv_back);
        assertTrue(done.isFinishing());
    }

    @Test
    public void billScreensShowEmptyViewsWithoutALoanAndReLoginWhenTheSessionEnds() {
        // A user with no loan, so both bill screens load empty lists and show their empty views.
        loggedInUser();
        HomeActivity home = home(R.id.rb3);
        click(home, R.id.tv_repay);
        BillDetailsActivity detail = next(home, BillDetailsActivity.class);
        awaitEmptyView(((PullToRefreshExpandableListView) detail.findViewById(R.id.lv_payall)).getRefreshableView(), "暂无还款计划");

        click(home, R.id.tv_bill);
        BillActivity bills = next(home, BillActivity.class);
        PullToRefreshListView pull = (PullToRefreshListView) bills.findViewById(R.id.lv_payall);
        awaitEmptyView(pull.getRefreshableView(), "暂无借款记录");
        // After the server drops sessions, a manual pull-to-refresh on the bills list must end
        // with the user logged out.
        server.expireSessions();
        pull.setRefreshing();
        awaitLoggedOut(bills);
    }

    /**
     * Polls until the list has an empty view that is visible, so a missing empty view keeps the
     * poll going rather than failing; then the empty view's whole inner text must equal the
     * expected label.
     */
    private static void awaitEmptyView(final ListView lv, String text) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getEmptyView() != null && lv.getEmptyView().getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(text, shadowOf(lv.getEmptyView()).innerText());
    }

    @Test
    public void personalHeaderFollowsTheLoginStateAndOpensTheScore() {
        HomeActivity home = home(R.id.rb3);
        // While logged out, both the login row and the message row lead to LoginActivity.
        click(home, R.id.tv_login);
        next(home, LoginActivity.class);
        click(home, R.id.tv_message);
        next(home, LoginActivity.class);

        String mobile = user(null, 0);
        // HomeActivity is reopened after user(null, 0) so the header is built from the new user's
        // state.
        home = home(R.id.rb3);
        // The name is masked to *三 and followed by the mobile in full-width brackets.
        assertEquals("*三（" + mobile + "）", text(home, R.id.tv_name));
        assertEquals("钱包分：540", text(home, R.id.tv_score));
        click(home, R.id.tv_score);
        ScoreActivity score = next(home, ScoreActivity.class);
        // Two seconds of idle let the score page's timed work finish before its button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(score, R.id.btn_tifen);
        ScorePromoteActivity promote = next(score, ScorePromoteActivity.class);
        // The from extra tells the promotion page which screen opened it; 540 is 10 short of the
        // mid level, so the threshold is 550, matching the 500 and 50 of the score-tab test.
        assertEquals("scoreActivity", promote.getIntent().getStringExtra("from"));
        assertEquals("540", text(promote, R.id.tv_score));
        assertEquals("继续努力", text(promote, R.id.tv_score_state));
        assertEquals("距信用中等还差10分", text(promote, R.id.tv_score_next));
        awaitLoaded();
    }

    @Test
    public void scoreTabAsksForLoginThenOpensThePromotion() {
        HomeActivity home = home(R.id.rb1);
        assertEquals("登录查看钱包分", text(home, R.id.btn_tifen));
        click(home, R.id.btn_tifen);
        // Logged out, the score-tab button reads 登录查看钱包分 and starts LoginActivity, whose intent is
        // kept to send a result back.
        Intent toLogin = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        loggedInUser();
        // A user is logged in behind the screen and the result comes back as RESULT_CANCELED, so
        // the button turning to 提分 shows the tab re-reads the login state rather than relying on a
        // success code.
        shadowOf(home).receiveResult(toLogin, Activity.RESULT_CANCELED, null);
        assertEquals("提分", text(home, R.id.btn_tifen));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(home, R.id.btn_tifen);
        ScorePromoteActivity promote = next(home, ScorePromoteActivity.class);
        assertEquals("scoreFragment", promote.getIntent().getStringExtra("from"));
        assertEquals("500", text(promote, R.id.tv_score));
        assertEquals("距信用中等还差50分", text(promote, R.id.tv_score_next));
        awaitLoaded();
    }

    /** Nothing in the program adds DevelopFragment: it is hosted here in HomeActivity's frame. */
    @Test
    public void discoverListOpensItsAdPageWhichClosesOnRequestAuthList() {
        HomeActivity home = home(R.id.rb2);
        DevelopFragment f = new DevelopFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        home.getSupportFragmentManager().beginTransaction().add(R.id.frame_main, f).commitNow();
        ListView lv = ((PullToRefreshListView) f.getView().findViewById(R.id.lv_payall)).getRefreshableView();
        awaitRows(lv, 1);
        // A null row view is enough here; position 1 is the first data row after the list header.
        lv.performItemClick(null, 1, 1);
        OtherWebActivity page = next(home, OtherWebActivity.class);
        assertEquals("用户注册协议", text(page, R.id.tv_title));
        assertEquals(MyApp.DOMAIN + "/h5/registerAgreement", shadowOf(web(page)).getLastLoadedUrl());
        WebViewClient client = shadowOf(web(page)).getWebViewClient();
        // An ordinary domain URL is left to the WebView (false) and the page stays open, while a
        // URL carrying go=app:requestAuthList is consumed (true) and finishes the page.
        assertFalse(client.shouldOverrideUrlLoading(web(page), MyApp.DOMAIN + "/h5/problems"));
        assertFalse(page.isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(web(page), MyApp.DOMAIN + "/h5/x?go=app:requestAuthList"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void registrationAgreementClosesWithItsButton() {
        LoginActivity login = start(LoginActivity.class);
        // The login screen's title-bar button leads to registration, whose agreement link opens
        // the web page.
        click(login, R.id.tv_edit);
        RegisterActivity register = next(login, RegisterActivity.class);
        click(register, R.id.tv_register_agree);
        OtherWebActivity page = next(register, OtherWebActivity.class);
        assertEquals(HttpUrl.getInstance().REGISTRATION_AGREEMENT, shadowOf(web(page)).getLastLoadedUrl());
        // Here the same title-bar button reads 关闭 and finishes the page instead of reloading it.
        assertEquals("关闭", text(page, R.id.tv_edit));
        click(page, R.id.tv_edit);
        assertTrue(page.isFinishing());
    }
}
