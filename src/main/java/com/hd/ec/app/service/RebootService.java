/*
 * Background service that polls the list of undone orders and alerts with sound, vibration and a
 * notification when the list grows. onStart posts message 1007, whose handler asks DataProvider
 * for the orders; the handler built with mHandler expects the result back as message 2014041601.
 * That result compares the count with listsize, alerts on growth and schedules the next 1007 one
 * minute later, so the requests and results form a loop. Account and store values are read from
 * preferences once in onCreate and reused for every request.
 */
package com.hd.ec.app.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.hd.ec.app.R;
import com.hd.ec.app.common.Const;
import com.hd.ec.app.data.DataProvider;
import com.hd.ec.app.data.Order;
import com.hd.ec.app.ui.FragmentActivity;
import com.widget.utils.HdHttpSecunityValiDateUtil;
import com.widget.utils.MyLog;
import com.widget.utils.PreferenceUtils;
import com.widget.utils.PullUtils;
import com.widget.utils.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * 后台服务，定时刷新订单并提醒
 * 
 */
public class RebootService extends Service {
	private DataProvider dataProvider;
	private Context mContext = null;
	// 15秒的毫秒数
	private long DELAY_MILLIS = 15 * 1000;
	// 自定义的操作标志
	private int DELAY_WHAT = 8080;
	static String tag = "hdecapp";
	private String token;
	private String userId;
	private String serverid; // 服务器id
	private String getOrderType; // 刷新订单的类型
	private String storeid; // 店铺id
	private String userName;
	private String versionName;
	private String userType;

	RemoteViews contentView;
	private Notification notification;
	private PendingIntent pendingIntent;
	private NotificationManager notificationManager;
	private Intent mainIntent;

	int notifyId = 100;

	private NotificationCompat.Builder mBuilder;

	private NotificationManager mManager;
	
