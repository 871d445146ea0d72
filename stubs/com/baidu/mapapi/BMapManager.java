// Stand-in for the Baidu map SDK: the map engine. There is no engine and no key server here:
// init accepts the key at once, and start/stop/destroy have nothing to run.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	/** Reports the key as accepted (permission state 0) to the listener before returning. */
	public boolean init(MKGeneralListener listener) {
		// This stub never calls onGetNetworkState, where the Baidu engine reports network errors.
		if (listener != null)
			listener.onGetPermissionState(0);
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
	}
}
