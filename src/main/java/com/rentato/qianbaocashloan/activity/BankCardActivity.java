/*
 * Shows the user's bound bank cards in a pull-to-refresh list, with a header that holds the status
 * text and a footer that adds a card. onCreate starts the card-list request, then initView builds
 * the views and starts a second request for the supported-bank list. The card-list callback writes
 * into textView1 and listview, so initView must assign those views before that callback runs. The
 * cards are fetched again into the shared list field on pull-down, on a return from either child
 * screen (request code 1) and after a successful re-login. Tapping a card opens the unbind screen,
 * the footer opens the bind screen unless three cards are already bound, and the header link shows
 * the bank names joined by getBankList.
 */
package com.rentato.qianbaocashloan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.adapter.BankCardListAdapter;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.BaseCommActivity;
import com.rentato.qianbaocashloan.base.CommInfo;
import com.rentato.qianbaocashloan.base.HttpUrl;
import com.rentato.qianbaocashloan.base.NoDoubleClickListener;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.domain.BankCardInfo;
import com.rentato.qianbaocashloan.domain.BankInfo;
import com.rentato.qianbaocashloan.library.PullToRefreshBase;
import com.rentato.qianbaocashloan.library.PullToRefreshListView;
import com.rentato.qianbaocashloan.response.BankCardResp;
import com.rentato.qianbaocashloan.response.BankListResp;
import com.rentato.qianbaocashloan.tools.CustomToastManager;
import com.rentato.qianbaocashloan.view.CommAlertDialog;
import com.rentato.qianbaocashloan.view.CommAlertDialogInfo;
import com.rentato.qianbaocashloan.view.LoadingDialog;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.core.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡
 */
