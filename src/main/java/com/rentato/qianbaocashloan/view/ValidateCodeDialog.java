/*
 * Shows a dialog asking for an SMS verification code, with an optional title, explanatory text and
 * input hint supplied at construction. The confirm button passes the typed code to an
 * OnDialogConnectClickListener without closing the dialog, while tapping iv_code_validate cancels
 * it. clear and setEditInputType act on the input field found in onCreate, so they only work once
 * the dialog has been shown.
 */
package com.rentato.qianbaocashloan.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.zl.mb.tools.assist.AssistTool;

/**
 * 短信验证码 dialog
 */
public class ValidateCodeDialog extends Dialog implements View.OnClickListener{

    private Context ctx;
    private String mTitle;
    private String mContent;
    private String mHint;

    private EditText et_code_validate;
    private OnDialogConnectClickListener clickListener;

    /**
     * Leaves the title, content and hint null, so init keeps the layout's title and hint and hides
     * the content text.
     */
    public ValidateCodeDialog(Context ctx, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(ctx, cancelable, cancelListener);
        this.ctx =ctx;
        Window dialogWindow =getWindow();
        WindowManager.LayoutParams lp =dialogWindow.getAttributes();
        lp.height =WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    public ValidateCodeDialog(Context ctx,int theme,String title, String content, String hint) {
        super(ctx,theme);
        this.ctx =ctx;
        mTitle =title;
        mContent =content;
        mHint =hint;
        Window dialogWindow =getWindow();
        WindowManager.LayoutParams lp =dialogWindow.getAttributes();
        lp.height =WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    public ValidateCodeDialog(Context ctx, String title, String content, String hint) {
        super(ctx);
        this.ctx =ctx;
        mTitle =title;
        mContent =content;
        mHint =hint;
        Window dialogWindow =getWindow();
        WindowManager.LayoutParams lp =dialogWindow.getAttributes();
        lp.height =WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // The layout is inflated in init, which onCreate calls, so every view lookup below still
        // follows setContentView.
        setContentView(R.layout.dialog_validate_code);

        setCancelable(false);
        TextView tv_title =findViewById(R.id.tv_title);
        TextView tv_content =findViewById(R.id.tv_content);

        // An empty title keeps whatever title the layout defines, while empty content hides the
        // content view entirely rather than leaving a blank line.
        if(!TextUtils.isEmpty(mTitle)){
            tv_title.setText(mTitle);
        }

        if(!TextUtils.isEmpty(mContent)){
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(mContent);
        }else {
            tv_content.setVisibility(View.GONE);
        }

        Button bt_down =findViewById(R.id.bt_code_validate);
        bt_down.setOnClickListener(this);

        ImageView iv_code_validate =findViewById(R.id.iv_code_validate);
        iv_code_validate.setOnClickListener(this);
        et_code_validate =findViewById(R.id.et_code_validate);

        et_code_validate.setFocusable(true);

        if(!TextUtils.isEmpty(mHint)){
            et_code_validate.setHint(mHint);
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_code_validate:
                cancel();
                break;
            case R.id.bt_code_validate:
                String code = et_code_validate.getText().toString();
                // An empty code shows a toast and stops; a non-empty code is passed on exactly as
                // typed, with no length or digit check, and the dialog stays open whether or not a
                // listener is set.
                if (TextUtils.isEmpty(code)) {
                    AssistTool.ToastManager.showNDebug(ctx, "请输入短信验证码");
                   return;
                }
                if (clickListener != null) {
                    clickListener.onSure(v, code);

                }
                break;
        }
    }
    /**
     * Resets the code field, for example after the listener rejects a code; et_code_validate stays
     * null until onCreate has run.
     */
    public void clear(){
        et_code_validate.setText("");
    }
    /**
     * Takes an android.text.InputType value, applied straight to the code field.
     */
    public void setEditInputType(int type){
        et_code_validate.setInputType(type);
    }

    public void setOnDialogConnectClickListener(OnDialogConnectClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnDialogConnectClickListener{
        void onSure(View v, String num);
    }

}
