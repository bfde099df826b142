/*
 * Read-only snapshot of one loan application. It holds the amounts, the term, the rate, and the
 * loan and repayment accounts. Every value is a String, so callers that compute with them must
 * parse them.
 */
package com.rentato.qianbaocashloan.domain;

import java.io.Serializable;

/**
 * 借款申请信息
 */
public class LoanApplyInfo implements Serializable {
    /**
     * The fixed UID keeps data serialized earlier readable after fields are added.
     */
    private static final long serialVersionUID = 1L;
    private String applyNo;
    private String applyAmount;
    /**
     * authAmount is a separate field from applyAmount; nothing here relates the two.
     */
    private String authAmount;
    private String applyTime;
    private String signTime;
    /**
     * periodType and periodValue are read as a pair, and neither is interpreted in this class.
     */
    private String periodType;
    private String periodValue;
    private String interestRate;
    /**
     * The loan account (number, name, bank) and the repayment account (number, bank) are separate;
     * the repayment side has no name field.
     */
    private String loanAccountNo;
    private String loanAccountName;
    private String loanBankName;
    private String repayAccountNo;
    private String repayBankName;

    public String getApplyNo() {
        return applyNo;
    }

    public String getApplyAmount() {
        return applyAmount;
    }

    public String getAuthAmount() {
        return authAmount;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getSignTime() {
        return signTime;
    }

    public String getPeriodType() {
        return periodType;
    }

    public String getPeriodValue() {
        return periodValue;
    }

    public String getInterestRate() {
        return interestRate;
    }

    public String getLoanAccountNo() {
        return loanAccountNo;
    }

    public String getLoanAccountName() {
        return loanAccountName;
    }

    public String getLoanBankName() {
        return loanBankName;
    }

    public String getRepayAccountNo() {
        return repayAccountNo;
    }

    public String getRepayBankName() {
        return repayBankName;
    }
}
