/*
 * Gathers phone and app details for the given activity and writes them into the CommInfo
 * singleton. getDeviceInfo asks for READ_PHONE_STATE, and the telephony fields are filled only in
 * the grant callback. Build details, ANDROID_ID, the derived UUID, the push alias, the app version
 * and a combined terminal string are computed and stored straight after the request.
 * setTerminalType runs last because it reads the other values back from CommInfo.
 */
package com.rentato.qianbaocashloan.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.zl.mb.tools.crypt.CryptTool;
import com.zl.mb.tools.log.LogTool;

import java.util.UUID;

import rx.functions.Action1;

/**
 * 收集设备信息
 */
public class CollectDeviceInfo {

    /**
     * Default kept until the callback supplies the real IMEI; being non-empty, it goes into the
     * UUID hash rather than the fallback branch.
     */
    private String ANDROID_IMEI = "00000000";
    private String SIM_OPERATOR;
    private String MOBILE;
    private String SIM_OPERATOR_CODE;
    private Activity activity;
    /**
     * Set once the values are stored; a grant answered after that stores them again.
     */
    private boolean stored;

    private static String TAG = CollectDeviceInfo.class.getSimpleName();


    public CollectDeviceInfo(Activity activity){
        this.activity = activity;
    }

    /**
     * 获取收集的公共信息
     */
    public void getDeviceInfo() {

        // Held in a final local so the permission callback can read it.
        final TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            // Whether this runs before the code after subscribe or later, once the
                            // user answers, decides what is stored: if before, real values go in
                            // on this pass; if later, the defaults go in first and the second pass
                            // below stores the real ones.
                            if (granted) {
                                //获取IMEI，只有手机才有IMEI
                                ANDROID_IMEI = tm.getDeviceId();
                                //获取手机号码
                                MOBILE = tm.getLine1Number();
                                //获取运营商
                                SIM_OPERATOR = tm.getSimOperatorName();
                                //获取运营商码
                                SIM_OPERATOR_CODE = tm.getSimOperator();

                                // Allowed in the dialog after the defaults were stored: store again.
                                if (stored) {
                                    stored = false;
                                    // stored is cleared before the call, and the nested pass sets
                                    // it again when it finishes.
                                    getDeviceInfo();
                                }
                            }
                        }
                    });

		LogTool.i(TAG, "IMEI："+ ANDROID_IMEI);
        LogTool.i(TAG, "手机号码："+ MOBILE);
        LogTool.i(TAG, "运营商："+ SIM_OPERATOR);
        LogTool.i(TAG, "运营商码："+ SIM_OPERATOR_CODE);

        //获取手机型号
        String MODEL = android.os.Build.MODEL;
        LogTool.i(TAG, "手机型号："+ MODEL);

        //获取系统版本
        String RELEASE = android.os.Build.VERSION.RELEASE;
        LogTool.i(TAG, "系统版本："+ RELEASE);

        //获取SDK_INT版本
        int SDK_INT = Build.VERSION.SDK_INT;
        LogTool.i(TAG, "API版本："+ SDK_INT);


        //获取手机品牌
        String BRAND = Build.BRAND;
        LogTool.i(TAG, "手机品牌："+ BRAND);

        // Concatenating with "" turns a null ANDROID_ID into the text "null", so hashCode below
        // cannot throw.
        String ANDROID_ID = "" + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        LogTool.i(TAG, "ANDROID_ID："+ ANDROID_ID);

        // A null or empty IMEI from the callback selects a fixed UUID and the placeholder "IMEI";
        // otherwise the UUID takes ANDROID_ID's hash for its high half and a value combined from
        // the IMEI and model hashes for its low half.
        String UUID = null;
        // 由ANDROID_ID、IMEI和手机型号生成UUID
        if (ANDROID_IMEI == null || ANDROID_IMEI.equals("")) {
            UUID = "00000000000000";
            ANDROID_IMEI = "IMEI";
        } else {
            UUID = new UUID(ANDROID_ID.hashCode(), ANDROID_IMEI.hashCode() << 32 | MODEL.hashCode())
                    .toString();
        }

        LogTool.i(TAG, "UUID："+ UUID);


        // These are written even while the permission is pending or denied, so the telephony
        // fields here may be defaults or null.
        CommInfo.getInstance().setANDROID_IMEI(ANDROID_IMEI);
        CommInfo.getInstance().setMODEL(MODEL);
        CommInfo.getInstance().setRELEASE(RELEASE);
        CommInfo.getInstance().setSDK_INT(SDK_INT);
        CommInfo.getInstance().setBRAND(BRAND);
        CommInfo.getInstance().setMOBILE(MOBILE);
        CommInfo.getInstance().setSIM_OPERATOR(SIM_OPERATOR);
        CommInfo.getInstance().setSIM_OPERATOR_CODE(SIM_OPERATOR_CODE);
        CommInfo.getInstance().setANDROID_ID(ANDROID_ID);
        CommInfo.getInstance().setUUID(UUID);
        try {
            // The push alias is the MD5 of package name plus UUID, so every device on the fixed
            // fallback UUID gets the same alias.
            CommInfo.getInstance().setJPUSH_ALIAS(CryptTool.MD5.toMd5(activity.getPackageName() + UUID));
            LogTool.i(TAG, "极光推送alias："+ CryptTool.MD5.toMd5(activity.getPackageName() + UUID));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Order matters: setTerminalType reads VERSION and the other fields back from CommInfo, so
        // it must follow setVersion and the setters above.
        setVersion();
        setTerminalType();
        stored = true;
    }

    private void setVersion() {
        // 获取packagemanager的实例
        try {
            PackageManager packageManager = activity.getPackageManager();
            // 获取当前应用的包信息
            PackageInfo packInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            String version = packInfo.versionName;
            LogTool.i(TAG, "APP版本号："+ version);

            CommInfo.getInstance().setVERSION(version);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 拼接并设置终端类型信息
     */
    private void setTerminalType() {
        String brand = CommInfo.getInstance().getBRAND();
        String model = CommInfo.getInstance().getMODEL();
        String release = CommInfo.getInstance().getRELEASE();
        String version = CommInfo.getInstance().getVERSION();
        String code = CommInfo.getInstance().getSIM_OPERATOR_CODE();
        String mobile = CommInfo.getInstance().getMOBILE();
        // Example: with brand B, model M, release 9, version 1.0, operator code C and no number,
        // this gives "android,B,M,9,1.0,C,null", since string concatenation prints null fields as
        // "null".
        String terminalType = "android," + brand + "," + model + "," + release + "," + version + "," + code + ","
                + mobile;
        CommInfo.getInstance().setTERMINALTYPE(terminalType);
        LogTool.i(TAG, "APP基本信息："+ terminalType);
    }

}
