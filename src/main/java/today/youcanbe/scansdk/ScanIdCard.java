/*
 * Launches the ID card scanner for the front, the back or both sides and turns its result into an
 * IdCardInfo or an OptionError for the listener. starScan records the chosen side in
 * lastScanIdCardType. handleActivityResult then reads that field to know which image extras to
 * take, so a result must be handled by the same instance that launched the scan. Text fields come
 * from one IDCard object whatever the side, and result codes 2 to 9 map to errors exactly as in
 * ScanBankCard.
 */
package today.youcanbe.scansdk;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sensetime.idcard.IDCard;
import com.sensetime.idcard.IDCardActivity;
import com.sensetime.idcard.IDCardRecognizer;

import today.youcanbe.scansdk.activity.IDCardBothActivity;

/**
 * 身份证
 */

public class ScanIdCard extends ScanSdk<ScanIdCard.IdCardInfo, ScanIdCard.ScanIdCardType> {
    public static final String LOG_TAG = "ScanIdCard";
    public static final int REQUEST_CODE = 1;
    /**
     * Null until starScan runs; the success branch reads it to pick the image extras.
     */
    private ScanIdCardType lastScanIdCardType;

    public ScanIdCard(@NonNull Activity context, @Nullable ScanListener<IdCardInfo> scanListener) {
        super(context, scanListener);
    }

