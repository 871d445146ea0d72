/*
 * Holds the map markers and keeps the point list that BMapUtil hands over after adding them. Two
 * marker bitmaps are decoded from the activity's resources when the overlay is built. A tap on a
 * marker logs its title and is reported as handled, while a tap on the map is passed on; a message
 * with code 10001 hides the popup when one is set.
 */
package com.hd.ec.app.baidu.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.hd.ec.app.R;

import java.util.ArrayList;

public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {  
	private Activity activity;
	
	private ArrayList<GeoPoint> geoPoints = new ArrayList<GeoPoint>();
	
	private MapView mapView;
	
	private PopupOverlay pop;
	
	private Bitmap bmps[] = new Bitmap[2];
	
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 10001) {
				if (pop != null) {
					pop.hidePop();
				}
			}
		}
	};
	
	public MyItemizedOverlay(Drawable mark, MapView mapView, Activity activity) {

		super(mark, mapView);  
		this.activity = activity;
		this.mapView = mapView;
		bmps[0] = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.ic_map_item_left);
		bmps[1] = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.ic_map_item_right);
	} 
	
	@Override
	public ArrayList<OverlayItem> getAllItem(){
		return super.getAllItem();
	}
	
	@Override 
	protected boolean onTap(int index) {
		// getItem(index) supplies the marker's title, which multiMapAddrSet set to the order's
		// address.
		Log.d("hdecapp", "onTap: " + getItem(index).getTitle());
		super.onTap(index);
		// Returning true tells the map the marker tap was consumed.
		return true;
	} 
	
	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		super.onTap(pt, mapView);
		// Always reports false, whatever the parent returned, so the map goes on handling the tap.
		return false;
	}
	
	@Override
	protected int getIndexToDraw(int index) {
		return super.getIndexToDraw(index);
	}

	public ArrayList<GeoPoint> getGeoPoints() {
		return geoPoints;
	}

	public void setGeoPoints(ArrayList<GeoPoint> geoPoints) {
		// Stores the caller's list by reference, so later changes to it show through getGeoPoints.
		this.geoPoints = geoPoints;
	}
}
