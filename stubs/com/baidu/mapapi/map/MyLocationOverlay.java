// Stand-in for the Baidu map SDK: the "my location" layer. Draws the marker (or a blue dot when the
// marker is null) at the data's point; in FOLLOWING mode new data re-centres the map.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {
	public enum LocationMode { NORMAL, FOLLOWING, COMPASS }

	private MapView mapView;
	private LocationData data;
	private Drawable marker;
	private LocationMode mode = LocationMode.NORMAL;

	public MyLocationOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	public void setData(LocationData data) {
		this.data = data;
		if (mode == LocationMode.FOLLOWING && data != null)
			mapView.getController().animateTo(point());
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	/** The stand-in has no compass sensor; the direction in the data is all there is. */
	public void enableCompass() {
	}

	/** A tap on the location icon; true consumes it. */
	protected boolean dispatchTap() {
		return false;
	}

	private GeoPoint point() {
		return new GeoPoint((int) (data.latitude * 1e6), (int) (data.longitude * 1e6));
	}

	@Override
	protected void draw(Canvas canvas, MapView mapView) {
		if (data == null)
			return;
		Point p = mapView.toPixels(point());
		if (marker != null) {
			int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
			marker.setBounds(p.x - w / 2, p.y - h / 2, p.x + w - w / 2, p.y + h - h / 2);
			marker.draw(canvas);
		} else {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.rgb(0x33, 0x77, 0xFF));
			canvas.drawCircle(p.x, p.y, 10, paint);
		}
	}

	/** Taps within 20 px of the location go to dispatchTap. */
	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		if (data == null)
			return false;
		Point p = mapView.toPixels(point());
		Point t = mapView.toPixels(pt);
		if (Math.abs(p.x - t.x) <= 20 && Math.abs(p.y - t.y) <= 20)
			return dispatchTap();
		return false;
	}
}
