/*
 * Shows the repayment bill for one loan, identified by loanNo, which comes from the launching
 * intent, from a new intent, or from saved state after recreation. initView puts a header of
 * summary views into a pull-to-refresh expandable list and then posts loanNo and subOrganizationNo
 * to the bill-detail endpoint. A successful response fills the header from the top plan. It also
 * turns each repayment-plan entry into a GroupInfo with a list of ChildInfo amount rows, kept in
 * two parallel lists that a new BillListAdapter renders. Reloads come from creation, a new intent,
 * a pull-down and a re-login, and every failure path clears both lists and shows an error empty
 * view.
 */
package com.rentato.qianbaocashloan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.adapter.BillListAdapter;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.BaseCommActivity;
import com.rentato.qianbaocashloan.base.HttpUrl;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.domain.BillInfo;
import com.rentato.qianbaocashloan.domain.ChargeInfo;
import com.rentato.qianbaocashloan.library.PullToRefreshBase;
import com.rentato.qianbaocashloan.library.PullToRefreshExpandableListView;
import com.rentato.qianbaocashloan.response.BillDetailResp;
import com.rentato.qianbaocashloan.tools.CustomToastManager;
import com.rentato.qianbaocashloan.tools.FormatUtil;
import com.rentato.qianbaocashloan.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.core.OkHttpClientManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 账单详情
 */
public class BillDetailsActivity extends BaseCommActivity implements PullToRefreshBase.OnRefreshListener2<ExpandableListView> {

    /**
     * The activity itself, kept so the anonymous HTTP callback and the click handlers can pass it
     * as a Context.
     */
    private BillDetailsActivity ctx;

    private ExpandableListView listview;

    /**
     * Stays null until the first successful load builds it, which is why each clearing path checks
     * it before notifying.
     */
    private BillListAdapter adapter;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_edit;
    private PullToRefreshExpandableListView lv_payall;
    private TextView tv_duedate;
    private TextView tv_dueamount;
    private TextView tv_repaymentStatus1;
    private TextView tv_repaymentStatus2;
    private ImageView iv_duedate;
    private TextView tv_loanPeriod;
    private TextView tv_repayment_number;
    private TextView tv_loan_number;
    private TextView tv_repayment_bank_name;
    private TextView tv_loan_bank_name;
    private TextView tv_showLoanContract;
    private LinearLayout lly_bill;
    private LinearLayout lly_bill_clear;

    /**
     * Set from each successful response; the contract link only opens while this is non-empty.
     */
    private String applyNo;
    private String loanNo;
    /**
     * groupList and childList are parallel: childList.get(i) holds the amount rows shown under
     * groupList.get(i), so the two are always cleared together and appended in the same loop
     * iteration.
     */
    List<GroupInfo> groupList = new ArrayList<>();
    List<List<ChildInfo>> childList = new ArrayList<>();
    private TextView tv_dueamount_sympol;
    private View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh launch reads loanNo from the intent; a recreated activity reads it back under
        // the same key that onSaveInstanceState writes, so the bill can be reloaded after a
        // process restart.
        if(savedInstanceState == null){
            loanNo = this.getIntent().getStringExtra("loanNo");
        }else{
            loanNo = savedInstanceState.getString("loanNo");
        }
        ctx = this;
        setContentView(R.layout.act_bill_details);

        // initView also sends the first request, so it must run after setContentView and after
        // loanNo is known.
        initView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putString("loanNo",loanNo);

