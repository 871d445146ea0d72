/*
 * Every broadcast this receiver handles resets one repeating three-minute wakeup alarm. If
 * Common.isServiceRunning reports false and the action is boot completion, it also opens
 * BootActivity in a new task, passing the reminders between now and midnight as the "msgs" extra.
 */
package com.hd.ec.app.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.hd.ec.app.common.Common;
import com.hd.ec.app.data.DataProvider;
import com.hd.ec.app.ui.BootActivity;

public class BootBroadcastReceiver extends BroadcastReceiver{
	Context context = null;
	private String tag = "hdecapp";
	private PendingIntent mAlarmSender;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		mAlarmSender = PendingIntent.getService(context, 0, new Intent(context,
				BootActivity.class), 0);
		long firstTime = SystemClock.elapsedRealtime();
		// Schedule the alarm!
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Cancelling first means each broadcast leaves exactly one alarm schedule running rather
		// than adding another.
		am.cancel(mAlarmSender);
	    // The first trigger is the current elapsed time, so the alarm fires at once and then every
	    // 180,000 ms.
	    am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,firstTime, 3 * 60 * 1000, mAlarmSender); //3分钟检测一次

		Log.i(tag, "onReceive=BootBroadcastReceiver");
		if (!Common.isServiceRunning(context)) {
			Log.i(tag, "BootBroadcastReceiver isServiceRunning");
			if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) { // 开机
				Intent i = new Intent(context,
						BootActivity.class);  //启动BootActivity
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// 今天余下时间里最近的一条提醒
				String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
				// now has the form "yyyy-MM-dd HH:mm"; substring(0, 11) keeps the date plus its
				// trailing space, so the end bound is that same day at "24:00".
				i.putExtra("msgs", new DataProvider(context, null).getTimeFromNow(now, now.substring(0, 11) + "24:00"));
				context.startActivity(i);
			} 
		}
	}

}
