/*
 * Drives a repeat-loan form. It loads the user's repayment card through 041 and the product
 * limits, periods and rates through 034, lets the user choose amount, period and purpose, and then
 * submits through a fixed chain of requests. The chain runs strictly in order, each step starting
 * only from the previous step's successful callback: 016 creates the application and stores its
 * number in UIApplication.applyNo, 011 reads the verification items, 011_1 submits them, and 017_1
 * verifies the card before returning home. Form values pass between callbacks through fields. They
 * are saved to the "repeatloaninfo" preferences before the user leaves to bind a card, and
 * restored when 034 answers again. Every request shows a loading dialog from onStart, toasts on
 * error or a null response, calls reLogin on the logout result code, and cancels the dialog in
 * onFinish.
 */
package com.rentato.qianbaocashloan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.tongdun.android.shell.FMAgent;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.BaseCommActivity;
import com.rentato.qianbaocashloan.base.HttpUrl;
import com.rentato.qianbaocashloan.base.NoDoubleClickListener;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.domain.AuthItemListInfo;
import com.rentato.qianbaocashloan.domain.LoanInfoDic;
import com.rentato.qianbaocashloan.domain.LoanParameterInfoDic;
import com.rentato.qianbaocashloan.response.AddLoanApplyResp;
import com.rentato.qianbaocashloan.response.AuthItemListResp;
import com.rentato.qianbaocashloan.response.LoanInfoDicResp;
import com.rentato.qianbaocashloan.response.RepeatLoanResp;
import com.rentato.qianbaocashloan.tools.CustomToastManager;
import com.rentato.qianbaocashloan.view.CommAlertDialog;
import com.rentato.qianbaocashloan.view.CommAlertDialogInfo;
import com.rentato.qianbaocashloan.view.LoadingDialog;
import com.rentato.qianbaocashloan.view.SelectRepeatDialog;
import com.rentato.qianbaocashloan.view.SelectUseDialog;
import com.squareup.okhttp.Request;
import com.zl.mb.domain.BaseResponse;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.core.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 复贷页面
 */
