/*
 * Holds per-province guidance for resetting a mobile carrier password: carrier code, service
 * number, recommended way, a tip and an SMS template. Each is a String with a plain getter and
 * setter.
 */
package com.rentato.qianbaocashloan.domain;

public class MobileResetPwdInfo {
    private String provinceName; //	省份
    /**
     * Carrier and method codes stay text such as "1", so checks compare strings, not ints.
     */
    private String mobileType; //运营商	1 CMCC 移动，2 CUCC 联通，3 CTCC
    private String serviceNo;//服务号码
    private String recommendMethod;//推荐方式	1 发送短信忘密，2 拨打服务号码
    private String tipsMessage;//提示信息
    /**
     * Returned as stored, since nothing here fills placeholders in the template.
     */
    private String messageTemplate;//短信模板

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getMobileType() {
        return mobileType;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    public String getServiceNo() {
        return serviceNo;
    }

    public void setServiceNo(String serviceNo) {
        this.serviceNo = serviceNo;
    }

    public String getRecommendMethod() {
        return recommendMethod;
    }

    public void setRecommendMethod(String recommendMethod) {
        this.recommendMethod = recommendMethod;
    }

    public String getTipsMessage() {
        return tipsMessage;
    }

    public void setTipsMessage(String tipsMessage) {
        this.tipsMessage = tipsMessage;
    }

    public String getMessageTemplate() {
        return messageTemplate;
    }

    public void setMessageTemplate(String messageTemplate) {
        this.messageTemplate = messageTemplate;
    }
}
