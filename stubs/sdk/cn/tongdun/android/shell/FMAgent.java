package cn.tongdun.android.shell;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.security.MessageDigest;

/**
 * Stand-in for the Tongdun device fingerprint SDK: onEvent gives a black-box string derived from
 * the device (ANDROID_ID, maker, model, package). It holds no secret.
 */
public class FMAgent {

    /**
     * Does nothing, whereas the Tongdun SDK sets up its device data collection here.
     */
    public static void init(Context context) {
    }

    public static String onEvent(Context context) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + context.getPackageName();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(device.getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
