/*
 * Checks the server for a newer app version and, when one is found, walks the user through an
 * update prompt and download. checkUpdate posts an async request, and a successful response goes
 * to update. update reads the version entries into the fields, compares them with the installed
 * version and sets the global force flag. It then either opens the prompt through
 * showDownloadDialog and showUpdateDialog or reports onFinish. Confirming the prompt requests
 * storage permission and starts DownLoadService. Error and cancel paths call the listener without
 * a null check, so setOnCheckUpdateListener should run before checkUpdate.
 */
package com.rentato.qianbaocashloan.tools;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rentato.qianbaocashloan.base.HttpUrl;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.domain.UpdateParamInfo;
import com.rentato.qianbaocashloan.response.UpdateResponse;
import com.rentato.qianbaocashloan.view.LoadingDialog;
import com.rentato.qianbaocashloan.view.UpdateDialog;
import com.rentato.qianbaocashloan.view.UpdateDownloadDialog;
import com.squareup.okhttp.Request;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zl.mb.comm.GlobalMsg;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.core.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 更新版本检测
 */

public class UpdateManager {
    /**
     * Host activity. It supplies the installed version, owns the loading and update dialogs, and
     * is the context for the permission request and the download service.
     */
    private final Activity activity;
    private OnCheckUpdateListener onCheckUpdateListener;

    /**
     * Set by update from the force-version comparison and read by showDownloadDialog when it
     * builds the prompt.
     */
    private boolean forceUpdate = false;
    private String curVersion = "";
    private String latestVersion = "";
    private String forceVersion = "";
    /**
     * Assigned only when a "size" entry is present, so it stays null otherwise and is copied into
     * the response as null.
     */
    private String updateSize;

    public UpdateManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 检测更新
     */
    public void checkUpdate() {
        List<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
        params.add(new OkHttpClientManager.Param("classCodes", "ANDROID_EASY_VERSION"));
        // The request posts classCodes=ANDROID_EASY_VERSION and is tagged with this class name.
        // onStart returns a LoadingDialog, and onFinish cancels the dialog it is handed.
        OkHttpClientManager.postAsyn(HttpUrl.getInstance().URL000, new OkHttpClientManager.ResultCallback<UpdateResponse>() {
            @Override
            public void onError(Request request, Exception e) {
                onCheckUpdateListener.onError("", GlobalMsg.M0001);
            }

            @Override
            public void onResponse(UpdateResponse response) {
                try {
                    // Only a result code equal to this exact string counts as success. Any other
                    // code, or an exception thrown inside update, reaches the listener as the same
                    // M0001 error.
                    if (!TextUtils.equals(response.getResultCode(), "00000000")) {
                        onCheckUpdateListener.onError("", GlobalMsg.M0001);
                    } else {
                        update(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onCheckUpdateListener.onError("", GlobalMsg.M0001);
                }
            }

            @Override
            public void onFinish(Dialog pro) {
                pro.cancel();
            }

            @Override
            public Dialog onStart() {
                return new LoadingDialog(activity, false);
            }
        }, params, this.getClass().getName());
    }

    //获取服务器版本信息并更新
    private void update(UpdateResponse rs) throws Exception {
        //获取本机客户端
        curVersion = AssistTool.APKManager.getVersion(activity);
        //获取网络版本
        List<UpdateParamInfo> version_list = rs.getANDROID_CASH_VERSION();
        // An empty list ends the check with onFinish and no prompt. A null list throws here, and
        // the catch in onResponse turns that into onError.
        if (version_list.size() > 0) {
            // Entries with other codes are ignored, and if a code repeats, the last value wins.
            for (UpdateParamInfo info : version_list) {
                String code = info.getCode();
                String value = info.getValue();
                if (TextUtils.equals(code, "force_update_version")) {
                    forceVersion = value;//强制版本
                } else if (TextUtils.equals(code, "latest_version")) {
                    latestVersion = value;//最新版本
                } else if (TextUtils.equals(code, "size")) {
                    updateSize = value;//更新包大小
                }
            }
            // The parsed values are written back onto the response so the dialog receives them.
            // The update log is set to an empty string.
            rs.setLatest_version(latestVersion);
            rs.setSize(updateSize);
            rs.setUpdate_log("");
            // Both flags come from UpdateResponse.isGreater, comparing a server version with the
            // installed one. The third argument differs between the two calls.
            boolean update = rs.isGreater(latestVersion, curVersion, false);
            forceUpdate = rs.isGreater(forceVersion, curVersion, true);
            //全局用作强制更新
            UIApplication.isForceUpdate = forceUpdate;
            // Update true with forceUpdate false opens an optional prompt, and both true open a
            // forced one. If only forceUpdate is true, the else branch runs and onFinish fires,
            // even though UIApplication.isForceUpdate was already set to true.
            if (update && !forceUpdate) {
                forceUpdate = false;
                showDownloadDialog(rs);
            } else if (update && forceUpdate) {
                forceUpdate = true;
                showDownloadDialog(rs);
            } else {
                if (null != onCheckUpdateListener) {
                    onCheckUpdateListener.onFinish();
                }
            }
        } else {
            if (null != onCheckUpdateListener) {
                onCheckUpdateListener.onFinish();
            }
        }
    }

    /**
     * Passes the current forceUpdate field into the prompt, so this must run after update has set
     * that field.
     */
    private void showDownloadDialog(UpdateResponse mUpdate) {
        mUpdate.setUpdate_log(mUpdate.getUpdate_log());
        mUpdate.setSize(mUpdate.getSize());
        showUpdateDialog(activity, forceUpdate, mUpdate);
    }

    /**
     * 更新提示框
     *
     * @param context
     */
    public void showUpdateDialog(final Context context, boolean forceUpdate, UpdateResponse mUpdate) {
        final UpdateDialog updateDialog = new UpdateDialog(context, forceUpdate, mUpdate);
        updateDialog.show();
        updateDialog.setOnSelectListener(new UpdateDialog.OnSelectListener() {
            @Override
            public void onSubmit(UpdateResponse mUpdate) {
                // Confirming asks for WRITE_EXTERNAL_STORAGE at runtime, and the subscriber
                // receives one Boolean for that permission.
                RxPermissions rxPermissions = new RxPermissions(activity);
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {
                                    Intent intent = new Intent(activity, DownLoadService.class);
                                    // The download address comes from HttpUrl's UpdateUrl, not
                                    // from the response. DownLoadService reads it under the
                                    // "downloadurl" key.
                                    intent.putExtra("downloadurl", HttpUrl.getInstance().UpdateUrl);
                                    AssistTool.ToastManager.showNDebug(activity, "正在下载更新包...");
                                    activity.startService(intent);
                                    new UpdateDownloadDialog(activity).show();
                                } else {
                                    // Oups permission denied
                                    AssistTool.ToastManager.showNDebug(activity, "SD卡下载权限被拒绝,请到设置-权限管理中开启");
                                }
                            }
                        });
            }

            @Override
            public void onCancel(UpdateResponse mUpdate, boolean forceUpdate) {
                // Forwards the force flag reported by UpdateDialog's cancel to the update
                // listener.
                onCheckUpdateListener.onCancel(forceUpdate);
            }
        });
    }

    /**
     * In this class, onError receives an empty code and a GlobalMsg text, onFinish means no prompt
     * was shown, and onCancel carries the prompt's force flag.
     */
    public interface OnCheckUpdateListener {
        void onStart();

        void onFinish();

        void onError(String code, String des);

        void onCancel(boolean force);
    }

    public void setOnCheckUpdateListener(OnCheckUpdateListener listener) {
        this.onCheckUpdateListener = listener;
    }
}
