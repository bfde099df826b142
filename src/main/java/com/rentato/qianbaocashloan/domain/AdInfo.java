/*
 * Describes one ad position: its code and name, image count and size, an image path and id, and
 * the list of AdContentInfo banners shown in it. All of these are held with plain getters and
 * setters.
 */
package com.rentato.qianbaocashloan.domain;

import java.util.List;

public class AdInfo {
	private String positionId;   //广告位代码	  
	private String positionName;  //广告位名称	   
	/**
	 * Count and image dimensions are Strings, so they must be parsed before any arithmetic.
	 * Nothing here ties contentNum to the size of contentList.
	 */
	private String contentNum;  //各种广告条图片的数量	   
	private String contentLength;//广告条图片长	  
	private String contentWidth;//广告条图片宽	  
	private String imageUrl;//广告条对应图片路径	  
	/**
	 * Null until set; the getter returns the stored list itself, so changes made through it show
	 * up in this object.
	 */
	private List<AdContentInfo> contentList;//广告内容列表    
	private String contentid;//广告条图片ID 
	
	public String getContentid() {
		return contentid;
	}
	public void setContentid(String contentid) {
		this.contentid = contentid;
	}
	public String getPositionId() {
		return positionId;
	}
	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}
	public String getPositionName() {
		return positionName;
	}
	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}
	public String getContentNum() {
		return contentNum;
	}
	public void setContentNum(String contentNum) {
		this.contentNum = contentNum;
	}
	public String getContentLength() {
		return contentLength;
	}
	public void setContentLength(String contentLength) {
		this.contentLength = contentLength;
	}
	public String getContentWidth() {
		return contentWidth;
	}
	public void setContentWidth(String contentWidth) {
		this.contentWidth = contentWidth;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public List<AdContentInfo> getContentList() {
		return contentList;
	}
	public void setContentList(List<AdContentInfo> contentList) {
		this.contentList = contentList;
	}
 
      
    
}
