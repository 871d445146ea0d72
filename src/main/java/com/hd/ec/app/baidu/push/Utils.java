/*
 * Reads application meta-data from the manifest and uses the api_key entry to start the push
 * service.
 */
package com.hd.ec.app.baidu.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.baidu.android.pushservice.PushManager;

public class Utils {

	/**
	 * 读取 AndroidManifest.xml 中 application 下的 meta-data，没有时返回 null。
	 */
	public static String getMetaValue(Context context, String name) {
		try {
			// Without GET_META_DATA the returned ApplicationInfo carries no metaData bundle, and
			// the method would always return null.
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null)
				return ai.metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 用 api_key 开启百度推送
	 */
	public static void rigesterPush(Context context) {
		// If the api_key meta-data is absent or the lookup fails, getMetaValue returns null and
		// that null is passed on as the key.
		PushManager.startWork(context, 0, getMetaValue(context, "api_key"));
	}
}
