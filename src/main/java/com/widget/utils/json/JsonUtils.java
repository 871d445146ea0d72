/*
 * Converts JSON text into the app's order, price, user and version data types using Gson. A lazily
 * created shared instance exposes most converters, while the User converter is static. Every
 * method builds a fresh Gson and captures its target type through an anonymous TypeToken subclass,
 * so generic list element types survive erasure. Parse errors from Gson are not caught here and
 * reach the caller.
 */
package com.widget.utils.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hd.ec.app.data.Order;
import com.hd.ec.app.data.OrderInfoAppSum;
import com.hd.ec.app.data.Orderlist;
import com.hd.ec.app.data.PayOrder;
import com.hd.ec.app.data.Price;
import com.hd.ec.app.data.User;
import com.hd.ec.app.data.Versions;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtils {

	private static JsonUtils instance;
	
	/**
	 * The instance is created on the first call and reused afterward.
	 */
	public static JsonUtils getInstance() {
		if (instance == null) {
			instance = new JsonUtils();
		}
		return instance;
	}

	/**
	 * With an unbound element type, Gson picks its own defaults, so objects come back as maps and
	 * numbers as Double.
	 */
	public List<?> StringFromJson(String jsondata) {
		Type listType = new TypeToken<List<?>>() {
		}.getType();
		Gson gson = new Gson();
		// A null or empty string makes Gson return null rather than an empty list.
		List<?> list = gson.fromJson(jsondata, listType);
		return list;
	}
	
	public List<Price> StringFromJsonPriceList(String jsondata) {
		Type listType = new TypeToken<List<Price>>() {
		}.getType();
		Gson gson = new Gson();
		List<Price> list = gson.fromJson(jsondata, listType);
		return list;
	}
	public List<Orderlist> StringFromJsonOrderlist(String jsondata) {
		Type listType = new TypeToken<List<Orderlist>>() {
		}.getType();
		Gson gson = new Gson();
		List<Orderlist> list = gson.fromJson(jsondata, listType);
		return list;
	}
	/**
	 * Produces the same result as StringFromJsonPriceList.
	 */
	public List<Price> StringFromJsonPrices(String jsondata) {
		Type listType = new TypeToken<List<Price>>() {
		}.getType();
		Gson gson = new Gson();
		List<Price> list = gson.fromJson(jsondata, listType);
		return list;
	}
	public OrderInfoAppSum StringFromJsonOrderInfoAppSum(String jsondata) {
		Type listType = new TypeToken<OrderInfoAppSum>() {
		}.getType();
		Gson gson = new Gson();
		OrderInfoAppSum data = gson.fromJson(jsondata, listType);
		return data;
	}
	public Order StringFromJsonOrder(String jsondata) {
		Type listType = new TypeToken<Order>() {
		}.getType();
		Gson gson = new Gson();
		Order data = gson.fromJson(jsondata, listType);
		return data;
	}
	
	public PayOrder StringFromJsonPayOrder(String jsondata) {
		Type listType = new TypeToken<PayOrder>() {
		}.getType();
		Gson gson = new Gson();
		PayOrder data = gson.fromJson(jsondata, listType);
		return data;
	}

	/**
	 * Static, so it is called on the class rather than through getInstance.
	 */
	public static User StringFromJsonUser(String jsondata) {
		Type listType = new TypeToken<User>() {
		}.getType();
		Gson gson = new Gson();
		User data = gson.fromJson(jsondata, listType);
		return data;
	}
	public Versions StringFromJsonVersion(String jsondata) {
		Type listType = new TypeToken<Versions>() {
		}.getType();
		Gson gson = new Gson();
		Versions data = gson.fromJson(jsondata, listType);
		return data;
	}
	
	public List<Versions> StringFromJsonVersions(String jsondata) {
		Type listType = new TypeToken<List<Versions>>() {
		}.getType();
		Gson gson = new Gson();
		List<Versions> list = gson.fromJson(jsondata, listType);
		return list;
	}
}
