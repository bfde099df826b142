/*
 * Top of the region tree: one province with its cities, and each ShiInfo holds its districts.
 * Unlike the lower levels, this class has setters, so code can build or change it directly.
 */
package com.rentato.qianbaocashloan.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 省
 */
public class ShengInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The field name is used exactly as spelled. Renaming it changes which key a name-based parser
     * fills.
     */
    private String procinceame;
    private String provincecode;
    /**
     * Serializing this object also serializes the list, so the List implementation must be
     * Serializable, as ArrayList is. It is null until set.
     */
    private List<ShiInfo> cityList;

    public String getProcinceame() {
        return procinceame;
    }

    public void setProcinceame(String procinceame) {
        this.procinceame = procinceame;
    }

    public String getProvincecode() {
        return provincecode;
    }

    public void setProvincecode(String provincecode) {
        this.provincecode = provincecode;
    }

    public List<ShiInfo> getCityList() {
        return cityList;
    }

    public void setCityList(List<ShiInfo> cityList) {
        this.cityList = cityList;
    }
}
