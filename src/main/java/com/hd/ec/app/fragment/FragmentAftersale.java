/*
 * Shows the after-sale order list, an unpaid-order list and a keyword search over the loaded
 * orders, all driven through one Handler. DataProvider is built with mHandler and returns server
 * results as messages whose what codes pick the branch in handleMessage. The adapters also get
 * mHandler, so row actions such as revoke, process, confirm and grab come back as messages
 * carrying an Order, and their server results arrive as further messages. The click listener
 * switches tabs with chgTab and fills tmp_models from models for searching. Each onResume posts a
 * reload message, and onPause and onDestroy remove any reload message still queued.
 */
package com.hd.ec.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hd.ec.app.R;
import com.hd.ec.app.adapter.AdapterStaggered;
import com.hd.ec.app.adapter.AdapterUnpay;
import com.hd.ec.app.common.Common;
import com.hd.ec.app.common.MyApplication;
import com.hd.ec.app.common.MyDialog;
import com.hd.ec.app.common.MyProgressDialog;
import com.hd.ec.app.data.DataProvider;
import com.hd.ec.app.data.Order;
import com.hd.ec.app.ui.DetailActivity;
import com.hd.ec.base.RelayoutViewTool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.widget.utils.HdHttpSecunityValiDateUtil;
import com.widget.utils.MyLog;
import com.widget.utils.MyToast;
import com.widget.utils.PreferenceUtils;
import com.widget.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FragmentAftersale extends Fragment {

	private View view;
	private Activity activity;
	private MyProgressDialog progressDialog;

	private AdapterStaggered mAdapter = null;
	private DataProvider dataProvider = null;
	/**
	 * Search results picked from models; matches are only added, never removed, until the back
	 * button clears the list, so repeated searches add to the earlier results.
	 */
	private List<Order> tmp_models = new ArrayList<Order>();
	/**
	 * The list first handed to mAdapter; the list-loaded branch of mHandler later points it at the
	 * list received in the message.
	 */
	private List<Order> models = new ArrayList<Order>();

	private EditText editText_search = null;
	private Button button_search, button_back, button_reload;

	// variables for title
	private TextView tv_title;

	private String serverid;
	private String storeid;
	private String userId;
	private String getOrderType;
	private String userType;
	private String userName;
	private String token;
	private String versionName;
	private LinearLayout layout_chg_list, layout_chg_unpay;
	private TextView tv_list, tv_unpay;
	private TextView tv_unpay_num, tv_list_num, tv_list_num_dot, tv_unpay_icon;
	private ListView listView, listView_unpay, listView_search;
	private ImageLoader mImageLoader;
	private boolean isSearch = false;
	private Vibrator vibrator = null;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Sizes of the last loaded order list and unpaid list; chgTab and the handler read them to
	 * decide whether the count badges are shown.
	 */
	public int modelSize = 0, modelUnpaySize = 0;

	private int screenWidth, eachWidth, mRightViewWidth;
	private TextView tv_list_icon;

	/**
	 * Static, so it outlives a single fragment instance in the same process; it holds the highest
	 * order count seen and is the baseline for the new-order alert, also saved under the
	 * preference key "modelSize".
	 */
	public static int listsize = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout params from the container are not applied before
		// the view is rescaled.
		view = inflater.inflate(R.layout.fragment_aftersale, null);
		RelayoutViewTool.relayoutViewWithScale(view, 1.0f);

		// initVar must run first because initView attaches mAdapter, which initVar creates;
		// mHandler already exists as a field initializer, so DataProvider and the adapter can take
		// it here.
		initVar();
		initView();
		initData();
		return view;
	}

	/** 初始化变量 **/
	private void initVar() {
		activity = getActivity();
		progressDialog = new MyProgressDialog(activity);
		dataProvider = new DataProvider(activity, mHandler);
		vibrator = (Vibrator) activity
				.getSystemService(Context.VIBRATOR_SERVICE);
		MyApplication.getInstance().setActivity("MainActivity", activity);
		mImageLoader = com.widget.img.Utils.initImageLoader(activity, mImageLoader, "test");
		screenWidth = PreferenceUtils.getInt(activity, "screenWidth");
		eachWidth = PreferenceUtils.getInt(activity, "eachWidth");
		// Width handed to each adapter; with eachWidth 100 it is 100 * 3 + 60 = 360.
		mRightViewWidth = eachWidth * 3 + 60;

		// Numeric preferences are turned into strings here because every DataProvider call below
		// takes them as strings.
		serverid = PreferenceUtils.getLong(activity, "serverid") + "";
		storeid = PreferenceUtils.getLong(activity, "storeid") + "";
		userId = PreferenceUtils.getLong(activity, "userId") + "";
		getOrderType = PreferenceUtils.getString(activity, "getOrderType");
		userType = PreferenceUtils.getInt(activity, "userType") + "";
		userName = PreferenceUtils.getString(activity, "username");
		versionName = PreferenceUtils.getString(activity, "versionName");
		// The request token is derived from the stored user name once per view creation and reused
		// for every call in this fragment.
		token = HdHttpSecunityValiDateUtil.encode(userName);
		// The adapter shares the models list and gets mHandler, so its rows can post order actions
		// back to this fragment.
		mAdapter = new AdapterStaggered(activity, mHandler, models,screenWidth,mRightViewWidth);
	}

	/** 初始化组件 **/
	private void initView() {
		// search include
		button_search = (Button) view
				.findViewById(R.id.fragment_aftersale_button_search);
		button_back = (Button) view
				.findViewById(R.id.fragment_aftersale_goback_list);
		editText_search = (EditText) view
				.findViewById(R.id.fragment_aftersale_search_key);

		// head include
		tv_title = (TextView) view
				.findViewById(R.id.fragment_aftersale_main_title);
		// content include
		layout_chg_list = (LinearLayout) view
				.findViewById(R.id.fragment_aftersale_chg_tab_list);
		layout_chg_unpay = (LinearLayout) view
				.findViewById(R.id.fragment_aftersale_chg_tab_unpay);
		tv_unpay = (TextView) view
				.findViewById(R.id.fragment_aftersale_chg_tab_unpay_text);
		tv_unpay_num = (TextView) view
				.findViewById(R.id.fragment_aftersale_chg_tab_unpay_text_num);
		tv_list_icon = (TextView) view
				.findViewById(R.id.fragment_aftersale_chg_tab_list_icon);
		button_reload = (Button) view
				.findViewById(R.id.fragment_aftersale_reload_button);
		tv_list = (TextView) view
				.findViewById(R.id.fragment_aftersale_chg_tab_list_text);
		tv_list_num = (TextView) view
				.findViewById(R.id.fragment_aftersale_chg_tab_list_text_num);
		tv_list_num_dot = (TextView) view
				.findViewById(R.id.fragment_aftersale_chg_tab_list_text_num_dot);
		tv_unpay_icon = (TextView) view
				.findViewById(R.id.fragment_aftersale_chg_tab_unpay_icon);

		tv_list.setOnClickListener(onClickListener);
		tv_unpay.setOnClickListener(onClickListener);
		button_search.setOnClickListener(onClickListener);
		button_back.setOnClickListener(onClickListener);
		button_reload.setOnClickListener(onClickListener);

		listView_search = (ListView) view
				.findViewById(R.id.fragment_aftersale_listview_search);
		listView_unpay = (ListView) view
				.findViewById(R.id.fragment_aftersale_listview_unpay);
		listView = (ListView) view
				.findViewById(R.id.fragment_aftersale_listview);
		listView.setAdapter(mAdapter);
	}


	/** 初始化数据 **/
	private void initData() {
	}

	/** 切换tab **/
	private void chgTab(int tab) {
		// Tab codes: 1 shows the order list, 2 hides both lists, 3 shows the unpaid list, 4 enters
		// search and 5 leaves it; codes 4 and 5 only swap list views and change neither the tab
		// colours nor the badges.
		if (tab == 1) {// order list tab
			tv_list_num_dot.setVisibility(View.GONE);
			// Only turns the badge on; with zero orders it keeps whatever visibility it already
			// had.
			if (modelSize > 0)
				tv_list_num.setVisibility(View.VISIBLE);
			tv_unpay_num.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView_unpay.setVisibility(View.GONE);
			tv_list_icon.setBackgroundResource(R.drawable.ic_list_pressed);
			tv_list.setTextColor(Color.parseColor("#08304D"));
			tv_unpay_icon.setBackgroundResource(R.drawable.ic_list_default);
			tv_unpay.setTextColor(Color.parseColor("#FFFFFF"));
			// The drawable is cleared first so that the plain white colour set next is what shows.
			layout_chg_list.setBackgroundResource(0);
			layout_chg_list.setBackgroundColor(Color.parseColor("#FFFFFF"));
			layout_chg_unpay.setBackgroundResource(R.drawable.ic_scroll_bar1);
		} else if (tab == 2) {// neither tab selected
			tv_list_num.setVisibility(View.GONE);
			if (modelSize > 0)
				tv_list_num_dot.setVisibility(View.VISIBLE);
			else
				tv_list_num_dot.setVisibility(View.GONE);
			tv_unpay_num.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			listView_unpay.setVisibility(View.GONE);
			tv_list_icon.setBackgroundResource(R.drawable.ic_list_default);
			tv_list.setTextColor(Color.parseColor("#FFFFFF"));
			tv_unpay_icon.setBackgroundResource(R.drawable.ic_list_default);
			tv_unpay.setTextColor(Color.parseColor("#FFFFFF"));
			layout_chg_list.setBackgroundResource(R.drawable.ic_scroll_bar1);
			layout_chg_unpay.setBackgroundResource(R.drawable.ic_scroll_bar1);
		} else if (tab == 3) {// unpaid order tab
			tv_list_num.setVisibility(View.GONE);
			if (modelSize > 0)
				tv_list_num_dot.setVisibility(View.VISIBLE);
			else
				tv_list_num_dot.setVisibility(View.GONE);
			if (modelUnpaySize > 0)
				tv_unpay_num.setVisibility(View.VISIBLE);
			else
				tv_unpay_num.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			listView_unpay.setVisibility(View.VISIBLE);
			tv_unpay_icon.setBackgroundResource(R.drawable.ic_list_pressed);
			tv_unpay.setTextColor(Color.parseColor("#08304D"));
			tv_list_icon.setBackgroundResource(R.drawable.ic_list_default);
			tv_list.setTextColor(Color.parseColor("#FFFFFF"));
			layout_chg_unpay.setBackgroundResource(0);
			layout_chg_unpay.setBackgroundColor(Color.parseColor("#FFFFFF"));
			layout_chg_list.setBackgroundResource(R.drawable.ic_scroll_bar1);
		} else if (tab == 4) {// go to search state.
			isSearch = true;
			listView_search.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else if (tab == 5) {// exit from search state.
			isSearch = false;
			button_back.setVisibility(View.GONE);
			listView_search.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/** 监听 */
	private OnClickListener onClickListener = new OnClickListener() {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			// Reload hides its own button and requests the list again; the answer arrives as
			// message 2015020501, which closes the dialog.
			if (v == button_reload) {
				button_reload.setVisibility(View.GONE);
				progressDialog.show();
				dataProvider.getOrderAfterSaleInfo(token, storeid, versionName);
			} else if (v == tv_list) {// show the order list.
				chgTab(1);
			} else if (v == tv_unpay) {// load and show unpaid orders.
				// The toast only warns on a non-WiFi connection; loading still goes ahead.
				if (!Common.isWifiNetworkConnected(activity))
					MyToast.show(activity, "您当前处于非WIFI状态，请耐心等待");
				chgTab(3);
				progressDialog.show();
				dataProvider
						.getOrderAfterSaleInfoUnpay(token, storeid, versionName);
			} else if (v == button_search) {// search order for the searchKey.
				// The key is checked after trim, so a key of only spaces asks for a keyword too.
				if (editText_search.getText().toString().trim().length() > 0) {
					chgTab(4);
					// A case-sensitive substring match on order name, user address or service
					// date; for example the key "02-05" matches any order whose service date text
					// contains it.
					int wsize = models != null ? models.size() : 0;
					String searchKey = editText_search.getText().toString()
							.trim();
					MyLog.d("wsize=" + wsize + " ,searchKey=" + searchKey);
					for (int i = 0; i < wsize; i++) {
						Order order = models.get(i);
						String orderCategory = order.getOrderName();
						String employerAddr = order.getUserAddr();
						String timeService = order.getServiceDate();
						if (orderCategory.contains(searchKey)
								|| employerAddr.contains(searchKey)
								|| timeService.contains(searchKey)) {
							// Uses Order equality to keep an order that already matched out of the
							// result list a second time.
							if (!tmp_models.contains(order))
								tmp_models.add(order);
						}
					}
					// Each search builds a new adapter over tmp_models, sharing mHandler so
					// actions on search rows go through the same branches.
					listView_search
							.setAdapter(new AdapterStaggered(activity,
									mHandler, tmp_models, screenWidth,mRightViewWidth));
					// Clears the box and hides the keyboard so the results are not covered.
					editText_search.setText("");
					InputMethodManager imm = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							editText_search.getWindowToken(), 0);
					button_back.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessage(1000);
				} else {
					MyToast.show(activity, "请输入关键字");
				}
			} else if (v == button_back) {// goback from search state.
				// Results are cleared before leaving search, and message 1003 redraws the main
				// list and restarts its time displays.
				tmp_models.clear();
				chgTab(5);
				mHandler.sendEmptyMessage(1003);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@SuppressWarnings({ "unchecked" })
		@Override
		public void handleMessage(Message msg) {
			// List loaded: msg.obj is expected to be a List<Order>; the old list is cleared before
			// the field is replaced, and a null result leaves the reload button state unchanged.
			if (msg.what == 2015020501) {// order list loaded
				if (progressDialog != null)
					progressDialog.cancel();
				if (models != null)
					models.clear();
				models = (List<Order>) msg.obj;
				if (models != null) {
					button_reload.setVisibility(View.GONE);
					mAdapter.addItem(models);
					mAdapter.notifyDataSetChanged();// 及时刷新
					listView.invalidateViews();
					mHandler.sendEmptyMessage(1003);
					modelSize = models.size();
					// The first load only sets the baseline, so it raises no alert; with loads of
					// 5, then 7, then 6 orders, only the second raises an alert and the baseline
					// becomes 7.
					if (listsize == 0) {
						listsize = modelSize;
						PreferenceUtils.setInt(activity, "modelSize", listsize);
					}

					MyLog.e("models size==" + listsize);
					if (modelSize > 0) {
						// The numeric badge is shown only while the unpaid list is hidden,
						// matching what chgTab does for tab 3.
						if (listView_unpay.getVisibility() == View.GONE) {
							tv_list_num.setVisibility(View.VISIBLE);
						}
						tv_list_num.setText(modelSize + "");
					}
					if (modelSize > listsize) {
						listsize = modelSize;
						PreferenceUtils.setInt(activity, "modelSize", listsize);
						HashMap<String, TextView> map_tvs = mAdapter
								.getMaptvs();
						// When the adapter has a TextView mapped to the first order's id, that
						// view is shaken along with the alert; otherwise only the plain alert
						// runs.
						if (map_tvs.size() > 0) {
							TextView textView = map_tvs.get(models.get(0)
									.getOrderId());
							if (textView != null) {
								MyLog.i("Shake vibrator sound.");
								Utils.clockUtilAlertShake(activity, vibrator,
										textView, -1, 0);
							} else
								Utils.clockUtilAlert(activity, vibrator, -1, 0);
						} else
							Utils.clockUtilAlert(activity, vibrator, -1, 0);
					}
				}
			} else if (msg.what == 2015020502) {// unpaid orders loaded
				if (progressDialog != null)
					progressDialog.cancel();
				// Unpaid orders loaded: a null list counts as zero and hides the badge; a new
				// AdapterUnpay is built for each result.
				List<Order> orders_unpayList = (List<Order>) msg.obj;
				modelUnpaySize = (orders_unpayList != null ? orders_unpayList
						.size() : 0);
				if (modelUnpaySize > 0) {
					tv_unpay_num.setVisibility(View.VISIBLE);
					tv_unpay_num.setText(modelUnpaySize + "");
				} else
					tv_unpay_num.setVisibility(View.GONE);
				listView_unpay.setAdapter(new AdapterUnpay(activity,
						orders_unpayList));
			} else if (msg.what == 1000) {// 刷新ListView
				// Refreshes the main adapter and redraws both the main list and the search list.
				mAdapter.notifyDataSetChanged();
				listView_search.invalidateViews();
				listView.invalidateViews();
			} else if (msg.what == 1002) {
				notifyData();
			} else if (msg.what == 1003) {
				// After refreshing, each TextView and time string the adapter collected is passed
				// to Utils.clockUtil together with the "yyyy-MM-dd HH:mm" formatter.
				notifyData();
				HashMap<TextView, String> map_times = mAdapter.getMaptimes();
				if (map_times.size() > 0) {
					for (Iterator<Map.Entry<TextView, String>> it = map_times
							.entrySet().iterator(); it.hasNext();) {
						Map.Entry<TextView, String> entry = it.next();
						TextView textView = entry.getKey();
						String time = entry.getValue();
						Utils.clockUtil(activity, vibrator, sf, textView, time);
					}
				}
			} else if (msg.what == 1004) {// 撤回订单
				// Messages 1004, 1005, 1006 and 1016 carry an Order in msg.obj and start a server
				// request; only the grab request (1016) shows the progress dialog.
				Order order = (Order) msg.obj;
				dataProvider.postOrderRevok(token, order, serverid, userId,
						userName, versionName);
			} else if (msg.what == 1005) {// 处理订单
				Order order = (Order) msg.obj;
				dataProvider.postOrderProcess(token, order, serverid,
						versionName, order.getPriceShould());
			} else if (msg.what == 1016) {// 抢单
				Order order = (Order) msg.obj;
				progressDialog.show();
				dataProvider.postGrabOrder(token, order, serverid, storeid,
						userId, userType, userName, versionName);
			} else if (msg.what == 2014090901) {// 操作提交成功后刷新列表
				Order order = (Order) msg.obj;
				if (order != null && order.isResult()) {
					dataProvider.getOrderAfterSaleInfo(token, storeid,
							versionName);
				} else if (progressDialog != null)
					progressDialog.cancel();

			} else if (msg.what == 1006) {// 确认订单
				Order order = (Order) msg.obj;
				dataProvider.postOrderConfirm(token, order, serverid,
						versionName);
			} else if (msg.what == 2017) {
				progressDialog.show();
				dataProvider.getOrderAfterSaleInfo(token, storeid, versionName);
			} else if (msg.what == 2014042502) {// confirm
				Order order = (Order) msg.obj;
				MyLog.d("order.isResult()== " + order);
				if (order != null && order.isResult()) {
					new MyDialog(activity).setMessage("订单已确认.");
					// After a confirmed order the customer may get an SMS naming the service date,
					// when the order asks for it.
					if (order.isSendSms()) {
						String sms_content = "尊敬的" + order.getUserName() + ","
								+ "我于" + order.getServiceDate() + "对您进行上门服务。";
						sendSms(order.getUserMobile(), sms_content);
					}
				} else {
					new MyDialog(activity).setMessage("订单确认超时,请重试.");
				}
			} else if (msg.what == 2014042201) {// process
				Order order = (Order) msg.obj;
				MyLog.d("order.isResult()== " + order);
				if (order != null && order.isResult()) {
					// Opens the detail screen with request code 201; onActivityResult only
					// refreshes the list when it returns.
					startactivity(DetailActivity.class, order);
					activity.overridePendingTransition(R.anim.right_in,
							R.anim.left_out);
				} else
					new MyDialog(activity).setMessage("订单处理超时,请重试.");

			} else if (msg.what == 2014042501) {// revoke
				Order order = (Order) msg.obj;
				MyLog.d("order.isResult()== " + order);
				MyLog.d("订单已撤回 删除订单== " + (order != null && order.isResult()));
				// A revoked order is removed from the adapter directly, without reloading from the
				// server.
				if (order != null && order.isResult()) {
					new MyDialog(activity).setMessage("订单已撤回.");
					mAdapter.remove(order);
					mAdapter.notifyDataSetChanged();
					listView.invalidateViews();
				} else {
					new MyDialog(activity).setMessage("撤回失败.");
				}
			}
		}

	};

	private void sendSms(String phone_number, String sms_content) {
		SmsManager smsManager = SmsManager.getDefault();
		List<String> contents;
		// Text longer than 70 characters, the single-message limit for UCS-2 text such as Chinese,
		// is split by divideMessage and each part is sent separately with sendTextMessage.
		if (sms_content.length() > 70) {
			contents = smsManager.divideMessage(sms_content);
			for (String sms : contents) {
				smsManager.sendTextMessage(phone_number, null, sms, null, null);
			}
		} else
			smsManager.sendTextMessage(phone_number, null, sms_content, null,
					null);
	}

	private void notifyData() {
		mAdapter.notifyDataSetChanged();
		listView.invalidateViews();
	}

	public void get_call(String number) {
		// ACTION_CALL starts the call directly without the dialer, so the app needs the CALL_PHONE
		// permission.
		Intent intent = new Intent(
				Intent.ACTION_CALL, Uri.parse("tel:" + number));
		startActivity(intent);
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		MyLog.d("data " + " resultCode=" + resultCode + ",data=" + data);
		notifyData();
	}

	private void startactivity(Class<?> cls, Order order) {
		Intent mIntent = new Intent();
		mIntent.setClass(activity, cls);
		mIntent.putExtra("order", order);
		startActivityForResult(mIntent, 201);
	}

	@Override
	public void onResume() {
		MyLog.i("onResume");
		super.onResume();
		MobclickAgent.onPageStart("FragmentAftersale");
		mHandler.sendEmptyMessage(2017);
	}

	@Override
	public void onPause() {
		MyLog.d("onPause");
		// Drops a queued reload so it cannot run while the fragment is paused.
		mHandler.removeMessages(2017);
		super.onPause();
		MobclickAgent.onPageEnd("FragmentAftersale");
	}

	@Override
	public void onDestroy() {
		MyLog.e("onDestroy");
		// Also drops a queued reload here, so no reload starts after the fragment is destroyed.
		mHandler.removeMessages(2017);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
