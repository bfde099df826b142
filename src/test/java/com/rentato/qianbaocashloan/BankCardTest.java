/*
 * Robolectric tests for the bank card list opened from tab 3, binding a card with or without the
 * SMS step, the bind form's checks, and unbinding with the trade password. cards opens the list,
 * rows reaches the inner ListView, and addCard taps its footer. submitCard fills the form with
 * values built from the user's mobile, so the card number and ID belong to that user. Results
 * between screens are fed back by hand with receiveResult, which is what makes the list reload.
 */
package com.rentato.qianbaocashloan;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.rentato.qianbaocashloan.activity.BankCardActivity;
import com.rentato.qianbaocashloan.activity.BoundBankCardActivity;
import com.rentato.qianbaocashloan.activity.BoundBankCardAuthActivity;
import com.rentato.qianbaocashloan.activity.BoundBankCardFinishActivity;
import com.rentato.qianbaocashloan.activity.ForgetTradePWDActivity;
import com.rentato.qianbaocashloan.activity.HomeActivity;
import com.rentato.qianbaocashloan.activity.UnboundBankCardActivity;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.library.PullToRefreshListView;
import com.rentato.qianbaocashloan.view.PasswordGridPasswordView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J36 bind a card with SMS, J37 card list and unbind, from tab 3's 我的银行卡. */
public class BankCardTest extends AppTest {

    private static BankCardActivity cards() {
        HomeActivity home = home(R.id.rb3);
        click(home, R.id.tv_bankcard);
        return next(home, BankCardActivity.class);
    }

    private static ListView rows(BankCardActivity a) {
        // The list sits inside PullToRefreshListView. Adapter counts and positions on the inner
        // ListView include its non-card rows.
        return ((PullToRefreshListView) a.findViewById(R.id.lv_payall)).getRefreshableView();
    }

    /** Taps the list's footer, 添加储蓄卡. */
    private static void addCard(BankCardActivity a) {
        ListView lv = rows(a);
        // The last adapter position is the footer. Building its view and clicking it runs the
        // footer's own click handler.
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
    }

    private static void pickBank(BoundBankCardActivity b) {
        awaitLoaded();
        click(b, R.id.tx_select_bankcard);
        pick(0);
        assertEquals("工商银行", text(b, R.id.tx_select_bankcard));
    }

    /** Fills the bind form with the user's own name, ID, bank, card and mobile, and submits it. */
    private static void submitCard(BoundBankCardActivity b, String mobile) {
        type(b, R.id.et_bound_name, "张三");
        type(b, R.id.et_id_number, idNo(mobile));
        pickBank(b);
        // The card number is a fixed prefix plus the 11-digit mobile, so its last four digits
        // equal the mobile's last four, as the unbind test checks with substring(7).
        type(b, R.id.et_bound_bankcard, "62220200" + mobile);
        type(b, R.id.et_bound_phone, mobile);
        click(b, R.id.bt_sure);
    }

