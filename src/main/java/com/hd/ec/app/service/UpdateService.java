/*
 * Downloads an update APK from the URL in the start intent on a worker thread and shows progress
 * in a notification. The worker then sends the outcome to a handler on the calling thread, which
 * updates the notification and, on success, opens the installer. onStartCommand clears and
 * recreates the download directory, builds the notification, then starts the thread. The
 * notification, contentView and pendingIntent fields are shared between the worker and the
 * handler. setLatestEventInfo replaces notification with a rebuilt instance each time it runs. The
 * file always lands as 95060.apk under Const.SERVICE_UPDATE_DOWN.
 */
package com.hd.ec.app.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.hd.ec.app.R;
import com.hd.ec.app.common.Const;
import com.hd.ec.app.ui.FragmentActivity;
import com.widget.utils.FileUtil;
import com.widget.utils.MyLog;
import com.widget.utils.PreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载应用程序
 * 
 */
public class UpdateService extends Service {

	// 下载状态
	private final static int DOWN_OK = 10010;
	private final static int DOWN_ERROR = 10011;
	private final static int DOWN_ERROR1 = 10012;
	/**
	 * 100,000 ms, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 100 * 1000;// 超时

	private String appName;
	private String appUrl;
	private String versionName;

	private NotificationManager notificationManager;
	private Notification notification;// 通知栏标志
	private int notification_id = 0; // 通知栏id
	private boolean isDownload = false; // 下载是否已开始或已结束
	private Intent updateIntent;// 点击通知栏的操作
	private PendingIntent pendingIntent;// 点击通知栏的PendingIntent
	RemoteViews contentView; // 通知栏

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {

		// A restart by the system after the process was killed comes with no intent.
		if (!isDownload && intent != null) {
			// Set before any work starts and never cleared, so only the first start command in a
			// service instance begins a download.
			isDownload = true;
			appName = intent.getStringExtra("appName");
			appUrl = intent.getStringExtra("appUrl");
			versionName = intent.getStringExtra("versionName");

			// The download directory is passed to FileUtil.deleteFile and recreated by mkdirs if
			// it no longer exists.
			File file = new File(Const.SERVICE_UPDATE_DOWN);
			// deleteFile
			FileUtil.deleteFile(file);
			// 1.如果目录不存在,创建目录
			if (!file.exists()) {
				file.mkdirs();
			}
			MyLog.w("file==" + file);
			// Must come before createThread, because the download loop writes into the
			// contentView, notification and pendingIntent created here.
			createNotification(); 	// 显示更新通知
			createThread(); 		// 开启一个新的线程下载，如果使用Service同步下载，会导致ANR问题，Service本身也会阻塞
		}
		return super.onStartCommand(intent, flags, startId);
	}
  
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopService();
	}

	/**
	 * 停止服务
	 */
	private void stopService() {
		// Marking the download finished makes later start commands do nothing before the stop
		// requests are sent.
		isDownload = true;
		stopService(new Intent("upgrade_app_service"));
		stopService(updateIntent);
	}

