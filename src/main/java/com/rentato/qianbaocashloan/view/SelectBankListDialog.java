/*
 * Lets the user pick a bank from a list. onCreate inflates the layout, and init binds the BankInfo
 * list to a ListView. Tapping a row passes that bank to the OnDialogCancel callback without
 * closing the dialog, and the list's height is capped at six rows.
 */
package com.rentato.qianbaocashloan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.adapter.SelectBankListAdapter;
import com.rentato.qianbaocashloan.domain.BankInfo;
import com.rentato.qianbaocashloan.tools.CommUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectBankListDialog extends AlertDialog implements View.OnClickListener {

    private Context ctx;
    /**
     * Replaced by the constructor's list, which is held by reference; both the adapter and the
     * click handler read it.
     */
    private List<BankInfo> mList = new ArrayList<BankInfo>();
    private SelectBankListAdapter adapter;
    private OnDialogCancel onDialogCancel;

    public SelectBankListDialog(Context context, List<BankInfo> list) {
        super(context);
        mList = list;
        ctx = context;
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
    }

    public SelectBankListDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_card);
        init();
    }

    public void setCurrentPos(int pos) {
        // Takes effect only after onCreate has built the adapter; calls made earlier are silently
        // ignored.
        if (adapter != null) adapter.setCurrentPos(pos);
    }

    private void init() {

        ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择开户行");

        ListView lv_card = (ListView) findViewById(R.id.listview);

        adapter = new SelectBankListAdapter(ctx, mList);
        lv_card.setAdapter(adapter);


        lv_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // pos maps straight to an mList index because this list has no header view.
                BankInfo bankInfo = mList.get(pos);
                // The caller decides whether to close the dialog after a pick.
                if (onDialogCancel != null) onDialogCancel.onCancel(bankInfo);
            }
        });
        // Tapping outside does not close the dialog; the close icon or the back key still does.
        setCanceledOnTouchOutside(false);

//        调整listview的高度
        if (mList.size() > 0 && mList.size() <= 6) {
            CommUtils.setListViewHeightBasedOnChildren(lv_card, mList.size());
        } else if (mList.size() > 6) {
            CommUtils.setListViewHeightBasedOnChildren(lv_card, 6);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                cancel();
                break;
        }

    }

    public interface OnDialogCancel {
        public void onCancel(BankInfo bankInfo);
    }

    public void setOnDialogCancel(OnDialogCancel onDialogCancel) {
        this.onDialogCancel = onDialogCancel;
    }
}
