/*
 * Lists the user's order history for a chosen date, with a filter on order status. Each query goes
 * through DataProvider.getOrderListHistory with the token, the server id, the status id held in
 * orderStuId and a yyyy-MM-dd date. The answer returns on mHandler as a list that fills AdapterHis
 * and the count label. The date is the one confirmed in the wheel picker dialog (tString), or 30
 * days back when none has been picked. onResume queries every time the screen comes forward, and
 * the search button queries again with the current filters.
 */
package com.hd.ec.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hd.ec.app.R;
import com.hd.ec.app.adapter.AdapterHis;
import com.hd.ec.app.common.MyProgressDialog;
import com.hd.ec.app.data.DataProvider;
import com.hd.ec.app.data.Orderlist;
import com.hd.ec.app.dialog.OutSideDialog;
import com.hd.ec.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.widget.time.JudgeDate;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;
import com.widget.utils.HdHttpSecunityValiDateUtil;
import com.widget.utils.MyToast;
import com.widget.utils.PreferenceUtils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AccountHisActivity extends BaseActivity{
	private Activity activity;
	private ListView listView;
	private Button button_back;
	private AdapterHis mAdapter;
	boolean isDelMsg = false;
	boolean isCheckAll = false;// 是否全选
	boolean isRemove = false;
	private DataProvider dataProvider = null;
	private EditText editText;
	private TextView tv_num;
	private Button btnselecttime;
	/**
	 * Holds the last date confirmed in the picker, zero-padded as yyyy-MM-dd; it stays null until
	 * then.
	 */
	private String tString;
	private List<Orderlist> models;
	private WheelMain wheelMain;
    private Dialog dialog;
	private String gethistoryType;
	private String serverid;
	private String versionName;
	private String userName;
	private String token;
	private String storeid;
	private MyProgressDialog progressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_his);
		initVar();
		initView();
	}
	private void initVar()
	{
		activity = this;
		// The long preferences become strings by concatenation, so the request receives their
		// decimal text.
		serverid=PreferenceUtils.getLong(activity, "serverid")+"";
		storeid=PreferenceUtils.getLong(activity, "storeid")+"";
		versionName=PreferenceUtils.getString(activity,"versionName");
		userName=PreferenceUtils.getString(activity,"username");
		token=HdHttpSecunityValiDateUtil.encode(userName);
		models =new ArrayList<Orderlist>();
		// The adapter wraps this list instance, but the handler later replaces models with the
		// reply list and passes that list through addItem.
		mAdapter=new AdapterHis(activity,models);
		dataProvider=new DataProvider(activity, mHandler);
		progressDialog=new MyProgressDialog(activity);
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			if(v==button_back){
				exit();
			}
		}
	};
	
	@SuppressLint("SimpleDateFormat")
	private void initView()
	{
		listView = (ListView) findViewById(R.id.account_his_listview);
		button_back =(Button) findViewById(R.id.account_his_back);
		button_back.setOnClickListener(onClickListener);
		editText=(EditText)findViewById(R.id.account_his_et_time);
		tv_num=(TextView)findViewById(R.id.acount_his_tv_num);
		final TextView btnselectstatus=(TextView)findViewById(R.id.acount_his_select_status);
		btnselectstatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OutSideDialog outSideDialog =new OutSideDialog(activity);
				// The listener updates the label first, then stores the id that later searches and
				// onResume send.
				outSideDialog.setOnDialogDismissListener(new OutSideDialog.OnDialogDismissListener() {
					
					@Override
					public void onDoDialog(int orderStuId) {
						chgData(orderStuId, btnselectstatus);
						AccountHisActivity.this.orderStuId =orderStuId;
					}
				});
			}
		});
		btnselecttime=(Button)findViewById(R.id.acount_his_select_search);
		btnselecttime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The progress dialog is cancelled only in the handler, when the reply message
				// arrives.
				progressDialog.show();
				if("".equals(editText.getText().toString())){
					Calendar   calendar= Calendar.getInstance();
				// With an empty date field, today minus 30 days is used. The lenient Calendar
				// normalizes an out-of-range day, so day 10 minus 30 gives -20, which lands 21
				// days before the first of this month.
				calendar.set(Calendar.DATE, (calendar.get(Calendar.DATE)-30));
				SimpleDateFormat   df=new   SimpleDateFormat("yyyy-MM-dd");
				String currtServerDate=df.format(calendar.getTime());
				dataProvider
				.getOrderListHistory(token,serverid, orderStuId, "2", "",currtServerDate, versionName);
				
				}else{
				// tString is set only by the picker's confirm button.
				dataProvider
				.getOrderListHistory(token,serverid, orderStuId, "2", "",tString, versionName);
				}
			}
		});
		editText.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InflateParams")
			@Override
			public void onClick(View arg0) {
				LayoutInflater inflater = LayoutInflater.from(activity);
				final View diaView = inflater.inflate(R.layout.timepicker,null);
				ScreenInfo screenInfo = new ScreenInfo(activity);
				Button button_sure = (Button) diaView.findViewById(R.id.account_his_sure);
				Button button_cancle = (Button) diaView.findViewById(R.id.account_his_cancle);
				wheelMain = new WheelMain(diaView);
				wheelMain.screenheight = screenInfo.getHeight();
				// Timestamp.toString starts with yyyy-mm-dd, so the first 10 characters are
				// today's date. Parsing that back sets the calendar to midnight today, so the
				// wheel opens on the current day.
				String timeService=new Timestamp(System.currentTimeMillis()).toString().substring(0,10);
				Calendar calendar = Calendar.getInstance();
				if (JudgeDate.isDate(timeService, "yyyy-MM-dd"))
				{
					try
					{
						calendar.setTime(new SimpleDateFormat("yyyy-MM-dd")
								.parse(timeService));
					}
					catch (ParseException e)
					{
						e.printStackTrace();
					}
				}
				int year = calendar.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based (0 for January) and is passed on as it is.
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DATE);
				
				wheelMain.initDateTimePicker(year, month, day);
				
				button_sure.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						
						
						// getTime must return at least three dash-separated parts. Single-digit
						// month and day are padded, so month 5 and day 3 become 05 and 03, which
						// matches the yyyy-MM-dd form used elsewhere.
						String[] strings = wheelMain.getTime().split("-");
						String mmString = strings[1];
						String ddString = strings[2];
						if (mmString.length() == 1)
						{
							mmString = "0" + mmString;
						}
						if (ddString.length() == 1)
						{
							ddString = "0" + ddString;
						}
						tString = strings[0] + "-" + mmString + "-" + ddString;
						editText.setText(tString);
						// dialog is assigned further down, before show(), so it is already set by
						// the time either button can be clicked.
						dialog.cancel();
						
					}});
				button_cancle.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}});

				dialog = new Dialog(activity,R.style.CustomProgressDialog);
				dialog.setContentView(diaView);
				Window dialogWindow = dialog.getWindow();
				Display d = getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				// The dialog is 80% of the display width; for example, a 1080-pixel display gives
				// 864.
				lp.width = (int) (d.getWidth() * 0.8); // 宽度
				dialogWindow.setAttributes(lp);
				dialog.show();
			}
		});
	}
	/**
	 * The status filter is sent with every query; it stays 0, which chgData labels as all, until a
	 * status is picked in the dialog.
	 */
	private int orderStuId=0;
	@SuppressLint("SimpleDateFormat")
	private void initData(){
		progressDialog.show();
		// The 30L forces long arithmetic: 30 days is 2,592,000,000 ms, which is above the int
		// maximum of 2,147,483,647.
		String currtServerDate=new Timestamp(System.currentTimeMillis()-30L* 24 *  60 * 60 * 1000).toString().substring(0,10);
		dataProvider
			.getOrderListHistory(token,serverid, orderStuId, "2", "",currtServerDate, versionName);
	}
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			// The reply list replaces models. A non-empty list sets the count, attaches the
			// adapter and adds the rows. A null or empty list clears the adapter, shows 0 and
			// toasts that there is no data. The progress dialog closes in both cases.
			case 2014042901:
				progressDialog.cancel();
				models = (List<Orderlist>) msg.obj;
				if(models!=null&&models.size()>0){
					tv_num.setText(models.size()+"");
					listView.setAdapter(mAdapter);
					mAdapter.addItem(models);
					notifyData();
				}else{
					mAdapter.clear();
					notifyData();
					tv_num.setText("0");
					MyToast.show(activity, "暂无数据");
				}
				
			    break;
				
			}
		}
	};
	
	//如果调用notifyDataSetChanged()更新列表失败，可以尝试调用listView.invalidateViews()方法。
	private void notifyData() {
		mAdapter.notifyDataSetChanged();
		listView.invalidateViews();
		}
	@Override
	protected void onResume() 
	{
		super.onResume();
		// onCreate does not call initData, so this is the first load. tString is still null until
		// a date is confirmed; until then initData's 30-day default is asked for.
		if (tString == null) {
			initData();
		} else {
		dataProvider
		.getOrderListHistory(token,serverid, orderStuId, "2", "",tString, versionName);
		}
		MobclickAgent.onPageStart("AccountHisActivity");
		MobclickAgent.onResume(activity);
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
		MobclickAgent.onPageEnd("AccountHisActivity");
		MobclickAgent.onPause(activity);
	}
	public void exit()
	{
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	/**
	 * Opens cls, then closes this screen with the same slide-out animation as back.
	 */
	public void onStartActivity(Class<?> cls)
	{
		Intent mIntent = new Intent();
		mIntent.setClass(activity, cls);
		startActivity(mIntent);
		exit();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int kCode, KeyEvent kEvent)
	{
		switch (kCode)
		{
		// Search is consumed with no action; back closes through exit().
		case KeyEvent.KEYCODE_SEARCH:
			break;
		case KeyEvent.KEYCODE_BACK:
			exit();
			break;
		default:
			return super.onKeyDown(kCode, kEvent);
		}
		return true;
	}
	/**
	 * Maps a status id to its label text; an id not listed here, such as 2, leaves the label as it
	 * was.
	 */
	private void chgData(int orderStuId, TextView btnselectstatus) {
		switch (orderStuId) {
		case 0:
			btnselectstatus.setText("全部");
			break;
		case 1:
			btnselectstatus.setText("成交");
			break;
		case 3:
			btnselectstatus.setText("未成交");
			break;
		case 4:
			btnselectstatus.setText("已关闭");
			break;
		case 5:
			btnselectstatus.setText("已取消");
			break;
		case 33:
			btnselectstatus.setText("退回");
			break;
		case 34:
			btnselectstatus.setText("服务员退回");
			break;
		}
		
	}
}
