/*
 * Shows the launch screen and decides where the app goes next. On creation it clears the
 * loanNoCheck preferences, listens for finished downloads, requests three permissions and starts a
 * product-parameter request that runs on its own. Once the permission prompt returns,
 * UpdateManager checks for an update. Finishing, a non-forced cancel or an error all lead to
 * gotoMain, while cancelling a forced update closes this screen. gotoMain waits one second, then
 * either restores a saved login and fetches user info, opens the guide on the first run, or opens
 * HomeActivity.
 */
package com.rentato.qianbaocashloan.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.BaseCommActivity;
import com.rentato.qianbaocashloan.base.HttpUrl;
import com.rentato.qianbaocashloan.base.SPComm;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.domain.UpdateParamInfo;
import com.rentato.qianbaocashloan.domain.UserInfo;
import com.rentato.qianbaocashloan.response.ProductTypeResponse;
import com.rentato.qianbaocashloan.tools.UpdateManager;
import com.rentato.qianbaocashloan.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.core.OkHttpClientManager;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class LoadingActivity extends BaseCommActivity {

    private static final String TAG = LoadingActivity.class.getSimpleName();
    /**
     * Runs the delayed routing in gotoMain; onDestroy clears it so a pending route does not fire
     * after the screen is gone.
     */
    private Handler handler = new Handler();

    private LoadingActivity ctx;
    SharedPreferences preferences;
    SharedPreferences.Editor editer;
    private UpdateManager manager;

    private List<UpdateParamInfo> productList;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
     * because unregistering a receiver that is not registered throws.
     */
    private DownloadCompleteReceiver receiver;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading);
        this.ctx = this;

        // 监听下载完成
        receiver = new DownloadCompleteReceiver();
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // The clear below runs on a fresh editor and commits synchronously, so the store is
        // already empty before anything later in this launch reads it.
        preferences = getSharedPreferences("loanNoCheck", Context.MODE_PRIVATE);
        editer = preferences.edit();
        // 每次启动都清空 loanNoCheck 缓存
        preferences.edit().clear().commit();

        // Routing waits only on the permission and update chain; getParameters runs beside it and
        // is not waited on.
        applySdPermission();
        getParameters();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void applySdPermission() {
        rxPermissions.request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        // Called whatever the grant result is, so a denial still continues to the
                        // update check and routing.
                        changeConnectionEnvi();
                    }
                });
    }

    private void changeConnectionEnvi() {
        // 获取版本升级信息
        manager = new UpdateManager(ctx);
        manager.checkUpdate();
        manager.setOnCheckUpdateListener(new UpdateManager.OnCheckUpdateListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // 继续操作方法
                gotoMain();
            }

            @Override
            public void onCancel(boolean forceUpdate) {
                if (!forceUpdate) {
                    // 操作继续方法
                    gotoMain();
                } else {
                    finish();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // 出错继续
                gotoMain();
            }

        });
    }

    private void gotoMain() {
        // The 1000 ms delay keeps the launch screen up for at least one more second after the
        // update check reports back.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AssistTool.PreferenceManager mLoginManager = new AssistTool.PreferenceManager(
                        LoadingActivity.this, SPComm.LOGIN);

                // The three branches are exclusive: a saved login, a first run that has not been
                // guided yet, and a user who is logged out.
                if (mLoginManager.getPreferenceBoolean(SPComm.LOGIN_INFO_ISLOGIN)) { //用户已经登录
                    String cookie = mLoginManager.getPreferenceString(SPComm.LOGIN_COOKIE);
                    if (!TextUtils.isEmpty(cookie)) {
                        // The saved cookie is JSON for a list of HttpCookie and is restored into
                        // UIApplication.cookieList before getUserInfo posts. An empty string
                        // leaves the existing list as it is.
                        UIApplication.cookieList = new Gson().fromJson(cookie, new TypeToken<List<HttpCookie>>() {
                        }.getType());
                    }

                    UIApplication.isLogin = true;

                    getUserInfo();
                } else if (!mLoginManager.getPreferenceBoolean("guided")) { // 首次运行先看引导页
                    // The guided flag is written before navigating, so the guide appears only
                    // once; later logged-out launches take the last branch.
                    mLoginManager.savePreferenceBoolean("guided", true);
                    ActivityJumpManager.gotoActivity(ctx, GuideViewActivity.class, true, R.anim.right_in, R.anim.right_out);
                } else { //用户没有登录
                    new AssistTool.PreferenceManager(
                            LoadingActivity.this, SPComm.LOGIN);
                    UIApplication.isLogin = false;
                    Bundle bu = getIntent().getExtras();
                    ActivityJumpManager.gotoActivity(ctx, HomeActivity.class, true, bu, R.anim.right_in, R.anim.right_out);
                }
            }
        }, 1000);
    }

    /**
     * Posts moduleFlag 1 and subOrganizationNo to URL033 behind a LoadingDialog. Every outcome
     * opens HomeActivity with this intent's extras. Only a "00000000" result stores the response
     * in UIApplication.userInfo, and a LOGOUT_TAG result clears isLogin so the home screen opens
     * logged out.
     */
    private void getUserInfo() {
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("moduleFlag", "1"));
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
        OkHttpClientManager.postAsyn(
                HttpUrl.getInstance().URL033,
                new OkHttpClientManager.ResultCallback<UserInfo>() {
                    @Override
                    public Dialog onStart() {
                        // No dialog is created once the activity is finishing, which avoids
                        // attaching one to a window that is going away.
                        if (!ctx.isFinishing()) {
                            return new LoadingDialog(ctx, false);
                        }
                        return null;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        Bundle bu = getIntent().getExtras();
                        ActivityJumpManager.gotoActivity(ctx, HomeActivity.class, true, bu, R.anim.right_in, R.anim.right_out);
                    }

                    @Override
                    public void onResponse(UserInfo resp) {
                        if (resp == null) {
                            Bundle bu = getIntent().getExtras();
                            ActivityJumpManager.gotoActivity(ctx, HomeActivity.class, true, bu, R.anim.right_in, R.anim.right_out);
                        } else {
                            if (!TextUtils.equals(resp.getResultCode(), "00000000")) {
                                if (resp.getResultCode().equals(UIApplication.LOGOUT_TAG)) {
                                    // token 过期
                                    UIApplication.isLogin = false;
                                }
                                Bundle bu = getIntent().getExtras();
                                ActivityJumpManager.gotoActivity(ctx, HomeActivity.class, true, bu, R.anim.right_in, R.anim.right_out);
                            } else {
                                UIApplication.userInfo = resp;
                                Bundle bu = getIntent().getExtras();
                                ActivityJumpManager.gotoActivity(ctx, HomeActivity.class, true, bu, R.anim.right_in, R.anim.right_out);
                            }
                        }
                    }

                    @Override
                    public void onFinish(Dialog dialog) {
                        dialog.cancel();
                    }
                },
                params,
                getClass().getName());
    }

    /**
     * Asks URL000 for the class PRODUCT_ followed by sourceOrganizationNo and stores the code of
     * the first returned entry whose classCode matches exactly in UIApplication.productType. For
     * example, with source number X it looks for PRODUCT_X. A failure leaves productType
     * unchanged, and a non-success result code also shows its message in a toast.
     */
    public void getParameters() {
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("classCodes", "PRODUCT_" + UIApplication.sourceOrganizationNo));
        OkHttpClientManager.postAsyn(
                HttpUrl.getInstance().URL000,
                new OkHttpClientManager.ResultCallback<ProductTypeResponse>() {
                    @Override
                    public Dialog onStart() {
                        return null;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(ProductTypeResponse resp) {

                        if (resp != null) {
                            if (!TextUtils.equals(resp.getResultCode(), "00000000")) {
                                if (resp.getResultCode().equals(UIApplication.LOGOUT_TAG)) {

                                }
                                AssistTool.ToastManager.showNDebug(
                                        getApplicationContext(),
                                        resp.getResultMessage());
                            } else {
                                productList = resp.getProductType();
                                if (productList != null && productList.size() > 0) {
                                    for (int i = 0; i < productList.size(); i++) {
                                        if (productList.get(i).getClassCode().equals("PRODUCT_" + UIApplication.sourceOrganizationNo)) {
                                            UIApplication.productType = productList.get(i).getCode();
                                            System.out.println("productType======" + UIApplication.productType);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish(Dialog dialog) {
                    }
                },
                params,
                getClass().getName());
    }

    @Override
    public void onDestroy() {
        // Cancels requests tagged with UpdateManager's class name, so a running update check does
        // not call back into this destroyed screen.
        OkHttpClientManager.cancelAll(UpdateManager.class.getName());
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * 下载完成广播，收到后关闭本页面
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {

        /**
         * The intent filter already limits the action; the check repeats it before closing the
         * screen once a download finishes.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                finish();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onNoDoubleClick(View v) {
    }

    @Override
    public void LogoutCallback(boolean islogin) {
    }

    /**
     * Returns the full class name, the same value passed as the last argument of each request
     * posted here.
     */
    @Override
    public String getCN() {
        return getClass().getName();
    }

}
