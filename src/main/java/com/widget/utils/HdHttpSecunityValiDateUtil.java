/*
 * Builds a time-stamped check code for a user name: it frames the name and the current minute with
 * a marker, passes that through HdDesUtil.encode, then URL-encodes the result as UTF-8.
 */
package com.widget.utils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HdHttpSecunityValiDateUtil {
	
	//用户名的验证
	private static String  validate_flag="@@";
	private static SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	/**
	 * Synchronized because the shared SimpleDateFormat is not thread-safe; any failure is printed
	 * and an empty string is returned.
	 */
	public static synchronized String  encode(String userName){
		String rs="";
		try {
			StringBuffer checkCode = new StringBuffer();
			checkCode.append(validate_flag);
			checkCode.append(userName);
			checkCode.append(validate_flag);
			checkCode.append(format.format(new Date()));
			checkCode.append(validate_flag);
			rs=URLEncoder.encode(HdDesUtil.encode(checkCode.toString()),"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

}
