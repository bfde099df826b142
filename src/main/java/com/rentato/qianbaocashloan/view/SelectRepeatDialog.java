/*
 * Offers LoanInfoDic entries in a dialog under a fixed title and passes the tapped entry to
 * OnDialogPeriodTypeCancel. It uses the card-selection layout but hides the left close icon and
 * wires the right one instead. The constructor stores the list and sizes the window. onCreate
 * inflates the layout and runs init, and only after that does the adapter exist for setCurrentPos.
 */
package com.rentato.qianbaocashloan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.adapter.SelectRepeatAdapter;
import com.rentato.qianbaocashloan.domain.LoanInfoDic;
import com.rentato.qianbaocashloan.tools.CommUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectRepeatDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Overwritten by the list passed in; the empty default survives only through the
     * cancel-listener constructor.
     */
    private List<LoanInfoDic> mList = new ArrayList<>();
    private SelectRepeatAdapter adapter;
    private OnDialogPeriodTypeCancel onDialogCancel;
    private Context ctx;

    public SelectRepeatDialog(Context context, List<LoanInfoDic> list) {
        super(context);
        mList = list;
        ctx = context;
        // getWindow is valid right after super(), so the wrap-content height is applied before any
        // layout is inflated.
        final Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
        dialogWindow.setAttributes(lp);
    }

    public SelectRepeatDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_card);
        init();
    }

    /**
     * Has an effect only after onCreate, because adapter stays null until init creates it.
     */
    public void setCurrentPos(int pos) {
        if (adapter != null) {
            adapter.setCurrentPos(pos);
        }
    }

    private void init() {
        // The left icon is hidden and gets no listener, so iv_close_right, which onClick handles,
        // is the visible close control.
        ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setVisibility(View.GONE);
        ImageView iv_close_right = (ImageView) findViewById(R.id.iv_close_right);
        iv_close_right.setVisibility(View.VISIBLE);
        iv_close_right.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择借款期限");
        ListView lv_card = (ListView) findViewById(R.id.listview);
        adapter = new SelectRepeatAdapter(ctx, mList);
        lv_card.setAdapter(adapter);
        lv_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is the same list the adapter uses, so the row position is the index. The
                // dialog stays open after a pick unless the callback closes it.
                LoanInfoDic info = mList.get(position);
                if (onDialogCancel != null) {
                    onDialogCancel.onCancel(info);
                }
            }
        });
        setCanceledOnTouchOutside(false);
        // The row count passed is the size capped at 6: 2 entries give 2, 8 give 6, and zero
        // entries skip the call.
        if (mList.size() > 0 && mList.size() <= 6) {
            CommUtils.setListViewHeightBasedOnChildren(lv_card, mList.size());
        } else if (mList.size() > 6) {
            CommUtils.setListViewHeightBasedOnChildren(lv_card, 6);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // cancel() also fires any OnCancelListener before dismissing.
            case R.id.iv_close_right:
                cancel();
                break;
        }
    }

    public void setOnDialogCancel(OnDialogPeriodTypeCancel onDialogCancel) {
        this.onDialogCancel = onDialogCancel;
    }

    public interface OnDialogPeriodTypeCancel {
        void onCancel(LoanInfoDic info);
    }
}
