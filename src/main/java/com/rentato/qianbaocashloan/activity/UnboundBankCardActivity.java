/*
 * Shows one bound bank card and lets the user unbind it. onCreate takes the card's number, type,
 * bank name and logo path from the launching Intent, or from the saved state after the activity is
 * recreated, and initView draws them into the card layout. Tapping the unbind button first checks
 * the user's trade-password flag. Without a trade password the user is sent to
 * ForgetTradePWDActivity; with one, a PayPasswordDialog is shown and its OnDialogCancel callback
 * starts toUnbind. toUnbind posts the card number to the server and closes the screen when the
 * server returns a success code. The back key, the back arrow and a logged-out callback also close
 * the screen.
 */
package com.rentato.qianbaocashloan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.BaseCommActivity;
import com.rentato.qianbaocashloan.base.HttpUrl;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.domain.BankInfo;
import com.rentato.qianbaocashloan.tools.CustomToastManager;
import com.rentato.qianbaocashloan.tools.FormatUtil;
import com.rentato.qianbaocashloan.tools.ImageLoaderUtil;
import com.rentato.qianbaocashloan.view.LoadingDialog;
import com.rentato.qianbaocashloan.view.PayPasswordDialog;
import com.squareup.okhttp.Request;
import com.zl.mb.domain.BaseResponse;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.core.OkHttpClientManager;
import com.zl.mb.tools.log.LogTool;

import java.util.ArrayList;
import java.util.List;

public class UnboundBankCardActivity extends BaseCommActivity {

    private UnboundBankCardActivity ctx;
    private ImageView iv_back;
    private Button bt_login_pwd;
    private TextView tv_title;
    private TextView tv_edit;
    private TextView tv_name;
    private TextView tv_type;
    private TextView tv_number;
    private ImageView iv_card_logo;

    /**
     * 银行卡信息:本界面需要显示的
     */
    private String accountNo;//银行卡账号
    private String accountType;//银行卡类型:DC:储蓄卡
    private String bankName;//银行名称
    /**
     * Path relative to UIApplication.IMAGE_SERVER; when it is null or empty, no logo is loaded.
     */
    private String bankSmallLogo;//小LOGO

    private int width;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        // A null bundle means a fresh launch, so the Intent extras are read. After recreation the
        // same four keys are read from the state written in onSaveInstanceState.
        if (savedInstanceState == null) {
            accountNo = getIntent().getStringExtra("accountNo");
            accountType = getIntent().getStringExtra("accountType");
            bankName = getIntent().getStringExtra("bankName");
            bankSmallLogo = getIntent().getStringExtra("bankSmallLogo");
        } else {
            accountNo = savedInstanceState.getString("accountNo");
            accountType = savedInstanceState.getString("accountType");
            bankName = savedInstanceState.getString("bankName");
            bankSmallLogo = savedInstanceState.getString("bankSmallLogo");
            LogTool.print("onCreate():accountNo=" + accountNo);
            LogTool.print("onCreate():accountType=" + accountType);
            LogTool.print("onCreate():bankName=" + bankName);
            LogTool.print("onCreate():bankSmallLogo=" + bankSmallLogo);
        }
        // The layout must be set before initView runs, or its findViewById lookups would find no
        // views.
        setContentView(R.layout.act_unbound_bankcard);
        WindowManager wm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        initView();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The keys match the Intent extra names, so the restore branch in onCreate reads back
        // exactly these values.
        savedInstanceState.putString("accountNo", accountNo);
        savedInstanceState.putString("accountType", accountType);
        savedInstanceState.putString("bankName", bankName);
        savedInstanceState.putString("bankSmallLogo", bankSmallLogo);
        // Only the key names are logged here, not their values.
        LogTool.print("onSaveInstanceState():accountNo");
        LogTool.print("onSaveInstanceState():accountType");
        LogTool.print("onSaveInstanceState():bankName");
        LogTool.print("onSaveInstanceState():bankSmallLogo");
        super.onSaveInstanceState(savedInstanceState);
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("银行卡");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // Registers the activity itself as the listener; the clicked view id is matched in
        // onNoDoubleClick.
        iv_back.setOnClickListener(this);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        // The title bar's edit text and more-arrow are hidden, so this screen shows only the title
        // and back arrow.
        tv_edit.setVisibility(View.GONE);
        ImageView iv_more_arrow = (ImageView) findViewById(R.id.iv_more_arrow);
        iv_more_arrow.setVisibility(View.GONE);
        bt_login_pwd = (Button) findViewById(R.id.bt_login_pwd);
        bt_login_pwd.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(bankName);
        tv_type = (TextView) findViewById(R.id.tv_type);
        // Only "DC" sets a label; any other type leaves the layout's default text.
        if (accountType.equals("DC")) {
            tv_type.setText("储蓄卡");
        }
        tv_number = (TextView) findViewById(R.id.tv_number);
        // The raw account number is passed through FormatUtil.formatBankno before display.
        tv_number.setText(FormatUtil.formatBankno(accountNo));
        iv_card_logo = (ImageView) findViewById(R.id.iv_card_logo);
        // Skipping an empty path avoids requesting the bare IMAGE_SERVER prefix as an image.
        if (!TextUtils.isEmpty(bankSmallLogo)) {
            ImageLoaderUtil.getInstance().imageLoader.displayImage(UIApplication.IMAGE_SERVER + bankSmallLogo, iv_card_logo, ImageLoaderUtil.getInstance().displayImageOptions, ImageLoaderUtil.getInstance().animateFirstListener);
        }
        RelativeLayout rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        // BankInfo.formatBankBg picks the card background resource from the bank name.
        rl_bg.setBackgroundResource(BankInfo.formatBankBg(bankName));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handle the back button
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Closes with the right-in/right-out transition; the key event is still passed on to
            // the superclass afterwards.
            ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void LogoutCallback(boolean islogin) {
        // When this is called with false, the screen closes without a transition.
        if (!islogin) {
            ActivityJumpManager.finish(ctx);
        }
    }

