/*
 * Opens the system phone and messaging screens for a number, choosing the phone intent action from
 * the permission the app holds.
 */
package com.rentato.qianbaocashloan.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 拨号、发短信；列表高度计算继承自 ViewUtil
 */
public class CommUtils extends ViewUtil {

    /**
     * 拨打电话；没有 CALL_PHONE 权限时打开拨号盘
     */
    public static void DialCall(Activity activity, String number) {
        // checkCallingOrSelfPermission also counts this app's own grant, so a granted CALL_PHONE
        // places the call directly, while a missing one falls back to ACTION_DIAL, which only
        // prefills the dialer.
        boolean canCall = activity.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        activity.startActivity(intent);
    }

    /**
     * 打开短信编辑页，发往 to，内容 body
     */
    public static void sendSMS(Activity activity, String to, String body, int requestCode) {
        // The smsto: URI sets the recipient and the sms_body extra prefills the text; the outcome
        // comes back to the activity's onActivityResult under requestCode.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + to));
        intent.putExtra("sms_body", body);
        activity.startActivityForResult(intent, requestCode);
    }
}
