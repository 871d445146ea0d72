/*
 * Robolectric tests of the after-sale tab against a local backend server. They check which rows
 * the normal, unpaid and search lists show, and take one order through grab, confirm, process and
 * revoke. After each step they read the order's state straight from the backend over HTTP.
 * afterSaleTab adds an extra processed order before the main screen opens, so every test starts
 * from the same two rows.
 */
package com.hd.ec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.hd.ec.app.data.Order;
import com.hd.ec.app.ui.DetailActivity;
import com.hd.ec.app.ui.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** The main screen's after-sale tab (fragment.FragmentAftersale) against the backend stand-in. */
public class AftersaleTest extends MainScreenTestBase {

	@Test
	public void listsStoreOrdersAndUnpaidTabKeepsProcessed() throws Exception {
		FragmentActivity activity = afterSaleTab();
		// Both store orders are listed, including the extra one that belongs to worker 2002.
		assertEquals("[空调售后检修 周八, 热水器售后维修 郑十]", rows(list(activity, R.id.fragment_aftersale_listview)).toString());

		activity.findViewById(R.id.fragment_aftersale_chg_tab_unpay_text).performClick();
		settle();
		// The unpaid tab hides the main list and shows its own list, where only the extra order is
		// left; in its JSON that order is processed with orderStuId 27 and payStatus 511.
		assertEquals(View.GONE, activity.findViewById(R.id.fragment_aftersale_listview).getVisibility());
		assertEquals("[热水器售后维修 郑十]", rows(list(activity, R.id.fragment_aftersale_listview_unpay)).toString());
	}

	@Test
	public void searchShowsOnlyMatchesAndBackShowsList() throws Exception {
		FragmentActivity activity = afterSaleTab();
		View search = activity.findViewById(R.id.fragment_aftersale_button_search);
		search.performClick();
		// With an empty key, the only result is a prompt toast, and the search list stays hidden.
		assertEquals("[请输入关键字]", toasts().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.fragment_aftersale_listview_search).getVisibility());

		((EditText) activity.findViewById(R.id.fragment_aftersale_search_key)).setText("望京");
		// The keyword picks out one of the two orders, and the search list replaces the main list.
		search.performClick();
		settle();
		assertEquals(View.GONE, activity.findViewById(R.id.fragment_aftersale_listview).getVisibility());
		assertEquals("[空调售后检修 周八]", rows(list(activity, R.id.fragment_aftersale_listview_search)).toString());

