/*
 * A success flag that defaults to false and a message that defaults to null until the setters run.
 */
package com.hd.ec.app.data;

/**
 * 请求结果: 是否成功及提示信息
 */
public class Result {
	private boolean result;
	private String message;

	public boolean isResult() {
		return result;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
