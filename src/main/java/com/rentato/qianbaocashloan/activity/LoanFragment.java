/*
 * Drives the loan tab: a pull-to-refresh screen with a rotating notice line, an ad image carousel
 * and one child panel picked from the user's loan process status. resetView is the refresh path
 * used when the view is built and on pull-down. It fires three independent asynchronous posts for
 * notices, the ad position and the process status. The notice, ad and status callbacks each end
 * the pull-to-refresh spinner and reset the pulldown flag that the loading dialogs read. The
 * status response is mapped to a panel index by getIndexInfo and shown by showStateFragment, which
 * swaps a child fragment into frame_loan_state. addLoanApply and updateLoanApply submit the
 * application values held in UIApplication and re-query the status when the result is STATUS_2.
 */
package com.rentato.qianbaocashloan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.tongdun.android.shell.FMAgent;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.activity.loanfra.Loan_CheckFailFragment;
import com.rentato.qianbaocashloan.activity.loanfra.Loan_CheckFail_RefuseFragment;
import com.rentato.qianbaocashloan.activity.loanfra.Loan_CheckSuccessFragment;
import com.rentato.qianbaocashloan.activity.loanfra.Loan_CheckingFragment;
import com.rentato.qianbaocashloan.activity.loanfra.Loan_LoanFailFragment;
import com.rentato.qianbaocashloan.activity.loanfra.Loan_LoanSuccessFragment;
import com.rentato.qianbaocashloan.activity.loanfra.Loan_LoaningFragment;
import com.rentato.qianbaocashloan.activity.loanfra.Loan_NoCheckFragment;
import com.rentato.qianbaocashloan.activity.loanfra.Loan_NoLoginFragment;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.BasePullFreshFragment;
import com.rentato.qianbaocashloan.base.HttpUrl;
import com.rentato.qianbaocashloan.base.MsgInfoDic;
import com.rentato.qianbaocashloan.base.NoDoubleClickListener;
import com.rentato.qianbaocashloan.base.ProcessStatus;
import com.rentato.qianbaocashloan.base.SystemStatusManager;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.domain.AdContentInfo;
import com.rentato.qianbaocashloan.domain.AdInfo;
import com.rentato.qianbaocashloan.domain.LoanApplyInfo;
import com.rentato.qianbaocashloan.domain.MsgInfo;
import com.rentato.qianbaocashloan.library.PullToRefreshBase;
import com.rentato.qianbaocashloan.response.AdInfoResp;
import com.rentato.qianbaocashloan.response.AddLoanApplyResp;
import com.rentato.qianbaocashloan.response.MsgResp;
import com.rentato.qianbaocashloan.response.ProcessControlResp;
import com.rentato.qianbaocashloan.tools.CustomToastManager;
import com.rentato.qianbaocashloan.view.LoadingDialog;
import com.rentato.qianbaocashloan.view.MyPagerGalleryView;
import com.squareup.okhttp.Request;
import com.zl.mb.domain.BaseResponse;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.core.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * parentView, scrollview and pull_scrollview are used here but not declared here, so they are
 * inherited; onCreateView relies on the base onCreateView having set them before loan_view is
 * added.
 */
public class LoanFragment extends BasePullFreshFragment {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so inflation,
     * dialogs, toasts and navigation all get the host activity.
     */
    public Activity ctx;

    public final int REFRESH = 1000;

    private View loan_view;
    private MyPagerGalleryView iv_gallery;
    private LinearLayout ll_dot;
    /**
     * Holds the last panel index chosen by getIndexInfo. It starts at -1, which no case in
     * showStateFragment handles, so an unknown status arriving before any known one commits an
     * empty transaction and the current panel stays.
     */
    int current_index = -1;

    public Loan_CheckingFragment loan_CheckingFragment;
    public Loan_CheckFailFragment loan_CheckFailFragment;
    public Loan_CheckFail_RefuseFragment loan_CheckFail_RefuseFragment;
    public Loan_CheckSuccessFragment loan_CheckSuccessFragment;
    public Loan_LoaningFragment loan_LoaningFragment;
    public Loan_LoanFailFragment loan_LoanFailFragment;
    public Loan_NoCheckFragment loan_NoCheckFragment;
    public Loan_NoLoginFragment loan_NoLoginFragment;
    public Loan_LoanSuccessFragment loan_LoanSuccessFragment;

