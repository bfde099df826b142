/*
 * Shows the signed-in user's messages as a paged list fetched from the server, 20 rows per
 * request. Rows pile up in msgList as pages load. Pulling down clears the list and reloads page 1,
 * and reaching the bottom loads the next page. Tapping a row marks it read and opens a text, web,
 * home or verification screen, chosen by its content type. The edit button switches to a mode that
 * blocks paging and shows a bar for select-all and delete. onDestroy nulls the fields, and the
 * list request's callbacks check ctx so they skip work once the screen is gone.
 */
package com.rentato.qianbaocashloan.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.adapter.MessageAdapter;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.BaseCommActivity;
import com.rentato.qianbaocashloan.base.HttpUrl;
import com.rentato.qianbaocashloan.base.MsgInfoDic;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.domain.MsgInfo;
import com.rentato.qianbaocashloan.library.PullToRefreshBase;
import com.rentato.qianbaocashloan.library.PullToRefreshBase.OnRefreshListener2;
import com.rentato.qianbaocashloan.library.PullToRefreshListView;
import com.rentato.qianbaocashloan.response.MsgResp;
import com.rentato.qianbaocashloan.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.zl.mb.domain.BaseResponse;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.core.OkHttpClientManager;
import com.zl.mb.tools.core.OkHttpClientManager.Param;
import com.zl.mb.tools.core.OkHttpClientManager.ResultCallback;
import com.zl.mb.tools.log.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * 我的消息
 */
public class MessageActvity extends BaseCommActivity {

    private static final String TAG = MessageActvity.class.getSimpleName();

    /**
     * Self reference set in onCreate and nulled in onDestroy; the callbacks of getUserMsgs return
     * early when it is null.
     */
    private MessageActvity ctx;
    private PullToRefreshListView pullToRefreshListView1;
    private ListView listview;
    private MessageAdapter adapter;
    /**
     * Taken from the latest successful list response; the last-item listener loads another page
     * only while this is false.
     */
    private boolean lastPage = false;
    /**
     * Every loaded page appended in order, so an adapter position minus the header row indexes
     * into it; pull-down clears it before reloading.
     */
    private List<MsgInfo> msgList = new ArrayList<>();
    /**
     * One-based page sent as "page"; raised before a next-page load, lowered again by onError when
     * above 1, and reset to 1 on pull-down.
     */
    private int currentPageNum = 1;
    /**
     * Passed to LoadingDialog and set back to false when a request finishes.
     */
    private boolean pulldown = false;
    /**
     * Read from the intent extra "type" and sent unchanged as the "type" parameter of the list
     * request.
     */
    private String type;

    private TextView tv_edit, tv_no_record;
    /**
     * True while edit mode is on; pull refresh and bottom-of-list paging both check it and do
     * nothing while it is set.
     */
    private boolean isEdit = false;
    private String title;
    private LinearLayout layout_msg;
    /**
     * Tracks whether the next tv_sign tap selects every row (false) or clears the selection
     * (true).
     */
    private boolean allSelectFlag = false;

    /**
     * Codes compared with MsgInfo.getContentType() to decide which screen a tapped message opens;
     * any other code opens nothing.
     */
    private static final String CT_TEXT = "01";
    private static final String CT_URL = "02";
    private static final String CT_APP = "03";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up its views.
        setContentView(R.layout.activity_message);
        ctx = this;
        initView();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Wires the title bar from the intent extras "title" and "type", configures the list and its
     * refresh listener, then requests page 1.
     */
    private void initView() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_back.setVisibility(View.VISIBLE);
        //title
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        title = getIntent().getStringExtra("title");
        tv_title.setText(title);
        tv_title.setVisibility(View.VISIBLE);
        //编辑
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setText("编辑");
        tv_edit.setVisibility(View.VISIBLE);
        tv_edit.setOnClickListener(this);
        type = getIntent().getStringExtra("type");

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        layout_msg = (LinearLayout) findViewById(R.id.layout_msg);
        
