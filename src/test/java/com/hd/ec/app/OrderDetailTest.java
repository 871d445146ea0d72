/*
 * Drives the order detail screen the way a user reaches it, through a row button on the main
 * screen, and checks what it shows, the remark screen, price editing, completion and the
 * unpaid-order cache in DataProvider. Robolectric only records started activities, so each next
 * screen is built from the intent the previous one started, and results are handed back by hand.
 * Backend state is read back afterwards through Operation's list calls and matched by order id
 * with find. This lets each test check what the backend holds after a UI action, not only what the
 * screen shows.
 */
package com.hd.ec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hd.ec.app.data.DataProvider;
import com.hd.ec.app.data.Operation;
import com.hd.ec.app.data.Order;
import com.hd.ec.app.ui.DetailActivity;
import com.hd.ec.app.ui.FragmentActivity;
import com.hd.ec.app.ui.MyOrderComplete;
import com.hd.ec.app.ui.RemarkDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The order detail, its prices, remark and completion, and the unpaid-order cache. */
public class OrderDetailTest extends MainScreenTestBase {

	@Test
	public void detailShowsTheProcessedOrderAndItsRemark() throws Exception {
		// Opened through the row's process button, so the detail gets the order exactly as the
		// list passes it.
		DetailActivity detail = processed("空调清洗");
		String shown = screen(detail);
		// Each value need only appear somewhere in the screen text; the total 150 is the sum of
		// the two price items, 120 and 30, that the price dialog shows below.
		for (String field : new String[] { "HD5001", "上门服务", "张三", "北京市朝阳区建国路1号", "空调清洗", "150",
				day(0) + " 15:00:00" }) {
			// The whole screen text goes into the failure message, so a miss shows what was there
			// instead.
			assertTrue(field + " in\n" + shown, shown.contains(field));
		}

		detail.findViewById(R.id.detail_remark).performClick();
		// The remark row starts RemarkDialog as an ordinary activity; building it from that intent
		// is what gives it the order's remark to show.
		Intent remark = shadowOf(detail).getNextStartedActivity();
		assertEquals(RemarkDialog.class.getName(), remark.getComponent().getClassName());
		RemarkDialog dialog = Robolectric.buildActivity(RemarkDialog.class, remark).setup().get();
		assertEquals("请提前电话联系", ((TextView) dialog.findViewById(R.id.textview_remark)).getText().toString());
	}

	@Test
	public void changedPricePostsTheNewTotalAndAnEmptyOnePostsNothing() throws Exception {
		DetailActivity detail = processed("空调清洗");
		// Read before and after each update: it stays at 150 while an empty price is refused and
		// changes only on a valid one.
		TextView due = detail.findViewById(R.id.detail_price_result);
		detail.findViewById(R.id.detail_single_price_select).performClick();
		// The price selector shows a plain Dialog, not an activity, so it is read as the latest
		// dialog ShadowDialog recorded.
		Dialog prices = ShadowDialog.getLatestDialog();
		List<EditText> fields = new ArrayList<EditText>();
		// The price fields are found by walking the dialog's whole view tree, so they come in
		// layout order.
		collect(prices.getWindow().getDecorView(), fields);
		assertEquals(2, fields.size());
		EditText cleaning = fields.get(0); // 清洗费 120, the one that may change; 上门费 30 may not
		assertFalse(fields.get(1).isEnabled());
		// The update button; it closes the dialog only when every price field holds a value.
		View update = prices.findViewById(R.id.detail_select_tv_down);

		// The field passes through a lone dot before it is emptied, as a user deleting a
		// half-typed decimal would leave it.
		cleaning.setText("."); // the first key of ".5"
		cleaning.setText("");
		// An empty item is refused with a toast, the dialog stays open and the total stays 150.
		update.performClick();
		assertTrue(toasts().toString().contains("价格项不能为空"));
		assertTrue(prices.isShowing());
		assertEquals("150", due.getText().toString());

		cleaning.setText("100");
		update.performClick();
		assertFalse(prices.isShowing());
		assertEquals("130.0", due.getText().toString()); // items 100 + 30, no base price beyond them
		// The new total is also posted: the order, still in the listing for orderStuId 27 and
		// payStu 511, now has shouldMoney 130.0 on the backend.
		waitUntil(() -> "130.0".equals(backendOrder("27", "511", "5001").getString("shouldMoney")));
	}

