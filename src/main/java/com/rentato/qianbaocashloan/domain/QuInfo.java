/*
 * Leaf of the province, city and district tree formed by ShengInfo and ShiInfo. It is Serializable
 * like its parents, so the whole tree serializes together.
 */
package com.rentato.qianbaocashloan.domain;

import java.io.Serializable;

/**
 * 区
 */
public class QuInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String districtname;
    private String districtcode;

    public String getDistrictname() {
        return districtname;
    }

    public String getDistrictcode() {
        return districtcode;
    }
}