        tv_no_record = (TextView) findViewById(R.id.tv_no_record);
        pullToRefreshListView1 = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        pullToRefreshListView1.setPullToRefreshOverScrollEnabled(false);
        //模式为下拉刷新
        pullToRefreshListView1.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview  = pullToRefreshListView1.getRefreshableView();
        listview.setDivider(new ColorDrawable(ContextCompat.getColor(this,R.color.color_background))); 
        listview.setSelector(new ColorDrawable(ContextCompat.getColor(this,R.color.no_color)));
        // Leaves a 20 px gap between rows, filled with the divider colour set above.
        listview.setDividerHeight(20);
        pullToRefreshListView1.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            //下拉刷新操作
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // In edit mode a pull only ends the indicator, so the selected row indices stay
                // matched to msgList.
                if (!isEdit) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // Page and list are reset before the request because onResponse appends to
                    // msgList instead of replacing it.
                    currentPageNum = 1;
                    setLastUpdateTime(pullToRefreshListView1);
                    msgList.clear();
                    getUserMsgs();
                    
                }else{
                	pullToRefreshListView1.onRefreshComplete();
                }
            }

            //上拉刷新操作
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isEdit) {
                    // Page is raised before the request; a failure lowers it again in onError.
                    currentPageNum++;
                    getUserMsgs();
                    
                }else{
                	pullToRefreshListView1.onRefreshComplete();
                }
            }
        });
        //编辑按钮
        if(tv_edit.getText().toString().equals("取消")) {
            isEdit = false;
            DragHide();
            tv_edit.setText("编辑");
            layout_msg.setVisibility(View.GONE);
        }
        //获取用户消息
        getUserMsgs();
        
    }

    //设置刷新时间
    private void setLastUpdateTime(PullToRefreshListView listview) {
        // Label shows the current time as month-day hour:minute.
        String text = formatDateTime(System.currentTimeMillis());
        listview.setLastUpdatedLabel(text);
    }


    // 格式化时间，0 返回空串
    private String formatDateTime(long time) {
        // A new formatter is built on each call; a time of 0 yields an empty string instead of a
        // formatted date.
        SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        return (0 == time) ? "" : mDateFormat.format(new Date(time));
    }

    //获取用户的消息列表
    private void getUserMsgs() {
        // Builds the list request: userNo is added only for a signed-in user with a non-empty
        // number, and limit 20 is the page size that setSelection below relies on.
        List<Param> params = new ArrayList<Param>();
        //add参数
        if (UIApplication.userInfo != null && !TextUtils.isEmpty(UIApplication.userInfo.getUserNo()))
            params.add(new Param("userNo", UIApplication.userInfo.getUserNo()));
        params.add(new Param("userChannel", "13"));
        params.add(new Param("type", type));
        params.add(new Param("page", currentPageNum + ""));
        params.add(new Param("limit", "20"));
        params.add(new Param("subOrganizationNo", UIApplication.subOrganizationNo));
        //执行请求
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL035,
                new ResultCallback<MsgResp>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        // Nothing to show once onDestroy has cleared the screen's fields.
                        if (ctx == null) return;
                        AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                        pullToRefreshListView1.onRefreshComplete();
                        // The next load asks for the page that failed again.
                        if (currentPageNum > 1) currentPageNum--;
                    }

                    @Override
                    public void onResponse(MsgResp resp) {
                        // A response that arrives after onDestroy is dropped.
                        if (ctx == null) return;
                        // The pull indicator is stopped before the result is inspected, so it ends
                        // on every outcome that reaches this point.
                        pullToRefreshListView1.onRefreshComplete();

                        if (resp == null) {
                            AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                        }else {
                            //处理请求返回信息
                            if (!TextUtils.equals(resp.getResultCode(), "00000000")) {
                                if(resp.getResultCode().equals(UIApplication.LOGOUT_TAG)){
                                    reLogin();
                                }
                                AssistTool.ToastManager.showNDebug(ctx, resp.getResultMessage());
                            } else {
                                //请求成功
                                lastPage = resp.getResult().isLastPage();
                                List<MsgInfo> list = resp.getResult().getItems();
                                //检查已经获取的用户消息数量
                                if (null != list && list.size() > 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        msgList.add(list.get(i));
                                    }
                                    tv_edit.setVisibility(View.VISIBLE);
                                    tv_no_record.setVisibility(View.GONE);
                                    //快速滑动到相关位置
                                    if (adapter == null){
										adapter = new MessageAdapter(ctx,msgList);
										listview.setAdapter(adapter);
									}else{
										adapter.refresh(msgList);
									}

                                } else {
                                    tv_edit.setVisibility(View.INVISIBLE);
                                    if (currentPageNum == 1) {
                                        tv_no_record.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_no_record.setVisibility(View.GONE);
                                    }
                                }
                                //设置刷新事件
                                pullToRefreshListView1.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                                    @Override
                                    public void onLastItemVisible() {
										//滑动到底部
										if(!lastPage && !isEdit) {
											currentPageNum++;
											getUserMsgs();
											// Only ends the pull indicator; the request just
											// started keeps running.
											pullToRefreshListView1.onRefreshComplete();
										}
									}
								});

								// A fresh adapter over msgList is set after every successful
								// response, which moves the list back to its top; the selection
								// below puts the position back.
								adapter = new MessageAdapter(ctx,msgList);
								listview.setAdapter(adapter);
								// Set after setAdapter, which resets the position: row (page - 1) * 20
								// (20 a page, header at 0), the last row already read, goes to the top.
								listview.setSelection((currentPageNum - 1) * 20);
                                // Tapping a row marks it read and opens the screen chosen by its
                                // content type.
                                listview.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Subtracts the header row, so position 1 maps to msgList
                                        // index 0.
                                        int i = position-1;
										MsgInfo msgInfo = msgList.get(i);
										String msgno = msgList.get(i).getMessageNo();
										String readstatus = msgList.get(i).getReadStatus();
										//把消息设为已读
										if (UIApplication.userInfo != null && !TextUtils.isEmpty(UIApplication.userInfo.getUserNo()) && !TextUtils.equals(readstatus, MsgInfoDic.Status.getInstance().READED)) {
											setReadState(msgno);
										}
										// Local status is set to read unconditionally so the row
										// redraws as read at once, whatever the server call
										// returns.
										msgInfo.setReadStatus(MsgInfoDic.Status.getInstance().READED);
										msgList.set(i, msgInfo);
										adapter.notifyDataSetChanged();

										MsgInfo curMsgInfo = msgList.get(i);
										//点击事件
										//根据类型进入到 HomeActivity   MsgTextActivity  OtherWebActivity
										if (TextUtils.equals(curMsgInfo.getContentType(), CT_TEXT)) {
											//文字进入 MsgTextActivity
											Bundle b = new Bundle();
											b.putString("title", curMsgInfo.getTitle());
											b.putString("content", curMsgInfo.getContent());
											b.putString("effectiveTime", curMsgInfo.getEffectiveTime());
											ActivityJumpManager.gotoActivity(ctx, MsgTextActivity.class, false,
													b, R.anim.right_in, R.anim.right_out);
										} else if (TextUtils.equals(curMsgInfo.getContentType(), CT_URL)) {
											//链接进入 OtherWebActivity
											Bundle b = new Bundle();
											b.putString("title", curMsgInfo.getTitle());
											b.putString("url", curMsgInfo.getContent());
											ActivityJumpManager.gotoActivity(ctx, OtherWebActivity.class, false,
													b, R.anim.right_in, R.anim.right_out);
										} else if (TextUtils.equals(curMsgInfo.getContentType(), CT_APP)) {
											//index 进入首页  auth_items 进入认证页面
											String content = curMsgInfo.getContent();
											// For app messages the content is matched by
											// substring, and "index" is checked first, so content
											// holding both keywords opens the home screen.
											if (!TextUtils.isEmpty(content)) {
												if (content.contains("index")) {
													// A static field on HomeActivity is set before the
													// jump.
													HomeActivity.mIndex = 1;
													ActivityJumpManager.gotoActivity(ctx, HomeActivity.class, false,
															null, R.anim.right_in, R.anim.right_out);
													LogUtil.d("打开app首页");
												} else if (content.contains("auth_items")) {
													ActivityJumpManager.gotoActivity(ctx, AuthMSLQActivity.class, false,
															null, R.anim.right_in, R.anim.right_out);
												}
											}
										}

                                    }
                                });
                            }

                        }
                    }

                    @Override
                    public void onFinish(Dialog pro) {
                        pro.cancel();
                        // Resets the flag passed to the next request's loading dialog.
                        pulldown = false;
                    }

                    @Override
                    public Dialog onStart() {
                        // No dialog is built when the activity is already finishing.
                        return !ctx.isFinishing() ? new LoadingDialog(ctx, pulldown) : null;
                    }
                }, params, getCN());
    }

    //标记成已读
    private void setReadState(String messageno) {
        List<Param> params = new ArrayList<>();
        params.add(new Param("messageNos", messageno));
        // Expects UIApplication.userInfo to be non-null; the tap handler checks this before
        // calling.
        params.add(new Param("userNo", UIApplication.userInfo.getUserNo()));
        params.add(new Param("subOrganizationNo", UIApplication.subOrganizationNo));
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL035_1,
                new ResultCallback<BaseResponse>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                    }

                    @Override
                    public void onResponse(BaseResponse resp) {
                        if (resp == null) {
                            AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                        }

                    }

                    @Override
                    public void onFinish(Dialog pro) {
                        pro.cancel();
                        // Besides closing the dialog, this ends the list's pull indicator.
                        pullToRefreshListView1.onRefreshComplete();
                        pulldown = false;
                    }

                    @Override
                    public Dialog onStart() {
                        return new LoadingDialog(ctx, pulldown);
                    }
                }, params, getClass().getName());
    }
    
    //标记单个删除或多个消息 删除
    @SuppressLint("NewApi")
    private void setDeleteState(List<MsgInfo> list,boolean isClick) {
    	StringBuffer msgSb = new StringBuffer();
    	for (int i = 0; i < list.size(); i++) {
    		// Each number is followed by a comma, e.g. "A1,B2,"; the substring below cuts at the
    		// last comma, giving "A1,B2".
    		msgSb.append(list.get(i).getMessageNo());
    		msgSb.append(",");
		}
    	
    	LogUtil.out(msgSb.toString());
    	// The list must be non-empty: with no comma, lastIndexOf returns -1 and substring throws.
    	String s = msgSb.toString().substring(0, msgSb.toString().lastIndexOf(","));
        List<Param> params = new ArrayList<>();
        params.add(new Param("messageNos", s));
        // Expects UIApplication.userInfo to be non-null.
        params.add(new Param("userNo", UIApplication.userInfo.getUserNo()));
        params.add(new Param("subOrganizationNo", UIApplication.subOrganizationNo));
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL035_3,
                new ResultCallback<BaseResponse>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                    }

                    @Override
                    public void onResponse(BaseResponse resp) {
                        if (resp == null) {
                            AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                        } else if (!TextUtils.equals(resp.getResultCode(), "00000000")) {
                            AssistTool.ToastManager.showNDebug(ctx, resp.getResultMessage());
                        }
                    }
                    @Override
                    public void onFinish(Dialog pro) {
                        pro.cancel();
                    }

                    @Override
                    public Dialog onStart() {
                        return !ctx.isFinishing() ? new LoadingDialog(ctx, false) : null;
                    }
                }, params, getClass().getName());
    }
    
    
  //将消息标记多个成已读
    @SuppressLint("NewApi")
    private void setReadState(List<MsgInfo> list,boolean isClick) {
    	
    	StringBuffer msgSb = new StringBuffer();
    	for (int i = 0; i < list.size(); i++) {
    		msgSb.append(list.get(i).getMessageNo());
    		msgSb.append(",");
		}
    	
    	LogUtil.out(msgSb.toString());
    	
    	// Drops the trailing comma, as in setDeleteState.
    	String s = msgSb.toString().substring(0, msgSb.toString().lastIndexOf(","));
    	
        List<Param> params = new ArrayList<>();
        params.add(new Param("messageNos", s));
        params.add(new Param("userNo", UIApplication.userInfo.getUserNo()));
        params.add(new Param("subOrganizationNo", UIApplication.subOrganizationNo));
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL035_4,
                new ResultCallback<BaseResponse>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                    }

                    @Override
                    public void onResponse(BaseResponse resp) {
                        if (resp == null) {
                            AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                        }

                    }

                    @Override
                    public void onFinish(Dialog pro) {
                        pro.cancel();
                    }

                    @Override
                    public Dialog onStart() {
                        return !ctx.isFinishing() ? new LoadingDialog(ctx, false) : null;
                    }
                }, params, getClass().getName());
    }

    //开启拖动编辑
    public void DragShow() {
        if (adapter != null) {
            adapter.setDrag(true);
            adapter.notifyDataSetChanged();
        }
    }

    //关闭拖动编辑
    public void DragHide() {
        if (adapter != null) {
            adapter.setDrag(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getCN() {
        return getClass().getName();
    }

    //登录回调
    @Override
    public void LogoutCallback(boolean islogin) {
        if (islogin)
            getUserMsgs();
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
        
        case R.id.tv_sign://全选||取消全选
			if(adapter != null){
				// Select-all maps every row index to itself; the deselect branch works on this
				// new, empty map, so setSelected receives an empty selection.
				TreeMap<Integer, Integer> map = new TreeMap<Integer, Integer>();
				if (!allSelectFlag) {
					for (int i = 0; i < msgList.size(); i++) {
						if(!map.containsKey(i)){
							 map.put(i, i);
						 }
					 }
					 allSelectFlag  = true;
				}else if (allSelectFlag) {
					for (int i = 0; i < msgList.size(); i++) {
						if(!map.containsKey(i)){
							 map.remove(i);
						 }
					 }
					 allSelectFlag  = false;
				}
				 adapter.setSelected(map);
				 adapter.notifyDataSetChanged();
			}
			break;
		case R.id.tv_delete: // 多个删除
			if(adapter != null){
				// Selection keys are msgList indices in ascending order, as TreeMap sorts them.
				TreeMap<Integer, Integer> map = adapter.getSelected();
				List<MsgInfo> deleteList = new ArrayList<MsgInfo>();
				 if(!map.isEmpty()){
					 // The same list object as msgList, so removals here change the list the
					 // screen shows.
					 List<MsgInfo> msgInfoList = msgList;
					 Set<Integer> set = map.keySet();
					 // Rows are collected first and removed by object afterwards; removing by
					 // index would shift later rows, e.g. with 1 and 3 selected out of 5, removing
					 // index 1 first would make index 3 point at the old row 4.
					 for (int s : set) {
						MsgInfo info = msgInfoList.get(s);
						deleteList.add(info);
					 }
					 for (MsgInfo mi : deleteList) {
						 msgInfoList.remove(mi);
					 }
					 adapter.notifyDataSetChanged();
					 adapter.clearSelected();
					 // The rows are removed locally before the server call. The callbacks only
					 // toast a failure and do not put rows back.
					 setDeleteState(deleteList,true);
				 }
			}
			break;
        case R.id.iv_back://返回
            ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
            break;
        case R.id.tv_edit://编辑||取消
            // Mode is chosen by the button's current text: entering edit disables pulling, clears
            // any selection and shows the bottom bar; leaving restores pull-from-start and hides
            // it.
            if (tv_edit.getText().toString().equals("编辑")) {
            	pullToRefreshListView1.setMode(PullToRefreshBase.Mode.DISABLED);
                isEdit = true;
                DragShow();
                tv_edit.setText("取消");
                if(adapter != null){
                	adapter.clearSelected();
                }
                showInfoWindowBottom();
            } else {
            	pullToRefreshListView1.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                isEdit = false;
                DragHide();
                tv_edit.setText("编辑");
                layout_msg.setVisibility(View.GONE);
            }
            break;
            default:
			break;
        }

    }

    //编辑隐藏按钮模块
	private void showInfoWindowBottom() {
		layout_msg.setVisibility(View.VISIBLE);
		TextView tv_sign = (TextView) layout_msg.findViewById(R.id.tv_sign);
		tv_sign.setOnClickListener(this);
		TextView tv_delete = (TextView) layout_msg.findViewById(R.id.tv_delete);
		tv_delete.setOnClickListener(this);
	}
	

    @Override
    public void onDestroy() {
        super.onDestroy();
        listview = null;
        msgList = null;
        adapter = null;
        ctx = null;
        type = null;
        title = null;

    }



}
