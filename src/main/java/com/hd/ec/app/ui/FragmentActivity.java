/*
 * Hosts the app's main screen: a bar of five tabs at the bottom and one container,
 * fragment_layout_contain, into which the chosen tab's fragment is swapped. onCreate runs initVar,
 * initView and initData in that order. initVar must come first because it sets activity, which the
 * other two use; it also stops the background restart service and puts FragmentMain into the empty
 * container. Each tab click restyles all five tabs and replaces the container's content with a new
 * fragment instance. The back key goes through exit(), which needs two presses within two seconds
 * and then turns the restart service back on before ending the process.
 */
package com.hd.ec.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hd.ec.app.R;
import com.hd.ec.app.common.Common;
import com.hd.ec.app.data.DataProvider;
import com.hd.ec.app.fragment.FragmentAccount;
import com.hd.ec.app.fragment.FragmentAftersale;
import com.hd.ec.app.fragment.FragmentMain;
import com.hd.ec.app.fragment.FragmentMore;
import com.hd.ec.app.fragment.FragmentMsg;
import com.hd.ec.app.service.RebootService;
import com.hd.ec.base.BActivity;
import com.umeng.analytics.MobclickAgent;
import com.widget.utils.MyLog;
import com.widget.utils.MyToast;
import com.widget.utils.PreferenceUtils;
import com.widget.utils.PullUtils;

@SuppressLint("NewApi")
public class FragmentActivity extends BActivity {

	/**
	 * Clickable tab containers; each one's view id is what onClickListener switches on.
	 */
	private LinearLayout frament_layout_yuyue,frament_layout_undo,frament_layout_msg,frament_layout_account,frament_layout_more;
	/**
	 * textview_more_notify is the dot on the More tab that initData shows when an update record is
	 * stored.
	 */
	private TextView textview_yuyue,textview_undo,textview_msg,textview_account,textview_more,textview_more_notify;//底部各标签
	/**
	 * Static so other classes can reach the after-sale dot; onDestroy clears it so the static
	 * field no longer refers to this screen's view.
	 */
	public static TextView textview_aftersale_dot;// 售后点新界面
	private FragmentManager manager;
	/**
	 * A transaction commits only once, so every fragment change begins a new one from manager and
	 * stores it here.
	 */
	private FragmentTransaction transaction;
	
	/**
	 * These fields hold the latest instance created for each tab, not a cached one that is shown
	 * again.
	 */
	private FragmentMain fragmentMain; // 首页界面
	private FragmentAftersale fragmentAftersale; // 售后界面
	private FragmentMsg fragmentMsg; // 消息界面
	private FragmentAccount fragmentAccount; // 帐户
	private FragmentMore fragmentMore;//更多设置界面
	
