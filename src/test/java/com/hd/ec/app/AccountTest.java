/*
 * Robolectric test of the account tab. It logs in as the data file's worker, opens the tab, and
 * waits for the sums fetched in the background. It then checks the figures, the pie arcs as drawn
 * on a canvas, and that the history link starts AccountHisActivity with no toast raised.
 */
package com.hd.ec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hd.ec.app.ui.AccountHisActivity;
import com.hd.ec.app.ui.FragmentActivity;
import com.widget.chart.GraphicalView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCanvas;

/** The account tab: the worker's sums from the backend, the pie chart, the link to the history. */
public class AccountTest extends AppTestBase {

	@Test
	public void accountTabShowsSumsPieAndOpensHistory() throws Exception {
		loggedIn();
		// setup runs create, start and resume, so the tab buttons exist before the click.
		final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.findViewById(R.id.frament_layout_account).performClick();
		// The condition asks for text ending in ￥ rather than just the view, so it waits until the
		// sums have been filled in.
		waitUntil(() -> activity.findViewById(R.id.account_total_order) != null
				&& text(activity, R.id.account_total_order).endsWith("￥"));

		// store 301: 7 orders; worker 2001: 5003 (27) and 5004 (1) handled for 100 + 200, 5004 paid 200,
		// 5001 (24) open, 5007 (34) returned
		assertEquals("300.0￥", text(activity, R.id.account_total_order));
		// 300.0 is the sum of the two handled orders' 100 and 200, and 200.0 is what has been
		// paid.
		assertEquals("200.0￥", text(activity, R.id.account_order_paid));
		assertEquals("2", text(activity, R.id.account_order_done));
		assertEquals("1", text(activity, R.id.account_order_undone));
		assertEquals("1", text(activity, R.id.account_order_back));
		assertEquals("已处理订单", text(activity, R.id.account_course_Legend1));

		// the pie: handled 2 of the store's 7, the other 5 beside them
		LinearLayout chartLayout = (LinearLayout) activity.findViewById(R.id.account_course_viewflipper);
		// Exactly one chart view is expected in the container.
		assertEquals(1, chartLayout.getChildCount());
		GraphicalView chart = (GraphicalView) chartLayout.getChildAt(0);
		// Gives the chart a 400 by 400 size, because GraphicalView draws into its own width and
		// height.
		chart.layout(0, 0, 400, 400);
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		// Two arcs, handled and the rest: 2/7 of 360 is about 102.86 degrees and 5/7 is about
		// 257.14, checked to 0.01.
		assertEquals(2, drawn.getArcPaintHistoryCount());
		assertEquals(360f * 2 / 7, drawn.getDrawnArc(0).sweepAngle, 0.01f);
		assertEquals(360f * 5 / 7, drawn.getDrawnArc(1).sweepAngle, 0.01f);

		activity.findViewById(R.id.account_histrory).performClick();
		assertEquals(AccountHisActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// No toast appeared anywhere in the flow.
		assertTrue(toasts().isEmpty());
	}


	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
