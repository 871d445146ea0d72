/*
 * Drives the order history screen from a logged-in start: AccountHisActivity is opened, its list
 * is narrowed by a date chosen in its date dialog and by a status chosen in its status dialog, and
 * the first row is then followed into AccountHisDetailActivity and on into ImageHisActivity to
 * send a ticket photo. Every search goes through the loading dialog. search(his, n) sets the date
 * field first and then calls search(his), so the chosen date is in place when the request goes
 * out. Checks read the count field and the row texts back, and the upload test ends by inspecting
 * what the test server recorded in server.tickets().
 */
package com.hd.ec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hd.ec.app.photo.activity.ImageHisActivity;
import com.hd.ec.app.ui.AccountHisActivity;
import com.hd.ec.app.ui.AccountHisDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/** History (date, status filter), its detail and the ticket upload, against the backend's finished orders. */
public class HistoryTest extends AppTestBase {

	@Test
	public void historyListsSincePickedDateAndFiltersByStatus() throws Exception {
		// openHistory returns only once the list has an adapter, so the first count read here is
		// the reply's and not that of an empty screen.
		AccountHisActivity his = openHistory();
		// no date yet: every finished order of the worker (5004 成交, 5005 已取消, 5007 服务员退回)
		assertEquals("3", text(his, R.id.acount_his_tv_num));
		assertTrue(rows(his).contains("洗衣机维修"));

		// The count field and the row texts change together: the count goes from 3 to 2, and the
		// 洗衣机维修 row is the one that leaves.
		search(his, 3); // since 3 days ago: 5005 and 5007
		assertEquals("2", text(his, R.id.acount_his_tv_num));
		assertFalse(rows(his).contains("洗衣机维修"));
		assertTrue(rows(his).contains("已取消") && rows(his).contains("服务员退回"));

		// The status is chosen in a dialog. The click opens it, and the latest dialog is taken to
		// press its dialog_status_34 entry, which writes that label into the status field.
		his.findViewById(R.id.acount_his_select_status).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_status_34).performClick();
		assertEquals("服务员退回", text(his, R.id.acount_his_select_status));
		// This plain search keeps the date chosen three days back, so the status narrows the two
		// remaining orders to one.
		search(his);
		assertEquals("1", text(his, R.id.acount_his_tv_num));
		assertTrue(rows(his).contains("燃气灶维修") && !rows(his).contains("冰箱维修"));

