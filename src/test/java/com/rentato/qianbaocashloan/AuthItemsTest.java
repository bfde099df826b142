/*
 * Robolectric tests for the auth item list reached from the loan tab, and for the item screens it
 * opens. authList creates a certified user, walks the loan tab's apply flow and hands back a
 * controller from loaded, so a test can pause and resume the list to make it reload. row taps a
 * flat list position and returns the intent that tap started, and status reads a child's status
 * text in the first group. The shared mobile field keeps the user's own number so that itemsDone,
 * the contacts checks and the operator screen can use it later.
 */
package com.rentato.qianbaocashloan;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.activity.AuthJDActivity;
import com.rentato.qianbaocashloan.activity.AuthMSLQActivity;
import com.rentato.qianbaocashloan.activity.AuthWorkActivity;
import com.rentato.qianbaocashloan.activity.ContactInfoActivity;
import com.rentato.qianbaocashloan.activity.HomeActivity;
import com.rentato.qianbaocashloan.activity.loanfra.Loan_CheckFailFragment;
import com.rentato.qianbaocashloan.activity.loanfra.Loan_CheckingFragment;
import com.rentato.qianbaocashloan.activity.loanfra.Loan_NoCheckFragment;
import com.rentato.qianbaocashloan.view.DialResetPswDialog;
import com.rentato.qianbaocashloan.view.SelectAreaDialog;
import com.rentato.qianbaocashloan.view.SmsResetPswDialog;
import com.rentato.qianbaocashloan.view.ValidateCodeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.rentato.qianbaocashloan.LoanApplyTest.shown;
import static com.rentato.qianbaocashloan.LoanApplyTest.v;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J30-J35: the auth item list and its item screens, entered from the loan tab. */
public class AuthItemsTest extends AppTest {

    /**
     * Set by authList and by the sent-back contacts test. It holds the number that tests later
     * type as the user's own or pass to the fake server.
     */
    private String mobile;

    /** The list as a certified user's new application opens it from the loan tab (J19). */
    private ActivityController<AuthMSLQActivity> authList() {
        mobile = user(null, 0);
        HomeActivity h = home(R.id.rb2);
        Loan_NoCheckFragment f = shown(h, Loan_NoCheckFragment.class);
        // Waiting for the loan limit to show means the fragment has its loan data before the taps
        // below act on it.
        awaitText(h, R.id.tv_loan_cash_max, "¥5000");
        v(f, R.id.tv_loan_use).performClick();
        // Picks the first entry of the chooser that the use-of-loan tap opened, which is needed
        // before bt_next can move on.
        pick(0);
        v(f, R.id.bt_next).performClick();
        return loaded(h);
    }

