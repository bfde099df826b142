package com.rentato.qianbaocashloan;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rentato.qianbaocashloan.activity.LoginActivity;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.tools.CustomToastManager;
import com.rentato.qianbaocashloan.tools.LocateService;
import com.zl.mb.application.MyApp;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the backend replacement on a free loopback port, the app pointed at it,
 * and helpers that drive screens the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;
    private static int users;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer(0);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        MyApp.resetValue(true, "http://127.0.0.1:" + server.getPort());
        UIApplication.IMAGE_SERVER = MyApp.DOMAIN + "/img/";
        UIApplication.isLogin = false;
        UIApplication.userInfo = null;
        UIApplication.applyNo = null;
        UIApplication.applyPurpose = null;
        UIApplication.cookieList = null;
        // Robolectric runs no service on bindService: hand it the app's own LocateService binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), LocateService.class),
                Robolectric.setupService(LocateService.class).onBind(null));
    }

    /** A toast left showing would be closed by its own timer inside a later test. */
    @After
    public void closeToast() {
        CustomToastManager.cancelToast();
    }

    /** Idles the main looper until the condition holds (replies arrive on the main thread). */
    protected static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in 10 s");
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    protected static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> c) {
        return start(c, new Intent(RuntimeEnvironment.getApplication(), c));
    }

    /** The activity that {@code from} started, asserted to be of class c, built and set up. */
    protected static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), i);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return start(c, i);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Text of the latest toast: a system Toast or the app's CustomToast dialog. */
    protected static String toast() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.findViewById(R.id.tv_content) != null) {
            return ((TextView) d.findViewById(R.id.tv_content)).getText().toString();
        }
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ShadowToast.getTextOfLatestToast();
    }

    /** Form POST to the backend replacement, as a client other than the app (state set-up). */
    protected static String post(String path, String... kv) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(MyApp.DOMAIN + path).openConnection();
            c.setDoOutput(true);
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) {
                b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            OutputStream out = c.getOutputStream();
            out.write(b.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = c.getInputStream();
            String s = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            return s;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A new mobile number, registered on the backend with the given password. */
    protected static String registeredUser(String password) {
        String mobile = "1390000" + String.format("%04d", ++users);
        try {
            new URL(MyApp.DOMAIN + "/api/URL002?mobile=" + mobile).openStream().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        post("/api/URL003", "mobile", mobile, "imageCode", server.captchaCode(mobile));
        post("/api/URL004", "mobile", mobile, "messageCode", server.lastSmsCode(mobile), "password", password);
        return mobile;
    }

    /** Logs in through the app's LoginActivity (password mode) and waits for the user info. */
    protected static void login(String mobile, String password) {
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.et_phone, mobile);
        type(a, R.id.et_pwd, password);
        click(a, R.id.bt_login_pwd);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return UIApplication.userInfo != null;
            }
        });
    }

    /** A registered user, logged in through the app. */
    protected static String loggedInUser() {
        String mobile = registeredUser("abc123");
        login(mobile, "abc123");
        return mobile;
    }
}
