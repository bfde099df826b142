/*
 * Loads the application's auth items from 011 every time the screen resumes, splits them into a
 * required and an optional group, and shows them in an expandable list that is always fully
 * expanded. groupList is the one list that the adapter draws and onChildClick indexes into, so
 * both always see the result of the latest load. Tapping a row that can still be done opens the
 * matching screen, and coming back triggers onResume and a fresh load, which also recomputes
 * whether submit is enabled. Submitting calls 011_1 and, on success, leaves for the main screen.
 */
package com.rentato.qianbaocashloan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.adapter.ScorePromoteListAdapter;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.BaseCommActivity;
import com.rentato.qianbaocashloan.base.HttpUrl;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.domain.AuthItemListInfo;
import com.rentato.qianbaocashloan.response.AuthItemListResp;
import com.rentato.qianbaocashloan.tools.CustomToastManager;
import com.rentato.qianbaocashloan.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.zl.mb.domain.BaseResponse;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.core.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 认证列表: the auth items of the application UIApplication.applyNo, grouped into 必选认证 (status
 * "01") and 可选认证. A row still to do opens its screen by authType; the list reloads on every
 * return. Submit (011_1) is enabled once no required item is left at authStatus "01".
 */
public class AuthMSLQActivity extends BaseCommActivity implements ExpandableListView.OnChildClickListener {

    /**
     * Public, like tv_title and bt_submit, so ScorePromoteActivity can reach them after calling
     * super.initView().
     */
    public AuthMSLQActivity ctx;
    public TextView tv_title;
    public Button bt_submit;
    private ExpandableListView lv_auth;
    /**
     * Cleared and refilled in place by each 011 response and never replaced, so the adapter built
     * from it and onChildClick read the same groups.
     */
    private List<AuthItemListResp> groupList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.act_auth_list);
        // initView can be overridden, and ScorePromoteActivity extends it, so everything it
        // touches must exist once setContentView has run.
        initView();
    }

    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("认证列表");
        findViewById(R.id.iv_back).setOnClickListener(this);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
        lv_auth = (ExpandableListView) findViewById(R.id.lv_auth);
        // No group indicator is drawn; instead every group is expanded after each load, so the
        // user never has to open one.
        lv_auth.setGroupIndicator(null);
        lv_auth.setOnChildClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on return from an item screen, so its new status shows.
        getAuthenticationItems();
    }

    /**
     * 011 获取验证项列表
     */
    private void getAuthenticationItems() {
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        // Both values are read from UIApplication at call time, so the list belongs to whichever
        // application is current when the screen resumes.
        params.add(new OkHttpClientManager.Param("applyNo", UIApplication.applyNo));
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL011, new OkHttpClientManager.ResultCallback<AuthItemListResp>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
            }

            @Override
            public void onResponse(AuthItemListResp resp) {
                if (resp == null) {
                    AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                    return;
                }
                // Any code other than 00000000 is a failure. The logout code also starts reLogin,
                // and in every failure case the server message is shown while the list and the
                // button keep their previous state.
                if (!TextUtils.equals(resp.getResultCode(), "00000000")) {
                    if (resp.getResultCode().equals(UIApplication.LOGOUT_TAG))
                        reLogin();
                    CustomToastManager.showNDebug(ctx, resp.getResultMessage());
                    return;
                }
                List<AuthItemListInfo> must = new ArrayList<>();
                List<AuthItemListInfo> other = new ArrayList<>();
                // done starts true and turns false at the first required item whose authStatus is
                // still "01". For example, required items at "02" and "01" give false, while a
                // list with no required items leaves it true, so submit is enabled.
                boolean done = true;
                for (AuthItemListInfo info : resp.getAuthItemList()) {
                    if (TextUtils.equals(info.getStatus(), "01")) {
                        must.add(info);
                        done = done && !TextUtils.equals(info.getAuthStatus(), "01");
                    } else {
                        other.add(info);
                    }
                }
                // Clearing first keeps repeated resumes from stacking duplicate groups.
                groupList.clear();
                // An empty group is left out, so group 0 is 可选认证 when nothing is required.
                if (must.size() > 0)
                    groupList.add(new AuthItemListResp("必选认证", must));
                if (other.size() > 0)
                    groupList.add(new AuthItemListResp("可选认证", other));
                // A new adapter is set on every load rather than notifying the old one.
                lv_auth.setAdapter(new ScorePromoteListAdapter(ctx, groupList));
                for (int i = 0; i < groupList.size(); i++)
                    lv_auth.expandGroup(i);
                bt_submit.setEnabled(done);
            }

            @Override
            public void onFinish(Dialog pro) {
                pro.cancel();
            }

            @Override
            public Dialog onStart() {
                // No loading dialog is created once the activity is finishing.
                return !ctx.isFinishing() ? new LoadingDialog(ctx, false) : null;
            }
        }, params, getCN());
    }

    /**
     * 011_1 提交所有认证项; on success back to the loan tab, which shows the application's new status.
     */
    private void getSubmitData() {
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("applyNo", UIApplication.applyNo));
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL011_1, new OkHttpClientManager.ResultCallback<BaseResponse>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
            }

            @Override
            public void onResponse(BaseResponse resp) {
                if (resp == null) {
                    AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                    return;
                }
                if (!TextUtils.equals(resp.getResultCode(), "00000000")) {
                    if (resp.getResultCode().equals(UIApplication.LOGOUT_TAG))
                        reLogin();
                    CustomToastManager.showNDebug(ctx, resp.getResultMessage());
                    return;
                }
                // Set before this screen is finished and backToMain is called.
                HomeActivity.mIndex = 2;
                ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
                backToMain();
            }

            @Override
            public void onFinish(Dialog pro) {
                pro.cancel();
            }

            @Override
            public Dialog onStart() {
                return !ctx.isFinishing() ? new LoadingDialog(ctx, false) : null;
            }
        }, params, getCN());
    }

    /**
     * Opens the screen of an item still to do ("01") or offered again (authAgain "1"). The authType
     * codes are those the backend sends with each item.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        AuthItemListInfo info = groupList.get(groupPosition).getAuthItemList().get(childPosition);
        // Only a row at authStatus "01" or with authAgain "1" opens anything; a row at status "02"
        // with authAgain "0" is ignored. Returning true marks the click as handled in either case.
        if (!TextUtils.equals(info.getAuthStatus(), "01") && !"1".equals(info.getAuthAgain())) {
            return true;
        }
        Bundle b = new Bundle();
        Class<? extends Activity> clz;
        switch (info.getAuthType()) {
            case "02": // 身份认证
                clz = AuthIdActivity.class;
                break;
            case "03": // 工作认证
                clz = AuthWorkActivity.class;
                break;
            case "04": // 联系人认证
                clz = ContactInfoActivity.class;
                break;
            case "01": // 运营商认证
            case "11": // 京东认证
                // Both types share AuthJDActivity, so the type is passed along for that screen to
                // tell them apart.
                b.putString("authType", info.getAuthType());
                clz = AuthJDActivity.class;
                break;
            default:
                // Any other authType is ignored.
                return true;
        }
        ActivityJumpManager.gotoActivity(ctx, clz, false, b, R.anim.right_in, R.anim.right_out);
        return true;
    }

    @Override
    public String getCN() {
        return getClass().getName();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            // Only reachable while bt_submit is enabled, which means the last load found no
            // required item still at "01".
            case R.id.bt_submit:
                getSubmitData();
                break;
            case R.id.iv_back:
                ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
                break;
        }
    }
}
