// Stand-in for the Baidu map SDK: the map view. A FrameLayout with no tiles: it keeps a centre and
// zoom, projects points flatly (256 * 2^zoom px per 360 degrees), draws its overlays in list order
// under its child views, places children with MapView.LayoutParams at their points, and hands taps
// to the overlays, top-most first.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 12;
	boolean clickEnabled = true;
	private List<Overlay> overlays = new ArrayList<Overlay>();
	private MapController controller = new MapController(this);
	private View popup;

	/**
	 * Places a child so that the point given by alignment (android.view.Gravity flags, e.g. 17 =
	 * CENTER, BOTTOM|CENTER_HORIZONTAL) sits x, y px from the projected point.
	 */
	public static class LayoutParams extends FrameLayout.LayoutParams {
		public GeoPoint point;
		public int x, y, alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** The stand-in draws no zoom buttons. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void refresh() {
		requestLayout();
		invalidate();
	}

	/**
	 * onResume and onPause do nothing here; the Baidu map view resumes and pauses its drawing in
	 * them.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
		overlays.clear();
		removeAllViews();
		popup = null;
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("map_zoom", zoom);
		outState.putInt("map_lat_e6", center.getLatitudeE6());
		outState.putInt("map_lon_e6", center.getLongitudeE6());
	}

	View getPopup() {
		return popup;
	}

	void setPopup(View view, LayoutParams params) {
		if (popup != null)
			removeView(popup);
		popup = view;
		if (view != null)
			addView(view, params);
	}

	private double pxPerDegree() {
		return 256.0 * Math.pow(2, zoom) / 360.0;
	}

	Point toPixels(GeoPoint p) {
		double k = pxPerDegree();
		return new Point((int) Math.round(getWidth() / 2.0 + (p.getLongitudeE6() - center.getLongitudeE6()) / 1e6 * k),
				(int) Math.round(getHeight() / 2.0 - (p.getLatitudeE6() - center.getLatitudeE6()) / 1e6 * k));
	}

	GeoPoint fromPixels(float x, float y) {
		double k = pxPerDegree();
		return new GeoPoint((int) (center.getLatitudeE6() - (y - getHeight() / 2.0) / k * 1e6),
				(int) (center.getLongitudeE6() + (x - getWidth() / 2.0) / k * 1e6));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!(child.getLayoutParams() instanceof LayoutParams))
				continue;
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (lp.point == null)
				continue;
			Point p = toPixels(lp.point);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int left = p.x + lp.x, top = p.y + lp.y;
			int hg = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK, vg = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			if (hg == Gravity.CENTER_HORIZONTAL)
				left -= w / 2;
			else if (hg == Gravity.RIGHT)
				left -= w;
			if (vg == Gravity.CENTER_VERTICAL)
				top -= h / 2;
			else if (vg == Gravity.BOTTOM)
				top -= h;
			child.layout(left, top, left + w, top + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay o : new ArrayList<Overlay>(overlays)) {
			if (o != null)
				o.draw(canvas, this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!clickEnabled)
			return super.onTouchEvent(event);
		// Only ACTION_UP is used, as a tap at that spot; drags and pinches neither pan nor zoom,
		// unlike the Baidu map view.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint pt = fromPixels(event.getX(), event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				Overlay o = overlays.get(i);
				if (o != null && o.onTap(pt, this))
					break;
			}
		}
		return true;
	}
}
