/*
 * Schedules and cancels a repeating alarm that starts a service with a given action. Both calls
 * build the PendingIntent the same way, with request code 0, so stopPullService cancels what
 * startPullService registered as long as cls and action match.
 */
package com.widget.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 用闹钟定时启动服务(后台轮询)
 */
public class PullUtils {

	/**
	 * 每 seconds 秒以 action 启动一次服务 cls
	 */
	public static void startPullService(Context context, int seconds, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first run is immediate, and ELAPSED_REALTIME doesn't wake the device. Multiplying by
		// 1000L keeps the math in long, so 3,000,000 seconds don't overflow int.
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
				seconds * 1000L, getPendingIntent(context, cls, action));
	}

	/**
	 * 取消 startPullService 设置的闹钟
	 */
	public static void stopPullService(Context context, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(getPendingIntent(context, cls, action));
	}

	private static PendingIntent getPendingIntent(Context context, Class<?> cls, String action) {
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		// A matching PendingIntent is reused with FLAG_UPDATE_CURRENT, so calling start again
		// replaces the earlier alarm instead of adding a second one.
		return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
