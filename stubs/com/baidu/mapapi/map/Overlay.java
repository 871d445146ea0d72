// Stand-in for the Baidu map SDK: a layer of the map view, drawn in the order of getOverlays().
package com.baidu.mapapi.map;

import android.graphics.Canvas;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Overlay {

	protected void draw(Canvas canvas, MapView mapView) {
	}

	/** A tap on the map at pt; true consumes it. */
	public boolean onTap(GeoPoint pt, MapView mapView) {
		return false;
	}
}
