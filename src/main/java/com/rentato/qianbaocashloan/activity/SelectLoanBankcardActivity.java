/*
 * Android screen where the borrower picks the debit card that will receive a loan. On creation it
 * starts two independent async posts: the supported-bank list (URL018) and the loan application
 * (URL044). The application request, on success, chains to the bound-card list (URL022), so card
 * preselection can compare against the application's loan account number. The chosen card lives in
 * mBackcardInfo and is saved across recreation together with UIApplication.applyNo. The next
 * button submits the chosen account (URL017_1) and opens a result screen, while adding a card
 * returns through onActivityResult, reloads the cards, submits the first one and reloads the
 * application. Each request treats a null response or a result code other than "00000000" as
 * failure, and calls reLogin first when the code equals UIApplication.LOGOUT_TAG.
 */
package com.rentato.qianbaocashloan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.ActivityJumpManager;
import com.rentato.qianbaocashloan.base.BaseCommActivity;
import com.rentato.qianbaocashloan.base.CommInfo;
import com.rentato.qianbaocashloan.base.HttpUrl;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.domain.BankCardInfo;
import com.rentato.qianbaocashloan.domain.BankInfo;
import com.rentato.qianbaocashloan.domain.LoanApplyInfo;
import com.rentato.qianbaocashloan.response.BankCardResp;
import com.rentato.qianbaocashloan.response.BankListResp;
import com.rentato.qianbaocashloan.response.ProcessControlResp;
import com.rentato.qianbaocashloan.tools.CustomToastManager;
import com.rentato.qianbaocashloan.tools.FormatUtil;
import com.rentato.qianbaocashloan.tools.ImageLoaderUtil;
import com.rentato.qianbaocashloan.view.CommAlertDialog;
import com.rentato.qianbaocashloan.view.CommAlertDialogInfo;
import com.rentato.qianbaocashloan.view.LoadingDialog;
import com.rentato.qianbaocashloan.view.SelectBankcardDialog;
import com.squareup.okhttp.Request;
import com.zl.mb.domain.BaseResponse;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.core.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

public class SelectLoanBankcardActivity extends BaseCommActivity {

    /**
     * Result code that the screen opened with request code 2 can return; onActivityResult then
     * finishes this activity as well.
     */
    public static final int CLOSE = 999;
    /**
     * Request code for BoundBankCardActivity. It is also passed as requestCode to getBankNoList
     * and authBankCardInfo to mark the path taken after returning from that screen, while 0 marks
     * the ordinary path.
     */
    private static final int GET_BANKCARD_LIST = 1;
    /**
     * Short names of the supported banks joined by "、", shown in the support-bank dialog; stays
     * null until getBankList succeeds.
     */
    private String bankNameString;

    private SelectLoanBankcardActivity ctx;

    private TextView tv_name;
    private TextView tv_number;
    private ImageView iv_card_logo;
    private TextView tv_type;
    private RelativeLayout rl_bg;

    /**
     * getBankNoList clears this list when a load starts and then replaces it with the list from
     * the response.
     */
    private List<BankCardInfo> bankCardList = new ArrayList<BankCardInfo>();
    private View layout_card;
    private TextView tv_selectbank;
    private TextView tv_addcard;
    /**
     * The card currently shown and submitted by the next button; null until the card list loads or
     * saved state restores it.
     */
    private BankCardInfo mBackcardInfo;
    private Button bt_next;

    /**
     * Set by getLoanApply. It drives card preselection in getBankNoList and is handed to
     * LoanCheckingResultActivity.
     */
    private LoanApplyInfo loanApplyInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restored before initView runs, because initView's getLoanApply sends applyNo. The
        // restored card is kept by getBankNoList when no card matches the application's account
        // number.
        if (savedInstanceState != null) {
            mBackcardInfo = (BankCardInfo) savedInstanceState.getSerializable("backcardInfo");
            UIApplication.applyNo = savedInstanceState.getString("applyNo");
        }


        setContentView(R.layout.activity_selectloanbankcard);

