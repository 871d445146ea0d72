/*
 * Robolectric tests of the bookable-orders fragment, opened fresh by yuyue() inside the main
 * screen's container and checked through its views. yuyue() keeps the activity controller in a
 * field, so a test can pause and stop the host around a launched detail activity and later restart
 * it. rows() turns the laid-out children of a visible ListView into "title name" strings, so a
 * whole list can be compared in one assertion. The map test puts GPS fixes into the platform
 * LocationManager with fix(), before the screen opens and again mid-test. It reads the map centre
 * back in microdegrees with centre(), from the map view's saved state.
 */
package com.hd.ec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.hd.ec.app.fragment.FragmentYuyue;
import com.hd.ec.app.ui.AccountHisDetailActivity;
import com.hd.ec.app.ui.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookable-orders screen (fragment.FragmentYuyue), which no tab hosts: shown by the main
 * screen in its container, against the backend stand-in and the map stand-in.
 */
public class YuyueTest extends MainScreenTestBase {
	/**
	 * Set by each yuyue() call; the search test uses it to stop the host before the detail opens
	 * and to bring the host back afterwards.
	 */
	private ActivityController<FragmentActivity> controller;

	@Test
	public void listsBackendOrders() throws Exception {
		FragmentActivity activity = yuyue();
		// Both orders in list order, as rows() renders them: the title, a space, then the customer
		// name.
		assertEquals("[空调清洗 张三, 热水器维修 李四]", rows(activity, R.id.fragment_yuyue_listview_undeal).toString());
	}

	@Test
	public void searchShowsMatchesAndRowOpensDetail() throws Exception {
		FragmentActivity activity = yuyue();
		((EditText) activity.findViewById(R.id.fragment_yuyue_search_key)).setText("东四");
		// The key 东四 occurs in 李四's address, which is checked on the detail screen below, and not
		// in 张三's address, so one match is expected.
		activity.findViewById(R.id.fragment_yuyue_search).performClick();
		settle();
		// The results replace the undealt list, which goes GONE; rows() would fail on that list
		// now, because it asserts visibility.
		assertEquals(View.GONE, activity.findViewById(R.id.fragment_yuyue_listview_undeal).getVisibility());
		ListView search = (ListView) activity.findViewById(R.id.fragment_yuyue_listview_search);
		assertEquals("[热水器维修 李四]", rows(activity, R.id.fragment_yuyue_listview_search).toString());

		// The row's inner layout view is clicked directly. Robolectric records the started
		// activity instead of launching it, so the intent is read from the shadow.
		search.getChildAt(0).findViewById(R.id.listview_item_yuyue_layout).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AccountHisDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The host is paused and stopped, as when the detail covers it, so that the restart()
		// below follows a real stop.
		controller.pause().stop();
		// The detail is built from the very intent the row started, so what it shows comes from
		// that intent.
		AccountHisDetailActivity detail = Robolectric.buildActivity(AccountHisDetailActivity.class, intent).setup().get();
		assertEquals("热水器维修", ((TextView) detail.findViewById(R.id.detail_label)).getText().toString());
		assertEquals("李四", ((TextView) detail.findViewById(R.id.account_name)).getText().toString());
		assertEquals("北京市东城区东四十条5号", ((TextView) detail.findViewById(R.id.detail_addr)).getText().toString());

		// back from the detail: the screen resumes and reloads; the search still shows the match
		detail.finish();
		controller.restart().start().resume();
		settle();
		assertEquals("[热水器维修 李四]", rows(activity, R.id.fragment_yuyue_listview_search).toString());
		activity.findViewById(R.id.fragment_yuyue_goback_list).performClick();
		settle();
		assertEquals("[空调清洗 张三, 热水器维修 李四]", rows(activity, R.id.fragment_yuyue_listview_undeal).toString());
	}

	@Test
	public void mapTabShowsOrdersAndLocates() throws Exception {
		Application app = (Application) context;
		// Granted first: the location client treats a SecurityException from LocationManager as no
		// fix and hands its listeners null.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// Set before the screen opens; the centre checked below is this fix, in microdegrees.
		fix(39.9151, 116.4040);
		FragmentActivity activity = yuyue();
		activity.findViewById(R.id.fragment_yuyue_chg_tab_map_text).performClick();
		settle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_yuyue_map_relayout).getVisibility());
		MapView map = (MapView) activity.findViewById(R.id.fragment_yuyue_bmapView);
		String shown = texts(map);
		assertTrue(shown, shown.contains("张三:北京市朝阳区建国路1号") && shown.contains("李四:北京市东城区东四十条5号"));
		// 39.9151 × 1e6 = 39915100 and 116.4040 × 1e6 = 116404000.
		assertEquals("[39915100, 116404000]", centre(map));

		fix(39.9087, 116.4605); // the worker moved: 定位 centres the map on the new fix
		activity.findViewById(R.id.fragment_yuyue_map_geo).performClick();
		settle();
		// The new fix 39.9087, 116.4605 becomes 39908700, 116460500.
		assertEquals("[39908700, 116460500]", centre(map));
	}

	/** The main screen showing the bookable orders in its container. */
	private FragmentActivity yuyue() throws Exception {
		// Each call builds a new main screen and keeps its controller in the field for the
		// lifecycle steps.
		controller = mainScreen();
		final FragmentActivity activity = controller.get();
		activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_layout_contain, new FragmentYuyue()).commit();
		// commit() only schedules the transaction, so the test waits until the fragment's undealt
		// list is among the activity's views.
		waitUntil(() -> activity.findViewById(R.id.fragment_yuyue_listview_undeal) != null);
		settle();
		return activity;
	}

	/**
	 * Sets the GPS provider's last-known location on Robolectric's shadow LocationManager, where
	 * the location client reads it at its next fix.
	 */
	private static void fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Stamped with the current time, because the location client keeps whichever provider's
		// last-known fix is newest by time.
		location.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/**
	 * Reads the centre through onSaveInstanceState, whose map_lat_e6 and map_lon_e6 entries hold
	 * it in microdegrees, and formats it as "[lat, lon]".
	 */
	private static String centre(MapView map) {
		Bundle state = new Bundle();
		map.onSaveInstanceState(state);
		return "[" + state.getInt("map_lat_e6") + ", " + state.getInt("map_lon_e6") + "]";
	}

	/** Each row the list shows (it must be visible): order name and customer. */
	private static List<String> rows(FragmentActivity activity, int id) {
		ListView list = (ListView) activity.findViewById(id);
		// A hidden list fails here, rather than giving back rows the user cannot see.
		assertEquals(View.VISIBLE, list.getVisibility());
		List<String> rows = new ArrayList<String>();
		// Only child views the ListView has laid out are read, not every adapter item, so a list
		// longer than the screen would come back short.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.listview_item_yuyue_title)).getText() + " "
					+ ((TextView) row.findViewById(R.id.listview_item_yuyue_name)).getText());
		}
		return rows;
	}
}
