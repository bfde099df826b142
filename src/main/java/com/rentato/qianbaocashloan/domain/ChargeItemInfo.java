/*
 * Describes a fee template attached to a loan product: its code and name, how and on what basis
 * the fee is charged, its bounds, how the base amount is taken, how it is deducted and in what
 * priority. LoanInfoDic holds a list of these. Every field is a String with a plain getter and
 * setter.
 */
package com.rentato.qianbaocashloan.domain;

import java.io.Serializable;

public class ChargeItemInfo  implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * ChargeInfo names its template code field chargeCode instead.
	 */
	private String chargeTmplCode;//    费用模板编码    费用模板代码
	private String chargeTmplName;//	费用模板名称	费用模板名称
	/**
	 * The coded fields keep their codes as text such as "1", so checks must compare strings, not
	 * numbers.
	 */
	private String chargingType;//	收费方式	1 按单次，2 按借款期限
	private String receiveStandard;//	收费标准的类型	1 固定费用，2 借款本金比例（X %），3 借款本金（按月计算）X %，4 借款本金（按日计算）X %
	private String chargeBasis;//	收费基准点	0 贷款余额
	/**
	 * This class does no clamping between chargeMin and chargeMax; both are text and may be null.
	 */
	private String chargeMax;//	收费值上限	 
	private String chargeMin;//	收费值下限	 
	private String chargeGetWay;//    收费基数获取方式    1 本金，0 年化本金
	private String deductType;//    收费方式    0 实时扣收，1 划拨
	private String chargePriority;//    收费顺序    按扣款优先级扣收
	 
	public String getChargeTmplCode() {
		return chargeTmplCode;
	}
	public void setChargeTmplCode(String chargeTmplCode) {
		this.chargeTmplCode = chargeTmplCode;
	}
	public String getChargeTmplName() {
		return chargeTmplName;
	}
	public void setChargeTmplName(String chargeTmplName) {
		this.chargeTmplName = chargeTmplName;
	}
	public String getChargingType() {
		return chargingType;
	}
	public void setChargingType(String chargingType) {
		this.chargingType = chargingType;
	}
	public String getReceiveStandard() {
		return receiveStandard;
	}
	public void setReceiveStandard(String receiveStandard) {
		this.receiveStandard = receiveStandard;
	}
	public String getChargeBasis() {
		return chargeBasis;
	}
	public void setChargeBasis(String chargeBasis) {
		this.chargeBasis = chargeBasis;
	}
	public String getChargeMax() {
		return chargeMax;
	}
	public void setChargeMax(String chargeMax) {
		this.chargeMax = chargeMax;
	}
	public String getChargeMin() {
		return chargeMin;
	}
	public void setChargeMin(String chargeMin) {
		this.chargeMin = chargeMin;
	}
	public String getChargeGetWay() {
		return chargeGetWay;
	}
	public void setChargeGetWay(String chargeGetWay) {
		this.chargeGetWay = chargeGetWay;
	}
	public String getDeductType() {
		return deductType;
	}
	public void setDeductType(String deductType) {
		this.deductType = deductType;
	}
	public String getChargePriority() {
		return chargePriority;
	}
	public void setChargePriority(String chargePriority) {
		this.chargePriority = chargePriority;
	}
    
    
}
