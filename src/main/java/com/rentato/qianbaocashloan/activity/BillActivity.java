/*
 * Shows the user's loan records in a pull-to-refresh list and opens a repayment-plan web page for
 * the record that is tapped. initView builds the views and calls getBillRecord, which pull-down,
 * onNewIntent and a successful re-login also call. Each success replaces the list field with the
 * server's list and builds a new adapter over it. An error, a null response or a non-success code
 * clears the current rows and attaches emptyView. The pulldown flag carries the pull-down state
 * from onPullDownToRefresh into the loading dialog and is reset when the request finishes.
 */
package com.rentato.qianbaocashloan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.adapter.BillRecordListAdapter;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.BaseCommActivity;
import com.rentato.qianbaocashloan.base.HttpUrl;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.domain.BillRecordInfo;
import com.rentato.qianbaocashloan.library.PullToRefreshBase;
import com.rentato.qianbaocashloan.library.PullToRefreshListView;
import com.rentato.qianbaocashloan.response.BillRecordResp;
import com.rentato.qianbaocashloan.tools.CustomToastManager;
import com.rentato.qianbaocashloan.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.core.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单记录
 */
public class BillActivity extends BaseCommActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private BillActivity ctx;
    private PullToRefreshListView lv_payall;
    private ListView listview;
    private BillRecordListAdapter adapter;
    /**
     * Replaced rather than refilled by each successful response, so it holds the object returned
     * by getEffectiveLoanList.
     */
    private List<BillRecordInfo> list = new ArrayList<BillRecordInfo>();
    private boolean pulldown = false;
    /**
     * Inflated once in initView and reused as the empty view by every failed or empty response.
     */
    private View emptyView;
    //标题
    private ImageView iv_back;//返回按钮
    private TextView tv_title;//标题
    private TextView tv_edit;//编辑按钮
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.act_bill);

        initView();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("借款记录");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setVisibility(View.GONE);


        lv_payall = (PullToRefreshListView) findViewById(R.id.lv_payall);
        lv_payall.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_payall.setPullToRefreshOverScrollEnabled(false);
        lv_payall.setOnRefreshListener(this);
        listview = lv_payall.getRefreshableView();
        listview.setDivider(ContextCompat.getDrawable(ctx, R.drawable.color_background));
        listview.setDividerHeight(1);
        listview.setOverScrollMode(View.OVER_SCROLL_NEVER);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Subtracts one for the pull-to-refresh header; position 1 maps to
                                // list index 0.
                                int i = position - 1;
                    // The web page opens only when isFastDoubleClick returns false for this row.
                    if(!isFastDoubleClick(view)){
                        Bundle b = new Bundle();
                        b.putString("title","还款计划");
                        // The URL is BILL_DETAIL plus the row's loan number and a fixed
                        // sourceOrganizationNo, opened under the title 还款计划.
                        b.putString("url",HttpUrl.getInstance().BILL_DETAIL+"&loanNo="+list.get(i).getLoanNo()+"&sourceOrganizationNo="+"O20170508100099");
                        ActivityJumpManager.gotoActivity(ctx, OtherWebActivity.class, false, b, R.anim.right_in, R.anim.right_out);
                    }
            }
        });
        //设置 listview空view
        emptyView = View.inflate(ctx, R.layout.view_loan_error, null);
        getBillRecord();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent delivered to an existing instance reloads the records.
        getBillRecord();
        super.onNewIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getCN() {
        // Appends the current time, so each call yields a different tag for postAsyn.
        return getClass().getName() + System.currentTimeMillis();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pulldown = true;
        getBillRecord();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void LogoutCallback(boolean islogin) {
        // Fetches again only when re-login succeeded, then calls the base implementation in both
        // cases.
        if (islogin) {
            getBillRecord();
        }
        super.LogoutCallback(islogin);
    }

    private void getBillRecord() {
        List<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));

        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL027,
                new OkHttpClientManager.ResultCallback<BillRecordResp>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                        // Clearing list empties the rows because the adapter was built over this
                        // same list object; before the first success there is no adapter and
                        // nothing is cleared.
                        if (adapter != null)
                        {
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                        lv_payall.setEmptyView(emptyView);
                    }

                    @Override
                    public void onResponse(BillRecordResp response) {
                        if (response == null) {
                            AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                            if (adapter != null) {
                                list.clear();
                                adapter.notifyDataSetChanged();
                            }
                            lv_payall.setEmptyView(emptyView);
                        } else if (TextUtils.equals(response.getResultCode(), "00000000")) {
                            // The adapter below wraps this object, so a later clear() in an error
                            // branch empties what the list shows.
                            list = response.getEffectiveLoanList();
                            // Zero records attaches emptyView to the list.
                            if(list.size() == 0)
                            {
                                lv_payall.setEmptyView(emptyView);
                            }
                            adapter = new BillRecordListAdapter(ctx,list);
                            listview.setAdapter(adapter);

                        } else {
                            // Only the logout code calls reLogin and toasts the server message;
                            // other codes only empty the list.
                            if (response.getResultCode().equals(UIApplication.LOGOUT_TAG)) {
                                reLogin();
                                CustomToastManager.showNDebug(ctx, response.getResultMessage());
                            }
                            if (adapter != null) {
                                list.clear();
                                adapter.notifyDataSetChanged();
                            }
                            lv_payall.setEmptyView(emptyView);
                        }
                    }

                    @Override
                    public void onFinish(Dialog dialog) {
                        // Runs after every outcome. It closes the dialog and the spinner and
                        // resets pulldown for the next fetch.
                        dialog.cancel();
                        lv_payall.onRefreshComplete();
                        pulldown = false;
                    }

                    @Override
                    public Dialog onStart() {
                        // No dialog is created once the activity is finishing; pulldown tells
                        // LoadingDialog whether the fetch came from a pull-down.
                        return ctx.isFinishing() ? null : new LoadingDialog(ctx, pulldown);
                    }
                }, params, getCN());
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
                break;
        }
    }
}
