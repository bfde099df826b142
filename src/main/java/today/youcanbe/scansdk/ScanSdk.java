/*
 * Base for scanner wrappers tied to an Activity: subclasses start a scan from a parameter of type
 * P and report results of type T to an optional listener, while initSdk activates the STService
 * instance for the application with a key and secret.
 */
package today.youcanbe.scansdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sensetime.service.STService;

public abstract class ScanSdk<T, P> {

    public static final String LOG_TAG = "ScanSdk";

    /**
     * May be null, as the constructor allows, so subclasses must check it before reporting.
     */
    protected ScanListener<T> scanListener;
    protected Activity context;

    public ScanSdk(@NonNull Activity context, @Nullable ScanListener<T> scanListener) {
        this.context = context;
        this.scanListener = scanListener;
    }

    public abstract void starScan(P param);
    public abstract boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    public static final void initSdk(Application application, String appKey, String appSecret) {
        STService.getInstance(application).activateInBackground(appKey, appSecret);
    }

    public interface ScanListener<T> {
        void onScanSucceed(T data);
        void onScanFail(int errorCode, String errorMessage);

    }
}