public class BankCardActivity extends BaseCommActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Self reference used as the Context by the request callbacks, the click listeners and
     * ActivityJumpManager.
     */
    private BankCardActivity ctx;
    private PullToRefreshListView lv_payall;
    private ListView listview;
    private BankCardListAdapter adapter;
    /**
     * Rows shown by the adapter; rows are looked up here by item position minus the two headers.
     */
    private List<BankCardInfo> list = new ArrayList<BankCardInfo>();
    /**
     * True only while a fetch started by pull-down is running; onStart hands it to LoadingDialog
     * and onFinish resets it.
     */
    private boolean pulldown = false;
    private ImageView iv_back;//返回按钮
    private TextView tv_title;//标题
    private TextView tv_edit;//编辑按钮
    private TextView tv_bank_all;
    /**
     * Status line in the inflated header, switched by each successful card-list response between
     * the bound and not-bound texts.
     */
    private TextView textView1;
    /**
     * Supported bank names joined with 、; it is set only by a successful bank-list response, and
     * the tv_bank_all dialog shows it.
     */
    private String bankNameString;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.act_bankcard);
        // Started before initView, so the callback depends on the views that initView assigns.
        getBankNoList();
        initView();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }


    /**
     * 获取已绑定的银行卡 卡号list
     */
    private void getBankNoList() {
        // The list is cleared when a fetch (first load, pull-down, return from a child screen)
        // succeeds, so each response rebuilds the rows instead of adding to earlier ones, and
        // until then the rows shown and the list agree.
        List<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
        // Both requests in this class send only the sub-organization number.
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));


        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL022,
                new OkHttpClientManager.ResultCallback<BankCardResp>() {
            @Override
            public void onError(com.squareup.okhttp.Request request, Exception e) {
                e.printStackTrace();
                AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
            }

            @Override
            public void onResponse(BankCardResp response) {
                if (response == null) {
                    AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                } else if (TextUtils.equals(response.getResultCode(), "00000000")) {
                    list.clear();
                    List<BankCardInfo> bankCardInfo = response.getAccountList();
                    // A null or empty account list leaves the rows empty and sets the header to
                    // the not-bound text.
                    if (bankCardInfo != null && bankCardInfo.size() > 0) {
                        textView1.setText("已绑定银行卡");
                        for (int i = 0; i < bankCardInfo.size(); i++) {
                            BankCardInfo info = bankCardInfo.get(i);
                            list.add(info);
                        }
                    } else {
                        textView1.setText("尚未绑定银行卡");
                    }
                    // A new adapter is built over the same list object after every successful
                    // response, rather than notifying the old one.
                    adapter = new BankCardListAdapter(ctx, list);
                    listview.setAdapter(adapter);
                } else {
                    // The logout code calls reLogin, whose outcome returns through LogoutCallback;
                    // the server message is toasted for every non-success code.
                    if (response.getResultCode().equals(UIApplication.LOGOUT_TAG)) {
                        reLogin();
                    }
                    CustomToastManager.showNDebug(ctx, response.getResultMessage());
                }
            }

            @Override
            public void onFinish(Dialog dialog) {
                // Runs after either outcome. It closes the loading dialog and the refresh spinner
                // and clears pulldown, so the next fetch passes false to LoadingDialog.
                dialog.cancel();
                lv_payall.onRefreshComplete();
                pulldown = false;
            }

            @Override
            public Dialog onStart() {
                // No loading dialog is created once the activity is finishing.
                return ctx.isFinishing() ? null : new LoadingDialog(ctx, pulldown);
            }
        }, params, getCN());
    }


    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("银行卡");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setVisibility(View.GONE);

        lv_payall = (PullToRefreshListView) findViewById(R.id.lv_payall);
        // Only pulling from the top is enabled, so onPullDownToRefresh is the only refresh
        // callback that does work; onPullUpToRefresh is empty.
        lv_payall.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_payall.setPullToRefreshOverScrollEnabled(false);
        lv_payall.setOnRefreshListener(this);
        listview = lv_payall.getRefreshableView();
        listview.setDivider(ContextCompat.getDrawable(ctx, R.drawable.layout_normal_white));
        listview.setDividerHeight(20);
        listview.setOverScrollMode(View.OVER_SCROLL_NEVER);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("position=="+position+"--list.size()=="+list.size());

                // 前两项是下拉刷新头和自定义头部
                if (position > 1) {
                    // Position 2 maps to list index 0, position 3 to index 1, and so on.
                    int i = position-2;

                    Bundle b = new Bundle();
                    // The card's number, type, bank name and logo go to the unbind screen. Request
                    // code 1 makes onActivityResult fetch the cards again when that screen
                    // returns.
                    b.putString("accountNo", list.get(i).getAccountNo());
                    b.putString("accountType", list.get(i).getAccountType());
                    b.putString("bankName", list.get(i).getBankName());
                    b.putString("bankSmallLogo", list.get(i).getBankSmallLogo());
                    //查看已绑定的卡
                    ActivityJumpManager.gotoActivityForResult(ctx, UnboundBankCardActivity.class, false, b, R.anim.right_in, R.anim.right_out, 1);
                }
            }
        });

        View headerView=View.inflate(ctx,R.layout.act_bankcard_header,null);
        textView1=(TextView) headerView.findViewById(R.id.textView1);
        // Added as a header after the pull-to-refresh header, which is why the item positions
        // above are offset by two.
        listview.addHeaderView(headerView);

        View footerView=View.inflate(ctx,R.layout.act_bankcard_footer,null);
        listview.addFooterView(footerView);

        footerView.setOnClickListener( new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // With three or more cards a toast is shown instead of the bind screen; for
                // example, 2 cards opens it and 3 do not.
                if(list.size()>=3){
                    CustomToastManager.showNDebug(ctx, "同一身份证最多绑定3张储蓄卡");
                }else {
                    Bundle b = new Bundle();
                    // Uses the same request code 1 as the unbind screen, so returning from here
                    // also fetches the cards again.
                    ActivityJumpManager.gotoActivityForResult(ctx, BoundBankCardActivity.class, false, b, R.anim.right_in, R.anim.right_out, 1);
                }
            }
        });

        tv_bank_all = (TextView) headerView.findViewById(R.id.tv_bank_all);
        tv_bank_all.setOnClickListener(this);
        // The supported-bank list is fetched once per creation; pull-down does not fetch it again.
        getBankList();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Fetches again for request code 1 whatever resultCode is, so backing out of a child
        // screen also reloads the cards.
        if (requestCode == 1) {
            getBankNoList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the slide animation through ActivityJumpManager, then still passes
        // the event on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void LogoutCallback(boolean islogin) {
        if (islogin) {
            getBankNoList();
        } else {
            /** 说明未登录 */
            ActivityJumpManager.finish(ctx);
        }

    }

    @Override
    public String getCN() {
        // The class name serves as the tag that getBankNoList passes to postAsyn; getBankList
        // passes the same value directly.
        return getClass().getName();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Set before the fetch so that the request's onStart reads true.
        pulldown = true;
        getBankNoList();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }


    public void getBankList() {
        List<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));



        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL018,
                new OkHttpClientManager.ResultCallback<BankListResp>() {
                    @Override
                    public void onError(com.squareup.okhttp.Request request, Exception e) {
                        e.printStackTrace();
                        AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                    }

                    @Override
                    public void onResponse(BankListResp response) {
                        if (response == null) {
                            AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                        } else if (TextUtils.equals(response.getResultCode(), "00000000")) {

                            List<BankInfo> bankList=response.getBankList();

                            // The list is stored in the CommInfo singleton and also summarized
                            // into bankNameString below.
                            CommInfo.getInstance().setSupportBankList(bankList);

                            // An empty bank list skips the trim below and leaves bankNameString as
                            // it was.
                            StringBuffer sb=new StringBuffer();
                            for (BankInfo info : bankList) {
                                // "X银行" becomes "X"; a name without 银行 is kept whole.
                                int end=info.getBankName().lastIndexOf("银行");
                                String name=end < 0 ? info.getBankName() : info.getBankName().substring(0,end);
                                // For example, X银行 and Y银行 build X、Y、, and the trim below turns
                                // that into X、Y.
                                sb.append(name + "、");
                            }
                            // 去掉末尾的分隔符
                            if (sb.length() > 0) {
                                bankNameString=sb.toString().substring(0, sb.toString().length()-1);
                            }

                        } else {
                            if (response.getResultCode().equals(UIApplication.LOGOUT_TAG)) {
                                reLogin();
                            }
                            CustomToastManager.showNDebug(ctx, response.getResultMessage());
                        }
                    }

                    @Override
                    public void onFinish(Dialog dialog) {
                        dialog.cancel();

                    }

                    @Override
                    public Dialog onStart() {
                        // Always passes false, because this request is never started by a
                        // pull-down.
                        return ctx.isFinishing() ? null : new LoadingDialog(ctx, false);
                    }
                }, params, getClass().getName());
    }



    @Override
    public void onNoDoubleClick(View v) {
        // Handles the back icon and the header link, both of which registered this activity as
        // their listener.
        switch (v.getId()) {
            case R.id.iv_back:
                ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
                break;
            case R.id.tv_bank_all:
                // The alert shows only the confirm button and lists bankNameString after the fixed
                // prefix.
                CommAlertDialogInfo commAlertDialog = new CommAlertDialogInfo();
                commAlertDialog.setBt_cancel_visible(false);
                commAlertDialog.setBt_submit_visible(true);
                commAlertDialog.setContent("您好，目前支持以下几家银行的储蓄卡：" + bankNameString);
                CommAlertDialog cd = new CommAlertDialog(ctx, commAlertDialog);
                cd.show();
                break;
        }
    }
}
