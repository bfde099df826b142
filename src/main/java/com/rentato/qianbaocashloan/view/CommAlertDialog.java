/*
 * A general-purpose alert dialog whose texts, buttons, icons, list and loan text are all driven by
 * one CommAlertDialogInfo. The constructors only store the data and size the window. Views are
 * looked up and filled in init, which onCreate calls, so the view getters return null until the
 * dialog has first been shown. Clicks report to an optional OnSelectListener and then cancel the
 * dialog.
 */
package com.rentato.qianbaocashloan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.adapter.DialogContactAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用dialog
 */

public class CommAlertDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Optional, and onClick checks it for null before each callback.
     */
    private OnSelectListener listener;

    private TextView tv_title, tv_content, tv_content_left;
    private Button bt_ok_red;
    private ListView listview;
    private DialogContactAdapter adapter;
    /**
     * Source of every setting applied in init. onClick reads it again, and onSubmit hands back
     * this same object.
     */
    private CommAlertDialogInfo info;
    /**
     * Assigned only by the list constructor and passed to DialogContactAdapter, so it stays null
     * with the other constructors.
     */
    private Context ctx;
    private LinearLayout lly_bt;
    private TextView tv_loan;
    private View v_line;
    private String mContent;
    /**
     * Rows for the list. It starts empty and is replaced by the list constructor's argument.
     */
    private List<CommAlertDialogInfo> mList = new ArrayList<>();

    public CommAlertDialog(Context context, CommAlertDialogInfo dialogInfo) {
        super(context);
        info = dialogInfo;
        Window dialogWindow = getWindow();
        // Makes the window height wrap its content. This is set before onCreate inflates the
        // layout.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    public CommAlertDialog(Context context, CommAlertDialogInfo dialogInfo, List<CommAlertDialogInfo> mList) {
        super(context);
        info = dialogInfo;
        this.mList = mList;
        ctx = context;
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    public CommAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        // Creates a default info, so init reads CommAlertDialogInfo's defaults.
        info = new CommAlertDialogInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before init, because every findViewById there reads from it.
        setContentView(R.layout.dialog_commalert);
        init();
    }

    private void init() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content_left = (TextView) findViewById(R.id.tv_content_left);
        Button bt_ok = (Button) findViewById(R.id.bt_ok);
        Button bt_cancel = (Button) findViewById(R.id.bt_cancel);
        ImageView iv_icon = (ImageView) findViewById(R.id.iv_icon);
        ImageView bt_close = (ImageView) findViewById(R.id.bt_close);
        bt_ok_red = (Button) findViewById(R.id.bt_ok_red);
        View line2 = findViewById(R.id.line2);
        v_line = findViewById(R.id.v_line);
        lly_bt = (LinearLayout) findViewById(R.id.lly_bt);
        bt_ok.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        // onClick handles only these three ids, so bt_ok_red gets no click listener and never
        // reaches OnSelectListener.
        bt_close.setOnClickListener(this);
        // Touching outside closes this dialog unless info's touchOutside is false.
        setCanceledOnTouchOutside(info.isTouchOutside());
        //字符串为空处理
        if (TextUtils.isEmpty(info.getTitle())) {
            // Each text view is hidden when its string is null or empty. setText below still runs,
            // with that null or empty value.
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(info.getContent())) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(info.getContent_left())) {
            tv_content_left.setVisibility(View.GONE);
        } else {
            tv_content_left.setVisibility(View.VISIBLE);
        }
        tv_title.setText(info.getTitle());
        tv_content.setText(info.getContent());
        tv_content_left.setText(info.getContent_left());
        //按钮显示隐藏
        bt_ok.setVisibility(info.isBt_submit_visible() ? View.VISIBLE : View.GONE);
        bt_cancel.setVisibility(info.isBt_cancel_visible() ? View.VISIBLE : View.GONE);
        // line2 is shown and hidden together with the cancel button.
        line2.setVisibility(info.isBt_cancel_visible() ? View.VISIBLE : View.GONE);
        //两个按钮都隐藏时
        v_line.setVisibility(info.isBt_submitandcancel_visible() ? View.VISIBLE : View.GONE);
        lly_bt.setVisibility(info.isBt_submitandcancel_visible() ? View.VISIBLE : View.GONE);
        //按钮文字
        bt_ok.setText(info.getSubmitText());
        bt_cancel.setText(info.getCancelText());
        //是否显示提示图标和关闭图标
        iv_icon.setVisibility(info.isIocn() ? View.VISIBLE : View.GONE);
        bt_close.setVisibility(info.isClose() ? View.VISIBLE : View.GONE);
        // With the default icon id of 0, the icon's background is cleared.
        iv_icon.setBackgroundResource(info.getIconDrawable());
        //确定按钮背景是否是红色
        bt_ok_red.setVisibility(info.isBtBackRed() ? View.VISIBLE : View.GONE);
        bt_ok_red.setText(info.getIsBtBackRedText());
        //弹框列表设置
        listview = (ListView) findViewById(R.id.listview);
        // The list is shown only when info.getContentRed is non-empty. With empty contentRed it
        // stays hidden even if mList has rows.
        if (TextUtils.isEmpty(info.getContentRed())) {
            listview.setVisibility(View.GONE);
        } else {
            listview.setVisibility(View.VISIBLE);
        }
        adapter = new DialogContactAdapter(ctx, mList);
        listview.setAdapter(adapter);
        //注册借款合同
        tv_loan = (TextView) findViewById(R.id.tv_loan);
        // The loan text is set only when it is non-empty, so the view otherwise keeps its layout
        // text while hidden.
        if (TextUtils.isEmpty(info.getLoanContent())) {
            tv_loan.setVisibility(View.GONE);
        } else {
            tv_loan.setVisibility(View.VISIBLE);
            tv_loan.setText(info.getLoanContent());
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel and the close icon both call onCancel, and only bt_ok calls onSubmit. The dialog
        // is cancelled after the callback, so the listener runs while the dialog is still showing.
        switch (v.getId()) {
            case R.id.bt_cancel:
                if (null != listener) {
                    listener.onCancel();
                }
                cancel();
                break;
            case R.id.bt_ok:
                if (null != listener) {
                    listener.onSubmit(info);
                }
                cancel();
                break;
            case R.id.bt_close:
                if (null != listener) {
                    listener.onCancel();
                }
                cancel();
                break;
            default:
                break;
        }
    }

    /**
     * Returns null until onCreate has run init.
     */
    public TextView getTv_content() {
        return tv_content;
    }

    public Button getBt_ok_red() {
        return bt_ok_red;
    }


    public interface OnSelectListener {
        void onSubmit(CommAlertDialogInfo info);

        void onCancel();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.listener = onSelectListener;
    }


}
