/*
 * Covers the main screen's more tab, reached through a real login: the QR code picture, the
 * version toast, the update check and the download through UpdateService, the password change,
 * logging out, and sharing to WeChat and QQ. moreTab logs in on AppStart, builds FragmentActivity
 * from the intent it started, and switches to the tab. The tests then press entries and read
 * toasts, dialogs, notifications, started intents and recorded share calls. The class-level Config
 * installs ProcessEnd, so killProcess throws instead of ending the JVM and endsProcess can observe
 * it. Several tests stop the test server to see how each screen reports a backend that is not
 * there.
 */
package com.hd.ec.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hd.ec.app.common.Const;
import com.hd.ec.app.data.Operation;
import com.hd.ec.app.service.UpdateService;
import com.hd.ec.app.ui.AppStart;
import com.hd.ec.app.ui.FragmentActivity;
import com.hd.ec.app.ui.PswActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.widget.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The main screen's more tab, logged in through the login screen, against the backend. */
@Config(shadows = MoreTest.ProcessEnd.class)
public class MoreTest extends AppTestBase {

	/**
	 * Shadow of android.os.Process whose killProcess throws ProcessEnded for any pid.
	 */
	@Implements(android.os.Process.class)
	public static class ProcessEnd extends ShadowProcess {
		@Implementation
		protected static void killProcess(int pid) {
			throw new ProcessEnded();
		}
	}

	@Test
	public void qrCodeShowsServedPictureAndVersionItsName() throws Exception {
		Activity main = moreTab();
		main.findViewById(R.id.more_erweima).performClick();
		waitUntil(() -> dialogWith(R.id.popu_dialog_code) != null);
		ImageView code = (ImageView) dialogWith(R.id.popu_dialog_code).findViewById(R.id.popu_dialog_code);
		// The picture is set after the dialog opens, so the drawable is awaited until it is a
		// BitmapDrawable.
		waitUntil(() -> code.getDrawable() instanceof BitmapDrawable);
		assertEquals(21, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth()); // stubs/server/upload/app/95060.png

		main.findViewById(R.id.more_version).performClick();
		assertEquals("当前版本v1.0", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateDownloadsTheServedFile() throws Exception {
		Activity main = moreTab();
		// Lowering the installed versionName to 0.9 makes the server's 1.0 newer, so the update
		// entry opens the confirm dialog instead of a toast.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "0.9";
		main.findViewById(R.id.more_update).performClick();
		waitUntil(() -> dialogWith(R.id.com_alert_msg) != null);
		dialogWith(R.id.com_alert_msg).findViewById(R.id.com_alert_sure_ok).performClick();
		// resolveService confirms that the started intent reaches UpdateService, whether or not
		// the intent names the class.
		Intent update = shadowOf((Application) context).getNextStartedService();
		assertEquals(UpdateService.class.getName(),
				context.getPackageManager().resolveService(update, 0).serviceInfo.name);

		// Robolectric does not run started services on its own, so the service is built by hand
		// from the captured intent.
		Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
		// Notification id 0 carries the download state, and its text changes to the success
		// message once the file is written.
		waitUntil(() -> "下载成功，点击安装".equals(notificationText()));
		// The download must land in Const.SERVICE_UPDATE_DOWN as 95060.apk and match the served
		// file byte for byte.
		File apk = new File(Const.SERVICE_UPDATE_DOWN, "95060.apk");
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/upload/app/hdec.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
		// On success the service starts an ACTION_VIEW activity whose data path is the downloaded
		// file.
		Intent install = shadowOf((Application) context).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());

		server.stop(); // a download that fails
		Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
		waitUntil(() -> "下载失败".equals(notificationText()));
		// the system restarts the killed service without an intent: nothing to download
		Robolectric.buildService(UpdateService.class).create().get().onStartCommand(null, Service.START_FLAG_RETRY, 2);
		// The notification still shows the failure text, so the start without an intent changed
		// nothing.
		assertEquals("下载失败", notificationText());
	}

	@Test
	public void checkUpdateTellsLatestAndTimeout() throws Exception {
		Activity main = moreTab();
		main.findViewById(R.id.more_update).performClick();
		// With equal versions the check toasts that the app is current. After the server is
		// stopped, the same entry toasts the timeout.
		waitUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		server.stop();
		main.findViewById(R.id.more_update).performClick();
		waitUntil(() -> "网络连接超时，请重新操作".equals(ShadowToast.getTextOfLatestToast()));

		// a backend version with a word in it
		Path data = Files.createTempFile("backend-data", ".json");
		// The server's data file is copied with versionCode replaced by a value containing a word.
		// Deleting the copy right after serve relies on serve having read it, and the dialog
		// appearing shows the word does not stop the comparison.
		Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/server/backend-data.json")), StandardCharsets.UTF_8)
				.replace("\"versionCode\": \"1.0\"", "\"versionCode\": \"1.0.1 beta\"").getBytes(StandardCharsets.UTF_8));
		serve(data.toString());
		Files.delete(data);
		main.findViewById(R.id.more_update).performClick();
		waitUntil(() -> dialogWith(R.id.com_alert_msg) != null);
	}

