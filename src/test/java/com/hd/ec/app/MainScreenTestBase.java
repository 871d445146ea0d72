/*
 * Gives main-screen tests a FragmentActivity started after loggedIn(). It also offers helpers that
 * wait for the screen's requests, find rows of its order list, and fetch the open order list
 * directly through Operation. settle() is the shared wait: it scans the stacks of all live threads
 * for DataProvider work or freshly started unnamed threads, and only after that checks that the
 * main looper is idle.
 */
package com.hd.ec.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hd.ec.app.data.DataProvider;
import com.hd.ec.app.data.Operation;
import com.hd.ec.app.ui.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

/** Tests that run on the main screen (ui.FragmentActivity) as the login leaves it. */
public abstract class MainScreenTestBase extends AppTestBase {

	/** The main screen started with the worker's preferences, its first replies in. */
	protected ActivityController<FragmentActivity> mainScreen() throws Exception {
		loggedIn();
		// setup() runs create through resume, which fires the first requests, and settle() waits
		// for their replies before the controller is returned.
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		settle();
		return controller;
	}

	/**
	 * Runs the main looper until no DataProvider request thread (an unnamed "Thread-N" running
	 * DataProvider code, or just started) is alive and no reply waits, then runs a frame.
	 */
	protected static void settle() throws Exception {
		waitUntil(() -> {
			for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
				// A Thread-N whose stack holds only Thread frames has not yet entered its run
				// code, so it also counts as pending.
				boolean starting = t.getKey().getName().startsWith("Thread-");
				for (StackTraceElement e : t.getValue()) {
					starting &= e.getClassName().equals(Thread.class.getName());
					if (e.getClassName().startsWith(DataProvider.class.getName())) {
						return false;
					}
				}
				if (starting) {
					return false;
				}
			}
			// This check comes last because a request thread may post its reply just before it
			// ends, so the looper has to be idle after all such threads are gone.
			return shadowOf(Looper.getMainLooper()).isIdle(); // no reply posted since the last run
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: lists lay out their rows
	}

	/** The main screen, as the login opens it, once its first order list is laid out. */
	protected FragmentActivity main() throws Exception {
		loggedIn();
		FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ListView list = main.findViewById(R.id.fragment_main_listview);
		// Waits until every adapter row has a child view, since row() searches laid-out children
		// only.
		waitUntil(() -> list.getAdapter().getCount() > 0 && list.getChildCount() == list.getAdapter().getCount());
		return main;
	}

	/** The order list's row with this title. */
	protected static View row(Activity main, String title) {
		ListView list = main.findViewById(R.id.fragment_main_listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(R.id.listview_item_undo_title);
			if (title.equals(t.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		// The error lists every row's texts, to show which titles were present.
		throw new AssertionError("no row " + title + " in\n" + texts(list));
	}

	/** The open order list as the backend gives it to the worker. */
	protected static String openList() {
		// Calls Operation directly with the worker's ids 2001 and 301, which the login stores.
		return Operation.getInstance().orderListAll("/api/order.action", "", "2001", "1", "24", "301", "", "1.0");
	}
}
