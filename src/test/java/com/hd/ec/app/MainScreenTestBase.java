package com.hd.ec.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hd.ec.app.data.DataProvider;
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
			return shadowOf(Looper.getMainLooper()).isIdle(); // no reply posted since the last run
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: lists lay out their rows
	}
}
