/*
 * Exercises the main order screen end to end: the open-order list and its periodic refresh, the
 * row actions, search, the unpaid and map tabs, reload after a failed fetch, polling across pause
 * and resume, recreation and the bottom tabs. Time is driven by idling the main looper: advancing
 * it 60 seconds lets the screen's next poll run, and waitUntil holds the test until the reply has
 * reached the views. The backend is changed between polls with server.addOrder or through row
 * actions, then the list, tab counters, dialogs, toasts and vibrator are read. Tests that check
 * the new-order alert reset the process-wide FragmentMain.listsize first.
 */
package com.hd.ec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.hd.ec.app.data.Order;
import com.hd.ec.app.fragment.FragmentAccount;
import com.hd.ec.app.fragment.FragmentAftersale;
import com.hd.ec.app.fragment.FragmentMain;
import com.hd.ec.app.fragment.FragmentMore;
import com.hd.ec.app.fragment.FragmentMsg;
import com.hd.ec.app.ui.DetailActivity;
import com.hd.ec.app.ui.FragmentActivity;
import com.widget.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The main screen and its order list, against the backend stand-in. */
public class OrderListTest extends MainScreenTestBase {

	@Test
	public void listShowsOpenOrdersAndAlertsOnANewOne() throws Exception {
		FragmentMain.listsize = 0; // process-wide count: 0 marks the first fetch
		FragmentActivity main = main();
		ListView list = main.findViewById(R.id.fragment_main_listview);
		// Two open orders come from the backend's starting data.
		assertEquals(2, list.getAdapter().getCount());
		String rows = texts(list);
		// Rows show the customer's phone masked in the middle; the call button still dials the
		// full number, as the process test checks.
		assertTrue(rows, rows.contains("空调清洗") && rows.contains("139****2222") && rows.contains("15:00"));
		assertTrue(rows, rows.contains("热水器维修") && rows.contains("139****3333"));
		// The reload button stays hidden once a fetch has succeeded.
		assertEquals(View.GONE, main.findViewById(R.id.fragment_main_reload_button).getVisibility());
		Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
		// Any vibration from the first fetch is stopped, so isVibrating at the end can only come
		// from the new order.
		vibrator.cancel();

		server.addOrder(ORDER_5010);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // the next poll
		// The new order is appended at index 2, and the tab counter follows with 3.
		waitUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("地暖清洗", ((Order) list.getAdapter().getItem(2)).getOrderName());
		assertEquals("3", ((TextView) main.findViewById(R.id.fragment_main_chg_tab_list_text_num)).getText());
		assertTrue(shadowOf(vibrator).isVibrating());
	}

	/**
	 * A complete open order in the backend's list format with an empty price list, added between
	 * polls to make the list grow.
	 */
	private static final String ORDER_5010 = "{\"orderId\":\"5010\",\"orderCodeNo\":\"HD5010\",\"corpId\":\"11\",\"storeid\":\"301\","
			+ "\"serverid\":\"2001\",\"goodsName\":\"地暖清洗\",\"goodsCodeNo\":\"G10\",\"goodsNum\":1,"
			+ "\"orderType\":\"上门服务\",\"consigness\":\"钱九\",\"consiMobile\":\"13977778888\",\"csex\":\"1\","
			+ "\"consiAdd\":\"北京市通州区新华大街2号\",\"latitude\":\"39.9\",\"longitude\":\"116.6\","
			+ "\"orderPriority\":\"0\",\"isCallback\":\"0\",\"creation\":\"2099-01-01 08:00:00\","
			+ "\"serviceDate\":\"2099-01-02 09:00:00\",\"status\":\"1\",\"orderStuId\":\"24\","
			+ "\"orderStuCdId\":\"0\",\"payStatus\":\"511\",\"payWayId\":\"1\",\"defray\":\"0\",\"price\":\"70\","
			+ "\"shouldMoney\":\"70\",\"remark\":\"\",\"prices\":[]}";

	@Test
	public void grabMakesTheOrderTheWorkers() throws Exception {
		FragmentActivity main = main();
		View row = row(main, "热水器维修");
		// An order not yet taken shows 抢单 on its process button; once the backend accepts the
		// grab, the same button reads 处理.
		assertEquals("抢单", text(row, R.id.listview_item_undo_button_process_txt));
		row.findViewById(R.id.listview_item_undo_button_process).performClick();
		// The row is looked up again on each check, as the view found before the click may not be
		// the one shown after the list refreshes.
		waitUntil(() -> "处理".equals(text(row(main, "热水器维修"), R.id.listview_item_undo_button_process_txt)));
	}

