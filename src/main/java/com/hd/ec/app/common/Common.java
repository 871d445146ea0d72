/*
 * Stateless helpers that query system services. One checks whether RebootService appears among the
 * running services by comparing class names. The others ask the ConnectivityManager whether a
 * given network type is connected. Every call takes a fresh service handle, so nothing is cached
 * between calls.
 */
package com.hd.ec.app.common;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hd.ec.app.service.RebootService;

import java.util.List;

/**
 * 公共方法: 后台服务状态、网络状态
 */
public class Common {

	/**
	 * 后台服务 RebootService 是否正在运行
	 */
	public static boolean isServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service the system will report, so the search
		// is not cut short by a list limit.
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : services) {
			if (RebootService.class.getName().equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * WIFI 是否已连接
	 */
	public static boolean isWifiNetworkConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * 手机移动网络是否已连接
	 */
	public static boolean isMobileNetworkConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	private static boolean isConnected(Context context, int type) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo returns null for a network type the device does not support, such as
		// mobile on a Wi-Fi-only device, and that case yields false.
		NetworkInfo info = manager.getNetworkInfo(type);
		return info != null && info.isConnected();
	}
}
