/*
 * Shows a web page chosen by the "url", "title" and "flag" intent extras, and sets which header
 * and footer controls are visible for it. init finds the views and configures the WebView, then
 * picks a branch by substrings of the URL. Every branch ends in synCookies, which copies the app's
 * stored cookies into the WebView cookie store and then calls loadUrl. The WebViewClient records
 * lastUrl and shows or cancels a LoadingDialog around each page load, except when the title is
 * 还款计划. The back key and the back icon first step back through WebView history before finishing,
 * and signature posts the contract-signing request and closes the activity on success.
 */
package com.rentato.qianbaocashloan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.BaseCommActivity;
import com.rentato.qianbaocashloan.base.HttpUrl;
import com.rentato.qianbaocashloan.base.NoDoubleClickListener;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.response.BankListResp;
import com.rentato.qianbaocashloan.tools.CustomToastManager;
import com.rentato.qianbaocashloan.view.LoadingDialog;
import com.rentato.qianbaocashloan.view.MyWebView;
import com.rentato.qianbaocashloan.view.PayPasswordDialog;
import com.squareup.okhttp.Request;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.core.OkHttpClientManager;
import com.zl.mb.tools.log.LogTool;

import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Clicks on iv_back and tv_edit are handled by id in onNoDoubleClick; any other id falls to the
 * default case and does nothing.
 */
public class OtherWebActivity extends BaseCommActivity implements View.OnClickListener{

