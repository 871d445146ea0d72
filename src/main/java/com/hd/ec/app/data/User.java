/*
 * Serializable bean holding one user's login, ids, call-center settings, location strings,
 * creation date and flag. Apart from toString and the two string-form id getters, every method is
 * a plain getter or setter. toString joins the fields into one comma-separated key=value line.
 */
package com.hd.ec.app.data;

import java.io.Serializable;

/**
 * 用户数据类
 *
 */
public class User implements Serializable {
	/**
	 * Fixed so that a serialized User keeps matching this class while the field set stays the
	 * same.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String userName;
	private String password;
	private String callcenterNum;
	private String getOrderType;
	/**
	 * Held as a long; getServerid returns it as a number and getServerId returns it as text.
	 */
	private long serverid;
	private long storeid;
	private int userType;
	private long userId;
	private long callcenterMonitor;
	private String latitude;
	private String longitude;
	private String dateCreate;
	private String flag;
	
	
	
	@Override
	public String toString() {
		// Each pair ends with ", " except the last (flag), so the result never has a trailing
		// separator.
		StringBuffer sb = new StringBuffer();
		sb.append("serverId="+serverid+", ");
		sb.append("username="+userName+", ");
		sb.append("userId="+userId+", ");
		sb.append("username="+userName+", ");
		sb.append("password="+password+", ");
		sb.append("storeid="+storeid+", ");
		sb.append("getOrderType="+getOrderType+", ");
		sb.append("callcenterNum="+callcenterNum+", ");
		sb.append("callcenterMonitor="+callcenterMonitor+", ");
		sb.append("userType="+userType+", ");
		sb.append("latitude="+latitude+", ");
		sb.append("longitude="+longitude+", ");
		sb.append("dateCreate="+dateCreate+", ");
		sb.append("flag="+flag);
		return sb.toString();
	}
	
	/**
	 * The doubled "Get" comes from adding the usual bean prefix to the field name getOrderType.
	 */
	public String getGetOrderType() {
		return getOrderType;
	}
	public void setGetOrderType(String getOrderType) {
		this.getOrderType = getOrderType;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getCallcenterNum() {
		return callcenterNum;
	}
	public void setCallcenterNum(String callcenterNum) {
		this.callcenterNum = callcenterNum;
	}
	/**
	 * Differs from getServerId below only by the case of "Id" and by its return type.
	 */
	public long getServerid() {
		return serverid;
	}
	/**
	 * String.valueOf of the long, for example serverid 42 gives "42"; an unset id gives "0".
	 */
	public String getServerId() {
		return String.valueOf(serverid);
	}
	/**
	 * Same conversion as getServerId, applied to storeid.
	 */
	public String getStoreId() {
		return String.valueOf(storeid);
	}
	public void setServerid(long serverid) {
		this.serverid = serverid;
	}
	public long getStoreid() {
		return storeid;
	}
	public void setStoreid(long storeid) {
		this.storeid = storeid;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public long getCallcenterMonitor() {
		return callcenterMonitor;
	}
	public void setCallcenterMonitor(long callcenterMonitor) {
		this.callcenterMonitor = callcenterMonitor;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getDateCreate() {
		return dateCreate;
	}
	public void setDateCreate(String dateCreate) {
		this.dateCreate = dateCreate;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	
}
