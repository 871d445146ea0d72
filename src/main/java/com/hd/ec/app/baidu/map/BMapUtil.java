/*
 * Puts orders on a Baidu map. multiMapAddrSet turns each order's latitude and longitude text into
 * a point, adds a marker to the given overlay, and pins an inflated popup card next to that point;
 * the card shows a 1-based number, name and address, masked mobile and service time. Tapping the
 * card's left part dials a fixed number, while tapping its body opens DetailActivity for a result.
 * getBitmapFromView renders any view into a bitmap.
 */
package com.hd.ec.app.baidu.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.hd.ec.app.R;
import com.hd.ec.app.data.Order;
import com.hd.ec.app.ui.DetailActivity;
import com.widget.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BMapUtil {
	
	public static Bitmap getBitmapFromView(View view) {
	    // Dropping the old cache first makes getDrawingCache build a fresh bitmap from the current
	    // content.
	    view.destroyDrawingCache();
	    // UNSPECIFIED measuring lets the view take its natural size, and the layout call gives it
	    // those bounds so the cache has a non-empty area to draw.
	    view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
	            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	    view.setDrawingCacheEnabled(true);
	    Bitmap bitmap = view.getDrawingCache(true);
	    return bitmap;
	}
	
	@SuppressLint("InflateParams")
	public static void multiMapAddrSet(
					final Activity activity, 
			        final MapView mMapView,
			        final List<Order> models,
			        MyItemizedOverlay itemOverlay) {
		
		final ArrayList<GeoPoint> geoPoints = new ArrayList<GeoPoint>();
		
		int size = 0;
		
		if(models != null)
			size = models.size();
		
		for(int i = 0; i < size; i++) {
			Order order = models.get(i);
			// parseDouble throws on null or non-numeric text, which stops the loop and leaves the
			// earlier markers and popups already added.
			double mLat = Double.parseDouble(order.getLatitude());
			double mLon = Double.parseDouble(order.getLongitude());
			// Degrees become integer microdegrees, for example 39.915 becomes 39915000; the cast
			// truncates any remaining fraction.
			GeoPoint p = new GeoPoint((int)(mLat * 1E6), (int)(mLon * 1E6));  
			// The snippet holds the zero-based index, while the popup number below is one higher.
			OverlayItem item = new OverlayItem(p, order.getUserAddr(),""+i);  
			geoPoints.add(p);
			itemOverlay.addItem(item);
			
			View mView = LayoutInflater.from(activity).inflate(R.layout.popu_overlay, null);
			TextView popu_overlay_left 			= (TextView) mView.findViewById(R.id.popu_overlay_left);
			RelativeLayout popu_overlay_rellayout = (RelativeLayout) mView.findViewById(R.id.popu_overlay_rellayout);
			final TextView textView 			= (TextView) mView.findViewById(R.id.popu_overlay_title);
			final TextView tel 					= (TextView) mView.findViewById(R.id.popu_overlay_tel);
			final TextView time					= (TextView) mView.findViewById(R.id.popu_overlay_time);
			TextView num					= (TextView) mView.findViewById(R.id.popu_overlay_num);
			num.setText("" + (i+1));
			textView.setText(order.getUserName() + ":" + order.getUserAddr());
			tel.setText(Utils.toHiddenMobile(order.getUserMobile()));
			time.setText(order.getServiceDateTime());
			
			popu_overlay_left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + "95060"));
					activity.startActivity(intent);
				}
			});
			
			popu_overlay_rellayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startactivity(DetailActivity.class, order, activity);
	    			activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			});
			
			// Integer division, for example a text length of 20 gives (20 + 35) / 2 = 27; the
			// popup sits at p shifted by this value and by -90.
			int psize = (Utils.textLength(textView) + 35)/2;
			MapView.LayoutParams layoutParam = new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT,
					p, psize, -90, Gravity.CENTER);
			mMapView.addView(mView, layoutParam);
		}
		
		// Hands this list to the overlay in place of whatever list it had before, in the same
		// order as the markers.
		itemOverlay.setGeoPoints(geoPoints);
	}
	
	private static void startactivity(Class<?> cls, Order order, Activity activity) {

		Intent mIntent = new Intent();
		mIntent.setClass(activity, cls);
		mIntent.putExtra("order", order);
		// The screen that calls this must check request code 101 in its onActivityResult to get
		// the result.
		activity.startActivityForResult(mIntent, 101);
	}
}