    /**
     * Self-reference used by the inner listeners and network callbacks to reach the activity; it
     * is set in onCreate and set to null in onDestroy.
     */
    private OtherWebActivity ctx;
    private String title;
    private TextView tv_title,tv_edit,tv_notice;
    private Button bt1,bt2;
    private MyWebView mWebView;
    private ImageView iv_back;
    /**
     * Updated by the WebViewClient with the URL most recently overridden or started.
     */
    private String lastUrl;
    /**
     * 合同模式
     */
    public static final int CONTRACT = 1;
    /**
     * 合同签署模式
     */
    public static final int CONTRACT_SIGNED = 2;
    private String mKey = "merchantno";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otherwebview);
        ctx = this;
        init();
    }

    private void init() {
        // May be null; every branch except the final else checks it with isEmpty first.
        String url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        // The same title test is repeated in onNoDoubleClick, where it chooses between reloading
        // the page and finishing, so the label and the action stay consistent.
        if(TextUtils.equals("还款计划",title)){
            tv_edit.setText("刷新");
        }else{
            tv_edit.setText("关闭");
        }
        tv_edit.setOnClickListener(this);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        bt1 = (Button) findViewById(R.id.bt1);
        bt1.setOnClickListener(this);
        bt1.setEnabled(true);
        bt2 = (Button) findViewById(R.id.bt2);
        bt2.setOnClickListener(this);
        mWebView = (MyWebView) findViewById(R.id.pull_webview);
        mWebView.setWebViewClient(new WebViewClient(){
            // One dialog per client instance, replaced on each page start.
            private LoadingDialog pro;
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogTool.i("TYPE", "shouldOverrideUrlLoading===========" + url);
                // A URL containing this marker closes the activity instead of navigating;
                // returning true stops the WebView from loading it.
                if(url.contains("app:requestAuthList")){
                   ActivityJumpManager.finish(ctx,R.anim.right_in, R.anim.right_out);
                    return true;
                }
                lastUrl = url;
                // Returning false lets the WebView load the URL itself.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogTool.i("TYPE", "onPageStarted");
                System.out.println(url);
                lastUrl = url;
                // With the title 还款计划 no dialog is ever created, so the cancel checks in
                // onPageFinished and onReceivedError find pro null and skip.
                if(!TextUtils.equals("还款计划",title)){
                // A still-showing dialog from an earlier start, for example during a redirect
                // chain, is cancelled before it is replaced, so dialogs do not pile up.
                if(pro!=null && pro.isShowing()){
                    pro.cancel();
                }
                pro = new LoadingDialog(ctx,false);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogTool.i("TYPE", "onPageFinished");
                if(!TextUtils.equals("还款计划",title)){
                if(pro!=null && pro.isShowing()){
                    pro.cancel();

                }
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogTool.i("TYPE", "onReceivedError");
                if(!TextUtils.equals("还款计划",title)){
                if(pro!=null && pro.isShowing()){
                    pro.cancel();
                }
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Every load goes to the network, so a refresh through tv_edit shows current data rather
        // than a cached copy.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setSaveFormData(false);
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setDatabaseEnabled(false);
        // A private app directory named "database" serves as the geolocation database path.
        String dir =ctx.getDir("database", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setGeolocationDatabasePath(dir);
        // Downloads are not saved by the WebView; they are handed to another app, see
        // MyWebViewDownLoadListener.
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setJavaScriptEnabled(true);// 可用JS
        mWebView.getSettings().setDomStorageEnabled(true);
        if(!TextUtils.isEmpty(url) && url.contains("credit_agreement")){
            tv_edit.setVisibility(View.GONE);
            tv_notice.setVisibility(View.GONE);
            bt1.setVisibility(View.GONE);
            bt2.setVisibility(View.GONE);
            bt2.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    ActivityJumpManager.finish(ctx,R.anim.right_in, R.anim.right_out);
                }
            });
            // Builds the query string from name and card. The name is URL-encoded as UTF-8; if
            // encoding throws, the name parameter is left out and only card is sent.
            List<OkHttpClientManager.Param> params = new ArrayList();
            try {
            	params.add(new OkHttpClientManager.Param("name",
                        URLEncoder.encode(UIApplication.userInfo.getPersonName(), "UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
            params.add(new OkHttpClientManager.Param("card",
                    UIApplication.userInfo.getCertNo()));
            StringBuffer b = new StringBuffer();
            for (OkHttpClientManager.Param param : params) {
                // An empty value still emits the key, so the server always receives both names.
                // For example, name "A" and an empty card give "name=A&card=&".
                if (TextUtils.isEmpty(param.value)) {
                    b.append(param.key + "=&");
                    continue;
                }
                b.append(param.key + "=" + param.value+"&");
            }
            // The parameters are joined with "?", so this expects a URL with no query of its own.
            // For example, ".../credit_agreement" becomes ".../credit_agreement?name=A&card=123&",
            // keeping the trailing "&".
            url = url+"?"+b.toString();
            synCookies(url);
        }else if(!TextUtils.isEmpty(url) && url.contains("argreement")){//借款相关协议接口
            tv_edit.setVisibility(View.GONE);
            bt1.setVisibility(View.GONE);
            bt2.setVisibility(View.GONE);
            synCookies(url);
        }else if(!TextUtils.isEmpty(url) && url.contains("borrowing_pages")){//借款确认页面接口
            tv_edit.setVisibility(View.GONE);
            bt1.setVisibility(View.VISIBLE);
            synCookies(url);
        }else if(!TextUtils.isEmpty(url) && url.contains("showPdf")){//合同模式
            tv_edit.setVisibility(View.GONE);
            int flag = getIntent().getIntExtra("flag", CONTRACT);
            if(flag == CONTRACT){
                tv_notice.setVisibility(View.GONE);
                bt1.setVisibility(View.GONE);
                bt2.setVisibility(View.GONE);

                // Signing is not started by the click itself: it runs only when the
                // PayPasswordDialog reports back through its OnDialogCancel callback.
                bt1.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        PayPasswordDialog diaog = new PayPasswordDialog(ctx);
                        diaog.show();
                        diaog.setOnDialogCancel(new PayPasswordDialog.OnDialogCancel() {
                            @Override
                            public void onCancel() {
                                signature(UIApplication.applyNo);
                            }
                        });
                    }
                });
                // Pre-signing uses the application number held in UIApplication, while the signed
                // case below reads it from the "applyNo" extra.
                display(CONTRACT,UIApplication.applyNo);
            }else if(flag == CONTRACT_SIGNED){
                tv_notice.setVisibility(View.GONE);
                bt1.setVisibility(View.GONE);
                bt2.setVisibility(View.GONE);
                bt2.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        ActivityJumpManager.finish(ctx,R.anim.right_in, R.anim.right_out);
                    }
                });
                String applyNo = getIntent().getStringExtra("applyNo");
                display(CONTRACT_SIGNED,applyNo);
            }
        }else if(!TextUtils.isEmpty(url) && TextUtils.equals("芝麻分认证", title)){
            tv_edit.setVisibility(View.GONE);
            bt1.setVisibility(View.GONE);
            bt2.setVisibility(View.GONE);
            synCookies(url);

        } else{
            synCookies(url);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key walks back through WebView history first and only reaches the
                // default activity handling when there is no page to go back to.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    return super.onKeyDown(keyCode, event);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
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
    public void onDestroy() {
        // Clears history, cache (disk files included because of the true argument) and form data
        // before the references are dropped.
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.clearFormData();
        ctx = null;
        mWebView = null;
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 展示pdf
     * @param type
     * @param applyNo
     */
    private void display(int type,String applyNo){
        if(type == CONTRACT){
            //预签署地址
           synCookies(HttpUrl.getInstance().LoanContractUrl + "?applyNo=" + applyNo + "&from=app");
        }else if(type == CONTRACT_SIGNED){
            //已签署地址
            synCookies(HttpUrl.getInstance().LoanContractUrl + "?applyNo=" + applyNo + "&from=app");
        }
    }

    /**
     * 签署合同
     * @param applyno
     */
    private void signature(String applyno) {
        // Posts applyNo and subOrganizationNo to URL026 asynchronously, tagged with getCN(). The
        // result is parsed as BankListResp, of which only the result code and message are read.
        List<OkHttpClientManager.Param> params = new ArrayList();
        params.add(new OkHttpClientManager.Param("applyNo", applyno));
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL026, new OkHttpClientManager.ResultCallback<BankListResp>() {

            @Override
            public void onError(Request reqst, Exception e) {
                e.printStackTrace();
                AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
            }

            @Override
            public void onResponse(BankListResp res) {
                // A null response is reported with the same timeout message as a network error.
                if(res == null){
                    AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                    return;
                }
                // "00000000" is the only code treated as success. The logout code triggers
                // reLogin, and the server message is still shown afterwards.
                if(!TextUtils.equals(res.getResultCode(),"00000000")){
                    if(res.getResultCode().equals(UIApplication.LOGOUT_TAG)){
                        reLogin();
                    }
                    CustomToastManager.showNDebug(ctx, res.getResultMessage());
                    return;
                }else {
                    ActivityJumpManager.finish(ctx,R.anim.right_in, R.anim.right_out);
                }
            }

            @Override
            public void onFinish(Dialog dialog) {
                // dialog is whatever onStart returned; it is kept up when the title is 还款计划.
                if(!TextUtils.equals("还款计划",title)){
                    dialog.cancel();
                }
            }

            @Override
            public Dialog onStart() {
                // No loading dialog is created for an activity that is already finishing.
                if(!ctx.isFinishing()){
                    return new LoadingDialog(ctx,false);
                }
                return null;
            }
        }, params, getCN());
    }

    /**
     * 同步一下cookie
     */
    private void synCookies(String mUrl) {
        // Cookies are copied only for a logged-in user, but loadUrl below runs in both cases. Each
        // cookie is written under its own domain, for example name "sid", value "x" and domain "d"
        // give "sid=x;domain=d".
        if(UIApplication.isLogin){
            // CookieSyncManager must be created before getInstance().sync() is called below.
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            List<HttpCookie> cookieList = UIApplication.cookieList;
            if (cookieList != null) {
                for (HttpCookie cookie : cookieList) {
                    cookieManager.setCookie(cookie.getDomain(), cookie.getName() + "=" + cookie.getValue() + ";domain=" + cookie.getDomain());
                }
            }
            CookieSyncManager.getInstance().sync();
        }
        mWebView.loadUrl(mUrl);
    }


    /**
     * Hands each download URL to whatever app handles ACTION_VIEW for it, instead of downloading
     * inside the WebView.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // Request code 999 recreates the activity, which runs onCreate and init again and so
            // reloads the page with fresh cookies.
            case 999: {
                recreate();
            }break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getCN() {
        // The class name is the tag passed with the signing request in signature.
        return getClass().getName();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                // The back icon behaves like the back key: go back through page history, or finish
                // once there is none.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    ActivityJumpManager.finish(this,R.anim.right_in, R.anim.right_out);
                }
                break;
            case R.id.tv_edit:
                if(TextUtils.equals("还款计划",title)){
                    mWebView.reload();
                }else{
                    ActivityJumpManager.finish(this,R.anim.right_in, R.anim.right_out);
                }
                break;
            default:
                break;
        }

    }
}