	@Test
	public void changePasswordChecksAndChangesIt() throws Exception {
		Activity main = moreTab();
		main.findViewById(R.id.more_edit_psw).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PswActivity.class.getName(), intent.getComponent().getClassName());
		Activity psw = Robolectric.buildActivity(PswActivity.class, intent).setup().get();
		// The check code shown on the screen is read so that the valid attempts can type it back.
		String code = ((TextView) psw.findViewById(R.id.main_msg_psw_fresh)).getText().toString();

		// These first four refusals are asserted without waiting, so each toast comes straight
		// from the click, before any request.
		change(psw, "worker123", "", "new456", code);
		assertTrue(toasted("不能有空项"));
		change(psw, "worker12", "new456", "new456", code);
		assertTrue(toasted("原密码不对"));
		change(psw, "worker123", "new456", "new457", code);
		assertTrue(toasted("两次输入的新密码不对"));
		change(psw, "worker123", "new456", "new456", code + "1");
		assertTrue(toasted("验证码不对"));
		server.stop();
		change(psw, "worker123", "new456", "new456", code);
		waitUntil(() -> toasted("修改出现异常,请重试!")); // no backend: the screen is told
		// startBackend brings the server back so that the last try goes through.
		startBackend();
		change(psw, "worker123", "new456", "new456", code);
		waitUntil(() -> toasted("密码修改成功,请重新登录"));

