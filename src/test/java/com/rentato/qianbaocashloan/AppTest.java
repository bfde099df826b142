/*
 * Shared base of the Robolectric tests: one backend server per test class, application statics
 * reset before each test, and helpers that drive screens and wait for asynchronous replies.
 * Replies arrive on OkHttp threads and are posted to the main looper, so every wait loop both
 * idles the looper and sleeps, up to a 10 s limit. Set-up helpers reach the backend directly,
 * either as an outside client or inside the app's session through its shared cookie store, then
 * log in again so that UIApplication reflects the result. Activity helpers build screens from the
 * intents that Robolectric recorded.
 */
package com.rentato.qianbaocashloan;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rentato.qianbaocashloan.activity.HomeActivity;
import com.rentato.qianbaocashloan.activity.LoginActivity;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.tools.CustomToastManager;
import com.rentato.qianbaocashloan.tools.LocateService;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.zl.mb.application.MyApp;
import com.zl.mb.tools.core.OkHttpClientManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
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
    protected static final String TRADE_PWD = "135790";
    protected static BackendServer server;
    /** The application that the last user(...) set up (stage 1 on). */
    protected static String applyNo;
    /**
     * Counts registeredUser calls so that each one gets a new mobile: the first is 13900000001,
     * the second 13900000002.
     */
    private static int users;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 asks for any free port; getPort() returns the one picked.
        server = new BackendServer(0);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        // Runs before every test so that each screen talks to this server; the resets below clear
        // login and application state that an earlier test left in statics.
        MyApp.resetValue(true, "http://127.0.0.1:" + server.getPort());
        UIApplication.IMAGE_SERVER = MyApp.DOMAIN + "/img/";
        UIApplication.isLogin = false;
        UIApplication.userInfo = null;
        UIApplication.applyNo = null;
        UIApplication.applyPurpose = null;
        UIApplication.cookieList = null;
        UIApplication.productType = null;
        // Robolectric runs no service on bindService: hand it the app's own LocateService binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), LocateService.class),
                Robolectric.setupService(LocateService.class).onBind(null));
    }

    /** Replies still in flight would run inside a later test, a toast left showing would be closed by its timer there. */
    @After
    public void settle() {
        awaitQuiet();
        CustomToastManager.cancelToast();
    }

    /** Idles the main looper until the condition holds (replies arrive on the main thread). */
    protected static void await(Callable<Boolean> condition) {
        // The limit is measured on the wall clock, because the looper's clock moves separately.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    // fail() throws AssertionError, an Error, so it passes the catch below
                    // unwrapped and reports as a test failure.
                    fail("condition not met in 10 s");
                }
                // Advances the paused main looper by 10 ms, which runs posted replies and timers
                // that have come due.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                // The real sleep gives OkHttp's worker threads time to receive replies.
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // Checked exceptions from the condition or the sleep are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /** Waits until the app has no request in flight and its replies have run on the main thread. */
    protected static void awaitQuiet() {
        // The client field is private, so it is read by reflection; getInstance() returns the
        // manager the app uses as long as the Application is unchanged.
        final Dispatcher d = ((OkHttpClient) ReflectionHelpers.getField(OkHttpClientManager.getInstance(), "mOkHttpClient"))
                .getDispatcher();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // All three must hold: no running call, no queued call, and no delivery still
                // posted to the looper.
                return d.getRunningCallCount() + d.getQueuedCallCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
            }
        });
    }

    protected static void grant(String... permissions) {
        // Grants on the shadow application, so the app's later permission checks find these
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The permissions the splash and HomeActivity ask for. */
    protected static void grantStart() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The user refuses the permissions the activity asked for last. */
    protected static void deny(Activity a) {
        // Robolectric shows no permission dialog, so the recorded request is answered by calling
        // the activity's callback directly.
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        int[] results = new int[r.requestedPermissions.length];
        // One DENIED result for each requested permission, matching the length of the request's
        // array.
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
    }

    protected static <T extends Activity> T start(Class<T> c, Intent intent) {
        // setup() runs create, start, postCreate and resume and makes the window visible, so the
        // views exist and are attached.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> c) {
        return start(c, new Intent(RuntimeEnvironment.getApplication(), c));
    }

    /** The activity that {@code from} started, asserted to be of class c, built and set up. */
    protected static <T extends Activity> T next(Activity from, Class<T> c) {
        // getNextStartedActivity consumes the intent, so each started activity can be taken only
        // once.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), i);
        assertEquals(c.getName(), i.getComponent().getClassName());
        // Built from the intent the screen sent, so its extras reach the new activity.
        return start(c, i);
    }

    protected static void awaitStarted(final Activity a) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // peek does not consume the intent, so the next() call in follow() still finds it.
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
    }

    /** The activity that a reply starts from a, waited for, then built as next() does. */
    protected static <T extends Activity> T follow(Activity a, Class<T> c) {
        awaitStarted(a);
        return next(a, c);
    }

    protected static void awaitFinishing(final Activity a) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /**
     * HomeActivity as the splash opens it (its permissions granted, productType set), footer tab rb (R.id.rb1..rb3)
     * clicked, its requests answered.
     */
    protected static ActivityController<HomeActivity> homeController(int rb) {
        grantStart();
        UIApplication.productType = "CASH01";
        // Built after the grants so that HomeActivity's permission checks pass when it is created.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        click(c.get(), rb);
        // Waits for the tab's requests, so callers start from a loaded screen.
        awaitQuiet();
        return c;
    }

    protected static HomeActivity home(int rb) {
        return homeController(rb).get();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        // performClick runs the listener synchronously; any request it sends still needs an await.
        v.performClick();
    }

    /**
     * setText fires the view's TextWatchers, so the screen reacts as if the text were typed.
     */
    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void awaitText(final Activity a, final int id, final String expected) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The null check on the view lets this wait on a screen whose layout changes.
                return a.findViewById(id) != null && expected.equals(text(a, id));
            }
        });
    }

    /** Lets the same view take another click at once: clears the 1 s double-click guard of the screen or the view's listener. */
    protected static void again(Object screenOrView) {
        // For a View the guard lives in its click listener, otherwise in the object passed in; a
        // lastClickTime of 0 makes the next click look long after the last one.
        ReflectionHelpers.setField(screenOrView instanceof View ? shadowOf((View) screenOrView).getOnClickListener() : screenOrView,
                "lastClickTime", 0L);
    }

    /** Waits for the list to hold rows items below its header. */
    protected static void awaitRows(final ListView lv, final int rows) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // ListView.getAdapter() returns the header-wrapping adapter, whose count includes
                // the header row; hence rows + 1.
                return lv.getAdapter() != null && lv.getAdapter().getCount() == rows + 1;
            }
        });
    }

    /** Waits for the image view to show a captcha and returns the code drawn in it. */
    protected static String captcha(final ImageView v, String mobile) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return v.getDrawable() != null;
            }
        });
        // The code comes from the server's record for this mobile, not from the image.
        return server.captchaCode(mobile);
    }

    /** Waits for a countdown button (SMS sent) and returns the code sent to the mobile. */
    protected static String sms(final Activity a, final int button, String mobile) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The button stays disabled while its countdown runs, which marks the SMS as sent.
                return !a.findViewById(button).isEnabled();
            }
        });
        return server.lastSmsCode(mobile);
    }

    /** A code of the same length that differs from the given one. */
    protected static String other(String code) {
        // Adds 1 and wraps within the length: "0999" gives "1000" and "9999" gives "0000";
        // zero-padding keeps the length.
        int n = (int) Math.pow(10, code.length());
        return String.format("%0" + code.length() + "d", (Integer.parseInt(code) + 1) % n);
    }

    /** Text of the latest toast: a system Toast or the app's CustomToast dialog. */
    protected static String toast() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The app's toast is a dialog with tv_content; only a showing one counts, so a closed one
        // falls through to the system toast.
        if (d != null && d.isShowing() && d.findViewById(R.id.tv_content) != null) {
            return ((TextView) d.findViewById(R.id.tv_content)).getText().toString();
        }
        Toast t = ShadowToast.getLatestToast();
        // Null when no system toast has been shown.
        return t == null ? null : ShadowToast.getTextOfLatestToast();
    }

    protected static void awaitToast(final String expected) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(toast());
            }
        });
    }

    protected static <T extends Dialog> T awaitDialog(final Class<T> c) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Both checks are needed: the latest dialog must have the class and still be
                // showing.
                return c.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return c.cast(ShadowDialog.getLatestDialog());
    }

    /** Waits for the screen's requests (their loading dialogs) to end. */
    protected static void awaitLoaded() {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Any showing dialog, not only a loading one, keeps this waiting.
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing()) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** Text of view id in the latest shown dialog that has it. */
    protected static String dialogText(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first, so an id shared by several dialogs is read from the latest one.
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).findViewById(id);
            if (v != null) {
                return ((TextView) v).getText().toString();
            }
        }
        return null;
    }

    /** Picks a row of the latest dialog's list. */
    protected static void pick(int position) {
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, position, position);
    }

    /** Form POST to the backend replacement, as a client other than the app (state set-up). */
    protected static String post(String path, String... kv) {
        try {
            // A separate connection rather than the app's client, so the request does not go
            // through the app's cookie handler.
            HttpURLConnection c = (HttpURLConnection) new URL(MyApp.DOMAIN + path).openConnection();
            c.setDoOutput(true);
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) {
                // kv holds key and value pairs; only the values are URL-encoded, so keys must be
                // plain form names, and an odd count throws.
                b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            OutputStream out = c.getOutputStream();
            out.write(b.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = c.getInputStream();
            // With \A as the delimiter, next() returns the whole reply at once.
            String s = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            return s;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A new mobile number, registered on the backend with the given password. */
    protected static String registeredUser(String password) {
        // %04d gives four digits, so up to 9999 users keep 11-digit mobiles.
        String mobile = "1390000" + String.format("%04d", ++users);
        try {
            // The steps must run in this order: URL003 sends the captcha code the server holds
            // after URL002, and URL004 sends the SMS code it holds after URL003.
            new URL(MyApp.DOMAIN + "/api/URL002?mobile=" + mobile).openStream().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        post("/api/URL003", "mobile", mobile, "imageCode", server.captchaCode(mobile));
        post("/api/URL004", "mobile", mobile, "messageCode", server.lastSmsCode(mobile), "password", password);
        return mobile;
    }

    /** Form POST to /api/name in the app's session (the JSESSIONID in its cookie store), beside the app (state set-up). */
    protected static Map<String, Object> api(String name, String... kv) {
        OkHttpClient c = new OkHttpClient();
        // Shares the app's persistent cookie store, so these calls carry the app's session cookie,
        // and any cookie they receive lands there too.
        c.setCookieHandler(new CookieManager(MyApp.getInstance().getPersistentCookieStore(), CookiePolicy.ACCEPT_ALL));
        FormEncodingBuilder b = new FormEncodingBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            b.add(kv[i], kv[i + 1]);
        }
        try {
            // Parsed into a raw Map, so Gson turns JSON numbers into Double; strings such as
            // applyNo and resultCode come back as String.
            return new Gson().fromJson(c.newCall(new Request.Builder().url(MyApp.DOMAIN + "/api/" + name).post(b.build()).build())
                    .execute().body().string(), Map.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs in through the app's LoginActivity (password mode) and waits for the user info. */
    protected static ActivityController<LoginActivity> login(String mobile, String password) {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        type(c.get(), R.id.et_phone, mobile);
        type(c.get(), R.id.et_pwd, password);
        click(c.get(), R.id.bt_login_pwd);
        // Waits for the user info, since that is what callers read next.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return UIApplication.userInfo != null;
            }
        });
        return c;
    }

    /** Logs in again so that UIApplication.userInfo shows what the set-up changed. */
    protected static void relogin(String mobile) {
        // Cleared first, so the wait in login() ends only when the new info has arrived; the
        // password has to be abc123, the one every helper here registers with.
        UIApplication.userInfo = null;
        login(mobile, "abc123");
    }

    /** Waits for the app to drop the ended session: the user is told and sent home from a. */
    protected static void awaitLoggedOut(Activity a) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Once the flag drops, the toast and the start of HomeActivity must already be
                // there.
                return !UIApplication.isLogin;
            }
        });
        assertEquals("登录已失效，请重新登录", toast());
        next(a, HomeActivity.class);
    }

    /** A registered user, logged in through the app. */
    protected static String loggedInUser() {
        String mobile = registeredUser("abc123");
        login(mobile, "abc123");
        return mobile;
    }

    /** A valid 18-digit ID number of its own for a test mobile. */
    protected static String idNo(String mobile) {
        // 14 fixed characters plus the mobile's last three digits make the 17 characters before
        // the check character.
        String s = "11010119900101" + mobile.substring(8);
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * w[i];
        }
        // For 13900000001, s is 11010119900101001, the weighted sum is 106, 106 % 11 = 7, and
        // index 7 of the table is 5, which gives 110101199001010015.
        return s + "10X98765432".charAt(sum % 11);
    }

    /** Binds a debit card (ICBC) for the logged-in user; returns its number. */
    protected static String bindCard(String mobile) {
        // The card number embeds the mobile, so each user's card is different.
        String card = "62220200" + mobile;
        api("URL019", "accountName", "张三", "certNo", idNo(mobile), "accountNo", card, "accountType", "DC",
                "mobile", mobile, "bankNo", "ICBC");
        // Uses the last SMS code sent to the mobile, so this call must follow URL019.
        api("URL021", "mobileCode", server.lastSmsCode(mobile));
        return card;
    }

    /** The required auth items of the logged-in user (work, contacts, operator) done. */
    protected static void itemsDone(String mobile) {
        api("URL045", "companyName", "某公司", "salaryYear", "100000", "companyAddress", "某路1号", "homeAddress", "某路2号",
                "homeProvinceCode", "110000", "homeCityCode", "110100", "homeDistrictCode", "110105");
        api("URL042", "mobileFirst", "13800000001", "personNameFirst", "张父", "contactTypeFirst", "3",
                "mobileSecond", "13800000002", "personNameSecond", "李友", "contactTypeSecond", "6");
        api("URL011_2", "authType", "01", "mobile", mobile, "mobilePW", "135790");
        // The second call sends the SMS code that the first one left on the server for this
        // mobile.
        api("URL011_2", "authType", "01", "validateCode", server.lastSmsCode(mobile));
    }

    /**
     * A user 张三 logged in through the app and set up in its session: certified, with tradePwd unless null, then as far
     * as stage: 1 an application (apply: amount, periodType, periodValue), 2 its items done and submitted, 3 approved,
     * 4 a card bound, 5 signed on it with tradePwd. Logs in again to show it all; returns the mobile.
     */
    protected static String user(String tradePwd, int stage, String... apply) {
        // Each stage builds on the one before: every if tests stage > n, so stage 5 runs all the
        // steps.
        String mobile = loggedInUser();
        api("URL017", "personName", "张三", "certNo", idNo(mobile));
        if (tradePwd != null) {
            api("URL008", "businessPassword", tradePwd);
        }
        if (stage > 0) {
            // apply must hold the amount, periodType and periodValue whenever stage is 1 or more;
            // applyNo is kept for the later stages and for the test.
            applyNo = (String) api("URL016", "productType", "CASH01", "purpose", "1", "applyAmount", apply[0],
                    "periodType", apply[1], "periodValue", apply[2]).get("applyNo");
        }
        if (stage > 1) {
            itemsDone(mobile);
            // The submission must succeed before approval is set up on the server.
            assertEquals("00000000", api("URL011_1", "applyNo", applyNo).get("resultCode"));
        }
        if (stage > 2) {
            server.approve(applyNo, null);
        }
        if (stage > 3) {
            String card = bindCard(mobile);
            if (stage > 4) {
                // Signing uses the card just bound and tradePwd, so stage 5 needs a tradePwd that
                // is not null.
                api("URL017_1", "applyNo", applyNo, "accountNo", card);
                api("URL014", "bussinessPassword", tradePwd);
                api("URL026", "applyNo", applyNo);
            }
        }
        relogin(mobile);
        return mobile;
    }
}
