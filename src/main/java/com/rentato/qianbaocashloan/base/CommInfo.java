/*
 * Holds the device and app values in one shared CommInfo reached through getInstance, with a
 * getter and setter per value. The class is Serializable so the instance can be stored in a
 * Bundle. setAll then copies a restored copy into the existing instance field by field instead of
 * swapping the static reference, so code that already holds getInstance() keeps the same object
 * and sees the restored values.
 */
package com.rentato.qianbaocashloan.base;

import com.rentato.qianbaocashloan.domain.BankInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Device and app info collected by CollectDeviceInfo; saved in the activity state and put back by setAll.
 */
public class CommInfo implements Serializable {
    /**
     * Fixed explicitly, so deserialization does not depend on a hash computed from the class.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Static, so it is never written out with the object; getInstance creates it on first use.
     */
    private static CommInfo instance;

    private String ANDROID_IMEI;
    private String MODEL;
    private String RELEASE;
    /**
     * A primitive, so an instance that was never filled in holds 0 here while the String fields
     * are null.
     */
    private int SDK_INT;
    private String BRAND;
    private String MOBILE;
    private String SIM_OPERATOR;
    private String SIM_OPERATOR_CODE;
    private String ANDROID_ID;
    private String UUID;
    private String JPUSH_ALIAS;
    private String VERSION;
    private String TERMINALTYPE;
    /**
     * Copied by reference in setAll, so both objects then share the same list.
     */
    private List<BankInfo> supportBankList;

    /**
     * The first call creates an empty instance, and every later call returns that same object.
     */
    public static CommInfo getInstance() {
        if (instance == null) {
            instance = new CommInfo();
        }
        return instance;
    }

    /**
     * Copies every field of info into this one; null leaves it unchanged.
     */
    public void setAll(CommInfo info) {
        // A null argument returns at once and keeps all current values.
        if (info == null) {
            return;
        }
        ANDROID_IMEI = info.ANDROID_IMEI;
        MODEL = info.MODEL;
        RELEASE = info.RELEASE;
        SDK_INT = info.SDK_INT;
        BRAND = info.BRAND;
        MOBILE = info.MOBILE;
        SIM_OPERATOR = info.SIM_OPERATOR;
        SIM_OPERATOR_CODE = info.SIM_OPERATOR_CODE;
        ANDROID_ID = info.ANDROID_ID;
        UUID = info.UUID;
        JPUSH_ALIAS = info.JPUSH_ALIAS;
        VERSION = info.VERSION;
        TERMINALTYPE = info.TERMINALTYPE;
        supportBankList = info.supportBankList;
    }

    public String getANDROID_IMEI() {
        return ANDROID_IMEI;
    }

    public void setANDROID_IMEI(String ANDROID_IMEI) {
        this.ANDROID_IMEI = ANDROID_IMEI;
    }

    public String getMODEL() {
        return MODEL;
    }

    public void setMODEL(String MODEL) {
        this.MODEL = MODEL;
    }

    public String getRELEASE() {
        return RELEASE;
    }

    public void setRELEASE(String RELEASE) {
        this.RELEASE = RELEASE;
    }

    public void setSDK_INT(int SDK_INT) {
        this.SDK_INT = SDK_INT;
    }

    public String getBRAND() {
        return BRAND;
    }

    public void setBRAND(String BRAND) {
        this.BRAND = BRAND;
    }

    public String getMOBILE() {
        return MOBILE;
    }

    public void setMOBILE(String MOBILE) {
        this.MOBILE = MOBILE;
    }

    public void setSIM_OPERATOR(String SIM_OPERATOR) {
        this.SIM_OPERATOR = SIM_OPERATOR;
    }

    public String getSIM_OPERATOR_CODE() {
        return SIM_OPERATOR_CODE;
    }

    public void setSIM_OPERATOR_CODE(String SIM_OPERATOR_CODE) {
        this.SIM_OPERATOR_CODE = SIM_OPERATOR_CODE;
    }

    public void setANDROID_ID(String ANDROID_ID) {
        this.ANDROID_ID = ANDROID_ID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getJPUSH_ALIAS() {
        return JPUSH_ALIAS;
    }

    public void setJPUSH_ALIAS(String JPUSH_ALIAS) {
        this.JPUSH_ALIAS = JPUSH_ALIAS;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public String getTERMINALTYPE() {
        return TERMINALTYPE;
    }

    public void setTERMINALTYPE(String TERMINALTYPE) {
        this.TERMINALTYPE = TERMINALTYPE;
    }

    public void setSupportBankList(List<BankInfo> supportBankList) {
        this.supportBankList = supportBankList;
    }
}
