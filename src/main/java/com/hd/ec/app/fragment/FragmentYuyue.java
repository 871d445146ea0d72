/*
 * Shows the open orders either as a list or as markers on a Baidu map, with two tabs to switch
 * between the views. onResume posts message 1007 to mHandler, which asks DataProvider for undone
 * orders; DataProvider is built with the same handler. Message 2014041602 carries a list of Order,
 * which goes into the adapter and closes the progress dialog that onCreateView opened. Search
 * copies matching entries of models into tmp_models and shows them in a second list until the back
 * button is pressed. A LocationClient is started in onStart and stopped in onStop, and it feeds a
 * LocationOverlay that setMultiAddr puts on the map with the order markers.
 */
package com.hd.ec.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.hd.ec.app.adapter.AdapterYuyue;
import com.hd.ec.app.baidu.map.BMapUtil;
import com.hd.ec.app.baidu.map.MyItemizedOverlay;
import com.hd.ec.app.baidu.map.MyLocationMapView;
import com.hd.ec.app.common.Common;
import com.hd.ec.app.common.Const;
import com.hd.ec.app.common.MyApplication;
import com.hd.ec.app.common.MyProgressDialog;
import com.hd.ec.app.data.DataProvider;
import com.hd.ec.app.data.Order;
import com.hd.ec.base.RelayoutViewTool;
import com.umeng.analytics.MobclickAgent;
import com.widget.utils.HdHttpSecunityValiDateUtil;
import com.widget.utils.MyLog;
import com.widget.utils.MyToast;
import com.widget.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *预约 fragment(可接订单)
 *
 */
public class FragmentYuyue extends Fragment{

