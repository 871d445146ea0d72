// Stand-in for the Tencent QQ SDK: there is no QQ client here; share calls only record what was
// sent ("qq" or "qzone" and the params) for tests to read, and report nothing to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
	public static volatile String lastShareTarget = null;
	public static volatile Bundle lastShareParams = null;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		record("qq", params);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		record("qzone", params);
	}

	private static synchronized void record(String target, Bundle params) {
		lastShareParams = params;
		lastShareTarget = target;
	}
}
