package today.youcanbe.scansdk.activity;

import com.sensetime.idcard.IDCardActivity;

/**
 * 身份证正反面连续扫描, same behaviour as IDCardActivity.
 */
public class IDCardBothActivity extends IDCardActivity {
}
