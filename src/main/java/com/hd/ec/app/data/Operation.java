/*
 * Builds one backend request per method. request() creates a JsonUtil aimed at the server URL plus
 * the path and method name; each public method adds its own fields, and getJsonObject() returns
 * the response body as a string. The class keeps no state between calls, so the single instance
 * from getInstance() can be shared freely. Callers always supply the path. Some methods also take
 * the method name, while others fix it. pushDataMethod is the only one that bypasses request().
 */
package com.hd.ec.app.data;

import com.hd.ec.app.common.Const;
import com.widget.md5.Md5Utils;
import com.widget.utils.JsonUtil;

/**
 * 后台接口请求: 每个请求以表单字段POST到 serverUrl() + path + "?method=方法名", 返回响应正文
 */
public class Operation {
	/**
	 * Created lazily; getInstance is synchronized so that concurrent first calls still produce a
	 * single instance.
	 */
	private static Operation instance;

	public static synchronized Operation getInstance() {
		if (instance == null) {
			instance = new Operation();
		}
		return instance;
	}

	/**
	 * 后台地址: 系统属性hd.server, 默认Const.URL_SERVER_IP
	 */
	public static String serverUrl() {
		// The system property is read on every call, so changing it affects all later requests.
		String url = System.getProperty("hd.server", Const.URL_SERVER_IP);
		// Only one trailing slash is removed. For example, "abc/" becomes "abc", but "abc//"
		// becomes "abc/".
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}

	private JsonUtil request(String path, String method) {
		JsonUtil json = new JsonUtil();
		// "?method=" is appended directly, so the path must not already contain a query string.
		json.setUrl(serverUrl() + path + "?method=" + method);
		return json;
	}

	/** 版本信息 */
	public String upgrade(String path) {
		return request(path, "version").getJsonObject();
	}

	/** 登录, 密码以md5发送 */
	public String login(String path, String userName, String password, String sRand) {
		JsonUtil json = request(path, "checkLogin");
		// userType is always 6 here, whatever the caller is doing.
		json.addParams("userType", 6);
		json.addParams("userName", userName);
		// Only the md5Hex digest of the password goes into the request, never the plain text.
		json.addParams("password", Md5Utils.md5Hex(password));
		json.addParams("sRand", sRand);
		return json.getJsonObject();
	}

	/** 订单列表 */
	public String orderListAll(String path, String token, String serverid, String getOrderType,
			String orderStuId, String storeid, String payStu, String versionCode) {
		JsonUtil json = request(path, "findOrderInfo_App");
		json.addParams("token", token);
		json.addParams("serverid", serverid);
		json.addParams("orderStuId", orderStuId);
		json.addParams("getOrderType", getOrderType);
		json.addParams("storeid", storeid);
		json.addParams("payStu", payStu);
		json.addParams("versionCode", versionCode);
		return json.getJsonObject();
	}

	/** 售后订单 */
	public String orderAfterSaleInfo(String path, String token, String storeId, String versionCode) {
		JsonUtil json = request(path, "findAfterSaleInfo_App");
		json.addParams("token", token);
		json.addParams("storeId", storeId);
		json.addParams("versionCode", versionCode);
		return json.getJsonObject();
	}

	/** 历史订单 */
	public String orderListHisAll(String path, String token, String serverid, String orderNum,
			String currtServerDate, String gethistoryType, String versionCode) {
		JsonUtil json = request(path, "findOrderInfo_App");
		// This uses the same method name as orderListAll. The constant orderComplete field and the
		// history parameters are what set this request apart.
		json.addParams("orderComplete", "orderComplete");
		json.addParams("token", token);
		json.addParams("serverid", serverid);
		json.addParams("orderNum", orderNum);
		json.addParams("currtServerDate", currtServerDate);
		json.addParams("gethistoryType", gethistoryType);
		json.addParams("versionCode", versionCode);
		return json.getJsonObject();
	}

	/** 撤单 */
	public String updateOrderRevok(String path, String token, String orderId, String serverid,
			String userId, String userName, String versionCode) {
		JsonUtil json = request(path, "updateStuChild");
		json.addParams("token", token);
		json.addParams("serverid", serverid);
		json.addParams("orderId", orderId);
		// orderStuCdId is fixed at 34 for every call to this method.
		json.addParams("orderStuCdId", 34);
		json.addParams("userId", userId);
		json.addParams("userName", userName);
		json.addParams("versionCode", versionCode);
		return json.getJsonObject();
	}

	/** 上门服务 */
	public String doorToDoorService(String path, String method, String token, String orderId,
			String serverId, String versionCode) {
		// The method name comes from the caller, so one builder serves every call that sends
		// token, orderId, serverid and versionCode.
		JsonUtil json = request(path, method);
		json.addParams("token", token);
		json.addParams("orderId", orderId);
		json.addParams("serverid", serverId);
		json.addParams("versionCode", versionCode);
		return json.getJsonObject();
	}

	/** 订单确认 */
	public String updateOrderConfirm(String path, String method, String token, String serverid,
			String orderId, String orderStatus, String versionCode) {
		// Passing null for shouldMoney means the confirm request never contains that field.
		return updateOrderProcess(path, method, token, serverid, orderId, orderStatus,
				versionCode, null);
	}

