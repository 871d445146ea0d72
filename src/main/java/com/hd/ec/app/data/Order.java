/*
 * Holds one order's customer, schedule, location, payment and price details, with most values kept
 * as strings exactly as they are set. Besides plain getters and setters, several overloaded
 * helpers take a code as an argument and turn it into a display label, a drawable resource id or a
 * boolean; they neither read nor change the fields. Only getDefray, getOrderNumber and getNotes
 * derive their result from stored fields (payStatus, orderNum and notes). toString walks most
 * fields and every Price in priceList to build a multi-line text dump.
 */
package com.hd.ec.app.data;

import com.hd.ec.app.R;
import com.hd.ec.app.common.Const;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userId;
	private String orderId;
	private String orderLevel;// 1,优先/2重要
	private String orderName;
	private String orderStatusId;
	private String orderStatusSubId; // 22 退单 23签收 24 退钱 25 到位服务
	 private String userName;
	private String userMobile;
	private String userAddr;
	private String userPhoto;
	private String corpId;
	private String userGender;
	/***
	 * 订单状态：抢单中（approval）、已派单（proveSch） 等
	 */
	private String orderStatus;
	private String orderType;
	private String dateCreate;// 创建时间
	private String serviceDate;
	private String serviceTimeStart;
	private String serviceTimeEnd;
	private String serviceDateTime;// 服务时间
	private String message;// 我的信息
	private String latitude; // 纬度坐标
	private String longitude; // 经度坐标
	private String payWayId;// 付款方式
	private String payStatus;// 支付状态
	private String orderNum;// 订单量
	private String priceTotal;//订单总价
	private String priceShould;//订单应付
	private String priceSingle;
	private String notes;//订单备注
	private String flag;//0:查无此单，1：此订单属于自己，2.此订单是一单多任务
	private String defray;//我的已结算列表里支付状态，用于存储支付状态数据显示
	private String remark;//我的预结算列表里支付状态，用于存储支付状态数据显示
	/**
	 * Each element is printed by Price.toString inside this class's toString; it may be left null.
	 */
	private List<Price> priceList;//商品列表信息
	private String orderCallback;// 回访电话
	private String goodsCodeNo;// 商品唯一码
	private String orderCodeNo;// 订单唯一码
	private String pricePaid;//订单已付金额
	private boolean pricesFlag;//是否是多价格
	private boolean isYuyue; // 是否预约
	/**
	 * Numeric id, kept apart from the string orderId; it is only read and written through getId
	 * and setId.
	 */
	private int id;
	/**
	 * Starts as false, so an order counts as not fetched until setResult(true) is called; toString
	 * prints it.
	 */
	private boolean result = false;	 
	/**
	 * Starts as false until setSendSms is called.
	 */
	private boolean isSendSms= false;
	
	private int isUpload; // 是否在上传状态
	
	/**
	 * Ignores the defray field and derives the label from payStatus: "2" gives 已支付, "3" gives 预支付,
	 * and "1" or any other integer gives 未支付. Integer.parseInt throws NumberFormatException when
	 * payStatus is null or not a whole number, so payStatus must be set first.
	 */
	public String getDefray() {
		String _defray = "未支付";
		int key = Integer.parseInt(this.payStatus);
		switch (key) {
		case 1:
			_defray = "未支付";
			break;
		case 2:
			_defray = "已支付";
			break;
		case 3:
			_defray = "预支付";
			break;
		}

		return _defray;
	}

	/**
	 * The stored value is read only by toString; getDefray never returns it.
	 */
	public void setDefray(String defray) {
		this.defray = defray;
	}
	public String getRemark() {
		return remark;
	}


	public void setRemark(String remark) {
		this.remark = remark;
	}


	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public List<Price> getPriceList() {
		return priceList;
	}
 
	public boolean isYuyue() {
		return isYuyue;
	}

	public void setYuyue(boolean isYuyue) {
		this.isYuyue = isYuyue;
	}

	public void setPriceList(List<Price> priceList) {
		this.priceList = priceList;
	}


	public String getGoodsCodeNo() {
		return goodsCodeNo;
	}


	public void setGoodsCodeNo(String goodsCodeNo) {
		this.goodsCodeNo = goodsCodeNo;
	}


	public String getMessage() {
		return message;
	}

	public String getOrderCodeNo() {
		return orderCodeNo;
	}
	
	public boolean isPricesFlag() {
		return pricesFlag;
	}
	public void setPricesFlag(boolean pricesFlag) {
		this.pricesFlag = pricesFlag;
	}

	public String getCorpId() {
		return corpId;
	}


	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}


	public void setOrderCodeNo(String orderCodeNo) {
		this.orderCodeNo = orderCodeNo;
	}


	public String getPricePaid() {
		return pricePaid;
	}


	public void setPricePaid(String pricePaid) {
		this.pricePaid = pricePaid;
	}


	public void setMessage(String message) {
		this.message = message;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}


	public String getUserMobile() {
		return userMobile;
	}


	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}


	public String getUserAddr() {
		return userAddr;
	}


	public void setUserAddr(String userAddr) {
		this.userAddr = userAddr;
	}


	public String getUserPhoto() {
		return userPhoto;
	}


	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}


	public String getUserGender() {
		return userGender;
	}

	/**
	 * Overload that reads its argument rather than the userGender field and returns a drawable
	 * resource id. "2" selects ic_default_usr_pic_m; anything else, null included, selects
	 * ic_default_usr_pic_fe.
	 */
	public int getUserGender(String userGender) {
		int rid = R.drawable.ic_default_usr_pic_fe;
		if ("2".equals(userGender)) {
			rid = R.drawable.ic_default_usr_pic_m;
		}
		return rid;
	}

	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}


	public String getOrderStatusSubId() {
		return orderStatusSubId;
	}


	public void setOrderStatusSubId(String orderStatusSubId) {
		this.orderStatusSubId = orderStatusSubId;
	}

	public String getOrderCallback() {
		return orderCallback;
	}


	public void setOrderCallback(String orderCallback) {
		this.orderCallback = orderCallback;
	}


	public String getServiceDate() {
		return serviceDate;
	}

	public void setServiceDate(String serviceDate) {
		this.serviceDate = serviceDate;
	}


	public String getServiceTimeStart() {
		return serviceTimeStart;
	}


	public void setServiceTimeStart(String serviceTimeStart) {
		this.serviceTimeStart = serviceTimeStart;
	}


	public String getServiceTimeEnd() {
		return serviceTimeEnd;
	}


	public void setServiceTimeEnd(String serviceTimeEnd) {
		this.serviceTimeEnd = serviceTimeEnd;
	}


	public String getServiceDateTime() {
		return serviceDateTime;
	}

	public void setServiceDateTime(String serviceDateTime) {
		this.serviceDateTime = serviceDateTime;
	}


	public String getDateCreate() {
		return dateCreate;
	}

	public void setDateCreate(String dateCreate) {
		this.dateCreate = dateCreate;
	}


	public String getNotes() {
		// Returns "" instead of null, so callers can show or concatenate notes without a null
		// check.
		return notes == null ? "" : notes;
	}


	public void setNotes(String notes) {
		this.notes = notes;
	}
 

	public boolean isSendSms() {
		return isSendSms;
	}

	public void setSendSms(boolean isSendSms) {
		this.isSendSms = isSendSms;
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


	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getOrderStatus() {
		return this.orderStatus;
	}

	public String getOrderStatusId() {
		return this.orderStatusId;
	}

	/**
	 * Tests the argument, not orderStatusId. Because it compares strings, null or "021" give false
	 * rather than throwing.
	 */
	public boolean isCatchOrder(String orderStatusId) {
		return "21".equals(orderStatusId);
	}

	public void setOrderStatusId(String orderStatusId) {
		this.orderStatusId = orderStatusId;
	}

	/**
	 * Only "1" returns true; null and every other code return false.
	 */
	public boolean isMale(String employerGender) {
		return "1".equals(employerGender);
	}

	/**
	 * The constant is the receiver of equals, so a null argument gives false instead of throwing;
	 * isOrderProcessed works the same way with Const.ORDER_STATUS_PROCESS.
	 */
	public boolean isOrderStatus(String data) {
		return Const.ORDER_STATUS_CONFIRM.equals(data);
	}

	public boolean isOrderProcessed(String data) {
		return Const.ORDER_STATUS_PROCESS.equals(data);
	}

	/**
	 * Checks the same code 21 as isCatchOrder but parses it first. So "021" returns true, while
	 * null or non-numeric text throws NumberFormatException.
	 */
	public boolean isOrderUndo(String data) {
		return 21 == Integer.parseInt(data);
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getPayWayId() {
		return this.payWayId;
	}

	/**
	 * Maps a payment-way code passed in, not the field: 0 and 1 both give 现金支付, 2 gives 不支付, and
	 * any other integer falls back to the initial 现金支付. Null or non-numeric text throws
	 * NumberFormatException.
	 */
	public String getPayWayId(String payWayId) {
		String _payWayId = "现金支付";
		int key = Integer.parseInt(payWayId);
		switch (key) {
		case 0:
			_payWayId = "现金支付";
			break;
		case 1:
			_payWayId = "现金支付";
			break;
		case 2:
			_payWayId = "不支付";
			break;
		}
		return _payWayId;
	}

	public void setPayWayId(String payWayId) {
		this.payWayId = payWayId;
	}

	public String getPayStatus() {
		return this.payStatus;
	}

	/**
	 * Maps the argument as follows: 2 gives 已结算, 3 gives 预结算, and 1 or any unmatched integer gives
	 * 未结算. Input that Integer.parseInt cannot read throws.
	 */
	public String getPayStatus(String payStatus) {
		String _payStatus = "未结算";
		int key = Integer.parseInt(payStatus);
		switch (key) {
		case 1:
			_payStatus = "未结算";
			break;
		case 2:
			_payStatus = "已结算";
			break;
		case 3:
			_payStatus = "预结算";
			break;
		}
		return _payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public String getOrderNum() {
		return orderNum;
	}
	
	/**
	 * Treats a missing count as one order: null or "" gives 1 and "3" gives 3. Other non-numeric
	 * text, including " ", throws NumberFormatException.
	 */
	public int getOrderNumber() {
		return ((orderNum == null || "".equals(orderNum)) ? 1 : Integer
				.parseInt(orderNum));
	}

	/**
	 * Parses the argument: "2" gives true, "0" or a negative number gives false, and null throws.
	 */
	public boolean isShowNum(String orderNum) {
		return Integer.parseInt(orderNum) > 0;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getOrderLevel() {
		return orderLevel;
	}

	/**
	 * "1" gives 优先 and "2" gives 重要; anything else, null included, gives 普通.
	 */
	public String isOrderLevel(String orderLevel) {
		return "1".equals(orderLevel) ? "优先": "2".equals(orderLevel) ? "重要" : "普通";
	}

	public void setOrderLevel(String orderLevel) {
		this.orderLevel = orderLevel;
	}

	/**
	 * Only "1" returns true; null gives false.
	 */
	public boolean isVisitStatus(String visitStatus) {
		return "1".equals(visitStatus);
	}

	public String getPriceSingle() {
		return priceSingle;
	}

	public void setPriceSingle(String priceSingle) {
		this.priceSingle = priceSingle;
	}

	public String getPriceTotal() {
		return priceTotal;
	}

	public void setPriceTotal(String priceTotal) {
		this.priceTotal = priceTotal;
	}


	public String getFlag() {
		return flag;
	}


	public void setFlag(String flag) {
		this.flag = flag;
	}

	/**
	 * Writes one name=value line per listed field. orderType, orderStatus, payWayId and remark
	 * come through their no-argument getters, which return the raw fields. defray is read from the
	 * field, so no parsing happens here and unset values print as null.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n\t{userId=" + this.userId + "\n");
		sb.append("\t\torderId=" + this.orderId + "\n");//订单ID
		sb.append("\t\torderStatusId="+this.orderStatusId + "\n");//状态ID
		sb.append("\t\torderStatusSubId="+this.orderStatusSubId + "\n");//状态子ID
		sb.append("\t\tuserName="+this.userName + "\n");//用户名称
		sb.append("\t\tuserMobile="+this.userMobile + "\n");//用户手机
		sb.append("\t\tuserAddr="+this.userAddr + "\n");//用户地址
		sb.append("\t\torderName=" + this.orderName + "\n");//物品名称
		sb.append("\t\tresult="+this.result + "\n");//订单是否获取成功
		sb.append("\t\torderType=" + this.getOrderType() + "\n");//订单类型
		sb.append("\t\torderStatus=" + this.getOrderStatus() + "\n");//订单状态
		sb.append("\t\tdateCreate=" + this.dateCreate + "\n");//订单创建时间
		sb.append("\t\tserviceDateTime=" + this.serviceDateTime + "\n");//订单服务时间
		sb.append("\t\tpayType=" + this.getPayWayId() + "\n");//付款类型
		sb.append("\t\tpayStatus=" + this.payStatus + "\n");//付款状态
		sb.append("     remark="+this.getRemark()+"\n");//预结算支付状态
		sb.append("     defray="+this.defray+"\n");//已结算支付状态
		sb.append("\t\torderNum=" + this.orderNum + "\n");//订单量
		sb.append("\t\torderLevel=" + this.orderLevel + "\n");//订单级别
		sb.append("\t\torderCallback=" + this.orderCallback + "\n");//订单回访
		sb.append("\t\tpriceTotal="+this.priceTotal+"\n");//总订单金额
		sb.append("\t\tpriceShould="+this.priceShould+"\n");//订单应付金额
		sb.append("\t\tflag="+this.flag+"\n");//订单归属标志
		sb.append("\t\tpriceList=");
		// A null or empty priceList leaves the line as just "priceList=". Otherwise each Price is
		// appended right after the previous one with no separator.
		if (this.priceList != null) {
			for(Price price : this.priceList){
				sb.append(price);
			}
		}
		// Closes the brace opened before userId on the first line.
		sb.append("\n\t\t}");
		return sb.toString();
	}
	

	public String getPriceShould() {
		return priceShould;
	}
	public void setPriceShould(String priceShould) {
		this.priceShould = priceShould;
	}

	public int getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}
}