	@Test
	public void processOpensTheDetailAndCallDialsTheCustomer() throws Exception {
		FragmentActivity main = main();
		row(main, "空调清洗").findViewById(R.id.listview_item_undo_button_process).performClick();
		waitUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		// The detail is started for result with the Order as a Serializable extra named order.
		Intent detail = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("5001", ((Order) detail.getSerializableExtra("order")).getOrderId());

		row(main, "空调清洗").findViewById(R.id.listview_item_undo_called).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		// ACTION_CALL dials at once, unlike ACTION_DIAL, which only opens the dialer.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13911112222", call.getDataString());
	}

	@Test
	public void releasedSwipeOpensTheRowsButtons() throws Exception {
		FragmentActivity main = main();
		View scroll = row(main, "空调清洗").findViewById(R.id.listview_item_undo_hsv);
		scroll.scrollTo(10, 0); // dragged nearly all the way to the buttons
		touch(scroll);
		// A second of looper time lets the released row settle; its resting offset must be 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, scroll.getScrollX());
	}

	@Test
	public void revokeRemovesTheOrderAndANewOneIsStillAlerted() throws Exception {
		// Reset because this test also checks the new-order alert.
		FragmentMain.listsize = 0;
		FragmentActivity main = main();
		ListView list = main.findViewById(R.id.fragment_main_listview);
		row(main, "空调清洗").findViewById(R.id.listview_item_undo_button_revoke).performClick();
		// The revoked row leaves the adapter once the backend confirms, leaving one.
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertTrue(dialogText().contains("订单已撤回."));
		assertFalse(texts(list).contains("空调清洗"));
		// The backend's open list no longer holds 5001 either.
		assertFalse(openList().contains("5001"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // a poll sees one order left
		// Lets that poll's reply be handled, so the screen has seen one order before the next
		// arrives.
		settle();
		Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.cancel();
		// Worked count: 2 before the revoke, 1 after, 2 again with 5010; the vibration shows the
		// alert compares against the 1 seen last, not the 2 seen first.
		server.addOrder(ORDER_5010);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertTrue(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void doorToDoorMarksTheOrderVisited() throws Exception {
		FragmentActivity main = main();
		// The door-to-door button posts the visit and shows a progress dialog with its message.
		row(main, "空调清洗").findViewById(R.id.listview_item_undo_button_confirm).performClick();
		waitUntil(() -> dialogText().contains("服务人员正在上门..."));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // the next poll has it as 26
		// The button is pressed again on every check until the refreshed order answers with the
		// already-visited toast.
		waitUntil(() -> {
			row(main, "空调清洗").findViewById(R.id.listview_item_undo_button_confirm).performClick();
			return toasted("该订单已上门操作...");
		});
	}

	@Test
	public void searchShowsMatchesAndBackLeavesIt() throws Exception {
		FragmentActivity main = main();
		ListView list = main.findViewById(R.id.fragment_main_listview);
		ListView found = main.findViewById(R.id.fragment_main_listview_search);
		View search = main.findViewById(R.id.fragment_main_button_search);
		// An empty key is refused with a toast, and the results list stays hidden.
		search.performClick();
		assertTrue(toasted("请输入关键字"));
		assertEquals(View.GONE, found.getVisibility());

		((EditText) main.findViewById(R.id.fragment_main_search_key)).setText("空调");
		// With a key the matches go to their own list, which replaces the main list on screen.
		search.performClick();
		waitUntil(() -> found.getChildCount() == 1);
		assertEquals(View.VISIBLE, found.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(1, found.getAdapter().getCount());
		assertTrue(texts(found).contains("空调清洗"));

		// The back-to-list button hides the results and shows the main list again, still with both
		// orders.
		main.findViewById(R.id.fragment_main_goback_list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, found.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void unpaidTabListsProcessedUnpaidOrders() throws Exception {
		FragmentActivity main = main();
		ListView unpaid = main.findViewById(R.id.fragment_main_listview_unpay);
		main.findViewById(R.id.fragment_main_chg_tab_unpay_text).performClick();
		// The tab fetches its list when shown; one laid-out row is the single unpaid order.
		waitUntil(() -> unpaid.getAdapter() != null && unpaid.getChildCount() == 1);
		assertEquals(View.VISIBLE, unpaid.getVisibility());
		assertTrue(texts(unpaid).contains("油烟机清洗"));
		// The tab's counter matches that one row.
		assertEquals("1", ((TextView) main.findViewById(R.id.fragment_main_chg_tab_unpay_text_num)).getText());
	}

	@Test
	public void mapTabShowsOneMarkerPerOrderAndMyLocation() throws Exception {
		FragmentActivity main = main();
		MapView map = main.findViewById(R.id.frament_main_bmapView);
		main.findViewById(R.id.fragment_main_chg_tab_map_text).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_main_map_relayout).getVisibility());
		// The map can carry several overlays; the last ItemizedOverlay found holds the order
		// markers.
		ItemizedOverlay<?> markers = null;
		for (Overlay o : map.getOverlays()) {
			if (o instanceof ItemizedOverlay) {
				markers = (ItemizedOverlay<?>) o;
			}
		}
		assertNotNull(markers);
		// One marker per open order, each labelled with the customer's name and address joined by
		// a colon.
		assertEquals(2, markers.getAllItem().size());
		assertTrue(texts(map).contains("张三:北京市朝阳区建国路1号"));
		assertTrue(texts(map).contains("李四:北京市东城区东四十条5号"));

		// A GPS fix is fed to the LocationManager shadow before the locate button is pressed.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9151);
		fix.setLongitude(116.404);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		main.findViewById(R.id.fragment_main_map_geo).performClick();
		// The own-location marker is added to the map as a view; an ImageView as its last child
		// ends the wait.
		waitUntil(() -> map.getChildAt(map.getChildCount() - 1) instanceof ImageView);
	}

	@Test
	public void reloadFetchesTheListOnceTheBackendIsUp() throws Exception {
		// Stopped before the screen opens, so its first fetch fails.
		server.stop();
		loggedIn();
		FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The progress dialog closes once the failure is handled; only then is the reload button
		// checked.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the failed fetch is answered
		View reload = main.findViewById(R.id.fragment_main_reload_button);
		assertEquals(View.VISIBLE, reload.getVisibility());

		serve("stubs/server/backend-data.json"); // up again (on a free port)
		// Reload fetches again; on success the list fills and the button hides.
		reload.performClick();
		ListView list = main.findViewById(R.id.fragment_main_listview);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals(View.GONE, reload.getVisibility());
	}

	@Test
	public void pollingStopsWhilePausedAndStartsAgainOnResume() throws Exception {
		ActivityController<FragmentActivity> controller = mainScreen();
		FragmentMain fragment = (FragmentMain) controller.get().getSupportFragmentManager()
				.findFragmentById(R.id.fragment_layout_contain);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // a poll is asked for
		controller.pause(); // before its reply is in
		settle();
		// While paused no message 1007 waits in the handler, so nothing is polled behind the
		// paused screen.
		assertFalse(fragment.mHandler.hasMessages(1007));
		controller.resume();
		settle();
		// Resuming queues it again.
		assertTrue(fragment.mHandler.hasMessages(1007));
	}

	@Test
	public void recreatedScreenKeepsOneOrderList() throws Exception {
		ActivityController<FragmentActivity> controller = mainScreen();
		// Recreation restores the fragment from saved state; the screen must not add a second
		// FragmentMain on top of it.
		controller.recreate();
		settle();
		long lists = controller.get().getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof FragmentMain).count();
		assertEquals(1, lists);
	}

	@Test
	public void tabsOpenTheirScreensAndBackTwiceExits() throws Exception {
		FragmentActivity main = main();
		// Each tab id is paired by index with the fragment class it must put in the container; the
		// last goes back to FragmentMain.
		int[] tabs = { R.id.frament_layout_yuyue, R.id.frament_layout_msg, R.id.frament_layout_account,
				R.id.frament_layout_more, R.id.frament_layout_undo };
		Class<?>[] screens = { FragmentAftersale.class, FragmentMsg.class, FragmentAccount.class,
				FragmentMore.class, FragmentMain.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// Fragment transactions are committed on the main looper, so it is idled before the
			// container is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(screens[i], main.getSupportFragmentManager()
					.findFragmentById(R.id.fragment_layout_contain).getClass());
		}

		// The first back only warns with a toast.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(toasted("再按一次退出程序"));
		// The second back, given while the warning holds, ends the process after setting isBgRun,
		// starting the service by its action and finishing the screen.
		assertTrue(endsProcess(() -> main.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
		assertTrue(PreferenceUtils.getBoolean(context, "isBgRun"));
		assertEquals("restart_app_service", shadowOf(main).getNextStartedService().getAction());
		assertTrue(main.isFinishing());
	}




	/**
	 * Text of the view with that id in row; the id must name a TextView there.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}


	/**
	 * Text of the latest dialog, or an empty string before any dialog exists, so callers can use
	 * contains without a null check.
	 */
	private static String dialogText() {
		return ShadowDialog.getLatestDialog() == null ? ""
				: texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}


}
