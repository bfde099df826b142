/*
 * A province name and code pair, both strings, with no validation.
 */
package com.rentato.qianbaocashloan.domain;

/**
 * 开通省份
 */
public class ProvinceInfo {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
