/*
 * Shared helpers for version comparison, the login flag, date conversions for service times, phone
 * masking, text width and bitmap bytes, and the clock icon and alerts for orders. clockUtil stores
 * each row's last icon in the TextView's tag, so the time-reached alert fires only when a row
 * changes into that state.
 */
package com.widget.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.hd.ec.app.R;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 公共工具: 登录状态、时间格式、提醒闹钟
 */
public class Utils {

	/** 提醒震动节奏: 停0 震500 停200 震800 */
	private static final long[] VIBRATE_PATTERN = { 0, 500, 200, 800 };
	/** 服务前多少分钟提醒, 与时钟图标 ic_clock_45/30/15 对应 */
	private static final int[] REMIND_MINUTES = { 45, 30, 15 };

	/**
	 * 比较两个版本名: 以点分段, 逐段按数字比较 ("1.10" 新于 "1.9"), 缺的段算 0, 段中非数字字符不计.
	 * 返回负数、0、正数: a 旧于、等于、新于 b
	 */
	public static int compareVersion(String a, String b) {
		// split takes a regex, so the dot is escaped, and trailing empty parts are dropped: "1.2."
		// splits into two parts.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// The "0" prefix makes an empty or letters-only part parse as 0 instead of throwing.
			// Comparing "1.10" with "1.9", the first parts tie at 1, then 10 > 9 returns 1.
			long p = i < x.length ? Long.parseLong("0" + x[i].replaceAll("\\D", "")) : 0;
			long q = i < y.length ? Long.parseLong("0" + y[i].replaceAll("\\D", "")) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	/** 登录成功, 记录登录状态 */
	public static void login(Context context) {
		// Stored under "isLogin"; PreferenceUtils.getBoolean reads a missing key as true.
		PreferenceUtils.setBoolean(context, "isLogin", true);
	}

	/** 退出登录, 清除登录状态 */
	public static void logout(Context context) {
		PreferenceUtils.setBoolean(context, "isLogin", false);
	}

	/**
	 * 服务日期("yyyy-MM-dd ...")是否在今天之后, 即明天或更晚的预约单
	 */
	public static boolean isAfterToday(String serviceDate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// parse reads only the leading yyyy-MM-dd, so any time after it is ignored.
			Date date = format.parse(serviceDate);
			// Formatting and re-parsing today removes the time of day, so a service later today
			// compares equal and returns false.
			Date today = format.parse(format.format(new Date()));
			return date.after(today);
		} catch (ParseException e) {
			// A date that can't be parsed counts as not after today.
			return false;
		}
	}

	/**
	 * 由服务时间算出提醒时间(提前45、30、15分钟), 格式 yyyy-MM-dd HH:mm, 存入 tremind
	 */
	public static ArrayList<String> time2time(String time) {
		ArrayList<String> times = new ArrayList<String>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			long service = format.parse(time).getTime();
			for (int minute : REMIND_MINUTES) {
				// Times come out in REMIND_MINUTES order: a service at 14:30 gives 13:45, 14:00
				// and 14:15. The 1000L keeps the arithmetic in long.
				times.add(format.format(new Date(service - minute * 60 * 1000L)));
			}
		} catch (ParseException e) {
			// The parse happens before the loop, so a bad time returns an empty list rather than a
			// partial one.
			e.printStackTrace();
		}
		return times;
	}

	/**
	 * "2014-05-06 14:30:00" 转为 "05-06 14:30", 无法解析时原样返回
	 */
	public static String toTimeMMddHHmm(String time) {
		try {
			// Only yyyy-MM-dd HH:mm is read, so trailing seconds are ignored.
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
			return new SimpleDateFormat("MM-dd HH:mm").format(date);
		} catch (ParseException e) {
			return time;
		}
	}

	/**
	 * 隐藏手机号中间四位: 13812345678 -> 138****5678
	 */
	public static String toHiddenMobile(String mobile) {
		// A null or shorter number comes back as is. Otherwise characters 3 to 6 are masked, and
		// everything from index 7 on is kept whatever its length.
		if (mobile == null || mobile.length() < 7) {
			return mobile;
		}
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	/**
	 * 文字显示宽度(像素)
	 */
	public static int textLength(TextView textView) {
		// Measured with the view's own Paint, so its font size and typeface count but its padding
		// doesn't.
		return (int) textView.getPaint().measureText(textView.getText().toString());
	}

	/**
	 * 图片转为 PNG 字节(微信分享缩略图)
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// The quality value 100 doesn't matter for PNG, which is lossless.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycled only after compress has written the bytes; the caller must not use the
			// bitmap afterwards.
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/**
	 * 列表时钟: 按距服务时间的分钟数换图标; 到点时抖动并震动一次
	 */
	public static void clockUtil(Context context, Vibrator vibrator, SimpleDateFormat sf,
			TextView textView, String time) {
		int icon = R.drawable.ic_clock_default;
		try {
			// Whole minutes left, truncated toward zero: 15m59s left gives 15 and the 15-minute
			// icon, 30s left gives 0 and the vibration icon, and more than 45 keeps the default.
			long left = (sf.parse(time).getTime() - System.currentTimeMillis()) / (60 * 1000);
			if (left <= 0) {
				icon = R.drawable.ic_clock_vibration;
			} else if (left <= 15) {
				icon = R.drawable.ic_clock_15;
			} else if (left <= 30) {
				icon = R.drawable.ic_clock_30;
			} else if (left <= 45) {
				icon = R.drawable.ic_clock_45;
			}
		} catch (ParseException e) {
			// A bad time keeps the default icon and still goes through the tag handling below.
			e.printStackTrace();
		}
		// 图标记在 tag 上, 刚变为到点时才提醒, 之后每次刷新不再重复震动
		Object last = textView.getTag();
		textView.setTag(icon);
		textView.setBackgroundResource(icon);
		// The icon is boxed to compare it with the tag; a row with no tag yet counts as changed,
		// so a newly bound row that is already due alerts once.
		if (icon == R.drawable.ic_clock_vibration && !Integer.valueOf(icon).equals(last)) {
			textView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
			// A repeat index of -1 plays the pattern once.
			vibrator.vibrate(VIBRATE_PATTERN, -1);
		}
	}

	/**
	 * 震动一次
	 */
	public static void clockUtilAlert(Vibrator vibrator) {
		vibrator.vibrate(VIBRATE_PATTERN, -1);
	}

	/**
	 * 新订单提醒: 震动(repeat 同 Vibrator.vibrate, -1 不重复)并播放提示音(loop 0 播放一次)
	 */
	public static void clockUtilAlert(Context context, Vibrator vibrator, int repeat, int loop) {
		vibrator.vibrate(VIBRATE_PATTERN, repeat);
		MediaPlayer player = MediaPlayer.create(context, R.raw.dingdong);
		// 资源无法播放时 create 返回 null
		if (player != null) {
			// Any non-zero loop makes the sound loop until the player is stopped.
			player.setLooping(loop != 0);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Frees the player once a non-looping playback ends.
					mp.release();
				}
			});
			player.start();
		}
	}

	/**
	 * 新订单提醒, 同时让该订单行的时钟抖动
	 */
	public static void clockUtilAlertShake(Context context, Vibrator vibrator, TextView textView,
			int repeat, int loop) {
		// The shake starts first, then the vibration and sound run through clockUtilAlert.
		textView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
		clockUtilAlert(context, vibrator, repeat, loop);
	}
}
