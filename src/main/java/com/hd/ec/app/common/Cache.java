/*
 * Builds a fixed JSON error reply through a static method. Instances are plain holders for an
 * executor, an order flag and a message text, with no checks in their getters or setters.
 */
package com.hd.ec.app.common;

import java.util.concurrent.ExecutorService;

public class Cache {
	/**
	 * Joins the parts as text with code 0, data null and an empty serverId. For example, "busy"
	 * gives {"code":0,"data":null,"msg":"busy","serverId":""}.
	 */
	public static String getErrMsg(String _msg) {
		StringBuilder builder = new StringBuilder();
		builder.append("{").append("\"code\":").append(0).append(",");
		builder.append("\"data\":").append("null").append(",");
		builder.append("\"msg\":\"").append(_msg).append("\",");
		builder.append("\"serverId\":\"").append("").append("\"}");
		return builder.toString();
	}
	public ExecutorService executorService;
	private boolean isOrder = false;
	// 返回信息提示
	private String errMsg;
	
	public String getErrMsg() {    
		return errMsg; 
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	public boolean isOrder() {
		return isOrder;
	}

	public void setOrder(boolean isOrder) {
		this.isOrder = isOrder;
	}
}
