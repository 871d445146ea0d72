/*
 * Typed get and set wrappers over a single private SharedPreferences file, where every write is
 * committed synchronously. Each call goes through getPreferences, which reloads the preferences
 * whenever a context is given and keeps them in a static field on MyApplication. That shared field
 * is what lets a call with a null context still reach the same preferences.
 */
package com.widget.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.hd.ec.app.common.MyApplication;

/**
 * 本地配置存取, 存放在 MyApplication.preferences
 */
public class PreferenceUtils {

	private static final String NAME = "hdecapp";

	/**
	 * 有上下文时重新取一次; 没有上下文(如服务已运行时直接进入主界面)用上次取到的
	 */
	private static SharedPreferences getPreferences(Context context) {
		if (context != null) {
			// Storing the preferences here is what later null-context calls depend on; if the
			// field is still null when a null context arrives, the get or edit call that follows
			// throws NullPointerException.
			MyApplication.preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		}
		return MyApplication.preferences;
	}

	/** 未保存时返回 "" */
	public static String getString(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static void setString(Context context, String key, String value) {
		// commit writes to disk on the calling thread before it returns, so a following read sees
		// the value.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static long getLong(Context context, String key) {
		// Keys that were never saved read as 0 for long, and for int below as well.
		return getPreferences(context).getLong(key, 0);
	}

	public static void setLong(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).commit();
	}

	public static int getInt(Context context, String key) {
		return getPreferences(context).getInt(key, 0);
	}

	public static void setInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	/** 未保存时返回 true (记住密码默认开启) */
	public static boolean getBoolean(Context context, String key) {
		return getPreferences(context).getBoolean(key, true);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static void remove(Context context, String key) {
		getPreferences(context).edit().remove(key).commit();
	}
}
