/*
 * Covers what the app does outside its screens: the service started on exit that keeps polling for
 * orders, plays a sound, notifies and is rescheduled by an alarm; the boot receiver and the
 * reminder screen it opens; and push registration from the order screen. Services and activities
 * are built by Robolectric from the intents the app started or the alarm saved, and broadcasts are
 * delivered by idling the main looper. Polls are driven by advancing the looper 60 seconds, and
 * the service's count of open orders is read from the modelSize preference.
 */
package com.hd.ec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonObject;
import com.hd.ec.app.data.DataProvider;
import com.hd.ec.app.data.Operation;
import com.hd.ec.app.service.RebootService;
import com.hd.ec.app.ui.BootActivity;
import com.hd.ec.app.ui.FragmentActivity;
import com.widget.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TimeZone;

/** Background order service, boot receiver, reminders and the reminder screen, push registration. */
public class ServiceTest extends AppTestBase {

	@Test
	public void exitStartsServiceThatNotifiesNewOrdersAndIsRestarted() throws Exception {
		loggedIn();
		ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity main = screen.get();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back only warns; the second ends the process, after which isBgRun and the
		// started service are checked.
		assertTrue(endsProcess(() -> main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
		screen.pause(); // the process has ended: the screen polls no more
		MainScreenTestBase.settle();
		assertTrue(PreferenceUtils.getBoolean(context, "isBgRun"));
		// The service is started by action alone, so the package manager is asked which service
		// handles it.
		Intent started = shadowOf(main).getNextStartedService();
		assertEquals(RebootService.class.getName(),
				context.getPackageManager().resolveService(started, 0).serviceInfo.name);

		// Built from that same intent and given one start command, as the system would deliver it.
		ServiceController<RebootService> service = Robolectric.buildService(RebootService.class, started)
				.create().startCommand(0, 1);
		MainScreenTestBase.settle();
		assertEquals(2, PreferenceUtils.getInt(context, "modelSize")); // 5001 and 5002
		// A new open order with serverid empty, written with single quotes.
		String new5008 = "{'orderId': '5008', 'orderCodeNo': 'HD5008', 'corpId': '11', 'storeid': '301', 'serverid': '',"
				+ " 'goodsName': '净水器安装', 'goodsCodeNo': 'G08', 'goodsNum': 1, 'orderType': '上门服务', 'consigness': '郑十',"
				+ " 'consiMobile': '13988889999', 'csex': '1', 'consiAdd': '北京市通州区新华大街8号', 'latitude': '39.9', 'longitude': '116.6',"
				+ " 'orderPriority': '0', 'isCallback': '0', 'creation': '2030-01-01 08:00:00', 'serviceDate': '2030-01-02 10:00:00',"
				+ " 'status': '0', 'orderStuId': '21', 'orderStuCdId': '0', 'payStatus': '511', 'payWayId': '1', 'defray': '0',"
				+ " 'price': '90', 'shouldMoney': '90', 'remark': '', 'isUpload': 0, 'verifyStu': 0, 'prices': []}";
		server.addOrder(new5008);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // the next poll
		waitUntil(() -> PreferenceUtils.getInt(context, "modelSize") == 3);
		// The new-order notification, id 0, carries a custom content view, which is inflated to
		// read its text.
		Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(0);
		assertTrue(texts(n.contentView.apply(context, new FrameLayout(context))).contains("你收到1条新消息"));
		assertEquals(0, shadowOf(service.get().soundPool).getResourcePlaybacks(R.raw.dingdong).get(0).loop); // once

		// one order leaves the list (revoked), then a new one comes: it is told of
		int played = shadowOf(service.get().soundPool).getResourcePlaybacks(R.raw.dingdong).size();
		// 5001 is revoked through Operation directly, so only the service's polls see the list
		// shrink.
		Operation.getInstance().updateOrderRevok("/api/order.action", "", "5001", "2001", "1001", "worker", "1.0");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		waitUntil(() -> PreferenceUtils.getInt(context, "modelSize") == 2);
		// Worked count: 3 before the revoke, 2 after, 3 again with 5009; the sound must still play
		// once more, so the service compares against the 2 it saw last.
		server.addOrder(new5008.replace("5008", "5009"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		waitUntil(() -> shadowOf(service.get().soundPool).getResourcePlaybacks(R.raw.dingdong).size() == played + 1);

		service.destroy(); // isBgRun still holds: the alarm starts it again every 15 s
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// Repeats every 15000 ms, and its saved intent names RebootService with the restart
		// action.
		assertEquals(15000, alarm.getIntervalMs());
		Intent restart = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(RebootService.class.getName(), restart.getComponent().getClassName());
		assertEquals("restart_app_service", restart.getAction());
	}

	@Test
	public void bootCompletedOpensReminderScreenAndDropsPastReminders() {
		assertNull(boot().getIntent().getStringArrayExtra("msgs")); // no reminder saved: the screen's own text
		DataProvider reminders = new DataProvider(context, null);
		// One reminder for yesterday: its reminder time, the service time, then the order's
		// details.
		reminders.saveAlertTime(new ArrayList<String[]>(Collections.singletonList(new String[] {
				day(-1) + " 14:15", day(-1) + " 15:00:00", "5001", "张三", "空调清洗", "上门服务", "0" })));
		assertEquals(1, reminders.getCountTimes());
		assertNull(boot().getIntent().getStringArrayExtra("msgs"));
		assertEquals(0, reminders.getCountTimes()); // the lookup removes the reminders of past days
	}

	@Test
	public void bootNamesTheNextReminderOfLoadedOrdersWhichIgnoreDeletes() throws Exception {
		String today = day(0);
		TimeZone zone = TimeZone.getDefault();
		// the clock reads noon of the backend's today at any hour: 5001 (15:00) is reminded of at 14:15, 14:30, 14:45
		long noon = LocalDate.now().atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
		// The offset is the gap from now to noon today at UTC, truncated to whole minutes; at
		// 09:30 UTC the gap is 150 minutes, the zone becomes +02:30 and local time reads 12:00.
		TimeZone.setDefault(TimeZone.getTimeZone(
				ZoneOffset.ofTotalSeconds((int) ((noon - System.currentTimeMillis()) / 60000) * 60)));
		// Everything below runs in the shifted zone; finally puts the original back so later tests
		// are unaffected.
		try {
			loggedIn();
			final FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			// the list shows once its orders are parsed and their reminders saved
			waitUntil(() -> ((ListView) main.findViewById(R.id.fragment_main_listview)).getAdapter().getCount() == 2);

			BootActivity screen = boot();
			// msgs[0] is the time of the next reminder; the screen shows that order's id, service
			// time and details.
			assertEquals(today + " 14:15", screen.getIntent().getStringArrayExtra("msgs")[0]);
			assertTrue(screen(screen).contains("订单5001 在 " + today + " 15:00:00:张三 服务:空调清洗 类型:上门服务"));
			// The know button only closes the screen; the reminder is kept and named again on the
			// next boot.
			screen.findViewById(R.id.boot_know).performClick();
			assertTrue(screen.isFinishing());

			screen = boot(); // kept
			assertEquals(today + " 14:15", screen.getIntent().getStringArrayExtra("msgs")[0]);
			// The ignore button drops this reminder, so the next boot names the following one a
			// quarter hour later.
			screen.findViewById(R.id.boot_ign).performClick();
			assertEquals(today + " 14:30", boot().getIntent().getStringArrayExtra("msgs")[0]);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void pushBindIdsReachTheBackendAtEachLogin() throws Exception {
		loggedIn();
		Robolectric.buildActivity(FragmentActivity.class).setup(); // the order screen starts push
		// One registration reaches the backend.
		waitUntil(() -> server.pushRegs().size() == 1);
		assertEquals("push_api_key_placeholder", PushManager.lastApiKey);
		// The push library keeps its bound ids in the pushservice preferences; the posted user and
		// channel ids must equal them.
		SharedPreferences bound = context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
		JsonObject reg = server.pushRegs().get(0).getAsJsonObject();
		assertEquals("1001", reg.get("userId").getAsString());
		assertEquals("worker", reg.get("username").getAsString());
		assertEquals(bound.getString(PushManager.EXTRA_USER_ID, null), reg.get("pushUserId").getAsString());
		assertEquals(bound.getString(PushManager.EXTRA_CHANNEL_ID, null), reg.get("pushChannelId").getAsString());

		// A fresh backend starts with no registrations.
		server.stop();
		startBackend(); // no registration held: the next login reports the same ids again
		Robolectric.buildActivity(FragmentActivity.class).setup();
		waitUntil(() -> server.pushRegs().size() == 1);
		// The whole posted object equals the first, so the same user and ids are sent at each
		// login.
		assertEquals(reg, server.pushRegs().get(0));
	}

	/** Delivers BOOT_COMPLETED and opens the screen that the boot receiver starts. */
	private BootActivity boot() {
		// The broadcast is handled when the main looper idles, and the receiver starts
		// BootActivity from the application context.
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf((Application) context).getNextStartedActivity();
		assertEquals(BootActivity.class.getName(), opened.getComponent().getClassName());
		return Robolectric.buildActivity(BootActivity.class, opened).setup().get();
	}

}
