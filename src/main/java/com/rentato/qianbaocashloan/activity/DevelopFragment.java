/*
 * Loads the ad content of one fixed ad position from the server and lists it in a pull-to-refresh
 * list. onCreateView inflates the layout, and initView sets up the list and makes the first
 * request. A pull-down sets pulldown to true and runs the same request again. getPositionInfo
 * posts the organization numbers and the position id. Its callback either binds an animated
 * adapter or shows a shared empty view. Every failure path, and the success path that has position
 * info, ends the refresh and clears pulldown. Tapping an item whose link type is "04" opens
 * OtherWebActivity with the item's name and content.
 */
package com.rentato.qianbaocashloan.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.adapter.DevelopListAdapter;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.BaseFragment;
import com.rentato.qianbaocashloan.base.HttpUrl;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.domain.AdContentInfo;
import com.rentato.qianbaocashloan.domain.AdInfo;
import com.rentato.qianbaocashloan.library.PullToRefreshBase;
import com.rentato.qianbaocashloan.library.PullToRefreshListView;
import com.rentato.qianbaocashloan.response.AdInfoResp;
import com.rentato.qianbaocashloan.tools.CustomToastManager;
import com.rentato.qianbaocashloan.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.core.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告列表页面
 */
public class DevelopFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Root view inflated in onCreateView; initView looks up its children in it, so it must run
     * after inflation.
     */
    private View develop_view;

    private FragmentActivity ctx;
    private View emptyView;

    private PullToRefreshListView lv_payall;
    private ListView listview;
    /**
     * Set to true just before a pull-down request and passed to LoadingDialog in onStart. Each
     * branch of the callback that calls onRefreshComplete resets it to false.
     */
    private boolean pulldown = false;
    /**
     * Ad position id sent as positionId; both the first load and every pull-down use it.
     */
    private static final String POSITIONID_2 = "20170111100023";//广告位2

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ctx = getActivity();
        develop_view = LayoutInflater.from(ctx).inflate(R.layout.fragment_develop, container, false);
        initView();
        return develop_view;
    }

    private void initView() {
        lv_payall = (PullToRefreshListView) develop_view.findViewById(R.id.lv_payall);
        // Only pulling from the start is enabled, so onPullDownToRefresh is the one refresh
        // callback used and onPullUpToRefresh stays empty.
        lv_payall.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_payall.setPullToRefreshOverScrollEnabled(false);
        lv_payall.setOnRefreshListener(this);//下拉刷新
        // Inflated once and reused: each failed or empty result attaches this same view with
        // setEmptyView.
        emptyView = View.inflate(ctx, R.layout.view_develop_error, null);

        // The inner ListView gets the adapter and the item listener; the pull-to-refresh wrapper
        // only handles refresh and the empty view.
        listview = lv_payall.getRefreshableView();


        listview.setDivider(ContextCompat.getDrawable(ctx, R.drawable.layout_normal_nocolor));
        listview.setDividerHeight(0);
        listview.setOverScrollMode(View.OVER_SCROLL_NEVER);//去除滑动阴影
        getPositionInfo(POSITIONID_2);
    }

    /**
     * Posts to URL036, tagged with getCN(). The callback sorts the outcome into these cases:
     * network error, null response, non-success result code, missing position info, empty content
     * list and non-empty list.
     */
    private void getPositionInfo(String positionId) {
        List<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
        params.add(new OkHttpClientManager.Param("organizationNo", UIApplication.sourceOrganizationNo));
        params.add(new OkHttpClientManager.Param("positionId", positionId));//广告位ID
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));//合作渠道
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL036, new OkHttpClientManager.ResultCallback<AdInfoResp>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                lv_payall.setEmptyView(emptyView);
                lv_payall.onRefreshComplete();
                pulldown = false;
                AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
            }

            @Override
            public void onResponse(AdInfoResp response) {
                // A null response is handled the same way as a network error in onError.
                if (response == null) {
                    lv_payall.setEmptyView(emptyView);
                    lv_payall.onRefreshComplete();
                    pulldown = false;
                    AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                } else {
                    // "00000000" is the success code. For any other code a toast shows the server
                    // message and the empty view is set. When the code equals LOGOUT_TAG, reLogin
                    // is called first and the toast and empty view still follow.
                    if (!TextUtils.equals(response.getResultCode(), "00000000")) {
                        if (response.getResultCode().equals(UIApplication.LOGOUT_TAG)) {
                            reLogin(DevelopFragment.this);
                        }
                        CustomToastManager.showNDebug(ctx, response.getResultMessage());
                        lv_payall.setEmptyView(emptyView);
                        lv_payall.onRefreshComplete();
                        pulldown = false;
                    } else {
                        //成功
                        final AdInfo adInfo = response.getPositionInfo();
                        // Success without position info ends the refresh and shows the empty view.
                        if (null == adInfo) {
                            lv_payall.onRefreshComplete();
                            pulldown = false;
                            lv_payall.setEmptyView(emptyView);
                        } else {
                            final List<AdContentInfo> advertsList = adInfo.getContentList();
                            if (advertsList.size() > 0) {
                                // A new adapter chain is built on every successful load. The list
                                // adapter is wrapped in a scale-in animation adapter, and that in
                                // turn in a swing-bottom animation adapter, which is given the
                                // list view before being set on it.
                                DevelopListAdapter mAdapter = new DevelopListAdapter(ctx, advertsList);
                                ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(mAdapter, 0.9f, 100, 200);
                                SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(scaleInAnimationAdapter, 200, 400);
                                swingBottomInAnimationAdapter.setAbsListView(listview);
                                listview.setAdapter(swingBottomInAnimationAdapter);
                                // Replaces any earlier listener, and the new one captures this
                                // response's advertsList, so clicks always index the list being
                                // shown.
                                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        //点击条目 链接类型为04时打开对应网页
                                        position--;
                                        String linkType = advertsList.get(position).getLinkType();
                                        String title = advertsList.get(position).getContentName();
                                        String content = advertsList.get(position).getContent();
                                        // Only link type "04" opens a web page, using the content
                                        // as the url and the content name as the title. Other
                                        // types do nothing.
                                        if (linkType.equals("04")) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("title", title);
                                            bundle.putString("url", content);
                                            ActivityJumpManager.gotoActivity(ctx, OtherWebActivity.class, false, bundle,
                                                    R.anim.right_in, R.anim.right_out);
                                            bundle.clear();
                                        }

                                    }
                                });
                            } else {
                                // An empty content list shows the empty view. Both branches then
                                // end the refresh below.
                                lv_payall.setEmptyView(emptyView);
                            }
                            lv_payall.onRefreshComplete();
                            pulldown = false;
                        }
                    }
                }
            }

            @Override
            public void onFinish(Dialog dialog) {
                dialog.cancel();
            }

            @Override
            public Dialog onStart() {
                // The loading dialog is only created while the host activity is not finishing;
                // pulldown is passed so the dialog can tell a pull-down request from the first
                // load.
                if (!ctx.isFinishing()) {
                    return new LoadingDialog(ctx, pulldown);
                }
                return null;
            }

        }, params, getCN());
    }

    @Override
    public String getCN() {
        return getClass().getName();
    }

    @Override
    public void LogoutCallback(boolean islogin) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Must be set before the request so that onStart passes it to the loading dialog.
        pulldown = true;
        getPositionInfo(POSITIONID_2);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

}