    /** The list that from starts, built with a controller (to resume it), once its items are in. */
    private static ActivityController<AuthMSLQActivity> loaded(final Activity from) {
        // The list is reached by an intent that from has started. Waiting first keeps
        // getNextStartedActivity from returning null.
        awaitStarted(from);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(AuthMSLQActivity.class.getName(), i.getComponent().getClassName());
        // setup() takes the activity through create, start and resume. Returning the controller
        // rather than the activity lets a test pause and resume the same list later.
        final ActivityController<AuthMSLQActivity> c = Robolectric.buildActivity(AuthMSLQActivity.class, i).setup();
        // The items arrive by a request, so the adapter is set some time after setup. Until then,
        // row and status would find no adapter.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list(c.get()).getExpandableListAdapter() != null;
            }
        });
        return c;
    }

    private static ExpandableListView list(AuthMSLQActivity a) {
        return (ExpandableListView) a.findViewById(R.id.lv_auth);
    }

    /** Taps a row: 1 身份, 2 工作, 3 联系人, 4 运营商 under 必选认证; 6 京东 under 可选认证. */
    private static Intent row(AuthMSLQActivity a, int position) {
        // Positions are flat and count group headers too, so 0 and 5 are the two headers. A row
        // that starts nothing makes getNextStartedActivity return null.
        list(a).performItemClick(null, position, 0);
        return shadowOf(a).getNextStartedActivity();
    }

    private static String status(AuthMSLQActivity a, int child) {
        // Builds a fresh child view from the adapter for group 0 instead of reading the on-screen
        // rows. Child 0 is the identity item and child 1 is the work item.
        TextView t = (TextView) list(a).getExpandableListAdapter().getChildView(0, child, false, null, list(a))
                .findViewById(R.id.tv_score_status);
        return t.getText().toString();
    }

    @Test
    public void itemListOpensEachItemAndSubmitsForReview() {
        ActivityController<AuthMSLQActivity> c = authList();
        AuthMSLQActivity a = c.get();
        // Submit stays disabled while any required item is still open.
        assertFalse(a.findViewById(R.id.bt_submit).isEnabled());
        assertEquals("已认证", status(a, 0));
        assertEquals("去认证", status(a, 1));
        // The identity item is already certified, so tapping it starts nothing and the intent is
        // null.
        assertNull(row(a, 1));
        assertEquals(AuthWorkActivity.class.getName(), row(a, 2).getComponent().getClassName());
        assertEquals(ContactInfoActivity.class.getName(), row(a, 3).getComponent().getClassName());
        // The operator row and the optional row open the same AuthJDActivity, and only the
        // authType extra ("01" versus "11") tells them apart.
        assertEquals("01", row(a, 4).getStringExtra("authType"));
        Intent jd = row(a, 6);
        assertEquals(AuthJDActivity.class.getName(), jd.getComponent().getClassName());
        assertEquals("11", jd.getStringExtra("authType"));

        // Completes the items on the server side only. The list learns of this when the pause and
        // resume reload it, which is why the enabled state is polled.
        itemsDone(mobile);
        final AuthMSLQActivity b = c.pause().resume().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return b.findViewById(R.id.bt_submit).isEnabled();
            }
        });
        click(b, R.id.bt_submit);
        shown(follow(b, HomeActivity.class), Loan_CheckingFragment.class);
    }

    @Test
    public void workInfoNeedsDutyAndAreaThenSaves() {
        AuthMSLQActivity l = authList().get();
        final AuthWorkActivity a = start(AuthWorkActivity.class, row(l, 2));
        type(a, R.id.et_wu_name, "某某科技有限公司");
        type(a, R.id.et_wu_salary, "120000");
        type(a, R.id.et_wu_address, "科技园1号");
        type(a, R.id.et_personal_address, "桃园路2号");
        // The duty spinner's fifth entry gives the duty text checked next. With the area still
        // empty, the save button must stay disabled.
        click(a, R.id.sp_wu_duty);
        pick(4);
        assertEquals("普通员工", text(a, R.id.sp_wu_duty));
        assertFalse(a.findViewById(R.id.bt_work_auth).isEnabled());
        click(a, R.id.sp_personal_area);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The area chooser is a fragment found by its class-name tag. It is polled until
                // its view exists because it is attached asynchronously.
                SelectAreaDialog d = (SelectAreaDialog) a.getSupportFragmentManager().findFragmentByTag(SelectAreaDialog.class.getName());
                return d != null && d.getView() != null;
            }
        });
        ListView areas = (ListView) a.getSupportFragmentManager().findFragmentByTag(SelectAreaDialog.class.getName())
                .getView().findViewById(R.id.lv_area);
        assertEquals(4, areas.getAdapter().getCount());
        // Each tap replaces the same ListView's entries with the next level. So picking entries 2,
        // 1 and 2 chooses a province, then a city, then a district, and the three names are shown
        // joined by spaces.
        for (int p : new int[]{2, 1, 2}) {
            areas.performItemClick(null, p, p);
        }
        assertEquals("广东省 深圳市 南山区", text(a, R.id.sp_personal_area));
        click(a, R.id.bt_work_auth);
        awaitToast("认证成功");
        assertTrue(a.isFinishing());
        // Reads the item list back through the URL011 call. Index 1 is the work item, and after
        // the save its authStatus must be "02".
        Map<?, ?> work = (Map<?, ?>) ((List<?>) api("URL011").get("authItemList")).get(1);
        assertEquals("02", work.get("authStatus"));
    }

    @Test
    public void sentBackContactsComeFilledAndAreCheckedBeforeSaving() {
        mobile = user(null, 2, "2000", "M", "3");
        // Sending the application back puts the loan tab on the check-fail fragment. Its next
        // button reopens the item list through loaded, just as the apply flow does.
        server.sendBack(mobile, "04");
        HomeActivity h = home(R.id.rb2);
        v(shown(h, Loan_CheckFailFragment.class), R.id.bt_next).performClick();
        AuthMSLQActivity l = loaded(h).get();
        ContactInfoActivity a = start(ContactInfoActivity.class, row(l, 3));
        // Contacts come pre-filled from the sent-back application. The wait covers their load.
        awaitText(a, R.id.et_contact_name1, "李友");
        assertEquals("父亲", text(a, R.id.tv_guanxi_0));
        click(a, R.id.rly_guanxi0);
        pick(2);
        assertEquals("母亲", text(a, R.id.tv_guanxi_0));
        // Each row holds a name, a number and the toast expected for them. The rows run in order:
        // a non-Chinese name, then a number equal to the other contact's, then the user's own
        // mobile, and last a valid pair that saves.
        String[][] wrong = {{"Tom", "13800000002", "紧急联系人1，请输入有效中文姓名"}, {"张母", "13800000002", "两个手机号相同，请重新输入"},
                {"张母", mobile, "请输入有效的联系人姓名和手机号（不能是本人手机号）"}, {"张母", "13800000003", "认证成功"}};
        for (String[] w : wrong) {
            type(a, R.id.et_contact_name0, w[0]);
            type(a, R.id.et_contact_tel0, w[1]);
            click(a, R.id.bt_contact_auth);
            awaitToast(w[2]);
            again(a);
        }
        // A successful save finishes with result code 101. The relation changed above arrives at
        // the server as contactType "4" on the first contact.
        assertEquals(101, shadowOf(a).getResultCode());
        Map<?, ?> first = (Map<?, ?>) ((List<?>) api("URL043").get("contactPersonList")).get(0);
        assertEquals("4", first.get("contactType"));
    }

    /** The address book: contact 1, 张母, whose numbers are "1" and "138-0000-0009". */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * Phone queries get two numbers, a one-digit "1" and a hyphenated one, and every other
         * query gets the single contact row. This lets the test check that the screen skips the
         * one-digit number and strips the hyphens, giving 13800000009.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().startsWith("/data/phones")) {
                MatrixCursor c = new MatrixCursor(new String[]{Phone.NUMBER});
                c.addRow(new Object[]{"1"});
                c.addRow(new Object[]{"138-0000-0009"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{Phone._ID, Phone.DISPLAY_NAME, Phone.HAS_PHONE_NUMBER});
            c.addRow(new Object[]{"1", "张母", "1"});
            return c;
        }

        /**
         * The write methods do nothing, because the screen only reads contacts.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pickedContactSkipsAOneDigitNumber() {
        loggedInUser();
        // Registers the fake provider under the contacts authority, so the screen's lookups reach
        // it. The permission grant must come before the picker is opened.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        grant(Manifest.permission.READ_CONTACTS);
        ContactInfoActivity a = start(ContactInfoActivity.class);
        awaitLoaded();
        click(a, R.id.rly_tel0);
        // Plays back the contact picker's result for contact id 1, as the system picker would
        // return it.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
        assertEquals("张母", text(a, R.id.et_contact_name0));
        assertEquals("13800000009", text(a, R.id.et_contact_tel0));
    }

    @Test
    public void operatorAuthAsksForTheSmsCode() {
        AuthMSLQActivity l = authList().get();
        AuthJDActivity a = start(AuthJDActivity.class, row(l, 4));
        assertEquals("运营商认证", text(a, R.id.tv_title));
        type(a, R.id.et_jd_name, mobile);
        type(a, R.id.et_jd_pwd, "12345");
        click(a, R.id.bt_operator_auth);
        // A five-digit service password is refused before any request is made.
        awaitToast("服务密码为6位数字");
        again(a);
        type(a, R.id.et_jd_pwd, "135790");
        click(a, R.id.bt_operator_auth);
        // A six-digit password brings up the SMS code dialog. The test reads the code that the
        // fake server sent to the user's mobile and enters it.
        Dialog d = awaitDialog(ValidateCodeDialog.class);
        assertEquals("验证码已发送至您的手机", dialogText(R.id.tv_title));
        ((TextView) d.findViewById(R.id.et_code_validate)).setText(server.lastSmsCode(mobile));
        d.findViewById(R.id.bt_code_validate).performClick();
        awaitToast("认证成功");
        // Success ends the screen with result code 101.
        assertEquals(101, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void servicePasswordHelpFollowsTheCarrier() {
        AuthMSLQActivity l = authList().get();
        AuthJDActivity a = start(AuthJDActivity.class, row(l, 4));
        type(a, R.id.et_jd_name, "1380013");
        click(a, R.id.tv_jd_forget);
        // A seven-digit number is refused before any carrier is looked up.
        assertEquals("请输入正确的手机号码", toast());
        again(a);
        type(a, R.id.et_jd_name, "13800138000");
        click(a, R.id.tv_jd_forget);
        Dialog d = awaitDialog(SmsResetPswDialog.class);
        assertEquals("移动", dialogText(R.id.tv_title));
        // The number prefix decides the carrier. For this one the dialog names the carrier and
        // shows the number grouped 3-4-4.
        assertEquals("本机手机号 138-0013-8000", dialogText(R.id.tv_content));
        ((TextView) d.findViewById(R.id.et_psw)).setText("123456");
        d.findViewById(R.id.bt_ok).performClick();
        // A password like 123456 is refused as too simple. An accepted one starts an SMS to the
        // carrier's service number, with the command and the password as its body.
        assertEquals("密码过于简单，请重新输入新密码。", toast());
        ((TextView) d.findViewById(R.id.et_psw)).setText("135790");
        d.findViewById(R.id.bt_ok).performClick();
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("CZMM 135790", sms.getStringExtra("sms_body"));
        again(a);
        type(a, R.id.et_jd_name, "13000000000");
        click(a, R.id.tv_jd_forget);
        // A number with a different prefix gets a dial dialog instead, and its OK button starts a
        // call to that carrier's service number.
        d = awaitDialog(DialResetPswDialog.class);
        assertEquals("中国联通", dialogText(R.id.tv_title));
        d.findViewById(R.id.bt_ok).performClick();
        assertEquals("tel:10010", shadowOf(a).getNextStartedActivity().getDataString());
    }
}
