/*
 * Holds the details of one bill: the name, number and logo of a bank account, an account name and
 * number, a separate loan bank name and loan account number, a total period count, the full
 * repayment plan list, a separate top plan entry and an apply number. Every field is a plain
 * string, list or BillInfo with a getter and setter. Nothing is checked or derived, and any field
 * whose setter never ran stays null.
 */
package com.rentato.qianbaocashloan.response;

import com.rentato.qianbaocashloan.domain.BillInfo;
import com.zl.mb.domain.BaseResponse;

import java.util.List;

public class BillDetailResp extends BaseResponse {

    private String bankName;
    private String bankNo;
    private String bankLogo;
    private String accountName;
    private String accountNo;
    /**
     * A second bank name and account number, kept apart from bankName and accountNo with no link
     * between the two pairs in this class.
     */
    private String loanBankName;
    private String loanAccountNo;
    /**
     * Kept as a string, so a caller must parse it before doing arithmetic with it.
     */
    private String totalPeriod;
    /**
     * Stored and returned as the same list reference, so changes made through the getter's result
     * show up here.
     */
    private List<BillInfo> repaymentPlanList;
    /**
     * Stored separately from repaymentPlanList; nothing in this class keeps the two in step.
     */
    private BillInfo topPlan;
    private String applyNo;

    public List<BillInfo> getRepaymentPlanList() {
        return repaymentPlanList;
    }

    public void setRepaymentPlanList(List<BillInfo> repaymentPlanList) {
        this.repaymentPlanList = repaymentPlanList;
    }

    public String getTotalPeriod() {
        return totalPeriod;
    }

    public void setTotalPeriod(String totalPeriod) {
        this.totalPeriod = totalPeriod;
    }

    public String getLoanBankName() {
        return loanBankName;
    }

    public String getLoanAccountNo() {
        return loanAccountNo;
    }

    public void setLoanAccountNo(String loanAccountNo) {
        this.loanAccountNo = loanAccountNo;
    }

    public void setLoanBankName(String loanBankName) {
        this.loanBankName = loanBankName;
    }

    public String getBankLogo() {
        return bankLogo;
    }

    public void setBankLogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    public BillInfo getTopPlan() {
        return topPlan;
    }

    public void setTopPlan(BillInfo topPlan) {
        this.topPlan = topPlan;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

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

    public String getApplyNo() {
        return applyNo;
    }

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }
}
