/*
 * Sets up the process once in onCreate. It first hands the debug flag and server domain to MyApp,
 * then builds IMAGE_SERVER from the inherited DOMAIN, so these steps must stay in this order. The
 * public static fields are process-wide state that other classes read and write. A lifecycle
 * callback counts started activities to keep isBackground current.
 */
package com.rentato.qianbaocashloan.base;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.CookieSyncManager;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.domain.AreaListInfo;
import com.rentato.qianbaocashloan.domain.UserInfo;
import com.rentato.qianbaocashloan.tools.ImageLoaderUtil;
import com.tendcloud.tenddata.TCAgent;
import com.zl.mb.application.MyApp;

import java.net.HttpCookie;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.tongdun.android.shell.FMAgent;

/**
 * The app's Application: points MyApp at the backend (R.string.server_domain), sets the
 * organisation numbers, starts the image loader and SDKs, and tracks isBackground.
 */
public class UIApplication extends MyApp {

    public static String IMAGE_SERVER;
    public static String subOrganizationNo;
    public static String accessToken;
    public static String productType;
    public static String applyNo;
    public static String applyAmount;
    public static String applyPurpose;
    public static String applyRepeatPurpose;
    public static String periodType;
    public static String periodValue;
    public static UserInfo userInfo;
    public static List<HttpCookie> cookieList;
    public static AreaListInfo areaListInfo;
    public static boolean isLogin;
    // true while no activity is started (the app is in the background)
    public static boolean isBackground;
    public static boolean isDevelop;
    public static boolean isForceUpdate;
    public static boolean isLoginLocation;

    /**
     * Number of activities between onStart and onStop. Going from A to B, B starts first (count 2)
     * and then A stops (count 1), so isBackground stays false while moving between screens.
     */
    private int startedCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before IMAGE_SERVER is built below, which reads the inherited DOMAIN.
        resetValue(debug_model, getString(R.string.server_domain));
        // The inherited sourceOrganizationNo and the static subOrganizationNo get the same
        // literal.
        sourceOrganizationNo = "O20170508100099";
        subOrganizationNo = "O20170508100099";
        // Logo paths are appended; tests that move DOMAIN reset this too.
        IMAGE_SERVER = DOMAIN + "/img/";
        // Copies the inherited debug_model into a static field that other classes can read.
        isDevelop = debug_model;
        ImageLoaderUtil.getInstance().initImageLoader(this);
        // removeCookie() syncs the WebView cookies on logout, also before any web page was opened.
        CookieSyncManager.createInstance(this);
        JPushInterface.init(this);
        TCAgent.init(this);
        FMAgent.init(this);
        // Application-level callbacks fire for every activity in the process, so one counter
        // covers all screens.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                // Any activity start clears the background state.
                isBackground = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
                // When the last started activity stops, the count reaches 0 and the app counts as
                // in the background.
                isBackground = startedCount == 0;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
