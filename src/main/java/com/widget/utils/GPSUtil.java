/*
 * Checks whether either location provider is enabled, and opens the system location settings
 * screen so the user can switch location on or off.
 */
package com.widget.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * GPS 定位开关
 */
public class GPSUtil {

	/**
	 * GPS 或网络定位是否已打开
	 */
	public static boolean isOPenGPS(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Either provider is enough, so a device with only network location enabled still returns
		// true.
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * 应用不能直接切换定位, 打开系统定位设置让用户打开
	 */
	public static void toggleGPS(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// NEW_TASK lets this start from a context that is not an activity, such as a service or
		// the application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
