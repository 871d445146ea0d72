/*
 * Holds a user's profile and order counters. Every value, counts and ratings included, is stored
 * as a String exactly as given, with no parsing or checks, and each field stays null until its
 * setter runs. Similar pairs such as totalOrder/totalOrders, orderDone/orderDones and
 * rating/ratings are separate fields, and setting one never touches the other.
 */
package com.hd.ec.app.data;

/**
 * 帐户信息
 */
public class Account {
	private String userId;
	private String userName;
	private String company;
	private String userPhoto;
	private String userGender;
	private String totalOrder;
	private String totalOrders;
	private String orderPay;
	private String orderDone;
	private String orderDones;
	private String orderUndone;
	private String orderBack;
	private String rating;
	private String ratings;
	private String flag;

	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}
	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}
	public void setTotalOrder(String totalOrder) {
		this.totalOrder = totalOrder;
	}
	public void setTotalOrders(String totalOrders) {
		this.totalOrders = totalOrders;
	}
	public void setOrderPay(String orderPay) {
		this.orderPay = orderPay;
	}
	public void setOrderDone(String orderDone) {
		this.orderDone = orderDone;
	}
	public void setOrderDones(String orderDones) {
		this.orderDones = orderDones;
	}
	public void setOrderUndone(String orderUndone) {
		this.orderUndone = orderUndone;
	}
	public void setOrderBack(String orderBack) {
		this.orderBack = orderBack;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	public void setRatings(String ratings) {
		this.ratings = ratings;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
}
