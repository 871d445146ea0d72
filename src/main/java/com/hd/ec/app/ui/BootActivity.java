/*
 * Shows an order reminder alert. It vibrates once on open and shows the order details taken from
 * the "msgs" string-array extra. Pressing "ignore" or Back deletes the reminder time through
 * DataProvider.deleteTime before closing. Pressing "know" closes the alert and leaves the reminder
 * time in place.
 */
package com.hd.ec.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.hd.ec.app.R;
import com.hd.ec.app.data.DataProvider;
import com.hd.ec.base.BActivity;
import com.umeng.analytics.MobclickAgent;

public class BootActivity extends BActivity {

	private DataProvider dataProvider = null;
	/**
	 * Ignores every message, so any reply to deleteTime is dropped.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	private Vibrator vibrator = null;
	/**
	 * When false, exit() deletes the stored reminder time; only the "know" button sets it to true.
	 */
	private boolean isrepeat = false;
	private TextView tv_ign, tv_know, tv_msg;
	private String time_remind;
	
	private Activity activity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boot_alert);
		initVar();
		initData();
	}

	private void initVar() {
		activity = this;
		dataProvider = new DataProvider(this, mHandler);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// 按节奏震动一次，不重复
        long[] pattern = {0, 500, 200 , 800, 500, 1000};
        // Times alternate off and on in ms: no delay, buzz 500, pause 200, buzz 800, pause 500,
        // buzz 1000, for 3000 ms in total.
        vibrator.vibrate(pattern,-1);
		
		tv_ign = (TextView) findViewById(R.id.boot_ign);
		tv_know = (TextView) findViewById(R.id.boot_know);
		tv_msg = (TextView) findViewById(R.id.boot_msg);
		
		tv_ign.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isrepeat = false;
				exit();
			}
		});
		tv_know.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isrepeat = true;
				exit();
			}
		});
	}
	private void initData() {
		// The extra must hold at least six entries in this order: reminder time, service time,
		// order id, employer name, service type and order type.
		String[] msgs = getIntent().getStringArrayExtra("msgs");
		
		if(null != msgs){
			for (int i = 0; i < msgs.length; i++) {
			}
			// Kept as the key that exit() passes to deleteTime.
			time_remind = msgs[0];
			String timeService = msgs[1];
			String orderId = msgs[2];
			String employerName = msgs[3];
			String employerType = msgs[4];
			String orderType = msgs[5];
			
			tv_msg.setText("  订单"+orderId+" 在 "+timeService+":"+employerName+" 服务:"+employerType+" 类型:"+orderType);
			
			
		}
	}
	
	/**
	 * Shared by both buttons and Back; passing 0, 0 to overridePendingTransition closes the screen
	 * with no animation.
	 */
	public void exit() {
		if(!isrepeat){
			dataProvider.deleteTime(time_remind);
		}
		finish();
		overridePendingTransition(0, 0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BootActivity"); 
		MobclickAgent.onResume(activity);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BootActivity"); 
		MobclickAgent.onPause(activity);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exit();
			break;
		case KeyEvent.KEYCODE_SEARCH:

			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
