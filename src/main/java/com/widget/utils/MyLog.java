/*
 * Thin wrappers that send messages to android.util.Log under one fixed tag, one method per level.
 */
package com.widget.utils;

import android.util.Log;

public class MyLog {
	private static final String LOG_TAG = "hdecapp";
	public static void e(String log){
		Log.e(LOG_TAG, log);
	}
	public static void i(String log){
		Log.i(LOG_TAG, log);
	}
	public static void w(String log){
		Log.w(LOG_TAG, log);
	}
	public static void d(String log){
		Log.d(LOG_TAG, log);
	}
	public static void v(String log){
		Log.v(LOG_TAG, log);
	}
	/**
	 * Routes to Log.wtf, the what-a-terrible-failure level.
	 */
	public static void t(String log){
		Log.wtf(LOG_TAG, log);
	}
}
