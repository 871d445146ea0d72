/*
 * Checks the main screen's message tab: rows showing title, contents and date, opening a message's
 * detail, and the delete mode with its check boxes and select all. messageTab opens the tab and
 * settles. Every later click goes through click(), which settles again so the list reflects each
 * reply before the next check. Rows are read from laid-out children, so row indexes follow the
 * order on screen, and expected dates are built with day() relative to the run day.
 */
package com.hd.ec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hd.ec.app.ui.FragmentActivity;
import com.hd.ec.app.ui.MsgDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The main screen's message tab (fragment.FragmentMsg, ui.MsgDetailActivity) against the backend stand-in. */
public class MessageTest extends MainScreenTestBase {

	@Test
	public void listShowsTitleContentsAndDate() throws Exception {
		FragmentActivity activity = messageTab();
		// The three messages are listed oldest first: two days back, yesterday and today.
		assertEquals("[系统通知|本周六系统维护, 请提前处理订单。|" + day(-2) + " 09:00:00, "
				+ "新订单提醒|您有新的订单HD5001, 请及时确认。|" + day(-1) + " 09:31:00, "
				+ "结算通知|上月结算已完成, 请在帐户中查看。|" + day(0) + " 08:00:00]", rows(activity).toString());
	}

	@Test
	public void rowOpensDetailAndBackReturns() throws Exception {
		FragmentActivity activity = messageTab();
		// Row 1 is the second message, and clicking its layout starts MsgDetailActivity.
		row(activity, 1).findViewById(R.id.listview_item_msg_layout).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MsgDetailActivity.class.getName(), intent.getComponent().getClassName());
		MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, intent).setup().get();
		// The detail puts a tab, the date, the title and the contents into one text view,
		// separated by line breaks.
		assertEquals("\t" + day(-1) + " 09:31:00\n新订单提醒\n您有新的订单HD5001, 请及时确认。",
				((TextView) detail.findViewById(R.id.main_msg_detail_content)).getText().toString());
		// On the detail screen, the view with the selectall id is the one that finishes the
		// screen.
		detail.findViewById(R.id.main_msg_detail_selectall).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void deleteMode() throws Exception {
		FragmentActivity activity = messageTab();
		View del = activity.findViewById(R.id.fragment_msg_del);
		TextView selectAll = (TextView) activity.findViewById(R.id.fragment_msg_selectall);
		// Entering delete mode shows select all and swaps each row's detail view for a check box,
		// and a row click no longer opens a detail.
		click(del);
		assertEquals(View.VISIBLE, selectAll.getVisibility());
		assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.listview_item_msg_msg_check).getVisibility());
		assertEquals(View.GONE, row(activity, 0).findViewById(R.id.listview_item_msg_msg_detail).getVisibility());
		click(row(activity, 0).findViewById(R.id.listview_item_msg_layout));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// one row checked, shown checked when the list draws it again (as on scrolling), then delete: just that row goes
		click(row(activity, 1).findViewById(R.id.listview_item_msg_msg_check));
		((BaseAdapter) ((ListView) activity.findViewById(R.id.fragment_msg_listview)).getAdapter()).notifyDataSetChanged();
		settle();
		// checkIcon reads the resource the check box background was created from: ic_ck_checked
		// when checked, ic_ck_check when not.
		assertEquals(R.drawable.ic_ck_checked, checkIcon(activity, 1));
		// Pressing delete in delete mode removes the checked rows and leaves the mode, which hides
		// select all again.
		click(del);
		assertEquals(2, rows(activity).size());
		assertTrue(rows(activity).toString(), rows(activity).get(0).startsWith("系统通知|") && rows(activity).get(1).startsWith("结算通知|"));
		assertEquals(View.GONE, selectAll.getVisibility());

		// delete with nothing checked leaves delete mode
		click(del);
		click(del);
		assertEquals(View.GONE, selectAll.getVisibility());
		assertEquals(View.GONE, row(activity, 0).findViewById(R.id.listview_item_msg_msg_check).getVisibility());
		assertEquals(2, rows(activity).size());

		// a row checked, 全选, then that row unchecked: the delete keeps it
		click(del);
		click(row(activity, 0).findViewById(R.id.listview_item_msg_msg_check));
		click(selectAll);
		// Unchecking row 0 after select all must override select all, so only the other row is
		// deleted.
		click(row(activity, 0).findViewById(R.id.listview_item_msg_msg_check));
		assertEquals(R.drawable.ic_ck_check, checkIcon(activity, 0));
		click(del);
		assertEquals(1, rows(activity).size());
		assertTrue(rows(activity).get(0).startsWith("系统通知|"));

		// 全选 then delete empties the list
		click(del);
		click(selectAll);
		click(del);
		assertEquals(0, rows(activity).size());
	}

	/** The main screen on its message tab, both list replies in (onCreateView and onResume ask). */
	private FragmentActivity messageTab() throws Exception {
		final FragmentActivity activity = mainScreen().get();
		activity.findViewById(R.id.frament_layout_msg).performClick();
		// The list view exists only once the tab's fragment is created, so that is waited for
		// before settling on its requests.
		waitUntil(() -> activity.findViewById(R.id.fragment_msg_listview) != null);
		settle();
		return activity;
	}

	private static void click(View view) throws Exception {
		view.performClick();
		settle();
	}

	private static View row(FragmentActivity activity, int i) {
		// Indexes laid-out children, and returns null when fewer rows are on screen.
		return ((ListView) activity.findViewById(R.id.fragment_msg_listview)).getChildAt(i);
	}

	/** Each row shown: title|contents|date. */
	private static List<String> rows(FragmentActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.fragment_msg_listview);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(text(row, R.id.listview_item_msg_title) + "|" + text(row, R.id.listview_item_msg_msg) + "|"
					+ text(row, R.id.listview_item_msg_msg_time));
		}
		return rows;
	}

	private static int checkIcon(FragmentActivity activity, int i) {
		// Relies on the shadow drawable recording the resource it was loaded from.
		return shadowOf(row(activity, i).findViewById(R.id.listview_item_msg_msg_check).getBackground()).getCreatedFromResId();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