	private View view;
	private Activity activity;
	private Button button_back;
	private Button button_search,button_geo;
	private ListView listView_order,listView_search;
	private EditText editText_search;
	private AdapterYuyue mAdapter=null;
	private DataProvider dataProvider=null;
	private MyProgressDialog progressDialog;
	/**
	 * serverid and storeid are long preferences turned into text, and token is the encoded user
	 * name; message 1007 sends them all with the order request.
	 */
	private String serverid,storeid,getOrderType,versionName,userName,token;
	private LinearLayout layout_chg_list,layout_chg_map;
	private RelativeLayout layout_map;
	private TextView tv_list_icon,tv_list,tv_list_num,tv_list_num_dot,tv_map_icon,tv_map;
	/**
	 * Filled only by the search button and emptied only by the back button.
	 */
	private List<Order>tmp_models=new ArrayList<Order>();//搜索list
	private List<Order>models=new ArrayList<Order>();//待处理list
	float density = 2.0f;
	private boolean isSearch=false;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Size of the last order list delivered; chgTab shows the count badge or the dot only when
	 * this is above zero.
	 */
	public int modelSize=0;
	//百度地图
	private MyLocationMapView mMapView = null;
	private MapController mMapController;
	private LocationData locData = null;
	private LocationClient mLocClient;
	private MyLocationListenner myListener = new MyLocationListenner();
	private LocationOverlay myLocationOverlay = null;
	/**
	 * Set by requestLocClick and cleared after the next fix moves the map, so one button press
	 * gives one move.
	 */
	private boolean isRequest = false;
	/**
	 * Lets the very first fix move the map even though nothing asked for it.
	 */
	private boolean isFirstLoc = true;
	/**
	 * Only index 2 is read, by setLocationClient.
	 */
	private String[] COORDINATE={"gcj02","bd09","bd09ll"};
	
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		@SuppressLint("NewApi")
		public void onClick(View v) {
			// The list tab restores the list styling and removes every overlay from the map, the
			// location overlay included.
			if (v==tv_list) {
				chgTab(true);
				clearMapView();
			}else if (v==tv_map) {
				// The map tab opens even without Wi-Fi; the toast is only a warning.
				if (!Common.isWifiNetworkConnected(activity)) {
					MyToast.show(activity, "您当前处于非WIFI状态，请耐心等待");
				}
				chgTab(false);
				setMultiAddr();
			}else if (v == button_geo) {
				requestLocClick();
			}else if (v == button_search) {
				// Input that is empty or only spaces is rejected with a toast.
				if(editText_search.getText().toString().trim().length()>0){
					isSearch=true;
					listView_search.setVisibility(View.VISIBLE);
					listView_order.setVisibility(View.GONE);
					int wsize=0;
					if(models!=null){
						wsize=models.size();
					}
					String searchKey=editText_search.getText().toString().trim();
					for(int i=0;i<wsize;i++){
						Order order=models.get(i);
						String  orderCategory=order.getOrderName();
						String  employerAddr=order.getUserAddr();
						String  timeService=order.getServiceDate();
						// The match is a case-sensitive substring test on name, address or service
						// date; for example, a key of "Road" matches an order whose address
						// contains it, whatever its name and date are.
						if(orderCategory.contains(searchKey)||employerAddr.contains(searchKey)||timeService.contains(searchKey)){
							// contains relies on Order.equals, so one order is listed once even
							// when several fields match or the search is run again.
							if (!tmp_models.contains(order)) {
								tmp_models.add(order);
							}
						}
					}
					listView_search.setAdapter(new AdapterYuyue(activity, tmp_models));
					// The input is cleared and the keyboard hidden after the search list is built,
					// so the search key must be read first.
					editText_search.setText("");
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText_search.getWindowToken(), 0);
					button_back.setVisibility(View.VISIBLE);
					// Message 1000 refreshes both list views.
					mHandler.sendEmptyMessage(1000);
				}else {
					MyToast.show(activity, "请输入关键字");
				}
			} else if (v == button_back) {
				// Returning empties the search results, so the next search starts from an empty
				// list.
				tmp_models.clear();
				isSearch=false;
				button_back.setVisibility(View.GONE);
				listView_search.setVisibility(View.GONE);
				listView_order.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessage(1002);
			}
		}
		
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initVar runs here and again in onCreateView; the second run replaces progressDialog and
		// dataProvider.
		initVar();
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_yuyue, null);
		RelayoutViewTool.relayoutViewWithScale(view, 1.0f);
		initVar();
		initView();
		// initData only shows the progress dialog, which stays open until message 2014041602
		// arrives.
		initData();
		return view;
	}
	
	@Override
	public void onStart() {
		// Registers the listener and starts locating on every start; onStop unregisters and stops
		// it, so the two calls stay paired.
		setLocationClient();
		super.onStart();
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
	
	private void initVar() {
		activity=getActivity();
		progressDialog= new MyProgressDialog(activity);
		dataProvider=new DataProvider(activity, mHandler);
		// The long is turned into decimal text, so 42 becomes "42".
		serverid=PreferenceUtils.getLong(activity, "serverid")+"";
		storeid=PreferenceUtils.getLong(activity, "storeid")+"";
		getOrderType=PreferenceUtils.getString(activity, "getOrderType");
		userName=PreferenceUtils.getString(activity, "username");
		versionName=PreferenceUtils.getString(activity, "versionName");
		token=HdHttpSecunityValiDateUtil.encode(userName);
	}

	private void initView() {
		// initMap must run first because it sets up the shared BMapManager before the map view is
		// used.
		initMap();
		button_search=(Button) view.findViewById(R.id.fragment_yuyue_search);
		button_back=(Button) view.findViewById(R.id.fragment_yuyue_goback_list);//search back
		editText_search=(EditText) view.findViewById(R.id.fragment_yuyue_search_key);
		layout_chg_list=(LinearLayout) view.findViewById(R.id.fragment_yuyue_chg_tab_list);
		layout_chg_map=(LinearLayout) view.findViewById(R.id.fragment_yuyue_chg_tab_map);
		layout_map=(RelativeLayout) view.findViewById(R.id.fragment_yuyue_map_relayout);
		tv_list_icon=(TextView) view.findViewById(R.id.fragment_yuyue_chg_tab_list_icon);
		tv_list=(TextView) view.findViewById(R.id.fragment_yuyue_chg_tab_list_text);
		tv_list_num=(TextView) view.findViewById(R.id.fragment_yuyue_chg_tab_list_text_num);
		tv_list_num_dot=(TextView) view.findViewById(R.id.fragment_yuyue_chg_tab_list_text_num_dot);
		tv_map_icon=(TextView) view.findViewById(R.id.fragment_yuyue_chg_tab_map_icon);
		tv_map=(TextView) view.findViewById(R.id.fragment_yuyue_chg_tab_map_text);
		button_geo=(Button) view.findViewById(R.id.fragment_yuyue_map_geo);
		tv_list.setOnClickListener(onClickListener);
		tv_map.setOnClickListener(onClickListener);
		button_geo.setOnClickListener(onClickListener);
		button_search.setOnClickListener(onClickListener);
		button_back.setOnClickListener(onClickListener);
		listView_search=(ListView) view.findViewById(R.id.fragment_yuyue_listview_search);
		listView_order=(ListView) view.findViewById(R.id.fragment_yuyue_listview_undeal);
		// The adapter wraps models but is only attached to listView_order once the first order
		// list arrives.
		mAdapter=new AdapterYuyue(activity, models);
	}
	
	private void initData() {
		progressDialog.show();
	}
	
	/**
	 * true selects the list tab and false selects the map tab. With modelSize 3, the list tab
	 * shows the number badge and the map tab shows only the dot.
	 */
	private void chgTab(boolean isGone){
		if (isGone) {
			if(modelSize>0){
				tv_list_num.setVisibility(View.VISIBLE);
			}else{
				tv_list_num.setVisibility(View.GONE);
			}
			tv_list_num_dot.setVisibility(View.GONE);
			layout_map.setVisibility(View.GONE);
			
			tv_map_icon.setBackgroundResource(R.drawable.ic_map_default);
			tv_map.setTextColor(Color.parseColor("#FFFFFF"));

			tv_list_icon.setBackgroundResource(R.drawable.ic_list_pressed);
			tv_list.setTextColor(Color.parseColor("#08304D"));
			
			// The background drawable is dropped before the plain colour is set, so the selected
			// tab loses the scroll-bar image that the other tab now takes.
			layout_chg_list.setBackgroundResource(0);
			layout_chg_list.setBackgroundColor(Color.parseColor("#FFFFFF"));
			layout_chg_map.setBackgroundResource(R.drawable.ic_scroll_bar1);
		}else {
			tv_list_num.setVisibility(View.GONE);
			if(modelSize>0){
				tv_list_num_dot.setVisibility(View.VISIBLE);
			}else {
				tv_list_num_dot.setVisibility(View.GONE);
			}
			layout_map.setVisibility(View.VISIBLE);
			
			tv_map_icon.setBackgroundResource(R.drawable.ic_map_pressed);
			tv_map.setTextColor(Color.parseColor("#08304D"));
			
			tv_list_icon.setBackgroundResource(R.drawable.ic_list_default);
			tv_list.setTextColor(Color.parseColor("#FFFFFF"));//FFFFFF
			
			layout_chg_map.setBackgroundResource(0);
			layout_chg_map.setBackgroundColor(Color.parseColor("#FFFFFF"));
			layout_chg_list.setBackgroundResource(R.drawable.ic_scroll_bar1);
		}
	}
	
	private void notifyData() {
		mAdapter.notifyDataSetChanged();
		listView_order.invalidateViews();
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler=new Handler(){
	@Override
		public void handleMessage(Message msg) {
			if(msg.what==1000){
				 mAdapter.notifyDataSetChanged();
				 listView_search.invalidateViews();
				 listView_order.invalidateViews();
			}else if (msg.what == 1002) {
				notifyData();
			}else if (msg.what == 1007) {
				// Sent on every onResume, so undone orders are requested again each time the
				// fragment comes back.
				dataProvider.getOrderListAll(true,token,serverid, getOrderType,Const.ORDER_STATUS_UNDO,storeid,"",versionName);
			}
			else if (msg.what == 2014041602) {
				if (progressDialog!=null) {
					progressDialog.cancel();
				}
				@SuppressWarnings("unchecked")
				List<Order> datalList = (List<Order>) msg.obj;
				// A null list leaves the current data as it is, but the dialog has already been
				// cancelled.
				if (datalList!=null) {
					// modelSize takes the size of this delivery only, while addItem adds the list
					// to the adapter.
					modelSize=datalList.size();
					mAdapter.addItem(datalList);
					listView_order.setAdapter(mAdapter);
					notifyData();
				}
			} 
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyLog.d("data  resultCode="+resultCode+",data="+data);
	}
	
	// ========百度地图========
	public class LocationOverlay extends MyLocationOverlay {
		public LocationOverlay(MapView mapView) {
			super(mapView);
		}
	
		/**
		 * Tapping the own-location marker shows the "my position" popup, and returning true marks
		 * the tap as handled.
		 */
		@Override
		protected boolean dispatchTap() {
			createPaopao();
			return true;
		}
	}

	public void requestLocClick() {
		// The flag must be set before requesting, so that the listener moves the map to the
		// answer.
		isRequest = true;
		mLocClient.requestLocation();
	}

	@SuppressLint("InflateParams")
	private void createPaopao() {
		// 产生泡泡
		View viewCache = LayoutInflater.from(activity).inflate(R.layout.popu_overlay, null);
		// popupInfo and popupText are the same view; it is turned into a bitmap for the popup.
		View popupInfo = viewCache.findViewById(R.id.popu_overlay_name1);
		TextView popupText = (TextView) viewCache.findViewById(R.id.popu_overlay_name1);
		popupText.setVisibility(View.VISIBLE);
		popupText.setText("我的位置");
		// GeoPoint takes integer micro-degrees, so 39.915 degrees becomes 39915000.
		int latitude = (int) (locData.latitude * 1e6);
		int longitude = (int) (locData.longitude * 1e6);
		PopupOverlay pop  = new PopupOverlay(mMapView,new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				
			}
		});
		pop.showPopup(BMapUtil.getBitmapFromView(popupInfo),new GeoPoint(latitude,longitude),30);
	}

	/**
	 * myLocationOverlay only exists after setLocationClient has run in onStart.
	 */
	public void modifyLocationOverlayIcon(Drawable marker) {
		myLocationOverlay.setMarker(marker);
		mMapView.refresh();
	}

	public class MyLocationListenner implements BDLocationListener {
	
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, so the overlay keeps the previous position.
			if (location == null) {
				return;
			}
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			myLocationOverlay.setData(locData);
			mMapView.refresh();
			// 移动地图到定位点
			if (isRequest||isFirstLoc) {
				MyLog.d("receive location, animate to it");
				mMapController.animateTo(new GeoPoint((int)(locData.latitude* 1e6), (int) (locData.longitude *  1e6)));
				isRequest = false;
				myLocationOverlay.setLocationMode(MyLocationOverlay.LocationMode.FOLLOWING);
				
			}
			// 首次定位完成
			isFirstLoc = false;
			// The popup is built again on every fix, so it shows the latest position.
			createPaopao();
		}
	
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onResume() {
		MyLog.i("onResume");
		// 恢复地图控件
		MyApplication.getInstance().mBMapManager.start();
		mMapView.onResume();
		super.onResume();
		MobclickAgent.onPageStart("FragmentYuyue"); 
		// Posting the message reloads the orders after the map has been resumed.
		mHandler.sendEmptyMessage(1007);
	}

	@Override
	public void onPause() {
		MyLog.d("onPause");
		// 暂停地图控件
		MyApplication.getInstance().mBMapManager.stop();
		mMapView.onPause();
		super.onPause();
		MobclickAgent.onPageEnd("FragmentYuyue");
	}

	@Override
	public void onDestroy() {
		// 退出时销毁定位
		MyApplication app = (MyApplication) activity.getApplication();
		if (app.mBMapManager != null) {
			app.mBMapManager.destroy();
			app.mBMapManager = null;
		}
		// Stops locating here too, in case onStop did not leave the client stopped.
		if (mLocClient != null)
			mLocClient.stop();
		// 释放地图控件
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view saves its own state into the same bundle as the fragment.
		mMapView.onSaveInstanceState(outState);
	}
	
	void SearchButtonProcess(String addr) {
		
	}

	private void initMap(){
		MyApplication app = (MyApplication) activity.getApplication();
		// The manager lives on the application object and is created only when missing, so later
		// fragments reuse it.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(activity);
			app.mBMapManager.init(new MyApplication.MyGeneralListener());
		}
		mMapView = (MyLocationMapView) view.findViewById(R.id.fragment_yuyue_bmapView);
		mMapController = mMapView.getController();
		mMapView.getController().enableClick(true);
		// Starts at zoom level 14; the built-in controls let the user change it.
		mMapView.getController().setZoom(14);
		mMapView.setBuiltInZoomControls(true);
	}

	private void setLocationClient(){
		if (mLocClient == null) {
			mLocClient = new LocationClient(activity);
		}
		if (locData == null) {
			locData = new LocationData();
		}
		// The listener is registered on every call, which matches the unregister in onStop.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType(COORDINATE[2]); // 设置坐标类型
		// The scan span is in milliseconds, so 300000 asks for a new fix every five minutes.
		option.setScanSpan(300000);
		option.disableCache(false);
		option.setAddrType("all");//返回的定位结果包含地址信息
		option.setPoiExtraInfo(true);//是否需要POI的电话和地址等详细信息
		option.setIsNeedAddress(true);//地址库数据
		mLocClient.setLocOption(option);
		mLocClient.start();
		// A new overlay is made on each start but shares the same locData, so earlier position
		// values carry over.
		myLocationOverlay = new LocationOverlay(mMapView);
		myLocationOverlay.setData(locData);
	}

	private void clearMapView(){
		if(mMapView!=null){
			// Removes all overlays, so setMultiAddr has to add the location overlay back when the
			// map tab is chosen again.
			mMapView.getOverlays().clear();
			mMapView.refresh();
		}
	}

	private void setMultiAddr(){
		Drawable mark = getResources().getDrawable(R.drawable.ic_gcoding);
		MyItemizedOverlay itemOverlay = new MyItemizedOverlay(mark,mMapView,activity);
		// Clearing first keeps repeated tab switches from stacking duplicate overlays.
		mMapView.getOverlays().clear();
		mMapView.getOverlays().add(itemOverlay);
		// Markers are added to itemOverlay only after it has been placed on the map, and they are
		// drawn from models rather than from the search results.
		BMapUtil.multiMapAddrSet(activity, mMapView, models, itemOverlay);
		// The location overlay is added after the order markers and needs setLocationClient to
		// have run, or it would be null.
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		mMapView.refresh();
	}
}