    /**
     * 解绑银行卡
     */
    private void toUnbind(String accountNo) {
        // Sends the card number and the app-wide subOrganizationNo as request parameters to
        // URL023.
        List<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
        params.add(new OkHttpClientManager.Param("accountNo", accountNo));
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL023, new OkHttpClientManager.ResultCallback<BaseResponse>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                // A network error and a null response both show the same timeout message.
                AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
            }

            @Override
            public void onResponse(BaseResponse resp) {
                if (resp == null) {
                    AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                    return;
                }
                // Any code other than "00000000" counts as failure. The logout code also triggers
                // reLogin. In every failure case the server's message is shown and the screen
                // stays open.
                if (!TextUtils.equals(resp.getResultCode(), "00000000")) {
                    if (resp.getResultCode().equals(UIApplication.LOGOUT_TAG)) {
                        reLogin();
                    }
                    CustomToastManager.showNDebug(ctx, resp.getResultMessage());
                    return;
                }
                // On success the screen closes with the same transition as the back button.
                ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
            }

            @Override
            public void onFinish(Dialog pro) {
                pro.cancel();
            }

            @Override
            public Dialog onStart() {
                // No loading dialog is created once the activity is finishing. Otherwise the
                // returned dialog is the one that onFinish cancels.
                return ctx.isFinishing() ? null : new LoadingDialog(ctx, false);
            }

        }, params, getCN());
    }

    @Override
    public String getCN() {
        // Returns the fully qualified class name, which is passed as the last argument to
        // postAsyn.
        return getClass().getName();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
                break;

            case R.id.bt_login_pwd:
                // A business-password flag of "1" lets the unbind go ahead. Any other value shows
                // a prompt to set a trade password and opens ForgetTradePWDActivity.
                if (TextUtils.equals(UIApplication.userInfo.getBusinessPwd(), "1")) {
                    PayPasswordDialog dialog = new PayPasswordDialog(ctx);
                    dialog.show();
                    // toUnbind runs from this callback with the accountNo field; PayPasswordDialog
                    // decides when the callback fires.
                    dialog.setOnDialogCancel(new PayPasswordDialog.OnDialogCancel() {
                        @Override
                        public void onCancel() {
                            toUnbind(accountNo);
                        }
                    });
                } else {
                    CustomToastManager.showNDebug(ctx, "请先设置交易密码");
                    ActivityJumpManager.gotoActivity(ctx, ForgetTradePWDActivity.class, false, R.anim.right_in, R.anim.right_out);
                }
                break;
        }
    }
}
