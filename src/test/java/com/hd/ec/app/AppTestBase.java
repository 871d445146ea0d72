/*
 * Base for the app's Robolectric tests. Before each test it starts a backend server on a free port
 * with the default data file, publishes its address in the hd.server property, and resets the
 * DBOperate singleton; after each test it stops the server. The helpers cover fake login
 * preferences, taps, polling the main looper, reading toasts and screen text, trapping
 * System.exit, and dates relative to today.
 */
package com.hd.ec.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.hd.ec.app.data.DBOperate;
import com.hd.ec.app.ui.AppStart;
import com.widget.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import server.BackendServer;

/**
 * Runs each test against a fresh backend stand-in on a free port of this machine, which the
 * app's backend address setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected BackendServer server;
	protected Context context;

	@Before
	public void startBackend() throws Exception {
		// Runs first, so a test can read server and the hd.server property from its first line on.
		serve("stubs/server/backend-data.json");
		context = RuntimeEnvironment.getApplication();
		// DBOperate keeps the context of its first caller: each test gets its own database.
		Field instance = DBOperate.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// With the static field null, the next DBOperate user creates a new instance tied to this
		// test's context.
		instance.set(null, null);
	}

	/** A backend stand-in on a free port serving this data file; the backend address setting points at it. */
	protected void serve(String dataFile) throws IOException {
		// Port 0 lets the server pick a free port, which port() reports back.
		server = BackendServer.start(0, dataFile);
		// A JVM-wide system property, rewritten each time serve is called.
		System.setProperty("hd.server", "http://127.0.0.1:" + server.port());
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** The preferences of the worker of the data file, as a login leaves them. */
	protected void loggedIn() {
		// Ids of worker 2001, store 301 and user 1001, the ones the tests' data file and
		// assertions use.
		PreferenceUtils.setLong(context, "serverid", 2001);
		PreferenceUtils.setLong(context, "storeid", 301);
		PreferenceUtils.setLong(context, "userId", 1001);
		PreferenceUtils.setString(context, "username", "worker");
		PreferenceUtils.setInt(context, "userType", 6);
		PreferenceUtils.setString(context, "getOrderType", "1");
		PreferenceUtils.setString(context, "versionName", "1.0");
	}

	/** The launcher activity, started as Android starts it. */
	protected AppStart launch() {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(AppStart.class, launch).setup().get();
	}

	/** A finger down and up on the view: the login button answers touches. */
	protected static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		// Down and up at point (1,1) in view coordinates, 50 ms apart, which the view treats as a
		// tap.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Runs the main looper until the condition holds: the app's replies come from worker threads. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Gives up after 10 seconds with an AssertionError.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs the messages queued on the main looper, such as results that worker threads
			// post back.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The short sleep lets worker threads progress between polls.
			Thread.sleep(20);
		}
	}

	/** The texts of the toasts shown so far (MyToast puts its text in a view). */
	protected static List<String> toasts() {
		List<String> texts = new ArrayList<String>();
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			// A toast with a custom view is read from that view's texts; for a plain toast, the
			// text of the latest toast is used.
			texts.add((toast.getView() != null ? texts(toast.getView()) : ShadowToast.getTextOfLatestToast()).trim());
		}
		return texts;
	}

	protected static boolean toasted(String text) {
		return toasts().contains(text);
	}

	/** Every text shown in a view tree, joined by newlines. */
	protected static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		// Only a TextView's own visibility is checked, so texts inside a hidden group are still
		// collected.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** The process ends here, as on a device: nothing after System.exit or Process.killProcess runs. */
	public static class ProcessEnded extends RuntimeException {
	}

	/** Runs the action with System.exit trapped on this thread; true when it tried to end the process. */
	protected static boolean endsProcess(Runnable action) {
		// Remembers the calling thread, so exits from other threads pass through untouched.
		final Thread caller = Thread.currentThread();
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// The empty permission checks allow everything else, so that installing this manager
			// blocks nothing but exit.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				if (Thread.currentThread() == caller) {
					// Throwing here unwinds the action at the point of the exit call, so none of
					// its later code runs.
					throw new ProcessEnded();
				}
			}
		});
		try {
			action.run();
			return false;
		} catch (ProcessEnded e) {
			return true;
		} finally {
			// The previous manager is restored even when the action throws something other than
			// ProcessEnded.
			System.setSecurityManager(before);
		}
	}

	/** The date (yyyy-MM-dd) so many days from today, as the backend's data file counts it. */
	protected static String day(int fromToday) {
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DAY_OF_MONTH, fromToday);
		// %tF formats as zero-padded year-month-day, and add carries over into the month and year
		// as needed.
		return String.format("%tF", date);
	}

	protected static String screen(Activity activity) {
		// All visible text under the activity's decor view, including any dialogs it hosts inside
		// that window.
		return texts(activity.getWindow().getDecorView());
	}
}