    private static final int GOTO_ID = 11;
    private static final int GOTO_BANKCARD = 12;

    /**
     * Opened on the private "loanNoCheck" file; in this fragment the only write to it is the clear
     * in onPullDownToRefresh.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editer;

    /**
     * Position in msgList of the notice on screen. msgRunnable advances it before reading, and
     * getUserMsgs does not reset it.
     */
    private int msgIndex = 0;
    private TextView tv_notice;
    private MsgInfo curMsgInfo;
    /**
     * Cleared at the start of each getUserMsgs call, then replaced by the response's own list on
     * success, so the rotation reads whatever the last successful response returned.
     */
    private List<MsgInfo> msgList = new ArrayList<>();
    /**
     * Ad position id that resetView passes to getPositionInfo for the carousel.
     */
    private static final String POSITIONID_1 = "20160930100001";
    private Handler msgHandler = new Handler();
    /**
     * One tick of the notice rotation: it wraps the index, shows the title and reposts itself
     * after 5000 ms. A single post therefore keeps the chain running until removeCallbacks in
     * getUserMsgs or onStop. Example: with three notices and msgIndex 0, successive ticks show
     * items 1, 2, 0, 1 and so on.
     */
    private Runnable msgRunnable = new Runnable() {
        @Override
        public void run() {
            msgIndex++;
            if (msgIndex >= msgList.size()) {
                msgIndex = 0;
            }
            // With an empty list the tick neither sets curMsgInfo nor reposts, so the rotation
            // stops by itself.
            if (msgList.size() > 0){
                curMsgInfo = msgList.get(msgIndex);
                tv_notice.setText(curMsgInfo.getTitle());
                msgHandler.postDelayed(this, 5000);
            }
        }
    };