        super.onSaveInstanceState(outState);
    }

    public void initView(){
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("还款");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setVisibility(View.GONE);

        // The header is inflated without a parent and added to the list below, so its child views
        // must be looked up through headerView, not through the activity layout.
        View headerView = View.inflate(ctx, R.layout.act_bill_details_header, null);

        emptyView = View.inflate(ctx, R.layout.view_repay_error,null);

        lv_payall = (PullToRefreshExpandableListView) findViewById(R.id.lv_payall);
        // Only pulling from the start is enabled, so onPullUpToRefresh is left empty.
        lv_payall.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_payall.setPullToRefreshOverScrollEnabled(false);
        lv_payall.setOnRefreshListener(this);
        // The wrapper's inner ExpandableListView receives the header, the dividers and later the
        // adapter.
        listview = lv_payall.getRefreshableView();
        // A null indicator removes the default expand arrow from group rows.
        listview.setGroupIndicator(null);
        // 设置没有阴影效果
        listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listview.setDivider(new ColorDrawable(ContextCompat.getColor(ctx, R.color.divider_color_gray)));
        listview.setDividerHeight(1);
        listview.setChildDivider(ContextCompat.getDrawable(ctx,R.drawable.color_background));
        listview.addHeaderView(headerView);

        lly_bill = (LinearLayout) headerView.findViewById(R.id.lly_bill);
        lly_bill_clear = (LinearLayout) headerView.findViewById(R.id.lly_bill_clear);
        tv_duedate = (TextView) headerView.findViewById(R.id.tv_duedate);
        tv_dueamount = (TextView) headerView.findViewById(R.id.tv_dueamount);
        tv_dueamount_sympol = (TextView) headerView.findViewById(R.id.tv_dueamount_sympol);
        tv_repaymentStatus1 = (TextView) headerView.findViewById(R.id.tv_repaymentStatus1);
        tv_repaymentStatus2 = (TextView) headerView.findViewById(R.id.tv_repaymentStatus2);
        tv_showLoanContract = (TextView) headerView.findViewById(R.id.tv_showLoanContract);
        tv_showLoanContract.setOnClickListener(ctx);
        iv_duedate = (ImageView) headerView.findViewById(R.id.iv_duedate);
        tv_repayment_number = (TextView) headerView.findViewById(R.id.tv_repayment_number);
        tv_loan_number = (TextView) headerView.findViewById(R.id.tv_loan_number);
        tv_repayment_bank_name = (TextView) headerView.findViewById(R.id.tv_repayment_bank_name);
        tv_loan_bank_name = (TextView) headerView.findViewById(R.id.tv_loan_bank_name);
        tv_loanPeriod = (TextView) headerView.findViewById(R.id.tv_loanPeriod);


        // First load, run after every header view has been found, because the response handler
        // writes into them.
        getLoanApplyDetail(this.loanNo);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls, such as the "from" check in the
        // response handler, see the new extras.
        setIntent(intent);
        Bundle bundle = intent.getExtras();
        // A new intent without extras keeps the current loanNo and does not reload.
        if(bundle!=null){
            this.loanNo = bundle.getString("loanNo");
            getLoanApplyDetail(this.loanNo);
        }
    }

    @Override
    public void LogoutCallback(boolean relogin) {
        // After a successful re-login the bill is requested again with the same loanNo.
        if(relogin){
            getLoanApplyDetail(this.loanNo);
        }
        super.LogoutCallback(relogin);
    }

    /**
     * 打开PDF文件的意图
     */
    public static Intent getPdfFileIntent( File file ){

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "application/pdf");
        return intent;
    }

    /**
     * Absolute path of the shared public Downloads directory, resolved once when the class is
     * loaded.
     */
    private static final String destDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public String getCN() {
        return this.getClass().getName()+System.currentTimeMillis();
    }


    @Override
    public void onNoDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.tv_showLoanContract:
                // applyNo exists only after a successful response, so the contract screen opens
                // only then, with flag 2 and request code 1; before that a toast tells the user
                // the contract does not exist.
                if (!TextUtils.isEmpty(applyNo)) {
                    Bundle b = new Bundle();
                    b.putString("title", "借款协议");
                    b.putString("url", "showPdf");
                    b.putString("applyNo", applyNo);
                    b.putInt("flag", 2);
                    ActivityJumpManager.gotoActivityForResult(ctx, OtherWebActivity.class, false, b, R.anim.right_in, R.anim.right_out, 1);
                }else {
                    CustomToastManager.showNDebug(ctx, "合同不存在");
                }

                break;
            case R.id.iv_back :

                ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
                break;
        }
    }


    /**
     * One repayment period as a group row: period number, amount due, due date and status, all
     * copied as strings from a BillInfo entry. It is an inner class, so each instance holds a
     * reference to the activity.
     */
    public class GroupInfo {
        private String perdNo;
        private String dueAmount;
        private String dueDate;
        private String repaymentStatus;

        public GroupInfo() {
        }

        public GroupInfo(String perdNo, String dueAmount, String dueDate, String repaymentStatus) {
            this.perdNo = perdNo;
            this.dueAmount = dueAmount;
            this.dueDate = dueDate;
            this.repaymentStatus = repaymentStatus;
        }

        public String getPerdNo() {
            return perdNo;
        }

        public void setPerdNo(String perdNo) {
            this.perdNo = perdNo;
        }

        public String getDueAmount() {
            return dueAmount;
        }

        public void setDueAmount(String dueAmount) {
            this.dueAmount = dueAmount;
        }

        public String getDueDate() {
            return dueDate;
        }

        public void setDueDate(String dueDate) {
            this.dueDate = dueDate;
        }

        public String getRepaymentStatus() {
            return repaymentStatus;
        }

        public void setRepaymentStatus(String repaymentStatus) {
            this.repaymentStatus = repaymentStatus;
        }

    }

    /**
     * One labelled amount row under a period, such as principal, interest, a fee or the total,
     * with the amount already formatted.
     */
    public class ChildInfo {
        private String name;
        private String value;
        public ChildInfo() {
        }
        public ChildInfo(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // The flag must be set before the request starts, because onStart reads it when it builds
        // the loading dialog.
        pulldown = true;
        getLoanApplyDetail(this.loanNo);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

    }

    /**
     * Tells onStart whether the current load came from a pull-down; onFinish resets it after each
     * request.
     */
    private boolean pulldown = false;
    /**
     * 还款账单明细接口
     */
    private void getLoanApplyDetail(String loanNo) {
        // loanNo is sent only when it is non-empty, while subOrganizationNo is always sent.
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        if(!TextUtils.isEmpty(loanNo)) {
            params.add(new OkHttpClientManager.Param("loanNo", loanNo));
        }
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
        // onStart supplies the loading dialog; onFinish cancels the dialog it is handed and ends
        // the pull-to-refresh animation, whichever of onResponse or onError ran.
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL029, new OkHttpClientManager.ResultCallback<BillDetailResp>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                // On a network error, old rows are removed and the error view is set as the list's
                // empty view, so the user sees the error state and not stale periods.
                if (adapter != null) {
                    groupList.clear();
                    childList.clear();
                    adapter.notifyDataSetChanged();
                }
                lv_payall.setEmptyView(emptyView);
                lv_payall.onRefreshComplete();

            }

            @Override
            public void onResponse(BillDetailResp billDetailResp) {
                // A null response is handled the same way as a network error.
                if (billDetailResp == null) {
                    AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                    if (adapter != null) {
                        groupList.clear();
                        childList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    lv_payall.setEmptyView(emptyView);
                    lv_payall.onRefreshComplete();
                }else if(!TextUtils.equals(billDetailResp.getResultCode(), "00000000")){
                    // The logout code also starts re-login and shows the server's message before
                    // the list is cleared.
                    if(billDetailResp.getResultCode().equals(UIApplication.LOGOUT_TAG)){
                        reLogin();
                        CustomToastManager.showNDebug(ctx,billDetailResp.getResultMessage());
                    }
                    if (adapter != null) {
                        groupList.clear();
                        childList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    lv_payall.setEmptyView(emptyView);
                    lv_payall.onRefreshComplete();

                }else {
                    // Old rows are cleared before the new response is parsed, so a failure later
                    // in parsing leaves an empty list and not a mix of old and new rows.
                    if (adapter != null) {
                        groupList.clear();
                        childList.clear();
                        adapter.notifyDataSetChanged();
                    }


                    applyNo = billDetailResp.getApplyNo();
                    billDetailResp.getAccountName();
                    String accountNo = billDetailResp.getAccountNo();
                    // Shows only the last four characters of the repayment account in brackets, so
                    // an account ending in 7890 appears as (7890); the value must have at least
                    // four characters or substring throws.
                    tv_repayment_number.setText("(" + accountNo.substring(accountNo.length() - 4, accountNo.length()) + ")");

                    String loanAccountNo = billDetailResp.getLoanAccountNo();
                    // The same last-four-characters rule applies to the disbursement account.
                    tv_loan_number.setText("(" + loanAccountNo.substring(loanAccountNo.length() - 4, loanAccountNo.length()) + ")");
                    billDetailResp.getBankNo();
                    String bankName = billDetailResp.getBankName();
                    tv_repayment_bank_name.setText("还款银行卡：" + bankName);

                    String loanBankName = billDetailResp.getLoanBankName();
                    tv_loan_bank_name.setText("借款银行卡：" + loanBankName);
                    BillInfo topPlan = billDetailResp.getTopPlan();
                    List<BillInfo> list = billDetailResp.getRepaymentPlanList();
                    // Without a plan list the header keeps the account and bank values just set,
                    // the list shows the error view, and nothing more is built.
                    if (list == null) {
                        if (adapter != null) {
                            groupList.clear();
                            childList.clear();
                            adapter.notifyDataSetChanged();
                        }

                        lv_payall.setEmptyView(emptyView);
                        lv_payall.onRefreshComplete();
                        return;
                    }
                    // Period type "D" labels the term in days and "M" in months; with "D" and
                    // period value 30 the label reads (借款期限30天). Any other type, or a missing top
                    // plan, leaves the label unchanged.
                    String periodType = topPlan != null ? topPlan.getPeriodType() : null;
                    if (TextUtils.equals(periodType, "D")) {
                        tv_loanPeriod.setText("(借款期限" + topPlan.getPeriodValue() + "天)");
                    } else if (TextUtils.equals(periodType, "M")) {
                        tv_loanPeriod.setText("(借款期限" + topPlan.getPeriodValue() + "个月)");
                    }
                    // The first plan entry's advance handling fee picks the hint wording for the
                    // awaiting-repayment status; an empty plan list yields null and so the second
                    // wording.
                    String advanceHandlingFeeFirst = list.isEmpty() ? null : list.get(0).getAdvanceHandlingFee();
                    // The header amounts and the whole list are built only when a top plan exists;
                    // otherwise the list keeps its cleared state and onFinish ends the refresh.
                    if (topPlan != null) {
                        String repaymentStatus = topPlan.getRepaymentStatus();
                        // "10" is shown as awaiting repayment and "20" as overdue in red. An empty
                        // status (cleared) opens BillFinishActivity in place of this screen unless
                        // the intent has a "from" extra, in which case the cleared layout is shown.
                        // Other values leave the header layout unchanged.
                        if (TextUtils.equals(repaymentStatus, "10")) {
                            lly_bill.setVisibility(View.VISIBLE);
                            lly_bill_clear.setVisibility(View.GONE);
                            tv_repaymentStatus1.setText("待还款");
                            // A fee that is non-empty and not "0" selects the first wording, and
                            // any other value selects the second.
                            if(!TextUtils.isEmpty(advanceHandlingFeeFirst)&& !TextUtils.equals(advanceHandlingFeeFirst, "0")){
                                tv_repaymentStatus2.setText("*请确保卡内余额充足，计划还款日会从卡内自动扣款。");
                            }else {
                                tv_repaymentStatus2.setText("*请确保卡内余额充足，计划还款日将自动划扣还款。");
                            }
                            // The awaiting state uses the grey clock with black amount text and
                            // hint-coloured status and date, and the overdue branch below switches
                            // all of these to red.
                            iv_duedate.setImageResource(R.mipmap.bill_time_gray);
                            tv_dueamount.setTextColor(ContextCompat.getColor(ctx, R.color.color_text_black));
                            tv_dueamount_sympol.setTextColor(ContextCompat.getColor(ctx, R.color.color_text_black));
                            tv_repaymentStatus1.setTextColor(ContextCompat.getColor(ctx, R.color.color_text_hint));
                            tv_duedate.setTextColor(ContextCompat.getColor(ctx, R.color.color_text_hint));
                        } else if (TextUtils.equals(repaymentStatus, "20")) {
                            lly_bill.setVisibility(View.VISIBLE);
                            lly_bill_clear.setVisibility(View.GONE);
                            tv_repaymentStatus1.setText("还款逾期");
                            if(!TextUtils.isEmpty(advanceHandlingFeeFirst) && !TextUtils.equals(advanceHandlingFeeFirst, "0")){
                                tv_repaymentStatus2.setText("*自动扣款失败，客服将与您联系，请保持电话畅通。");
                            }else {
                                tv_repaymentStatus2.setText("*自动扣款失败，客服将与您联系，请保持电话畅通。");
                            }

                            iv_duedate.setImageResource(R.mipmap.bill_time_red);

                            tv_dueamount.setTextColor(ContextCompat.getColor(ctx, R.color.color_text_error_red));
                            tv_dueamount_sympol.setTextColor(ContextCompat.getColor(ctx, R.color.color_text_error_red));
                            tv_repaymentStatus1.setTextColor(ContextCompat.getColor(ctx, R.color.color_text_error_red));
                            tv_duedate.setTextColor(ContextCompat.getColor(ctx, R.color.color_text_error_red));
                        } else if (TextUtils.equals(repaymentStatus, "")) {
                            // Without a "from" extra the list is hidden and BillFinishActivity
                            // opens; the true flag passed to gotoActivity goes with this screen
                            // being replaced. When "from" is present, the cleared layout is shown
                            // here.
                            if (ctx.getIntent().getStringExtra("from") == null) {
                                lv_payall.setVisibility(View.GONE);
                                ActivityJumpManager.gotoActivity(ctx, BillFinishActivity.class, true, R.anim.right_in, R.anim.right_out);
                            } else {
                                lly_bill.setVisibility(View.GONE);
                                lly_bill_clear.setVisibility(View.VISIBLE);
                            }

                        }

                        // A due date in the form yyyy-MM-dd becomes yyyyMMdd once dashes are
                        // removed; characters 4 to 6 and 6 to 8 then give month and day, shown as
                        // MM月dd日. After the dashes are removed the value needs at least eight
                        // characters, and an empty or null date shows as blank.
                        String dueDate = topPlan.getDueDate();
                        if(!TextUtils.isEmpty(dueDate)){
                            dueDate = dueDate.replace("-","");
                        }else {
                            dueDate = "";
                        }
                        if (!TextUtils.isEmpty(dueDate)) {
                            dueDate = dueDate.substring(4, 6) + "月" + dueDate.substring(6, 8) + "日";
                        }
                        tv_duedate.setText(dueDate);
                        String dueAmount = topPlan.getDueAmount();
                        // The second setText replaces the first, so the amount view holds only the
                        // formatted number and the ¥ sign is shown in its own view beside it.
                        tv_dueamount.setText("¥"+ FormatUtil.formatAmount(2,dueAmount));
                        tv_dueamount.setText(FormatUtil.formatAmount(2,dueAmount));
                        tv_dueamount_sympol.setText("¥");

                        // Each plan entry becomes one group, and its rows are built in the same
                        // iteration so the index in childList matches the index in groupList.
                        for (int i = 0; i < list.size(); i++) {
                            String perdNo = list.get(i).getPerdNo();
                            String dueAmountOne = list.get(i).getDueAmount();
                            String dueDateOne = list.get(i).getDueDate();
                            String repaymentStatusOne = list.get(i).getRepaymentStatus();
                            GroupInfo groupInfo = new GroupInfo(perdNo, dueAmountOne, dueDateOne, repaymentStatusOne);
                            groupList.add(groupInfo);
                            String principal = list.get(i).getPrincipal();
                            String interest = list.get(i).getInterest();
                            list.get(i).getHandlingFee();
                            list.get(i).getAdvanceHandlingFee();
                            String lateFee = list.get(i).getLateFee();
                            String damages = list.get(i).getDamages();
                            list.get(i).getCollectionManagerFee();
                            list.get(i).getOverTimeFee();
                            list.get(i).getOverdueFee();
                            list.get(i).getActivityReduce();
                            List<ChildInfo> cl = new ArrayList<>();
                            // Principal is hidden when empty or "0", but interest is hidden only
                            // when empty, so a "0" interest still shows as a row.
                            if(!TextUtils.isEmpty(principal)&& !TextUtils.equals(principal, "0")){
                                ChildInfo childInfo = new ChildInfo("本金",FormatUtil.formatAmount(2,principal));
                                cl.add(childInfo);
                            }
                            if(!TextUtils.isEmpty(interest)){
                                ChildInfo childInfo = new ChildInfo("利息",FormatUtil.formatAmount(2,interest));
                                cl.add(childInfo);
                            }
                            // Late fee and damages are listed only when they are non-empty and not
                            // "0".
                            if (!TextUtils.isEmpty(lateFee) && !TextUtils.equals(lateFee, "0")) {
                                ChildInfo childInfo = new ChildInfo("滞纳金", FormatUtil.formatAmount(2, lateFee));
                                cl.add(childInfo);
                            }
                            if (!TextUtils.isEmpty(damages) && !TextUtils.equals(damages, "0")) {

                                ChildInfo childInfo = new ChildInfo("违约金", FormatUtil.formatAmount(2, damages));
                                cl.add(childInfo);
                            }
                            // If any entry lacks a charge list, every group built so far is
                            // dropped, the error view is shown and no adapter is installed, while
                            // the header keeps what was already written into it.
                            List<ChargeInfo> chargeInfoList = list.get(i).getChargeDetailList();
                            if (chargeInfoList == null) {
                                groupList.clear();
                                childList.clear();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }

                                lv_payall.setEmptyView(emptyView);
                                lv_payall.onRefreshComplete();
                                return;
                            }
                            for (int j = 0; j < chargeInfoList.size(); j++) {
                                chargeInfoList.get(j).getChargeCode();
                                String chargeName = chargeInfoList.get(j).getChargeName();
                                String chargeAmount = chargeInfoList.get(j).getChargeAmount();
                                chargeInfoList.get(j).getReceiptedAmount();
                                chargeInfoList.get(j).getPsPrcpAmt();
                                String chargeGetWay = chargeInfoList.get(j).getChargeGetWay();
                                chargeInfoList.get(j).getChargePriority();
                                chargeInfoList.get(j).getDeadlineDate();
                                chargeInfoList.get(j).getDeductType();
                                chargeInfoList.get(j).getPlanId();
                                chargeInfoList.get(j).getSignTime();
                                chargeInfoList.get(j).getTotalPeriod();
                                // chargeGetWay "1" is never listed; "2" is listed only in period
                                // "1", and 评审费 is marked as collected at the first repayment; "3"
                                // is listed in every period. Other values are skipped, as is any
                                // amount that is empty or "0".
                                if(TextUtils.equals(chargeGetWay, "1")){
                                    continue;
                                }else if (TextUtils.equals(chargeGetWay, "2") && TextUtils.equals(perdNo, "1")) {//如果期数是第一期的哦

                                    if (!TextUtils.isEmpty(chargeAmount) && !TextUtils.equals(chargeAmount, "0")) {
                                        if (TextUtils.equals(chargeName, "评审费")) {
                                            ChildInfo childInfo = new ChildInfo(chargeName + "(首次还款收)", FormatUtil.formatAmount(2, chargeAmount));
                                            cl.add(childInfo);
                                        } else {
                                            ChildInfo childInfo = new ChildInfo(chargeName, FormatUtil.formatAmount(2, chargeAmount));
                                            cl.add(childInfo);
                                        }

                                    }

                                } else if (TextUtils.equals(chargeGetWay, "3")) {
                                    if (!TextUtils.isEmpty(chargeAmount) && !TextUtils.equals(chargeAmount, "0")) {
                                        ChildInfo childInfo = new ChildInfo(chargeName, FormatUtil.formatAmount(2, chargeAmount));
                                        cl.add(childInfo);
                                    }

                                }
                            }


                            // The period total is added last, so it appears after all principal,
                            // interest and fee rows.
                            if (!TextUtils.isEmpty(dueAmountOne) && !TextUtils.equals(dueAmountOne, "0")) {
                                ChildInfo childInfo = new ChildInfo("合计", FormatUtil.formatAmount(2, dueAmountOne));
                                cl.add(childInfo);
                            }
                            childList.add(cl);
                        }

                        // A new adapter is built on each successful load and is given the top
                        // plan's status, so the list can render according to the current bill
                        // state.
                        adapter = new BillListAdapter(ctx, groupList, childList);
                        adapter.setRepaymentStatusToplan(repaymentStatus);
                        listview.setAdapter(adapter);
                        lv_payall.onRefreshComplete();
                    }

                }
            }

            @Override
            public void onFinish(Dialog pro) {
                // Runs after either outcome; pulldown is reset here so the next request that is
                // not started by a pull builds its dialog with false.
                pro.cancel();
                lv_payall.onRefreshComplete();
                pulldown = false;

            }

            @Override
            public Dialog onStart() {
                // No dialog is created once the activity is finishing, so callers of onStart
                // receive null in that case.
                if(!ctx.isFinishing()){
                    return new LoadingDialog(ctx,pulldown);
                }else {
                    return null;
                }
            }
        }, params, getCN());

    }


}