		// Logging in again proves the change reached the server: the old password is refused and
		// the new one is accepted.
		assertFalse(logsIn("worker123"));
		assertTrue(logsIn("new456"));
	}

	@Test
	public void logOutEndsTheSession() throws Exception {
		Activity main = moreTab();
		main.findViewById(R.id.more_exit).performClick();
		// Cancel closes the confirm dialog and leaves the session intact.
		ShadowDialog.getLatestDialog().findViewById(R.id.com_alert_sure_cancle).performClick();
		assertFalse(main.isFinishing());
		assertTrue(PreferenceUtils.getBoolean(context, "isLogin"));

		main.findViewById(R.id.more_exit).performClick();
		View ok = ShadowDialog.getLatestDialog().findViewById(R.id.com_alert_sure_ok);
		// Drains earlier stopped-service records, so the next one read belongs to the logout.
		while (shadowOf((Application) context).getNextStoppedService() != null) {
			// the main screen stopped the background service when it opened
		}
		// Confirming ends in killProcess, which ProcessEnd turns into a throw for endsProcess to
		// see. Before that, the restart_app_service service is stopped, the screen finishes and
		// isLogin is cleared.
		assertTrue(endsProcess(ok::performClick));
		assertEquals("restart_app_service", shadowOf((Application) context).getNextStoppedService().getAction());
		assertTrue(main.isFinishing());
		assertFalse(PreferenceUtils.getBoolean(context, "isLogin"));
	}

	@Test
	public void shareRunsThroughWeChatAndQq() throws Exception {
		Activity main = moreTab();
		// lastReq and the last share fields are static, so they are cleared first to keep earlier
		// tests from leaking into these checks.
		WXAPIFactory.lastReq = null;
		Tencent.lastShareTarget = null;
		String apk = Operation.serverUrl() + "/upload/app/95060.apk";

		// The friend and timeline shares differ only in the request's scene, and both carry the
		// apk link built from the server URL.
		assertEquals(SendMessageToWX.Req.WXSceneSession, share(main, R.id.button_weixin));
		assertEquals(apk, ((WXWebpageObject) WXAPIFactory.lastReq.message.mediaObject).webpageUrl);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, share(main, R.id.button_pengyou));
		share(main, R.id.button_qq);
		// QQ and Qzone shares are recorded later, so each target is waited for.
		waitUntil(() -> "qq".equals(Tencent.lastShareTarget));
		assertEquals(apk, Tencent.lastShareParams.getString("targetUrl"));
		share(main, R.id.button_qzone);
		waitUntil(() -> "qzone".equals(Tencent.lastShareTarget));
	}

	/** Taps a share button; the share dialog closes. Returns the WeChat scene sent, if any. */
	private int share(Activity main, int button) {
		main.findViewById(R.id.more_share).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		assertFalse(dialog.isShowing());
		// Returns -1 if no WeChat request has been made; otherwise it returns the last request's
		// scene, which stays set across calls.
		return WXAPIFactory.lastReq == null ? -1 : WXAPIFactory.lastReq.scene;
	}

	/** Logs the worker in on the login screen as it opens and opens the more tab of the main screen it lands on. */
	private Activity moreTab() throws Exception {
		AppStart start = launch();
		// login is asserted true, so a failed login stops the test here instead of building the
		// main screen from a null intent.
		assertTrue(login(start, "worker123"));
		Activity main = Robolectric.buildActivity(FragmentActivity.class, shadowOf(start).getNextStartedActivity())
				.setup().get();
		main.findViewById(R.id.frament_layout_more).performClick();
		// idle runs the main-looper work queued by the tab switch before the tests press its
		// entries.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private boolean logsIn(String password) throws Exception {
		return login(launch(), password);
	}

	private boolean login(AppStart start, String password) throws Exception {
		// Counting toasts before the click lets the wait end on either outcome: the screen
		// finishing on success, or a new toast on refusal. The result is whether the screen
		// finished.
		int shown = toasts().size();
		((EditText) start.findViewById(R.id.appstart_account)).setText("worker");
		((EditText) start.findViewById(R.id.appstart_pass)).setText(password);
		touch(start.findViewById(R.id.appstart_login));
		waitUntil(() -> start.isFinishing() || toasts().size() > shown);
		return start.isFinishing();
	}


	private static void change(Activity psw, String old, String new1, String new2, String code) {
		((EditText) psw.findViewById(R.id.main_msg_psw_old)).setText(old);
		((EditText) psw.findViewById(R.id.main_msg_psw_new)).setText(new1);
		((EditText) psw.findViewById(R.id.main_msg_psw_new2)).setText(new2);
		((EditText) psw.findViewById(R.id.main_msg_psw_radom)).setText(code);
		// Only clicks. The caller either waits for the toast or asserts on it.
		psw.findViewById(R.id.main_msg_psw_edit_ok).performClick();
	}

	/** The dialog shown last, when it is showing the view. */
	private static Dialog dialogWith(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null unless the latest dialog is showing and contains the view, so waits on it
		// ignore older or closed dialogs.
		return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null ? dialog : null;
	}


	private String notificationText() {
		NotificationManager manager = (NotificationManager) context.getSystemService(Application.NOTIFICATION_SERVICE);
		// Reads notification id 0 and its EXTRA_TEXT, giving null while no such notification has
		// been posted.
		Notification notification = shadowOf(manager).getNotification(0);
		return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

}
