/*
 * Checks library code directly under Robolectric: ZipTool by a zip and unzip round trip, by an
 * archive with an entry climbing out of its folder plus an entry without a folder entry, and by a
 * truncated copy; AsyncTaskManager by cancelling with and without a pushed task; and the scan
 * classes by starting each scan from a host activity and feeding the scanner's result back through
 * deliver. Every scan must end in onScanFail with a fixed code sequence, never in success.
 */
package com.rentato.qianbaocashloan;

import android.app.Activity;
import android.os.AsyncTask;

import com.rentato.qianbaocashloan.activity.MsgTextActivity;
import com.zl.mb.tools.uichange.AsyncTaskManager;
import com.zl.mb.tools.zip.ZipTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import today.youcanbe.scansdk.ScanBankCard;
import today.youcanbe.scansdk.ScanIdCard;
import today.youcanbe.scansdk.ScanLiveness;
import today.youcanbe.scansdk.ScanSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J49 com.zl.mb ZipTool and AsyncTaskManager, and J50 the scan library against the SenseTime stand-ins. */
public class LibraryTest extends AppTest {

    @Test
    public void zipRoundTripKeepsTheTreeAndUnzipSkipsEntriesLeavingItsFolder() throws Exception {
        // Everything lives under the app cache dir, sources in src and src/sub, archives and
        // output in out; mkdirs and mkdir return false if the folders already exist, so leftovers
        // from an earlier run fail the test.
        File tmp = RuntimeEnvironment.getApplication().getCacheDir(), src = new File(tmp, "src/sub"), out = new File(tmp, "out");
        assertTrue(src.mkdirs() && out.mkdir());
        Files.write(new File(src, "b.txt").toPath(), "乙".getBytes("UTF-8"));
        Files.write(new File(src.getParentFile(), "a.txt").toPath(), "甲".getBytes("UTF-8"));
        // The archive is built from src, the parent of src/sub, and the assertions expect
        // out/src/a.txt, so entries keep the top folder's name and unZip writes beside the
        // archive.
        ZipTool.zip(out + "/src.zip", src.getParent());
        ZipTool.unZip(out + "/src.zip");
        assertEquals("甲", new String(Files.readAllBytes(new File(out, "src/a.txt").toPath()), "UTF-8"));
        assertEquals("乙", new String(Files.readAllBytes(new File(out, "src/sub/b.txt").toPath()), "UTF-8"));

        ZipOutputStream z = new ZipOutputStream(new FileOutputStream(new File(out, "evil.zip")));
        z.putNextEntry(new ZipEntry("../evil.txt"));
        z.write(1);
        z.putNextEntry(new ZipEntry("new/c.txt")); // no entry for its folder
        byte[] data = new byte[1000];
        // A fixed seed gives the same 1000 random bytes every run, which barely compress, so the
        // archive stays well over 600 bytes.
        new Random(1).nextBytes(data);
        z.write(data);
        z.close();
        ZipTool.unZip(out + "/evil.zip");
        assertFalse(new File(tmp, "evil.txt").exists());
        assertEquals(1000, new File(out, "new/c.txt").length());

        // The first 600 bytes of evil.zip end inside c.txt's data and lose the central directory,
        // and unZip must report that as an IOException rather than return normally.
        Files.write(new File(out, "cut.zip").toPath(), Arrays.copyOf(Files.readAllBytes(new File(out, "evil.zip").toPath()), 600));
        try {
            ZipTool.unZip(out + "/cut.zip");
            fail("a cut archive was reported as extracted");
        } catch (IOException expected) {
        }
    }

    @Test
    public void asyncTaskCancelWithNoTaskDoesNothing() {
        // The first cancel runs with no task pushed and must not throw; after a push, cancel marks
        // the task cancelled, and after popAllAsyncTask a further cancel again has nothing to act
        // on.
        AsyncTaskManager manager = AsyncTaskManager.getManager();
        manager.cancelAsyncTask();
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                return null;
            }
        };
        manager.pushAsyncTask(task);
        manager.cancelAsyncTask();
        assertTrue(task.isCancelled());
        manager.popAllAsyncTask();
        manager.cancelAsyncTask();
    }

    /** Runs the scanner the host started and hands its result to the scan object, as the host's onActivityResult would. */
    private static void deliver(Activity host, ScanSdk<?, ?> scan) throws Exception {
        // Takes the intent and request code the scan object passed to startActivityForResult on
        // the host.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The scanner class is looked up by name from the intent and only created; being already
        // finishing shows it sets its result and finishes during onCreate.
        Activity scanner = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                .asSubclass(Activity.class), started.intent).create().get();
        assertTrue(scanner.isFinishing());
        // handleActivityResult must return true for its own request code, and it is where the
        // listener gets called.
        assertTrue(scan.handleActivityResult(started.requestCode, shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent()));
    }

    @Test
    public void scansEndWithTheLicenceErrorOfTheRefusedSdk() throws Exception {
        // Error codes are collected in call order, and any success fails the test at once.
        final List<Integer> codes = new ArrayList<>();
        ScanSdk.ScanListener listener = new ScanSdk.ScanListener<Object>() {
            public void onScanSucceed(Object data) {
                fail("no licence, no scan");
            }

            public void onScanFail(int errorCode, String errorMessage) {
                codes.add(errorCode);
            }
        };
        Activity host = start(MsgTextActivity.class);
        ScanIdCard idCard = new ScanIdCard(host, listener);
        idCard.starScan(ScanIdCard.ScanIdCardType.FrontAndBack);
        deliver(host, idCard);
        ScanBankCard bankCard = new ScanBankCard(host, listener);
        bankCard.starScan(ScanBankCard.CardType.Vertical);
        deliver(host, bankCard);
        ScanLiveness liveness = new ScanLiveness(host, listener);
        liveness.starScan(new ScanLiveness.ScanLivenessPms(host.getFilesDir().getPath()));
        deliver(host, liveness);
        // One failure per scan, in start order: -4 for the ID card, -4 for the bank card, -8 for
        // liveness.
        assertEquals(Arrays.asList(-4, -4, -8), codes);

        ScanLiveness.ScanLivenessPms noAction = new ScanLiveness.ScanLivenessPms(host.getFilesDir().getPath());
        // An empty detect array must make starScan throw before any scanner activity is started,
        // which the null next-started intent confirms.
        noAction.scanDetects = new ScanLiveness.ScanLivenessPms.ScanDetect[0];
        try {
            liveness.starScan(noAction);
            fail();
        } catch (RuntimeException expected) {
            assertNull(shadowOf(host).getNextStartedActivityForResult());
        }
    }
}
