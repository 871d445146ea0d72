/*
 * Shows a store's account summary. On view creation it reads login and screen values from
 * preferences, shows a progress dialog, and asks a data provider for account info, passing the
 * fragment's handler. When that handler receives code 2014042301 with a non-null summary, it sets
 * the flag that allows charting, fills the text views, and draws a two-slice pie chart of handled
 * versus other orders. Tapping the handled-order row redraws that chart from the saved values, and
 * tapping history opens another screen. Page start and end are reported to analytics on resume and
 * pause.
 */
package com.hd.ec.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hd.ec.app.R;
import com.hd.ec.app.common.MyProgressDialog;
import com.hd.ec.app.data.DataProvider;
import com.hd.ec.app.data.OrderInfoAppSum;
import com.hd.ec.app.ui.AccountHisActivity;
import com.hd.ec.base.RelayoutViewTool;
import com.umeng.analytics.MobclickAgent;
import com.widget.chart.BudgetPieChart;
import com.widget.chart.GraphicalView;
import com.widget.utils.DisplayUtil;
import com.widget.utils.HdHttpSecunityValiDateUtil;
import com.widget.utils.MyLog;
import com.widget.utils.PreferenceUtils;

import java.util.Random;

import org.achartengine.chart.PieChart;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class FragmentAccount extends Fragment {
	/**
	 * Root view inflated in onCreateView; initView and getChartPanel look up its children, so they
	 * must run only after inflation.
	 */
	private View view;
	private Activity activity;
	private TextView tv_account_totalOrder, tv_account_orderPaid,
			tv_account_orderDone, tv_account_orderUndone, tv_account_orderBack,
			tv_account_rating, tv_account_histrory, tv_account_name,tv_lend1,tv_lend2;
	private LinearLayout layout_order_allprice, layout_dealed_order,
			layout_rate,mChartLayout;
	private String token, serverid, storeid;
	private MyProgressDialog progressDialog;
	private DataProvider dataProvider = null;
	private String userName;
	private OrderInfoAppSum orderInfoAppSum;
	/**
	 * Screen sizes are read from preferences; zero means not stored and triggers the fallback in
	 * initVar.
	 */
	private int screenWidth, screenHeight, eachWidth;
	private String versionName;

	private GraphicalView mView;
	/**
	 * Slice values from the last successful load; null until then, which is why charting waits on
	 * isGetdata.
	 */
	private double[] values_done;
	/**
	 * Labels paired by index with values_done and also written into the two legend text views.
	 */
	private String[] str_done = new String[] { "已处理订单", "其他订单"};

	/**
	 * Set only when a non-null summary arrives; while false, getChartPanel does nothing, so a tap
	 * before data arrives draws no chart.
	 */
	private boolean isGetdata = false;
	/**
	 * Text size in pixels for the chart title, labels and legend; initVar replaces the 28 with
	 * 14sp converted for the device.
	 */
	private int bsize = 28;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVar();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_account, null);
		RelayoutViewTool.relayoutViewWithScale(view, 1.0f);
		initVar();
		initView();
		initData();
		return view;
	}

	/**
	 * Called from both onCreate and onCreateView, so each call builds a new progress dialog and
	 * data provider bound to mHandler; the ones from the onCreateView call are those initData
	 * uses.
	 */
	private void initVar() {
		activity = getActivity();
		// Stored ids are long values, concatenated into strings for the request.
		serverid = PreferenceUtils.getLong(activity, "serverid") + "";
		storeid = PreferenceUtils.getLong(activity, "storeid") + "";
		userName = PreferenceUtils.getString(activity, "username");
		progressDialog = new MyProgressDialog(activity);
		dataProvider = new DataProvider(activity, mHandler);
		screenWidth = PreferenceUtils.getInt(activity, "screenWidth");
		screenHeight = PreferenceUtils.getInt(activity, "screenHeight");
		eachWidth = PreferenceUtils.getInt(activity, "eachWidth");
		versionName = PreferenceUtils.getString(activity, "versionName");
		// If either dimension was not stored, both are taken in pixels from the default display's
		// metrics.
		if (screenWidth == 0 || screenHeight == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;

		}
		// Default column width is a fifth of the screen, e.g. 1080 px gives 216.
		if (eachWidth == 0) {
			eachWidth = screenWidth / 5;
		}
		bsize = DisplayUtil.sp2px(activity, 14.0f);
		MyLog.d("bsize=====" + bsize);
		MyLog.d("screenWidth=" + screenWidth + ",screenHeight=" + screenHeight
				+ ",eachWidth=" + eachWidth + ",bsize=" + bsize);
	}

	private void initView() {
		layout_order_allprice = (LinearLayout) view
				.findViewById(R.id.account_layout_order_allprice);
		layout_dealed_order = (LinearLayout) view
				.findViewById(R.id.account_layout_dealed_order);
		layout_rate = (LinearLayout) view.findViewById(R.id.account_layout_rate);

		tv_account_totalOrder = (TextView) view
				.findViewById(R.id.account_total_order);
		tv_account_orderPaid = (TextView) view
				.findViewById(R.id.account_order_paid);
		tv_account_orderDone = (TextView) view
				.findViewById(R.id.account_order_done);
		tv_account_orderUndone = (TextView) view
				.findViewById(R.id.account_order_undone);
		tv_account_orderBack = (TextView) view
				.findViewById(R.id.account_order_back);

		tv_account_rating = (TextView) view.findViewById(R.id.account_rating);
		tv_account_histrory = (TextView) view.findViewById(R.id.account_histrory);
		tv_account_name = (TextView) view.findViewById(R.id.account_name);
		
		tv_lend1 = (TextView) view.findViewById(R.id.account_course_Legend1);
		tv_lend2 = (TextView) view.findViewById(R.id.account_course_Legend2);
		mChartLayout = (LinearLayout)view.findViewById( R.id.account_course_viewflipper);
		tv_account_histrory.setOnClickListener(onClickListener);
		layout_order_allprice.setOnClickListener(onClickListener);
		layout_dealed_order.setOnClickListener(onClickListener);
		layout_rate.setOnClickListener(onClickListener);

	
	}

	/**
	 * Only two views act on a tap: the handled-order row redraws the chart, and history opens
	 * AccountHisActivity with a slide-in animation; the other two registered rows have empty
	 * branches.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			if (v == layout_order_allprice) {}
			else if (v == layout_dealed_order) {
				getChartPanel(values_done, str_done);
			}else if (v == layout_rate) {}
			else if (v == tv_account_histrory) {
				Intent mIntent = new Intent();
            	 mIntent.setClass(activity,AccountHisActivity.class);
            	 startActivity(mIntent);
            	 activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);

			}
		}
	};

	/**
	 * The dialog is shown before the request because the handler cancels it on any incoming
	 * message, whatever its code.
	 */
	private void initData() {
		progressDialog.show();
		token = HdHttpSecunityValiDateUtil.encode(userName);
		dataProvider.getAccountInfo(token, serverid, storeid, versionName);
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (null != progressDialog) {
				progressDialog.cancel();
			}

			switch (msg.what) {
			// account info loaded
			case 2014042301: {
				// A null summary leaves isGetdata false and the views unchanged.
				orderInfoAppSum = (OrderInfoAppSum) msg.obj;
				if (orderInfoAppSum != null) {
					isGetdata = true;
					toData(orderInfoAppSum);
				} 
				break;

			}
			}
		}
	};

	/**
	 * Money sums get a currency sign appended; counts are shown as plain numbers.
	 */
	private void toData(OrderInfoAppSum orderInfoAppSum) {
		tv_account_totalOrder.setText(orderInfoAppSum.getPriceSum() + "￥");
		tv_account_orderPaid.setText(orderInfoAppSum.getFactMoneySum() + "￥");
		tv_account_orderDone.setText(orderInfoAppSum.getHasDealWith() + "");
		tv_account_orderUndone.setText(orderInfoAppSum.getNotDealWith() + "");
		tv_account_orderBack.setText(orderInfoAppSum.getBackOrderNum() + "");
		MyLog.d("sc=="+(orderInfoAppSum.getStoreAllNum()>0?((orderInfoAppSum.getHasDealWith() + orderInfoAppSum
				.getNotDealWith()) / orderInfoAppSum.getStoreAllNum()):getRandom(100)));
		// The rating shown is a random integer from 0 to 4 from getRandom, not a value from the
		// summary.
		int sc = getRandom(5);
		tv_account_rating.setText(sc+"");
		tv_account_name.setText("尊敬的"+ userName);
		double orderTotal = orderInfoAppSum.getStoreAllNum();
		// If the store total is missing, handled plus unhandled is used instead, and then 1 so the
		// chart never gets a zero total. The other slice is the rest of the total. For example,
		// total 0, handled 3 and unhandled 2 gives 5, so the values are {3, 2}.
		if (orderTotal <= 0) {
			orderTotal = orderInfoAppSum.getHasDealWith()+orderInfoAppSum.getNotDealWith();
			if (orderTotal == 0) {
				orderTotal = 1;
			}
		}
		// The second slice is the total minus handled orders; e.g. store total 10 with 4 handled
		// gives {4, 6}.
		values_done = new double[] { orderInfoAppSum.getHasDealWith(), orderTotal - orderInfoAppSum.getHasDealWith()};
		getChartPanel(values_done, str_done);
	}
	
	/**
	 * Returns a value from 0 up to num minus 1; num must be positive or nextInt throws
	 * IllegalArgumentException.
	 */
	private int getRandom(int num){
		  Random r = new Random();
		  int  rint = r.nextInt(num);
		  return rint;
	}
	/**
	 * The renderer gets two colors for the two slices and bsize text sizes, and its built-in
	 * legend is hidden because two text views act as the legend.
	 */
	private void getChartPanel(double[] values, String[] labels) {
		if (isGetdata) {
			int[] colors = new int[] { Color.parseColor("#46A9DB"),Color.parseColor("#81D638") };
			DefaultRenderer renderer = BudgetPieChart
					.buildCategoryRenderer(colors);
			renderer.setZoomButtonsVisible(true);
			renderer.setZoomEnabled(false);
			renderer.setChartTitleTextSize(bsize);
			renderer.setDisplayValues(false);
			renderer.setShowLabels(true);
			renderer.setLabelsTextSize(bsize);
			renderer.setLegendTextSize(bsize);
			renderer.setShowLegend(false);
			int[] margins = new int[]{ 20,30,0,0 };
			renderer.setMargins(margins);
			renderer.setApplyBackgroundColor(true);
			renderer.setBackgroundColor(Color.parseColor("#FBF8F8"));
			renderer.setLabelsColor(Color.parseColor("#668298"));

			// Only the first series renderer is given a gradient, highlighting and centered value
			// text.
			SimpleSeriesRenderer r =  renderer.getSeriesRendererAt(0);
			r.setGradientEnabled(true);
			// 设置渐变颜色
			r.setGradientStart(0.0, Color.parseColor("#81D638"));
			r.setGradientStop(0.0, Color.parseColor("#46A9DB"));
			// 设置突出
			r.setHighlighted(true);
			r.setChartValuesTextAlign(Paint.Align.CENTER);
			
			// labels must hold at least two entries or this throws ArrayIndexOutOfBoundsException.
			tv_lend1.setText(labels[0]);
			tv_lend2.setText(labels[1]);
			PieChart chart = BudgetPieChart.getPieChart(
					activity, BudgetPieChart.buildCategoryDataset(labels, values),
					renderer, "");
			mView = new GraphicalView(activity, chart);
			// Old chart views are removed first so repeated calls replace the chart instead of
			// stacking copies.
			mChartLayout.removeAllViews();
			mChartLayout.addView(mView);
			
			
		}
       
	}
	
	 
	/**
	 * Starts the given activity with the default transition, unlike the animated history tap.
	 */
	public void onStartActivity(Class<?> cls) {
		Intent mIntent = new Intent();
		mIntent.setClass(activity, cls);
		startActivity(mIntent);
	}

	/**
	 * 统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause under the same page name so the analytics library can
		// time each visit.
		MobclickAgent.onPageStart("FragmentAccount");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentAccount");
	}
}
