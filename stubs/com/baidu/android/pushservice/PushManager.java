// Stand-in for the Baidu push SDK: there is no push service here; startWork only records the call
// (how many times, and the last login type and api key) for tests to read.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	public static volatile int startCount = 0;
	public static volatile int lastLoginType = -1;
	public static volatile String lastApiKey = null;

	public static synchronized void startWork(Context context, int loginType, String apiKey) {
		lastLoginType = loginType;
		lastApiKey = apiKey;
		startCount++;
	}
}
