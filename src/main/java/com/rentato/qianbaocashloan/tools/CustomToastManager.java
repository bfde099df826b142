/*
 * Shows short messages in one of two ways: a system Toast when CommInfo reports a brand equal to
 * "Xiaomi" (ignoring case), or otherwise a CustomToast dialog styled with R.style.myStyle. The
 * show overloads do nothing unless UIApplication.debug_model is true, while the showNDebug
 * overloads always show. Every call first dismisses the previous message of the same kind and
 * keeps the new one in a static field. At most one toast of each kind is tracked, so cancelToast
 * or cancelSystemToast can close it later.
 */
package com.rentato.qianbaocashloan.tools;

import android.content.Context;
import android.widget.Toast;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.CommInfo;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.view.CustomToast;

/**
 * 提示帮助类
 */
public class CustomToastManager {

    /**
     * Last system Toast shown; null once it has been cancelled.
     */
    private static Toast mToast;
    /**
     * Last CustomToast shown; null once it has been cancelled.
     */
    private static CustomToast myToast;

    /**
     * 显示toast
     *
     * @param context
     * @param text
     * @param duration
     */
    public static void show(Context context, String text, int duration) {
        if (UIApplication.debug_model) {
            // The brand is checked for null before the comparison so it cannot throw; any other
            // brand, or a null one, takes the CustomToast path.
            if (CommInfo.getInstance().getBRAND() != null && CommInfo.getInstance().getBRAND().equalsIgnoreCase("Xiaomi")) {
                // The earlier toast is dismissed before the field is overwritten, otherwise its
                // reference would be lost and it could no longer be cancelled.
                if (mToast != null)
                    cancelSystemToast();

                // duration is passed unchanged to Toast.makeText here and to CustomToast.showTime
                // in the other branch, so one value serves both APIs.
                mToast = Toast.makeText(context, text, duration);
                mToast.show();
            } else {
                if (myToast != null)
                    cancelToast();

                myToast = new CustomToast(context, R.style.myStyle);
                myToast.setMessage(text);
                myToast.showTime(duration);
                myToast.showDialog();
            }
        }
    }

    /**
     * 显示toast
     *
     * @param context
     * @param text
     */
    public static void show(Context context, String text) {
        if (UIApplication.debug_model) {
            if (CommInfo.getInstance().getBRAND() != null && CommInfo.getInstance().getBRAND().equalsIgnoreCase("Xiaomi")) {
                if (mToast != null)
                    cancelSystemToast();

                // With no duration given, the system path uses Toast.LENGTH_SHORT and the custom
                // path passes 2000 to showTime.
                mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                mToast.show();
            } else {
                if (myToast != null)
                    cancelToast();

                myToast = new CustomToast(context, R.style.myStyle);
                myToast.setMessage(text);
                myToast.showTime(2000);
                myToast.showDialog();
            }
        }
    }

    /**
     * 显示toast
     *
     * @param context
     * @param text
     * @param duration
     */
    public static void showNDebug(Context context, String text, int duration) {
        // Same branching as show, but without the debug_model gate.
        if (CommInfo.getInstance().getBRAND() != null && CommInfo.getInstance().getBRAND().equalsIgnoreCase("Xiaomi")) {
            if (mToast != null)
                cancelSystemToast();

            mToast = Toast.makeText(context, text, duration);
            mToast.show();
        } else {
            if (myToast != null)
                cancelToast();

            myToast = new CustomToast(context, R.style.myStyle);
            myToast.setMessage(text);
            myToast.showTime(duration);
            myToast.showDialog();
        }
    }

    /**
     * 显示toast
     *
     * @param context
     * @param text
     */
    public static void showNDebug(Context context, String text) {
        if (CommInfo.getInstance().getBRAND() != null && CommInfo.getInstance().getBRAND().equalsIgnoreCase("Xiaomi")) {
            if (mToast != null)
                cancelSystemToast();

            mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            mToast.show();
        } else {
            if (myToast != null)
                cancelToast();

            myToast = new CustomToast(context, R.style.myStyle);
            myToast.setMessage(text);
            myToast.showTime(2000);
            myToast.showDialog();
        }
    }

    /**
     * 取消toast显示
     */
    public static void cancelToast() {
        // Setting the field to null after cancelDialog means a repeated cancel, or the null check
        // in the show methods, skips a dialog that is already dismissed.
        if (myToast != null) {
            myToast.cancelDialog();
            myToast = null;
        }
    }

    /**
     * 取消toast显示
     */
    public static void cancelSystemToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }


}
