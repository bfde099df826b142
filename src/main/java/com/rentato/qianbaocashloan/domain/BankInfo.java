/*
 * Bank record for card handling: logos, short code, name, index letter, Y/N capability flags and a
 * sort number, all as Strings. formatBankName turns an OCR-reported full bank name into a short
 * name and code by looking it up in three parallel arrays. formatBankBg picks one of three
 * background drawables by which name list a short bank name belongs to. Neither static helper
 * touches instance fields.
 */
package com.rentato.qianbaocashloan.domain;

import com.rentato.qianbaocashloan.R;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class BankInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String bankBigLogo;     // 大logo
    private String bankSmallLogo;   // 小logo

    private String bankNo;      //英文缩写
    private String bankName;        //名字
    private String firstCharacter;  // 首字母(A-Z)
    private String hotBank;          // 热点银行(大的银行)(Y/N)
    private String directPay;        // 是否支持直接付款(Y/N)
    private String payCardType;     // 付款卡种类(D/C/B)
    private String cardCheck;       // 验证类型(P/S)
    private String receive;         // 是否支持收款(Y/N)
    private String refund;          // 是否支持退款(Y/N)
    private String sortNo;          // 排序号

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankBigLogo() {
        return bankBigLogo;
    }

    public void setBankBigLogo(String bankBigLogo) {
        this.bankBigLogo = bankBigLogo;
    }

    public String getBankSmallLogo() {
        return bankSmallLogo;
    }

    public void setBankSmallLogo(String bankSmallLogo) {
        this.bankSmallLogo = bankSmallLogo;
    }

    public String getFirstCharacter() {
        return firstCharacter;
    }

    public void setFirstCharacter(String firstCharacter) {
        this.firstCharacter = firstCharacter;
    }

    public String getHotBank() {
        return hotBank;
    }

    public void setHotBank(String hotBank) {
        this.hotBank = hotBank;
    }

    public String getDirectPay() {
        return directPay;
    }

    public void setDirectPay(String directPay) {
        this.directPay = directPay;
    }

    public String getPayCardType() {
        return payCardType;
    }

    public void setPayCardType(String payCardType) {
        this.payCardType = payCardType;
    }

    public String getCardCheck() {
        return cardCheck;
    }

    public void setCardCheck(String cardCheck) {
        this.cardCheck = cardCheck;
    }

    public String getReceive() {
        return receive;
    }

    public void setReceive(String receive) {
        this.receive = receive;
    }

    public String getRefund() {
        return refund;
    }

    public void setRefund(String refund) {
        this.refund = refund;
    }

    public String getSortNo() {
        return sortNo;
    }

    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }
    /**
     * myBankNames, myBankNos and ocrBankNames are parallel, so entry i of each describes the same
     * bank. All three must keep the same length (15) and order, or formatBankName returns a
     * mismatched name or code, or throws on a shorter array.
     */
    static final String[] myBankNames = new String[]{"建设银行", "招商银行", "农业银行", "光大银行", "华夏银行",
            "广发银行", "兴业银行", "浦发银行", "中信银行", "工商银行",
            "民生银行", "平安银行", "交通银行", "邮储银行", "中国银行",};
    static final String[] myBankNos = new String[]{"CCB", "CMB", "ABC", "CEB", "HXB",
            "CGB", "CIB", "SPDB", "CITIC", "ICBC",
            "CMBC", "PAB", "BCM", "PSBC", "BOC",};
    /**
     * ocr给出的开户行全称
     */
    static final String[] ocrBankNames= new String[]{"中国建设银行股份有限公司", "招商银行股份有限公司", "中国农业银行股份有限公司", "中国光大银行",
            "华夏银行", "广东发展银行", "兴业银行总行", "上海浦东发展银行", "中信银行股份有限公司",
            "中国工商银行", "中国民生银行股份公司", "平安银行股份有限公司", "交通银行股份有限公司", "中国邮政储蓄银行", "中国银行股份有限公司"};

    /**
     * 处理ocr给的银行信息
     */
    public static String[] formatBankName(String name) {
        // 去掉最后一个"("及其后的内容
        int bracketIndex = name.lastIndexOf("(");
        // Only the last ASCII '(' and what follows are cut, and a name without one is used whole.
        // A full-width bracket stays in place, so that name finds no match. A null name throws at
        // lastIndexOf.
        if (bracketIndex >= 0) {
            name = name.substring(0, bracketIndex);
        }

        List<String> ocrBankNamesList= Arrays.asList(ocrBankNames);
        String[] bkinfo = new String[2];
        // Exact, case- and space-sensitive match. E.g. "招商银行股份有限公司(x)" is cut to "招商银行股份有限公司",
        // found at index 1, and gives {"招商银行", "CMB"}.
        if (ocrBankNamesList.contains(name)) {
            int i = ocrBankNamesList.indexOf(name);
            bkinfo[0] = myBankNames[i];
            bkinfo[1] = myBankNos[i];
        }

        // With no match both slots stay null, so callers must check before using either.
        return bkinfo;
    }

    /**
     * Indexes 0, 1 and 2 are the red, blue and green backgrounds used by formatBankBg.
     */
    static final int[] mBgDrawable = new int[]{R.drawable.shape_grade_background_red, R.drawable.shape_grade_background_blue, R.drawable.shape_grade_background_green};
    static final String[] mNames_Red = new String[]{"包商银行", "哈尔滨银行", "南京银行", "北京银行", "北京农商银行","徽商银行","浙商银行","中信银行","平安银行","广发银行","华夏银行","中国银行","工商银行","招商银行"};
    static final String[] mNames_Blue = new String[]{"上海银行","江苏银行","渤海银行","深圳发展银行","浦发银行","兴业银行","光大银行","交通银行","建设银行"};
    static final String[] mNames_Green = new String[]{"杭州银行","民生银行","邮储银行","农业银行"};
    /**
     * 格式化背景图片
     * @param bankname 银行名称
     * @return 背景图片
     */
    public static int formatBankBg(String bankname){
        List<String> mNames_RedList = Arrays.asList(mNames_Red);
        List<String> mNames_BlueList=  Arrays.asList(mNames_Blue);
        List<String> mNames_GreenList=  Arrays.asList(mNames_Green);
        int bg =0;
        //设置不同银行对于背景图片
        if(mNames_RedList.contains(bankname)){
            // Lists are checked red, blue, green in that order, so a name placed in more than one
            // list takes the first. The names are short forms such as those formatBankName
            // returns.
            bg = mBgDrawable[0];
        }else if(mNames_BlueList.contains(bankname)){
            bg=mBgDrawable[1];
        }else if (mNames_GreenList.contains(bankname)){
            bg = mBgDrawable[2];
        }else{
            // Unknown names fall back to the red background, and so does null, which contains
            // rejects without throwing. E.g. "民生银行" gives index 2 and an unlisted name gives index
            // 0.
            bg = mBgDrawable[0];
        }
        return  bg;
    }
}
