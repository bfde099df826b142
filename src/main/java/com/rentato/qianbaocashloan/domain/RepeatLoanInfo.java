/*
 * Keeps only a repayment account number and bank name; both are read-only.
 */
package com.rentato.qianbaocashloan.domain;

/**
 * 复贷首页信息
 */
public class RepeatLoanInfo {
    private String repayAccountNo;
    private String repayBankName;

    public String getRepayAccountNo() {
        return repayAccountNo;
    }

    public String getRepayBankName() {
        return repayBankName;
    }
}