		// Zero days back picks today. The status is still set, the reply holds nothing, the
		// adapter has no rows and a toast is shown.
		search(his, 0); // nothing finished today
		assertEquals("0", text(his, R.id.acount_his_tv_num));
		// The count field and the adapter are checked separately, because either could change
		// without the other.
		assertEquals(0, ((ListView) his.findViewById(R.id.account_his_listview)).getAdapter().getCount());
		assertTrue(toasts().toString().contains("暂无数据"));
	}

	@Test
	public void detailShowsOrderAndUploadsTicket() throws Exception {
		AccountHisActivity his = openHistory();
		ListView list = (ListView) his.findViewById(R.id.account_his_listview);
		// getView(0, null, list) builds the first row fresh from the adapter, without relying on
		// laid-out children, and clicking its layout starts the detail screen.
		list.getAdapter().getView(0, null, list).findViewById(R.id.listview_item_his_layout).performClick();
		// getNextStartedActivity hands back the intent the row click produced, and the detail
		// activity is built from that same intent.
		Intent open = shadowOf(his).getNextStartedActivity();
		AccountHisDetailActivity detail = Robolectric.buildActivity(AccountHisDetailActivity.class, open).setup().get();
		assertEquals("HD5004", text(detail, R.id.detail_orderNo));
		assertEquals("赵六", text(detail, R.id.account_name));
		assertEquals("已支付", text(detail, R.id.detail_payStatus));
		assertEquals("200.0", text(detail, R.id.detail_price_result));
		// The upload entry must be visible before a ticket is sent and GONE once the result comes
		// back.
		View upload = detail.findViewById(R.id.upload_his_fourticket);
		assertEquals(View.VISIBLE, upload.getVisibility());

		upload.performClick();
		// The upload opens ImageHisActivity for a result with request code 2. The same intent is
		// reused below when handing that result back to the detail screen.
		ShadowActivity.IntentForResult toUpload = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(ImageHisActivity.class.getName(), toUpload.intent.getComponent().getClassName());
		assertEquals(2, toUpload.requestCode);
		final ImageHisActivity ticket = Robolectric.buildActivity(ImageHisActivity.class, toUpload.intent).setup().get();
		((EditText) ticket.findViewById(R.id.v_quadruple_no)).setText("Q2024001");
		((EditText) ticket.findViewById(R.id.n_amount)).setText("200");
		// The photo button starts an ACTION_GET_CONTENT picker for a result. The test answers it
		// with a file Uri rather than running a real picker.
		ticket.findViewById(R.id.btn_photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(ticket).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// A short byte array is written to a temp file, and the server must later receive exactly
		// these bytes, base64-encoded.
		byte[] photo = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		File file = File.createTempFile("ticket", ".png");
		Files.write(file.toPath(), photo);
		// receiveResult delivers RESULT_OK with the file Uri to ImageHisActivity, as if the picker
		// had returned it.
		shadowOf(ticket).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		ticket.findViewById(R.id.up_photo).performClick();
		// The checks that follow are tied to the ticket screen finishing after the upload button
		// is pressed.
		waitUntil(() -> ticket.isFinishing());

		// The ticket screen finishes with result code 2020. That code and the ticket's own result
		// intent are handed to the detail screen, which then hides the upload entry.
		assertEquals(2020, shadowOf(ticket).getResultCode());
		shadowOf(detail).receiveResult(toUpload.intent, 2020, shadowOf(ticket).getResultIntent());
		assertEquals(View.GONE, upload.getVisibility());
		// Exactly one upload reached the server. Its JSON carries the opened order's id, the typed
		// number and the photo encoded with Base64.NO_WRAP, so the string has no line breaks.
		assertEquals(1, server.tickets().size());
		JsonObject sent = server.tickets().get(0).getAsJsonObject();
		assertEquals("5004", sent.get("orderId").getAsString());
		assertEquals("Q2024001", sent.get("quadrupleNo").getAsString());
		assertEquals(Base64.encodeToString(photo, Base64.NO_WRAP), sent.get("image").getAsString());
	}

	/** Opens the history as the account tab's link does, and waits for its first list. */
	private AccountHisActivity openHistory() throws Exception {
		loggedIn();
		// setup() runs the activity through create, start and resume, using a plain intent naming
		// the history screen.
		final AccountHisActivity his = Robolectric.buildActivity(AccountHisActivity.class,
				new Intent(context, AccountHisActivity.class)).setup().get();
		// The wait is on the adapter being set; until the first list arrives, getAdapter() returns
		// null.
		waitUntil(() -> ((ListView) his.findViewById(R.id.account_his_listview)).getAdapter() != null);
		return his;
	}

	/** Picks the date daysBack days ago in the date dialog, then searches. */
	private void search(AccountHisActivity his, int daysBack) throws Exception {
		// Calendar.add rolls across month and year ends. For example, daysBack 3 on the 2nd of a
		// month lands on the 30th or 31st of the month before, and those values go into the
		// picker.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -daysBack);
		his.findViewById(R.id.account_his_et_time).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((NumberPicker) picker.findViewById(R.id.year)).setValue(day.get(Calendar.YEAR));
		((NumberPicker) picker.findViewById(R.id.month)).setValue(day.get(Calendar.MONTH) + 1);
		((NumberPicker) picker.findViewById(R.id.day)).setValue(day.get(Calendar.DATE));
		picker.findViewById(R.id.account_his_sure).performClick();
		// The format prints the same Calendar as a four-digit year with zero-padded month and day,
		// so the 5th shows as 05. The date field must read this way after the sure button.
		assertEquals(String.format("%1$tY-%1$tm-%1$td", day), text(his, R.id.account_his_et_time));
		search(his);
	}

	/** Presses search and waits until its loading dialog closes on the reply. */
	private void search(AccountHisActivity his) throws Exception {
		his.findViewById(R.id.acount_his_select_search).performClick();
		// The latest dialog is taken right after the click, which relies on search opening its
		// loading dialog at once; otherwise an older dialog, such as the status picker, would be
		// watched instead.
		final Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil(() -> !loading.isShowing());
	}

	/**
	 * Joins every row's texts as the adapter builds them, so contains() checks see all rows and
	 * not only those laid out on screen. A missing adapter gives an empty string.
	 */
	private static String rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.account_his_listview);
		ListAdapter adapter = list.getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			sb.append(texts(adapter.getView(i, null, list)));
		}
		return sb.toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
