// Stand-in for the Baidu push SDK: there is no push service here. startWork records the api key
// for tests to read, and answers as a bind would: it broadcasts a user id and a channel id, made
// up once per install, to the app's receiver of ACTION_BIND.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

public class PushManager {
	public static final String ACTION_BIND = "com.baidu.android.pushservice.action.BIND";
	public static final String EXTRA_USER_ID = "userId";
	public static final String EXTRA_CHANNEL_ID = "channelId";

	public static volatile String lastApiKey = null;

	public static synchronized void startWork(Context context, int loginType, String apiKey) {
		// loginType is ignored here; in the Baidu push SDK it says whether apiKey is an api key or
		// an access token.
		lastApiKey = apiKey;
		SharedPreferences ids = context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
		if (!ids.contains(EXTRA_USER_ID)) {
			Random random = new Random();
			ids.edit().putString(EXTRA_USER_ID, Long.toString(random.nextLong() & Long.MAX_VALUE))
					.putString(EXTRA_CHANNEL_ID, Long.toString(random.nextLong() & Long.MAX_VALUE)).commit();
		}
		context.sendBroadcast(new Intent(ACTION_BIND).setPackage(context.getPackageName())
				.putExtra(EXTRA_USER_ID, ids.getString(EXTRA_USER_ID, null))
				.putExtra(EXTRA_CHANNEL_ID, ids.getString(EXTRA_CHANNEL_ID, null)));
	}
}
