/*
 * Runs the login screen, or skips it when Common.isServiceRunning reports true and goes straight
 * to FragmentActivity in a new task. Otherwise it inflates the form, stores the screen size, warns
 * about the network, turns on GPS if it is off, and fills the fields from preferences. It then
 * asks the server for its version. DataProvider posts its replies to mHandler, which switches on
 * msg.what to handle the login result, the version check and the push-registration flag. initVar
 * must run first because it sets activity and dataProvider, which the later steps and the handler
 * use.
 */
package com.hd.ec.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hd.ec.app.R;
import com.hd.ec.app.common.Common;
import com.hd.ec.app.data.DataProvider;
import com.hd.ec.app.data.Result;
import com.hd.ec.app.data.Versions;
import com.hd.ec.app.dialog.OutSideDialog;
import com.hd.ec.base.BActivity;
import com.umeng.analytics.MobclickAgent;
import com.widget.utils.GPSUtil;
import com.widget.utils.MyLog;
import com.widget.utils.MyToast;
import com.widget.utils.PreferenceUtils;
import com.widget.utils.Utils;

/**
 * 登录
 * */
@SuppressLint("HandlerLeak")
public class AppStart extends BActivity {

	private DataProvider dataProvider = null;
	/**
	 * DataProvider is built with this handler, so its replies are dispatched here by what-code;
	 * code 1003 and a successful login both end in enter(), which finishes this screen.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1003) {
				enter();
			}
			else if (msg.what == 2014050902) {
				// 不处理
			} else if (msg.what == 1408191228) {// 异步推送是否注册
				// obj must be a Boolean here; it is cast without a check and only logged.
				boolean isregister = (Boolean) msg.obj;
				MyLog.i("推送是否注册:" + isregister);
			} else if (msg.what == 2014040801) {// 登陆
				Result result = (Result) msg.obj;
				if (result.isResult()) {
					// With remember-password off, the saved password is blanked only after a
					// successful login, so the next launch shows an empty password field.
					if(!isRemPsw){
						PreferenceUtils.setString(activity, "account_userpsw", "");
					}
					enter();
				} else {
					// Undoes the pressed look and "logging in" label that the touch handler set
					// before the request.
					button_login.setBackgroundResource(R.drawable.button_click);
					button_login.setText(getResources().getString(R.string.btn_logon));
					MyToast.show(activity, result.getMessage());
				}
			} else if (msg.what == 2014040701) {// 版本更新
				Versions versions = (Versions) msg.obj;
				if (versions != null) {
					try {
						PackageInfo packageInfo = getApplicationContext()
								.getPackageManager().getPackageInfo(
										getPackageName(), 0);
						// The installed version name is read from the package manager and stored
						// under "versionName" before the comparison.
						PreferenceUtils.setString(activity, "versionName", packageInfo.versionName);
						// Versions are compared part by part as numbers. For example, the local
						// "1.2.3" against the server's "1.2.10" shows the dialog.
						if (Utils.compareVersion(packageInfo.versionName, versions.getVersionCode()) < 0) {
							new OutSideDialog(activity, versions);// 外部升级
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	private TextView checkbox, pws_forgot;
	/**
	 * Mirrors the "isRemPsw" preference and decides whether the saved password is shown and kept
	 * after login.
	 */
	private boolean isRemPsw = true;
	/**
	 * Set only when the service is already running, so that enter() adds FLAG_ACTIVITY_NEW_TASK.
	 */
	private boolean isNewtask = false;
	private EditText editText_accont, editText_pass;
	private String account_username, account_userpsw;
	private Button button_login;
	private Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(activity);
		if (isRunning()) {
			isNewtask = true;
			// No layout is inflated on this path; the form is skipped and enter() opens the main
			// screen and finishes this one.
			enter();
		}else{
			setContentView(R.layout.appstart);
			initVar();
			initCheck();
			initView();
			initData();
		}

	}

	private void initVar() {
		activity = this;
		dataProvider = new DataProvider(activity, mHandler);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// One fifth of the width, e.g. 1080 px gives 216; it is saved next to the raw width and
		// height.
		int eachWidth = screenWidth / 5;

		PreferenceUtils.setInt(activity, "screenWidth", screenWidth);
		PreferenceUtils.setInt(activity, "screenHeight", screenHeight);
		PreferenceUtils.setInt(activity, "eachWidth", eachWidth);
	}

	private void initCheck() {
		if (!Common.isWifiNetworkConnected(activity)) {
			MyToast.show(activity, "您当前处于非WIFI状态");
		}
		// This toast is shown only when neither Wi-Fi nor mobile data is connected, so with no
		// network both toasts appear.
		if (!Common.isWifiNetworkConnected(activity) && !Common.isMobileNetworkConnected(activity)) {
			MyToast.show(activity, "您的网络连接已断开,请打开");
		}
		
		if(!GPSUtil.isOPenGPS(activity)){
			GPSUtil.toggleGPS(activity);
		}
	}

	private void initView() {
		checkbox = (TextView) findViewById(R.id.appstart_pwd_rem);
		pws_forgot = (TextView) findViewById(R.id.appstart_pws_forgot);
		isRemPsw = PreferenceUtils.getBoolean(activity, "isRemPsw");
		if (isRemPsw) {
			PreferenceUtils.setBoolean(activity, "isRemPsw", true);
			checkbox.setBackgroundResource(R.drawable.ic_checked);
		} else {
			checkbox.setBackgroundResource(R.drawable.ic_check);
		}
		checkbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isRemPsw) {
					isRemPsw = false;
					checkbox.setBackgroundResource(R.drawable.ic_check);
					PreferenceUtils.setBoolean(activity, "isRemPsw", false);
					MyLog.i("不记住密码");
				} else {
					isRemPsw = true;
					checkbox.setBackgroundResource(R.drawable.ic_checked);
					PreferenceUtils.setBoolean(activity, "isRemPsw", true);
					MyLog.i("记住密码");
				}
			}
		});
		pws_forgot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AppStart.this, AccountGetPasswordActivity.class); 
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});

		editText_accont = (EditText) findViewById(R.id.appstart_account);
		editText_pass = (EditText) findViewById(R.id.appstart_pass);
		account_username = PreferenceUtils.getString(activity, "account_username");
		account_userpsw = PreferenceUtils.getString(activity, "account_userpsw");

		// The account field is filled only when the stored username is non-empty.
		if (!"".equals(account_username)) {
			editText_accont.setText(account_username);
		}
		
		if (isRemPsw) {
			editText_pass.setText(account_userpsw);
		}else{
			editText_pass.setText("");
		}


		button_login = (Button) findViewById(R.id.appstart_login);
		// Login fires on ACTION_UP of a touch rather than on a click; returning false leaves the
		// event unconsumed, so the button's own press handling still runs.
		button_login.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				String account = editText_accont.getText().toString().trim();
				String pass = editText_pass.getText().toString().trim();
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// An account or password that is empty after trimming never reaches the
					// server: getRadomCode is requested, the label is reset and an error toast is
					// shown.
					if(("").equals(account) || ("").equals(pass)){
						dataProvider.getRadomCode();
						button_login.setText(getResources().getString(R.string.btn_logon));
						MyToast.show(activity, getResources().getString(R.string.btn_logon_null_or_err));
					}else{
						button_login.setBackgroundResource(R.drawable.ic_button_pressed);
						button_login.setText(getResources().getString(R.string.btn_logoning));
						dataProvider.getServerLogin(account, pass, "");
					}
					break;

				default:
					break;
				}
				return false;
			}
		});
	}


	private void initData() {
		// The reply comes back to mHandler with what 2014040701.
		dataProvider.getServerVersion();
	}

	public void to_back(View status) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AppStart");
		MobclickAgent.onResume(activity);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AppStart");
		MobclickAgent.onPause(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	private boolean isRunning() {
		return Common.isServiceRunning(this);
	}

	/**
	 * Calls Utils.login, opens FragmentActivity and finishes this activity, so Back from the main
	 * screen does not return here.
	 */
	private void enter() {
		Utils.login(activity);
		Intent intent = new Intent(this, FragmentActivity.class);
		if (isNewtask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	/**
	 * Time of the last Back press that showed the toast; 0 makes the first press always show it.
	 */
	private long mExitTime = 0;

	public void exit() {
		// Two Back presses within 2000 ms exit. For example, a press at 10000 ms stores that time,
		// and a press at 11500 ms gives 1500, which is not above 2000, so the process is ended.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {

			MyToast.show(activity, "再按一次退出程序");

			mExitTime = System.currentTimeMillis();
		} else {
			finish();
			MobclickAgent.onKillProcess(activity);
			System.exit(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		InputMethodManager imm = (InputMethodManager) getSystemService(
				INPUT_METHOD_SERVICE);
		// A touch that no view handles hides the keyboard; it returns true only when something has
		// focus and the keyboard was actually hidden.
		return getCurrentFocus() != null && imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is consumed and routed to exit(), and Search is consumed and does nothing; all
		// other keys keep their default handling.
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