	@Test
	public void completingFromTheUnpaidTabClosesTheDetailAndEmptiesTheTab() throws Exception {
		// The order is taken from the unpaid tab, which opens the detail for result with request
		// code 102 so the main screen can react to what the detail returns.
		FragmentActivity main = main();
		ListView unpaid = main.findViewById(R.id.fragment_main_listview_unpay);
		main.findViewById(R.id.fragment_main_chg_tab_unpay_text).performClick();
		// The tab's list gets its adapter only after its fetch returns; one laid-out row means the
		// single unpaid order is shown.
		waitUntil(() -> unpaid.getAdapter() != null && unpaid.getChildCount() == 1);
		unpaid.getChildAt(0).findViewById(R.id.listview_item_unpay_layout_right).performClick();
		IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(102, opened.requestCode);
		ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class, opened.intent)
				.setup();
		assertTrue(screen(detail.get()).contains("HD5003"));
		assertTrue(screen(detail.get()).contains(day(-1) + " 14:00:00")); // its service time, not its creation

		MyOrderComplete complete = complete(detail.get());
		// The confirm screen finishes only once the backend has accepted the completion.
		waitUntil(() -> complete.isFinishing());
		// The confirm screen's result code and data go to the detail against the request it
		// started; complete() only peeked at that request, so it is still queued here.
		shadowOf(detail.get()).receiveResult(shadowOf(detail.get()).getNextStartedActivityForResult().intent,
				shadowOf(complete).getResultCode(), shadowOf(complete).getResultIntent());
		// After a confirmed completion the detail returns 1003 to its own caller and closes.
		assertEquals(1003, shadowOf(detail.get()).getResultCode());
		assertTrue(detail.get().isFinishing());
		// Completed, the order appears in the history listing with payStatus 512, and is gone from
		// the 511 listing checked at the end.
		JSONObject done = backendHistory("5003");
		assertEquals("512", done.getString("payStatus"));
		assertEquals("100", done.getString("factMoney")); // the amount due, paid

