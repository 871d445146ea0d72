/*
 * Exercises the login screen AppStart as the launcher opens it. The tests cover a successful login
 * and what it stores in PreferenceUtils, refusals of empty and wrong passwords, the start-up
 * version comparison, the forgot-password form, the network check, and the shortcut taken when
 * RebootService is already running. Each test starts the screen with launch() and drives it
 * through the private helpers. login types both fields, touches the button and waits for the
 * screen to finish, so it returns only on a login that succeeds. The asserted values are those of
 * the worker's account on the test server.
 */
package com.hd.ec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hd.ec.app.service.RebootService;
import com.hd.ec.app.ui.AccountGetPasswordActivity;
import com.hd.ec.app.ui.AppStart;
import com.hd.ec.app.ui.FragmentActivity;
import com.widget.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

/** Log in, the version check on start, forgot password; from the launcher, against the backend. */
public class LoginTest extends AppTestBase {

	@Test
	public void loginStoresTheUserAndLandsOnMainScreen() throws Exception {
		AppStart start = launch();
		assertFalse(toasted("您的网络连接已断开,请打开")); // the device has its mobile network
		login(start, "worker", "worker123"); // remember password starts on
		// getNextStartedActivity consumes the started intent, so it is read once here and reused
		// to build the main screen below.
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(FragmentActivity.class.getName(), next.getComponent().getClassName());
		// The stored ids and user type are the worker's account values from the login reply. Later
		// screens read them back; openList in MainScreenTestBase, for example, passes 2001 and
		// 301.
		assertEquals(2001, PreferenceUtils.getLong(context, "serverid"));
		assertEquals(301, PreferenceUtils.getLong(context, "storeid"));
		assertEquals(1001, PreferenceUtils.getLong(context, "userId"));
		assertEquals("worker", PreferenceUtils.getString(context, "username"));
		assertEquals(6, PreferenceUtils.getInt(context, "userType"));
		assertEquals("1", PreferenceUtils.getString(context, "getOrderType"));
		// With remember password on, the password is kept under account_userpsw so the next launch
		// can fill it in.
		assertEquals("worker123", PreferenceUtils.getString(context, "account_userpsw"));
		FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.frament_layout_more).getVisibility());

		// the next start fills in the remembered account; with remember password off the login clears it
		start = launch();
		assertEquals("worker", text(start, R.id.appstart_account));
		assertEquals("worker123", text(start, R.id.appstart_pass));
		// Clicking appstart_pwd_rem turns remember password off, and the login after it stores an
		// empty string under account_userpsw instead of the password.
		start.findViewById(R.id.appstart_pwd_rem).performClick();
		login(start, "worker", "worker123");
		assertEquals("", PreferenceUtils.getString(context, "account_userpsw"));
		// A third launch shows an empty password field, so later starts read the cleared value.
		assertEquals("", text(launch(), R.id.appstart_pass));
	}

	@Test
	public void wrongPasswordAndEmptyFieldAreRefused() throws Exception {
		AppStart start = launch();
		// The button is kept so its label can be checked after a refused login.
		Button button = (Button) start.findViewById(R.id.appstart_login);
		type(start, R.id.appstart_account, "worker");
		type(start, R.id.appstart_pass, "");
		// An empty password is refused at once, before any request, so the toast is asserted
		// without waiting.
		touch(button);
		assertTrue(toasted(context.getString(R.string.btn_logon_null_or_err)));

		// A password one character short reaches the server and is refused there, so the toast
		// arrives later and has to be waited for.
		type(start, R.id.appstart_pass, "worker12");
		touch(button);
		waitUntil(() -> toasted("用户名或密码错误!"));
		// After the refusal the screen stays open and the button shows its idle label again, which
		// lets the next login go through.
		assertFalse(start.isFinishing());
		assertEquals(context.getString(R.string.btn_logon), button.getText().toString());
		login(start, "worker", "worker123"); // the button takes the next try
	}

	@Test
	public void newerBackendVersionOpensUpdateDialog() throws Exception {
		// equal: the app and the backend both have 1.0
		launch();
		// The stored versionName is waited for because the version check answers after the screen
		// is created. With equal versions no dialog is shown.
		waitUntil(() -> "1.0".equals(PreferenceUtils.getString(context, "versionName")));
		assertNull(ShadowDialog.getLatestDialog());

		// older, though 0.10 without its dot reads as 10, as 1.0 does
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "0.10";
		// Because the installed versionName was changed through the package manager shadow, this
		// launch compares 0.10 against the server's 1.0.
		launch();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog message is the upgrade text followed by the server's version name.
		assertEquals(context.getString(R.string.btn_upgrade_new_version) + "1.0",
				((TextView) dialog.findViewById(R.id.com_alert_msg)).getText().toString());
	}

	@Test
	public void forgotPasswordSendsTheAccount() throws Exception {
		AppStart start = launch();
		// The forgot link starts AccountGetPasswordActivity, and the test builds that screen from
		// the captured intent.
		start.findViewById(R.id.appstart_pws_forgot).performClick();
		Intent intent = shadowOf(start).getNextStartedActivity();
		assertEquals(AccountGetPasswordActivity.class.getName(), intent.getComponent().getClassName());
		Activity forgot = Robolectric.buildActivity(AccountGetPasswordActivity.class, intent).setup().get();

		// 13800138000 is accepted and 13900000000 reaches the server and is refused. A ten-digit
		// number fails the local check, and a lone space counts as empty, so those last two toasts
		// need no wait.
		submit(forgot, "13800138000");
		waitUntil(() -> toasted("提交成功"));
		submit(forgot, "13900000000");
		waitUntil(() -> toasted("提交失败"));
		submit(forgot, "1380013800");
		assertTrue(toasted("请输入正确的帐号"));
		submit(forgot, " ");
		assertTrue(toasted("请输入帐号"));
	}

	@Test
	public void startTellsOfALostNetworkOnlyWhenNeitherIsUp() {
		// The network state is set on the shadow ConnectivityManager before each launch, and each
		// launch checks it again.
		ShadowConnectivityManager networks = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
		networks.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		networks.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		launch(); // on WIFI alone
		assertFalse(toasted("您的网络连接已断开,请打开"));
		// Setting WIFI to null removes it, leaving only the disconnected mobile entry, so this
		// launch shows the lost-network toast.
		networks.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		launch();
		assertTrue(toasted("您的网络连接已断开,请打开"));
	}

	@Test
	public void runningServiceSkipsTheFormForTheMainScreen() {
		// A RunningServiceInfo naming RebootService makes the activity manager report that service
		// as running. AppStart then finishes, opens FragmentActivity without the form, and sets
		// isLogin to true.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(context, RebootService.class);
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		AppStart start = launch();
		assertTrue(start.isFinishing());
		assertEquals(FragmentActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(PreferenceUtils.getBoolean(context, "isLogin"));
	}



	/**
	 * Returns only once AppStart is finishing, so callers can then read the next started activity.
	 * A refused login never ends this wait.
	 */
	private void login(AppStart start, String account, String password) throws Exception {
		type(start, R.id.appstart_account, account);
		type(start, R.id.appstart_pass, password);
		touch(start.findViewById(R.id.appstart_login));
		waitUntil(start::isFinishing);
	}

	/**
	 * Does not wait. Server answers are awaited by the caller, while the local checks toast
	 * straight away.
	 */
	private void submit(Activity forgot, String account) {
		type(forgot, R.id.forget_et_account, account);
		forgot.findViewById(R.id.forget_bt_submit).performClick();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

}
