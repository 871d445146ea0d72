/*
 * Exposes version data through getters only. With no setters or constructor, every field stays
 * null unless it is filled reflectively, so a missing key simply yields null.
 */
package com.hd.ec.app.data;

/**
 * 服务器版本信息, 由Gson从/api/system.action?method=version的data填充
 */
public class Versions {
	private String versionCode; // 版本号, 如"1.0"
	private String versionName;
	private String bug; // 更新说明
	private String qrCodeUrl; // 二维码图片地址
	private String appName; // 安装包名称
	private String appUrl; // 安装包下载地址

	public String getVersionCode() {
		return versionCode;
	}
	public String getVersionName() {
		return versionName;
	}
	public String getBug() {
		return bug;
	}
	public String getQrCodeUrl() {
		return qrCodeUrl;
	}
	public String getAppName() {
		return appName;
	}
	public String getAppUrl() {
		return appUrl;
	}
}