    @Override
    public void starScan(@NonNull ScanIdCardType scanIdCardType) {
        Intent scanIntent;
        lastScanIdCardType = scanIdCardType;
        // Front and Back both open IDCardActivity, with Front asking for face data and Back
        // setting BACK mode. FrontAndBack falls to default and opens IDCardBothActivity in FRONT
        // mode with a separate front image requested. Switching on a null type throws
        // NullPointerException before anything is launched.
        switch (scanIdCardType) {
            case Front: {
                scanIntent = new Intent(context, IDCardActivity.class);
                //以下参数与银行卡 SDK 通用
                scanIntent.putExtra("com.sensetime.card.backDrawable", R.mipmap.scan_back);
                //以下为身份证 SDK 特殊参数
                scanIntent.putExtra("com.sensetime.idcard.face", true);
                scanIntent.putExtra("com.sensetime.card.scanTips", "请将身份证正面放入扫描框内");
                break;
            }
            case Back: {
                scanIntent = new Intent(context, IDCardActivity.class);
                //以下参数与银行卡 SDK 通用
                scanIntent.putExtra("com.sensetime.card.backDrawable", R.mipmap.scan_back);
                //以下为身份证 SDK 特殊参数
                scanIntent.putExtra("com.sensetime.idcard.recognizeMode", IDCardRecognizer.Mode.BACK);
                scanIntent.putExtra("com.sensetime.card.scanTips", "请将身份证反面放入扫描框内");
                break;
            }
            default: {
                scanIntent = new Intent(context, IDCardBothActivity.class);
                //以下参数与银行卡 SDK 通用
                scanIntent.putExtra("com.sensetime.card.backDrawable", R.mipmap.scan_back);
                //以下为身份证 SDK 特殊参数
                scanIntent.putExtra("com.sensetime.idcard.recognizeMode", IDCardRecognizer.Mode.FRONT);
                scanIntent.putExtra("com.sensetime.card.scanTips", "请将身份证正面放入扫描框内");
                scanIntent.putExtra("com.sensetime.card.rectifiedImageFront", true);
                break;
            }
        }
        // Extras set after the switch apply to all three modes.
        scanIntent.putExtra("com.sensetime.card.orientation", 1);
        //裁剪图片
        scanIntent.putExtra("com.sensetime.card.rectifiedImage", true);
        context.startActivityForResult(scanIntent, REQUEST_CODE);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code returns false so another handler can take it.
        if (requestCode == REQUEST_CODE) {
            switch (resultCode) {
                // 扫描成功
                case 1: {
                    byte[] imageBytesFront = null, imageBytesBack = null;
                    IDCard idcard = null;
                    IdCardInfo cardInfo = new IdCardInfo();

                    try {
                        // The card is read before the switch. If lastScanIdCardType is null, the
                        // switch throws inside the try and only the images are lost, while the
                        // text fields are still filled.
                        idcard = data.getParcelableExtra("com.sensetime.card.scanResult");
                        switch (lastScanIdCardType) {
                            case Front:
                                imageBytesFront = data.getByteArrayExtra("com.sensetime.card.rectifiedImage");
                                break;
                            case Back:
                                imageBytesBack = data.getByteArrayExtra("com.sensetime.card.rectifiedImage");
                                break;
                            // In the two-sided mode the front image arrives under its own key, and
                            // the plain rectified image belongs to the back side.
                            case FrontAndBack:
                                imageBytesFront = data.getByteArrayExtra("com.sensetime.card.rectifiedImageFront");
                                imageBytesBack = data.getByteArrayExtra("com.sensetime.card.rectifiedImage");
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Image arrays are set on the result only when present, so a side that was not
                    // scanned keeps a null picture.
                    if (imageBytesFront != null) {
                        cardInfo.front.frontPicture = imageBytesFront;
                    }
                    if (imageBytesBack != null) {
                        cardInfo.back.backPicture = imageBytesBack;
                    }
                    // Success hinges on the IDCard object alone. Images without a card still end
                    // as ResultError, and both front and back text fields are filled from the same
                    // object whatever side was scanned.
                    if (idcard != null) {
                        cardInfo.front.name = idcard.getStrName();
                        cardInfo.front.sex = idcard.getStrSex();
                        cardInfo.front.nation = idcard.getStrNation();
                        cardInfo.front.birth_year = idcard.getStrYear();
                        cardInfo.front.birth_month = idcard.getStrMonth();
                        cardInfo.front.birth_day = idcard.getStrDay();
                        cardInfo.front.address = idcard.getStrAddress();
                        cardInfo.front.number = idcard.getStrID();
                        cardInfo.back.effectiveTime = idcard.getStrValidity();
                        cardInfo.back.idIssued = idcard.getStrAuthority();
                        scanListener.onScanSucceed(cardInfo);
                    } else {
                        scanListener.onScanFail(OptionError.ResultError.getErrorCode(), OptionError.ResultError.getErrorMessage());
                    }
                    return true;
                }
                // RESULT_CANCELED is 0, distinct from the scanner's codes 1 to 9. Any code outside
                // these, such as RESULT_OK (-1), lands in the default branch as Unkonwn.
                case Activity.RESULT_CANCELED: {
                    scanListener.onScanFail(OptionError.Cancel.getErrorCode(), OptionError.Cancel.getErrorMessage());
                    return true;
                }
                case 2: {
                    scanListener.onScanFail(OptionError.CameraPermission.getErrorCode(), OptionError.CameraPermission.getErrorMessage());
                    return true;
                }
                case 3: {
                    scanListener.onScanFail(OptionError.IdOrSecretError.getErrorCode(), OptionError.IdOrSecretError.getErrorMessage());
                    return true;
                }
                case 4: {
                    scanListener.onScanFail(OptionError.BindPackageError.getErrorCode(), OptionError.BindPackageError.getErrorMessage());
                    return true;
                }
                case 5: {
                    scanListener.onScanFail(OptionError.AuthorizationBeOverdue.getErrorCode(), OptionError.AuthorizationBeOverdue.getErrorMessage());
                    return true;
                }
                case 6: {
                    scanListener.onScanFail(OptionError.AuthorizationIllegal.getErrorCode(), OptionError.AuthorizationIllegal.getErrorMessage());
                    return true;
                }
                case 7: {
                    scanListener.onScanFail(OptionError.AuthorizationCantFind.getErrorCode(), OptionError.AuthorizationCantFind.getErrorMessage());
                    return true;
                }
                case 8: {
                    scanListener.onScanFail(OptionError.ModelCantFind.getErrorCode(), OptionError.ModelCantFind.getErrorMessage());
                    return true;
                }
                case 9: {
                    scanListener.onScanFail(OptionError.ModelError.getErrorCode(), OptionError.ModelError.getErrorMessage());
                    return true;
                }
                default: {
                    scanListener.onScanFail(OptionError.Unkonwn.getErrorCode(), OptionError.Unkonwn.getErrorMessage());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both halves are created with the holder, so callers can read front and back without a null
     * check, though their fields may still be null.
     */
    public static class IdCardInfo {
        public IdCardInfoFront front = new IdCardInfoFront();
        public IdCardInfoBack back = new IdCardInfoBack();
    }

    public static class IdCardInfoFront {
        /**
         * 姓名
         */
        public String name;
        /**
         * 性别
         */
        public String sex;
        /**
         * 民族
         */
        public String nation;
        /**
         * 出生年
         */
        public String birth_year;
        /**
         * 出生月
         */
        public String birth_month;
        /**
         * 出生日
         */
        public String birth_day;
        /**
         * 所在地址
         */
        public String address;
        /**
         * 身份证号码
         */
        public String number;
        /**
         * 正面图片
         */
        public byte[] frontPicture;
    }

    /**
     * backPicture stays null in Front mode, while idIssued and effectiveTime are set from the card
     * object in every mode.
     */
    public static class IdCardInfoBack {
        /**
         * 签发机关,例：xxx公安局
         */
        public String idIssued;
        /**
         * 有效时间
         */
        public String effectiveTime;
        /**
         * 背面图片
         */
        public byte[] backPicture;
    }

    /**
     * The value chosen here decides which activity is launched and which image keys are read back.
     */
    public enum ScanIdCardType {
        Front, Back, FrontAndBack
    }
}
