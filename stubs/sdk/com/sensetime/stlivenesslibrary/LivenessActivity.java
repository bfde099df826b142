package com.sensetime.stlivenesslibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rentato.qianbaocashloan.R;
import com.sensetime.service.STService;

/**
 * Stand-in for the SenseTime liveness detection activity (a camera device). Without an activated
 * licence it never opens: it finishes with RESULT_FIRST_USER and the licence message, which
 * ScanLiveness reports as its SDK init error.
 */
public class LivenessActivity extends Activity {
    public static final int MESSAGE_ERROR_TIMEOUT = R.string.st_liveness_timeout;
    public static final int MESSAGE_ERROR_NO_PERMISSIONS = R.string.st_liveness_no_permissions;
    public static final int MESSAGE_CANCELED = R.string.st_liveness_canceled;
    public static final int MESSAGE_ERROR_CAMERA = R.string.st_liveness_camera;
    public static final int MESSAGE_ACTION_OVER = R.string.st_liveness_action_over;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a licence no liveness detection runs here either; the activity just stays open,
        // unlike SenseTime's.
        if (!STService.getInstance(getApplication()).isActivated()) {
            setResult(RESULT_FIRST_USER, new Intent().putExtra("extra_message", getString(R.string.st_liveness_license)));
            finish();
        }
    }
}
