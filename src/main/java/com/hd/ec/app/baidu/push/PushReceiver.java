/*
 * Receives the push binding result, saves the two ids it carries into preferences, and then hands
 * off to DataProvider.isRigesterPush in the same call.
 */
package com.hd.ec.app.baidu.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.baidu.android.pushservice.PushManager;
import com.hd.ec.app.data.DataProvider;
import com.widget.utils.PreferenceUtils;

/**
 * 百度推送绑定结果: 保存 pushUserId、pushChannelId, 并立即上报后台
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra makes getStringExtra return null, and that null is what gets stored.
		PreferenceUtils.setString(context, "pushUserId", intent.getStringExtra(PushManager.EXTRA_USER_ID));
		PreferenceUtils.setString(context, "pushChannelId", intent.getStringExtra(PushManager.EXTRA_CHANNEL_ID));
		// onReceive runs on the main thread, so this new Handler is bound to the main looper. The
		// call runs only after both ids are saved.
		new DataProvider(context, new Handler()).isRigesterPush();
	}
}
