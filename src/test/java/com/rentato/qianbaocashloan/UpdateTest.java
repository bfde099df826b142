/*
 * Checks the update flow the splash runs. publish writes the latest and the forced version into
 * the test backend's ANDROID_EASY_VERSION dictionary; the splash reads them and shows
 * UpdateDialog. Accepting starts DownLoadService, which queues a DownloadManager request. Forced
 * and optional updates differ in wording, buttons and what refusing does. The last test holds the
 * server's lock, so the check is still pending when the splash is destroyed.
 */
package com.rentato.qianbaocashloan;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.rentato.qianbaocashloan.activity.LoadingActivity;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.tools.DownLoadService;
import com.rentato.qianbaocashloan.view.UpdateDialog;
import com.rentato.qianbaocashloan.view.UpdateDownloadDialog;
import com.zl.mb.application.MyApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2 update check, dialog and download, from the splash. */
public class UpdateTest extends AppTest {


    private static void publish(String latest, String force) {
        server.setDict("ANDROID_EASY_VERSION", "latest_version", latest);
        server.setDict("ANDROID_EASY_VERSION", "force_update_version", force);
    }

    @Test
    public void newerVersionIsDownloadedAndTheFinishedDownloadClosesTheSplash() {
        // Latest 1.1.0 with force at 1.0.0 gives an optional update, so the cancel button reads as
        // a refusal rather than quitting.
        publish("1.1.0", "1.0.0");
        grantStart();
        LoadingActivity a = start(LoadingActivity.class);
        UpdateDialog d = awaitDialog(UpdateDialog.class);
        assertEquals("爸爸，有新版本！\r\n1.1.0（大小:0.01M）", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("狠心拒绝", ((TextView) d.findViewById(R.id.bt_cancel)).getText().toString());
        d.findViewById(R.id.bt_ok).performClick();
        // Accepting closes the update dialog and shows the download dialog in its place.
        assertFalse(d.isShowing());
        assertEquals("正在下载更新包...", dialogText(R.id.tv_content));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDownloadDialog);
        assertEquals("爸爸别急，马上就好", dialogText(R.id.tv_title));

        Intent service = shadowOf(a).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
        assertEquals(MyApp.DOMAIN + "/download/update.apk", service.getStringExtra("downloadurl"));
        // The service is built from the captured intent and started by hand, because Robolectric
        // only records started services.
        Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1);
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());

        // The download-complete broadcast makes the splash finish without opening any next screen.
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        awaitFinishing(a);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void refusingAForcedUpdateQuitsAndRefusedStorageIsToldToTheUser() {
        // Force equal to latest makes the update forced: isForceUpdate is set, and refusing closes
        // the splash.
        publish("1.1.0", "1.1.0");
        LoadingActivity a = start(LoadingActivity.class);
        // Start-up permissions refused: the check still runs.
        deny(a);
        UpdateDialog d = awaitDialog(UpdateDialog.class);
        assertTrue(UIApplication.isForceUpdate);
        assertTrue(((TextView) d.findViewById(R.id.tv_content)).getText().toString().startsWith("有一个新版本！"));
        assertEquals("马上更新", ((TextView) d.findViewById(R.id.bt_ok)).getText().toString());
        d.findViewById(R.id.bt_cancel).performClick();
        assertTrue(a.isFinishing());

        // A second launch accepts the forced update and then refuses storage. The user gets the
        // storage toast and no download service starts.
        a = start(LoadingActivity.class);
        deny(a);
        awaitDialog(UpdateDialog.class).findViewById(R.id.bt_ok).performClick();
        deny(a);
        assertEquals("SD卡下载权限被拒绝,请到设置-权限管理中开启", toast());
        assertNull(shadowOf(a).getNextStartedService());
    }

    @Test
    public void closingTheSplashCancelsTheUpdateCheck() {
        publish("1.1.0", "1.0.0");
        grantStart();
        final ActivityController<LoadingActivity> c;
        // The backend answers nothing while its lock is held: the check is still in flight.
        synchronized (server) {
            c = Robolectric.buildActivity(LoadingActivity.class).setup();
            // The splash is destroyed while the check still waits on the lock.
            c.pause().stop().destroy();
        }
        awaitStarted(c.get());
        // Once the answer arrives no update dialog is shown, because the splash is already gone.
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }
}
