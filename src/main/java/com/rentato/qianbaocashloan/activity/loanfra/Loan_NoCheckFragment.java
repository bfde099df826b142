/*
 * Lets the user pick a loan amount, a term and a purpose, shows the first repayment and a fee
 * breakdown, and then starts a new application or continues an existing one. onCreateView wires
 * the views and calls setData. On the first pass setData finds no product lists and calls
 * getProductInfos, whose successful response fills the amount bounds and default term and then
 * calls setData again. That second pass runs countParam for the seek bar and amount field, and
 * countProduct for the term radio buttons. Checking a term or changing the amount calls count,
 * which refreshes the charges through getContent and writes the repayment text. The chosen amount,
 * term and purpose are saved in a private SharedPreferences file and copied into UIApplication
 * static fields, which take priority over server defaults on later loads.
 */
package com.rentato.qianbaocashloan.activity.loanfra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.activity.AuthIdActivity;
import com.rentato.qianbaocashloan.activity.LoanFragment;
import com.rentato.qianbaocashloan.activity.LoginActivity;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.HttpUrl;
import com.rentato.qianbaocashloan.base.LoanCalculator;
import com.rentato.qianbaocashloan.base.NoDoubleClickListener;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.domain.ChargeItemInfo;
import com.rentato.qianbaocashloan.domain.LoanApplyInfo;
import com.rentato.qianbaocashloan.domain.LoanInfoDic;
import com.rentato.qianbaocashloan.domain.LoanParameterInfoDic;
import com.rentato.qianbaocashloan.response.LoanInfoDicResp;
import com.rentato.qianbaocashloan.response.ProcessControlResp;
import com.rentato.qianbaocashloan.tools.CountUtil;
import com.rentato.qianbaocashloan.tools.CustomToastManager;
import com.rentato.qianbaocashloan.tools.FormatUtil;
import com.rentato.qianbaocashloan.view.CommAlertDialog;
import com.rentato.qianbaocashloan.view.CommAlertDialogInfo;
import com.rentato.qianbaocashloan.view.LoadingDialog;
import com.rentato.qianbaocashloan.view.SelectUseDialog;
import com.squareup.okhttp.Request;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.core.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

public class Loan_NoCheckFragment extends Fragment {


    private LinearLayout ll_period;
    private EditText tv_loan_cash_current;

    private LoanFragment fra;
    private HorizontalScrollView mHorizontalScrollView;
    private TextView tv_loan_cash_min;
    private TextView tv_loan_cash_max;
    private SeekBar seekBar;
    private TextView tv_repay_cash;
    private TextView tv_loan_use;
    private RadioGroup rg;
    private RadioButton[] rbArray;
    private List<LoanInfoDic> productList;
    private List<LoanParameterInfoDic> parameterList;
    /**
     * Lower bound of the amount, as a decimal string from the INDEX_START parameter; it is parsed
     * with Integer.parseInt in countParam and with Double.parseDouble in the next-button check.
     */
    private String indexStart;
    private String indexEnd;
    private String indexStep;
    /**
     * Current amount as a string. It starts from AMOUNT_DEFAULT, is replaced by the saved amount
     * when one exists, and is then rewritten by seek bar moves and text edits.
     */
    private String amountDefaut;
    private ArrayList<String> useList = new ArrayList<>();
    /**
     * Term to preselect among the radio buttons; a saved period preference takes priority over
     * PERIOD_DEFAULT.
     */
    private String periodValue;
    private LoanApplyInfo loanApplyInfo;
    private TextView tv_repay_type;
    private Activity ctx;
    private String chargeGetWay;
    /**
     * Charges of the product whose period value matches the selected term; set both in
     * countProduct and in count.
     */
    private List<ChargeItemInfo> chargeItemList;
    private String interestRate = "";
    private LoanInfoDic loanInfo;
    private String receiveInterestWay;
    /**
     * Value of the "index" argument: 2 leads the next button to addLoanApply, 3 leads it to
     * updateLoanApply.
     */
    private int current_index;
    private TextView tv_repay_1;
    /**
     * Sum of the charges not taken at disbursement; getContent resets and rebuilds it, and count
     * adds it into the displayed repayment.
     */
    private double repay;
    private double toAccount;
    /**
     * Maps each radio button's view id to its product; filled in countProduct and read when a
     * button is checked.
     */
    SparseArray<LoanInfoDic> loanInfoMap = new SparseArray<LoanInfoDic>();
    SharedPreferences preferences;
    SharedPreferences.Editor editer;
    /**
     * True when the selected product's payMode is 2 or 4; it decides which list getContent
     * returns.
     */
    private boolean getWay=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent must be a LoanFragment; its ctx is used for every dialog, toast and jump
        // below.
        fra = (LoanFragment) getParentFragment();
        ctx = fra.ctx;
        // The "loanNoCheck" file holds amountDefautPref, periodValue, applyPurpose and infoPurpose
        // across runs.
        preferences= getActivity().getSharedPreferences("loanNoCheck", Context.MODE_PRIVATE);
        editer=preferences.edit();
        View v = inflater.inflate( R.layout.fragment_loan_nocheck, null);
        // Arguments must be present with an "index" entry, otherwise getArguments() would be null
        // and this would throw.
        current_index = getArguments().getInt("index");

