/*
 * One dictionary entry, grouped by classCode, with code and value kept as raw strings.
 */
package com.rentato.qianbaocashloan.domain;

/**
 * 字典项（URL000）
 */
public class UpdateParamInfo {
    private String classCode;
    private String code;
    private String value;

    public String getClassCode() {
        return classCode;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
