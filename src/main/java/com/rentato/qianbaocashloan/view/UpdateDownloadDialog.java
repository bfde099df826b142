/*
 * Shows a non-cancelable waiting dialog whose title wording depends on the static
 * UIApplication.isForceUpdate flag. The class has no dismiss call and no views beyond the title,
 * so closing it is left to whoever holds the instance.
 */
package com.rentato.qianbaocashloan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.UIApplication;

/**
 * 版本更新dialog
 */
public class UpdateDownloadDialog extends AlertDialog {

    private TextView tv_title;
    public UpdateDownloadDialog(Context ctx, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(ctx, cancelable, cancelListener);
        Window dialogWindow =getWindow();
        WindowManager.LayoutParams lp =dialogWindow.getAttributes();

        lp.height =WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    public UpdateDownloadDialog(Context ctx) {
        super(ctx);
        Window dialogWindow =getWindow();
        WindowManager.LayoutParams lp =dialogWindow.getAttributes();
        lp.height =WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);

        setCancelable(false);

       tv_title =(TextView)findViewById(R.id.tv_title);
        // The flag is read once in onCreate, so changing it after the dialog has been created does
        // not update the title.
        if(!UIApplication.isForceUpdate){
            tv_title.setText("爸爸别急，马上就好");
        }else{
            tv_title.setText("客官别急，马上就好");
        }

    }


}
