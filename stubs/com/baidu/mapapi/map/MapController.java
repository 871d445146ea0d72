// Stand-in for the Baidu map SDK: moves and zooms a MapView (no animation: moves at once).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** false makes the map ignore taps. */
	public void enableClick(boolean enable) {
		mapView.clickEnabled = enable;
	}

	public void setZoom(int zoom) {
		mapView.zoom = zoom;
		mapView.refresh();
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.refresh();
	}
}