	/**
	 * 开线程下载
	 */
	@SuppressLint("HandlerLeak")
	public void createThread() {
		// The Handler binds to the thread that calls createThread, so the outcomes below run there
		// and not on the worker.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWN_OK:
					// 下载完成关闭服务
					stopService();
					
					// 移除更新的版本标志
					PreferenceUtils.remove(UpdateService.this,
							"versionUpdateJson");
					
					// 点击安装PendingIntent
					Uri uri = Uri.fromFile(new File(Const.SERVICE_UPDATE_DOWN
							+ "95060.apk"));
					// The same intent is the notification's click target and, once the flag is
					// added, is started directly to open the installer.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri,"application/vnd.android.package-archive");
					pendingIntent = PendingIntent.getActivity(UpdateService.this, 0,intent, 0);
					// Rebuilds notification and reposts it under the progress id, replacing the
					// progress display with the result.
					setLatestEventInfo(UpdateService.this, appName,"下载成功，点击安装", pendingIntent);
					notificationManager.notify(notification_id, notification);

					// 跳到安装界面
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					startActivity(intent);

					break;
				case DOWN_ERROR1:
					// 关闭服务
					stopService();
					// Reuses pendingIntent from createNotification, so tapping this result opens
					// FragmentActivity.
					setLatestEventInfo(UpdateService.this, appName,
							"不存在SD卡，无法升级", pendingIntent);
					notificationManager.notify(notification_id, notification);
					break;
				case DOWN_ERROR:
					// 下载失败关闭服务
					stopService();
					setLatestEventInfo(UpdateService.this, appName, "下载失败",
							pendingIntent);
					notificationManager.notify(notification_id, notification);
					break;
				default:
					// 关闭服务
					stopService(new Intent("upgrade_app_service"));
					break;
				}
			}
		};
		// A single Message is sent once from whichever branch runs; an exception before sending
		// means the handler never receives an outcome.
		final Message message = new Message();
		Thread downLoadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					boolean downloadflag = false;	// 下载标志
					String filename = Const.SERVICE_UPDATE_DOWN + "95060.apk";
					// Blocks this worker for the whole transfer; the returned flag chooses the
					// outcome shown.
					downloadflag = downloadUpdateFile(appUrl, filename);// filename保存的路径
					MyLog.i("filename=" + filename + ",appUrl=" + appUrl);
					if (downloadflag) {
						MyLog.i("95060.apk DOWN_OK");

						stopService();

						message.what = DOWN_OK;
						handler.sendMessage(message);
					} else {
						MyLog.e("DOWN_ERROR");
						// 下载失败关闭
						stopService();
						message.what = DOWN_ERROR;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		downLoadThread.start();
	}

	/**
	 * SDK 35 has no Notification.setLatestEventInfo: the same title, text and intent, set through its Builder.
	 */
	private void setLatestEventInfo(Context context, String title, String text, PendingIntent intent) {
		// Dropping the custom view before recoverBuilder lets the rebuilt notification show the
		// standard title and text; the download loop restores contentView afterwards.
		notification.contentView = null;
		// notification now refers to a new object, so callers must post the field after this call.
		notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(title)
				.setContentText(text).setContentIntent(intent).build();
	}

	public void createNotification() {
		notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		contentView = new RemoteViews(this.getPackageName(),R.layout.update_notification);
		contentView.setTextViewText(R.id.notificationTitle,appName + "新版本v" + versionName+ "正在下载");
		contentView.setTextViewText(R.id.notificationPercent, "0%");
		// The bar starts at 0 of a maximum of 100, matching the "0%" label.
		contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
		notification = new Notification(R.drawable.icon_download_pressed,appName + " v" + versionName + "正在下载...",System.currentTimeMillis());
		
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.contentView = contentView;
		updateIntent = new Intent(this, FragmentActivity.class);
		pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
		notification.contentIntent = pendingIntent;
		// notification_id 0 is shared by every later progress and result update, so each one
		// replaces this notification.
		notificationManager.notify(notification_id, notification);
	}

	/**
	 * 下载Update文件
	 * 
	 * @param appUrl
	 * @param file
	 *            保存路径
	 */
	public boolean downloadUpdateFile(String appUrl, String file) {
		InputStream is = null;
		OutputStream os = null;
		HttpURLConnection conn = null;
		long totalSize = 0;
		long downSize = 0;

		try {
			URL url = new URL(appUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);// 连接
			conn.setReadTimeout(TIMEOUT);
			// 关闭GZIP
			conn.setRequestProperty("Accept-Encoding", "identity");
			// -1 when the server sends no length. A length of 0 would make the percentage division
			// throw, and the catch turns that into false.
			totalSize = conn.getContentLength();
			MyLog.d("downloadUpdateFile totalSize=" + totalSize);

			// updSize is the last percentage shown, advanced in steps of backProgress (10).
			int updSize = 0;
			int backProgress = 10;

			int respCode = conn.getResponseCode();
			if (respCode != HttpURLConnection.HTTP_OK
					&& respCode != HttpURLConnection.HTTP_PARTIAL) {
				MyLog.w("HttpURLConnection..");
				return false;
			}
			if (respCode >= 400) {
				MyLog.i("stateCode >= 400");
				return false;
			}
			// A 206 response passes the checks but skips this block, so nothing is written and
			// only the size comparison decides the result.
			if (HttpURLConnection.HTTP_OK == respCode) {
				is = conn.getInputStream();
				// false truncates any existing file instead of appending to it.
				os = new FileOutputStream(file, false);
				
				// 通知栏UI更新
				byte[] buff = new byte[1024 * 5];
				int len = -1;
				while (-1 != (len = is.read(buff))) {
					os.write(buff, 0, len);
					downSize += len;
					// Example: with totalSize 1,000,000, the first chunk always shows 10%; at
					// 200,000 bytes the percentage is 20, and 20 - 10 >= 10, so 20% is shown. With
					// a length of -1 the percentage is negative, so only the first update fires.
					if (updSize == 0
							|| (100 * downSize / totalSize) - backProgress >= updSize) {
						// 更改通知栏
						updSize += backProgress;
						// The rebuild here clears the custom view, which is why contentView is
						// reattached before notify.
						setLatestEventInfo(this, "正在下载...", updSize
								+ "%", pendingIntent);
						// 设置进度条比例
						contentView.setTextViewText(R.id.notificationPercent,
								updSize + "%");
						contentView.setProgressBar(R.id.notificationProgress,
								100, updSize, false);
						notification.contentView = contentView;
						notificationManager.notify(notification_id,
								notification);
					}
				}
			}
			// 释放TCP资源
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.e("downloadUpdateFile error:" + e.getMessage());
			return false;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.flush();
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A return in finally overrides any earlier return, so a failed close reports
				// failure even after a complete download.
				return false;
			}
		}
		// 长度未知(-1)时也视为下载成功
		return downSize == totalSize || totalSize == -1;
	}

}