		// The main screen gets the detail's 1003 the same way; the unpaid tab must then end empty,
		// as the backend no longer lists 5003 there.
		shadowOf(main).receiveResult(opened.intent, 1003, null);
		waitUntil(() -> unpaid.getAdapter() != null && unpaid.getAdapter().getCount() == 0);
		assertEquals(null, backendOrder("27", "511", "5003"));
	}

	@Test
	public void refusedCompletionKeepsTheDetail() throws Exception {
		FragmentActivity main = main();
		// The right-hand area of a row opens the detail even for this order, which has not been
		// grabbed.
		row(main, "热水器维修").findViewById(R.id.listview_item_undo_layout_right).performClick();
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		MyOrderComplete complete = complete(detail); // 5002 is still open to grab: the backend refuses
		// The refusal shows only as a toast; neither screen finishes, so nothing is returned to
		// the main screen.
		waitUntil(() -> toasts().toString().contains("订单处理失败,请重试,如有疑问,请联系后台服务人员"));
		assertFalse(complete.isFinishing());
		assertFalse(detail.isFinishing());
	}

	@Test
	public void unpaidCacheKeepsOrdersPerServer() throws Exception {
		// Built directly with a null second argument; only its parsing and storage methods are
		// used here, no screen.
		DataProvider data = new DataProvider(context, null);
		JSONArray open = new JSONObject(openList()).getJSONArray("data");
		// The open list from the backend is parsed into Order objects, price items included, with
		// the flag set to true.
		List<Order> orders = data.parseJsonOrderList(open, true);
		// Both orders are saved under server id 2001; that id keys the cache, so server 2002 sees
		// none of them below.
		data.saveUnpay(orders.get(0), "2001");
		data.saveUnpay(orders.get(1), "2001");

		List<Order> kept = data.getUnPayAll("2001");
		assertEquals(2, kept.size());
		// The test does not rely on the order the cache returns them in, so 5001 is picked by id.
		Order first = kept.get(0).getOrderId().equals("5001") ? kept.get(0) : kept.get(1);
		assertEquals("张三", first.getUserName());
		assertEquals("北京市朝阳区建国路1号", first.getUserAddr());
		assertEquals("150", first.getPriceShould());
		// The price items survive the round trip: two of them, the first keeping its name and the
		// unit price 120.0.
		assertEquals(2, first.getPriceList().size());
		assertEquals("清洗费", first.getPriceList().get(0).getPriceName());
		assertEquals(120.0, first.getPriceList().get(0).getUnitPrice(), 0);
		assertEquals(0, data.getUnPayAll("2002").size());

		// Deleting takes only the order id and removes that order from server 2001's cache,
		// leaving 5002.
		data.deleteUnpay("5001");
		kept = data.getUnPayAll("2001");
		assertEquals(1, kept.size());
		assertEquals("5002", kept.get(0).getOrderId());
	}

	/** Completes from the detail: the complete button, then confirm in the dialog it opens. */
	private static MyOrderComplete complete(DetailActivity detail) {
		detail.findViewById(R.id.complete_button).performClick();
		// Peeked rather than taken, so the request stays queued for the caller to pair with the
		// confirm screen's result.
		IntentForResult asked = shadowOf(detail).peekNextStartedActivityForResult();
		assertEquals(990, asked.requestCode);
		// Built from the started intent and confirmed at once; the caller waits for it to finish,
		// as the completion goes to the backend first.
		MyOrderComplete complete = Robolectric.buildActivity(MyOrderComplete.class, asked.intent).setup().get();
		complete.findViewById(R.id.btn_sure_ok).performClick();
		return complete;
	}

	/** The detail as the order list's process opens it. */
	private DetailActivity processed(String title) throws Exception {
		FragmentActivity main = main();
		// The list may start the detail only after a backend round trip, so the started intent is
		// peeked until present and then taken.
		row(main, title).findViewById(R.id.listview_item_undo_button_process).performClick();
		waitUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
	}



	/**
	 * Collects every EditText under view depth first in child order, so the list follows layout
	 * order; leaf views that are not EditTexts add nothing.
	 */
	private static void collect(View view, List<EditText> fields) {
		if (view instanceof EditText) {
			fields.add((EditText) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), fields);
			}
		}
	}


	/** The order as the backend lists it to the worker under orderStuId and payStu, or null. */
	private static JSONObject backendOrder(String orderStuId, String payStu, String orderId) throws Exception {
		// Asks the backend for the listing filtered by orderStuId and payStu, the other arguments
		// fixed, and picks the row with orderId; null means the order is not in that listing.
		String json = Operation.getInstance().orderListAll("/api/order.action", "", "2001", "1", orderStuId, "301",
				payStu, "1.0");
		return find(new JSONObject(json).getJSONArray("data"), orderId);
	}

	private static JSONObject backendHistory(String orderId) throws Exception {
		// The same lookup in the history listing, where completed orders appear.
		String json = Operation.getInstance().orderListHisAll("/api/order.action", "", "2001", "", "", "0", "1.0");
		return find(new JSONObject(json).getJSONArray("data"), orderId);
	}

	/**
	 * Linear scan returning the first row whose orderId matches, or null when none does or rows is
	 * empty; a row without orderId makes getString throw JSONException.
	 */
	private static JSONObject find(JSONArray rows, String orderId) throws Exception {
		for (int i = 0; i < rows.length(); i++) {
			if (orderId.equals(rows.getJSONObject(i).getString("orderId"))) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}
}
