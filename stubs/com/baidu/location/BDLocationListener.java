// Stand-in for the Baidu location SDK: receives fixes from a LocationClient.
package com.baidu.location;

public interface BDLocationListener {
	/** location is null when the device has no fix. */
	void onReceiveLocation(BDLocation location);
}
