/*
 * Holds one set of summary totals: two double sums, four integer counts and an id, each with a
 * plain getter and setter. toString prints every value except id as comma-separated name=value
 * pairs. All numbers start at zero until they are set.
 */
package com.hd.ec.app.data;

import java.io.Serializable;

public class OrderInfoAppSum implements Serializable{
	private static final long serialVersionUID = 1L;
	private int id;
	/**
	 * Kept as a double, so toString shows Java's default double text, for example 0.0 or 12.5.
	 */
	private double priceSum;
	private double factMoneySum;
	private int hasDealWith;
	private int notDealWith;
	private int backOrderNum;//退单量
	private int storeAllNum;//补货量
	
	/**
	 * id is left out of this text; the last pair, storeAllNum, has no trailing comma.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("priceSum="+priceSum+", ");
		sb.append("factMoneySum="+factMoneySum+", ");
		sb.append("hasDealWith="+hasDealWith+", ");
		sb.append("notDealWith="+notDealWith+", ");
		sb.append("backOrderNum="+backOrderNum+", ");
		sb.append("storeAllNum="+storeAllNum);
		return sb.toString();
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public double getPriceSum() {
		return priceSum;
	}
	public void setPriceSum(double priceSum) {
		this.priceSum = priceSum;
	}
	public double getFactMoneySum() {
		return factMoneySum;
	}
	public void setFactMoneySum(double factMoneySum) {
		this.factMoneySum = factMoneySum;
	}
	public int getHasDealWith() {
		return hasDealWith;
	}
	public void setHasDealWith(int hasDealWith) {
		this.hasDealWith = hasDealWith;
	}
	public int getNotDealWith() {
		return notDealWith;
	}
	public void setNotDealWith(int notDealWith) {
		this.notDealWith = notDealWith;
	}
	public int getBackOrderNum() {
		return backOrderNum;
	}
	public void setBackOrderNum(int backOrderNum) {
		this.backOrderNum = backOrderNum;
	}
	public int getStoreAllNum() {
		return storeAllNum;
	}
	public void setStoreAllNum(int storeAllNum) {
		this.storeAllNum = storeAllNum;
	}
	
	
	
	

}