	/**
	 * Last known order count, restored from "modelSize" in onCreate, so alerts fire only for
	 * orders beyond it.
	 */
	int listsize = 0;


	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 在这里可以写要处理的事情，无限循环 
			super.handleMessage(msg);
			// Results arrive as a List<Order> in msg.obj; a null list skips the count update but
			// still schedules the next poll.
			if (msg.what == 2014041601) { // 订单数据返回
				@SuppressWarnings("unchecked")
				List<Order> models = (List<Order>) msg.obj;
				if (models != null) {
					MyLog.e("listsize1="+listsize);
					// Example: listsize 3 and 5 orders returned gives one alert saying 2 new
					// messages; 2 orders returned gives no alert and listsize becomes 2.
					if (models.size() > listsize) {
						createNotification(models.size() - listsize);
					}
					// 订单减少时也记下新的数目, 之后的新订单照常提醒
					listsize = models.size();
					PreferenceUtils.setInt(RebootService.this, "modelSize", listsize);
					MyLog.e("listsize2="+listsize);
				}
				// Only a result schedules the next request, so the loop stops if a request never
				// produces this message.
				sendEmptyMessageDelayed(1007, 60000L);
			} else if (msg.what == 1007) {
				// 请求订单
				dataProvider.getOrderListAll(false, token, serverid,
						getOrderType, Const.ORDER_STATUS_UNDO,
						storeid, "",versionName);
			}
		};
	};
	// 震动设置
	private Vibrator vibrator = null;

	// --------------------
	
	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, Integer> spMap = new HashMap<Integer, Integer>();
	public SoundPool soundPool = null;
	public float volumnRatio = 0;
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		MyLog.i("服务正在启动...");
		mContext = this;
		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);  //通知
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE); //震动
		
		// The ids are stored as longs and sent as strings.
		serverid = PreferenceUtils.getLong(this, "serverid") + "";
		storeid = PreferenceUtils.getLong(this, "storeid") + "";
		userId = PreferenceUtils.getLong(this, "userId") + "";
		getOrderType = PreferenceUtils.getString(this, "getOrderType");
		userType = PreferenceUtils.getInt(this, "userType") + "";
		userName = PreferenceUtils.getString(this, "username"); //获取当前用户名
		versionName = PreferenceUtils.getString(this, "versionName");
		//生成用户认证 token
		token = HdHttpSecunityValiDateUtil.encode(userName);
		// Continuing from the saved count means a restarted service does not alert again for
		// orders it already reported.
		listsize = PreferenceUtils.getInt(this, "modelSize");
		MyLog.i("PreferenceUtils listsize="+listsize);
		
		// mHandler is the channel order results return through, and onCreate sets this up before
		// onStart can post the first 1007.
		dataProvider = new DataProvider(this, mHandler);
		// Must run before any alert, because playSounds reads soundPool and spMap.
		newSoundpool(); //铃声

		initNotify();  //初始化通知栏
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		boolean isBgRun = PreferenceUtils.getBoolean(mContext, "isBgRun");
		if (isBgRun) {
			// When the "isBgRun" preference is set, PullUtils is asked to start this service again
			// under the action "restart_app_service".
			PullUtils.startPullService(this, 15, RebootService.class,
					"restart_app_service");
		}
		if (vibrator != null) { //关闭震动
			vibrator.cancel();
		}
		if (soundPool != null) { //关闭声音
			soundPool.release();
		}
		if (notificationManager != null) {  //关闭通知
			notificationManager.cancelAll();
		}
		// Dropping the pending 1007 keeps a scheduled poll from firing after destruction.
		mHandler.removeMessages(1007);  //移除消息机制
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Each start triggers an immediate poll; later polls are chained from the result handler.
		mHandler.sendEmptyMessage(1007);
	}

	// -------------------------------通知

	private void initNotify() {
		mManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(this);
		// Template used only by shwoNotify, which replaces the body with a custom view; the title,
		// ticker and count of 5 stay fixed.
		mBuilder.setContentTitle("消息....").setContentText("你有一条新消息!")
				.setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL))
				.setNumber(5).setTicker("收到一条新消息")
				.setWhen(System.currentTimeMillis()) // 设置该通知发生的时间
				.setPriority(Notification.PRIORITY_HIGH)
				// 设置该通知优先级
				.setAutoCancel(true).setOngoing(true).setDefaults(Notification.DEFAULT_ALL)
				.setSmallIcon(R.drawable.ic_msg_pressed);
	}

	/**
	 * Plays sound 8 with vibration, then posts a custom-view notification for num new orders that
	 * opens FragmentActivity.
	 */
	public void createNotification(int num) {
		playSounds(8); //声音提醒
		notification = new Notification(R.drawable.logo_new, "你有订单提醒...", System.currentTimeMillis());
		contentView = new RemoteViews(getPackageName(),R.layout.pull_view_msg);
		contentView.setTextViewText(R.id.tv_custom_title, "消息提醒");
		contentView.setTextViewText(R.id.tv_custom_content, "你收到" + num + "条新消息");
		// Plain assignment discards any flags set earlier, before the others are added with |=.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		contentView.setImageViewResource(R.id.notificationImage,R.drawable.logo_new);
		notification.contentView = contentView;
		// 设置PendingIntent
		mainIntent = new Intent(this, FragmentActivity.class);
		pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);
		notification.contentIntent = pendingIntent;
		// A fixed id of 0 makes each new alert replace the previous one rather than stack.
		notificationManager.notify(0, notification);
	}

	/**
	 * Second alert path built on mBuilder and posted under notifyId 100, so it never replaces the
	 * id-0 alert from createNotification.
	 */
	public void shwoNotify(int num, String nowTime) {
		RemoteViews view_custom = new RemoteViews(getPackageName(),
				R.layout.pull_view_msg);
		view_custom.setImageViewResource(R.id.custom_icon, R.drawable.logo_new); // 2.自定义布局
		view_custom.setTextViewText(R.id.tv_custom_title, "消息提醒");
		view_custom.setTextViewText(R.id.tv_custom_content, "你收到" + num + "条新消息");
		playSounds(8); //声音提醒

		// 3.创建通知
		mBuilder.setContent(view_custom);
		mManager.notify(notifyId, mBuilder.build());
	}

	/**
	 * Wraps an empty Intent; FLAG_CANCEL_CURRENT cancels any matching earlier PendingIntent before
	 * creating this one.
	 */
	private PendingIntent getDefalutIntent(int flags) {
		Intent neIntent = new Intent();
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, neIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		return pendingIntent;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Returns what Service.onStartCommand returns, which on current SDKs is START_STICKY, so
		// the system recreates the service after killing it.
		return super.onStartCommand(intent, START_STICKY, startId); // 常驻
	}

	@Override
	public boolean onUnbind(Intent intent) {
		MyLog.i("onUnbind...");
		return super.onUnbind(intent);
	}

	// --------------------------声音
	public void newSoundpool() {
		// Plays one stream at a time on the music stream; key 8 maps to the loaded dingdong sample
		// id that playSounds(8) looks up.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

		spMap.put(8, soundPool.load(this, R.raw.dingdong, 1));

		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 返回当前AudioManager对象的最大音乐音量

		float audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC); // 返回当前AudioManager对象的音乐音量
		// The ratio is fixed at creation: volume 5 of a maximum of 15 gives about 0.33, and later
		// volume changes apply only after the service is recreated.
		volumnRatio = audioCurrentVolumn / audioMaxVolumn;

	}

	public void playSounds(int sound) {
		// spMap.get(sound) is unboxed, so any key other than the loaded 8 throws
		// NullPointerException.
		soundPool.play(spMap.get(sound), volumnRatio, // 左声道音量
				volumnRatio, // 右声道音量
				1, // 优先级，0为最低
				0, // 循环次数，0为不循环 (-1为无限循环)
				1); // 回放速度 ，该值在0.5-2.0之间，1为正常速度
		Utils.clockUtilAlert(vibrator); // 震动提醒
	}

	// ----------------------------声音
}
