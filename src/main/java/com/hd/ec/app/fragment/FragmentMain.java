/*
 * Runs the main order screen: a tabbed view with an order list, a Baidu map of those orders plus
 * the device position, and a third list filled from the dealt-order request. DataProvider requests
 * post their results back to mHandler by message code. The handler updates lists, count badges and
 * new-order alerts, forwards per-order actions to DataProvider and schedules the next poll.
 * onCreateView must run first to build the map manager, views and adapter. After it, onStart
 * starts location updates, onResume starts polling, and onPause, onStop and onDestroy undo these
 * steps in turn.
 */
package com.hd.ec.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.hd.ec.app.R;
import com.hd.ec.app.adapter.AdapterStaggered;
import com.hd.ec.app.adapter.AdapterUnpay;
import com.hd.ec.app.baidu.map.BMapUtil;
import com.hd.ec.app.baidu.map.MyItemizedOverlay;
import com.hd.ec.app.baidu.map.MyLocationMapView;
import com.hd.ec.app.common.Common;
import com.hd.ec.app.common.Const;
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

public class FragmentMain extends Fragment {
	/**
	 * Set in initVar and used as the context by nearly every method, so nothing here may run
	 * before onCreateView.
	 */
	private Activity activity;

	private View view;
	private Button button_reload, button_search, button_back, button_geo, button_more;
	private TextView tv_list, tv_list_num, tv_list_num_dot, tv_map, tv_unpay, tv_unpay_num, tv_title,// 提示文字
			tv_list_icon, tv_map_icon, tv_unpay_icon;
	private LinearLayout layout_chg_list, layout_chg_map, layout_chg_unpay;// 切换页面
	private ListView listView, listView_search, listView_unpay;

	private AdapterStaggered mAdapter = null;
	private AdapterUnpay uAdapter = null;
	private DataProvider dataProvider = null;
	/**
	 * Search hits for the search list; only the back button clears it, so successive searches add
	 * to it, with orders already present skipped.
	 */
	private List<Order> tmp_models = new ArrayList<Order>();
	/**
	 * Latest order list from the list-result message; each result replaces the reference, and
	 * search and the map markers read whatever it holds then.
	 */
	private List<Order> models = new ArrayList<Order>();

	private boolean isSearch = false;
	private EditText editText_search;
	private Vibrator vibrator = null;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	// 百度地图
	private RelativeLayout layout_map;
	/**
	 * While 0 there is no baseline yet, and the next non-empty result becomes the baseline without
	 * an alert. Being static, the value outlives this fragment instance.
	 */
	public static int listsize = 0;// 当前item总数目,用于发出提示音， 静态变量
	/**
	 * Drives the list badge and dot in chgTab and the alert comparison in the list-result branch.
	 */
	public int modelSize = 0;// 当前item总数目
	public int modelUnpaySize = 0;

	private MyLocationMapView mMapView = null;
	private LocationData locData = null;
	private MyLocationListenner myListener = new MyLocationListenner();
	private MapController mMapController;
	private LocationOverlay myLocationOverlay = null;
	private MyItemizedOverlay itemOverlay;

	float density = 2.0f;
	private boolean isRequest = false;// 是否手动触发请求定位
	private boolean isFirstLoc = true;// 是否首次定位
	private LocationClient mLocClient;
	/**
	 * Only index 2 is used, as the coordinate type given to the location client.
	 */
	private String[] COORDINATE = { "gcj02", "bd09", "bd09ll" };
	private boolean isShow = true;// 默认为显示

	private int screenWidth;
	private int eachWidth;
	/**
	 * Width passed to both staggered adapters; for example, eachWidth 100 gives 3 * 100 + 60 =
	 * 360.
	 */
	private int mRightViewWidth;
	/**
	 * Request parameters read from preferences in initVar; numeric ids are turned into strings,
	 * and token is derived from userName.
	 */
	private String userId, serverid, storeid, getOrderType, userType, userName, versionName, token;
	private MyProgressDialog progressDialog;
	private ImageLoader mImageLoader;

	public FragmentMain() {
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		// The map manager lives on the application object and is created at most once; onDestroy
		// destroys and nulls it, so the next onCreateView builds it again before the layout with
		// the map view is inflated.
		MyApplication app = (MyApplication) getActivity().getApplication();
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(getActivity());
			app.mBMapManager.init(new MyApplication.MyGeneralListener());
		}
		// 以main作为优先级， 先把主要的界面框架绘制出来。
		view = inflater.inflate(R.layout.fragment_main, null);
		RelayoutViewTool.relayoutViewWithScale(view, 1.0f);
		// Order matters: initVar builds the adapter, dialog and data provider that initView and
		// initData use.
		initVar();
		initView();
		initData();