public class RepeatLoanActivity extends BaseCommActivity {
    /**
     * Held so the anonymous callbacks and listeners can use the activity as a context without
     * qualifying this.
     */
    private RepeatLoanActivity ctx;
    private TextView tv_title, tv_edit, tv_end_sum, tv_loan_bank, tv_loan_bankname, tv_loan_periods, tv_use, tv_rate_type, tv_rate;
    private EditText et_sum;
    private Button bt_sure;
    private ImageView iv_back;
    private List<LoanInfoDic> productList;
    private LinearLayout lly_repeat, lly_loan_bank, lly_loan_periods;
    /**
     * Limits and selections are kept as the strings the server sent. indexStart, indexStep and
     * indexEnd are parsed to int only when the submit button is pressed, and stay null until 034
     * succeeds.
     */
    private String amountDefaut, indexStart, indexStep, indexEnd, sum, periodType, periodValue, periodTypeStr, bankNo, bankName, rateType, interestRate;
    /**
     * Filled in initView from R.array.useListeasy; entries are appended, never cleared.
     */
    private ArrayList<String> useList = new ArrayList<>();
    private List<LoanParameterInfoDic> parameterList;
    private List<AuthItemListInfo> groupList = new ArrayList<>();
    private List<AuthItemListInfo> requiredList = new ArrayList<>();
    /**
     * Result of the last 011 check: false sends the user to AuthMSLQActivity instead of
     * submitting. It starts true and is reassigned only when 011 returns required items, so an
     * empty list keeps the previous value.
     */
    private boolean btnFlag = true;
    /**
     * Backed by the private "repeatloaninfo" file, which carries the chosen purpose and the unsent
     * form values across the trip to the card-binding screen; onDestroy clears it.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.act_repeatloan);
        // The preferences must be opened before initView, which reads the saved purpose from them.
        preferences = getSharedPreferences("repeatloaninfo", Context.MODE_PRIVATE);
        editer = preferences.edit();
        // Both requests are asynchronous and their callbacks write to views that initView looks
        // up, so they rely on the response being delivered after initView has run.
        getRepeatLoanInfo();
        getProductInfos();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume always follows onCreate, so on first launch each request is sent twice. On
        // return from the card-binding screen, this refetch picks up the newly bound card and
        // restores the saved form values.
        getRepeatLoanInfo();
        getProductInfos();
    }

    /**
     * 初始化视图，设置监听
     */
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("一键复贷");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setVisibility(View.GONE);
        tv_end_sum = (TextView) findViewById(R.id.tv_end_sum);
        tv_loan_periods = (TextView) findViewById(R.id.tv_loan_periods);
        tv_loan_bankname = (TextView) findViewById(R.id.tv_loan_bankname);
        tv_loan_bank = (TextView) findViewById(R.id.tv_loan_bank);
        // Underlines the bind-card prompt; the tap itself is handled by lly_loan_bank.
        tv_loan_bank.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_rate_type = (TextView) findViewById(R.id.tv_rate_type);
        tv_rate = (TextView) findViewById(R.id.tv_rate);
        tv_use = (TextView) findViewById(R.id.tv_use);
        // The purpose is stored in two forms. The server code (applyRepeatPurpose) goes into
        // UIApplication for the 016 request, and the display label (infoRepeatPurpose) goes into
        // tv_use. With nothing saved, the code is reset to "", which makes the submit button ask
        // for a purpose.
        String infoRepeatPurpose = preferences.getString("infoRepeatPurpose", null);
        String applyRepeatPurpose = preferences.getString("applyRepeatPurpose", null);
        if (applyRepeatPurpose != null) {
            UIApplication.applyRepeatPurpose = applyRepeatPurpose;
        } else {
            UIApplication.applyRepeatPurpose = "";
        }
        if (infoRepeatPurpose != null) {
            tv_use.setText(infoRepeatPurpose);
        } else {
            tv_use.setText("请选择");
        }
        // The current label is passed along with the list; the selection comes back through the
        // callback set in showUseDialog.
        tv_use.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showUseDialog(useList, tv_use.getText().toString());
            }
        });
        et_sum = (EditText) findViewById(R.id.et_sum);
        lly_repeat = (LinearLayout) findViewById(R.id.lly_repeat);
        // Tapping anywhere in the amount row moves the cursor to the end of the entered amount.
        lly_repeat.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                et_sum.setSelection(et_sum.getText().toString().length());
            }
        });
        lly_loan_bank = (LinearLayout) findViewById(R.id.lly_loan_bank);
        lly_loan_bank.setOnClickListener(this);
        lly_loan_periods = (LinearLayout) findViewById(R.id.lly_loan_periods);
        lly_loan_periods.setOnClickListener(this);
        bt_sure = (Button) findViewById(R.id.bt_sure);
        bt_sure.setOnClickListener(this);
        // These labels must match the cases in showUseDialog: a label not listed there changes the
        // shown text but not the purpose code sent to 016.
        String[] uselistStr = getResources().getStringArray(R.array.useListeasy);
        for (String str : uselistStr) {
            useList.add(str);
        }
    }

    /**
     * 041 复贷首页信息
     */
    private void getRepeatLoanInfo() {
        // 041 needs only the sub-organisation number. Its response supplies the repayment account
        // and bank name, used for display here and later for 017_1.
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL041, new OkHttpClientManager.ResultCallback<RepeatLoanResp>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
            }

            @Override
            public void onResponse(RepeatLoanResp resp) {
                if (resp == null) {
                    AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                    return;
                }
                // Any result code other than "00000000" counts as failure. The logout code also
                // triggers reLogin, and in every failure case the server message is shown and the
                // fields are left unchanged.
                if (!TextUtils.equals(resp.getResultCode(), "00000000")) {
                    if (resp.getResultCode().equals(UIApplication.LOGOUT_TAG))
                        reLogin();
                    CustomToastManager.showNDebug(ctx, resp.getResultMessage());
                    return;
                }
                // bankNo is kept for authBankCardInfo at the end of the submit chain.
                bankNo = resp.getRepeatLoanInfo().getRepayAccountNo();
                bankName = resp.getRepeatLoanInfo().getRepayBankName();
                // Only the last four characters are shown; for example, a 16-digit number gives
                // substring(12, 16). A number of four or fewer characters leaves the label
                // untouched.
                if (!(bankNo.length() <= 4))
                    tv_loan_bankname.setText(bankName + "(" + bankNo.substring(bankNo.length() - 4, bankNo.length()) + ")");
                // An empty bank name means no card is bound: submitting is disabled and the bank
                // row becomes tappable to start binding. Otherwise the prompt is hidden and the
                // row is disabled, so the bound card cannot be changed from here.
                if (bankName.equals("")) {
                    tv_loan_bank.setText("点击绑卡");
                    bt_sure.setEnabled(false);
                    lly_loan_bank.setEnabled(true);
                } else {
                    tv_loan_bank.setVisibility(View.GONE);
                    bt_sure.setEnabled(true);
                    lly_loan_bank.setEnabled(false);
                }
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
     * 034 复贷金额、期数等信息
     */
    private void getProductInfos() {
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        // 034 returns both a parameter list of named limits and a product list of available
        // periods and rates.
        params.add(new OkHttpClientManager.Param("productType", UIApplication.productType));
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL034, new OkHttpClientManager.ResultCallback<LoanInfoDicResp>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
            }

            @Override
            public void onResponse(LoanInfoDicResp resp) {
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
                String amountTemp = "";
                // Each parameter is matched by its code and unlisted codes are ignored. An absent
                // code leaves its field with the earlier value (null on first load), and
                // amountTemp stays "" when REPEATLOAN_AMOUNT_DEFAULT is missing.
                parameterList = resp.getParameterList();
                if (parameterList != null && parameterList.size() > 0) {
                    for (int i = 0; i < parameterList.size(); i++) {
                        String code = parameterList.get(i).getCode();
                        if (code.equals("AMOUNT_DEFAULT")) {
                            amountDefaut = parameterList.get(i).getValue();
                        } else if (code.equals("INDEX_END")) {
                            indexEnd = parameterList.get(i).getValue();
                        } else if (code.equals("INDEX_START")) {
                            indexStart = parameterList.get(i).getValue();
                        } else if (code.equals("INDEX_STEP")) {
                            indexStep = parameterList.get(i).getValue();
                        } else if (code.equals("REPEATLOAN_AMOUNT_DEFAULT")) {
                            amountTemp = parameterList.get(i).getValue() + "";
                        } else if (code.equals("PERIOD_DEFAULT")) {
                            // This default period is what the product loop below compares against.
                            periodValue = parameterList.get(i).getValue() + "";
                        }
                    }
                }
                // indexEnd is the maximum amount shown here and also the upper bound checked on
                // submit.
                tv_end_sum.setText("(最高" + indexEnd + "元)");
                productList = resp.getProductList();
                if (productList != null && productList.size() > 0) {
                    for (int i = 0; i < productList.size(); i++) {
                        // Uses the first product whose period matches PERIOD_DEFAULT to supply the
                        // default unit, period and rate. If none matches, the period and rate
                        // views keep whatever they showed before.
                        if (periodValue.equals(productList.get(i).getPeriodValue())) {
                            periodType = productList.get(i).getPeriodType();
                            String periodTypeStrTemp = "", rateTypeTemp = "";
                            // "D" maps to days with a daily rate and "M" to months with a monthly
                            // rate; any other type leaves both labels empty.
                            if (TextUtils.equals(periodType, "D")) {
                                periodTypeStrTemp = "天";
                                rateTypeTemp = "日";
                            } else if (TextUtils.equals(periodType, "M")) {
                                periodTypeStrTemp = "个月";
                                rateTypeTemp = "月";
                            }
                            String interestRateTmp = productList.get(i).getInterestRate();
                            String periodValueTmp = productList.get(i).getPeriodValue();
                            // Values saved to "repeatloaninfo" before leaving for card binding
                            // override the server defaults, one by one. Each field falls back to
                            // the product's own value only when nothing was saved for it.
                            preferences = RepeatLoanActivity.this.getSharedPreferences("repeatloaninfo", Context.MODE_PRIVATE);
                            sum = preferences.getString("sum", null);
                            periodValue = preferences.getString("periodValue", null);
                            // Unlike the other fields, periodType falls back to the matched
                            // product's type rather than null, so it always has a value once a
                            // product matched.
                            periodType = preferences.getString("periodType", periodType);
                            periodTypeStr = preferences.getString("periodTypeStr", null);
                            rateType = preferences.getString("rateType", null);
                            interestRate = preferences.getString("interestRate", null);
                            // For example, with nothing saved and REPEATLOAN_AMOUNT_DEFAULT of
                            // 2000, sum becomes "2000" and the field shows it. After returning
                            // from card binding with "1500" saved, 1500 is shown instead.
                            if (sum != null) {
                                et_sum.setText(sum);
                            } else {
                                sum = amountTemp;
                                et_sum.setText(amountTemp);
                            }
                            // The saved period is shown with its saved unit label, so the
                            // lly_loan_bank branch must write both together.
                            if (periodValue != null) {
                                tv_loan_periods.setText(periodValue + periodTypeStr);
                            } else {
                                periodValue = periodValueTmp;
                                periodTypeStr = periodTypeStrTemp;
                                tv_loan_periods.setText(periodValueTmp + periodTypeStrTemp);
                            }
                            if (rateType != null) {
                                tv_rate_type.setText(rateType + "利率");
                            } else {
                                rateType = rateTypeTemp;
                                tv_rate_type.setText(rateTypeTemp + "利率");
                            }
                            if (interestRate != null) {
                                tv_rate.setText(interestRate + "%");
                            } else {
                                interestRate = interestRateTmp;
                                tv_rate.setText(interestRateTmp + "%");
                            }
                            // Stops at the first match, so a later product with the same period
                            // cannot overwrite the defaults.
                            break;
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
                return !ctx.isFinishing() ? new LoadingDialog(ctx, false) : null;
            }
        }, params, getCN());
    }

    /**
     * 016 申请借款
     */
    private void addLoanApply() {
        // The amount is re-read because the user may have edited it after the defaults were
        // applied. An empty field is sent as "0", though the submit handler already rejects
        // amounts below indexStart before calling here.
        sum = et_sum.getText().toString();
        if (TextUtils.equals("", sum))
            sum = "0";
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("productType", UIApplication.productType));
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
        // purpose is the code set in showUseDialog, not the visible label. periodType and
        // periodValue come from the 034 default, the saved values, or the period dialog.
        params.add(new OkHttpClientManager.Param("purpose", UIApplication.applyRepeatPurpose));
        params.add(new OkHttpClientManager.Param("applyAmount", sum));
        params.add(new OkHttpClientManager.Param("periodType", periodType));
        params.add(new OkHttpClientManager.Param("periodValue", periodValue));
        // blackBox carries whatever FMAgent.onEvent returns for this context.
        params.add(new OkHttpClientManager.Param("blackBox", FMAgent.onEvent(ctx)));
        params.add(new OkHttpClientManager.Param("boxChannel", "02"));
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL016, new OkHttpClientManager.ResultCallback<AddLoanApplyResp>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
            }

            @Override
            public void onResponse(AddLoanApplyResp resp) {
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
                // STATUS_2 refuses the application: the user is told, HomeActivity is set to open
                // on index 2, and this screen closes without any further request.
                if (resp.getStatus().equals(AddLoanApplyResp.STATUS_2)) {
                    CustomToastManager.showNDebug(ctx, "抱歉，您的资质要不符合借款要求");
                    HomeActivity.mIndex = 2;
                    ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
                } else {
                    // The application number is stored globally because every later request in the
                    // chain (011, 011_1, 017_1) sends it as applyNo.
                    UIApplication.applyNo = resp.getApplyNo();
                    getAuthenticationItems();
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
        }, params, getCN());
    }

    /**
     * 017_1 验证卡号信息
     */
    private void authBankCardInfo(final String accountNo) {
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        // accountNo is the bankNo loaded by 041, passed in from getSubmitData.
        params.add(new OkHttpClientManager.Param("applyNo", UIApplication.applyNo));
        params.add(new OkHttpClientManager.Param("accountNo", accountNo));
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL017_1, new OkHttpClientManager.ResultCallback<BaseResponse>() {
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
                    CustomToastManager.showNDebug(RepeatLoanActivity.this, resp.getResultMessage());
                    return;
                }
                // This is the last step of the chain: the home index is set before finishing, then
                // control returns to the main screen.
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
     * 011 获取验证项列表
     */
    private void getAuthenticationItems() {
        List<OkHttpClientManager.Param> params = new ArrayList<>();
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
                if (!TextUtils.equals(resp.getResultCode(), "00000000")) {
                    if (resp.getResultCode().equals(UIApplication.LOGOUT_TAG))
                        reLogin();

                    CustomToastManager.showNDebug(ctx, resp.getResultMessage());
                    return;
                }
                // Only items whose status is "01" are collected. requiredList is cleared first, so
                // items from an earlier call do not remain.
                groupList = resp.getAuthItemList();
                if (groupList.size() > 0) {
                    int size = groupList.size();
                    requiredList.clear();
                    for (int i = 0; i < size; i++) {
                        if (groupList.get(i).getStatus().equals("01"))
                            requiredList.add(groupList.get(i));
                    }
                    // If any required item has authStatus "01", btnFlag becomes false and the loop
                    // stops; otherwise it ends true. With groupList empty or no required items,
                    // btnFlag is not touched.
                    if (requiredList.size() > 0) {
                        for (int i = 0; i < requiredList.size(); i++) {
                            if (requiredList.get(i).getAuthStatus().equals("01")) {
                                btnFlag = false;
                                break;
                            } else {
                                btnFlag = true;
                            }
                        }
                    }
                }
                // false opens AuthMSLQActivity for the outstanding items; true continues the chain
                // with 011_1.
                if (!btnFlag) {
                    ActivityJumpManager.gotoActivity(RepeatLoanActivity.this, AuthMSLQActivity.class,
                            true, R.anim.right_in, R.anim.right_out);
                } else {
                    getSubmitData();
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
        }, params, getCN());
    }

    /**
     * 011_1 提交所有认证项
     */
    private void getSubmitData() {
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("applyNo", UIApplication.applyNo));
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
        // 提交数据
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
                // Card verification runs only after the verification items have been submitted
                // successfully.
                authBankCardInfo(bankNo);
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
     * 借款期限、借款利率对话框
     * （复贷）
     */
    private void showPeriodDialog(List<LoanInfoDic> list) {
        // The chosen product arrives in the dialog's cancel callback, which also dismisses the
        // dialog.
        final SelectRepeatDialog dialog = new SelectRepeatDialog(ctx, list);
        dialog.setOnDialogCancel(new SelectRepeatDialog.OnDialogPeriodTypeCancel() {
            @Override
            public void onCancel(LoanInfoDic info) {
                // Same mapping as in getProductInfos; an unknown type keeps the previous unit and
                // rate labels.
                periodType = info.getPeriodType();
                if (TextUtils.equals(periodType, "D")) {
                    periodTypeStr = "天";
                    rateType = "日";
                } else if (TextUtils.equals(periodType, "M")) {
                    periodTypeStr = "个月";
                    rateType = "月";
                }
                periodValue = info.getPeriodValue();
                interestRate = info.getInterestRate();
                // Sets the period text colour to R.color.color_text_hint once the user has picked
                // a value.
                tv_loan_periods.setTextColor(ContextCompat.getColor(ctx, R.color.color_text_hint));
                tv_loan_periods.setText(periodValue + periodTypeStr);
                tv_rate_type.setText(rateType + "利率");
                tv_rate.setText(interestRate + "%");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the whole "repeatloaninfo" file, both the saved form values and the saved
        // purpose, so neither carries over to the next time this screen is created.
        preferences.edit().clear().commit();
    }

    @Override
    public String getCN() {
        // Passed as the last argument to every postAsyn call in this class.
        return this.getClass().getName();
    }

    /**
     * 点击事件
     */
    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure:
                // The limits come from 034; until it has answered, submitting does nothing.
                if (indexStart == null || indexStep == null || indexEnd == null)
                    break;
                // This local sum shadows the field; the bank branch writes the field through
                // this.sum. An empty field counts as 0.
                int sum = 0;
                if (!TextUtils.equals(et_sum.getText().toString(), ""))
                    sum = Integer.parseInt(et_sum.getText().toString());
                // Checks run in order: minimum, step, maximum. For example, with indexStart 500,
                // indexStep 100 and indexEnd 3000, an amount of 1250 fails the step check (1250 %
                // 100 = 50), 3500 fails the maximum, and 1200 goes on to the purpose check.
                if (sum < Integer.parseInt(indexStart)) {
                    sumDilog("借款金额有误：\n单笔借款最低" + indexStart + "元");
                } else if (sum % Integer.parseInt(indexStep) != 0) {
                    sumDilog("借款金额有误：\n借款需为" + indexStep + "元整数倍");
                } else if (sum > Integer.parseInt(indexEnd)) {
                    sumDilog("借款金额有误：\n不能超过最大可借金额");
                } else {
                    // An empty purpose code means no purpose was chosen or restored, so the
                    // request is not sent.
                    if (TextUtils.equals(UIApplication.applyRepeatPurpose, "")) {
                        CustomToastManager.showNDebug(ctx, "请选择借款用途");
                    } else {
                        addLoanApply();
                    }
                }
                break;
            case R.id.lly_loan_periods:
                // The period dialog opens only once 034 has returned a non-empty product list.
                if (productList != null && productList.size() > 0)
                    showPeriodDialog(productList);
                break;
            case R.id.lly_loan_bank:
                // Acts only while no card is bound (bank name ""). bankName is null before 041
                // answers, so a tap does nothing then. The current form values are saved so
                // getProductInfos can restore them when this screen resumes.
                if (bankName != null && bankName.equals("")) {
                    this.sum = et_sum.getText().toString();
                    editer.putString("sum", this.sum);
                    editer.putString("periodValue", periodValue);
                    editer.putString("periodType", periodType);
                    editer.putString("periodTypeStr", periodTypeStr);
                    editer.putString("rateType", rateType);
                    editer.putString("interestRate", interestRate);
                    // commit writes synchronously, so the values are stored before the
                    // card-binding screen starts.
                    editer.commit();
                    ActivityJumpManager.gotoActivity(ctx, BoundBankCardActivity.class, false, null,
                            R.anim.right_in, R.anim.right_out);
                }
                break;
            case R.id.iv_back:
                ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
                break;
            default:
                break;
        }
    }

    /**
     * 金额对话框
     */
    public void sumDilog(String content) {
        // A single-button alert without a cancel button, used for the amount errors.
        CommAlertDialogInfo info = new CommAlertDialogInfo();
        info.setBt_cancel_visible(false);
        info.setContent(content);
        CommAlertDialog dialog = new CommAlertDialog(ctx, info);
        dialog.show();
    }

    /**
     * 借款用途对话框，获取选择的值并赋值
     */
    private void showUseDialog(List<String> list, String contactType) {
        final SelectUseDialog dialog = new SelectUseDialog(ctx, list, "RepeatLoanActivity");
        dialog.setOnDialogCancel(new SelectUseDialog.OnDialogtUseCancel() {
            @Override
            public void onCancel(String info) {
                // Each label maps to a purpose code from "1" to "7" sent as purpose in 016; for
                // example, "旅游" gives "4". "取消" and any unlisted label leave the code unchanged.
                switch (info) {
                    case "资金周转":
                        UIApplication.applyRepeatPurpose = "1";
                        break;
                    case "购生活品":
                        UIApplication.applyRepeatPurpose = "2";
                        break;
                    case "教育支出":
                        UIApplication.applyRepeatPurpose = "3";
                        break;
                    case "旅游":
                        UIApplication.applyRepeatPurpose = "4";
                        break;
                    case "购原材料":
                        UIApplication.applyRepeatPurpose = "5";
                        break;
                    case "装修家居":
                        UIApplication.applyRepeatPurpose = "6";
                        break;
                    case "其他":
                        UIApplication.applyRepeatPurpose = "7";
                        break;
                    case "取消":
                        break;
                }
                // Any pick other than "取消" updates the shown label and saves both code and label
                // to the preferences that initView reads.
                if (!TextUtils.equals(info, "取消")) {
                    tv_use.setText(info);
                    editer.putString("applyRepeatPurpose", UIApplication.applyRepeatPurpose);
                    editer.putString("infoRepeatPurpose", info);
                    editer.commit();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
