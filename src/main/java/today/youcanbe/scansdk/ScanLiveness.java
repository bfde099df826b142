/*
 * Launches the motion liveness activity with a list of required face actions and reports either
 * the captured images or an OptionError. starScan turns ScanLivenessPms into intent extras. On
 * success, handleActivityResult takes the images from the MotionLivenessApi singleton rather than
 * from the result intent. On the user-defined result code it matches the returned message against
 * the activity's string resources.
 */
package today.youcanbe.scansdk;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.sensetime.library.finance.liveness.MotionLivenessApi;
import com.sensetime.stlivenesslibrary.LivenessActivity;

import java.util.List;

/**
 * 活体检测
 */

public class ScanLiveness extends ScanSdk<List<byte[]>, ScanLiveness.ScanLivenessPms> {
    public static final String LOG_TAG = "ScanLiveness";
    public static final int REQUEST_CODE = 2;

    public ScanLiveness(@NonNull Activity context, @Nullable ScanListener<List<byte[]>> scanListener) {
        super(context, scanListener);
    }

    @Override
    public void starScan(ScanLivenessPms pms) {
        // A null or empty action list throws RuntimeException before launch; a null pms itself
        // throws NullPointerException at this check.
        if (pms.scanDetects != null && pms.scanDetects.length > 0) {
            int[] detect = new int[pms.scanDetects.length];
            for (int i = 0; i < pms.scanDetects.length; i++) {
                // Each action becomes its source value, so the default list Blink, Mouth, Nod, Yaw
                // is sent as 0, 1, 3, 2.
                detect[i] = pms.scanDetects[i].getSourceValue();
            }
            Intent intent = new Intent();
            intent.setClass(context, LivenessActivity.class);
            intent.putExtra("extra_sequences", detect);
            intent.putExtra("extra_voice", pms.isSoundNotice);
            // The complexity's source value is passed as is; the default Normal sends 256.
            intent.putExtra("extra_difficulty", pms.scanComplexity.getSourceValue());
            intent.putExtra("extra_resultPath", pms.saveDir);
            context.startActivityForResult(intent, REQUEST_CODE);
        } else {
            throw new RuntimeException();
        }
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            switch (resultCode) {
                case Activity.RESULT_OK: {
                    scanListener.onScanSucceed(MotionLivenessApi.getInstance().getLastDetectImages());
                    return true;
                }
                case Activity.RESULT_CANCELED: {
                    scanListener.onScanFail(OptionError.Cancel.getErrorCode(), OptionError.Cancel.getErrorMessage());
                    return true;
                }
                // RESULT_FIRST_USER is 1. Messages are compared with strings fetched through
                // context.getString, so the comparison uses the text of the current locale.
                case Activity.RESULT_FIRST_USER: {
                    String errorMessage = data.getStringExtra("extra_message");
                    if (!TextUtils.isEmpty(errorMessage)) {
                        if (context.getString(LivenessActivity.MESSAGE_ERROR_TIMEOUT).equals(errorMessage)) {
                            scanListener.onScanFail(OptionError.ScanfTimeOUtErrorError.getErrorCode(), OptionError.ScanfTimeOUtErrorError.getErrorMessage());
                            return true;
                        } else if (context.getString(LivenessActivity.MESSAGE_ERROR_NO_PERMISSIONS).equals(errorMessage)) {
                            scanListener.onScanFail(OptionError.CameraPermission.getErrorCode(), OptionError.CameraPermission.getErrorMessage());
                            return true;
                        } else if (context.getString(LivenessActivity.MESSAGE_CANCELED).equals(errorMessage)) {
                            scanListener.onScanFail(OptionError.Cancel.getErrorCode(), OptionError.Cancel.getErrorMessage());
                            return true;
                        } else if (context.getString(LivenessActivity.MESSAGE_ERROR_CAMERA).equals(errorMessage)) {
                            scanListener.onScanFail(OptionError.CameraErrorError.getErrorCode(), OptionError.CameraErrorError.getErrorMessage());
                            return true;
                        } else if (context.getString(LivenessActivity.MESSAGE_ACTION_OVER).equals(errorMessage)) {
                            scanListener.onScanFail(OptionError.FaceOverErrorError.getErrorCode(), OptionError.FaceOverErrorError.getErrorMessage());
                            return true;
                        }
                    }
                }
                // The first-user case has no break. An empty message, or one matching none of the
                // five strings, falls through to here and is reported as LivenessAllError, as is
                // any other result code.
                default:
                    scanListener.onScanFail(OptionError.LivenessAllError.getErrorCode(), OptionError.LivenessAllError.getErrorMessage());
                    return true;
            }
        }
        return false;
    }

    /**
     * Launch options default to sound on, four actions in the order Blink, Mouth, Nod, Yaw, and
     * Normal complexity; only saveDir has to be supplied.
     */
    public static class ScanLivenessPms {

        /**
         * Sent to the liveness activity as extra_resultPath.
         */
        public String saveDir;
        /**
         * 动作提示音
         */
        public boolean isSoundNotice = true;

        /**
         * 动作列表
         */
        public ScanDetect[] scanDetects = {
                ScanDetect.Blink,
                ScanDetect.Mouth,
                ScanDetect.Nod,
                ScanDetect.Yaw
        };

        /**
         * 动作难度
         */
        public ScanComplexity scanComplexity = ScanComplexity.Normal;

        public ScanLivenessPms(String saveDir) {
            this.saveDir = saveDir;
        }

        /**
         * sourceValue is what the liveness activity receives in extra_sequences. The declaration
         * order differs from the values, with Yaw being 2 and Nod 3.
         */
        public enum ScanDetect {
            /**
             * Blink
             */
            Blink(0),
            Mouth(1),
            /**
             * Yaw
             */
            Yaw(2),
            Nod(3);
            private int sourceValue;

            ScanDetect(int sourceValue) {
                this.sourceValue = sourceValue;
            }

            public int getSourceValue() {
                return sourceValue;
            }
        }

        /**
         * Values are spaced 256 apart and sent unchanged as extra_difficulty.
         */
        public enum ScanComplexity {
            Easy(0),
            Normal(256),
            Hard(512),
            Hell(768);
            private int sourceValue;

            ScanComplexity(int sourceValue) {
                this.sourceValue = sourceValue;
            }

            public int getSourceValue() {
                return sourceValue;
            }
        }
    }
}