        // ctx is used by every request callback and dialog below, so it is assigned before
        // initView starts the requests.
        this.ctx = this;

        initView();

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // The chosen card and the application number are written here and read back in onCreate
        // when the activity is recreated.
        savedInstanceState.putSerializable("backcardInfo", mBackcardInfo);
        savedInstanceState.putString("applyNo", UIApplication.applyNo);
        super.onSaveInstanceState(savedInstanceState);
    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择储蓄卡");
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        TextView tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setVisibility(View.GONE);
        ImageView iv_ask = (ImageView) findViewById(R.id.iv_ask);
        iv_ask.setVisibility(View.VISIBLE);
        iv_ask.setOnClickListener(this);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_number = (TextView) findViewById(R.id.tv_number);
        iv_card_logo = (ImageView) findViewById(R.id.iv_card_logo);
        tv_type = (TextView) findViewById(R.id.tv_type);
        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        layout_card = findViewById(R.id.layout_card);

        TextView tv_support_bank = (TextView) findViewById(R.id.tv_support_bank);
        tv_support_bank.setOnClickListener(this);

        tv_selectbank = (TextView) findViewById(R.id.tv_selectbank);

        tv_addcard = (TextView) findViewById(R.id.tv_addcard);
        // Initial label only; getBankNoList relabels this view once it knows whether any cards are
        // bound.
        tv_addcard.setText("添加储蓄卡");
        tv_addcard.setOnClickListener(this);
        ImageView iv_more_arrow = (ImageView) findViewById(R.id.iv_more_arrow);

        iv_more_arrow.setVisibility(View.GONE);
        bt_next = (Button) findViewById(R.id.bt_next);
        bt_next.setOnClickListener(this);

