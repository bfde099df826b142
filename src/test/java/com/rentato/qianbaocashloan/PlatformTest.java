/*
 * Covers the app's platform hooks: the home shell's tabs and back key, JPush tag and alias,
 * notifications opened through the splash, the device info upload, and location after login, after
 * registration and on return from the background. Static state that would outlive a test is
 * cleared before each one: JPushInterface's alias and tags (read by reflection), UIApplication
 * flags and LocateService.location. A GPS fix is also planted in the shadow LocationManager. Tests
 * then poll with await until a static field or the visible fragment reaches the expected value.
 */
package com.rentato.qianbaocashloan;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.rentato.qianbaocashloan.activity.AuthMSLQActivity;
import com.rentato.qianbaocashloan.activity.DevelopScoreFragment;
import com.rentato.qianbaocashloan.activity.HomeActivity;
import com.rentato.qianbaocashloan.activity.LoadingActivity;
import com.rentato.qianbaocashloan.activity.LoanFragment;
import com.rentato.qianbaocashloan.activity.LoginActivity;
import com.rentato.qianbaocashloan.activity.MsgTextActivity;
import com.rentato.qianbaocashloan.activity.OtherWebActivity;
import com.rentato.qianbaocashloan.activity.PersonalFragment;
import com.rentato.qianbaocashloan.activity.RegisterActivity;
import com.rentato.qianbaocashloan.base.CommInfo;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.tools.LocateService;
import com.zl.mb.application.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4 home shell, J5 push registration, J6 opened push, J7 device info, J8 location. */
public class PlatformTest extends AppTest {