	/** 改变订单状态, shouldMoney为空时不发送 */
	public String updateOrderProcess(String path, String method, String token, String serverid,
			String orderId, String orderStatus, String versionCode, String shouldMoney) {
		JsonUtil json = request(path, method);
		json.addParams("token", token);
		json.addParams("serverid", serverid);
		json.addParams("orderId", orderId);
		json.addParams("orderStatus", orderStatus);
		json.addParams("versionCode", versionCode);
		// Only null leaves the field out; an empty string is still sent as a value.
		if (shouldMoney != null) {
			json.addParams("shouldMoney", shouldMoney);
		}
		return json.getJsonObject();
	}

	/** 抢单 */
	public String updateOrderGrab(String path, String token, String orderId, String serverid,
			String storeid, String userId, String userType, String userName, String versionCode) {
		JsonUtil json = request(path, "grabOrders");
		json.addParams("token", token);
		json.addParams("serverid", serverid);
		json.addParams("storeid", storeid);
		json.addParams("orderId", orderId);
		json.addParams("userId", userId);
		json.addParams("userName", userName);
		json.addParams("userType", userType);
		json.addParams("versionCode", versionCode);
		return json.getJsonObject();
	}

	/** 提交支付结果 */
	public String updateOrderPay(String path, String method, String token, PayOrder payOrder,
			String payWayId, String identifying, String versionCode) {
		JsonUtil json = request(path, method);
		json.addParams("token", token);
		// payOrder must not be null. Its serverId, orderId, pricePaid and notes fill serverid,
		// orderId, totalMoney and note, while orderStatu is always 1.
		json.addParams("serverid", payOrder.getServerId());
		json.addParams("orderId", payOrder.getOrderId());
		json.addParams("totalMoney", payOrder.getPricePaid());
		json.addParams("note", payOrder.getNotes());
		json.addParams("orderStatu", 1);
		json.addParams("payWayId", payWayId);
		json.addParams("identifying", identifying);
		json.addParams("versionCode", versionCode);
		return json.getJsonObject();
	}

	/** 上传小票 */
	public String uploadPhoto(String path, String method, String token, String quadrupleNo,
			String amount, String orderId, String storeId, String serverId, String image) {
		JsonUtil json = request(path, method);
		json.addParams("token", token);
		json.addParams("quadrupleNo", quadrupleNo);
		json.addParams("amount", amount);
		json.addParams("orderId", orderId);
		json.addParams("storeId", storeId);
		json.addParams("serverId", serverId);
		json.addParams("image", image);
		return json.getJsonObject();
	}

	/** 订单识别码是否存在 */
	public String sendOrderIdentitying(String path, String method, String token, String orderId,
			String totalMonry) {
		JsonUtil json = request(path, method);
		json.addParams("token", token);
		json.addParams("orderId", orderId);
		json.addParams("totalMonry", totalMonry);
		return json.getJsonObject();
	}

	/** 消息列表 */
	public String msgListAll(String path, String token, String userid) {
		JsonUtil json = request(path, "findMessage");
		json.addParams("token", token);
		json.addParams("userid", userid);
		return json.getJsonObject();
	}

	/** 对账信息 */
	public String getAccountInfo(String path, String token, String serverid, String storeId,
			String versionCode) {
		JsonUtil json = request(path, "findOrderInfoAppSum");
		json.addParams("token", token);
		json.addParams("serverid", serverid);
		json.addParams("storeId", storeId);
		json.addParams("versionCode", versionCode);
		return json.getJsonObject();
	}

	/** 修改密码, 原密码和新密码以md5发送 */
	public String updatePwd(String path, String token, long userId, int usertype, String serverid,
			String username, String password, String passwordNew, String versionCode) {
		JsonUtil json = request(path, "changePassword");
		json.addParams("token", token);
		json.addParams("userId", userId);
		json.addParams("usertype", usertype);
		json.addParams("serverid", serverid);
		json.addParams("username", username);
		// Both the old and the new password are sent as md5Hex digests.
		json.addParams("password", Md5Utils.md5Hex(password));
		json.addParams("passwordNew", Md5Utils.md5Hex(passwordNew));
		json.addParams("versionCode", versionCode);
		return json.getJsonObject();
	}

	/** 找回密码 */
	public String forgetPassword(String path, String account, String token, String versionCode) {
		JsonUtil json = request(path, "forgetPassword");
		json.addParams("token", token);
		json.addParams("account", account);
		json.addParams("versionCode", versionCode);
		return json.getJsonObject();
	}

	/** 推送注册信息, path已带method */
	public String pushDataMethod(String path, String userId, String username, String pushUserId,
			String pushChannelId) {
		// This skips request(), so no "?method=" is added and the path must carry the whole query
		// itself.
		JsonUtil json = new JsonUtil();
		json.setUrl(serverUrl() + path);
		json.addParams("userId", userId);
		json.addParams("username", username);
		json.addParams("pushUserId", pushUserId);
		json.addParams("pushChannelId", pushChannelId);
		return json.getJsonObject();
	}
}
