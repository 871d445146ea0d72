// Stand-in for the Baidu location SDK: the location client. start() and requestLocation() report
// the platform LocationManager's newest last-known fix (gps if openGps, network, passive) to the
// registered listeners, later on the main thread, as the real client does; then every scanSpan ms
// while started. With no fix (or no permission) the listeners get null. Coordinates are passed
// through as the platform gives them (no conversion to the Baidu coordinate types).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private Context context;
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean started = false;

	private Runnable report = new Runnable() {
		@Override
		public void run() {
			deliver();
			if (started && option.scanSpan >= 1000)
				handler.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started)
			return;
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	/** One extra fix now; does nothing unless started. */
	public void requestLocation() {
		// Here an unstarted client just returns; the Baidu client's requestLocation returns an int
		// code instead, 1 when not started.
		if (!started)
			return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				deliver();
			}
		});
	}

	private void deliver() {
		BDLocation location = lastFix();
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
			l.onReceiveLocation(location);
	}

	private BDLocation lastFix() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null)
			return null;
		String[] providers = option.openGps
				? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER }
				: new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };
		Location best = null;
		for (String p : providers) {
			Location l = null;
			try {
				l = lm.getLastKnownLocation(p);
			} catch (SecurityException e) {
				// no location permission: the device gives no fix
			} catch (IllegalArgumentException e) {
				// provider not on this device
			}
			if (l != null && (best == null || l.getTime() > best.getTime()))
				best = l;
		}
		if (best == null)
			return null;
		return new BDLocation(best.getLatitude(), best.getLongitude(), best.getAccuracy(), best.getBearing());
	}
}
