/*
 * Holds one repayment period of a loan bill: period number, due date and amount, principal,
 * interest, the individual fees and reductions, status, period type and value, and a list of
 * ChargeInfo charge details. Every value is a String with a plain getter and setter. No totals are
 * computed or checked here, so this class does not tie dueAmount to its parts.
 */
package com.rentato.qianbaocashloan.domain;

import java.io.Serializable;
import java.util.List;

public class BillInfo  implements Serializable {
    /**
     * Fixed at 1L, so serialized bills still read back after fields are added; fields absent from
     * older data come back null.
     */
    private static final long serialVersionUID = 1L;
    private String perdNo;          //期号  	必输
    private String dueDate;          //计划还款日    	必输
    /**
     * Amounts arrive as text and must be parsed, for example with BigDecimal, before any sum or
     * comparison. The required marks in the comments are not enforced, so any field may be null.
     */
    private String dueAmount;        //总还款金额    	必输
    private String principal;       //当期本金    	必输
    private String repaymentStatus; //当期已还状态  	必输   0:未还，1:部分已还,2 已经全部支付
    private String overdueDate;      //逾期天数    	必输
    private String lateFee;          //逾期费用
    private String damages;          //罚息
    private String interest;        //利息   必输
    private String handlingFee;     //手续费
    private String collectionManagerFee;//催收管理费用   必输
    private String overTimeFee;      //超期费   必输
    private String overdueFee;       //逾期费   必输
    private String activityReduce;  //活动减免    	必输
    private  String advanceHandlingFee;//提前还款费
    /**
     * LoanInfoDic has fields of the same names, and its getPeriodTypeString renders the codes D
     * and M as day and month text.
     */
    private String periodType;     //借款期限类型
    private String periodValue;     //借款期限值
    /**
     * Elements are ChargeInfo, which is itself Serializable, so the details can travel with the
     * bill when the List implementation is serializable as well.
     */
    private List<ChargeInfo> chargeDetailList;

    /**
     * Returns the stored list itself, or null if never set, so edits through it change this bill.
     */
    public List<ChargeInfo> getChargeDetailList() {
        return chargeDetailList;
    }

    public void setChargeDetailList(List<ChargeInfo> chargeDetailList) {
        this.chargeDetailList = chargeDetailList;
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
    public String getPerdNo() {
        return perdNo;
    }

    public void setPerdNo(String perdNo) {
        this.perdNo = perdNo;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public String getRepaymentStatus() {
        return repaymentStatus;
    }

    public void setRepaymentStatus(String repaymentStatus) {
        this.repaymentStatus = repaymentStatus;
    }

    public String getOverdueDate() {
        return overdueDate;
    }

    public void setOverdueDate(String overdueDate) {
        this.overdueDate = overdueDate;
    }

    public String getLateFee() {
        return lateFee;
    }

    public void setLateFee(String lateFee) {
        this.lateFee = lateFee;
    }

    public String getDamages() {
        return damages;
    }

    public void setDamages(String damages) {
        this.damages = damages;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getHandlingFee() {
        return handlingFee;
    }

    public void setHandlingFee(String handlingFee) {
        this.handlingFee = handlingFee;
    }

    public String getCollectionManagerFee() {
        return collectionManagerFee;
    }

    public void setCollectionManagerFee(String collectionManagerFee) {
        this.collectionManagerFee = collectionManagerFee;
    }

    public String getOverTimeFee() {
        return overTimeFee;
    }

    public void setOverTimeFee(String overTimeFee) {
        this.overTimeFee = overTimeFee;
    }

    public String getOverdueFee() {
        return overdueFee;
    }

    public void setOverdueFee(String overdueFee) {
        this.overdueFee = overdueFee;
    }

    public String getActivityReduce() {
        return activityReduce;
    }

    public void setActivityReduce(String activityReduce) {
        this.activityReduce = activityReduce;
    }



    public String getAdvanceHandlingFee() {
        return advanceHandlingFee;
    }

    public void setAdvanceHandlingFee(String advanceHandlingFee) {
        this.advanceHandlingFee = advanceHandlingFee;
    }
}
