/*
 * One loan parameter as a code/value pair. Both are raw strings, and this class has no lookup
 * logic.
 */
package com.rentato.qianbaocashloan.domain;

/**
 * 借款参数（URL034）
 */
public class LoanParameterInfoDic {
    private String code;
    private String value;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
