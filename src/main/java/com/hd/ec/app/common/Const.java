/*
 * Gathers the app's fixed values: the backend address and URLs built on it, service names, a
 * download folder, SQLite schemas and table names, and order status codes. DBHelper runs the
 * CREATE TABLE strings and DBOperate uses the table names. The status codes come in two forms,
 * ints and numeric strings, and each form is compared differently.
 */
package com.hd.ec.app.common;

import android.os.Environment;

public class Const {
	public static final String URL_SERVER_IP = "http://203.0.113.1:2016";
	public static final String SERVICE_UPDATE_APP = "upgrade_app_service";
	public static final String SERVICE_UPPAY = "uppay_service";
	public static final String SERVICE_RESTART_APP = "restart_app_service";
	public static final String SERVICE_REBOOT = "com.hd.ec.app.service.RebootService";
	/**
	 * On the default backend address; the app builds its QR-code and share addresses from the
	 * backend address setting, Operation.serverUrl().
	 */
	public static final String APP_CODE_URL = URL_SERVER_IP + "/upload/app/00000.png";
	/**
	 * Joined at compile time from URL_SERVER_IP, so it changes only when that constant changes.
	 */
	public static final String APP_CODE_APK_URL = URL_SERVER_IP + "/upload/app/00000.apk";
	/**
	 * Read once, when this class first loads, from the external storage root. The trailing slash
	 * lets callers append a file name directly.
	 */
	public static final String SERVICE_UPDATE_DOWN = Environment.getExternalStorageDirectory().getPath()+"/00000/download/";
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Same column set as torder and tdetail, all stored as text. IF NOT EXISTS makes a second run
	 * harmless, which DBHelper.onUpgrade relies on.
	 */
	public static final String SQL_MSG = "CREATE TABLE IF NOT EXISTS tmsg(orderId text PRIMARY KEY,userId text,employerName text,employerMobile text "
			+ ",employerAddr text,orderName text,latitude text,longitude text,orderType text,orderStatus text,orderEdit text,timeCreate "
			+ "text,timeService text,payType text,payStatus text,orderNum text,orderLevel text,visitStatus text,priceSingle text,priceTotal text,flag text)";
	/**
	 * orderId is not unique here; the integer id is the row key. DBOperate.saveUnPay keeps one row
	 * per order by deleting before it inserts.
	 */
	public static final String SQL_UNPAY = "CREATE TABLE IF NOT EXISTS tunpay(id INTEGER PRIMARY KEY,serverid text,orderId text,json text)";
	public static final String SQL_ORDER = "CREATE TABLE IF NOT EXISTS torder(orderId text PRIMARY KEY,userId text,employerName text,employerMobile text "
			+ ",employerAddr text,orderName text,latitude text,longitude text,orderType text,orderStatus text,orderEdit text,timeCreate "
			+ "text,timeService text,payType text,payStatus text,orderNum text,orderLevel text,visitStatus text,priceSingle text,priceTotal text,flag text)";
	/**
	 * time and timeService are text, so DBOperate compares them as strings. Both must use one
	 * fixed-width date format for the order to hold.
	 */
	public static final String SQL_REMIND = "CREATE TABLE IF NOT EXISTS tremind(id INTEGER PRIMARY KEY,time text,timeService text,orderId text,employerName text,orderName text,orderType text,isrepeat text)";
	public static final String SQL_DETAIL = "CREATE TABLE IF NOT EXISTS tdetail(orderId text PRIMARY KEY,userId text,employerName text,employerMobile text "
			+ ",employerAddr text,orderName text,latitude text,longitude text,orderType text,orderStatus text,orderEdit text,timeCreate "
			+ "text,timeService text,payType text,payStatus text,orderNum text,orderLevel text,visitStatus text,priceSingle text,priceTotal text,flag text)";
	public static final String URL_SERVER_JSON_ORDER = "tdetail";
	// 数据表
	public static final String TABLE_ORDER = "torder";
	public static final String TABLE_MSG = "tmsg";
	public static final String TABLE_REMIND = "tremind";
	public static final String TABLE_DETAIL = "tdetail";
	// 未支付
	public static final String TABLE_TUNPAY = "tunpay";
	// 状态
	public static final int ORDER_STATUS_YUYUE = 31;
	/**
	 * Int status codes; the string codes below are compared with equals instead.
	 */
	public static final int ORDER_STATUS_LIST = 32;
	public static final int ORDER_STATUS_REVOK = 33;
	// 提示框
	public static final int NOTIFY_ID = 0;
	// 拨打电话
	public static final String TEL_NUM = "00000";
	// 带服务推送消息
	public static final int ORDERTYPE = 6;
	/**
	 * String form of order status, to be compared with equals rather than ==.
	 */
	public static final String ORDER_STATUS_UNDO = "24";// 待确认
	public static final String ORDER_STATUS_CONFIRM = "26";// 已确认
	public static final String ORDER_STATUS_PROCESS = "27";// 已完成
	// 支付成功后返回码
	public static final String ALIPAY_SUCCESS_CODE = "9000";
	// notification
	public static final String NOTIFICATION_SERVICE = "notification";
}
