/*
 * Holds one order as a row of a list, mostly as strings stored exactly as set, plus integer
 * upload, verification and set-count fields and an optional list of Price entries. Besides plain
 * accessors, two overloads turn a code passed in as an argument into a Chinese display label;
 * neither reads nor changes the fields. Unlike the matching helpers in Order, these compare
 * strings rather than parse them, so they never throw on null or non-numeric input.
 */
package com.hd.ec.app.data;

import java.io.Serializable;
import java.util.List;

public class Orderlist implements Serializable{

	private static final long serialVersionUID = 1L;
	private String orderId;	//订单id
	private String orderCodeNo;//订单编号
	private String goodsName; //商品名称
	private String goodsCodeNo; //商品编号
	private String corpId; //商户id
	private String consigness; //收货人
	private String consiMobile; //收货人手机号
	private String consiAdd;   //收货地址
	private String orderPriority; //订单优先级
	private String orderType; //订单类型
	private String creation;  //创建时间
	private String serviceDate;  //服务时间
	private String payStatus;  //支付状态
	private String status; //抢单状态
	private String modifiedtime; //修改时间
	private String latitude; // 纬度坐标
	private String longitude; // 经度坐标
	private String orderStuId;  //当前订单状态
	private String orderStuCdId;  //子状态id
	private String csex;
	private String isCallback;
	private String payWayId;  
	private String price;
	/**
	 * Starts at 0 until setIsUpload is called.
	 */
	private int isUpload; // 是否在上传状态
	/**
	 * Starts at 0 until setVerifyStu is called.
	 */
	private int verifyStu; // 验证状态
	/**
	 * Starts at 0 until setGoodsNum is called.
	 */
	private int goodsNum; // 套数 
	private List<Price> prices; //多价属性
	
	
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOrderCodeNo() {
		return orderCodeNo;
	}
	public void setOrderCodeNo(String orderCodeNo) {
		this.orderCodeNo = orderCodeNo;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getGoodsCodeNo() {
		return goodsCodeNo;
	}
	public void setGoodsCodeNo(String goodsCodeNo) {
		this.goodsCodeNo = goodsCodeNo;
	}
	public String getCorpId() {
		return corpId;
	}
	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}
	public String getConsigness() {
		return consigness;
	}
	public void setConsigness(String consigness) {
		this.consigness = consigness;
	}
	public String getConsiMobile() {
		return consiMobile;
	}
	public void setConsiMobile(String consiMobile) {
		this.consiMobile = consiMobile;
	}
	public String getConsiAdd() {
		return consiAdd;
	}
	public void setConsiAdd(String consiAdd) {
		this.consiAdd = consiAdd;
	}
	public String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public String getCreation() {
		return creation;
	}
	public void setCreation(String creation) {
		this.creation = creation;
	}
	public String getServiceDate() {
		return serviceDate;
	}
	public void setServiceDate(String serviceDate) {
		this.serviceDate = serviceDate;
	}
	/**
	 * Maps the argument, not the field: "2" gives 已结算, "3" gives 预结算, and "1", null or any other
	 * text gives 未结算. The chain of string comparisons is checked in that order.
	 */
	public String getPayStatus(String payStatus) {
		return "1".equals(payStatus) ? "未结算" : "2".equals(payStatus) ? "已结算": "3".equals(payStatus) ? "预结算": "未结算";
	}
	public String getPayStatus() {
		return payStatus;
	}
	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}
	public int getGoodsNum() {
		return goodsNum;
	}
	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}
	public String getOrderPriority() {
		return orderPriority;
	}
	public void setOrderPriority(String orderPriority) {
		this.orderPriority = orderPriority;
	}
	public String getIsCallback() {
		return isCallback;
	}
	public void setIsCallback(String isCallback) {
		this.isCallback = isCallback;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getOrderStuId() {
		return orderStuId;
	}
	public void setOrderStuId(String orderStuId) {
		this.orderStuId = orderStuId;
	}
	public String getOrderStuCdId() {
		return orderStuCdId;
	}
	public void setOrderStuCdId(String orderStuCdId) {
		this.orderStuCdId = orderStuCdId;
	}
	public String getCsex() {
		return csex;
	}
	public void setCsex(String csex) {
		this.csex = csex;
	}
	public String getPayWayId() {
		return payWayId;
	}
	/**
	 * Maps the argument, not the field. "0" gives 无支付方式, "1" gives 现金支付, "2" gives 支付宝, "3" gives
	 * 财付通 and "4" gives 微信支付. Any other value comes back unchanged: "5" returns "5" and null
	 * returns null. Only the parameter is reassigned, so the payWayId field keeps its code.
	 */
	public String getPayWayId(String payWayId) {
		if("0".equals(payWayId)){
			payWayId="无支付方式";
		}else if("1".equals(payWayId)){
			payWayId="现金支付";
		}else if("2".equals(payWayId)){
			payWayId="支付宝";
		}else if("3".equals(payWayId)){
			payWayId="财付通";
		}else if("4".equals(payWayId)){
			payWayId="微信支付";
		}
		return payWayId;
	}
	public void setPayWayId(String payWayId) {
		this.payWayId = payWayId;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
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
	public String getModifiedtime() {
		return modifiedtime;
	}
	public void setModifiedtime(String modifiedtime) {
		this.modifiedtime = modifiedtime;
	}
	public List<Price> getPrices() {
		return prices;
	}
	public void setPrices(List<Price> prices) {
		this.prices = prices;
	}
	public int getIsUpload() {
		return isUpload;
	}
	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}
	public int getVerifyStu() {
		return verifyStu;
	}
	public void setVerifyStu(int verifyStu) {
		this.verifyStu = verifyStu;
	}

	
}
