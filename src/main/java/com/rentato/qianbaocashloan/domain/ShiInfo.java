/*
 * Middle level of the region tree: one city and its districts. It is Serializable so it can travel
 * inside its ShengInfo.
 */
package com.rentato.qianbaocashloan.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 市
 */
public class ShiInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String cityname;
    private String citycode;
    /**
     * Has no initial value; code that iterates it must allow for null.
     */
    private List<QuInfo> districtList;

    public String getCityname() {
        return cityname;
    }

    public String getCitycode() {
        return citycode;
    }

    public List<QuInfo> getDistrictList() {
        return districtList;
    }
}
