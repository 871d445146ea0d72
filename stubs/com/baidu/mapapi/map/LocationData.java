// Stand-in for the Baidu map SDK: the data shown by MyLocationOverlay.
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	/** metres */
	public float accuracy;
	/** degrees */
	public float direction;
}