    /**
     * Runs before every test, so each one starts with no JPush alias or tags, no location, the app
     * in the foreground and GPS reporting a known fix.
     */
    @Before
    public void resetPlatformState() {
        // JPushInterface keeps alias and tags in static fields. Setting them to null lets a test
        // tell whether its own run set them.
        ReflectionHelpers.setStaticField(JPushInterface.class, "alias", null);
        ReflectionHelpers.setStaticField(JPushInterface.class, "tags", null);
        UIApplication.isLoginLocation = false;
        UIApplication.isBackground = false;
        LocateService.location = null;
        grantStart();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The shadow LocationManager reports GPS enabled, with a last known fix at 31.23, 121.47.
        // awaitLocated checks that latitude to confirm the app's location came from this fix.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * The home tabs share frame_main, so the tab on screen is the fragment there that is not
     * hidden. Returns null while none has been added or all are hidden.
     */
    private static Fragment shownTab(HomeActivity h) {
        for (Fragment f : h.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.frame_main && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    private static void awaitTab(final HomeActivity h, final Class<?> c) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // isInstance is false for null, so this also waits until the first tab has been
                // added.
                return c.isInstance(shownTab(h));
            }
        });
    }

    private static void awaitLocated() {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Polls until LocateService holds a location, then checks by latitude, within
                // 1e-9, that it is the planted fix.
                return LocateService.location != null;
            }
        });
        assertEquals(31.23, LocateService.location.getLatitude(), 1e-9);
    }

    /** The push service reports a tapped notification; returns HomeActivity as the splash opens it. */
    private static HomeActivity pushOpened(String extras) {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast carries the app package as its category so the app's receiver gets it. The
        // extras are the JSON payload of the notification.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory(app.getPackageName()).putExtra("cn.jpush.android.EXTRA", extras));
        // Idling the main looper runs the receiver before the activity it started is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), i.getComponent().getClassName());
        // The splash is started with the receiver's intent so the extras reach it, then followed
        // to HomeActivity, which opens the notification's page.
        return follow(start(LoadingActivity.class, i), HomeActivity.class);
    }

    @Test
    public void footerSwitchesTabsAndBackAsksBeforeLeaving() {
        HomeActivity h = start(HomeActivity.class);
        awaitTab(h, LoanFragment.class);
        click(h, R.id.rb1);
        awaitTab(h, DevelopScoreFragment.class);
        click(h, R.id.rb3);
        awaitTab(h, PersonalFragment.class);
        click(h, R.id.rb2);
        awaitTab(h, LoanFragment.class);
        // Only the first press: the second ends the process (System.exit).
        h.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次返回键退出钱包贷", toast());
        assertFalse(h.isFinishing());
    }

    @Test
    public void homeSetsThePushTagAndLoginSetsTheAlias() {
        // Opening home with no one logged in sets exactly one tag, Develop, and no alias.
        start(HomeActivity.class);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ReflectionHelpers.getStaticField(JPushInterface.class, "tags") != null;
            }
        });
        assertEquals(Collections.singleton("Develop"), ReflectionHelpers.getStaticField(JPushInterface.class, "tags"));
        assertNull(ReflectionHelpers.getStaticField(JPushInterface.class, "alias"));
        // Logging in sets the alias. It is 32 lowercase hex characters and equals the one CommInfo
        // keeps.
        loggedInUser();
        String alias = ReflectionHelpers.getStaticField(JPushInterface.class, "alias");
        assertTrue(alias.matches("[0-9a-f]{32}"));
        assertEquals(CommInfo.getInstance().getJPUSH_ALIAS(), alias);
    }

    @Test
    public void openedPushLeadsThroughTheSplashToItsPage() {
        loggedInUser();
        // contenttype 01 opens MsgTextActivity with the payload's title and content.
        MsgTextActivity m = next(pushOpened("{\"contenttype\":\"01\",\"title\":\"还款提醒\",\"content\":\"明天是还款日\"}"),
                MsgTextActivity.class);
        assertEquals("还款提醒", text(m, R.id.tv_msg_title));
        assertEquals("明天是还款日", text(m, R.id.tv_msg_content));
        String url = MyApp.DOMAIN + "/h5/problems";
        // contenttype 02 has home start OtherWebActivity with the payload's url and title.
        Intent web = shadowOf(pushOpened("{\"contenttype\":\"02\",\"url\":\"" + url + "\",\"title\":\"常见问题\"}"))
                .getNextStartedActivity();
        assertEquals(OtherWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("url"));
        assertEquals("常见问题", web.getStringExtra("title"));
        // contenttype 03 names an app page; auth_items opens AuthMSLQActivity.
        next(pushOpened("{\"contenttype\":\"03\",\"content\":\"auth_items\"}"), AuthMSLQActivity.class);
        // A page name the app does not know leaves the user on the home screen.
        assertNull(shadowOf(pushOpened("{\"contenttype\":\"03\",\"content\":\"coupon\"}")).getNextStartedActivity());
    }

    @Test
    public void homeUploadsTheDeviceInfo() {
        // The shadow telephony values are set before home starts, so the uploaded terminal carries
        // them.
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");
        shadowOf(tm).setLine1Number("13800000000");
        shadowOf(tm).setSimOperator("46000");
        final String mobile = loggedInUser();
        start(HomeActivity.class);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return device(mobile) != null;
            }
        });
        Map<String, String> d = device(mobile);
        assertEquals("860000000000001", d.get("terminalId"));
        assertEquals(CommInfo.getInstance().getJPUSH_ALIAS(), d.get("terminalNo"));
        // terminalType joins android, brand, model, release, the fixed 1.0.0, the SIM operator and
        // the line number with commas, so here it ends with 46000,13800000000.
        assertEquals("android," + Build.BRAND + "," + Build.MODEL + "," + Build.VERSION.RELEASE + ",1.0.0,46000,13800000000",
                d.get("terminalType"));
    }

    @Test
    public void phoneStateAllowedOnTheFirstLaunchReachesTheDeviceInfo() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000002");
        shadowOf(tm).setLine1Number("13800000002");
        shadowOf(tm).setSimOperator("46001");
        // READ_PHONE_STATE is denied at launch, so home has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        HomeActivity h = start(HomeActivity.class);
        // The user allows the phone-state request shown on the first launch.
        grant(Manifest.permission.READ_PHONE_STATE);
        ShadowActivity.PermissionsRequest r = shadowOf(h).getLastRequestedPermission();
        // Robolectric records the permission request but never answers it. The grant is therefore
        // delivered by hand, with the recorded request code and permissions.
        h.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("860000000000002", CommInfo.getInstance().getANDROID_IMEI());
        assertTrue(CommInfo.getInstance().getTERMINALTYPE().endsWith(",46001,13800000002"));
    }

    /** The terminal the backend holds for a user (URL037), or null. */
    private static Map<String, String> device(String mobile) {
        // Reads the test server's private calls object and its users map by reflection. The device
        // field stays null until the app uploads the terminal.
        Map<String, ?> users = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "calls"), "users");
        return ReflectionHelpers.getField(users.get(mobile), "device");
    }

    @Test
    public void homeOfALoggedInUserLocates() {
        loggedInUser();
        start(HomeActivity.class);
        awaitLocated();
    }

    @Test
    public void homeLocatesOnReturnFromARegistration() {
        // Home is created and then paused before the registration, so only its later resume can
        // start locating.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup().pause();
        RegisterActivity r = start(RegisterActivity.class);
        String mobile = "13800000001";
        // Typed as the field spaces it, so one captcha image is loaded.
        type(r, R.id.et_register_phone, "138 0000 0001");
        type(r, R.id.et_register_img_code, captcha((ImageView) r.findViewById(R.id.iv_register_img_code), mobile));
        click(r, R.id.bt_register_auth_code);
        type(r, R.id.et_register_msg_code, sms(r, R.id.bt_register_auth_code, mobile));
        type(r, R.id.et_register_pwd, "abc123");
        click(r, R.id.bt_register);
        awaitFinishing(r);
        // Finishing the registration does not locate by itself; the location appears only after
        // home resumes.
        assertNull(LocateService.location);
        home.resume();
        awaitLocated();
    }

    @Test
    public void screenAsksForLocationWhenTheAppReturnsFromTheBackground() {
        String mobile = registeredUser("abc123");
        ActivityController<LoginActivity> login = login(mobile, "abc123");
        ActivityController<MsgTextActivity> screen = Robolectric.buildActivity(MsgTextActivity.class).setup();
        // The login screen is paused and stopped, leaving the message screen as the one in front.
        login.pause().stop();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Home key, back to the app, location refused.
        screen.pause().stop().restart().resume();
        // deny refuses the location request that the resumed screen made, which brings up the
        // settings toast.
        deny(screen.get());
        assertEquals("您已拒绝定位权限，请到\"设置\"中开启", toast());
        // Location allowed in the settings (contacts never were): the next return locates.
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        screen.pause().stop().restart().resume();
        awaitLocated();
    }
}
