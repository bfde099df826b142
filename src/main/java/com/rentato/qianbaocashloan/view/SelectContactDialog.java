/*
 * Shows a list of ContactInfo choices in a dialog and reports the tapped item through
 * OnDialogtContactCancel. The constructor stores the list, the Context and contactType and sizes
 * the window. onCreate then inflates the layout, and init builds SelectContactAdapter over that
 * same list, so item positions map straight back to mList. setCurrentPos reaches the adapter only
 * once init has run, so it takes effect only after the dialog has been shown. Closing is by the
 * left close icon or by the back key, since outside touches are ignored.
 */
package com.rentato.qianbaocashloan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.adapter.SelectContactAdapter;
import com.rentato.qianbaocashloan.domain.ContactInfo;
import com.rentato.qianbaocashloan.tools.CommUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectContactDialog extends AlertDialog implements View.OnClickListener {
    /**
     * The constructor replaces this with its list argument. The empty default stays in place only
     * through the constructor taking a cancel listener, which also leaves ctx and contactType
     * null.
     */
    private List<ContactInfo> mList = new ArrayList<>();
    private SelectContactAdapter adapter;
    private OnDialogtContactCancel onDialogCancel;
    private Context ctx;
    private String contactType;

    public SelectContactDialog(Context context, List<ContactInfo> list, String contactType) {
        super(context, R.style.dialog_contact);
        mList = list;
        ctx = context;
        this.contactType = contactType;
        // The window already exists once the AlertDialog constructor returns, so its height can be
        // set to wrap content here, before onCreate inflates the layout.
        final Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.NO_GRAVITY);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
        dialogWindow.setAttributes(lp);
    }

    public SelectContactDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_contact);
        init();
    }

    /**
     * Does nothing until init has created the adapter in onCreate, so a call made before show() is
     * dropped rather than queued.
     */
    public void setCurrentPos(int pos) {
        if (adapter != null) {
            adapter.setCurrentPos(pos);
        }
    }

    private void init() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        iv_close.setVisibility(View.VISIBLE);
        // The right icon is hidden and the left one is shown, so only iv_close, the id onClick
        // handles, acts as this dialog's close control.
        ImageView iv_close_right = (ImageView) findViewById(R.id.iv_close_right);
        iv_close_right.setVisibility(View.GONE);
        iv_close_right.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("与本人关系");
        ListView lv_card = (ListView) findViewById(R.id.listview);
        adapter = new SelectContactAdapter(ctx, mList, contactType);
        lv_card.setAdapter(adapter);
        lv_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from mList, the same list the adapter shows, so position indexes the
                // tapped row. The dialog is not dismissed here; that is left to the callback.
                ContactInfo info = mList.get(position);
                if (onDialogCancel != null) {
                    onDialogCancel.onCancel(info);
                }
            }
        });
        setCanceledOnTouchOutside(false);
        // Sizes the list for the item count capped at six rows: 4 items pass 4, 9 items pass 6,
        // and an empty list skips the call.
        if (mList.size() > 0 && mList.size() <= 6) {
            CommUtils.setListViewHeightBasedOnChildren(lv_card, mList.size());
        } else if (mList.size() > 6) {
            CommUtils.setListViewHeightBasedOnChildren(lv_card, 6);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // cancel() runs any registered cancel listener before dismissing, unlike dismiss().
            case R.id.iv_close:
                cancel();
                break;
        }
    }

    public void setOnDialogCancel(OnDialogtContactCancel onDialogCancel) {
        this.onDialogCancel = onDialogCancel;
    }

    /**
     * Called on each row tap with the chosen ContactInfo, not when the dialog is cancelled.
     */
    public interface OnDialogtContactCancel {
        void onCancel(ContactInfo info);
    }
}
