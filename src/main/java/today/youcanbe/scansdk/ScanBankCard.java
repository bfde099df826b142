/*
 * Starts the bank card scanner activity and turns its result into a BankCardInfo or an OptionError
 * for the listener. starScan fills the launch intent with display options and the card orientation
 * and launches it with REQUEST_CODE. The host activity must forward onActivityResult to
 * handleActivityResult, which acts only on that code. context and scanListener are the values
 * handed to the ScanSdk constructor.
 */
package today.youcanbe.scansdk;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sensetime.bankcard.BankCard;
import com.sensetime.bankcard.BankCardActivity;

/**
 * 银行卡
 */

public class ScanBankCard extends ScanSdk<ScanBankCard.BankCardInfo, ScanBankCard.CardType> {
    public static final String LOG_TAG = "ScanBankCard";
    /**
     * Differs from the codes 1 and 2 used by ScanIdCard and ScanLiveness, so each scanner's
     * handleActivityResult claims only the results of its own launch.
     */
    public static final int REQUEST_CODE = 3;

    public ScanBankCard(@NonNull Activity context, @Nullable ScanListener<BankCardInfo> scanListener) {
        super(context, scanListener);
    }

    @Override
    public void starScan(CardType pms) {
        Intent scanIntent = new Intent(context, BankCardActivity.class);
        scanIntent.putExtra("com.sensetime.card.backDrawable", R.mipmap.scan_back);
        scanIntent.putExtra("com.sensetime.card.rectifiedImage", true);
        scanIntent.putExtra("com.sensetime.card.orientation", 1);
        scanIntent.putExtra("com.sensetime.card.scanRectOffset", 0);
        // A null CardType puts no vertical extra in the intent at all.
        if (pms == CardType.Horizontal){
            scanIntent.putExtra("com.sensetime.card.vertical", false);
        }else if (pms == CardType.Vertical){
            scanIntent.putExtra("com.sensetime.card.vertical", true);
        }
        scanIntent.putExtra("com.sensetime.card.scanTips", "请将银行卡正面放入扫描框内");
        context.startActivityForResult(scanIntent, REQUEST_CODE);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for any other request code so the caller can offer the result to another
        // handler; for this code every branch returns true.
        if (requestCode == REQUEST_CODE) {
            switch (resultCode) {
                // 扫描成功
                case 1: {
                    BankCardInfo bankCardInfo = new BankCardInfo();
                    BankCard bankCard = data.getParcelableExtra("com.sensetime.card.scanResult");
                    bankCardInfo.bankCardImg = data.getByteArrayExtra("com.sensetime.card.rectifiedImage");
                    if (bankCard != null) {
                        bankCardInfo.bankName = bankCard.getBankName();
                        bankCardInfo.bankIdentificationNumber = bankCard.getBankIdentificationNumber();
                        bankCardInfo.number = bankCard.getNumber();
                        bankCardInfo.cardName = bankCard.getCardName();
                        bankCardInfo.cardType = bankCard.getCardType();//卡片类型
                        scanListener.onScanSucceed(bankCardInfo);
                    } else {
                        scanListener.onScanFail(OptionError.ResultError.getErrorCode(), OptionError.ResultError.getErrorMessage());
                    }
                    return true;
                }
                // RESULT_CANCELED is 0 on Android, so it sits beside the scanner's own codes 1 to
                // 9 without clashing.
                case Activity.RESULT_CANCELED: {
                    scanListener.onScanFail(OptionError.Cancel.getErrorCode(), OptionError.Cancel.getErrorMessage());
                    return true;
                }
                // Codes 2 to 9 map one to one to fixed OptionError values. Any other code,
                // including RESULT_OK, which is -1, ends in the default branch as Unkonwn.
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

    public enum CardType {
        //垂直
        Vertical,
        //水平
        Horizontal
    }


    /**
     * This is an inner, non-static class, so each instance is tied to the ScanBankCard that built
     * it in handleActivityResult. bankCardImg has no access modifier and is readable only inside
     * this package.
     */
    public class BankCardInfo {
        /**
         * 银行卡图片
         */
        byte[] bankCardImg;
        /**
         * 银行名称
         */
        public String bankName;
        /**
         * 银行识别码
         */
        public String bankIdentificationNumber;
        /**
         * 银行卡号
         */
        public String number;
        /**
         * 卡片名称
         */
        public String cardName;
        /**
         * 卡片类型
         */
        public String cardType;//卡片类型
    }
}
