/*
 * Application subclass holding global state: a singleton reference set in onCreate, a name-keyed
 * registry of activities, and the Baidu map manager. onCreate stores the instance first, then
 * starts the map engine. The engine's listener writes the permission result into m_bKeyRight,
 * which other code reads through getInstance().
 */
package com.hd.ec.app.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class MyApplication extends Application {
	public static float screenWidthScale = 1;
	public static float screenHeightScale = 1;
	public final static float UI_Design_Width = 720f;
	public final static float UI_Design_Height = 1280f;
	public static Context context; // 全局上下文
	public static DisplayMetrics displayMetrics;
	public static SharedPreferences preferences;
	private static MyApplication mInstance = null;
	/**
	 * Static, so it outlives any one activity. A put under an existing key replaces the earlier
	 * activity without finishing it.
	 */
	private static HashMap<String, Activity> allActivity = new HashMap<String, Activity>();

	public static Activity getActivity(String key) {
		return allActivity.get(key);
	}

	public void setActivity(String key, Activity value) {
		allActivity.put(key, value);
	}

	/**
	 * Finishes the named activity but leaves its entry in the map, so getActivity still returns it
	 * until it is replaced.
	 */
	public void finishActivity(String name) {
		if (allActivity != null && allActivity.size() > 0) {
			Activity activity = allActivity.get(name);
			if (activity != null) {
				activity.finish();
			}
			System.gc();
		}

	}

	/**
	 * Finishes every registered activity, then kills this process, so no code after this call
	 * runs.
	 */
	public void finishAllActiviy() {
		Set<String> keys = allActivity.keySet();
		for (Iterator<String> i = keys.iterator(); i.hasNext();) {
			allActivity.get(i.next()).finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public boolean m_bKeyRight = true;
	public BMapManager mBMapManager = null;

	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
		}

		@Override
		public void onGetPermissionState(int iError) {
			// Error code 0 means the map key check passed; any other value marks it as failed.
			if (iError != 0) {
				MyApplication.getInstance().m_bKeyRight = false;

			} else {
				MyApplication.getInstance().m_bKeyRight = true;
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before initEngineManager so the listener's getInstance() call does not return null.
		mInstance = this;
		initEngineManager(this);
	}

	/**
	 * Creates the manager only once, but calls init again on each call.
	 */
	public void initEngineManager(Context context) {
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		mBMapManager.init(new MyGeneralListener());
	}

	public static MyApplication getInstance() {
		return mInstance;
	}
}
