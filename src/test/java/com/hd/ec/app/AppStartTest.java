/*
 * Checks that the launcher intent for the package resolves to AppStart, and that AppStart shows
 * the account and password fields and the logon button text. It then prints the screen's text.
 */
package com.hd.ec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.hd.ec.app.ui.AppStart;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start: the launcher opens the login form. Run alone, it prints what the screen shows. */
public class AppStartTest extends AppTestBase {

	@Test
	public void launcherShowsLoginForm() {
		// Uses the literal package name, where AppTestBase.launch asks the context for it.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.hd.ec.app");
		assertEquals(AppStart.class.getName(), launch.getComponent().getClassName());
		AppStart activity = Robolectric.buildActivity(AppStart.class, launch).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.appstart_account).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.appstart_pass).getVisibility());
		assertTrue(screen(activity).contains(context.getString(R.string.btn_logon)));
		System.out.println("AppStart shows:\n" + screen(activity));
	}
}
