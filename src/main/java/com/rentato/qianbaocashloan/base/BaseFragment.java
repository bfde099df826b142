/*
 * Base for the app's support fragments. It records the display size in onCreate, offers the same
 * logout path as the activity base through reLogin and removeCookie, and has a jump back to
 * HomeActivity. It also keeps a per-view double-click filter. Subclasses supply getCN, which tags
 * the requests cancelled on logout, and LogoutCallback.
 */
package com.rentato.qianbaocashloan.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.activity.HomeActivity;
import com.zl.mb.application.MyApp;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.core.OkHttpClientManager;
import com.zl.mb.tools.log.LogTool;

import java.util.Calendar;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * width and height hold the display size in pixels, read once in onCreate.
     */
    public int width;
    public int height;
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    public static final int LOGOUT_CALLBACK_TAG = 999;
    private long lastClickTime = 0;
    private int lastClickViewId = 0;

    public abstract void LogoutCallback(boolean islogin);

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The fragment is attached by onCreate, so getActivity() is non-null here. The size comes
        // from the older Display getters.
        WindowManager wm = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);

        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public abstract String getCN();

    /**
     * Unlike the activity version there is no isLogin check. Every call clears the user, saves the
     * logged-out flag, clears cookies and jumps to HomeActivity with CLEAR_TOP.
     */
    public void reLogin(Fragment fragment) {
        LogTool.e("relogin", "登录超时！！！！");
        UIApplication.isLogin = false;
        UIApplication.userInfo = null;
        AssistTool.PreferenceManager pm = new AssistTool.PreferenceManager(getActivity(), SPComm.LOGIN);
        pm.savePreferenceBoolean(SPComm.LOGIN_INFO_ISLOGIN, UIApplication.isLogin);
        removeCookie();
        // getActivity() must be non-null, because ActivityJumpManager casts it to Activity to
        // start the jump.
        ActivityJumpManager.gotoActivity(getActivity(), HomeActivity.class, false, null, Intent.FLAG_ACTIVITY_CLEAR_TOP, R.anim.right_in, R.anim.right_out);

    }

    public void backToMain() {
        Intent upIntent = new Intent(getActivity(), HomeActivity.class);
        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(upIntent);
    }

    public void removeCookie() {
        UIApplication.isLogin = false;
        AssistTool.PreferenceManager pm = new AssistTool.PreferenceManager(getActivity(), SPComm.LOGIN);
        pm.savePreferenceBoolean(SPComm.LOGIN_INFO_ISLOGIN, UIApplication.isLogin);
        MyApp.getInstance().cookie = "";
        // Only requests tagged with this fragment's getCN() are cancelled here.
        OkHttpClientManager.cancelAll(getCN());
        OkHttpClientManager.destroySession();
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        if (isFastDoubleClick(v)) {
        }
    }


    /**
     * Same rule as the activity filter: a click on the same view within 1000 ms of the last
     * accepted click counts as a double click. Example: clicks on view 3 at 2000 ms and 2800 ms
     * return false, then true.
     */
    private boolean isFastDoubleClick(View view) {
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

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
