// Stand-in for the Baidu map SDK: a bubble over a map point. showPopup puts an ImageView holding the
// bitmap on the map view (bottom centre yOffset px above the point); a map shows one popup at a time.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {
	private MapView mapView;
	private PopupClickListener listener;
	private ImageView view;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
	}

	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		view = new ImageView(mapView.getContext());
		view.setImageBitmap(bitmap);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This stub always reports index 0; the Baidu popup can show several bitmaps and
				// reports which one was clicked.
				if (listener != null)
					listener.onClickedPopup(0);
			}
		});
		mapView.setPopup(view, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, point, 0, -yOffset, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	public void hidePop() {
		if (view != null && mapView.getPopup() == view)
			mapView.setPopup(null, null);
		view = null;
	}
}