        tv_loan_cash_current = (EditText) v.findViewById(R.id.tv_loan_cash_current);
        LinearLayout ll_cash = (LinearLayout) v.findViewById(R.id.ll_cash);
        // Tapping anywhere on the cash row focuses the amount field and puts the cursor after the
        // last digit.
        ll_cash.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                tv_loan_cash_current.requestFocus();
                tv_loan_cash_current.setSelection(tv_loan_cash_current.getText().toString().length());
            }
        });
        mHorizontalScrollView = (HorizontalScrollView) v.findViewById(R.id.horizontalscrollview);
        tv_loan_cash_min = (TextView) v.findViewById(R.id.tv_loan_cash_min);
        tv_loan_cash_max = (TextView) v.findViewById(R.id.tv_loan_cash_max);
        seekBar = (SeekBar) v.findViewById(R.id.seekBar);
        tv_repay_1 = (TextView) v.findViewById(R.id.tv_repay_1);
        tv_repay_1.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                CommAlertDialogInfo commAlertDialogInfo=new CommAlertDialogInfo();
                // The detail dialog opens only once an amount exists, that is after the parameters
                // have loaded; getContent supplies its rows.
                if (amountDefaut != null) {
                    commAlertDialogInfo.setContentRed(amountDefaut);
                    commAlertDialogInfo.setBt_submitandcancel_visible(false);
                    commAlertDialogInfo.setIocn(false);
                    commAlertDialogInfo.setIconDrawable(R.mipmap.dialog_details);
                    commAlertDialogInfo.setClose(true);
                    commAlertDialogInfo.setLoanContent("*具体还款金额以还款计划表为准");
                    CommAlertDialog dialog  = new CommAlertDialog(ctx, commAlertDialogInfo,getContent());
                    dialog.show();
                }

            }
        });
        tv_repay_cash = (TextView) v.findViewById(R.id.tv_repay_cash);
        tv_repay_type = (TextView) v.findViewById(R.id.tv_repay_type);
        tv_loan_use = (TextView) v.findViewById(R.id.tv_loan_use);

        //获取借款用途缓存
        String infoPurpose=preferences.getString("infoPurpose",null);
        // Restores the purpose code; an empty code means nothing has been chosen yet, and the next
        // button refuses to proceed in that case.
        String applyPurpose=preferences.getString("applyPurpose",null);
        if (applyPurpose!=null){
            UIApplication.applyPurpose=applyPurpose;
        }else {
            UIApplication.applyPurpose="";
        }

        if (infoPurpose != null) {
            tv_loan_use.setText(infoPurpose);
        } else {
            tv_loan_use.setText("请选择");
        }
        tv_loan_use.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showUseDialog(useList, tv_loan_use.getText().toString());
            }
        });
        rg = (RadioGroup) v.findViewById(R.id.rg);
        ll_period = (LinearLayout) v.findViewById(R.id.ll_period);
        Button bt_next = (Button) v.findViewById(R.id.bt_next);
        // The button label follows the mode: index 2 for a new loan, index 3 for continuing one.
        if (current_index == 2) {
            bt_next.setText("立即借款");
        } else if (current_index == 3) {
            bt_next.setText("继续借款");
        }
        bt_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (UIApplication.isLogin) {
                    if (amountDefaut != null) {
                    UIApplication.applyAmount = amountDefaut;
                    // loanInfo is set by the radio-group listener, so a term must already be
                    // checked before this runs.
                    UIApplication.periodType = loanInfo.getPeriodType();
                    UIApplication.periodValue = loanInfo.getPeriodValue();
                    // Checks run in order: minimum, step multiple, maximum, then purpose. With
                    // start 500, step 100 and end 5000: 450 fails the minimum, 550 fails the step
                    // test because 550 % 100 = 50, and 5100 fails the maximum.
                    if (Double.parseDouble(amountDefaut) < Double.parseDouble(indexStart)) {
                        CustomToastManager.showNDebug(ctx, "单笔借款最低" + indexStart + "元");
                    } else if (Double.parseDouble(amountDefaut) % Double.parseDouble(indexStep) != 0) {
                        CustomToastManager.showNDebug(ctx, "借款需为" + indexStep + "元整数倍");
                    } else if (Double.parseDouble(amountDefaut) > Double.parseDouble(indexEnd)) {
                        CustomToastManager.showNDebug(ctx, "不能超过最大可借金额");
                    } else if(TextUtils.equals(UIApplication.applyPurpose, "")){
                        CustomToastManager.showNDebug(ctx, "请选择借款用途");
                    }
                    else {
                        if (current_index == 2) {
                            // In the new-loan mode, missing user info or an empty cert number
                            // sends the user to identity verification with from=FROM_LOAN instead
                            // of applying.
                            if (UIApplication.userInfo == null || TextUtils.isEmpty(UIApplication.userInfo.getCertNo())) {
                                Bundle b = new Bundle();
                                b.putInt("from", AuthIdActivity.FROM_LOAN);
                                ActivityJumpManager.gotoActivity(ctx, AuthIdActivity.class, false, b, R.anim.right_in, R.anim.right_out);
                            } else {
                                fra.addLoanApply();
                            }

                        } else if (current_index == 3) {
                            fra.updateLoanApply();
                        }
                    }
                }

                } else {
                //到登录页面
                ActivityJumpManager.gotoActivityFromFragmentForResult(fra, LoginActivity.class, false, null, R.anim.right_in, R.anim.right_out, fra.REFRESH);
            }
            }
        });
        // Purpose labels come from a string-array resource and feed the purpose dialog.
        for (String useLists: getResources().getStringArray(R.array.useListeasy)) {
            useList.add(useLists);
        }

        // Runs after every view and listener above is in place, because it may fill those views at
        // once.
        setData(current_index);

        return v;
    }

    /**
     * Builds the rows of the repayment detail dialog. Both lists start with a
     * principal-and-interest row from LoanCalculator.getRepayCash. Charges with get-way "1" are
     * deducted at disbursement: they go into both lists and are named again in a closing note.
     * Every other charge adds to repay and appears only in the repay list. Returns empty lists
     * when interestRate, amountDefaut or periodValue is null or empty.
     */
    public List<CommAlertDialogInfo> getContent() {
        // The totals are reset so that repeated calls from count do not accumulate; count reads
        // repay right after this call.
        toAccount = 0;
        repay = 0;
        List<CommAlertDialogInfo> toAccountList = new ArrayList<>();
        List<CommAlertDialogInfo> repayList = new ArrayList<>();
        String chargeAmount;
        String chargeName;
        String chargeWay;
        if (interestRate != null && amountDefaut != null && periodValue != null && !interestRate.equals("") && !amountDefaut.equals("") && !periodValue.equals("")) {
            double d = Double.parseDouble(amountDefaut) * (Double.parseDouble(interestRate) * Double.parseDouble(periodValue)) / 100;

            toAccountList.add(new CommAlertDialogInfo("当期本息", FormatUtil.formatAmount(2, "" + LoanCalculator.getRepayCash(Double.parseDouble(amountDefaut), loanInfo)) + "元", "元", " 本金利息 ", null));
            repayList.add(new CommAlertDialogInfo("当期本息", FormatUtil.formatAmount(2, "" + LoanCalculator.getRepayCash(Double.parseDouble(amountDefaut), loanInfo)) + "元", "元", " 本金利息 ", null));
            if (chargeItemList != null && chargeItemList.size() > 0 && amountDefaut != null) {
                StringBuffer chargeAmountBuf = new StringBuffer();
                for (int i = 0; i < chargeItemList.size(); i++) {
                    String chargeBasis = chargeItemList.get(i).getChargeBasis();//收费依据
                    String amountDefautStr = "0";
                    // Only charge basis "3" uses the loan amount as the base; any other basis uses
                    // "0" as the base.
                    if (chargeBasis.equals("3")) {//收费标准：借款金额
                        amountDefautStr = amountDefaut;
                    }
                    // receiveStandard must parse as a double, or this throws
                    // NumberFormatException.
                    double receiveStandard = Double.parseDouble(chargeItemList.get(i).getReceiveStandard());
                    chargeGetWay = chargeItemList.get(i).getChargeGetWay();
                    chargeWay = "";
                    if (chargeGetWay.equals("1")) {
                        chargeName = chargeItemList.get(i).getChargeTmplName();
                        chargeAmount = FormatUtil.formatAmount(2, "" + CountUtil.mul(Double.parseDouble(amountDefautStr), receiveStandard)) + "元";
                        chargeWay = "放款时扣收";
                        // Names are joined with "、" so that the trailing separator can be cut
                        // below.
                        chargeAmountBuf.append(chargeName + "、");
                        toAccountList.add(new CommAlertDialogInfo(chargeName, chargeAmount, "元", chargeWay,null));
                        repayList.add(new CommAlertDialogInfo(chargeName, chargeAmount, "元", chargeWay,null));
                    } else {
                        repay +=CountUtil.mul(Double.parseDouble(amountDefautStr), receiveStandard);
                        chargeName = chargeItemList.get(i).getChargeTmplName();
                        chargeAmount = FormatUtil.formatAmount(2, "" + CountUtil.mul(Double.parseDouble(amountDefautStr), receiveStandard)) + "元";
                        // Charges that are not deducted up front are labelled by get-way: "2"
                        // means first repayment, "3" means every repayment; any other value leaves
                        // the label empty.
                        if (chargeGetWay.equals("2")){
                            chargeWay = "首次还款收";
                        }else if (chargeGetWay.equals("3")){
                            chargeWay = "每期还款收";
                        }
                        repayList.add(new CommAlertDialogInfo(chargeName, chargeAmount, "元", chargeWay,null));
                    }
                }
                if (chargeAmountBuf.length() > 0) {
                    // Drops the last separator; for charges A and B, "A、B、" becomes "A、B".
                    String chargeAmountBufStr = chargeAmountBuf.substring(0, chargeAmountBuf.length() - 1);
                    toAccountList.add(new CommAlertDialogInfo(null, null,null,null,chargeAmountBufStr  + "在放款时已提前扣收，故还款时不收取。"));
                    repayList.add(new CommAlertDialogInfo(null, null, null,null,chargeAmountBufStr  + "在放款时已提前扣收，故还款时不收取。"));
                }
            }
        }
        // For payMode 2 or 4 the dialog shows the repay list; otherwise it shows the disbursement
        // list.
        return getWay?repayList:toAccountList;
    }

    private void showUseDialog(List<String> list, String contactType) {
        // Opens the purpose picker; the callback turns the chosen label into a purpose code from
        // "1" to "7", and the cancel entry changes nothing.
        final SelectUseDialog dialog = new SelectUseDialog(ctx, list, Loan_NoCheckFragment.class.getSimpleName());
        dialog.setOnDialogCancel(new SelectUseDialog.OnDialogtUseCancel() {
            @Override
            public void onCancel(String info) {
                switch (info){
                    case "资金周转":
                        UIApplication.applyPurpose="1";
                        break;
                    case "购生活品":
                        UIApplication.applyPurpose="2";
                        break;
                    case "教育支出":
                        UIApplication.applyPurpose="3";
                        break;
                    case "旅游":
                        UIApplication.applyPurpose="4";
                        break;
                    case "购原材料":
                        UIApplication.applyPurpose="5";
                        break;
                    case "装修家居":
                        UIApplication.applyPurpose="6";
                        break;
                    case "其他":
                        UIApplication.applyPurpose="7";
                        break;
                    case "取消":
                        break;
                }
                // Saves both the code and the label text so that onCreateView can restore the
                // label and UIApplication.applyPurpose on the next load.
                if (!TextUtils.equals(info, "取消")) {
                    tv_loan_use.setText(info);
                    editer.putString("applyPurpose", UIApplication.applyPurpose);
                    editer.putString("infoPurpose", info);
                    editer.commit();
                }

                dialog.dismiss();
            }

        });

        dialog.show();
    }

    /**
     * Previous application data comes from the "resp" argument. When both lists are loaded, index
     * 2 fills the controls; index 3 fills them only when logged in, and also restores the seek bar
     * from the previous application. Otherwise a fetch starts, and its success calls back into
     * this method.
     */
    private void setData(int current_index) {
        ProcessControlResp resp = (ProcessControlResp) getArguments().getSerializable("resp");
        if (resp != null) {
            loanApplyInfo = resp.getLoanApply();
        }

        if (parameterList != null && productList != null) {
            if (current_index == 2) {
                countParam(parameterList);
                countProduct(productList);
            } else if (current_index == 3 && UIApplication.isLogin) {
                countParam(parameterList);
                countProduct(productList);
                if (loanApplyInfo != null) {
                    setLastInfo(loanApplyInfo);
                }
            }
        }else {
            getProductInfos(current_index);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Posts productType and subOrganizationNo from UIApplication to URL034, with the class name as
     * the request tag.
     */
    private void getProductInfos(final int current_index) {
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("productType", UIApplication.productType));
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL034, new OkHttpClientManager.ResultCallback<LoanInfoDicResp>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                // Even on failure the controls are filled from whatever fields are already set;
                // countParam ignores its argument, and countProduct hides the term row when
                // productList is null.
                countParam(null);
                countProduct(productList);
            }

            @Override
            public void onResponse(LoanInfoDicResp resp) {
                if (resp == null) {
                    AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                    countParam(null);
                    countProduct(productList);
                }else if (!TextUtils.equals(resp.getResultCode(), "00000000")) {
                    if (resp.getResultCode().equals(UIApplication.LOGOUT_TAG)) {

                    }
                    AssistTool.ToastManager.showNDebug(ctx, resp.getResultMessage());
                } else {
                    productList = resp.getProductList();
                    parameterList = resp.getParameterList();
                    if (parameterList != null && parameterList.size() > 0) {
                        String code;
                        for (int i = 0; i < parameterList.size(); i++) {
                            code = parameterList.get(i).getCode();
                            // Each known parameter code fills its field; unknown codes are
                            // skipped.
                            if (code.equals("AMOUNT_DEFAULT")) {
                                amountDefaut = parameterList.get(i).getValue();
                            } else if (code.equals("INDEX_END")) {
                                indexEnd = parameterList.get(i).getValue();
                            } else if (code.equals("INDEX_START")) {
                                indexStart = parameterList.get(i).getValue();
                            } else if (code.equals("INDEX_STEP")) {
                                indexStep = parameterList.get(i).getValue();
                            } else if (code.equals("PERIOD_DEFAULT")) {
                                // The saved period also becomes UIApplication.periodValue,
                                // possibly null, which countProduct checks in continue mode.
                                UIApplication.periodValue=preferences.getString("periodValue",null);
                                if (UIApplication.periodValue!=null){
                                    periodValue = UIApplication.periodValue;
                                }else {
                                    periodValue = parameterList.get(i).getValue();
                                }
                            }
                        }
                    }

                     // The saved amount becomes UIApplication.applyAmount, which countParam and
                     // setLastInfo prefer over the server default.
                     UIApplication.applyAmount=preferences.getString("amountDefautPref",null);
                    if (UIApplication.applyAmount!=null){
                        tv_loan_cash_current.setText(UIApplication.applyAmount);
                    }else {
                        tv_loan_cash_current.setText(amountDefaut);
                    }
                    // The lists are now assigned, so this second call takes the fill branch
                    // instead of fetching again.
                    setData(current_index);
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
        }, params, Loan_NoCheckFragment.class.getName());
    }

    /**
     * Sets up the seek bar so that each step of progress equals one indexStep between the start
     * and end amounts, and adds listeners that keep the field, the seek bar, the saved preference
     * and the repayment in step.
     */
    private void countParam(List<LoanParameterInfoDic> parameterList) {
        tv_loan_cash_min.setText("¥" + FormatUtil.formatAmount(0, indexStart));
        tv_loan_cash_max.setText("¥" + FormatUtil.formatAmount(0, indexEnd));
        String indexStep1 = indexStep;
        // A missing or zero step returns before any division, leaving the seek bar and both
        // listeners unset.
        if (indexStep1 == null || Integer.parseInt(indexStep1) == 0) {
            return;
        }
        // With start 500, end 5000 and step 100: interval is 50, minusCount is 5 and max is 45; an
        // amount of 1500 gives progress (1500 - 500) / 100 = 10.
        final int interval = Integer.parseInt(indexEnd) / Integer.parseInt(indexStep1);
        final int minusCount = Integer.parseInt(indexStart) / Integer.parseInt(indexStep1);
        seekBar.setMax((Integer.parseInt(indexEnd) - Integer.parseInt(indexStart)) / Integer.parseInt(indexStep1));
        if (UIApplication.applyAmount!=null){
            amountDefaut=UIApplication.applyAmount;
        }
        int progress = (Integer.parseInt(amountDefaut) - Integer.parseInt(indexStart)) / Integer.parseInt(indexStep);
        seekBar.setProgress(progress);
        // This runs before the text listener is added, so it does not trigger count.
        tv_loan_cash_current.setText(amountDefaut);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 10 gives i = 15 and an amount of 5000 / 50 * 15 = 1500; clamping i to
                // interval keeps the amount at or below end.
                int i = progress+minusCount;
                i=i>interval?interval:i;

                amountDefaut = "" + Integer.parseInt(indexEnd) / interval * i;
                tv_loan_cash_current.setText(amountDefaut);
                count(Integer.parseInt(amountDefaut), loanInfo);

                // Every move is saved so that the amount survives reloads through
                // amountDefautPref.
                editer.putString("amountDefautPref", amountDefaut);
                editer.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        tv_loan_cash_current.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String string = s.toString().trim();
                // Caps the input at as many digits as indexEnd; with end 5000, a fifth digit is
                // deleted. The deletion re-enters this method with the shortened text.
                if (string.length() > indexEnd.length()) {
                    s.delete(string.length() - 1, string.length());
                }
                string = s.toString();
                if (TextUtils.isEmpty(string)) {
                    amountDefaut = "0";
                } else {
                    // An empty field counts as 0; Integer.valueOf drops leading zeros, so "0800"
                    // becomes "800".
                    amountDefaut = "" + Integer.valueOf(string);
                }
                editer.putString("amountDefautPref", amountDefaut);
                editer.commit();
                // count reads loanInfo and productList, so a term must be checked before the user
                // edits the amount.
                count(Integer.parseInt(amountDefaut), loanInfo);
            }
        });
    }

    /**
     * Builds one radio button per product inside the group; a null or empty list hides the whole
     * term row.
     */
    public void countProduct(List<LoanInfoDic> productList) {
        if (productList == null) {
            rg.setVisibility(View.GONE);
            ll_period.setVisibility(View.GONE);
            return;
        }

        rg.removeAllViews();
        if (productList.size() > 0) {

            rbArray = new RadioButton[productList.size()];
            int i;
            for (i = 0; i < productList.size(); i++) {//循环适配单选按钮。

                // periodValue must be non-null here; the matching product provides the initial
                // charge list.
                if (periodValue.equals(productList.get(i).getPeriodValue())) {//获取收费项目列表
                    chargeItemList = productList.get(i).getChargeItemList();
                }
                // These are overwritten on each pass, so the last product's rate and interest way
                // are the ones that remain.
                receiveInterestWay = productList.get(i).getReceiveInterestWay();//获取利息收款方式
                interestRate = productList.get(i).getInterestRate();//获取利率
                LoanInfoDic info = productList.get(i);
                String[] items = new String[productList.size()];
                String[] periodValues = new String[productList.size()];
                periodValues[i] = info.getPeriodValue();
                // The label is the period value plus a unit: "D" gives days and "M" gives months,
                // so period 7 of type "D" reads "7天". Any other type leaves the label null.
                if (TextUtils.equals(info.getPeriodType(), "D")) {
                    items[i] = periodValues[i] + "天";
                } else if (TextUtils.equals(info.getPeriodType(), "M")) {
                    items[i] = periodValues[i] + "个月";
                }

                RadioButton rb = new RadioButton(ctx);
                rbArray[i] = rb;
                int width = FormatUtil.dp2px(ctx, 80);
                int height = FormatUtil.dp2px(ctx, 30);
                int margin = FormatUtil.dp2px(ctx, 40);
                RadioGroup.LayoutParams rb_lp = new RadioGroup.LayoutParams(width, height);
                rb_lp.setMargins(margin, 0, margin, 0);
                rb.setLayoutParams(rb_lp);
                rb.setBackgroundResource(R.drawable.loan_select_pro_selector);
                rb.setTextSize(16);
                rb.setTextColor(ContextCompat.getColorStateList(ctx,R.color.text_rb_act_main));
                rb.setButtonDrawable(android.R.color.transparent);
                rb.setGravity(Gravity.CENTER);
                rb.setText(items[i]);

                rg.addView(rb);

                // Stored after addView because RadioGroup gives a generated id to a child without
                // an id when that child is added.
                loanInfoMap.put(rb.getId(), info);
            }

            // On each check the listener scrolls to the button, selects its product, sets getWay
            // and the repay-type label from payMode, recalculates through count, and saves the
            // period. amountDefaut must parse as an int at that point.
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    RadioButton rb = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
                    mHorizontalScrollView.smoothScrollTo(rb.getLeft(), 0);
                    loanInfo = loanInfoMap.get(checkedId);
                    String payMode = loanInfo.getPayMode();
                    if (TextUtils.equals(payMode, "1")) {
                        getWay=false;
                        tv_repay_type.setText("一次性还本付息");
                        tv_repay_1.setText("首期应还");
                    } else if (TextUtils.equals(payMode, "2")) {
                        getWay=true;
                        tv_repay_type.setText("等额本息");
                        tv_repay_1.setText("首期应还");
                    } else if (payMode.equals("4")) {
                        getWay=true;
                        tv_repay_type.setText("等本等息");
                        tv_repay_1.setText("首期应还");
                    } else {
                        tv_repay_type.setText("");
                    }
                    count(Integer.parseInt(amountDefaut), loanInfo);
                    editer.putString("periodValue", loanInfo.getPeriodValue());
                    editer.commit();
                }
            });

            if (rbArray != null && rbArray.length > 0) {
                // In continue mode, with no saved term, the previous application's term is
                // preselected.
                if (current_index == 3 && loanApplyInfo != null) {
                    if (UIApplication.periodValue==null) {
                        periodValue = loanApplyInfo.getPeriodValue();
                    }
                }
                // The first button is checked first so that some product is always selected. Each
                // label then has its unit stripped, for example "3个月" to "3", and is compared with
                // periodValue; a match is checked and fires the listener again.
                rbArray[0].setChecked(true);
                for (i = 0; i < rbArray.length; i++) {
                    String tbText = rbArray[i].getText().toString();
                    tbText = tbText.replaceAll("个月", "");
                    tbText = tbText.replaceAll("天", "");
                    if (TextUtils.equals(tbText, periodValue)) {
                        rbArray[i].setChecked(true);
                    }
                }
            }
            rg.setVisibility(View.VISIBLE);
            ll_period.setVisibility(View.VISIBLE);
        } else {
            rg.setVisibility(View.GONE);
            ll_period.setVisibility(View.GONE);
        }


    }

    /**
     * Takes the charges from the product with the same period, calls getContent only for its side
     * effect on repay, then formats by payMode. Mode 1 shows getRepayCash alone, mode 2 adds
     * getFee and repay, and mode 4 adds repay. getContent uses amountDefaut, and every caller
     * passes amountDefaut parsed, so both use the same amount.
     */
    public void count(double cash, LoanInfoDic info) {
        for (int i=0;i<productList.size();i++){
            if (info.getPeriodValue().equals(productList.get(i).getPeriodValue())) {//获取收费项目列表
                chargeItemList = productList.get(i).getChargeItemList();
            }
        }
        getContent();
        String payMode=info.getPayMode();
        if (TextUtils.equals(payMode, "1")) {
            tv_repay_cash.setText(FormatUtil.formatAmount(2, "" + LoanCalculator.getRepayCash(cash, info)) + "元");
        } else if (TextUtils.equals(payMode, "2")) {
            tv_repay_cash.setText(FormatUtil.formatAmount(2, "" + (LoanCalculator.getRepayCash(cash, info) + LoanCalculator.getFee(cash, info)+repay)) + "元");
        } else if (TextUtils.equals(payMode, "4")) {
            tv_repay_cash.setText(FormatUtil.formatAmount(2, "" + (LoanCalculator.getRepayCash(cash, info)+repay)) + "元");
        }else {
            tv_repay_cash.setText("");
        }
    }


    /**
     * Moves the seek bar to the saved amount, or else to the previous application's amount.
     * setProgress fires onProgressChanged when the value changes, which rewrites amountDefaut and
     * saves it.
     */
    public void setLastInfo(LoanApplyInfo info) {
        String applyAmount;
        if (UIApplication.applyAmount!=null){
            applyAmount=UIApplication.applyAmount;
        }else {
            applyAmount = FormatUtil.formatAmount(0, info.getApplyAmount());
        }

        if (TextUtils.isEmpty(applyAmount)) {
            return;
        }
        String indexStep1 = indexStep;
        if (indexStep1 == null || Integer.parseInt(indexStep1) == 0) {
            return;
        }
        // With start 500, end 5000 and step 100, interval is 50 and minusCount is 5, so an amount
        // of 1500 gives 1500 / (5000 / 50) - 5 = 10.
        int interval = Integer.parseInt(indexEnd) / Integer.parseInt(indexStep1);
        int minusCount = Integer.parseInt(indexStart) / Integer.parseInt(indexStep1);

        // interval is 0 when end is smaller than step; returning here avoids dividing by zero
        // below.
        if (interval == 0) return;
        int progress = Integer.parseInt(applyAmount) / (Integer.parseInt(indexEnd) / interval) - minusCount;
        seekBar.setProgress(progress);
    }


}
