/*
 * Holds one ad banner entry as eight String fields with plain getters and setters. The fields
 * cover identifiers, name and remark, image path, and a target link with its type and a default
 * link. Nothing is validated or derived.
 */
package com.rentato.qianbaocashloan.domain;

public class AdContentInfo {
	private String contentId;//广告条id	
	/**
	 * Same kind of position code as AdInfo.positionId, and AdInfo keeps entries of this type in
	 * its contentList.
	 */
	private String positionId;//广告位代码
	private String contentName;//广告条名称	  
	private String contentRem;//广告条备注	   
	private String imageUrl;//广告条图片路径	
	/**
	 * Free text with no allowed values checked here, so readers decide how to treat content from
	 * this code.
	 */
	private String linkType;//目标地址类型	 
	private String content;//目标地址	  
	private String defaultContent;//默认链接  
	public String getContentId() {
		return contentId;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	public String getPositionId() {
		return positionId;
	}
	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}
	public String getContentName() {
		return contentName;
	}
	public void setContentName(String contentName) {
		this.contentName = contentName;
	}
	public String getContentRem() {
		return contentRem;
	}
	public void setContentRem(String contentRem) {
		this.contentRem = contentRem;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getLinkType() {
		return linkType;
	}
	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDefaultContent() {
		return defaultContent;
	}
	public void setDefaultContent(String defaultContent) {
		this.defaultContent = defaultContent;
	}	 
  
    
}
