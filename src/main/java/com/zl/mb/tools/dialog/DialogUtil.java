/*
 * Builds and shows Android alert dialogs and a full-screen loading dialog, using the builder's
 * default theme when dialogStyle is -1 and treating any other value as a theme resource id. The
 * reconnect, notice and re-login dialogs first ask DialogManager to cancel its current dialog and
 * then register the new one with pushDialog. The loading dialog is registered without that cancel
 * step. showDialog is never registered, and closeLoadDialog hands a given dialog back to
 * DialogManager to cancel.
 */
package com.zl.mb.tools.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zl.mb.tools.uichange.DialogManager;

/**
 * 对话框工具类
 *
 */
public class DialogUtil {

    private static RelativeLayout relativeLayout;

    // 出现异常跳转对话框
    @SuppressLint("NewApi")
    public static Dialog connErrorDialog(Context context, int dialogStyle, String message, DialogInterface.OnClickListener
            posOnClick, DialogInterface.OnClickListener neqOnClick) {
        // Runs before building, so the previous dialog DialogManager holds is cancelled before
        // this one appears.
        DialogManager.getManager().cancelDialog();// 取消上一个对话框
        AlertDialog.Builder builder = null;
        if (dialogStyle == -1) {
            builder = new AlertDialog.Builder(context);
        } else {
            // The themed constructor needs a newer API level than the plain one, which the NewApi
            // suppression on the method covers.
            builder = new AlertDialog.Builder(context, dialogStyle);
        }
        builder.setTitle("系统提示");
        builder.setMessage(message);
        builder.setPositiveButton("重新连接", posOnClick);
        builder.setNegativeButton("取消", neqOnClick);
        AlertDialog dialog = builder.create();
        dialog.show();
        // Applied after show(). Touches outside the window no longer close it, but the back key
        // still can, because the dialog stays cancelable.
        dialog.setCanceledOnTouchOutside(false);// 设置屏幕不可点击取消
        // Registered after showing, so a later cancelDialog call can close this dialog.
        DialogManager.getManager().pushDialog(dialog);
        return dialog;
    }

    // 出现异常跳转对话框
    @SuppressLint("NewApi")
    public static Dialog connErrorDialog1(Context context, int dialogStyle, String message) {
        DialogManager.getManager().cancelDialog();// 取消上一个对话框
        AlertDialog.Builder builder = null;
        if (dialogStyle == -1) {
            builder = new AlertDialog.Builder(context);
        } else {
            builder = new AlertDialog.Builder(context, dialogStyle);
        }
        builder.setMessage(message);
        // A null listener still shows the button, and pressing it only dismisses the dialog.
        builder.setPositiveButton("确定", null);
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);// 设置屏幕不可点击取消
        DialogManager.getManager().pushDialog(dialog);
        return dialog;
    }

    /**
     * 会话超时跳转对话框
     */
    @SuppressLint("NewApi")
    public static Dialog reLoginDialog(Context context, int dialogStyle, DialogInterface.OnClickListener posOnClick, DialogInterface.OnClickListener neqOnClick) {
        DialogManager.getManager().cancelDialog();// 取消上一个对话框
        AlertDialog.Builder builder = null;
        if (dialogStyle == -1) {
            builder = new AlertDialog.Builder(context);
        } else {
            builder = new AlertDialog.Builder(context, dialogStyle);
        }
        builder.setTitle("系统提示");
        // The message is fixed here, so callers choose only the theme and the two button actions.
        builder.setMessage("会话超时,请重新登录！");
        builder.setPositiveButton("去登录", posOnClick);
        builder.setNegativeButton("返回首页", neqOnClick);
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);// 设置屏幕不可点击取消
        DialogManager.getManager().pushDialog(dialog);
        return dialog;
    }

    /**
     * 显示对话框
     */
    @SuppressLint("NewApi")
    public static Dialog showDialog(Context context, int dialogStyle, String title, String message, DialogInterface.OnClickListener
            posOnClick, DialogInterface.OnClickListener neqOnClick) {
        AlertDialog.Builder builder = null;
        if (dialogStyle == -1) {
            builder = new AlertDialog.Builder(context);
        } else {
            builder = new AlertDialog.Builder(context, dialogStyle);
        }
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定", posOnClick);
        // The negative button appears only when a listener is given. A null posOnClick still shows
        // 确定, which then just dismisses the dialog.
        if (neqOnClick != null) {
            builder.setNegativeButton("取消", neqOnClick);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);// 设置屏幕不可点击取消
        // Not pushed to DialogManager, unlike the other builders, so the caller is responsible for
        // closing this dialog.
        return dialog;
    }

    /**
     * 关闭加载对话框
     */
    public static void closeLoadDialog(Dialog dialog) {
        // Passes the specific dialog, unlike the no-argument cancelDialog that the builders call
        // before showing a new dialog.
        DialogManager.getManager().cancelDialog(dialog);
    }

    @SuppressLint("NewApi")
    public static Dialog showLoadingView(Context context, int dialogStyle) {
        Dialog dialog = new Dialog(context, dialogStyle);
        // The layout and view ids are looked up by name at runtime in the host app's package. The
        // app must therefore supply a layout named progress that contains an ImageView with id
        // iv_loading.
        int layoutId = context.getResources().getIdentifier("progress", "layout", context.getPackageName());
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        int iv_loading_id = context.getResources().getIdentifier("iv_loading", "id", context.getPackageName());
        ImageView iv_loading = (ImageView) view.findViewById(iv_loading_id);
        // The cast throws unless the drawable is an AnimationDrawable. A null drawable passes
        // through, and the start and stop calls are then skipped.
        final AnimationDrawable ad = (AnimationDrawable) iv_loading.getDrawable();
        if (ad != null) {
            ad.start();
        }
        dialog.setContentView(view);
        // Sets the window to full width and height after the content view is attached.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
        // Stops the frame animation on any dismissal, so it does not keep running after the dialog
        // is gone.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if (ad != null) {
                    ad.stop();
                }
            }
        });
        // Registered so that closeLoadDialog or a later builder's cancel step can close the
        // loading dialog.
        DialogManager.getManager().pushDialog(dialog);
        return dialog;
    }
}
