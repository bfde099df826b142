/*
 * Robolectric tests that drive the account screens against the test backend: registration, login
 * by password and by SMS code, forced logout on an expired session, and reset of a forgotten login
 * password. Each step types into views, clicks, then waits for the toast or activity change that
 * the reply causes. Captcha images and double-click guards are re-armed before any step is
 * repeated.
 */
package com.rentato.qianbaocashloan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.rentato.qianbaocashloan.activity.ForgetPWDActivity;
import com.rentato.qianbaocashloan.activity.ForgetTradePWDActivity;
import com.rentato.qianbaocashloan.activity.HomeActivity;
import com.rentato.qianbaocashloan.activity.LoginActivity;
import com.rentato.qianbaocashloan.activity.RegisterActivity;
import com.rentato.qianbaocashloan.base.SPComm;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.tools.FormatUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9 register, J10 login, J11 session expiry, J12 forgot login password. */
public class AccountTest extends AppTest {

    /** The captcha image view, emptied so that the next image the screen loads can be waited for. */
    static ImageView img(Activity a, int id) {
        ImageView v = (ImageView) a.findViewById(id);
        // Emptying the drawable makes captcha() wait for an image loaded after this call, instead
        // of returning at once on the old one.
        v.setImageDrawable(null);
        return v;
    }

    static boolean prefIsLogin() {
        // Reads the stored login flag, which must agree with UIApplication.isLogin after both
        // login and logout.
        return RuntimeEnvironment.getApplication().getSharedPreferences(SPComm.LOGIN, Context.MODE_PRIVATE)
                .getBoolean(SPComm.LOGIN_INFO_ISLOGIN, false);
    }

    @Test
    public void registerFromLoginLogsInAndClosesLogin() {
        HomeActivity h = home(R.id.rb3);
        click(h, R.id.tv_login);
        LoginActivity l = next(h, LoginActivity.class);
        click(l, R.id.tv_edit);
        RegisterActivity r = next(l, RegisterActivity.class);
        type(r, R.id.et_register_phone, "123 4567 8901");
        click(r, R.id.bt_register_auth_code);
        awaitToast("请输入正确的手机号码");
        assertEquals("", text(r, R.id.et_register_phone));

        // 13910000001 lies outside registeredUser's 1390000NNNN numbers, so this registration
        // cannot collide with users that other tests made.
        String mobile = "13910000001";
        ImageView iv = img(r, R.id.iv_register_img_code);
        type(r, R.id.et_register_phone, FormatUtil.formatMobile(mobile, " "));
        // other() gives a wrong code of the same length, which leads into the captcha error path.
        type(r, R.id.et_register_img_code, other(captcha(iv, mobile)));
        // Re-armed before the failing request, so the next captcha() waits for the image the
        // screen reloads after the error.
        iv = img(r, R.id.iv_register_img_code);
        // again() clears the double-click guard so that the repeated click is not ignored.
        again(r);
        click(r, R.id.bt_register_auth_code);
        awaitToast("图形验证码错误");
        assertEquals("", text(r, R.id.et_register_img_code));
        type(r, R.id.et_register_img_code, captcha(iv, mobile));
        again(r);
        click(r, R.id.bt_register_auth_code);
        // sms() waits until the button starts its countdown, then takes the code that the server
        // stored for this mobile.
        type(r, R.id.et_register_msg_code, sms(r, R.id.bt_register_auth_code, mobile));
        type(r, R.id.et_register_pwd, "123456");
        // The button is enabled even with a digit-only password; the letter-and-digit rule is
        // checked on click, which empties the field and so disables the button again.
        assertTrue(r.findViewById(R.id.bt_register).isEnabled());
        click(r, R.id.bt_register);
        awaitToast("密码必须是数字+字母，区分大小写");
        assertEquals("", text(r, R.id.et_register_pwd));
        assertFalse(r.findViewById(R.id.bt_register).isEnabled());

        type(r, R.id.et_register_pwd, "abc123");
        again(r);
        click(r, R.id.bt_register);
        awaitFinishing(r);
        // The register screen ends with result 1002; when that result is handed to LoginActivity
        // below, the login screen must close too.
        assertEquals(1002, shadowOf(r).getResultCode());
        assertEquals("已登录", toast());
        assertTrue(UIApplication.isLogin && prefIsLogin());
        assertEquals(mobile, UIApplication.userInfo.getMobile());
        // Robolectric does not pass results between activities by itself, so the result is handed
        // to the login screen by hand.
        shadowOf(l).receiveResult(r.getIntent(), 1002, null);
        assertTrue(l.isFinishing());
    }