		return view;
	}

	public void onStart() {
		// Paired with onStop, which unregisters the listener and stops the client; this needs
		// mMapView from initMap because it builds the location overlay.
		setLocationClient();
		super.onStart();
	}

	private void initVar() {
		activity = getActivity();
		progressDialog = new MyProgressDialog(activity);
		// The provider gets mHandler, so every request result arrives as a message in
		// handleMessage.
		dataProvider = new DataProvider(activity, mHandler);

		vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		MyApplication.getInstance().setActivity("MainActivity", activity);
		mImageLoader = com.widget.img.Utils.initImageLoader(activity, mImageLoader, "test");

		screenWidth = PreferenceUtils.getInt(activity, "screenWidth");
		eachWidth = PreferenceUtils.getInt(activity, "eachWidth");
		// The adapters need this width, so it is fixed before mAdapter is built at the end of this
		// method.
		mRightViewWidth = eachWidth * 3 + 60;

		// Appending "" turns the stored numbers into the string form the provider calls take.
		serverid = PreferenceUtils.getLong(activity, "serverid") + "";
		storeid = PreferenceUtils.getLong(activity, "storeid") + "";
		userId = PreferenceUtils.getLong(activity, "userId") + "";
		getOrderType = PreferenceUtils.getString(activity, "getOrderType");
		userType = PreferenceUtils.getInt(activity, "userType") + "";
		userName = PreferenceUtils.getString(activity, "username");
		versionName = PreferenceUtils.getString(activity, "versionName");
		token = HdHttpSecunityValiDateUtil.encode(userName);
		// 创建适配器对象
		mAdapter = new AdapterStaggered(activity, mHandler, models, screenWidth, mRightViewWidth);
	}

	private void baiduMap() {
		initMap();
	}

	/**
	 * 视图 加载 view binding
	 */
	private void initView() {
		// Binds mMapView, which setLocationClient, the overlay methods and the lifecycle callbacks
		// all dereference.
		baiduMap();// 百度地图

		button_search = (Button) view.findViewById(R.id.fragment_main_button_search);
		button_back = (Button) view.findViewById(R.id.fragment_main_goback_list);
		editText_search = (EditText) view.findViewById(R.id.fragment_main_search_key);

		tv_title = (TextView) view.findViewById(R.id.fragment_main_main_title);
		layout_chg_list = (LinearLayout) view.findViewById(R.id.fragment_main_chg_tab_list);// layout_chg_tab

		layout_chg_map = (LinearLayout) view.findViewById(R.id.fragment_main_chg_tab_map);
		layout_chg_unpay = (LinearLayout) view.findViewById(R.id.fragment_main_chg_tab_unpay);
		tv_unpay = (TextView) view.findViewById(R.id.fragment_main_chg_tab_unpay_text);
		tv_unpay_num = (TextView) view.findViewById(R.id.fragment_main_chg_tab_unpay_text_num);

		layout_map = (RelativeLayout) view.findViewById(R.id.fragment_main_map_relayout);// 地图

		tv_list_icon = (TextView) view.findViewById(R.id.fragment_main_chg_tab_list_icon);
		button_reload = (Button) view.findViewById(R.id.fragment_main_reload_button);
		tv_list = (TextView) view.findViewById(R.id.fragment_main_chg_tab_list_text);
		tv_list_num = (TextView) view.findViewById(R.id.fragment_main_chg_tab_list_text_num);
		tv_list_num_dot = (TextView) view.findViewById(R.id.fragment_main_chg_tab_list_text_num_dot);

		tv_map_icon = (TextView) view.findViewById(R.id.fragment_main_chg_tab_map_icon);
		tv_unpay_icon = (TextView) view.findViewById(R.id.fragment_main_chg_tab_unpay_icon);
		tv_map = (TextView) view.findViewById(R.id.fragment_main_chg_tab_map_text);

		button_geo = (Button) view.findViewById(R.id.fragment_main_map_geo);

		tv_list.setOnClickListener(onClickListener);
		tv_map.setOnClickListener(onClickListener);
		tv_unpay.setOnClickListener(onClickListener);
		button_geo.setOnClickListener(onClickListener);
		button_search.setOnClickListener(onClickListener);
		button_back.setOnClickListener(onClickListener);
		button_reload.setOnClickListener(onClickListener);

		listView_search = (ListView) view.findViewById(R.id.fragment_main_listview_search);
		listView_unpay = (ListView) view.findViewById(R.id.fragment_main_listview_unpay);
		listView = (ListView) view.findViewById(R.id.fragment_main_listview);
		// Only the main list gets its adapter here; the search list gets a new one per search and
		// the unpaid list one per unpaid result.
		listView.setAdapter(mAdapter);
	}

	/**
	 * data 加载
	 */
	private void initData() {
		// The dialog is cancelled only in the handler branches for the list result, the unpaid
		// result and a failed grab.
		progressDialog.show();
		progressDialog.setCanceledOnTouchOutside(false);
		// 这里实在登陆以后立刻开启 baidu推送
		PushManager.startWork(activity, 0,
				com.hd.ec.app.baidu.push.Utils.getMetaValue(activity, "api_key"));
		dataProvider.isRigesterPush();
	}

	/**
	 * Tabs 1, 2 and 3 each show one content area (list, map, unpaid list), highlight their own tab
	 * and reset the other two; 4 and 5 only lay the search list over the main list or remove it.
	 * The list count shows on tab 1, and tabs 2 and 3 show the dot instead when modelSize is above
	 * 0.
	 */
	private void chgTab(int tab) {
		if (tab == 1) {
			tv_list_num_dot.setVisibility(View.GONE);
			// With no orders the count view is left as it was, not hidden.
			if (modelSize > 0)
				tv_list_num.setVisibility(View.VISIBLE);
			tv_unpay_num.setVisibility(View.GONE);
			//
			listView.setVisibility(View.VISIBLE);
			listView_unpay.setVisibility(View.GONE);
			layout_map.setVisibility(View.GONE);// 关闭百度世界渲染
			//
			tv_map_icon.setBackgroundResource(R.drawable.ic_map_default);
			tv_map.setTextColor(Color.parseColor("#FFFFFF"));
			//
			tv_list_icon.setBackgroundResource(R.drawable.ic_list_pressed);
			tv_list.setTextColor(Color.parseColor("#08304D"));
			// 未付款
			tv_unpay_icon.setBackgroundResource(R.drawable.ic_list_default);
			tv_unpay.setTextColor(Color.parseColor("#FFFFFF"));
			// The background drawable is removed before a plain colour replaces it, marking this
			// tab as selected.
			layout_chg_list.setBackgroundResource(0);
			layout_chg_list.setBackgroundColor(Color.parseColor("#FFFFFF"));
			layout_chg_map.setBackgroundResource(R.drawable.ic_scroll_bar1);
			layout_chg_unpay.setBackgroundResource(R.drawable.ic_scroll_bar1);
		} else if (tab == 2) {
			tv_list_num.setVisibility(View.GONE);
			if (modelSize > 0)
				tv_list_num_dot.setVisibility(View.VISIBLE);
			else
				tv_list_num_dot.setVisibility(View.GONE);
			tv_unpay_num.setVisibility(View.GONE);
			// 加载百度地图
			listView.setVisibility(View.GONE);
			listView_unpay.setVisibility(View.GONE);
			layout_map.setVisibility(View.VISIBLE);
			//
			tv_map_icon.setBackgroundResource(R.drawable.ic_map_pressed);
			tv_map.setTextColor(Color.parseColor("#08304D"));
			// 列表
			tv_list_icon.setBackgroundResource(R.drawable.ic_list_default);
			tv_list.setTextColor(Color.parseColor("#FFFFFF"));
			// 未付款
			tv_unpay_icon.setBackgroundResource(R.drawable.ic_list_default);
			tv_unpay.setTextColor(Color.parseColor("#FFFFFF"));
			layout_chg_map.setBackgroundResource(0);
			layout_chg_map.setBackgroundColor(Color.parseColor("#FFFFFF"));
			layout_chg_list.setBackgroundResource(R.drawable.ic_scroll_bar1);
			layout_chg_unpay.setBackgroundResource(R.drawable.ic_scroll_bar1);
		} else if (tab == 3) {
			tv_list_num.setVisibility(View.GONE);
			if (modelSize > 0)
				tv_list_num_dot.setVisibility(View.VISIBLE);
			else
				tv_list_num_dot.setVisibility(View.GONE);
			if (modelUnpaySize > 0)
				tv_unpay_num.setVisibility(View.VISIBLE);
			else
				tv_unpay_num.setVisibility(View.GONE);
			//
			listView.setVisibility(View.GONE);
			layout_map.setVisibility(View.GONE);
			listView_unpay.setVisibility(View.VISIBLE);
			//
			tv_unpay_icon.setBackgroundResource(R.drawable.ic_list_pressed);
			tv_unpay.setTextColor(Color.parseColor("#08304D"));
			//
			tv_map_icon.setBackgroundResource(R.drawable.ic_map_default);
			tv_map.setTextColor(Color.parseColor("#FFFFFF"));
			// 列表
			tv_list_icon.setBackgroundResource(R.drawable.ic_list_default);
			tv_list.setTextColor(Color.parseColor("#FFFFFF"));
			layout_chg_unpay.setBackgroundResource(0);
			layout_chg_unpay.setBackgroundColor(Color.parseColor("#FFFFFF"));
			layout_chg_list.setBackgroundResource(R.drawable.ic_scroll_bar1);
			layout_chg_map.setBackgroundResource(R.drawable.ic_scroll_bar1);
		} else if (tab == 4) {
			// Search mode swaps only the two lists; map and unpaid visibility stay as they are.
			isSearch = true;
			listView_search.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else if (tab == 5) {
			isSearch = false;
			button_back.setVisibility(View.GONE);
			listView_search.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 监听事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@SuppressLint("NewApi")
		public void onClick(View v) {
			if (v == button_reload) {
				button_reload.setVisibility(View.GONE);
				progressDialog.show();
				// Same list request as the polling message 1007; its result arrives as message
				// 2014041601.
				dataProvider.getOrderListAll(false, token, serverid, getOrderType, Const.ORDER_STATUS_UNDO, storeid, "", versionName);
			}
			else if (v == tv_list) {
				chgTab(1);
				// Leaving for the list tab drops every map overlay; setMultiAddr rebuilds them on
				// the next map visit.
				clearMapView();
			}
			else if (v == tv_map) {
				// Without Wi-Fi the user only gets a toast; the tab switch still happens.
				if (!Common.isWifiNetworkConnected(activity)) {
					MyToast.show(activity, "您当前处于非WIFI状态，请耐心等待");
				}
				chgTab(2);
				// Markers are rebuilt from the current models each time the map tab opens.
				setMultiAddr();
			}
			else if (v == tv_unpay) {
				if (!Common.isWifiNetworkConnected(activity)) {
					MyToast.show(activity, "您当前处于非WIFI状态，请耐心等待");
				}
				chgTab(3);
				progressDialog.show();
				// Each visit to this tab fetches again; the result comes back as message
				// 2014041622.
				dataProvider.getOrderDealedListAll(token, serverid, getOrderType, Const.ORDER_STATUS_PROCESS, storeid, "511", versionName);
			}
			// 地图
			else if (v == button_geo) {
				requestLocClick();
			}
			else if (v == button_search) {
				// A blank key only shows a toast; no tab change or search happens.
				if (editText_search.getText().toString().trim().length() <= 0) {
					MyToast.show(activity, "请输入关键字");
					return;
				}
				//
				chgTab(4);
				// A null or empty models list leaves wsize at 0, so the loop does nothing.
				int wsize = 0;
				if (models != null && models.size() > 0) {
					wsize = models.size();
				}
				String searchKey = editText_search.getText().toString().trim();
				MyLog.d("wsize=" + wsize + " ,searchKey=" + searchKey);

				// An order matches when its name, address or service date contains the key as a
				// case-sensitive substring.
				for (int i = 0; i < wsize; i++) {
					Order order = models.get(i);
					String orderCategory = order.getOrderName();// 产品的String值
					String employerAddr = order.getUserAddr();
					String timeService = order.getServiceDate();
					//
					if (orderCategory.contains(searchKey) || employerAddr.contains(searchKey)
							|| timeService.contains(searchKey)) {
						if (!tmp_models.contains(order))
							tmp_models.add(order);
					}
				}
				// A new adapter is built for every search over the accumulated tmp_models.
				listView_search.setAdapter(new AdapterStaggered(activity, mHandler, tmp_models, screenWidth,
						mRightViewWidth));
				editText_search.setText("");
				// 关闭小键盘
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText_search.getWindowToken(), 0);

				button_back.setVisibility(View.VISIBLE);
				// Message 1000 refreshes the main adapter and redraws both lists.
				mHandler.sendEmptyMessage(1000);// adapter data changed
			}
			else if (v == button_back) {
				// 从搜索界面返回
				tmp_models.clear();
				chgTab(5);
				// Message 1003 refreshes the list and restarts the per-item time handling.
				mHandler.sendEmptyMessage(1003);// loop
			}
		}
	};

	// 应用程序组件的 Handler 消息处理，进行实例化
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Order-list result: msg.obj is the new list or null.
			if (msg.what == 2014041601) {
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				// The previous list object is emptied before the reference is replaced.
				if (models != null)
					models.clear();
				models = (List<Order>) msg.obj;
				if (models != null) {
					button_reload.setVisibility(View.GONE);
					// A null result skips this whole block, leaving models null and the badges and
					// baseline unchanged.
					mAdapter.addItem(models);
					mAdapter.notifyDataSetChanged();
					listView.invalidateViews();
					// set_models_callbacks
					mHandler.sendEmptyMessage(1003);
					// ---------------------------------------------------// 非第一次获取订单，有新订单进入
					modelSize = models.size();
					// Baseline trace: first result 5 sets listsize 5 with no alert; a later 7
					// alerts and stores 7; a 4 then stores 4 silently; a 6 after that alerts
					// again.
					if (listsize == 0) {
						listsize = modelSize;
						// 第一次请求记录订单数目
						PreferenceUtils.setInt(activity, "modelSize", listsize);
						MyLog.e("models size==" + listsize);
					}
					//
					if (modelSize > 0) {
						// 未付款列表未显示时才显示数目
						if (listView_unpay.getVisibility() == View.GONE)
							tv_list_num.setVisibility(View.VISIBLE);
						tv_list_num.setText(modelSize + "");
					}
					// 判断新加数据在集合的size
					if (modelSize > listsize) {
						listsize = modelSize;
						PreferenceUtils.setInt(activity, "modelSize", listsize);
						//
						HashMap<String, TextView> map_tvs = mAdapter.getMaptvs();
						// The alert is tied to the first order's view when the adapter has one for
						// its id; otherwise a plain alert without a view is used.
						if (map_tvs.size() > 0) {
							TextView textView = map_tvs.get(models.get(0).getOrderId());
							if (textView != null) {
								// 震动和声音提示订单信息 当前第一个item
								MyLog.i("Shake vibrator sound.");
								Utils.clockUtilAlertShake(activity, vibrator, textView, -1, 0);
							}
							else
								Utils.clockUtilAlert(activity, vibrator, -1, 0);
						}
						else
							Utils.clockUtilAlert(activity, vibrator, -1, 0);
					}
					// 订单减少时记下新的数目, 之后的新订单照常提醒
					else if (modelSize > 0) {
						listsize = modelSize;
						PreferenceUtils.setInt(activity, "modelSize", listsize);
					}
					//
				}
				//
				clearMapView();
				// 1分钟一次请求，只保留一个待处理的请求
				removeMessages(1007);
				// This builds the polling loop: message 1007 requests the list, and the list
				// result schedules 1007 again in 60 s while the fragment is resumed. onResume
				// starts the loop at once, and onPause and onDestroy drop the pending 1007.
				if (isResumed())
					sendEmptyMessageDelayed(1007, 60 * 1000);// 60000
			}
			else if (msg.what == 2014041622) {
				// Unpaid-list result: the count, badge and adapter are set again from scratch each
				// time.
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				List<Order> orders_unpayList = (List<Order>) msg.obj;
				// Reset first so a null list counts as 0 and hides the badge.
				modelUnpaySize = 0;
				if (orders_unpayList != null) {
					modelUnpaySize = orders_unpayList.size();
				}
				if (modelUnpaySize > 0) {
					tv_unpay_num.setVisibility(View.VISIBLE);
					tv_unpay_num.setText(modelUnpaySize + "");
				}
				else
					tv_unpay_num.setVisibility(View.GONE);
				//
				uAdapter = new AdapterUnpay(activity, orders_unpayList);
				listView_unpay.setAdapter(uAdapter);
			}
			else
			// 同步UI listView_search
			if (msg.what == 1000) {
				mAdapter.notifyDataSetChanged();
				// 更新listView_search当前显示
				listView_search.invalidateViews();
				listView.invalidateViews();
			}
			else if (msg.what == 1002) {
				notifyData();
			}
			else if (msg.what == 1003) {
				// For each TextView and time string the adapter has recorded, Utils.clockUtil runs
				// with the "yyyy-MM-dd HH:mm" formatter sf.
				notifyData();
				// 工作台
				HashMap<TextView, String> map_times = mAdapter.getMaptimes();
				if (map_times.size() > 0) {
					Iterator<Map.Entry<TextView, String>> iterator = map_times.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<TextView, String> entry = iterator.next();
						TextView textView = entry.getKey();
						String time = entry.getValue();
						Utils.clockUtil(activity, vibrator, sf, textView, time);
					}
				}
			}
			// 处理订单
			else if (msg.what == 1004) {
				// Messages 1004, 1005, 1006 and 1016 carry an Order in msg.obj and forward it to
				// the matching provider call with the stored credentials.
				Order order = (Order) msg.obj;
				dataProvider.postOrderRevok(token, order, serverid, userId, userName, versionName);
			}
			//
			else if (msg.what == 1005) {
				Order order = (Order) msg.obj;
				dataProvider.postOrderProcess(token, order, serverid, versionName, order.getPriceShould());
			}
			// 抢单
			else if (msg.what == 1016) {
				Order order = (Order) msg.obj;
				// The dialog shown here is cancelled by the follow-up list result on success, or
				// by the failure branch of message 2014090901.
				progressDialog.show();
				dataProvider.postGrabOrder(token, order, serverid, storeid, userId, userType, userName,
						versionName);
			}
			// 抢单结果
			else if (msg.what == 2014090901) {
				// On success the list is requested again so it reflects the change.
				Order order = (Order) msg.obj;
				if (order != null && order.isResult()) {
					// 抢单成功则请求订单
					dataProvider.getOrderListAll(false, token, serverid, getOrderType, Const.ORDER_STATUS_UNDO, storeid, "",
							versionName);
				} else {
					if (progressDialog != null) {
						progressDialog.cancel();
					}
				}
			}
			else if (msg.what == 1006) {
				Order order = (Order) msg.obj;
				dataProvider.doorToDoorService(token, order, serverid, versionName);
			}
			else if (msg.what == 1007) {
				dataProvider.getOrderListAll(false, token, serverid, getOrderType, Const.ORDER_STATUS_UNDO, storeid, "",
						versionName);
			}
			else if (msg.what == 2014042502) {
				// On success, and only when the order asks for it, an SMS naming the customer and
				// service date goes to the customer's mobile.
				Order order = (Order) msg.obj;
				MyLog.d("order.isResult()== " + order);
				if (order != null && order.isResult()) {
					new MyDialog(activity).setMessage("订单已确认.");
					if (order.isSendSms()) {
						String sms_content = "尊敬的" + order.getUserName() + "," + "我于" + order.getServiceDate()
								+ "对您进行上门服务。";
						sendSms(order.getUserMobile(), sms_content);
					}
				}
				else {
					new MyDialog(activity).setMessage("订单确认超时,请重试.");
				}
			}
			else if (msg.what == 2014042201) {
				Order order = (Order) msg.obj;
				MyLog.d("order.isResult()== " + order);
				// On success DetailActivity opens with the order as the "order" extra, request
				// code 201 and a slide animation.
				if (order != null && order.isResult()) {
					// 选择list中的当前服务订单
					startactivity(DetailActivity.class, order);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
				else {
					new MyDialog(activity).setMessage("订单处理超时,请重试.");
				}
			}
			else if (msg.what == 2014042501) {
				Order order = (Order) msg.obj;
				MyLog.d("order.isResult()== " + order);
				MyLog.d("订单已撤回 删除订单== " + (order != null && order.isResult()));
				if (order != null && order.isResult()) {
					new MyDialog(activity).setMessage("订单已撤回.");
					// On success the order is removed from the adapter and the list is redrawn at
					// once, with no new request.
					mAdapter.remove(order);
					mAdapter.notifyDataSetChanged();
					listView.invalidateViews();
				}
				else {
					new MyDialog(activity).setMessage("撤回失败.");
				}
			}
			else if (msg.what == 2016010714) {
				Order order = (Order) msg.obj;
				if (order != null && order.isResult()) {
					new MyDialog(activity).setMessage("服务人员正在上门...");
				}
			}
		}
	};

	/**
	 * Sends the text as one SMS, or as the parts from divideMessage when it is longer than 70
	 * characters.
	 */
	private void sendSms(String phone_number, String sms_content) {
		SmsManager smsManager = SmsManager.getDefault();
		// 70 characters is the single-part limit for UCS-2 text, which the Chinese message content
		// needs.
		if (sms_content.length() > 70) {
			List<String> contents = smsManager.divideMessage(sms_content);
			for (String sms : contents) {
				smsManager.sendTextMessage(phone_number, null, sms, null, null);
			}
		}
		else {
			smsManager.sendTextMessage(phone_number, null, sms_content, null, null);
		}
	}

	private void notifyData() {
		mAdapter.notifyDataSetChanged();
		listView.invalidateViews();
	}

	public void get_call(String number) {

		// ACTION_CALL dials at once and needs the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		startActivity(intent);
	}

	/**
	 * onActivityResult(获得返回结果)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 10, 101 and 102 each react to result codes 12 or 1003; RESULT_OK does
		// nothing, and every path ends in notifyData.
		super.onActivityResult(requestCode, resultCode, data);
		MyLog.e("data " + " resultCode=" + resultCode + ",data=" + data);
		if (requestCode == 10) {
			if (resultCode == Activity.RESULT_OK) {
			} else if (resultCode == 12) {
				// Clears the main adapter's items; the next poll result fills it again.
				mAdapter.clear();
			} else if (resultCode == 1003) {
				mAdapter.clear();
			}
		}
		else if (requestCode == 101) {
			if (resultCode == Activity.RESULT_OK) {
			} else if (resultCode == 12) {
				// Returns to the list tab and empties the map.
				chgTab(1);
				clearMapView();
			} else if (resultCode == 1003) {
				chgTab(1);
				clearMapView();
			}
		}
		else if (requestCode == 102) {
			if (resultCode == Activity.RESULT_OK) {
			} else if (resultCode == 1003) {
				// The unpaid list is detached before the fetch, so stale rows vanish until message
				// 2014041622 supplies a new adapter.
				listView_unpay.setAdapter(null);
				dataProvider.getOrderDealedListAll(token, serverid, getOrderType, Const.ORDER_STATUS_PROCESS, storeid, "511", versionName);
			}
		}
		notifyData();
	}

	/**
	 * Starts the target activity for result with request code 201 and the order as the "order"
	 * extra.
	 */
	private void startactivity(Class<?> cls, Order order) {
		Intent mIntent = new Intent();
		mIntent.setClass(activity, cls);
		mIntent.putExtra("order", order);
		startActivityForResult(mIntent, 201);
	}

	/**
	 * 手动触发一次定位请求
	 */
	public void requestLocClick() {
		isRequest = true;
		mLocClient.requestLocation();
	}

	/**
	 * 显示"我的位置"气泡
	 */
	@SuppressLint("InflateParams")
	private void createPaopao() {
		// 布局转view
		LayoutInflater factory = LayoutInflater.from(activity);
		View v = factory.inflate(R.layout.popu_overlay, null);
		TextView popu_overlay_name = (TextView) v.findViewById(R.id.popu_overlay_name1);
		popu_overlay_name.setVisibility(View.VISIBLE);
		popu_overlay_name.setText("我的位置");
		// GeoPoint takes integer microdegrees, so 39.915 becomes 39915000; the cast cuts off any
		// further fraction.
		int latitude = (int) (locData.latitude * 1e6);
		int longitude = (int) (locData.longitude * 1e6);
		// 气泡
		PopupOverlay pop = new PopupOverlay(mMapView, new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
			}
		});
		// view变位图
		Bitmap bitmap = BMapUtil.getBitmapFromView(popu_overlay_name);
		// The bubble is drawn at the current position with a vertical offset of 30.
		pop.showPopup(bitmap, new GeoPoint(latitude, longitude), 30);
	}

	public void modifyLocationOverlayIcon(Drawable marker) {
		// 当传入marker为null时，使用默认图标绘制
		myLocationOverlay.setMarker(marker);
		mMapView.refresh();
	}

	void SearchButtonProcess(String addr) {
	}

	@Override
	public void onResume() {
		// The manager must run before the map resumes; message 1007 then starts polling at once
		// instead of waiting 60 seconds.
		MyApplication.getInstance().mBMapManager.start();
		mMapView.onResume();
		super.onResume();
		MobclickAgent.onPageStart("FragmentMain");
		mHandler.sendEmptyMessage(1007);
	}

	@Override
	public void onPause() {
		// The pending poll is dropped first so no request fires while paused.
		mHandler.removeMessages(1007);
		MyApplication.getInstance().mBMapManager.stop();
		mMapView.onPause();
		super.onPause();
		MobclickAgent.onPageEnd("FragmentMain");
	}

	@Override
	public void onStop() {
		super.onStop();
		// 停止定位, onStart 重新注册并开启
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Destroys the application-wide map manager and nulls it so the next onCreateView builds a
		// new one.
		MyApplication app = (MyApplication) activity.getApplication();
		if (app.mBMapManager != null) {
			app.mBMapManager.destroy();
			app.mBMapManager = null;
		}
		// 退出时销毁定位
		if (mLocClient != null)
			mLocClient.stop();
		mMapView.destroy();
		mHandler.removeMessages(1007);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Lets the map view write its own state into the bundle.
		mMapView.onSaveInstanceState(outState);
	}

	private void initMap() {
		mMapView = (MyLocationMapView) view.findViewById(R.id.frament_main_bmapView);
		mMapController = mMapView.getController();
		mMapView.getController().enableClick(true);
		// Starts at zoom level 14, with click handling and built-in zoom controls on.
		mMapView.getController().setZoom(14);
		mMapView.setBuiltInZoomControls(true);
	}

	// ######################################百度地图
	private void setLocationClient() {
		//
		if (mLocClient == null)
			mLocClient = new LocationClient(activity);
		if (locData == null)
			locData = new LocationData();
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType(COORDINATE[2]);
		// Location fixes repeat at this interval, with address detail and POI extras requested.
		option.setScanSpan(300000);// 5分钟定位一次
		option.disableCache(false);
		option.setAddrType("all");
		option.setPoiExtraInfo(true);
		option.setIsNeedAddress(true);// 除返回经纬度外是否需要地址信息
		mLocClient.setLocOption(option);
		mLocClient.start();
		// 定位图层初始化
		myLocationOverlay = new LocationOverlay(mMapView);
		myLocationOverlay.setData(locData);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and leaves the flags and map unchanged.
			if (location != null) {
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				// 如果不显示定位精度圈，将accuracy赋值为0即可
				locData.accuracy = location.getRadius();// /坐标半径
				// 此处可以设置 locData的方向信息, 如果定位 SDK未返回方向信息，用户
				// 可以自己实现罗盘功能添加方向信息。
				locData.direction = location.getDerect();// /GPS 方向信息
				// 更新定位数据
				myLocationOverlay.setData(locData);
				// 更新图层数据执行刷新后生效
				mMapView.refresh();
				// 是手动触发请求或首次定位时，移动到定位点
				if (isRequest || isFirstLoc) {
					// 移动地图到定位点
					MyLog.d("receive location, animate to it");
					// Only a manual request or the first fix moves the map; later periodic fixes
					// update the overlay and bubble without moving it.
					mMapController.animateTo(new GeoPoint((int) (locData.latitude * 1e6),
							(int) (locData.longitude * 1e6)));
					isRequest = false;

					// After moving, the overlay switches to following mode.
					myLocationOverlay.setLocationMode(MyLocationOverlay.LocationMode.FOLLOWING);
				}
				// 首次定位完成
				isFirstLoc = false;
				// 显示气泡
				createPaopao();
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 定位图层，继承Overlay专门处理我的位置图标
	 */
	public class LocationOverlay extends MyLocationOverlay {

		public LocationOverlay(MapView mapview) {
			super(mapview);
		}

		@Override
		protected boolean dispatchTap() {// 响应点击事件
			// Tapping the position icon shows the bubble again, and returning true consumes the
			// tap.
			createPaopao();
			return true;
		}
	}

	// 使用百度附带清空所有querys
	public void clearOverlays(View view) {
		// itemOverlay is set only in setMultiAddr.
		itemOverlay.removeAll();
		mMapView.refresh();
	}

	// 实现清空OVerlay
	private void clearMapView() {
		if (mMapView != null) {
			// Removes every overlay, including the position overlay; setMultiAddr adds both back.
			mMapView.getOverlays().clear();
			mMapView.refresh();// show
		}
	}

	// /// 设置marker
	private void setMultiAddr() {
		// A new itemized overlay is built on every call; the map is emptied, that overlay added
		// and filled from models, then the position overlay added with the compass on, then the
		// map is redrawn once.
		Drawable mark = getResources().getDrawable(R.drawable.ic_gcoding);// 初始化marker
		itemOverlay = new MyItemizedOverlay(mark, mMapView, activity);
		// ###清空地图信息
		mMapView.getOverlays().clear();
		mMapView.getOverlays().add(itemOverlay);
		// ###集合内坐标
		BMapUtil.multiMapAddrSet(activity, mMapView, models, itemOverlay);// models
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();// 设置指南针
		mMapView.refresh();// 刷新界面
	}

}
