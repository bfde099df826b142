/*
 * Lets the user choose a saved card or add a new one. init shows the first card of the given list
 * in a header that can't be selected (logo, bank name, card type, last four digits), removes it
 * from the list, and lists the rest below. Choosing a row or the add-card link reports through
 * OnBankcardDialogCancel and then closes the dialog. Clicks on the close icon and the add-card
 * link are debounced by one second.
 */
package com.rentato.qianbaocashloan.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.adapter.SelectCardAdapter;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.domain.BankCardInfo;
import com.rentato.qianbaocashloan.tools.CommUtils;
import com.rentato.qianbaocashloan.tools.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SelectBankcardDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Activity context used to inflate the header and build the adapter.
     */
    private Activity ctx;
    private List<BankCardInfo> mList = new ArrayList<BankCardInfo>();
    private SelectCardAdapter adapter;
    private OnBankcardDialogCancel onDialogCancel;
    private int mPayAmt = 0;
    /**
     * Time of the last click that isFastDoubleClick accepted; rejected clicks leave it unchanged.
     */
    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 1000;//防止重复点击

    public SelectBankcardDialog(Activity context, List<BankCardInfo> list) {
        super(context, R.style.myStyle);
        mList = list;
        ctx = context;
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Only this constructor makes the window fill the screen width; the three-argument one
        // only sets the height to wrap.
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
    }

    public SelectBankcardDialog(Activity context, List<BankCardInfo> list, int payamt) {
        super(context, R.style.myStyle);
        mPayAmt = payamt;
        mList = list;
        ctx = context;
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
    }

    public SelectBankcardDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_card);
        init();
    }

    private void init() {

        ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择储蓄卡");


        View headerView = LayoutInflater.from(ctx).inflate(R.layout.dialog_select_card_headerview, null);
        TextView tv_addcard = (TextView) headerView.findViewById(R.id.tv_addcard);
        tv_addcard.setOnClickListener(this);

        // The list must not be empty; its first card becomes the highlighted card in the header.
        BankCardInfo bankcardInfo = mList.get(0);//默认显示第一张

        ImageView iv_selected_card_logo = (ImageView) headerView.findViewById(R.id.iv_selected_card_logo);
        iv_selected_card_logo.setScaleType(ImageView.ScaleType.FIT_XY);
        String imageurl = UIApplication.IMAGE_SERVER + bankcardInfo.getBankSmallLogo();
        ImageLoaderUtil.getInstance().imageLoader.displayImage(imageurl, iv_selected_card_logo,
                ImageLoaderUtil.getInstance().displayImageOptions, ImageLoaderUtil.getInstance().animateFirstListener);

        TextView tv_selected_cardname = (TextView) headerView.findViewById(R.id.tv_selected_cardname);

        String bankName = bankcardInfo.getBankName();
        String accountno = bankcardInfo.getAccountNo();
        String accounttype = bankcardInfo.getAccountType();
        String accounttypeString = "";
        if (!TextUtils.isEmpty(accounttype)) {
            // The check ignores case: DC labels a debit card and CC a credit card, while any other
            // or empty type adds no label.
            if (accounttype.equalsIgnoreCase("DC")) {
                accounttypeString = "储蓄卡";
            } else if (accounttype.equalsIgnoreCase("CC")) {
                accounttypeString = "信用卡";
            }
        }

        // Shows the last four characters, so 12345678 shows (5678). accountNo must have at least
        // four characters or substring throws.
        tv_selected_cardname.setText(bankName + accounttypeString + "（" + accountno.substring(accountno.length() - 4, accountno.length()) + "）");

        ListView lv_card = (ListView) findViewById(R.id.listview);
        // Removes the card from the caller's own list, since mList is that same reference, so the
        // header card is not repeated below.
        mList.remove(0);//其他可供使用银行卡列表添加除第一页显示外的银行卡
        adapter = new SelectCardAdapter(ctx, mList);
        // Added before setAdapter and with isSelectable false, so the header can't be clicked and
        // takes position 0.
        lv_card.addHeaderView(headerView, null, false);
        lv_card.setAdapter(adapter);

        lv_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Positions include the header, so row pos 1 is mList index 0.
                BankCardInfo bankCardInfo = mList.get(pos - 1);
                // Without a listener, a row tap neither reports the card nor closes the dialog.
                if (onDialogCancel != null) {
                    onDialogCancel.onSelected(bankCardInfo);
                    cancel();
                }
            }
        });
        setCanceledOnTouchOutside(false);

        // Fixes the visible height at three rows, however many cards remain.
        CommUtils.setListViewHeightBasedOnChildren(lv_card, 3);

    }

    @Override
    public void onClick(View v) {
        // Ignores a click on either control that comes within one second of the last accepted
        // click.
        if (isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_close:
                cancel();
                break;

            case R.id.tv_addcard:
                if (onDialogCancel != null) {
                    onDialogCancel.onAddNew();
                    cancel();
                }
                break;
        }

    }

    /**
     * 防止重复点击
     */
    public boolean isFastDoubleClick() {
        long currentTime = Calendar.getInstance().getTimeInMillis();

        // The comparison is strict: with a click accepted at 5000 ms, a click at 6000 ms is
        // rejected and one at 6001 ms is accepted, which moves lastClickTime forward.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            return false;
        }
        return true;
    }

    public interface OnBankcardDialogCancel {
        public void onSelected(BankCardInfo bankcardInfo);

        public void onAddNew();
    }

    public void setOnDialogCancel(OnBankcardDialogCancel onDialogCancel) {
        this.onDialogCancel = onDialogCancel;
    }
}