	private Activity activity;
	/**
	 * Built in initVar with this activity and mHandler.
	 */
	private DataProvider dataProvider = null;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			}
		}
	};

	/**
	 * Public and static, so it is shared with other classes rather than owned by one instance.
	 */
	public static LinearLayout layout_progressBar;


	@SuppressLint({ "NewApi" })
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@SuppressLint({ "NewApi", "NewApi" })
		public void onClick(View view) {
			switch (view.getId()) {
			
			// The tab whose ids are named undo shows FragmentMain.
			case R.id.frament_layout_undo:// 当前点击的是首页
				
				textview_undo.setTextColor(Color.parseColor("#FFFFFF"));
				frament_layout_undo.setBackgroundResource(R.drawable.ic_bg_pressed);
				textview_undo.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_home_default),null, null);
				
				textview_yuyue.setTextColor(Color.parseColor("#005fa2"));
				frament_layout_yuyue.setBackgroundResource(R.drawable.ic_bg_default);
				textview_yuyue.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_yuyue_pressed),null, null);

				textview_msg.setTextColor(Color.parseColor("#005fa2"));
				frament_layout_msg.setBackgroundResource(R.drawable.ic_bg_default);
				textview_msg.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_msg_pressed),null, null);

				textview_account.setTextColor(Color.parseColor("#005fa2"));
				frament_layout_account.setBackgroundResource(R.drawable.ic_bg_default);
				textview_account.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_account_pressed),null, null);

				textview_more.setTextColor(Color.parseColor("#005fa2"));
				frament_layout_more.setBackgroundResource(R.drawable.ic_bg_default);
				textview_more.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_more_pressed),null, null);

				// A fresh instance on every click, so state from an earlier visit to this tab is
				// not carried over.
				fragmentMain = new FragmentMain();
				transaction = manager.beginTransaction();
				transaction.replace(R.id.fragment_layout_contain, fragmentMain);
				// Every tab switch adds a back-stack entry. The back key itself is handed to
				// exit() by onKeyDown rather than to the superclass.
				transaction.addToBackStack(null);
				transaction.commit();
				break;

			// The views and ids named yuyue belong to this tab, which shows FragmentAftersale.
			case R.id.frament_layout_yuyue:// 售后
				textview_yuyue.setTextColor(Color.parseColor("#FFFFFF"));
				frament_layout_yuyue.setBackgroundResource(R.drawable.ic_bg_pressed);
				textview_yuyue.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_yuyue_default),null, null);
				
				textview_undo.setTextColor(Color.parseColor("#005fa2"));
				frament_layout_undo.setBackgroundResource(R.drawable.ic_bg_default);
				textview_undo.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_home_pressed),null, null);

				textview_msg.setTextColor(Color.parseColor("#005fa2"));
				frament_layout_msg.setBackgroundResource(R.drawable.ic_bg_default);
				textview_msg.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_msg_pressed),null, null);

				textview_account.setTextColor(Color.parseColor("#005fa2"));
				frament_layout_account.setBackgroundResource(R.drawable.ic_bg_default);
				textview_account.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_account_pressed),null, null);

				textview_more.setTextColor(Color.parseColor("#005fa2"));
				frament_layout_more.setBackgroundResource(R.drawable.ic_bg_default);
				textview_more.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_more_pressed),null, null);
				
				fragmentAftersale = new FragmentAftersale();
				transaction = manager.beginTransaction();
				transaction.replace(R.id.fragment_layout_contain, fragmentAftersale);
				transaction.addToBackStack(null);
				transaction.commit();
				break;

			// Shows FragmentMsg, restyling the tabs the same way.
			case R.id.frament_layout_msg:// 消息
				textview_msg.setTextColor(Color.parseColor("#FFFFFF"));
				frament_layout_msg.setBackgroundResource(R.drawable.ic_bg_pressed);
				textview_msg.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_msg_default),null, null);
				
				textview_undo.setTextColor(Color.parseColor("#005fa2"));
				frament_layout_undo.setBackgroundResource(R.drawable.ic_bg_default);
				textview_undo.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_home_pressed),null, null);
				
				textview_yuyue.setTextColor(Color.parseColor("#005fa2"));
				frament_layout_yuyue.setBackgroundResource(R.drawable.ic_bg_default);
				textview_yuyue.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_yuyue_pressed),null, null);
				
				textview_account.setTextColor(Color.parseColor("#005fa2"));
				frament_layout_account.setBackgroundResource(R.drawable.ic_bg_default);
				textview_account.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_account_pressed),null, null);

				textview_more.setTextColor(Color.parseColor("#005fa2"));
				frament_layout_more.setBackgroundResource(R.drawable.ic_bg_default);
				textview_more.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_more_pressed),null, null);
				
				fragmentMsg = new FragmentMsg();
				transaction = manager.beginTransaction();
				transaction.replace(R.id.fragment_layout_contain, fragmentMsg);
				transaction.addToBackStack(null);
				transaction.commit();
				break;

			// Shows FragmentAccount.
			case R.id.frament_layout_account:// 帐户
				textview_account.setTextColor(Color.parseColor("#FFFFFF"));
				frament_layout_account.setBackgroundResource(R.drawable.ic_bg_pressed);
				textview_account.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_account_default),null, null);
				
				textview_undo.setTextColor(Color.parseColor("#005fa2"));
				frament_layout_undo.setBackgroundResource(R.drawable.ic_bg_default);
				textview_undo.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_home_pressed),null, null);
				
				textview_yuyue.setTextColor(Color.parseColor("#005fa2"));
				frament_layout_yuyue.setBackgroundResource(R.drawable.ic_bg_default);
				textview_yuyue.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_yuyue_pressed),null, null);

				textview_msg.setTextColor(Color.parseColor("#005fa2"));
				frament_layout_msg.setBackgroundResource(R.drawable.ic_bg_default);
				textview_msg.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_msg_pressed),null, null);
				
				textview_more.setTextColor(Color.parseColor("#005fa2"));
				frament_layout_more.setBackgroundResource(R.drawable.ic_bg_default);
				textview_more.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_more_pressed),null, null);

				fragmentAccount = new FragmentAccount();
				transaction = manager.beginTransaction();
				transaction.replace(R.id.fragment_layout_contain, fragmentAccount);
				transaction.addToBackStack(null);
				transaction.commit();
				break;

				
			// Shows FragmentMore.
			case R.id.frament_layout_more:// 更多设置
				textview_more.setTextColor(Color.parseColor("#FFFFFF"));
				frament_layout_more.setBackgroundResource(R.drawable.ic_bg_pressed);
				textview_more.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_more_default),null, null);
				
				textview_undo.setTextColor(Color.parseColor("#005fa2"));
				frament_layout_undo.setBackgroundResource(R.drawable.ic_bg_default);
				textview_undo.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_home_pressed),null, null);
				
				textview_yuyue.setTextColor(Color.parseColor("#005fa2"));
				frament_layout_yuyue.setBackgroundResource(R.drawable.ic_bg_default);
				textview_yuyue.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_yuyue_pressed),null, null);
				
				textview_msg.setTextColor(Color.parseColor("#005fa2"));
				frament_layout_msg.setBackgroundResource(R.drawable.ic_bg_default);
				textview_msg.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_msg_pressed),null, null);
				
				textview_account.setTextColor(Color.parseColor("#005fa2"));
				frament_layout_account.setBackgroundResource(R.drawable.ic_bg_default);
				textview_account.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_account_pressed),null, null);

				fragmentMore = new FragmentMore();
				transaction = manager.beginTransaction();
				transaction.replace(R.id.fragment_layout_contain, fragmentMore);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			}
		}

	};

	/**
	 * setContentView must run before initView, because the findViewById calls there look up views
	 * of this layout.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_fragment);
		initVar();
		initView();
		initData();
	}
	
	/**
	 * Starts the service through the implicit action restart_app_service, and only when
	 * Common.isServiceRunning reports false, so an existing run is not started twice. It is called
	 * from exit() after isBgRun is set to true.
	 */
	private void start_service(){
		if(!Common.isServiceRunning(activity)){
			MyLog.i("start_service");
			startService(new Intent("restart_app_service"));
		}
	}
	
	/**
	 * Runs on every creation of this screen. It records isBgRun as false, then stops the service
	 * both by its action and through PullUtils for RebootService.
	 */
	private void stop_service(){
		PreferenceUtils.setBoolean(activity, "isBgRun", false);
		MyLog.i("stop_service");
		stopService(new Intent("restart_app_service"));
		PullUtils.stopPullService(activity, RebootService.class, "restart_app_service");
	}
	
	

	/**
	 * activity is set first because stop_service and DataProvider both take it.
	 */
	public void initVar() {
		activity = this;
		stop_service();
		manager = getSupportFragmentManager();
		dataProvider = new DataProvider(activity, mHandler);
		// The transaction begins before the check and commits after it, so when the manager
		// already holds a fragment, an empty transaction is committed.
		transaction = manager.beginTransaction();
		// This instance is created even when the check skips adding it; on a recreated screen, the
		// fragment in the container is the manager's, not this one.
		fragmentMain = new FragmentMain();
		// add rather than replace, because the container is still empty here; this is the screen's
		// first content. A recreated screen gets its fragments back from the manager instead.
		if (manager.findFragmentById(R.id.fragment_layout_contain) == null) {
			transaction.add(R.id.fragment_layout_contain, fragmentMain);
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	public void initView() {
		
		// The layouts are looked up through activity and the text views through this; both refer
		// to the same object once initVar has run.
		frament_layout_yuyue = (LinearLayout)activity.findViewById(R.id.frament_layout_yuyue);
		frament_layout_undo = (LinearLayout)activity.findViewById(R.id.frament_layout_undo);
		frament_layout_msg = (LinearLayout)activity.findViewById(R.id.frament_layout_msg);
		frament_layout_account = (LinearLayout)activity.findViewById(R.id.frament_layout_account);
		frament_layout_more = (LinearLayout)activity.findViewById(R.id.frament_layout_more);

		textview_yuyue = (TextView)findViewById(R.id.frament_textview_yuyue);
		textview_aftersale_dot = (TextView)findViewById(R.id.frament_textview_aftersale_dot);
		textview_msg =  (TextView)findViewById(R.id.frament_textview_msg);
		textview_undo = (TextView)findViewById(R.id.frament_textview_undo);
		textview_account = (TextView)findViewById(R.id.frament_textview_account);
		textview_more = (TextView)findViewById(R.id.frament_textview_more);
		textview_more_notify = (TextView)findViewById(R.id.frament_textview_more_dot);

		// All five tabs share one listener, which tells them apart by view id.
		frament_layout_yuyue.setOnClickListener(onClickListener);
		frament_layout_undo.setOnClickListener(onClickListener);
		frament_layout_msg.setOnClickListener(onClickListener);
		frament_layout_account.setOnClickListener(onClickListener);
		frament_layout_more.setOnClickListener(onClickListener);
	}

	/**
	 * Only a stored versionUpdateJson that is non-null and non-empty shows the More tab's dot;
	 * otherwise the dot keeps its visibility from the layout.
	 */
	public void initData() {
		//检测是否需要更新
		String versionJson = PreferenceUtils.getString(activity, "versionUpdateJson");
		MyLog.i("versionJson=="+versionJson);
		if(versionJson != null && !"".equals(versionJson)){
			textview_more_notify.setVisibility(View.VISIBLE);
		}
	}

	// 将结果转发给各个 Fragment

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every fragment in the manager receives every result, so each one must check requestCode
		// itself.
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The action-bar Up button finishes this activity directly, skipping the two-press check in
	 * exit() and the service restart.
	 */
	public boolean onOptionsItemSelected(MenuItem item) { // actionbar 的按钮功能
		boolean result = false;
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	protected void onResume() {
		super.onResume();
		// The analytics session is opened here and closed in onPause, both with the same activity.
		MobclickAgent.onResume(activity);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(activity);
	}

	/**
	 * Time in milliseconds of the last back press that showed the exit toast.
	 */
	private long mExitTime=0;

	
	@SuppressWarnings({  })
	@Override
	public boolean onKeyDown(int kCode, KeyEvent kEvent) {// 方法名不可写错
		boolean flag = false;
		switch (kCode) {
		case KeyEvent.KEYCODE_BACK:
			exit();
			flag = true;
			break;
		case KeyEvent.KEYCODE_SEARCH:
			flag = true;
			break;
		default:
			flag = super.onKeyDown(kCode, kEvent);
			break;
		}
		return flag;
	}

	/**
	 * Two-press exit. Example: a first press at t=10000 ms sees 10000 - 0 > 2000, so it shows the
	 * toast and stores 10000. A press at 11500 sees 1500, which is not over 2000, so the app
	 * quits. A press at 12500 would instead see 2500 and only show the toast again.
	 */
	public void exit() {
		if ((System.currentTimeMillis() - mExitTime) > 2000){// System.currentTimeMillis()无论何时调用，肯定大于2000
			MyToast.show(getApplicationContext(), "再按一次退出程序");
			mExitTime = System.currentTimeMillis();
		} else {

			// System.exit(0) ends the process at once, so saving the flag and starting the service
			// have to come before it.
			PreferenceUtils.setBoolean(activity, "isBgRun", true);
			start_service();
			finish();
			System.exit(0);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		textview_aftersale_dot = null;
	}

}
