package com.rentato.qianbaocashloan.domain;

/**
 * 公积金中心（AccCenterListResp），无字段被读取
 */
public class AccCenterInfo {
}