		// Going back hides the search results and shows both rows again.
		activity.findViewById(R.id.fragment_aftersale_goback_list).performClick();
		settle();
		assertEquals(View.GONE, activity.findViewById(R.id.fragment_aftersale_listview_search).getVisibility());
		assertEquals(2, rows(list(activity, R.id.fragment_aftersale_listview)).size());
	}

	@Test
	public void grabConfirmProcessRevoke() throws Exception {
		FragmentActivity activity = afterSaleTab();
		ListView list = list(activity, R.id.fragment_aftersale_listview);
		// Grabbing moves order 5006 to state 24 on the backend, and the same button's label
		// changes to 处理.
		click(row(list, "空调售后检修"), R.id.listview_item_undo_button_process); // 抢单
		assertEquals("24", backendState("5006"));
		assertEquals("处理", text(row(list, "空调售后检修"), R.id.listview_item_undo_button_process_txt));

		// Confirming shows a dialog and moves the order to state 26.
		click(row(list, "空调售后检修"), R.id.listview_item_undo_button_confirm);
		assertEquals("订单已确认.", latestDialog());
		assertEquals("26", backendState("5006"));

		click(row(list, "空调售后检修"), R.id.listview_item_undo_button_process);
		// Process now opens DetailActivity with the order serialized under "order". Building that
		// activity from the captured intent shows the service time of today at 17:00, and by then
		// the backend has the order at 27.
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("5006", ((Order) detail.getSerializableExtra("order")).getOrderId());
		assertTrue(screen(Robolectric.buildActivity(DetailActivity.class, detail).setup().get())
				.contains(day(0) + " 17:00:00"));
		assertEquals("27", backendState("5006"));

		// Revoking shows a dialog, takes the row off the list, and drops the order from the
		// backend's after-sale list.
		click(row(list, "空调售后检修"), R.id.listview_item_undo_button_revoke);
		assertEquals("订单已撤回.", latestDialog());
		assertEquals("[热水器售后维修 郑十]", rows(list).toString());
		assertNull(backendState("5006")); // 34: no longer an open after-sale order
	}

	/**
	 * The main screen on its after-sale tab, the store having also a processed after-sale order of
	 * another worker (added here: in the data file it would change the store's totals others test).
	 */
	private FragmentActivity afterSaleTab() throws Exception {
		// A second worker's order, processed (27) and unpaid (511), added before the screen loads
		// so that it shows in the first fetch.
		server.addOrder("{'orderId': '5008', 'orderCodeNo': 'HD5008', 'corpId': '11', 'storeid': '301', 'serverid': '2002',"
				+ " 'afterSale': true, 'goodsName': '热水器售后维修', 'goodsCodeNo': 'G02', 'goodsNum': 1, 'orderType': '售后服务',"
				+ " 'consigness': '郑十', 'consiMobile': '13988889999', 'csex': '2', 'consiAdd': '北京市通州区新华大街8号',"
				+ " 'latitude': '39.9057', 'longitude': '116.6575', 'orderPriority': '0', 'isCallback': '0',"
				+ " 'creation': '2024-05-02 10:00:00', 'serviceDate': '2024-05-02 15:00:00', 'status': '1', 'orderStuId': '27',"
				+ " 'orderStuCdId': '0', 'payStatus': '511', 'payWayId': '1', 'defray': '0', 'price': '70', 'shouldMoney': '70',"
				+ " 'remark': '', 'identifying': '', 'isUpload': 0, 'prices': []}");
		final FragmentActivity activity = mainScreen().get();
		// The yuyue tab button is the one that shows the after-sale fragment.
		activity.findViewById(R.id.frament_layout_yuyue).performClick();
		// Waits until the fragment's views exist, since the tab is inflated after the click.
		waitUntil(() -> activity.findViewById(R.id.fragment_aftersale_listview) != null);
		settle();
		return activity;
	}

	private static ListView list(FragmentActivity activity, int id) {
		ListView list = (ListView) activity.findViewById(id);
		// Calling this on a hidden list fails the test, which is why hidden lists are checked for
		// GONE directly.
		assertEquals(View.VISIBLE, list.getVisibility());
		return list;
	}

	/** Each row shown: its order name and customer. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Only child views are read, meaning the rows currently laid out, not the whole adapter.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Rows come from two item layouts; whether the undo title is present decides which
			// pair of ids to read.
			int title = row.findViewById(R.id.listview_item_undo_title) != null ? R.id.listview_item_undo_title
					: R.id.listview_item_unpay_title;
			int name = title == R.id.listview_item_undo_title ? R.id.listview_item_undo_name : R.id.listview_item_unpay_name;
			rows.add(text(row, title) + " " + text(row, name));
		}
		return rows;
	}

	private static View row(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only rows with an undo title can match, so rows of the unpaid layout are never found
			// here.
			if (title.equals(text(list.getChildAt(i), R.id.listview_item_undo_title))) {
				return list.getChildAt(i);
			}
		}
		// The failure message lists the rows that are shown, to make a mismatch easy to read.
		throw new AssertionError("no row " + title + " in " + rows(list));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void click(View row, int id) throws Exception {
		row.findViewById(id).performClick();
		// Settles after each click so the backend's reply is handled before the next assertion.
		settle();
	}

	private static String latestDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Collects the visible texts of the newest dialog and trims the trailing newline.
		return texts(dialog.getWindow().getDecorView()).trim();
	}

	/** The order's state as the backend's after-sale list gives it; null when no longer listed. */
	private String backendState(String orderId) throws Exception {
		// Asks the backend directly for store 301's after-sale list, so the result doesn't depend
		// on what the app shows.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
				+ "/api/order.action?method=findAfterSaleInfo_App").openConnection();
		// Enabling output makes HttpURLConnection send a POST carrying the form body below.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write("storeId=301".getBytes("UTF-8"));
		}
		// The \A delimiter makes the whole response one token, which is read as a JSON object
		// whose "data" array holds the orders.
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			for (JsonElement e : JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject()
					.getAsJsonArray("data")) {
				if (orderId.equals(e.getAsJsonObject().get("orderId").getAsString())) {
					return e.getAsJsonObject().get("orderStuId").getAsString();
				}
			}
		}
		// Also reached when the order is listed under no matching id.
		return null;
	}
}
