/*
 * Treats a string as JSON when it is non-null, non-empty and starts with '{' or '[', without
 * parsing the rest; " {" returns false because of the leading space.
 */
package com.zl.mb.tools.rulecheck;

import android.text.TextUtils;

public class RuleTool {

	public static boolean isJSON(String str){
		boolean isJSON = false;
		if(!TextUtils.isEmpty(str)){
			char[] strChar = str.substring(0,1).toCharArray();  
	        char firstChar = strChar[0];  
	        if(firstChar == '{' || firstChar == '['){  
	           isJSON = true;  
	        }  
		}
		return isJSON;
	}
	
}
