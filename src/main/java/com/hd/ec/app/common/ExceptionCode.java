/*
 * Holds error message texts for parameter checks as static strings, error_001 to error_004.
 */
package com.hd.ec.app.common;

/**
* 返回异常码
* 
**/
public class ExceptionCode {
	// 参数
	public static final String error_001 = "非空";
	public static final String error_002 = "数据长度过长";
	public static final String error_003 = "数据长度过短";
	public static final String error_004 = "空指针";
}