    @Test
    public void cardIsBoundWithTheSmsCode() {
        String mobile = loggedInUser();
        BankCardActivity list = cards();
        awaitText(list, R.id.textView1, "尚未绑定银行卡");
        addCard(list);
        BoundBankCardActivity b = next(list, BoundBankCardActivity.class);
        submitCard(b, mobile);
        BoundBankCardAuthActivity auth = follow(b, BoundBankCardAuthActivity.class);
        assertEquals("已发送至：" + mobile, text(auth, R.id.tv_bound_auth_phone));
        assertFalse(auth.findViewById(R.id.bt_bound_sure).isEnabled());
        String code = server.lastSmsCode(mobile);
        // Swaps the first digit so that the code always differs: '9' becomes '0' and any other
        // digit becomes '9', so 123456 becomes 923456 and 987654 becomes 087654.
        type(auth, R.id.et_bound_auth, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        click(auth, R.id.bt_bound_sure);
        awaitToast("短信验证码错误或已过期");
        type(auth, R.id.et_bound_auth, code);
        again(auth);
        click(auth, R.id.bt_bound_sure);
        awaitFinishing(auth);
        assertEquals("绑卡成功", toast());
        // Result code 999 is what the bind form and the list react to. Feeding it to each in turn
        // closes the form and reloads the list.
        assertEquals(999, shadowOf(auth).getResultCode());
        // No trade password yet: the finish page offers to set one.
        assertEquals(BoundBankCardFinishActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
        shadowOf(b).receiveResult(new Intent(b, BoundBankCardAuthActivity.class), 999, null);
        assertTrue(b.isFinishing());
        shadowOf(list).receiveResult(new Intent(list, BoundBankCardActivity.class), 999, null);
        awaitText(list, R.id.textView1, "已绑定银行卡");
        // The adapter holds three rows besides the cards, so a count of 4 means exactly one bound
        // card.
        assertEquals(1, rows(list).getAdapter().getCount() - 3);
    }

    @Test
    public void bindingChecksEachInputAndRefusesACardAlreadyBound() {
        String mobile = loggedInUser();
        bindCard(mobile);
        BoundBankCardActivity b = start(BoundBankCardActivity.class);
        click(b, R.id.bt_sure);
        assertEquals("请输入持卡人姓名", toast());
        type(b, R.id.et_bound_name, "张三");
        // Keeps the first 17 characters of the user's ID and swaps the last one ('0' becomes '1',
        // anything else becomes '0'), so the form rejects the number.
        type(b, R.id.et_id_number, idNo(mobile).substring(0, 17) + (idNo(mobile).endsWith("0") ? "1" : "0"));
        again(b);
        click(b, R.id.bt_sure);
        assertEquals("请输入有效身份证号码", toast());
        type(b, R.id.et_id_number, idNo(mobile));
        again(b);
        click(b, R.id.bt_sure);
        assertEquals("请选择开卡行", toast());
        pickBank(b);
        again(b);
        click(b, R.id.bt_sure);
        assertEquals("请输入银行卡号", toast());
        type(b, R.id.et_bound_bankcard, "62220200" + mobile);
        // A seven-digit phone number fails the reserved-mobile check.
        type(b, R.id.et_bound_phone, "1380000");
        again(b);
        click(b, R.id.bt_sure);
        assertEquals("请输入预留手机号", toast());
        type(b, R.id.et_bound_phone, mobile);
        again(b);
        click(b, R.id.bt_sure);
        // The card was already bound by bindCard, so the server refuses it and the form closes.
        awaitToast("该银行卡已绑定");
        assertTrue(b.isFinishing());
    }

    @Test
    public void cardBoundWithoutSmsClosesThePageWhenTheUserInfoIsMissing() {
        String mobile = loggedInUser();
        // With this setting the submit binds at once: the page finishes with the success toast and
        // no SMS page is driven.
        server.setDict("BIND_NO_SMS", mobile, "0");
        UIApplication.userInfo = null; // as after a splash whose user info request failed
        BoundBankCardActivity b = start(BoundBankCardActivity.class);
        submitCard(b, mobile);
        awaitFinishing(b);
        assertEquals("绑卡成功", toast());
    }

    @Test
    public void cardIsUnboundWithTheTradePassword() {
        String mobile = loggedInUser();
        bindCard(mobile);
        // Sets the trade password on the server. The relogin lets the app pick it up before the
        // card list is opened.
        api("URL008", "businessPassword", TRADE_PWD);
        relogin(mobile);
        BankCardActivity list = cards();
        awaitText(list, R.id.textView1, "已绑定银行卡");
        awaitLoaded();
        click(list, R.id.tv_bank_all);
        assertEquals("您好，目前支持以下几家银行的储蓄卡：工商、农业、中国、建设、招商、农村信用社", toast());
        // Position 2 is the first card row, after the two non-card rows at the top.
        rows(list).performItemClick(null, 2, 0);
        UnboundBankCardActivity u = next(list, UnboundBankCardActivity.class);
        assertEquals("**** **** **** " + mobile.substring(7), text(u, R.id.tv_number));
        click(u, R.id.bt_login_pwd);
        Dialog d = ShadowDialog.getLatestDialog();
        ((PasswordGridPasswordView) d.findViewById(R.id.et_psw)).setPassword(TRADE_PWD);
        awaitFinishing(u);
        // Even result code 0 makes the list reload, and the reload shows the unbound state.
        shadowOf(list).receiveResult(new Intent(list, UnboundBankCardActivity.class), 0, null);
        awaitText(list, R.id.textView1, "尚未绑定银行卡");
    }

    @Test
    public void unbindingWithoutTradePasswordAsksToSetOne() {
        String mobile = loggedInUser();
        bindCard(mobile);
        relogin(mobile);
        BankCardActivity list = cards();
        awaitText(list, R.id.textView1, "已绑定银行卡");
        // A tap while a pull-down reload is under way opens the card still shown.
        ((PullToRefreshListView) list.findViewById(R.id.lv_payall)).setRefreshing();
        rows(list).performItemClick(null, 2, 0);
        UnboundBankCardActivity u = next(list, UnboundBankCardActivity.class);
        click(u, R.id.bt_login_pwd);
        assertEquals("请先设置交易密码", toast());
        // Without a trade password, unbinding leads to the trade password screen instead.
        assertEquals(ForgetTradePWDActivity.class.getName(), shadowOf(u).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expiredSessionOnReloadSendsTheUserHome() {
        loggedInUser();
        BankCardActivity list = cards();
        awaitText(list, R.id.textView1, "尚未绑定银行卡");
        awaitQuiet(); // the bank list request would be cancelled by the logout, with a toast of its own
        addCard(list);
        // Sessions expire while the bind form is open, so the reload triggered by returning to the
        // list fails. The app then logs out, shows the toast and starts HomeActivity.
        server.expireSessions();
        shadowOf(list).receiveResult(new Intent(list, BoundBankCardActivity.class), 0, null);
        awaitToast("登录已失效，请重新登录");
        assertFalse(UIApplication.isLogin);
        assertEquals(HomeActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
