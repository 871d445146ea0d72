// Stand-in for the Baidu map SDK: a layer of markers, each drawn with the marker drawable with its
// bottom centre on the item's point.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
	private Drawable marker;
	private ArrayList<T> items = new ArrayList<T>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		this.marker = marker;
	}

	public void addItem(T item) {
		items.add(item);
	}

	public void removeAll() {
		items.clear();
	}

	public T getItem(int index) {
		return items.get(index);
	}

	public ArrayList<T> getAllItem() {
		return items;
	}

	/** Position i in drawing order maps to this item index. */
	protected int getIndexToDraw(int index) {
		return index;
	}

	/** A tap on item index; true consumes it. */
	protected boolean onTap(int index) {
		return false;
	}

	@Override
	protected void draw(Canvas canvas, MapView mapView) {
		if (marker == null)
			return;
		for (int i = 0; i < items.size(); i++) {
			Point p = mapView.toPixels(items.get(getIndexToDraw(i)).getPoint());
			int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
			marker.setBounds(p.x - w / 2, p.y - h, p.x + w - w / 2, p.y);
			marker.draw(canvas);
		}
	}

	/** Finds the top-most marker under the tap and hands its index to onTap(int). */
	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		if (marker == null)
			return false;
		Point t = mapView.toPixels(pt);
		int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
		for (int i = items.size() - 1; i >= 0; i--) {
			int index = getIndexToDraw(i);
			Point p = mapView.toPixels(items.get(index).getPoint());
			if (t.x >= p.x - w / 2 && t.x <= p.x + w - w / 2 && t.y >= p.y - h && t.y <= p.y)
				return onTap(index);
		}
		return false;
	}
}
