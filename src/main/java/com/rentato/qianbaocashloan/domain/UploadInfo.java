package com.rentato.qianbaocashloan.domain;

/**
 * 上传文件结果（UploadFileResp），无字段被读取
 */
public class UploadInfo {
}