        // The card list is not requested here: getLoanApply starts getBankNoList(0) only on
        // success. If the application fails to load, the card area keeps its inflated state.
        getBankList();
        getLoanApply();
    }
    @Override
    public String getCN() {
        return this.getClass().getName();
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Only the iv_ask case fills this bundle.
        Bundle b = null;
        switch (v.getId()) {
            case R.id.tv_support_bank:
                // Info dialog with only a confirm button, listing the short bank names built by
                // getBankList.
                CommAlertDialogInfo commAlertDialog = new CommAlertDialogInfo();
                commAlertDialog.setBt_cancel_visible(false);
                commAlertDialog.setBt_submit_visible(true);
                commAlertDialog.setContent("您好，目前支持以下几家银行的储蓄卡：" + bankNameString);

                CommAlertDialog cd = new CommAlertDialog(ctx, commAlertDialog);
                cd.show();
                break;
            case R.id.tv_addcard:
                // With bound cards, a picker dialog opens; with none, the add-card screen opens
                // directly.
                if (bankCardList.size() > 0) {

                    // move the current card to the top of the list
                    bankCardList.remove(mBackcardInfo);
                    bankCardList.add(0, mBackcardInfo);

                    // The dialog gets its own list object holding the same card objects, so
                    // changes it makes to that list leave bankCardList untouched.
                    List<BankCardInfo> cloneBankCardList = new ArrayList<>();
                    for (BankCardInfo info : bankCardList) {
                        cloneBankCardList.add(info);
                    }

                    SelectBankcardDialog dialog = new SelectBankcardDialog(ctx, cloneBankCardList);
                    dialog.show();
                    // Choosing a card only changes mBackcardInfo and the card view; nothing is
                    // submitted until the next button. Choosing to add opens the add-card screen
                    // with GET_BANKCARD_LIST, so onActivityResult reloads the cards.
                    dialog.setOnDialogCancel(new SelectBankcardDialog.OnBankcardDialogCancel() {
                        @Override
                        public void onSelected(BankCardInfo info) {

                            mBackcardInfo = info;
                            setData(mBackcardInfo);

                        }

                        @Override
                        public void onAddNew() {

                            ActivityJumpManager.gotoActivityForResult(ctx, BoundBankCardActivity.class, false, null
                                    , R.anim.right_in, R.anim.right_out, GET_BANKCARD_LIST);
                        }
                    });


                } else {
                    ActivityJumpManager.gotoActivityForResult(ctx, BoundBankCardActivity.class, false, null
                            , R.anim.right_in, R.anim.right_out, GET_BANKCARD_LIST);
                }
                break;

            case R.id.bt_next:

                // Request code 0 sends the user on to the result screen after a successful submit.
                // The button is enabled only after a non-empty card list has set mBackcardInfo.
                authBankCardInfo(mBackcardInfo.getAccountNo(), 0);
                break;
            case R.id.iv_back:
                ActivityJumpManager.finish(ctx, R.anim.right_in, R.anim.right_out);
                break;
            case R.id.iv_ask:
                b = new Bundle();
                b.putString("title", "常见问题");
                // Opens the common-questions web page in OtherWebActivity.
                b.putString("url", HttpUrl.getInstance().PROBLEMS);
                ActivityJumpManager.gotoActivity(ctx, OtherWebActivity.class, false, b
                        , R.anim.right_in, R.anim.right_out);
                break;
            default:
                break;
        }


    }

    /**
     * Posts the organisation and application number to URL044. On success it stores the loan
     * application and starts getBankNoList(0). It runs from initView and again after a newly added
     * card has been submitted.
     */
    public void getLoanApply() {


        List<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
        params.add(new OkHttpClientManager.Param("applyNo", UIApplication.applyNo));
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL044, new OkHttpClientManager.ResultCallback<ProcessControlResp>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
            }

            @Override
            public void onResponse(ProcessControlResp resp) {

                if (resp == null) {
                    AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                    return;
                }

                if (!TextUtils.equals(resp.getResultCode(), "00000000")) {
                    if (resp.getResultCode().equals(UIApplication.LOGOUT_TAG)) {
                        reLogin();
                    }

                    // The server message is shown in every failure case, including the logout case
                    // after reLogin.
                    CustomToastManager.showNDebug(ctx, resp.getResultMessage());
                    return;
                }


                loanApplyInfo = resp.getLoanApply();

                getBankNoList(0);

            }

            @Override
            public void onFinish(Dialog pro) {
                pro.cancel();
            }

            @Override
            public Dialog onStart() {
                // No loading dialog is made once the activity is finishing.
                return ctx.isFinishing() ? null : new LoadingDialog(ctx, false);
            }
        }, params, getCN());
    }


    /**
     * Loads the bound cards and switches the card area between its "has cards" and "no cards"
     * layouts. With GET_BANKCARD_LIST it also submits the first card. For example,
     * onActivityResult calls getBankNoList(1), which calls authBankCardInfo(first, 1), then
     * getLoanApply, then getBankNoList(0), which preselects by the updated loan account number and
     * submits nothing more.
     */
    private void getBankNoList(final int requestCode) {
        // While the request is pending the list is empty, so the add/change button opens the
        // add-card screen instead of the picker.
        bankCardList.clear();
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL022, new OkHttpClientManager.ResultCallback<BankCardResp>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
            }

            @Override
            public void onResponse(BankCardResp resp) {

                if (resp == null) {
                    AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                    return;
                }

                if (!TextUtils.equals(resp.getResultCode(), "00000000")) {
                    if (resp.getResultCode().equals(UIApplication.LOGOUT_TAG)) {
                        reLogin();
                    }
                    CustomToastManager.showNDebug(ctx, resp.getResultMessage());
                    return;
                }


                bankCardList = resp.getAccountList();

                if (bankCardList.size() > 0) {
                    tv_selectbank.setText("收款银行卡");
                    tv_addcard.setText("使用其他的储蓄卡");
                    Drawable icon_bankcard_add = ContextCompat.getDrawable(ctx, R.mipmap.icon_bankcard_change);
                    Drawable icon_more_arrow_white = ContextCompat.getDrawable(ctx, R.mipmap.icon_more_arrow_white);
                    // setCompoundDrawables draws with each drawable's own bounds, so bounds are
                    // set first, here to each drawable's minimum size.
                    icon_bankcard_add.setBounds(0, 0, icon_bankcard_add.getMinimumWidth(), icon_bankcard_add.getMinimumHeight());
                    icon_more_arrow_white.setBounds(0, 0, icon_more_arrow_white.getMinimumWidth(), icon_more_arrow_white.getMinimumHeight());
                    tv_addcard.setCompoundDrawables(icon_bankcard_add, null, icon_more_arrow_white, null);
                    layout_card.setVisibility(View.VISIBLE);
                    // This branch is the only place that enables the next button.
                    bt_next.setEnabled(true);

                    if (requestCode == GET_BANKCARD_LIST) {
                        // a card was just added: submit the first card, then reload the application
                        authBankCardInfo(bankCardList.get(0).getAccountNo(), GET_BANKCARD_LIST);
                    }

                    // Preselect the card whose account number matches the one already on the loan
                    // application. If none matches, mBackcardInfo keeps its earlier value, or takes
                    // the first card when it has none. An empty loan account number, or an
                    // application that failed to load, falls back to the first card.
                    if (loanApplyInfo != null && !loanApplyInfo.getLoanAccountNo().equals("")) {

                        // The first card whose account number matches wins.
                        for (int i = 0; i < bankCardList.size(); i++) {

                            if (bankCardList.get(i).getAccountNo().equals(loanApplyInfo.getLoanAccountNo())) {
                                mBackcardInfo = bankCardList.get(i);
                                break;
                            }
                        }
                    } else {

                        mBackcardInfo = bankCardList.get(0);
                    }
                    // Covers a first load where no card matched and no earlier choice was
                    // restored.
                    if (mBackcardInfo == null) {
                        mBackcardInfo = bankCardList.get(0);
                    }

                    setData(mBackcardInfo);

                } else {
                    // With no cards, the card view is hidden and the next button disabled, so
                    // bt_next cannot be pressed while mBackcardInfo is unset.
                    tv_selectbank.setText("尚未绑定银行卡");
                    tv_addcard.setText("添加储蓄卡");
                    Drawable icon_bankcard_add = ContextCompat.getDrawable(ctx, R.mipmap.icon_bankcard_add);
                    Drawable icon_more_arrow_white = ContextCompat.getDrawable(ctx, R.mipmap.icon_more_arrow_white);
                    icon_bankcard_add.setBounds(0, 0, icon_bankcard_add.getMinimumWidth(), icon_bankcard_add.getMinimumHeight());
                    icon_more_arrow_white.setBounds(0, 0, icon_more_arrow_white.getMinimumWidth(), icon_more_arrow_white.getMinimumHeight());
                    tv_addcard.setCompoundDrawables(icon_bankcard_add, null, icon_more_arrow_white, null);
                    layout_card.setVisibility(View.GONE);
                    bt_next.setEnabled(false);
                }

            }

            @Override
            public void onFinish(Dialog pro) {
                pro.cancel();
            }

            @Override
            public Dialog onStart() {
                return ctx.isFinishing() ? null : new LoadingDialog(ctx, false);
            }
        }, params, getCN());
    }

    /**
     * Fetches the banks whose debit cards are supported, stores the full list in the CommInfo
     * singleton, and builds bankNameString for the support-bank dialog.
     */
    public void getBankList() {

        List<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("subOrganizationNo", UIApplication.subOrganizationNo));
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL018, new OkHttpClientManager.ResultCallback<BankListResp>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
            }

            @Override
            public void onResponse(BankListResp resp) {

                if (resp == null) {
                    AssistTool.ToastManager.showNDebug(ctx, "请求超时，请稍后再试");
                    return;
                }

                if (!TextUtils.equals(resp.getResultCode(), "00000000")) {
                    if (resp.getResultCode().equals(UIApplication.LOGOUT_TAG)) {
                        reLogin();
                    }
                    CustomToastManager.showNDebug(ctx, resp.getResultMessage());
                    return;
                }
                List<BankInfo> bankList = resp.getBankList();
                CommInfo.getInstance().setSupportBankList(bankList);
                StringBuffer sb = new StringBuffer();
                for (BankInfo info : bankList) {
                    // Keeps the text before the last "银行". For example, "中国工商银行" becomes "中国工商",
                    // so the list shows short names. A name without "银行" is kept whole.
                    int end = info.getBankName().lastIndexOf("银行");
                    String name = end < 0 ? info.getBankName() : info.getBankName().substring(0, end);
                    // Example: "中国工商银行" and "招商银行" build "中国工商、招商、", and the trailing "、" is then
                    // cut off.
                    sb.append(name + "、");
                }

                // drop the trailing separator
                bankNameString = sb.length() > 0 ? sb.toString().substring(0, sb.toString().length() - 1) : "";
            }

            @Override
            public void onFinish(Dialog pro) {
                pro.cancel();
            }

            @Override
            public Dialog onStart() {
                return ctx.isFinishing() ? null : new LoadingDialog(ctx, false);
            }
        }, params, this.getClass().getName());
    }

    /**
     * Binds accountNo to the current application. With GET_BANKCARD_LIST, success reloads the
     * application, and through it the card list. With any other code, success opens
     * LoanCheckingResultActivity under request code 2. On failure the screen stays as it is.
     */
    private void authBankCardInfo(final String accountNo, final int requestCode) {
        List<OkHttpClientManager.Param> params = new ArrayList<>();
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

                    if (resp.getResultCode().equals(UIApplication.LOGOUT_TAG)) {
                        reLogin();
                    }
                    CustomToastManager.showNDebug(ctx, resp.getResultMessage());
                } else {
                    if (requestCode == GET_BANKCARD_LIST)
                        getLoanApply();
                    else {
                        Bundle b = new Bundle();
                        // The application loaded by getLoanApply is passed on to the result
                        // screen.
                        b.putSerializable("loanApplyInfo", loanApplyInfo);
                        ActivityJumpManager.gotoActivityForResult(ctx, LoanCheckingResultActivity.class, false, b,
                                R.anim.right_in, R.anim.right_out, 2);
                    }
                }
            }

            @Override
            public void onFinish(Dialog pro) {
                pro.cancel();
            }

            @Override
            public Dialog onStart() {
                return ctx.isFinishing() ? null : new LoadingDialog(ctx, false);
            }
        }, params, getCN());

    }

    /**
     * Shows one card: bank name, formatted account number, logo loaded from
     * UIApplication.IMAGE_SERVER plus the card's small-logo path, type label and a background
     * chosen by bank name.
     */
    private void setData(BankCardInfo info) {

        tv_name.setText(info.getBankName());
        tv_number.setText(FormatUtil.formatBankno(info.getAccountNo()));

        iv_card_logo.setScaleType(ImageView.ScaleType.FIT_XY);

        String imageurl = UIApplication.IMAGE_SERVER + info.getBankSmallLogo();

        ImageLoaderUtil.getInstance().imageLoader.displayImage(imageurl,
                iv_card_logo, ImageLoaderUtil.getInstance().displayImageOptions,
                ImageLoaderUtil.getInstance().animateFirstListener);

        // Only "DC" (储蓄卡) and "CC" (信用卡) set the type label; any other account type leaves the
        // earlier text in place.
        if (info.getAccountType().equals("DC")) {
            tv_type.setText("储蓄卡");
        }

        if (info.getAccountType().equals("CC")) {

            tv_type.setText("信用卡");
        }

        String bankName = info.getBankName();

        rl_bg.setBackgroundResource(BankInfo.formatBankBg(bankName));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs whenever the add-card screen returns, whatever its resultCode. If the reloaded list
        // is non-empty, its first card is submitted.
        if (requestCode == GET_BANKCARD_LIST) {

            getBankNoList(requestCode);

        }

        // The result screen can close this screen as well by returning CLOSE; any other result
        // leaves it open.
        if (requestCode == 2) {
            if (resultCode == CLOSE) {
                ActivityJumpManager.finish(ctx);
            }
        }
    }
}
