/*
 * Carries a payment result between screens. Serializable lets it travel inside an Intent or
 * Bundle, and Operation.updateOrderPay turns its four fields into request parameters.
 */
package com.hd.ec.app.data;

import java.io.Serializable;

/**
 * 待提交的支付结果
 */
public class PayOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	private String serverId; // 员工id
	private String orderId;
	private String pricePaid; // 实收金额
	private String notes; // 支付备注

	public String getServerId() {
		return serverId;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getPricePaid() {
		return pricePaid;
	}
	public void setPricePaid(String pricePaid) {
		this.pricePaid = pricePaid;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
}
