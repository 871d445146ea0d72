/*
 * Bridges the app's screens to the order server and the local database: each network method starts
 * a worker thread, calls one Operation request, parses the JSON reply and posts the outcome to the
 * Handler given at construction. Every reply is tagged with a fixed msg.what code per operation,
 * and the same code is used on success and failure, so receivers tell them apart by msg.obj, which
 * is usually null on failure. The three parseJson methods turn order arrays into Order lists, and
 * parseJsonOrderList also feeds reminder rows into the database through saveAlertTime. Login and
 * password flows write the logged-in user's fields into PreferenceUtils, which later order parsing
 * reads back for the employee id. The DBOperate delegates at the top run synchronously on the
 * caller's thread.
 */
package com.hd.ec.app.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;

import com.hd.ec.app.common.Const;
import com.widget.md5.Md5Utils;
import com.widget.utils.MyLog;
import com.widget.utils.PreferenceUtils;
import com.widget.utils.Utils;
import com.widget.utils.json.JsonUtils;
import com.widget.utils.json.WriteJson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Every public network method returns at once and reports later through mHandler, except
 * postPayResult, which blocks the caller and also returns its answer.
 */
public class DataProvider {
	/**
	 * Receives every result message; all success and failure paths call sendMessage on it, so it
	 * must be non-null before any request method is called.
	 */
	private Handler mHandler = null;
	/**
	 * Used for DBOperate lookups, preference reads and writes, and push registration, from both
	 * the caller's thread and the worker threads.
	 */
	private Context mContext;
	/**
	 * Overwritten by every request method with its newly started worker, so it refers only to the
	 * latest one; nothing in this class joins or interrupts it.
	 */
	private Thread mThread;

	/**
	 * Both arguments are kept as given; the handler's looper thread is where all replies are
	 * delivered, since Handler.sendMessage is safe to call from worker threads.
	 */
	public DataProvider(Context mContext, Handler handler) {
		mHandler = handler;
		this.mContext = mContext;
	}
	
	/**
	 * Each row is the 7-slot array built in parseJsonOrderList; synchronized on this instance so a
	 * worker thread saving reminders does not interleave with getCount or getTimeFromNow on the
	 * same provider.
	 */
	public synchronized void saveAlertTime(ArrayList<String[]> times)
	{		
		DBOperate.getInstance(mContext).saveAlertTime(times);
	}
	
	/**
	 * Narrows the database's long count to int, so a count above Integer.MAX_VALUE would wrap.
	 */
	public synchronized int getCount()
	{
		return  (int) DBOperate.getInstance(mContext).getCount();
	}
	
	/**
	 * Passes both time strings straight to DBOperate and returns its array unchanged; this class
	 * adds no formatting or checks.
	 */
	public synchronized String[] getTimeFromNow(String now,String toTime)
	{
		return DBOperate.getInstance(mContext).getTimeFromNow(now,toTime);
	}
	
