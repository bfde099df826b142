/*
 * Serializable wrapper around a list of ShengInfo area entries.
 */
package com.rentato.qianbaocashloan.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:区域信息详细数据类
 */
public class AreaListInfo  implements Serializable {
	/**
	 * Starts as an empty list, so getAreaInfo is non-null unless setAreaInfo is given null.
	 */
	public List<ShengInfo> area = new ArrayList<ShengInfo>();

	public List<ShengInfo> getAreaInfo() {
		return area;
	}

	public void setAreaInfo(List<ShengInfo> list) {
		this.area = list;
	}

	


	

}
