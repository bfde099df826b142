/*
 * Lets the user pick one string from a list in a dialog titled with the pageType text, and hands
 * the chosen string to OnDialogCancel. The constructor keeps the list, the Context and the page
 * type, and makes the window wrap its content. onCreate inflates the card-selection layout, then
 * init binds SelectDutyAdapter, wires the clicks and caps the list height. setCurrentPos needs the
 * adapter built by init, so it applies only after show().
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
import com.rentato.qianbaocashloan.adapter.SelectDutyAdapter;
import com.rentato.qianbaocashloan.tools.CommUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectDutyDialog extends AlertDialog implements View.OnClickListener {
    private List<String> mList = new ArrayList<>();
    private SelectDutyAdapter adapter;
    private OnDialogCancel onDialogCancel;
    private Context ctx;
    private String mPageType;

    public SelectDutyDialog(Context context, List<String> list, String contactType, String pageType) {
        super(context);
        mList = list;
        ctx = context;
        // Kept for init, which shows it as the dialog title.
        mPageType = pageType;
        final Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
        dialogWindow.setAttributes(lp);
    }

    public SelectDutyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_card);
        init();
    }

    /**
     * Forwards the highlighted position to the adapter. A call made before onCreate finds adapter
     * null and is dropped.
     */
    public void setCurrentPos(int pos) {
        if (adapter != null) {
            adapter.setCurrentPos(pos);
        }
    }

    private void init() {
        // Only the left close icon is wired here; iv_close_right is left as the layout defines it.
        ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(mPageType);
        ListView lv_card = (ListView) findViewById(R.id.listview);
        adapter = new SelectDutyAdapter(ctx, mList);
        lv_card.setAdapter(adapter);
        lv_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mList directly because the adapter was built over this same
                // list. A selection does not close the dialog; the callback must do that.
                String info = mList.get(position);
                if (onDialogCancel != null) {
                    onDialogCancel.onCancel(info);
                }
            }
        });
        // Outside taps are ignored, so the close icon or the back key are the ways to cancel.
        setCanceledOnTouchOutside(false);
        // Caps the height at six rows: 3 strings size it for 3, 10 strings for 6, and none leaves
        // it as laid out.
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

    public void setOnDialogCancel(OnDialogCancel onDialogCancel) {
        this.onDialogCancel = onDialogCancel;
    }

    public interface OnDialogCancel {
        void onCancel(String info);
    }
}
