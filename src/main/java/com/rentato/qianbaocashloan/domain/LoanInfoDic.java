/*
 * Describes one loan product: type, term type and value, rates, repayment mode, product number,
 * sort order and its fee templates as ChargeItemInfo entries. Two helpers turn a repayment-mode
 * code and a term-type code into display text. They read only their argument, not this object's
 * fields, so callers pass in getPayMode() or getPeriodType() themselves.
 */
package com.rentato.qianbaocashloan.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Description:借款产品信息
 */
public class LoanInfoDic implements Serializable {
    private static final long serialVersionUID = 1L;
    private String productType;
    private String periodType;
    private String periodValue;
    private String interestRate;
    private String feeRate;
    private String payMode;
    private String coreProductNo;
    private String sortNo;
    /**
     * Null until set, and the getter hands back the same list.
     */
    private List<ChargeItemInfo> chargeItemList;
    private  String receiveInterestWay;
    private  String yearInterestRate;
    private  String feeType;

    public static final String PAYMODE_1 = "1";   //一次性还本付息
    public static final String PAYMODE_2 = "2";   //等额本息
    /**
     * No constant exists for "3", so that code and any other unlisted one pass through
     * getPayModeString unchanged.
     */
    public static final String PAYMODE_4 = "4";   //等本等息


    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getPeriodType() {
        return periodType;
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }

    public String getPeriodValue() {
        return periodValue;
    }

    public void setPeriodValue(String periodValue) {
        this.periodValue = periodValue;
    }

    public String getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(String interestRate) {
        this.interestRate = interestRate;
    }

    public String getFeeRate() {
        return feeRate;
    }

    public void setFeeRate(String feeRate) {
        this.feeRate = feeRate;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public String getCoreProductNo() {
        return coreProductNo;
    }

    public void setCoreProductNo(String coreProductNo) {
        this.coreProductNo = coreProductNo;
    }

    public String getSortNo() {
        return sortNo;
    }

    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }

    public List<ChargeItemInfo> getChargeItemList() {
        return chargeItemList;
    }

    public void setChargeItemList(List<ChargeItemInfo> chargeItemList) {
        this.chargeItemList = chargeItemList;
    }

    public String getReceiveInterestWay() {
        return receiveInterestWay;
    }

    public void setReceiveInterestWay(String receiveInterestWay) {
        this.receiveInterestWay = receiveInterestWay;
    }

    public String getYearInterestRate() {
        return yearInterestRate;
    }

    public void setYearInterestRate(String yearInterestRate) {
        this.yearInterestRate = yearInterestRate;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }
    
    
    /**
     * Returns the label for PAYMODE_1, 2 or 4, and otherwise returns the argument as given, null
     * included, since TextUtils.equals tolerates null. E.g. "2" gives 等额本息 and "5" gives "5".
     */
    public String getPayModeString(String payMode) {
		 
		if(TextUtils.equals(payMode, PAYMODE_1))
			payMode = "一次性还本付息";
		else if(TextUtils.equals(payMode, PAYMODE_2))
			payMode = "等额本息";
		else if(TextUtils.equals(payMode, PAYMODE_4))
			payMode = "等本等息"; 
		return payMode;
	}
    
    
    /**
     * Case-sensitive: "D" becomes 天 and "M" becomes 月, while "d", "Y" or null come back unchanged.
     */
    public String getPeriodTypeString(String periodType) { 
		if(TextUtils.equals(periodType, "D"))
			periodType = "天";
		else if(TextUtils.equals(periodType, "M"))
			periodType = "月"; 
		return periodType;
		
	}

}
