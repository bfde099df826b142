/*
 * Common base for the app's FragmentActivity screens. It registers each instance with
 * ActivityManager's screen stack, colours the action bar and forwards pause and resume to TCAgent
 * and JPushInterface. It also carries CommInfo and UIApplication.userInfo through saved instance
 * state. onClick drops repeated taps on the same view within MIN_CLICK_DELAY_TIME and passes the
 * rest to the subclass's onNoDoubleClick. When a logged-in user returns while
 * UIApplication.isBackground is set, onStart asks for fine location and binds LocateService, whose
 * connection callback starts locating, and onDestroy unbinds it.
 */
package com.rentato.qianbaocashloan.base;

import android.Manifest;
import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.jpush.android.api.JPushInterface;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.activity.HomeActivity;
import com.rentato.qianbaocashloan.domain.UserInfo;
import com.rentato.qianbaocashloan.tools.CustomToastManager;
import com.rentato.qianbaocashloan.tools.LocateService;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tendcloud.tenddata.TCAgent;
import com.zl.mb.application.MyApp;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.core.OkHttpClientManager;
import com.zl.mb.tools.log.LogTool;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

public abstract class BaseCommActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Reference to this activity for the permission callback's anonymous class, where this would
     * mean the Action1.
     */
    private BaseCommActivity ctx;

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    public static final int LOGOUT_CALLBACK_TAG = 999;
    /**
     * lastClickTime and lastClickViewId hold the time and view id of the last click that passed
     * the filter. Each new click is compared only with these.
     */
    private long lastClickTime = 0;
    private int lastClickViewId = 0;
    /**
     * Fetched in onCreate, then used by onTouchEvent to hide the soft keyboard.
     */
    private InputMethodManager manager;

    public RxPermissions rxPermissions;

    private Intent locateIntent;

    /**
     * Set once LocateService connects. While it is null, applyLocatePermission binds instead of
     * calling locate directly.
     */
    private LocateService service;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        rxPermissions = new RxPermissions(this);
        rxPermissions.setLogging(UIApplication.isDevelop);
        if (savedInstanceState != null) {
            // CommInfo.getInstance() and the static UIApplication.userInfo are not kept when the
            // process is recreated. They are reloaded here from the copies that
            // onSaveInstanceState wrote.
            CommInfo.getInstance().setAll((CommInfo) savedInstanceState.getSerializable("commInfo"));
            UIApplication.userInfo = (UserInfo) savedInstanceState.getSerializable("userInfo");
            LogTool.print(this.getClass().getName() + "-------onCreate:commInfo");
            LogTool.print(this.getClass().getName() + "-------onCreate:userInfo");
        }
        // Every activity registers on the screen stack that ActivityJumpManager.finish and
        // finishApplication later pop from.
        ActivityManager.getScreenManager().pushActivity(this);
        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_btn_bg_red)));
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setHomeButtonEnabled(true);
            actionbar.setDisplayShowHomeEnabled(false);
        }

        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        rxPermissions = new RxPermissions(this);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Both values go into the same bundle that onCreate reads back on recreation.
        savedInstanceState.putSerializable("commInfo", CommInfo.getInstance());
        savedInstanceState.putSerializable("userInfo", UIApplication.userInfo);
        LogTool.print(this.getClass().getName() + "-------onSaveInstanceState:commInfo");
        LogTool.print(this.getClass().getName() + "-------onSaveInstanceState:userInfo");
        super.onSaveInstanceState(savedInstanceState);

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        // The SDK pause hooks run before super.onPause and the resume hooks before super.onResume,
        // so each activity's sessions stay paired.
        TCAgent.onPause(this);
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        LogTool.d("onResume", getCN() + "==onResume!");
        TCAgent.onResume(this);
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        LogTool.d("isBackground=========", UIApplication.isBackground + "");
        // Location is requested only when a user is loaded and the app is flagged as coming back
        // from the background. The check runs before super.onStart.
        if (UIApplication.userInfo != null && UIApplication.isBackground) {
            applyLocatePermission();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        LogTool.d("onStop", getCN() + "==onStop!");
        // Asks OkHttpClientManager to cancel its dialogs whenever this screen stops.
        OkHttpClientManager.cancelAllDialog();
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onTouchEvent only sees touches that no child view consumed. So a tap on empty space,
        // with a focused window, hides the soft keyboard and then calls inputComplete.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    inputComplete();
                }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Hook for subclasses, called after a touch outside the views hides the keyboard. It is empty
     * by default.
     */
    public void inputComplete() {

    }


    /**
     * Receives only the clicks that onClick let through isFastDoubleClick.
     */
    public abstract void onNoDoubleClick(View v);
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // isBound is already set when bindService succeeds, so onDestroy also unbinds a
            // binding that has not connected yet.
            isBound = true;
            // This cast works only when LocateService returns its local MyBinder, which needs the
            // service to run in this process.
            LocateService.MyBinder myBinder = (LocateService.MyBinder) binder;
            service = myBinder.getService();
            LogTool.d("DemoLog", "onServiceConnected");
            service.locate();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBound = false;
            LogTool.d("DemoLog", "onServiceDisconnected");
        }
    };
    private boolean isBound = false;

    @Override
    public void onDestroy() {
        // Unbinds only when bindService reported success, since unbindService on a connection that
        // was never bound throws IllegalArgumentException.
        if (isBound && conn != null) {
            unbindService(conn);
        }
        // System.gc() only suggests a collection, and the runtime may ignore it.
        System.gc();
        super.onDestroy();
    }

    public abstract String getCN();

    /**
     * A click passes when more than MIN_CLICK_DELAY_TIME ms have gone by since the last accepted
     * click, and it becomes the new reference. Inside that window only the same view id is
     * blocked. Example: view 7 at 5000 ms passes. View 7 at 5600 ms is blocked. View 9 at 5600 ms
     * passes without updating the reference. View 7 at exactly 6000 ms is still blocked, since
     * 1000 is not greater than 1000.
     */
    public boolean isFastDoubleClick(View view) {
        boolean flag = false;
        long currentTime = Calendar.getInstance().getTimeInMillis();
        int currentViewId = view.getId();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            lastClickViewId = view.getId();
        } else if (currentViewId == lastClickViewId) {
            flag = true;
        }

        return flag;
    }

    /**
     * 将类转换为Map
     *
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     */
    public static Map<String, Object> convertBeanToMap(Object bean) throws IllegalArgumentException, IllegalAccessException {
        // Reads only the fields declared by the bean's runtime class, not inherited ones. Static
        // fields are included, and a null bean throws NullPointerException.
        Field[] fields = bean.getClass().getDeclaredFields();
        HashMap<String, Object> data = new HashMap<>();

        for (int j = 0; j < fields.length; j++) {
            Field f = fields[j];
            f.setAccessible(true); //设置些属性是可以访问的
            Object val = f.get(bean);
            data.put(f.getName(), val);
        }

        return data;
    }

    public void reLogin() {
        LogTool.d("relogin", "登录超时！！！！");

        // The isLogin guard makes several expired requests arriving together trigger one logout
        // and one jump. Later calls do nothing until isLogin is set again.
        if (UIApplication.isLogin) {
            UIApplication.isLogin = false;
            UIApplication.userInfo = null;
            AssistTool.PreferenceManager pm = new AssistTool.PreferenceManager(this, SPComm.LOGIN);
            pm.savePreferenceBoolean(SPComm.LOGIN_INFO_ISLOGIN, UIApplication.isLogin);
            removeCookie();
            // finish is false, so this screen is not popped through the screen manager. Only
            // FLAG_ACTIVITY_CLEAR_TOP acts on the back stack here.
            ActivityJumpManager.gotoActivity(this, HomeActivity.class, false, null, Intent.FLAG_ACTIVITY_CLEAR_TOP, R.anim.right_in, R.anim.right_out);
        }

    }

    public void backToMain() {
        Intent upIntent = new Intent(BaseCommActivity.this, HomeActivity.class);
        // CLEAR_TOP finishes the activities above an existing HomeActivity in the task instead of
        // stacking on top of them.
        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(upIntent);
    }

    /**
     * Clears the login state in memory and preferences. It then cancels the requests tagged with
     * this screen's getCN(), drops the HTTP session and wipes the WebView cookies, and sync()
     * flushes that removal to storage.
     */
    public void removeCookie() {
        UIApplication.isLogin = false;
        AssistTool.PreferenceManager pm = new AssistTool.PreferenceManager(this, SPComm.LOGIN);
        pm.savePreferenceBoolean(SPComm.LOGIN_INFO_ISLOGIN, UIApplication.isLogin);
        MyApp.getInstance().cookie = "";
        OkHttpClientManager.cancelAll(getCN());
        OkHttpClientManager.destroySession();
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void LogoutCallback(boolean islogin) {

    }

    @Override
    public void onClick(View v) {

        if (!isFastDoubleClick(v)) {
            onNoDoubleClick(v);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back pops this activity through the screen manager with slide animations. The key event
        // still goes on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityJumpManager.finish(this, R.anim.right_in, R.anim.right_out);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Asks for ACCESS_FINE_LOCATION through RxPermissions. On the first grant it binds
     * LocateService with BIND_AUTO_CREATE and lets onServiceConnected start locating. Once the
     * service is connected, it calls locate on it directly.
     */
    private void applyLocatePermission() {
        rxPermissions
                .request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) { // Always true pre-M
                            LogTool.i("Permission", "允许定位权限");
                            if (service == null) {
                                locateIntent = new Intent(ctx, LocateService.class);
                                isBound = bindService(locateIntent, conn, BIND_AUTO_CREATE);
                            } else {
                                service.locate();
                            }

                        } else {
                            // Permission denied
                            LogTool.i("Permission", "拒绝定位权限");
                            // A denial only shows a message. The request is made again only on the
                            // next onStart that meets the background and login check.
                            CustomToastManager.showNDebug(ctx, "您已拒绝定位权限，请到\"设置\"中开启");
                        }
                    }
                });
    }
}
