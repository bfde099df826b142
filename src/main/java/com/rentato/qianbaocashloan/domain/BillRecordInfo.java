/*
 * One loan record row. Amount and loanTime are kept as the server's strings, so any sorting or
 * arithmetic must parse them first.
 */
package com.rentato.qianbaocashloan.domain;

/**
 * 借款记录
 */
public class BillRecordInfo {
    private String loanNo;
    private String loanTime;
    private String amount;
    private String status;

    public String getLoanNo() {
        return loanNo;
    }

    public String getLoanTime() {
        return loanTime;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }
}
