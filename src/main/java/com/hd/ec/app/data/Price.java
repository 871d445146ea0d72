/*
 * Holds one price entry: a double unit price, a unit, a name, an integer type and two long ids.
 * Order.toString prints each entry of its priceList through this class's toString.
 */
package com.hd.ec.app.data;

import java.io.Serializable;

public class Price implements Serializable{
	private static final long serialVersionUID = 1L;
	private double unitPrice;
	private String unit;
	private String priceName;
	private int priceType;
	private long pricid;
	private long orderPriceId;
	
	public long getOrderPriceId() {
		return orderPriceId;
	}
	public void setOrderPriceId(long orderPriceId) {
		this.orderPriceId = orderPriceId;
	}
	public double getUnitPrice() {
		return unitPrice;
	}
	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}
	public long getPricid() {
		return pricid;
	}
	public void setPricid(long pricid) {
		this.pricid = pricid;
	}
	/**
	 * Checks the argument, not the field: only 1 returns true.
	 */
	public boolean getPriceType(int priceType) {
		return 1 == priceType;
	}
	public int getPriceType() {
		return priceType;
	}
	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getPriceName() {
		return priceName;
	}
	public void setPriceName(String priceName) {
		this.priceName = priceName;
	}
	
	/**
	 * Builds a brace-wrapped block with one name=value line per field. The closing brace follows
	 * unit with no newline.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\t\t{priceName="+this.priceName).append("\n");
		sb.append("\t\t\tunitPrice="+this.unitPrice).append("\n");
		sb.append("\t\t\tpricid="+this.pricid).append("\n");
		sb.append("\t\t\tpriceType="+this.priceType).append("\n");
		sb.append("\t\t\torderPriceId="+this.orderPriceId).append("\n");
		sb.append("\t\t\tunit="+this.unit).append("}");
		return sb.toString();
	}
	
	
	
	
	
	
}
