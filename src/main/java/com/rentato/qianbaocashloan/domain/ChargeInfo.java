/*
 * Holds one charge applied to a loan: template code and name, amount due and amount already
 * received, amortized principal, collection way, priority, deadline, deduction type, plan id, sign
 * time and total periods. Each is a String with a plain getter and setter.
 */
package com.rentato.qianbaocashloan.domain;

import java.io.Serializable;

public class ChargeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Required and optional marks in these comments are not enforced, so any field may be null.
	 */
	private String   chargeCode;//	费用模板编号 	必输
	private String      chargeName;//	费用模板名称 	必输
	/**
	 * Both amounts are text, so anything left to collect has to be worked out by the caller after
	 * parsing.
	 */
	private String chargeAmount;//	费用金额 	必输
	private String receiptedAmount;//	已收取金额 	必输
	private String psPrcpAmt;//	摊还本金 	非必输
	/**
	 * ChargeItemInfo carries chargeGetWay, deductType and chargePriority under the same names.
	 */
	private String chargeGetWay;//	收取方式 	非必输
	/**
	 * Text as well, so any ordering must parse it first; compared as strings, "10" sorts before
	 * "2".
	 */
	private String chargePriority;//	收取顺序 	必输
	private String deadlineDate;//	期限	 	非必输
	private String deductType;//	扣款方式 	非必输
	private String planId;//	计划编号 	必输
	private String signTime;//	签约时间	 	非必输
	private String totalPeriod;//	总期数 	非必输
	
	public String getChargeCode() {
		return chargeCode;
	}
	public void setChargeCode(String chargeCode) {
		this.chargeCode = chargeCode;
	}
	public String getChargeName() {
		return chargeName;
	}
	public void setChargeName(String chargeName) {
		this.chargeName = chargeName;
	}
	public String getChargeAmount() {
		return chargeAmount;
	}
	public void setChargeAmount(String chargeAmount) {
		this.chargeAmount = chargeAmount;
	}
	public String getReceiptedAmount() {
		return receiptedAmount;
	}
	public void setReceiptedAmount(String receiptedAmount) {
		this.receiptedAmount = receiptedAmount;
	}
	public String getPsPrcpAmt() {
		return psPrcpAmt;
	}
	public void setPsPrcpAmt(String psPrcpAmt) {
		this.psPrcpAmt = psPrcpAmt;
	}
	public String getChargeGetWay() {
		return chargeGetWay;
	}
	public void setChargeGetWay(String chargeGetWay) {
		this.chargeGetWay = chargeGetWay;
	}
	public String getChargePriority() {
		return chargePriority;
	}
	public void setChargePriority(String chargePriority) {
		this.chargePriority = chargePriority;
	}
	public String getDeadlineDate() {
		return deadlineDate;
	}
	public void setDeadlineDate(String deadlineDate) {
		this.deadlineDate = deadlineDate;
	}
	public String getDeductType() {
		return deductType;
	}
	public void setDeductType(String deductType) {
		this.deductType = deductType;
	}
	public String getPlanId() {
		return planId;
	}
	public void setPlanId(String planId) {
		this.planId = planId;
	}
	public String getSignTime() {
		return signTime;
	}
	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}
	public String getTotalPeriod() {
		return totalPeriod;
	}
	public void setTotalPeriod(String totalPeriod) {
		this.totalPeriod = totalPeriod;
	} 
     
    
}
