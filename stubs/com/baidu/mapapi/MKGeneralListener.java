// Stand-in for the Baidu map SDK: callbacks of the map engine (network and key checks).
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	/** 0 means the key was accepted. */
	void onGetPermissionState(int iError);
}