    /**
     * Builds the layout once per view creation: fragment_loan is inflated into the inherited
     * scrollview, and the inherited parentView, not loan_view, is returned as the fragment's root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        preferences = getActivity().getSharedPreferences("loanNoCheck", Activity.MODE_PRIVATE);
        editer = preferences.edit();
        setActionBarVisible(View.GONE);
        // Status bar tinting runs only on API level 19 and above; older devices skip it.
        if (Build.VERSION.SDK_INT >= 19) {
            SystemStatusManager tintManager = new SystemStatusManager(ctx);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(0);
        }
        // Inflated with attachToRoot false and added to scrollview by hand. initView then finds
        // iv_gallery and ll_dot through parentView and tv_notice through loan_view.
        loan_view = LayoutInflater.from(ctx).inflate(R.layout.fragment_loan,container,false);
        scrollview.addView(loan_view);
        initView();

        return parentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ctx = (Activity) context;
    }

    /**
     * Wires the views, installs a blank placeholder child in frame_loan_state and then calls
     * resetView, so the first data load starts as soon as the view exists.
     */
    private void initView() {
        iv_gallery = (MyPagerGalleryView) parentView.findViewById(R.id.iv_gallery);
        iv_gallery.setScaleType(ImageView.ScaleType.FIT_XY);
        ll_dot = (LinearLayout) parentView.findViewById(R.id.ll_dot);
        tv_notice = (TextView) loan_view.findViewById(R.id.tv_notice);
        // A tap made before any notice has loaded finds curMsgInfo null and does nothing;
        // getUserMsgs also sets it to null while a reload is pending.
        tv_notice.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (curMsgInfo != null){
                    // Content type "01" opens the notice as text in MsgTextActivity; "02" treats
                    // the content as a URL for OtherWebActivity. Any other type opens nothing but
                    // still reaches the read marking below.
                    if (TextUtils.equals(curMsgInfo.getContentType(), "01")){
                        Bundle b = new Bundle();
                        b.putString("title", curMsgInfo.getTitle());
                        b.putString("content", curMsgInfo.getContent());
                        b.putString("effectiveTime", curMsgInfo.getEffectiveTime());
                        ActivityJumpManager.gotoActivity(ctx, MsgTextActivity.class, false, b, R.anim.right_in, R.anim.right_out);
                    }else if (TextUtils.equals(curMsgInfo.getContentType(), "02")) {
                        Bundle b = new Bundle();
                        b.putString("title", curMsgInfo.getTitle());
                        b.putString("url", curMsgInfo.getContent());
                        ActivityJumpManager.gotoActivity(ctx, OtherWebActivity.class, false, b, R.anim.right_in, R.anim.right_out);
                    }
                    String msgno = curMsgInfo.getMessageNo();
                    String readstatus = curMsgInfo.getReadStatus();
                    // The read state is sent only for a logged-in user with a non-empty userNo,
                    // and only when the notice's status differs from READED.
                    if (UIApplication.userInfo != null && !TextUtils.isEmpty(UIApplication.userInfo.getUserNo())
                            && !TextUtils.equals(readstatus, MsgInfoDic.Status.getInstance().READED)){
                        //公告信息设置已读
                        setReadState(msgno);
                    }
                }
            }
        });
        // replace in showStateFragment removes whatever sits in frame_loan_state, so this empty
        // Fragment only fills the container until resetView picks a real panel.
        Fragment newFra = new Fragment();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.frame_loan_state, newFra);
        ft.commitAllowingStateLoss();
        // Runs after the listeners and placeholder are in place, because the callbacks of
        // resetView's requests and showStateFragment write into these views.
        resetView();
    }

    /**
     * Posts one message number to URL035_1 to mark it read. The response body is not used; only a
     * null response shows the timeout toast. Unlike the other requests, it tags the call with
     * getClass().getName() instead of getCN().
     */
    private void setReadState(String messageno) {
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("messageNos",messageno));
        params.add(new OkHttpClientManager.Param("userNo",UIApplication.userInfo.getUserNo()));
        params.add(new OkHttpClientManager.Param("subOrganizationNo",UIApplication.subOrganizationNo));
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL035_1, new OkHttpClientManager.ResultCallback<BaseResponse>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
            }

            @Override
            public void onResponse(BaseResponse resp) {
                // Any non-null response counts as done, whatever its result code.
                if (resp == null){
                    AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                }
            }

            @Override
            public void onFinish(Dialog pro) {
                pro.cancel();
            }

            @Override
            public Dialog onStart() {
                return new LoadingDialog(ctx, false);
            }
        }, params, getClass().getName());
    }

    /**
     * 初始化轮播图
     *
     * @param advertsList
     */
    private void initViewPager(final List<AdContentInfo> advertsList) {
        // Builds the image URL array in advertsList order, so the curIndex handed to onItemClick
        // indexes advertsList directly. A null or empty list leaves the current carousel as it is.
        if (advertsList != null && advertsList.size() > 0) {
            String[] imgurlList = new String[advertsList.size()];
            for (int i=0;i<advertsList.size();i++){
                imgurlList[i] = advertsList.get(i).getImageUrl();
            }
            // Each reload stops the gallery timer before start is called with the new URL array,
            // ll_dot and the checked and unchecked dot icons.
            iv_gallery.stopTimer();
            iv_gallery.start(ctx, imgurlList, null, 3 * 1000, ll_dot, R.mipmap.icon_dot_checked, R.mipmap.icon_dot_nocheck,
                    null, null);

            iv_gallery.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {
                @Override
                public void onItemClick(int curIndex) {
                    // 链接类型
                    String linkType = advertsList.get(curIndex).getLinkType();
                    String title = advertsList.get(curIndex).getContentName();
                    String content = advertsList.get(curIndex).getContent();
                    // Only link type "04" with non-empty content acts: it opens the content as a
                    // URL in OtherWebActivity, titled with the content name. Types "01", "02",
                    // "03" and "05" have empty branches, and an item with empty content does
                    // nothing.
                    if (!TextUtils.isEmpty(content)) {
                        if (linkType.equals("01")) {

                        } else if (linkType.equals("02")) {

                        } else if (linkType.equals("03")) {

                        } else if (linkType.equals("04")) {// H5
                            Bundle b = new Bundle();
                            b.putString("title", title);
                            b.putString("url", content);
                            ActivityJumpManager.gotoActivity(ctx, OtherWebActivity.class, false, b, R.anim.right_in, R.anim.right_out);
                            b.clear();
                        } else if (linkType.equals("05")) {

                        }
                    }
                }
            });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Called by initView and on pull-down. The notice and ad requests always go out, while the
     * status panel depends on UIApplication.isLogin. When logged in, index 1
     * (Loan_NoLoginFragment) is shown until ProcessControl's response swaps in the real panel.
     * When logged out, index 2 (Loan_NoCheckFragment) is shown and the spinner is stopped here,
     * since no status request is sent.
     */
    public void resetView() {
        getUserMsgs();
        getPositionInfo(POSITIONID_1);
        if (UIApplication.isLogin) {
            showStateFragment(1, null);
            ProcessControl();
        } else {

            pull_scrollview.onRefreshComplete();
            showStateFragment(2, null);
        }

    }

    /**
     * 获取当前app流程
     *
     * @param resp
     */
    private void getIndexInfo(ProcessControlResp resp) {
        // Maps the server process status to a panel index, then shows that panel with resp
        // attached. Example: CHECK_ING gives 4, which shows Loan_CheckingFragment with resp under
        // "resp"; CERTIFICATIONING gives 5, which shows Loan_CheckFailFragment.
        String processStatus = resp.getStatus();
        if (TextUtils.equals(processStatus, ProcessStatus.LOAN_NO)) { // 未申请

            current_index = 2;
        } else if (TextUtils.equals(processStatus, ProcessStatus.LOAN_CLEAR)) {
            // 已清贷
            current_index = 2;
        } else if (TextUtils.equals(processStatus, ProcessStatus.CERTIFICATIONING)) {
            // 认证
            current_index = 5;
        }else if (TextUtils.equals(processStatus, ProcessStatus.CHECK_FAIL)) {
            // 审核失败
            current_index = 10;
        }else if (TextUtils.equals(processStatus, ProcessStatus.CHECK_ING)) {
            // 审核中
            current_index = 4;
        } else if (TextUtils.equals(processStatus, ProcessStatus.CHECK_SUCCESS)) {
            // 审核成功
            current_index = 6;
        } else if (TextUtils.equals(processStatus, ProcessStatus.LOAN_FAIL)) {
            // 放款失败
            current_index = 8;
        } else if (TextUtils.equals(processStatus, ProcessStatus.LOAN_SUCCESS)) {
            // 放款成功
            current_index = 9;
        } else if (TextUtils.equals(processStatus, ProcessStatus.LOAN_ING)) {
            // 放款中
            current_index = 7;
        } else if (TextUtils.equals(processStatus, "90")) {
            // Raw code "90" maps to 2, while "92", "88", "89" and "100" map to 3. Both indexes
            // show Loan_NoCheckFragment and differ only in the "index" argument.
            current_index = 2;
        } else if (TextUtils.equals(processStatus, "92")) {
            current_index = 3;
        } else if (TextUtils.equals(processStatus, "88")) {
            current_index = 3;
        } else if (TextUtils.equals(processStatus, "89")) {
            current_index = 3;
        } else if (TextUtils.equals(processStatus, "100")) {
            current_index = 3;
        } else {
            // An unrecognized status only toasts. current_index keeps its earlier value, so the
            // panel for the last known status is rebuilt with this resp, or nothing changes if no
            // status was known yet.
            AssistTool.ToastManager.show(ctx, "未知状态processStatus");
        }
        showStateFragment(current_index, resp);

    }

    /**
     * Builds a fresh child fragment on every call and replaces frame_loan_state with it; the
     * matching public field is overwritten to point at the panel now shown. Cases 1 to 10 are
     * handled; any other index commits an empty transaction.
     */
    @SuppressLint("NewApi")
    private void showStateFragment(int index, ProcessControlResp resp) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Bundle b = new Bundle();
        if (resp != null) {
            // Set only when a status response exists, so panels 2 and 3 shown from resetView,
            // onResume or a logout carry no "resp" key, and case 1 gets no arguments at all.
            b.putSerializable("resp", resp);
        }
        switch (index) {

            case 1:
                // 未登录
                loan_NoLoginFragment = new Loan_NoLoginFragment();
                ft.replace(R.id.frame_loan_state, loan_NoLoginFragment);
                break;
            case 2:
                // 未申请
                loan_NoCheckFragment = new Loan_NoCheckFragment();
                // Cases 2 and 3 share Loan_NoCheckFragment and pass their own number as "index" so
                // the child can tell them apart.
                b.putInt("index",2);
                loan_NoCheckFragment.setArguments(b);
                ft.replace(R.id.frame_loan_state, loan_NoCheckFragment);
                break;
            case 3:
                loan_NoCheckFragment = new Loan_NoCheckFragment();
                b.putInt("index",3);
                loan_NoCheckFragment.setArguments(b);
                ft.replace(R.id.frame_loan_state, loan_NoCheckFragment);
                break;
            case 4:
                // 审核中
                loan_CheckingFragment = new Loan_CheckingFragment();
                loan_CheckingFragment.setArguments(b);
                ft.replace(R.id.frame_loan_state, loan_CheckingFragment);
                break;
            case 5:
                // 认证中
                loan_CheckFailFragment = new Loan_CheckFailFragment();
                loan_CheckFailFragment.setArguments(b);
                ft.replace(R.id.frame_loan_state,loan_CheckFailFragment);
                break;
            case 6:
                // 审核成功
                loan_CheckSuccessFragment = new Loan_CheckSuccessFragment();
                loan_CheckSuccessFragment.setArguments(b);
                ft.replace(R.id.frame_loan_state, loan_CheckSuccessFragment);
                break;
            case 7:
                // 放款中
                loan_LoaningFragment = new Loan_LoaningFragment();
                loan_LoaningFragment.setArguments(b);
                ft.replace(R.id.frame_loan_state, loan_LoaningFragment);
                break;
            case 8:
                // 放款失败
                loan_LoanFailFragment = new Loan_LoanFailFragment();
                loan_LoanFailFragment.setArguments(b);
                ft.replace(R.id.frame_loan_state, loan_LoanFailFragment);
                break;
            case 9:
                // 已放款
                loan_LoanSuccessFragment = new Loan_LoanSuccessFragment();
                loan_LoanSuccessFragment.setArguments(b);
                ft.replace(R.id.frame_loan_state, loan_LoanSuccessFragment);
                break;
            case 10:
                // 审核拒绝
                loan_CheckFail_RefuseFragment = new Loan_CheckFail_RefuseFragment();
                loan_CheckFail_RefuseFragment.setArguments(b);
                ft.replace(R.id.frame_loan_state, loan_CheckFail_RefuseFragment);
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets this run from network callbacks even after the activity has
        // saved its state; the cost is that the change is lost if that saved state is restored.
        ft.commitAllowingStateLoss();

    }

    /**
     * Returns this class's name; every request here except setReadState passes it as the last
     * postAsyn argument.
     */
    @Override
    public String getCN() {
        return LoanFragment.class.getName();
    }

    @Override
    public void LogoutCallback(boolean islogin) {
        super.LogoutCallback(islogin);
    }

    /**
     * Drops the references to the child panels so they are not held after the view is gone;
     * showStateFragment creates new ones the next time a panel is shown.
     */
    @Override
    public void onDestroyView() {
        loan_NoLoginFragment = null;
        loan_NoCheckFragment = null;
        loan_CheckingFragment = null;
        loan_CheckFailFragment = null;
        loan_CheckSuccessFragment = null;
        loan_LoaningFragment = null;
        loan_LoanFailFragment = null;
        loan_LoanSuccessFragment = null;
        super.onDestroyView();
    }

    /**
     * Stops the notice rotation and cancels request dialogs when the fragment leaves the screen.
     * onResume does not restart the rotation; only the next getUserMsgs call does.
     */
    @Override
    public void onStop() {
        msgHandler.removeCallbacks(msgRunnable);
        OkHttpClientManager.cancelAllDialog();
        super.onStop();
    }

    /**
     * True from a pull-down until the first notice, ad or status callback resets it; requests
     * started in that window pass it as the second LoadingDialog argument.
     */
    private boolean pulldown = false;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Set before resetView so that it is already true when the three requests start. The
        // preferences are cleared afterwards, while those requests are already in flight.
        pulldown = true;
        resetView();
        preferences.edit().clear().commit();
        super.onPullDownToRefresh(refreshView);
    }

    /**
     * 返回当前流程节点
     */
    public void ProcessControl() {
        // Asks URL025 for the current process status. A success (result code "00000000") stores
        // the latest applyNo, which updateLoanApply sends later, then hands resp to getIndexInfo.
        // A LOGOUT_TAG code triggers reLogin and falls back to panel 2. Every outcome, including
        // errors and a null response, ends the pull-to-refresh.
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL025,
                new OkHttpClientManager.ResultCallback<ProcessControlResp>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        pull_scrollview.onRefreshComplete();// 下拉刷新完成后
                        pulldown = false;
                        AssistTool.ToastManager.showNDebug(ctx,"请求超时，请稍后再试");
                    }

                    @Override
                    public void onResponse(ProcessControlResp resp) {
                        if (resp == null) {
                            pull_scrollview.onRefreshComplete();// 下拉刷新完成后
                            pulldown = false;
                            AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                        } else {
                            if (!TextUtils.equals(resp.getResultCode(),
                                    "00000000")) {
                                if (resp.getResultCode().equals(
                                        UIApplication.LOGOUT_TAG)) {
                                    reLogin(LoanFragment.this);
                                    // After reLogin the panel falls back to 2 at once, without
                                    // waiting for a new status.
                                    showStateFragment(2, null);
                                }
                                pull_scrollview.onRefreshComplete();// 下拉刷新完成后
                                pulldown = false;
                                CustomToastManager.showNDebug(ctx, resp.getResultMessage());
                            } else {
                                // 设置最新applyNo
                                LoanApplyInfo loanApplyInfo = resp.getLoanApply();
                                if (loanApplyInfo != null) {
                                    // applyNo is overwritten only when the response carries a loan
                                    // application, so an earlier value survives a response without
                                    // one.
                                    UIApplication.applyNo = loanApplyInfo.getApplyNo();
                                }
                                // 获取当前app流程
                                getIndexInfo(resp);
                                pull_scrollview.onRefreshComplete();// 下拉刷新完成后
                                pulldown = false;
                            }
                        }
                    }

                    @Override
                    public void onFinish(Dialog pro) {
                        pro.cancel();
                    }

                    @Override
                    public Dialog onStart() {
                        // No dialog is created once the host activity is finishing; onStart then
                        // returns null.
                        if (!ctx.isFinishing()) {
                            return new LoadingDialog(ctx, pulldown);
                        }
                        return null;
                    }

                }, params, getCN());
    }

    /**
     * 获取广告位信息
     *
     * @param positionId
     */
    private void getPositionInfo(String positionId) {
        // Loads the ad position from URL036 using the source and sub organization numbers. Only a
        // success that carries position info rebuilds the carousel, and every branch ends the
        // pull-to-refresh.
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("organizationNo", UIApplication.sourceOrganizationNo));
        params.add(new OkHttpClientManager.Param("positionId", positionId));
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL036,
                new OkHttpClientManager.ResultCallback<AdInfoResp>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        pull_scrollview.onRefreshComplete();// 下拉刷新完成后
                        pulldown = false;
                        AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                    }

                    @Override
                    public void onResponse(AdInfoResp resp) {
                        if (resp == null) {
                            pull_scrollview.onRefreshComplete();// 下拉刷新完成后
                            pulldown = false;
                            AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                        } else {
                            if (!TextUtils.equals(resp.getResultCode(),
                                    "00000000")) {
                                if (resp.getResultCode().equals(
                                        UIApplication.LOGOUT_TAG)) {
                                    // Unlike ProcessControl, a logout code here does not change
                                    // the status panel.
                                    reLogin(LoanFragment.this);
                                }
                                pull_scrollview.onRefreshComplete();// 下拉刷新完成后
                                pulldown = false;
                                CustomToastManager.showNDebug(ctx, resp.getResultMessage());

                            } else {
                                // 轮播图
                                AdInfo adInfo = resp.getPositionInfo();
                                // A success without position info keeps the carousel as it was.
                                if (adInfo == null) {
                                    pull_scrollview.onRefreshComplete();// 下拉刷新完成后
                                    pulldown = false;
                                } else {
                                    List<AdContentInfo> advertsList = adInfo.getContentList();
                                    initViewPager(advertsList);
                                    pull_scrollview.onRefreshComplete();// 下拉刷新完成后
                                    pulldown = false;
                                }


                            }

                        }
                    }

                    @Override
                    public void onFinish(Dialog pro) {
                        pro.cancel();
                    }

                    @Override
                    public Dialog onStart() {
                        if (!ctx.isFinishing()) {
                            return new LoadingDialog(ctx, pulldown);
                        }
                        return null;
                    }

                }, params, getCN());
    }

    /**
     * 获取公告消息
     */
    private void getUserMsgs() {
        // Clears the current notice before the request, so a tap during loading does nothing.
        // userNo is sent only for a logged-in user; channel, type, page and limit are fixed
        // values.
        curMsgInfo = null;
        // Pending ticks are removed before the list is cleared so the runnable never reads a list
        // that is being replaced.
        msgHandler.removeCallbacks(msgRunnable);
        msgList.clear();
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        if (UIApplication.userInfo != null && !TextUtils.isEmpty(UIApplication.userInfo.getUserNo())){
            params.add(new OkHttpClientManager.Param("userNo", UIApplication.userInfo.getUserNo()));
        }
        params.add(new OkHttpClientManager.Param("userChannel", "13"));
        params.add(new OkHttpClientManager.Param("type", "02"));
        params.add(new OkHttpClientManager.Param("page", "1"));
        params.add(new OkHttpClientManager.Param("limit", "3"));
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL035, new OkHttpClientManager.ResultCallback<MsgResp>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        pull_scrollview.onRefreshComplete();// 下拉刷新完成后
                        pulldown = false;
                        AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                        // On an error, a null response or an empty list, the notice line shows a
                        // fixed fallback text. A non-success result code leaves the previous text
                        // on the line.
                        tv_notice.setText("信用当钱花，提前享受精彩！");
                    }

                    @Override
                    public void onResponse(MsgResp resp) {
                        if (resp == null) {
                            AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                            tv_notice.setText("信用当钱花，提前享受精彩！");
                            pull_scrollview.onRefreshComplete();// 下拉刷新完成后
                            pulldown = false;
                        }else{
                            if (!TextUtils.equals(resp.getResultCode(), "00000000")){
                                if (resp.getResultCode().equals(UIApplication.LOGOUT_TAG)){
                                    reLogin(LoanFragment.this);
                                }
                                CustomToastManager.showNDebug(ctx,resp.getResultMessage());
                                pull_scrollview.onRefreshComplete();// 下拉刷新完成后
                                pulldown = false;
                            }else{
                                // The response list becomes msgList itself. msgIndex is not reset,
                                // so the first tick continues from the old position: with msgIndex
                                // 2 and two new notices, it steps to 3, wraps to 0 and shows item
                                // 0.
                                msgList = resp.getResult().getItems();
                                if (msgList.size() > 0){
                                    // Posting without delay shows a notice at once instead of
                                    // after the first 5000 ms wait. Pending ticks are removed
                                    // first, so overlapping requests still run a single chain.
                                    msgHandler.removeCallbacks(msgRunnable);
                                    msgHandler.post(msgRunnable);
                                }else{
                                    tv_notice.setText("信用当钱花，提前享受精彩！");
                                }
                                pull_scrollview.onRefreshComplete();// 下拉刷新完成后
                                pulldown = false;
                            }
                        }
                    }

                    @Override
                    public void onFinish(Dialog pro) {
                        pro.cancel();
                    }

                    @Override
                    public Dialog onStart() {
                        if (!ctx.isFinishing()) {
                            return new LoadingDialog(ctx, pulldown);
                        }
                        return null;
                    }

                }, params, getCN());
    }

    /**
     * Stops the carousel timer while paused, and onResume restarts it; iv_gallery is null until
     * initView runs.
     */
    @Override
    public void onPause() {
        if (iv_gallery != null) {
            iv_gallery.stopTimer();
        }
        super.onPause();
    }

    /**
     * The status panel is rebuilt on each resume. A logged-in, visible fragment shows panel 1 and
     * re-queries the status; otherwise panel 2 is shown without a request.
     */
    @Override
    public void onResume() {
        if (iv_gallery != null) {
            iv_gallery.startTimer();
        }
        if (UIApplication.isLogin && !isHidden()) {
            showStateFragment(1, null);
            ProcessControl();
        } else {
            showStateFragment(2, null);
        }
        super.onResume();
    }

    /**
     * 我要借款
     */
    public void addLoanApply() {
        // Submits a new application from the product type, purpose, amount and period held in
        // UIApplication, plus the FMAgent.onEvent value as blackBox. STATUS_2 toasts and re-runs
        // ProcessControl so the panel is refreshed. STATUS_3 only shows the server's status
        // message. Any other status stores the returned applyNo and opens AuthMSLQActivity.
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("productType", UIApplication.productType));
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
        params.add(new OkHttpClientManager.Param("purpose", UIApplication.applyPurpose));
        // Numeric fields are turned into strings by concatenating "", since every Param value here
        // is a string.
        params.add(new OkHttpClientManager.Param("applyAmount", UIApplication.applyAmount+""));
        params.add(new OkHttpClientManager.Param("periodType", UIApplication.periodType));
        params.add(new OkHttpClientManager.Param("periodValue", UIApplication.periodValue+""));
        params.add(new OkHttpClientManager.Param("blackBox", FMAgent.onEvent(ctx)));
        params.add(new OkHttpClientManager.Param("boxChannel", "02"));

        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL016,
                new OkHttpClientManager.ResultCallback<AddLoanApplyResp>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        AssistTool.ToastManager.showNDebug(ctx,"请求超时，请稍后再试");
                    }

                    @Override
                    public void onResponse(AddLoanApplyResp resp) {
                        if (resp == null) {
                            AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                        } else {
                            if (!TextUtils.equals(resp.getResultCode(), "00000000")) {
                                if (resp.getResultCode().equals(UIApplication.LOGOUT_TAG)){
                                    reLogin(LoanFragment.this);
                                }
                                CustomToastManager.showNDebug(ctx,resp.getResultMessage());
                            } else {
                                String status = resp.getStatus();
                                if (TextUtils.equals(status, AddLoanApplyResp.STATUS_2)) {
                                    CustomToastManager.showNDebug(ctx,"抱歉，您的资质要不符合借款要求");
                                    ProcessControl();
                                } else if (TextUtils.equals(status, AddLoanApplyResp.STATUS_3)) {
                                    CustomToastManager.showNDebug(ctx,resp.getStatusMessage());
                                } else {
                                    UIApplication.applyNo = resp.getApplyNo();
                                    ActivityJumpManager.gotoActivity(ctx, AuthMSLQActivity.class, false, null, R.anim.right_in,R.anim.right_out);
                                }

                            }

                        }
                    }

                    @Override
                    public void onFinish(Dialog pro) {
                        pro.cancel();
                    }

                    @Override
                    public Dialog onStart() {
                        if (!ctx.isFinishing()) {
                            return new LoadingDialog(ctx, pulldown);
                        }
                        return null;
                    }

                }, params, getCN());
    }

    /**
     * 修改借款申请
     */
    public void updateLoanApply() {
        // Works like addLoanApply but posts to URL016_1 and sends the applyNo stored by
        // ProcessControl or addLoanApply. It has no STATUS_3 branch, so every success whose status
        // is not STATUS_2 opens AuthMSLQActivity, and applyNo is left unchanged.
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("productType", UIApplication.productType));
        params.add(new OkHttpClientManager.Param("purpose", UIApplication.applyPurpose));
        params.add(new OkHttpClientManager.Param("applyAmount",UIApplication.applyAmount+""));
        params.add(new OkHttpClientManager.Param("periodType",UIApplication.periodType));
        params.add(new OkHttpClientManager.Param("periodValue",UIApplication.periodValue+""));
        params.add(new OkHttpClientManager.Param("applyNo",UIApplication.applyNo));
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
        params.add(new OkHttpClientManager.Param("blackBox", FMAgent.onEvent(ctx)));
        params.add(new OkHttpClientManager.Param("boxChannel", "02"));
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL016_1,
                new OkHttpClientManager.ResultCallback<AddLoanApplyResp>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        AssistTool.ToastManager.showNDebug(ctx,"请求超时，请稍后再试");
                    }

                    @Override
                    public void onResponse(AddLoanApplyResp resp) {
                        if (resp == null) {
                            AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                        } else {
                            if (!TextUtils.equals(resp.getResultCode(), "00000000")) {
                                if (resp.getResultCode().equals(UIApplication.LOGOUT_TAG)){
                                    reLogin(LoanFragment.this);
                                }
                                CustomToastManager.showNDebug(ctx, resp.getResultMessage());
                            } else {
                                String status = resp.getStatus();
                                if (TextUtils.equals(status, AddLoanApplyResp.STATUS_2)) {
                                    CustomToastManager.showNDebug(ctx, "抱歉，您的资质要不符合借款要求");
                                    ProcessControl();
                                } else {
                                    ActivityJumpManager.gotoActivity(ctx, AuthMSLQActivity.class, false, null,
                                            R.anim.right_in, R.anim.right_out);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish(Dialog pro) {
                        pro.cancel();
                    }

                    @Override
                    public Dialog onStart() {
                        if (!ctx.isFinishing()) {
                            return new LoadingDialog(ctx, pulldown);
                        }
                        return null;
                    }

                }, params, getCN());
    }

}
