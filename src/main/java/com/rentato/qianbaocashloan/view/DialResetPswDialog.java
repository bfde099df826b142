/*
 * A dialog that shows a title and message from a DialResetInfo, with a confirm button and a close
 * icon. The info-taking constructor applies the myStyle theme and wraps the window height, and
 * init fills the views from onCreate. Only confirm notifies the listener, passing back the same
 * info, and both buttons then cancel the dialog.
 */
package com.rentato.qianbaocashloan.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;

/**
 * 修改密码弹框
 */

public class DialResetPswDialog extends Dialog implements View.OnClickListener {

    private OnSelectListener listener;
    private TextView tv_title,tv_content;
    /**
     * Its servicename becomes the title and its tipsMessage the body text.
     */
    private DialResetInfo info;
    private Context ctx;

    public DialResetPswDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        // This constructor creates a new DialResetInfo and uses the default theme instead of
        // myStyle.
        info = new DialResetInfo();
    }

    public DialResetPswDialog(Context context, DialResetInfo dialResetInfo) {
        super(context, R.style.myStyle);
        ctx=context;
        info=dialResetInfo;
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dialresetpsw);
        init();
    }

    private void init(){
        tv_title= (TextView)findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_content= (TextView)findViewById(R.id.tv_content);
        Button bt_ok= (Button)findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);
        ImageView iv_close= (ImageView)findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        // Touches outside never close this dialog, whatever the theme sets.
        setCanceledOnTouchOutside(false);
        tv_title.setText(info.getServicename());
        tv_content.setText(info.getTipsMessage());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The close icon cancels without a callback, since the listener only has onSubmit.
            case R.id.iv_close:
                cancel();
                break;
            case R.id.bt_ok:
                if(null!=listener){
                    listener.onSubmit(info);
                }
                cancel();
                break;
            default:
                break;
        }
    }



    public interface OnSelectListener{
        void onSubmit(DialResetInfo dialResetInfo);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener){
        this.listener=onSelectListener;
    }

}