    @Test
    public void loginFromThePersonalTabByPasswordAndBySms() {
        String mobile = registeredUser("abc123");
        ActivityController<HomeActivity> c = homeController(R.id.rb3);
        click(c.get(), R.id.tv_login);
        LoginActivity l = next(c.get(), LoginActivity.class);
        ImageView iv = img(l, R.id.iv_img_code);
        type(l, R.id.et_phone, FormatUtil.formatMobile(mobile, " "));
        // A five-character password keeps the login button disabled.
        type(l, R.id.et_pwd, "abc12");
        assertFalse(l.findViewById(R.id.bt_login_pwd).isEnabled());
        type(l, R.id.et_pwd, "abc124");
        // A wrong password must leave the user logged out.
        click(l, R.id.bt_login_pwd);
        awaitToast("手机号或密码错误");
        assertFalse(UIApplication.isLogin);

        // Switches the login screen to SMS-code mode.
        click(l, R.id.tv_code);
        type(l, R.id.et_img_code, other(captcha(iv, mobile)));
        iv = img(l, R.id.iv_img_code);
        click(l, R.id.bt_auth_code);
        awaitToast("图形验证码错误");
        assertEquals("", text(l, R.id.et_img_code));
        type(l, R.id.et_img_code, captcha(iv, mobile));
        again(l);
        click(l, R.id.bt_auth_code);
        type(l, R.id.et_msg_code, sms(l, R.id.bt_auth_code, mobile));
        click(l, R.id.bt_login_code);
        awaitFinishing(l);
        assertEquals("登录成功", toast());
        assertTrue(UIApplication.isLogin && prefIsLogin());
        assertEquals(mobile, UIApplication.userInfo.getMobile());
        // After a pause and resume, the personal tab must show the mobile in its name view.
        c.pause().resume();
        // Runs whatever the resume posted before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mobile, text(c.get(), R.id.tv_name));
    }

    @Test
    public void expiredSessionLogsOutAndGoesHome() {
        loggedInUser();
        HomeActivity h = home(R.id.rb3);
        click(h, R.id.tv_trade_pwd);
        ForgetTradePWDActivity t = next(h, ForgetTradePWDActivity.class);
        awaitQuiet(); // the screen's own first request would be cancelled by the logout, with a toast of its own
        // From here on the backend treats the app's session as ended.
        server.expireSessions();
        type(t, R.id.et_forget_id, "110101199001011234");
        // This click sends the first request after the expiry.
        click(t, R.id.bt_traders_msg);
        awaitToast("登录已失效，请重新登录");
        Intent i = follow(t, HomeActivity.class).getIntent();
        // HomeActivity must be started with CLEAR_TOP, which drops the screens above it.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(UIApplication.isLogin || prefIsLogin());
        assertNull(UIApplication.userInfo);
    }

    @Test
    public void forgotPasswordResetsItAndRefillsTheLoginPhone() {
        // A registered user who is not logged in; the reset starts from the login screen.
        String mobile = registeredUser("abc123");
        LoginActivity l = start(LoginActivity.class);
        click(l, R.id.tv_forget_pwd);
        ForgetPWDActivity f = next(l, ForgetPWDActivity.class);
        ImageView iv = img(f, R.id.iv_forget_img_code);
        type(f, R.id.et_forget_phone, FormatUtil.formatMobile(mobile, " "));
        type(f, R.id.et_forget_img_code, captcha(iv, mobile));
        click(f, R.id.bt_forget_auth_code);
        String code = sms(f, R.id.bt_forget_auth_code, mobile);
        type(f, R.id.et_forget_msg_code, code);
        // Each failing attempt breaks one rule: first the password format with the right code,
        // then the SMS code with a valid password.
        type(f, R.id.et_forget_newpwd, "123456");
        click(f, R.id.bt_forget);
        awaitToast("密码必须是数字+字母，区分大小写");
        type(f, R.id.et_forget_msg_code, other(code));
        type(f, R.id.et_forget_newpwd, "xyz789");
        again(f);
        click(f, R.id.bt_forget);
        awaitToast("短信验证码错误或已过期");
        type(f, R.id.et_forget_msg_code, code);
        again(f);
        click(f, R.id.bt_forget);
        awaitFinishing(f);
        awaitToast("重置成功");

        // The phone comes back as displayed ("139 0000 0001"); LoginActivity refills it (odd spot #1).
        shadowOf(l).receiveResult(f.getIntent(), shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        assertEquals(FormatUtil.formatMobile(mobile, " "), text(l, R.id.et_phone));
        type(l, R.id.et_pwd, "xyz789");
        click(l, R.id.bt_login_pwd);
        awaitFinishing(l);
        assertEquals(mobile, UIApplication.userInfo.getMobile());
    }
}