	/**
	 * Unlike the three methods above, this and the next delegate are not synchronized, so they can
	 * run at the same time as a locked call on this instance.
	 */
	public void deleteTime(String time_remind)
	{
		DBOperate.getInstance(mContext).deleteTime(time_remind);
	}
	public long getCountTimes()
	{
		return DBOperate.getInstance(mContext).getCountTimes();
	}
	/**
	 * 获取未支付订单
	 */
	public List<Order> getUnPayAll(String serverid) {
		// Returns the pending-payment orders previously stored by saveUnpay for this server id.
		return DBOperate.getInstance(mContext).getUnPayAll(serverid);
	}
	/**
	 * Removes the row that saveUnpay stored under this order id.
	 */
	public void deleteUnpay(String orderId)
	{
		DBOperate.getInstance(mContext).deleteUnpay(orderId);
	}
	/**
	 * 获取验证码
	 */
	public void getRadomCode() {
		try {
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The request goes out on the worker thread; the raw response string,
						// which may be null, is posted unparsed as msg.obj.
						String url = Operation.serverUrl() + "/api/user.action?method=validatecode";
						String result = HttpRequest.executeGet(url);
						Message msg = new Message();
						msg.what = 2014050902;
						msg.obj = result;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			mThread.start();
		} catch (Exception e) {
			// Reached only if creating or starting the thread throws; the worker's own failures
			// are only printed, so in that case no message is posted at all.
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 2014050902;
			msg.obj = null;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 获取服务器版本信息
	 */
	public void getServerVersion() {
		try {
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// A non-empty reply must be a JSON object with a boolean result field;
						// anything else throws and takes the catch path, which posts null.
						String jsonString = Operation.getInstance().upgrade(
								"/api/system.action");
						// Stays null when the reply is empty, result is false or data is missing,
						// so the handler sees null both for "no version info" and for errors.
						Versions versions = null;
						if (jsonString != null && jsonString.length() > 0) {
							JSONTokener jsonParser = new JSONTokener(jsonString);
							JSONObject jsonObject = (JSONObject) jsonParser
									.nextValue();
							boolean isResult = jsonObject.getBoolean("result");
							if (isResult) {
								String datas = jsonObject.getString("data");
								if (datas != null) {
									JsonUtils jsonUtils = new JsonUtils();
									versions = jsonUtils
											.StringFromJsonVersion(datas);
								}
							}
						}
						Message msg = new Message();
						msg.what = 2014040701;
						msg.obj = versions;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						// Logs, then posts the same what code with a null object so the waiting
						// screen is always answered.
						MyLog.e("getServerVersion Error1:" + e.getMessage());
						e.printStackTrace();
						MyMessage(2014040701, null);
					}
				}
			});
			mThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			MyMessage(2014040701, null);
		}
	}

	/**
	 * 登录
	 */
	public void getServerLogin(final String username, final String password,
			final String sRand) {
		try {
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					
					// Every outcome, including exceptions, ends in a Result object carrying a
					// success flag and a user-facing message, posted by the three-argument
					// MyMessage.
					try {
						// the password is masked so it never reaches the log
						String loginPostUrl = "http://203.0.113.10:2016/api/user.action?method=checkLogin&userType=6&userName="+username+"&password=***"+"&sRand="+sRand;
						MyLog.d("loginPostUrl=="+loginPostUrl);
						// The logged URL above masks the password, while the real password is
						// passed to Operation.login here.
						String jsonStr = Operation.getInstance().login(
								"/api/user.action", username, password, sRand);
						boolean isResult = false;
						// Default text, a network-connection error asking the user to retry, kept
						// when the reply is empty so an empty response reads as a network failure
						// rather than bad credentials.
						String message = "网络连接异常，请重试!";
						if (jsonStr != null && jsonStr.length() > 0) {
							if (jsonStr != null && jsonStr.length() > 0) {
								JSONTokener jsonParser = new JSONTokener(jsonStr);
								JSONObject jsonObject = (JSONObject) jsonParser
										.nextValue();
								if (null != jsonObject) {
									// A false result sets the wrong-username-or-password message;
									// a true one sets the success text before the nested user
									// object is parsed.
									if (jsonObject.getBoolean("result")) {
										isResult = true;
										message = "登录成功";
										String userInfo = jsonObject
												.getString("data");
										if (userInfo != null) {
											JSONTokener jsonParser1 = new JSONTokener(
													userInfo);
											JSONObject jsonObject1 = (JSONObject) jsonParser1
													.nextValue();
											if (null != jsonObject1) {
												// Parses the data string a second time through
												// JsonUtils to build the User; the preference keys
												// written below are what other flows read, for
												// example userId in the order parsers and username
												// in isRigesterPush.
												User user = JsonUtils
														.StringFromJsonUser(userInfo);
												PreferenceUtils
														.setLong(mContext,
																"serverid",
																user.getServerid());
												PreferenceUtils
														.setLong(mContext,
																"userId",
																user.getUserId());
												PreferenceUtils
														.setLong(
																mContext,
																"callcenterMonitor",
																user.getUserId());
												PreferenceUtils
														.setString(
																mContext,
																"callcenterNum",
																user.getCallcenterNum());
												PreferenceUtils
														.setString(
																mContext,
																"username",
																user.getUserName());
												PreferenceUtils
														.setString(
																mContext,
																"password",
																user.getPassword());
												PreferenceUtils
														.setLong(mContext,
																"storeid",
																user.getStoreid());
												PreferenceUtils
														.setInt(mContext,
																"userType",
																user.getUserType());
												PreferenceUtils
														.setLong(mContext,
																"userId",
																user.getUserId());
												PreferenceUtils
														.setString(mContext,
																"latitude",
																user.getLatitude());
												PreferenceUtils
														.setString(
																mContext,
																"longitude",
																user.getLongitude());
												PreferenceUtils
														.setString(
																mContext,
																"dateCreate",
																user.getDateCreate());
												PreferenceUtils.setString(
														mContext, "flag",
														user.getFlag());
												PreferenceUtils
														.setString(mContext,
																"getOrderType",
																user.getGetOrderType());
											}
										}
									} else {
										isResult = false;
										message = "用户名或密码错误!";
									}
								}
							}
							// The account name and password typed by the user, not the server's
							// copy, are stored only after a successful login; postUpdatePsw later
							// clears the stored password.
							if (isResult) {
								PreferenceUtils.setString(mContext,
										"account_username", username);
								PreferenceUtils.setString(mContext,
										"account_userpsw", password);
							}
						}
						// Sent only after all preferences are written, so a handler reading them
						// on success sees the new values.
						MyMessage(2014040801, isResult, message);
					} catch (Exception e) {
						MyLog.e("getServerLogin Error1:" + e.getMessage());
						e.printStackTrace();
						MyMessage(2014040801, false, "网络连接异常，请重试!");
					}
				}
			});
			mThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			MyMessage(2014040801, false, "网络连接异常，请重试!");
		}
	}

	/**
	 * 获取订单信息
	 */
	public void getOrderListAll(final boolean isUndoOrYuyue, final String token,
			final String serverid, final String getOrderType,
			final String orderStuId, final String storeid,
			final String payStu, final String versionCode) {

		try {
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String s = "http://203.0.113.10:2016/api/order.action?method=findOrderInfo_App"+"&serverid="+serverid+"&orderStuId=24"+"&getOrderType="+getOrderType+"&storeid="+storeid+"&payStu="+payStu+"&versionCode="+versionCode;
						// The orderStuId argument is passed to the server; the selection of what
						// code and the alarm handling below depend only on isUndoOrYuyue.
						String jsonStr = Operation.getInstance().orderListAll(
								"/api/order.action", token, serverid, getOrderType,
								orderStuId, storeid, payStu, versionCode);
						// Null means no usable reply or result false; an empty list means the
						// server returned an empty array, so receivers can tell these apart.
						List<Order> dataList = null;
						if (jsonStr != null && jsonStr.length() > 0) {
							JSONTokener jsonParser = new JSONTokener(jsonStr);
							JSONObject jsonObject = (JSONObject) jsonParser
									.nextValue();
							boolean isResult = jsonObject.getBoolean("result");
							if (isResult) {
								String datas = jsonObject.getString("data");
								if (datas != null) {
									JSONArray jsonArray = new JSONArray(datas);
									// Passing isUndoOrYuyue through decides whether reminder rows
									// are rebuilt while parsing; true skips the database write.
									dataList = parseJsonOrderList(jsonArray, isUndoOrYuyue);
								}
							}
						}
						Message msg = new Message();
						// The two list screens share this request and are told apart only by the
						// what code chosen here.
						msg.what = isUndoOrYuyue ? 2014041602
								: 2014041601;
						msg.obj = dataList;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						MyLog.e("getOrderList Error1:" + e.getMessage());
						// Uses the same flag as the success path so a failure reaches the same
						// receiver as a success would.
						MyMessage(isUndoOrYuyue ? 2014041602 : 2014041601, null);
					}
				}
			});
			mThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			MyMessage(2014041601, null);
		}
	}
	
	public void getOrderDealedListAll(final String token
			, final String serverid, final String getOrderType
			,final String orderStuId, final String storeid, final String payStatus
			, final String versionCode) {
		try {
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String orderListUrl = "http://203.0.113.10:2016/api/order.action?method=findOrderInfo_App"+"&serverid="+serverid+"&orderStuId=27"+"&getOrderType="+getOrderType+"&storeid="+storeid+"&payStu="+payStatus+"&versionCode="+versionCode;
						MyLog.d("getOrderDealedListAll orderListUrl:"+orderListUrl);
						// Same request as getOrderListAll, but the reply is parsed with
						// parseJsonOrderDealedList, so no orders are skipped for a missing service
						// date and no reminders are written.
						String jsonStr = Operation.getInstance().orderListAll(
								"/api/order.action", token, serverid, getOrderType,
								orderStuId, storeid, payStatus, versionCode);
						List<Order> dataList = null;
						if (jsonStr != null && jsonStr.length() > 0) {
							JSONTokener jsonParser = new JSONTokener(jsonStr);
							JSONObject jsonObject = (JSONObject) jsonParser
									.nextValue();
							boolean isResult = jsonObject.getBoolean("result");
							if (isResult) {
								String datas = jsonObject.getString("data");
								if (datas != null) {
									JSONArray jsonArray = new JSONArray(datas);
									dataList = parseJsonOrderDealedList(jsonArray);
								}
							}
						}
						Message msg = new Message();
						// A single what code is used for every dealed-list reply, whatever the
						// orderStuId or payStatus filters were.
						msg.what = 2014041622;
						msg.obj = dataList;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						MyLog.e("getOrderList Error1:" + e.getMessage());
						MyMessage(2014041622, null);
					}
				}
			});
			mThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			MyMessage(2014041622, null);
		}
	}
	
	public void getOrderAfterSaleInfo(final String token
			, final String storeId, final String versionCode) {
		try {
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String s = "http://203.0.113.10:2016/api/order.action?method=findAfterSaleInfo_App"+"&storeId="+storeId;
						// Sends the token, store id and version code; the parsed list keeps every
						// order the server returns, whatever its process status.
						String jsonStr = Operation.getInstance().orderAfterSaleInfo(
								"/api/order.action", token, storeId, versionCode);
						List<Order> dataList = null;
						if (jsonStr != null && jsonStr.length() > 0) {
							JSONTokener jsonParser = new JSONTokener(jsonStr);
							JSONObject jsonObject = (JSONObject) jsonParser
									.nextValue();
							boolean isResult = jsonObject.getBoolean("result");
							if (isResult) {
								String datas = jsonObject.getString("data");
								if (datas != null) {
									JSONArray jsonArray = new JSONArray(datas);
									// Shares parseJsonOrderDealedList with the dealed list, so
									// serviceDateTime here carries the creation time, not the
									// service date.
									dataList = parseJsonOrderDealedList(jsonArray);
								}
							}
						}
						Message msg = new Message();
						msg.what = 2015020501;
						msg.obj = dataList;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						MyLog.e("getOrderAfterSaleInfo Error1:" + e.getMessage());
						MyMessage(2015020501, null);
					}
				}
			});
			mThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			MyMessage(2015020501, null);
		}
	}
	
	public void getOrderAfterSaleInfoUnpay(final String token
			, final String storeId, final String versionCode) {
		try {
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String s = "http://203.0.113.10:2016/api/order.action?method=findAfterSaleInfo_App"+"&storeId="+storeId;
						// Same request as getOrderAfterSaleInfo; only the parser and the what code
						// differ.
						String jsonStr = Operation.getInstance().orderAfterSaleInfo(
								"/api/order.action", token, storeId, versionCode);
						List<Order> dataList = null;
						if (jsonStr != null && jsonStr.length() > 0) {
							JSONTokener jsonParser = new JSONTokener(jsonStr);
							JSONObject jsonObject = (JSONObject) jsonParser
									.nextValue();
							boolean isResult = jsonObject.getBoolean("result");
							if (isResult) {
								String datas = jsonObject.getString("data");
								if (datas != null) {
									JSONArray jsonArray = new JSONArray(datas);
									// This parser keeps only orders whose orderStuId equals
									// Const.ORDER_STATUS_PROCESS, so the posted list can be empty
									// even when the server returned rows.
									dataList = parseJsonAftersaleOrderDealedList(jsonArray);
								}
							}
						}
						Message msg = new Message();
						msg.what = 2015020502;
						msg.obj = dataList;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						MyLog.e("getOrderAfterSaleInfo Error1:" + e.getMessage());
						MyMessage(2015020502, null);
					}
				}
			});
			mThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			MyMessage(2015020502, null);
		}
	}

	/**
	 * 解析json订单
	 */
	public List<Order> parseJsonOrderList(JSONArray jsonArray,
			boolean isUndoOrYuyue) {
		// Created before the try so the caller always gets a list, possibly partial: an exception
		// while parsing any order stops the loop and skips the reminder step, but orders added so
		// far are returned.
		List<Order> dataList = new ArrayList<Order>();
		try {
			// The empty-string comparison can never match a JSONArray, so only the null test can
			// reject the input here.
			if (!"".equals(jsonArray) && null != jsonArray) {
				int length = jsonArray.length();
				// Running id given only to orders that are kept; for three entries where the
				// second has no service date, the kept orders get ids 1 and 2.
				int k = 1;
				for (int i = 0; i < length; i++) {
					JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
					String userId;
					String userName;
					String userPhoto;
					String userGender;
					String userMobile;
					String userAddr;
					String orderId;
					String orderCodeNo;
					String orderName;
					String orderType;
					String orderStatus;
					String orderStatusId;
					String orderStatusSubId;
					String orderLevel;
					String orderCallback;
					String serviceDate;
					String serviceDateTime;
					String dateCreate;
					String payWayId;
					String payStatus;
					String priceSingle;
					String priceTotal;
					String pricePaid;
					String priceShould;
					String latitude;
					String longitude;
					String notes;
					String corpId;
					String remark;
					String defray;
					String goodsCodeNo;
					String orderNum;
					String prices;

					boolean pricesFlag;
					Order order = new Order();
					// The employee id comes from the preference written at login, not from the
					// JSON, and is 0 or whatever PreferenceUtils returns for a missing key if no
					// login has stored it.
					userId = String.valueOf(PreferenceUtils.getLong(mContext,
							"userId"));// 员工id
					corpId = jsonObj.getString("corpId");
					orderId = jsonObj.getString("orderId");// 订单号id
					orderCodeNo = jsonObj.getString("orderCodeNo");// 系统标示
					remark = jsonObj.getString("remark");// 备注
					goodsCodeNo = jsonObj.getString("goodsCodeNo");// 商品代码
					userName = jsonObj.getString("consigness");// 客户名称
					userMobile = jsonObj.getString("consiMobile");// 客户电话
					userGender = jsonObj.getString("csex");// 性别
					userAddr = jsonObj.getString("consiAdd");// 地址
					orderName = jsonObj.getString("goodsName");// 服务名称
					latitude = jsonObj.getString("latitude");// 纬度
					longitude = jsonObj.getString("longitude");// 经度
					// A JSON null comes back from getString as the text "null", so it is turned
					// into a real null here and then replaced by the fixed fallback coordinates
					// when the order is filled.
					if (null != latitude && "null".equals(latitude)) {
						latitude = null;
					}
					if (null != longitude && "null".equals(longitude)) {
						longitude = null;
					}
					orderType = jsonObj.getString("orderType");
					dateCreate = jsonObj.getString("creation");
					serviceDateTime = jsonObj.getString("serviceDate");// 服务日期, 提醒时间由此算出
					// The same serviceDate field is read twice: serviceDateTime feeds the reminder
					// times below, serviceDate drives the isAfterToday check.
					serviceDate = jsonObj.getString("serviceDate");
					// orders without a service date are skipped
					if (null != serviceDate && "null".equals(serviceDate)) {
						continue;
					}

					payStatus = jsonObj.getString("payStatus");// 支付状态
					defray = jsonObj.getString("defray");
					orderNum = jsonObj.getString("goodsNum");
					orderLevel = jsonObj.getString("orderPriority");// 优先级
					orderCallback = jsonObj.getString("isCallback");// 回访
					orderStatus = jsonObj.getString("status");// 订单状态
					orderStatusId = jsonObj.getString("orderStuId");// 流程状态
					orderStatusSubId = jsonObj.getString("orderStuCdId");// 流程状态细节分类
					payWayId = jsonObj.getString("payWayId");// 支付方式
					// Single, paid and total price are all copied from the same price field; only
					// priceShould comes from shouldMoney.
					priceSingle = jsonObj.getString("price");
					pricePaid = jsonObj.getString("price");
					priceTotal = jsonObj.getString("price");
					priceShould = jsonObj.getString("shouldMoney");
					notes = "";// 支付备注
					userPhoto = "";
					prices = jsonObj.getString("prices");
					pricesFlag = false;
					List<Price> priceList = new ArrayList<Price>();
					// Strings of two characters or fewer, such as "[]" or "{}", count as no price
					// list: pricesFlag stays false and the list stays empty; "[{...}]" is parsed
					// by JsonUtils and sets pricesFlag true.
					if ("".equals(prices) || null == prices || prices.length() <= 2) {

					} else {
						pricesFlag = true;
						JsonUtils jsonUtils = new JsonUtils();
						priceList = jsonUtils.StringFromJsonPrices(prices);
					}
					order.setCorpId(corpId);
					order.setUserId(userId);
					order.setUserName(userName);
					order.setOrderId(orderId);
					order.setOrderName(orderName);
					order.setOrderCodeNo(orderCodeNo);
					order.setRemark(remark);
					order.setDefray(defray);
					order.setGoodsCodeNo(goodsCodeNo);
					order.setUserMobile(userMobile);
					order.setUserGender(userGender);
					order.setUserPhoto(userPhoto);
					order.setUserAddr(userAddr);
					// Fallback coordinates used when the reply has none, so every kept Order
					// carries non-null latitude and longitude strings.
					order.setLatitude(null == latitude ? "40.4224" : latitude);
					order.setLongitude(null == longitude ? "116.8466"
							: longitude);
					order.setOrderType(orderType);
					order.setOrderStatus(orderStatus);
					order.setOrderStatusId(orderStatusId);
					order.setOrderStatusSubId(orderStatusSubId);
					order.setOrderNum(orderNum);
					order.setPricesFlag(pricesFlag);
					order.setOrderLevel(orderLevel);
					order.setOrderCallback(orderCallback);
					order.setServiceDate(serviceDate);
					order.setDateCreate(dateCreate);
					order.setPayWayId(payWayId);
					order.setPayStatus(payStatus);
					order.setPriceSingle(priceSingle);
					order.setPriceTotal(priceTotal);
					order.setPricePaid(pricePaid);
					order.setPriceShould(priceShould);
					order.setNotes(notes);
					order.setFlag("0");
					order.setServiceDateTime(serviceDateTime);
					order.setPriceList(priceList);
					// Marks orders whose service date Utils.isAfterToday accepts; the rest,
					// including today's, get yuyue false.
					if (Utils.isAfterToday(order.getServiceDate())) {
						order.setYuyue(true);
					} else {
						order.setYuyue(false);
					}
					// Ids are 1-based and gap-free over kept orders because k rises only after an
					// order survives the service-date check.
					order.setId(k);
					k++;

					dataList.add(order);
				}
			}
			// Reminder rows are rebuilt only when the flag is false, and only after the whole
			// array parsed without an exception.
			if (!isUndoOrYuyue) {
				//闹铃相关
				ArrayList<String[]> times = new ArrayList<String[]>();
				int timeSize=0;
				if(dataList!=null){
					timeSize=dataList.size();
				}
				for (int j = 0; j < timeSize; j++) {
					Order order= dataList.get(j);
					// Utils.time2time expands one service time into the list of reminder times;
					// each entry becomes its own database row, so two orders giving three times
					// each produce six rows.
					ArrayList<String> gettimes = Utils.time2time(order.getServiceDateTime());
					String timeService=order.getServiceDateTime();
					String orderId = order.getOrderId();
					String employerName = order.getUserName();
					String orderName = order.getOrderName();
					String orderType =order.getOrderType();
					String isrepeat="0";
					for (String _time : gettimes) {
						// Row layout: reminder time, original service time, order id, customer
						// name, service name, order type, and the repeat flag, always "0" here.
						String[] strings_time = new String[7];
						strings_time[0] = _time;strings_time[1] =timeService;strings_time[2] = orderId;
						strings_time[3] = employerName;strings_time[4] = orderName;strings_time[5] = orderType;
						strings_time[6] = isrepeat;
						times.add(strings_time);
					}
				}
				// Called even when no rows were built, with an empty list; what the database does
				// with that is up to DBOperate.saveAlertTime.
				saveAlertTime(times);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Callers receive an empty list, never null, when the array is null or has no usable
		// entries.
		return dataList;
	}

	/**
	 * 解析售后服务json订单
	 */
	public List<Order> parseJsonAftersaleOrderDealedList(JSONArray jsonArray) {
		// Follows the same field mapping as parseJsonOrderList but sets no id, no yuyue flag and
		// writes no reminders.
		List<Order> dataList = new ArrayList<Order>();
		try {
			if (!"".equals(jsonArray) && null != jsonArray) {
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
					// Read first so rows not in the process status are skipped before any other
					// field is parsed; a missing orderStuId key throws and ends the whole parse.
					String orderStatusId = jsonObj.getString("orderStuId");
					if (!Const.ORDER_STATUS_PROCESS.equals(orderStatusId)) {
						continue;
					}
					String userId;
					String userName;
					String userPhoto;
					String userGender;
					String userMobile;
					String userAddr;
					String orderId;
					String orderCodeNo;
					String orderName;
					String orderType;
					String orderStatus;
					String orderStatusSubId;
					String orderLevel;
					String orderCallback;
					String serviceDate;
					String serviceDateTime;
					String dateCreate;
					String payWayId;
					String payStatus;
					String priceSingle;
					String priceTotal;
					String pricePaid;
					String priceShould;
					String latitude;
					String longitude;
					String notes;
					String corpId;
					String remark;
					String defray;
					String goodsCodeNo;
					String orderNum;
					String prices;

					boolean pricesFlag;
					Order order = new Order();
					userId = String.valueOf(PreferenceUtils.getLong(mContext,
							"userId"));// 员工id
					corpId = jsonObj.getString("corpId");
					orderId = jsonObj.getString("orderId");// 订单号id
					orderCodeNo = jsonObj.getString("orderCodeNo");// 系统标示
					remark = jsonObj.getString("remark");// 备注
					goodsCodeNo = jsonObj.getString("goodsCodeNo");// 商品代码
					userName = jsonObj.getString("consigness");// 客户名称
					userMobile = jsonObj.getString("consiMobile");// 客户电话
					userGender = jsonObj.getString("csex");// 性别
					userAddr = jsonObj.getString("consiAdd");// 地址
					orderName = jsonObj.getString("goodsName");// 服务名称
					latitude = jsonObj.getString("latitude");// 纬度
					longitude = jsonObj.getString("longitude");// 经度
					if (null != latitude && "null".equals(latitude)) {
						latitude = null;
					}
					if (null != longitude && "null".equals(longitude)) {
						longitude = null;
					}
					orderType = jsonObj.getString("orderType");
					dateCreate = jsonObj.getString("creation");
					// Here serviceDateTime holds the creation time, not the service date as in
					// parseJsonOrderList.
					serviceDateTime = jsonObj.getString("creation");// 创建日期
					serviceDate = jsonObj.getString("serviceDate");
					// A "null" service date is kept as a real null instead of dropping the order.
					if (null != serviceDate && "null".equals(serviceDate)) {
						serviceDate = null;
					}
					payStatus = jsonObj.getString("payStatus"); // 支付状态
					defray = jsonObj.getString("defray");
					orderNum = jsonObj.getString("goodsNum");
					orderLevel = jsonObj.getString("orderPriority");// 优先级
					orderCallback = jsonObj.getString("isCallback");// 回访
					orderStatusSubId = jsonObj.getString("orderStuCdId");// 流程状态细节分类
					orderStatus = jsonObj.getString("status");// 订单状态
					payWayId = jsonObj.getString("payWayId");// 支付方式
					priceSingle = jsonObj.getString("price");
					pricePaid = jsonObj.getString("price");
					priceTotal = jsonObj.getString("price");
					priceShould = jsonObj.getString("shouldMoney");
					notes = ""; // 支付备注
					userPhoto = "";
					prices = jsonObj.getString("prices");
					pricesFlag = false;
					List<Price> priceList = new ArrayList<Price>();
					if ("".equals(prices) || null == prices || prices.length() <= 2) {

					} else {
						pricesFlag = true;
						JsonUtils jsonUtils = new JsonUtils();
						priceList = jsonUtils.StringFromJsonPrices(prices);
					}
					order.setCorpId(corpId);
					order.setUserId(userId);
					order.setUserName(userName);
					order.setOrderId(orderId);
					order.setOrderName(orderName);
					order.setOrderCodeNo(orderCodeNo);
					order.setRemark(remark);
					order.setDefray(defray);
					order.setGoodsCodeNo(goodsCodeNo);
					order.setUserMobile(userMobile);
					order.setUserGender(userGender);
					order.setUserPhoto(userPhoto);
					order.setUserAddr(userAddr);
					// Same fixed coordinates as the other parsers when the JSON had none.
					order.setLatitude(null == latitude ? "40.4224" : latitude);
					order.setLongitude(null == longitude ? "116.8466"
							: longitude);
					order.setOrderType(orderType);
					order.setOrderStatus(orderStatus);
					order.setOrderStatusId(orderStatusId);
					order.setOrderStatusSubId(orderStatusSubId);
					order.setOrderNum(orderNum);
					order.setPricesFlag(pricesFlag);
					order.setOrderLevel(orderLevel);
					order.setOrderCallback(orderCallback);
					order.setServiceDate(serviceDate);
					order.setDateCreate(dateCreate);
					order.setPayWayId(payWayId);
					order.setPayStatus(payStatus);
					order.setPriceSingle(priceSingle);
					order.setPriceTotal(priceTotal);
					order.setPricePaid(pricePaid);
					order.setPriceShould(priceShould);
					order.setNotes(notes);
					order.setFlag("0");
					order.setServiceDateTime(serviceDateTime);
					order.setPriceList(priceList);
					dataList.add(order);
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}
	/**
	 * 解析json订单
	 */
	public List<Order> parseJsonOrderDealedList(JSONArray jsonArray) {
		// Keeps every row from the array, whatever its status or service date; used for both the
		// dealed list and the after-sale list.
		List<Order> dataList = new ArrayList<Order>();
		try {
			if (!"".equals(jsonArray) && null != jsonArray) {
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
					String userId;
					String userName;
					String userPhoto;
					String userGender;
					String userMobile;
					String userAddr;
					String orderId;
					String orderCodeNo;
					String orderName;
					String orderType;
					String orderStatus;
					String orderStatusId;
					String orderStatusSubId;
					String orderLevel;
					String orderCallback;
					String serviceDate;
					String serviceDateTime;
					String dateCreate;
					String payWayId;
					String payStatus;
					String priceSingle;
					String priceTotal;
					String pricePaid;
					String priceShould;
					String latitude;
					String longitude;
					String notes;
					String corpId;
					String remark;
					String defray;
					String goodsCodeNo;
					String orderNum;
					String prices;

					boolean pricesFlag;
					Order order = new Order();
					userId = String.valueOf(PreferenceUtils.getLong(mContext,
							"userId"));// 员工id
					corpId = jsonObj.getString("corpId");
					orderId = jsonObj.getString("orderId");// 订单号id
					orderCodeNo = jsonObj.getString("orderCodeNo");// 系统标示
					remark = jsonObj.getString("remark");// 备注
					goodsCodeNo = jsonObj.getString("goodsCodeNo");// 商品代码
					userName = jsonObj.getString("consigness");// 客户名称
					userMobile = jsonObj.getString("consiMobile");// 客户电话
					userGender = jsonObj.getString("csex");// 性别
					userAddr = jsonObj.getString("consiAdd");// 地址
					orderName = jsonObj.getString("goodsName");// 服务名称
					latitude = jsonObj.getString("latitude");// 纬度
					longitude = jsonObj.getString("longitude");// 经度
					if (null != latitude && "null".equals(latitude)) {
						latitude = null;
					}
					if (null != longitude && "null".equals(longitude)) {
						longitude = null;
					}
					orderType = jsonObj.getString("orderType");
					dateCreate = jsonObj.getString("creation");
					// serviceDateTime again takes the creation time; a "null" serviceDate is
					// stored as null and the order is still kept.
					serviceDateTime = jsonObj.getString("creation");// 创建日期
					serviceDate = jsonObj.getString("serviceDate");
					if (null != serviceDate && "null".equals(serviceDate)) {
						serviceDate = null;
					}

					payStatus = jsonObj.getString("payStatus");// 支付状态
					defray = jsonObj.getString("defray");
					orderNum = jsonObj.getString("goodsNum");
					orderLevel = jsonObj.getString("orderPriority");// 优先级
					orderCallback = jsonObj.getString("isCallback");// 回访
					orderStatus = jsonObj.getString("status");// 订单状态
					orderStatusId = jsonObj.getString("orderStuId");// 流程状态
					orderStatusSubId = jsonObj.getString("orderStuCdId");// 流程状态细节分类
					payWayId = jsonObj.getString("payWayId");// 支付方式
					priceSingle = jsonObj.getString("price");
					pricePaid = jsonObj.getString("price");
					priceTotal = jsonObj.getString("price");
					priceShould = jsonObj.getString("shouldMoney");
					notes = ""; // 支付备注
					userPhoto = "";
					prices = jsonObj.getString("prices");
					pricesFlag = false;
					List<Price> priceList = new ArrayList<Price>();
					if ("".equals(prices) || null == prices || prices.length() <= 2) {

					} else {
						pricesFlag = true;
						JsonUtils jsonUtils = new JsonUtils();
						priceList = jsonUtils.StringFromJsonPrices(prices);
					}
					order.setCorpId(corpId);
					order.setUserId(userId);
					order.setUserName(userName);
					order.setOrderId(orderId);
					order.setOrderName(orderName);
					order.setOrderCodeNo(orderCodeNo);
					order.setRemark(remark);
					order.setDefray(defray);
					order.setGoodsCodeNo(goodsCodeNo);
					order.setUserMobile(userMobile);
					order.setUserGender(userGender);
					order.setUserPhoto(userPhoto);
					order.setUserAddr(userAddr);
					order.setLatitude(null == latitude ? "40.4224" : latitude);
					order.setLongitude(null == longitude ? "116.8466"
							: longitude);
					order.setOrderType(orderType);
					order.setOrderStatus(orderStatus);
					order.setOrderStatusId(orderStatusId);
					order.setOrderStatusSubId(orderStatusSubId);
					order.setOrderNum(orderNum);
					order.setPricesFlag(pricesFlag);
					order.setOrderLevel(orderLevel);
					order.setOrderCallback(orderCallback);
					order.setServiceDate(serviceDate);
					order.setDateCreate(dateCreate);
					order.setPayWayId(payWayId);
					order.setPayStatus(payStatus);
					order.setPriceSingle(priceSingle);
					order.setPriceShould(priceShould);
					order.setPriceTotal(priceTotal);
					order.setPricePaid(pricePaid);
					order.setNotes(notes);
					order.setFlag("0");
					order.setServiceDateTime(serviceDateTime);
					order.setPriceList(priceList);
					dataList.add(order);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * 撤单
	 */
	public void postOrderRevok(final String token, final Order order,
			final String serverid, final String userId, final String userName
			, final String versionCode) {
		try {
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String s = "http://203.0.113.10:2016/api/order.action?method=updateStuChild&serverid="
								+ serverid
								+ "&orderId="
								+ order.getOrderId()
								+ "&orderStuCdId=34"
								+ "&userId=" + userId
								+ "&userName=" + userName+"&versionCode="+versionCode;
						// Sends the order id with the employee's id and name; the result flag is
						// written into the passed Order, which is then posted back.
						String jsonStr = Operation.getInstance()
								.updateOrderRevok("/api/order.action", token,
										order.getOrderId(), serverid, userId, userName, versionCode);
						// On an empty reply the Order's result flag is left as it was before the
						// call, and the order is still posted.
						if (jsonStr != null && jsonStr.length() > 0) {
							JSONTokener jsonParser = new JSONTokener(jsonStr);
							JSONObject jsonObject = (JSONObject) jsonParser
									.nextValue();
							boolean isResult = jsonObject.getBoolean("result");
							if (isResult) {
								order.setResult(true);
							} else {
								order.setResult(false);
							}
						}
						Message msg = new Message();
						msg.what = 2014042501;
						msg.obj = order;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						MyLog.e("postOrderRevok Error1:" + e.getMessage());
						MyMessage(2014042501, null);
						e.printStackTrace();
					}
				}
			});
			mThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			MyMessage(2014042501, null);
		}
	}

	/**
	 * 上门服务
	 */
	public void doorToDoorService(final String token, final Order order, final String serverId, final String versionCode) {
			try {
				mThread = new Thread(new Runnable() {
					@Override
					public void run() {
						// The request runs before the try block, so only JSON parsing and posting
						// are covered by the catch below.
						String jsonStr = Operation.getInstance()
								.doorToDoorService("/api/order.action", "doorToDoorService", token,
										order.getOrderId(), serverId, versionCode);
						// Defaults to false, so an empty reply posts the order with result false
						// rather than null.
						boolean isResult = false;
						try {
							if (jsonStr != null && jsonStr.length() > 0) {
								JSONTokener jsonParser = new JSONTokener(jsonStr);
								JSONObject jsonObject = (JSONObject) jsonParser
										.nextValue();
								isResult = jsonObject.getBoolean("result");
							}
							order.setResult(isResult);
							Message msg = new Message();
							msg.what = 2016010714;
							msg.obj = order;
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							MyMessage(2016010714, null);
						}
					}
				});
				mThread.start();
			} catch (Exception e1) {
				MyMessage(2016010714, null);
			}
		}
	
	/**
	 * 订单确认
	 */
	public void postOrderConfirm(final String token, final Order order,
			final String serverid, final String versionCode) {
			try {
				mThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Asks the server to move the order to Const.ORDER_STATUS_CONFIRM
							// through the changeOrderStatus method.
							String jsonStr = Operation.getInstance()
									.updateOrderConfirm("/api/order.action",
											"changeOrderStatus", token,
											serverid, order.getOrderId(), Const.ORDER_STATUS_CONFIRM, versionCode);
							if (jsonStr != null && jsonStr.length() > 0) {
								JSONTokener jsonParser = new JSONTokener(jsonStr);
								JSONObject jsonObject = (JSONObject) jsonParser
										.nextValue();
								boolean isResult = jsonObject
										.getBoolean("result");
								// Both branches clear the send-SMS flag; only the result flag
								// tells success from refusal.
								if (isResult) {
									order.setResult(true);
									order.setSendSms(false);
								} else {
									order.setResult(false);
									order.setSendSms(false);
								}
							} else {
								// An empty reply sets result false but leaves sendSms as it was.
								order.setResult(false);
							}
							Message msg = new Message();
							msg.what = 2014042502;
							msg.obj = order;
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							MyLog.e("postOrderConfirm Error1:" + e.getMessage());
							e.printStackTrace();
							MyMessage(2014042502, null);
						}
					}
				});
				mThread.start();
			} catch (Exception e) {
				e.printStackTrace();
				MyMessage(2014042502, null);
			}
		}
	
	/**
	 * 订单处理
	 */
		public void postOrderProcess(final String token, final Order order,
				final String serverid, final String versionCode, final String shouldMoney) {
				try {
					mThread = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								String getUrl = "http://203.0.113.10:2016/api/order.action?method=changeOrderStatus&serverid="+serverid
										+"&orderStatus=27&orderId="+order.getOrderId()
										+"&versionCode="+versionCode+"&shouldMoney="+shouldMoney;
								MyLog.e(getUrl);
								// Moves the order to Const.ORDER_STATUS_PROCESS and sends
								// shouldMoney with it, the amount used as this order's should-pay
								// value.
								String jsonStr = Operation.getInstance()
										.updateOrderProcess("/api/order.action",
												"changeOrderStatus", token,
												serverid, order.getOrderId(), Const.ORDER_STATUS_PROCESS, versionCode,shouldMoney);
								boolean isResult = false;
								if (jsonStr != null && jsonStr.length() > 0) {
									JSONTokener jsonParser = new JSONTokener(jsonStr);
									JSONObject jsonObject = (JSONObject) jsonParser
											.nextValue();
									isResult = jsonObject.getBoolean("result");
								}
								// The passed Order is changed in place and posted, so the receiver
								// gets the same object the caller holds.
								order.setResult(isResult);
								Message msg = new Message();
								msg.what = 2014042201;
								msg.obj = order;
								mHandler.sendMessage(msg);
							} catch (Exception e) {
								MyLog.e("postOrderProcess Error1:" + e.getMessage());
								e.printStackTrace();
								MyMessage(2014042201, null);
							}
						}
					});
					mThread.start();
				} catch (Exception e) {
					e.printStackTrace();
					MyMessage(2014042201, null);
				}
		}
		
		/**
		 * 抢单
		 */
			public void postGrabOrder(final String token, final Order order,
					final String serverid, final String storeid, final String userId,final String userType
					,final String userName, final String versionCode) {
					try {
						mThread = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									String getUrl = "http://203.0.113.10:2016/api/order.action?method=grabOrders&serverid="+serverid
											+"&storeid="+storeid+"&orderId="+order.getOrderId()
											+"&userId="+userId+"&userName="+userName+"&userType="+userType+"&versionCode="+versionCode;
									MyLog.d("postGrabOrder getUrl:"+getUrl);
									// Sends the store, user id, type and name along with the order
									// id; success is read only from the boolean result field.
									String jsonStr = Operation.getInstance()
											.updateOrderGrab("/api/order.action",
													token,
													order.getOrderId(), serverid, storeid, userId, userType, userName, versionCode);
									boolean isResult = false;
									if (jsonStr != null && jsonStr.length() > 0) {
										JSONTokener jsonParser = new JSONTokener(jsonStr);
										JSONObject jsonObject = (JSONObject) jsonParser
												.nextValue();
										isResult = jsonObject.getBoolean("result");
									}
									order.setResult(isResult);
									Message msg = new Message();
									msg.what = 2014090901;
									msg.obj = order;
									mHandler.sendMessage(msg);
								} catch (Exception e) {
									MyLog.e("postOrderProcess Error1:" + e.getMessage());
									e.printStackTrace();
									MyMessage(2014090901, null);
								}
							}
						});
						mThread.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
			}

	/**
	 * 提交支付结果
	 */
	public boolean postPayResult(final String token,
			final PayOrder payOrder, final String payWayId, final String identifying 
			, final String versionCode) {
		// Runs on the calling thread with no worker, so the caller waits for
		// Operation.updateOrderPay and must itself be off any thread that may not do network work.
		boolean isResult = false;
		try {
				String s = "http://203.0.113.10:2016/api/order.action?method=orderComplete&serverid="+payOrder.getServerId()+"&orderId="+payOrder.getOrderId()
						 +"&totalMoney="+payOrder.getPricePaid()+"&note="+payOrder.getNotes()+"&orderStatu=1"+"&payWayId="+payWayId+"&identifying="+identifying+"&versionCode="+versionCode;
				// The order id, paid amount, notes and server id come from the PayOrder; payWayId
				// and identifying are sent alongside.
				String jsonStr = Operation.getInstance().updateOrderPay(
						"/api/order.action", "orderComplete", token, payOrder,
						payWayId, identifying, versionCode);
				if (jsonStr != null && jsonStr.length() > 0) {
					JSONTokener jsonParser = new JSONTokener(jsonStr);
					JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
					isResult = jsonObject.getBoolean("result");
				}
					// The flag is posted as a Boolean and also returned; on an exception the
					// handler gets null while the method returns false.
					Message msg = new Message();
					msg.what = 2015101401;
					msg.obj = isResult;
					mHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			MyMessage(2015101401, null);
		}
		return isResult;
	}
	
	/**
	 * 上传小票
	 */
	public void upLoadTicket(final String token, final String quadrupleNo,
			final String amount, final String orderId, final String storeId,
			final String serverId, final String image) {
		try {
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The image argument is passed through to Operation.uploadPhoto together
						// with the ticket number, amount and ids.
						String jsonStr = Operation.getInstance().uploadPhoto(
								"/api/order.action", "uploadTicket", token,
								quadrupleNo, amount, orderId, storeId,
								serverId, image);
						boolean isResult = false;
						if (jsonStr != null && jsonStr.length() > 0) {
							JSONTokener jsonParser = new JSONTokener(jsonStr);
							JSONObject jsonObject = (JSONObject) jsonParser
									.nextValue();
							isResult = jsonObject.getBoolean("result");
						}
						Message msg = new Message();
						msg.what = 2015111015;
						msg.obj = isResult;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						MyMessage(2015111015, false);
					}
				}
			});
			mThread.start();
		} catch (Exception e1) {
			MyMessage(2015111015, false);
		}
	}
	
	/**
	 * 查看订单识别码是否存在
	 */
	public void sendOrderIdentitying(final String token, final String orderId,
			final String totalMonry) {
		try {
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Sends the order id and total to check whether an order identifying code
						// exists.
						String jsonStr = Operation.getInstance()
								.sendOrderIdentitying("/api/order.action",
										"sendOrderIdentitying", token, orderId,
										totalMonry);
						boolean existence = false;
						if (jsonStr != null && jsonStr.length() > 0) {
							JSONTokener jsonParser = new JSONTokener(jsonStr);
							JSONObject jsonObject = (JSONObject) jsonParser
									.nextValue();
							// existence is read only when result is true; a false result or empty
							// reply posts false, so false means either not found or not checked.
							if (jsonObject.getBoolean("result"))
								existence = jsonObject.getBoolean("existence");
						}
						Message msg = new Message();
						msg.what = 2015111909;
						msg.obj = existence;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						MyMessage(2015111909, false);
					}
				}
			});
			mThread.start();
		} catch (Exception e1) {
			MyMessage(2015111015, false);
		}
	}

	/**
	 * 保存为挂单缓存
	 */
	public void saveUnpay(Order payOrder, String serverid) {
		// Serializes the whole Order with WriteJson and stores it under its order id and server
		// id, which getUnPayAll and deleteUnpay later use.
		WriteJson writeJson = new WriteJson();
		String jsonString = writeJson.getJsonData(payOrder);
		DBOperate.getInstance(mContext).saveUnPay(payOrder.getOrderId(),
				jsonString, serverid);
	}

	/**
	 * 获取历史订单
	 */
	public void getOrderListHistory(final String token, final String serverid,
			final int orderStuId, final String gethistoryType,
			final String orderNum, final String currtServerDate
			, final String versionCode) {
		try {
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String s = "http://203.0.113.10:2016/api/order.action?method=findOrderInfo_App&orderComplete=orderComplete"
								+"&serverid="+serverid
								+"&orderNum="+orderNum
								+"&currtServerDate="+currtServerDate
								+"&gethistoryType="+gethistoryType+"&versionCode="+versionCode;
						// orderStuId is not sent to the server; it is applied only as a
						// client-side filter after parsing.
						String jsonStr = Operation.getInstance()
								.orderListHisAll("/api/order.action", token,
										serverid, orderNum, currtServerDate,
										gethistoryType, versionCode);
						List<Orderlist> models = null;
						if (jsonStr != null && jsonStr.length() > 0) {
							JSONTokener jsonParser = new JSONTokener(jsonStr);
							JSONObject jsonObject = (JSONObject) jsonParser
									.nextValue();
							boolean isResult = jsonObject.getBoolean("result");
							if (isResult) {
								String datas = jsonObject.getString("data");
								if (datas != null) {
									JsonUtils jsonUtils = new JsonUtils();
									models = jsonUtils
											.StringFromJsonOrderlist(datas);
								}
							}
						}
						// A status of 0 means no filter and posts the parsed list as is, which may
						// be null; any other value keeps entries whose orderStuId text matches, so
						// 27 keeps rows with "27".
						List<Orderlist> _models = new ArrayList<Orderlist>();
						if (0 == orderStuId) {
							_models = models;
						} else {
							// If nothing was parsed, models is null and iterating it throws, so
							// the catch below posts null instead of an empty list.
							for (Orderlist order : models) {
								if (order.getOrderStuId().equals(
										orderStuId + "")) {
									_models.add(order);
								}
							}
						}
						Message msg = new Message();
						msg.what = 2014042901;
						msg.obj = _models;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						MyLog.e("getOrderListHistory Error1:" + e.getMessage());
						e.printStackTrace();
						MyMessage(2014042901, null);
					}
				}
			});
			mThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			MyMessage(2014042901, null);
		}
	}

	/**
	 * 获取系统新闻
	 */
	public void getMsgListAll(final String token, final String userid) {
		try {
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String msgListUrl = "http://203.0.113.10:2016/api/sms.action?method=findMessage&userid="+userid;
						MyLog.d("getMsgListAll msgListUrl:"+msgListUrl);
						String jsonStr = Operation.getInstance().msgListAll(
								"/api/sms.action", token, userid);
						List<Sysnews> datalist = null;
						if (jsonStr != null && jsonStr.length() > 0) {
							JSONTokener jsonParser = new JSONTokener(jsonStr);
							JSONObject jsonObject = (JSONObject) jsonParser
									.nextValue();
							boolean isResult = jsonObject.getBoolean("result");
							if (isResult) {
								String datas = jsonObject.getString("data");
								if (datas != null) {
									// Each element must be a JSON object with every key read
									// below; a missing key throws and the handler receives null
									// instead of a partial list.
									JSONArray jsonArray = new JSONArray(datas);
									if (!"".equals(jsonArray)
											&& null != jsonArray) {
										int length = jsonArray.length();
										// Allocated only once a data array is present, so null
										// tells the handler the reply was empty or unsuccessful,
										// and an empty list means no messages.
										datalist = new ArrayList<Sysnews>();
										for (int i = 0; i < length; i++) {
											JSONObject jsonObj = (JSONObject) jsonArray
													.opt(i);
											Sysnews sysnews = new Sysnews();
											String id = jsonObj.getString("id");
											String title = jsonObj
													.getString("title");
											String status = jsonObj
													.getString("status");
											String newsTypeid = jsonObj
													.getString("newsTypeid");
											String contents = jsonObj
													.getString("contents");
											String creation = jsonObj
													.getString("creation");
											String ts = jsonObj.getString("ts");
											String corpid = jsonObj
													.getString("corpid");
											String modifier = jsonObj
													.getString("modifier");
											String creator = jsonObj
													.getString("creator");
											String dr = jsonObj
													.getString("dr");

											sysnews.setId(id);
											sysnews.setTitle(title);
											sysnews.setStatus(status);
											sysnews.setNewsTypeid(newsTypeid);
											sysnews.setContents(contents);
											sysnews.setCorpid(corpid);
											sysnews.setCreation(creation);
											sysnews.setTs(ts);
											sysnews.setDr(dr);
											sysnews.setCreator(creator);
											sysnews.setModifier(modifier);
											datalist.add(sysnews);
										}
									}
								}
							}
						}
						Message msg = new Message();
						msg.what = 2014061610;
						msg.obj = datalist;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						MyLog.e("getMsgListAll Error1:" + e.getMessage());
						MyMessage(2014061610, null);
					}
				}
			});
			mThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			MyMessage(2014061610, null);
		}
	}

	/**
	 * Wraps the flag and text in a Result, the form the login flow's receiver gets on both success
	 * and failure.
	 */
	private void MyMessage(int what, boolean isResult, String message) {
		Message msg = new Message();
		msg.what = what;
		Result result = new Result();
		result.setResult(isResult);
		result.setMessage(message);
		msg.obj = result;
		mHandler.sendMessage(msg);
	}

	/**
	 * 获取对账信息
	 */
	public void getAccountInfo(final String token, final String serverid, final String storeId
			, final String versionCode) {

		try {
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Sends the token, server id, store id and version code; the data field is
						// parsed into one OrderInfoAppSum summary, not a list, despite the
						// variable name.
						String jsonStr = Operation.getInstance().getAccountInfo(
								"/api/order.action", token, serverid, storeId, versionCode);
						OrderInfoAppSum list = null;
						if (jsonStr != null && jsonStr.length() > 0) {
							JSONTokener jsonParser = new JSONTokener(jsonStr);
							JSONObject jsonObject = (JSONObject) jsonParser
									.nextValue();
							boolean isResult = jsonObject.getBoolean("result");
							if (isResult) {
								String datas = jsonObject.getString("data");
								if (datas != null) {
									JsonUtils jsonUtils = new JsonUtils();
									list = jsonUtils
											.StringFromJsonOrderInfoAppSum(datas);
								}
							}
						}
						Message msg = new Message();
						msg.what = 2014042301;
						msg.obj = list;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						MyLog.e("getAccountInfo Error1:" + e.getMessage());
						e.printStackTrace();
						MyMessage(2014042301, null);
					}
				}
			});
			mThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			MyMessage(2014042301, null);
		}
	}

	/**
	 * Parses JSONStr only to check it is a JSON object; the returned Account's fields are set from
	 * the constant strings below, with flag "0", and null is returned when parsing throws
	 * JSONException.
	 */
	public Account getAccountInfoJson(String JSONStr) {
		try {
			JSONTokener jsonParser = new JSONTokener(JSONStr);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			String userId;
			String userName;
			String company;
			String userPhoto;
			String userGender;
			String totalOrder;
			String totalOrders;
			String orderPay;
			String orderDone;
			String orderDones;
			String orderUndone;
			String orderBack;
			String rating;
			String ratings;
			// The empty-string test never matches a JSONObject, so this branch is taken whenever
			// the parsed value is non-null.
			if (null != jsonObject && !"".equals(jsonObject)) {
				Account account = new Account();
				userId = "100010";
				userName = "示例用户";
				company = "示例公司";
				userPhoto = "http://img.3jy.com/uploadfile/201404/242/20140424111253734.jpg";
				userGender = "1";
				totalOrder = "180";
				totalOrders = "1200";
				orderPay = "170";
				orderDone = "25";
				orderDones = "150";
				orderUndone = "10";
				orderBack = "5";
				rating = "80";
				ratings = "300";
				account.setUserId(userId);
				account.setUserName(userName);
				account.setCompany(company);
				account.setUserPhoto(userPhoto);
				account.setUserGender(userGender);
				account.setTotalOrder(totalOrder);
				account.setTotalOrders(totalOrders);
				account.setOrderPay(orderPay);
				account.setOrderDone(orderDone);
				account.setOrderDones(orderDones);
				account.setOrderUndone(orderUndone);
				account.setOrderBack(orderBack);
				account.setRating(rating);
				account.setRatings(ratings);
				account.setFlag("0");
				return account;
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取公司二维码
	 */
	public void getAppCode() {
		try {
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// No network call is made: the stored qrCodeUrl preference is used when
					// present, otherwise a fixed path on Operation.serverUrl().
					String picUrl = PreferenceUtils.getString(mContext,
							"qrCodeUrl");
					// Null and empty stored values both fall back to the server path, so the
					// handler always receives a non-empty URL string.
					if (null == picUrl || "".equals(picUrl)) {
						picUrl = Operation.serverUrl() + "/upload/app/95060.png";
					}
					Message msg = new Message();
					msg.what = 2014050401;
					msg.obj = picUrl;
					mHandler.sendMessage(msg);
				}
			});
			mThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			MyMessage(2014050401, null);
		}
	}

	/**
	 * post修改密码
	 * 
	 * @param userId
	 *            用户id
	 * @param usertype
	 *            用户类型
	 * @param username
	 *            用户名
	 * 
	 * @param password
	 *            原密码
	 * @param passwordNew
	 *            新密码
	 */
	public void postUpdatePsw(final String token, final long userId,
			final int usertype, final String serverid, final String username,
			final String password, final String passwordNew, final String versionCode) {
		// One Result is shared by the worker's success path, its catch and the outer catch, so
		// whichever path posts it sees the fields set just before.
		final Result result = new Result();
		try {
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
					String s = "http://203.0.113.10:2016/api/user.action?method=changePassword&userId="+userId+"&usertype="+usertype+"&username="+username+"&password="+Md5Utils.md5Hex(password)+"&passwordNew="+Md5Utils.md5Hex(passwordNew);
					
						String jsonStr = Operation.getInstance().updatePwd(
								"/api/user.action", token, userId,usertype, serverid,username,
								password,passwordNew, versionCode);
						// The reply is parsed without an empty check; a null or malformed reply
						// throws and ends in the catch, which posts a failure Result with a
						// modification-error retry message.
						JSONTokener jsonParser = new JSONTokener(jsonStr);
						JSONObject jsonObject = (JSONObject) jsonParser
								.nextValue();
						if (null == jsonObject) {

						} else {
							boolean _result = jsonObject.getBoolean("result");
							String message = jsonObject.getString("message");
							// A successful change clears the saved login password, so the next
							// automatic login cannot reuse the old one.
							if (_result) {
								PreferenceUtils.setString(mContext,
										"account_userpsw", "");
							}
							result.setResult(_result);
							result.setMessage(message);
						}
						Message msg = new Message();
						msg.obj = result;
						msg.what = 2014041501;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						result.setResult(false);
						result.setMessage("修改出现异常,请重试!");
						// Goes through the two-argument MyMessage, so the handler still receives a
						// Result object, just as on success.
						MyMessage(2014041501, result);
					}
				}
			});
			mThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			result.setResult(false);
			result.setMessage("修改出现异常,请重试!");
			Message msg = new Message();
			msg.obj = result;
			msg.what = 2014041501;
			mHandler.sendMessage(msg);
		}
	}
	
	
	
	public void forgetPassword(final String str_account, final String token,
			final String versionCode) {
			try {
				mThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Sends the account string with the token and version code to the
							// system endpoint; only the boolean result field is read back.
							String jsonString = Operation.getInstance()
									.forgetPassword("/api/system.action", str_account, token, versionCode);
							boolean isResult = false;
							if (jsonString != null && jsonString.length() > 0) {
								JSONTokener jsonParser = new JSONTokener(
										jsonString);
								JSONObject jsonObject = (JSONObject) jsonParser
										.nextValue();
								isResult = jsonObject
										.getBoolean("result");
							}
							Message msg = new Message();
							msg.what = 2014041702;
							// Posted as a Boolean; the inner catch posts false while the outer
							// catch posts null, so receivers must handle both.
							msg.obj = isResult;
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							MyLog.e("getServerVersion Error1:" + e.getMessage());
							e.printStackTrace();
							MyMessage(2014041702, false);
						}
					}
				});
				mThread.start();
			} catch (Exception e) {
				e.printStackTrace();
				MyMessage(2014041702, null);
			}
		}
	
	
	/**
	 * 推送注册信息
	 * @param userId
	 *            员工id
	 * @param username
	 *            手机号
	 * @param pushUserId
	 *            百度用户id
	 * @param pushChannelId
	 *            百度频道id
	 */
	public void pushData(final String userId, final String username,
			final String pushUserId, final String pushChannelId) {
		try {
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					boolean isResult = false;
					try {
						// Registers this user's push ids with the server; the endpoint string
						// already carries the method query parameter.
						String jsonString = Operation.getInstance()
								.pushDataMethod(
										"/api/user.action?method=addPushRegInfo",
										userId, username, pushUserId,
										pushChannelId);
						if (jsonString != null && jsonString.length() > 0) {
							JSONTokener jsonParser = new JSONTokener(jsonString);
							JSONObject jsonObject = (JSONObject) jsonParser
									.nextValue();
							isResult = jsonObject.getBoolean("result");
						}
						Message msg = new Message();
						msg.what = 2015012701;
						msg.obj = isResult;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						MyLog.e("pushData Error2:" + e.getMessage());
						// Every failure posts false, so this what code always carries a Boolean,
						// never null.
						Message msg = new Message();
						msg.what = 2015012701;
						msg.obj = false;
						mHandler.sendMessage(msg);
					}
				}
			});
			mThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 2015012701;
			msg.obj = false;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 查看是否注册推送
	 * 
	 */
	public void isRigesterPush() {
			try {
				mThread = new Thread(new Runnable() {
					@Override
					public void run() {
						boolean isResult = false;
						try {
							// Both push ids are read from preferences; registration with the
							// server happens only when both are non-empty.
							String pushUserId = PreferenceUtils.getString(
									mContext, "pushUserId");
							String pushChannelId = PreferenceUtils.getString(
									mContext, "pushChannelId");
							if (null != pushUserId && !"".equals(pushUserId)
									&& null != pushChannelId
									&& !"".equals(pushChannelId)) {
								isResult = true;
							}
							// Without stored ids the push package's rigesterPush is started and
							// nothing is posted; with them, pushData sends the ids to the server.
							if (!isResult) {
								MyLog.w("rigesterPush...");
								com.hd.ec.app.baidu.push.Utils.rigesterPush(mContext);
							} else {
								String phone = PreferenceUtils.getString(
										mContext, "username");
								String userId = PreferenceUtils.getLong(
										mContext, "userId")
										+ "";
								MyLog.e("pushData ...pushUserId="
										+ pushUserId + ",pushChannelId="
										+ pushChannelId + ",phone=" + phone
										+ ",userId=" + userId);
								// Starts a second worker and replaces mThread, so after this call
								// the field refers to the pushData thread rather than this one.
								pushData(userId, phone, pushUserId,
										pushChannelId);
							}
						} catch (Exception e) {
							e.printStackTrace();
							MyLog.e("isRigesterPush Error2:" + e.getMessage());
						}
					}
				});
				mThread.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	/**             
	 * 获取文件asset
	 */
	public String getFromAsset(String fileName,AssetManager assetManager){  
	    // On any exception the buffer stays empty, so callers get an empty string, never null.
	    StringBuffer sb = new StringBuffer(); 
	    try {  
	        // Reads the asset in one call, relying on available() giving the full length and one
	        // read filling the buffer.
	        InputStream in = assetManager.open(fileName);
	        int length = in.available();     
	        byte [] buffer = new byte[length];     
	        in.read(buffer);       
	        in.close();
	        // Decodes the bytes as UTF-8 through EncodingUtils from the Apache HTTP library.
	        sb.append(EncodingUtils.getString(buffer, "UTF-8"));
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    }    
	    return sb.toString();  
	} 

	/**
	 * Posts the object as given, null included; most failure paths use it with null, a few with
	 * false or a Result, depending on what the receiver expects for that code.
	 */
	private void MyMessage(int what, Object object) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = object;
		mHandler.sendMessage(msg);
	}
	
}
