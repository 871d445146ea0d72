// Stand-in for the Baidu location SDK: options of a LocationClient. The stand-in uses openGps and
// scanSpan; there is no cache, address or POI lookup and no coordinate conversion here, so those
// settings are accepted and ignored.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps = false;
	int scanSpan = 0;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** ms between periodic fixes; below 1000 gives a single fix per start. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setCoorType(String coorType) {
	}

	public void disableCache(boolean disable) {
	}

	public void setAddrType(String addrType) {
	}

	public void setPoiExtraInfo(boolean need) {
	}

	public void setIsNeedAddress(boolean need) {
	}
}
