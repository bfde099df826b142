/*
 * Bill status codes as strings: 10 normal, 20 passed, 30 clear.
 */
package com.rentato.qianbaocashloan.base;

public class BillStatus {

	public static String NORMAL = "10";
	public static String PASSED = "20";
	public static String CLEAR = "30";
}
