/*
 * Builds a settings-style screen whose rows fetch a QR image, open the password screen, show the
 * installed version, check for updates, log out and exit, or share an install link. onCreateView
 * must run initVar, initView and initData in that order: initVar sets activity, dataProvider and
 * mTencent, initView binds the update labels, and initData fills them from a cached version JSON.
 * DataProvider is handed mHandler, whose two message codes drive the update dialog and the QR
 * dialog. Sharing goes through to_share_freind, which registers the WeChat api before opening the
 * dialog whose buttons reach onClickListener.
 */
package com.hd.ec.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hd.ec.app.R;
import com.hd.ec.app.common.MyApplication;
import com.hd.ec.app.data.DataProvider;
import com.hd.ec.app.data.Operation;
import com.hd.ec.app.data.Order;
import com.hd.ec.app.data.Versions;
import com.hd.ec.app.dialog.OutSideDialog;
import com.hd.ec.app.service.RebootService;
import com.hd.ec.app.ui.PswActivity;
import com.hd.ec.base.RelayoutViewTool;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.widget.img.ImageFetcher;
import com.widget.utils.MyLog;
import com.widget.utils.PreferenceUtils;
import com.widget.utils.PullUtils;
import com.widget.utils.Utils;
import com.widget.utils.json.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 * 功能描述 ：个人中心页面
 */
public class FragmentMore extends Fragment {
	private View view;
	private Activity activity;
	private DataProvider dataProvider=null;
	private Order order;
	/**
	 * Share dialog, null until to_share_freind runs; popupWindowDismiss cancels it.
	 */
	private Dialog dialog=null;
	/**
	 * Taken from preferences, or a fifth of the screen width when that value is 0.
	 */
	private int eachWidth;//每个Item的宽度
	private int screenWidth;//屏幕宽度
	private int screenHeight;//屏幕高度
	private ImageFetcher mImageFetcher;
	/**
	 * Replaced in initVar by the value read back from preferences.
	 */
	private String app_id = "YOUR_QQ_APP_ID";
	private Tencent mTencent;
	private TextView more_update_ver, more_update_dot;
	/**
	 * Cached update JSON, read once in initData; null or empty makes checkUpdate ask the server
	 * instead of parsing locally.
	 */
	private String versionJson;
	String versionName;
	
	/**
	 * Null until regApp runs, so sendWebpage depends on to_share_freind having opened the share
	 * dialog first.
	 */
	private IWXAPI api;//微信发消息的api
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		// Inflated with no parent, so the container's layout params are not applied to the root
		// view.
		view = inflater.inflate(R.layout.fragment_more,null);
		RelayoutViewTool.relayoutViewWithScale(view, 1.0F);
		// Order matters: initView's listeners and initData use the activity and dataProvider set
		// here.
		initVar();
		initView();
		initData();
		return view;
	}

	/**
	 * Clears the isBgRun preference, then stops the service twice: once by the action intent and
	 * once through PullUtils with RebootService and the same action name.
	 */
	private void stop_service(){
		PreferenceUtils.setBoolean(activity, "isBgRun", false);
		MyLog.i("stop_service");
		//停止自启动服务
		activity.stopService(new Intent("restart_app_service"));
		PullUtils.stopPullService(activity, RebootService.class, "restart_app_service");
	}

	private void initVar(){
		activity = getActivity();
		dataProvider = new DataProvider(activity, mHandler);
		mImageFetcher = new ImageFetcher(activity, 300);
		screenWidth=PreferenceUtils.getInt(activity, "screenWidth");
        screenHeight=PreferenceUtils.getInt(activity, "screenHeight");
        eachWidth=PreferenceUtils.getInt(activity, "eachWidth");
        // A width or height of 0 is treated as unset and both are read again from the default
        // display.
        if(screenWidth==0||screenHeight==0){
	        DisplayMetrics dm = new DisplayMetrics();  
	        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	        // 得到屏幕宽度
	        screenWidth = dm.widthPixels;
	        //得到屏幕高度
	        screenHeight = dm.heightPixels;
        }
        if(eachWidth==0){
        	// Integer division truncates, e.g. 1080 gives 216 and 1082 also gives 216.
        	eachWidth=screenWidth/5;//每个Item的宽度
        }

		// The id is stored first and read back, so app_id always ends as the stored value before
		// the Tencent instance is created.
		PreferenceUtils.setString(activity, "qqAppId", "YOUR_QQ_APP_ID");
		app_id = PreferenceUtils.getString(activity, "qqAppId");
		mTencent = Tencent.createInstance(app_id, activity);
	}

	private void initView(){
		RelativeLayout more_erweima = (RelativeLayout) view.findViewById(R.id.more_erweima);
		RelativeLayout more_edit_psw = (RelativeLayout) view.findViewById(R.id.more_edit_psw);
		RelativeLayout more_version = (RelativeLayout) view.findViewById(R.id.more_version);
		RelativeLayout more_update = (RelativeLayout) view.findViewById(R.id.more_update);
		more_update_dot = (TextView) view.findViewById(R.id.more_iv_update_dot);
		more_update_ver = (TextView) view.findViewById(R.id.more_iv_update_ver);
		RelativeLayout more_exit = (RelativeLayout) view.findViewById(R.id.more_exit);
		RelativeLayout more_share = (RelativeLayout) view.findViewById(R.id.more_share);

		
		more_erweima.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fetching is left to DataProvider; the 2014050401 branch of mHandler is what
				// shows a QR image path in a dialog.
				dataProvider.getAppCode();
			}
		});	
		more_edit_psw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No order is passed, so PswActivity receives a null "order" extra.
				startactivity(PswActivity.class, null);
			}
		});
		more_version.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// On NameNotFoundException the trace is printed and no toast appears.
					PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
					String LOCAL_VERSION_NAME = packageInfo.versionName;
					Toast.makeText(activity, "当前版本v"+LOCAL_VERSION_NAME, Toast.LENGTH_SHORT).show();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
		
		more_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkUpdate();
			}
		});
		//退出登陆账号
		more_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OutSideDialog dialog=new OutSideDialog(activity,true);
			    dialog.setOnDialogDismissListener(new OutSideDialog.OnDialogDismissListener(){
					@Override
					public void onDoDialog(int index) {
						// Only index 12 runs the exit sequence; other indices close nothing. The
						// auto-start service is stopped and the account logged out first, because
						// finishAllActiviy finishes every activity and then kills the process.
						if(index==12){
							stop_service();
							Utils.logout(activity);
							MyApplication.getInstance().finishAllActiviy();
							activity.finish();
							MobclickAgent.onKillProcess(activity);
							System.exit(0);
						}
					}
			    });
			}
		});
		//分享
		more_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				to_share_freind();
			}
		});
	}
	
	/** 关闭弹出窗口 */
	private void popupWindowDismiss(){
		// Cancelling before any share dialog exists does nothing.
		if(dialog != null){
			dialog.cancel();
		}
	}
	
	/**
	 * 数据初始化 
	 */
	private void initData(){
		// Null when the host intent has no "order" extra; here it is only logged.
		order = (Order) activity.getIntent().getSerializableExtra("order");
		MyLog.w("order="+order);
		versionJson = PreferenceUtils.getString(activity, "versionUpdateJson");
		MyLog.i("versionJson=="+versionJson);
		// Any non-empty cached JSON shows the dot and the "new" label without comparing versions;
		// the comparison happens only in checkUpdate.
		if(versionJson!=null&&!"".equals(versionJson)){
			more_update_dot.setVisibility(View.VISIBLE);
			more_update_ver.setVisibility(View.VISIBLE);
			more_update_ver.setText(activity.getResources().getString(R.string.title_check_update_new));
		}
	}
	
	/**
	 * 检查更新数据
	 */
	private void checkUpdate(){
		// Parsing the cache locally and posting to mHandler sends it through the same branch that
		// compares versions; otherwise DataProvider is asked for the server version.
		if(versionJson!=null&&!"".equals(versionJson)){
			MyLog.i("versionJson is not null.");
			Versions versions=JsonUtils.getInstance().StringFromJsonVersion(versionJson);
			Message msg=new Message();
			// Must equal the value mHandler checks, or the message is ignored.
			msg.what=2014040701;
			msg.obj=versions;
			mHandler.sendMessage(msg);
		}else{
			dataProvider.getServerVersion();
		}
	}
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==2014040701){//检查更新
				Versions versions=(Versions) msg.obj;
				// A null Versions, from an empty parse or result, shows the timeout toast instead
				// of a dialog.
				if(versions!=null){
					PackageInfo packageInfo = null;
					try {
						packageInfo = activity.getApplicationContext().getPackageManager().
								getPackageInfo(activity.getPackageName(), 0);
						// The version name and the server's version code are compared part by
						// part as numbers, e.g. "1.2.3" against " 1.2.10". The update dialog
						// opens only when the local version is strictly older.
						if(Utils.compareVersion(packageInfo.versionName, versions.getVersionCode())<0){
							new OutSideDialog(activity, versions);
						}else{
							Toast.makeText(activity, "已经是最新版本", Toast.LENGTH_SHORT).show();
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(activity, "网络连接超时，请重新操作", Toast.LENGTH_SHORT).show();
				}
			}else if(msg.what==2014050401){//获取二维码
				String imagePath=(String) msg.obj;
				// A null path is dropped with no message to the user.
				if(imagePath!=null){
					new OutSideDialog(activity, mImageFetcher, imagePath);
				}
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onPageStart("FragmentMore"); // 统计页面
	}
		
	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPageEnd("FragmentMore");
	}
	 /**
	  * 功能：返回
	  */
	 public void exit() {
		 // Closes the host activity with no transition animation, since both animation ids are 0.
		 activity.finish();
		 activity.overridePendingTransition(0,0);
	 }
	 
	 /**
	  * The order extra may be null, as from the password row; the slide animation is set after
	  * startActivity.
	  */
	 private void startactivity(Class<?> cls, Order order) {
	        Intent mIntent = new Intent();
	        mIntent.setClass(activity, cls);
	        mIntent.putExtra("order", order);
	        startActivity(mIntent);
	        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
	 }

	 //调用QQ分享接口
	private void sendToQQ(){
		// Every URL is built from Operation.serverUrl() at call time. The summary repeats the apk
		// link after the text, and imageUrl is a single string here.
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		String apk_url = Operation.serverUrl() + "/upload/app/95060.apk";

		params.putString("title", "95060");
		params.putString("targetUrl", apk_url);
		params.putString("summary","95060，大家一起下载分享吧~"+apk_url);
		params.putString("appName", "95060");
		params.putString("imageUrl", Operation.serverUrl() + "/upload/app/95060.png");

		doShareToQQ(params);
	}
	
	/**
	 * 分享给qq好友
	 * @param params
	 */
	private void doShareToQQ(final Bundle params) {
		MyLog.i("tencent===="+mTencent);
		// The share runs on a new thread; all three listener callbacks only log, so success and
		// failure look the same to the user.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mTencent.shareToQQ(activity, params, new IUiListener() {
					@Override
					public void onComplete(JSONObject response) {
						MyLog.d("onComplete: " + response.toString());
					}
					@Override
					public void onError(UiError e) {
						MyLog.d("onError: " + e.errorMessage);
					}
					@Override
					public void onCancel() {
						MyLog.d("onCancel: ");
					}
				});
			}
		}).start();
	}
	
	// 分享弹出框的点击处理
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each share button sends first and then cancels the dialog; clicks with any other id
			// do nothing.
			switch (v.getId()) {
			case R.id.button_weixin:
				sendWebpage(false);
				popupWindowDismiss();
				break;
			case R.id.button_pengyou:
				sendWebpage(true);
				popupWindowDismiss();
				break;
			case R.id.button_qq:
				sendToQQ();
				popupWindowDismiss();
				break;
			case R.id.button_qzone:
				sendToQZone();
				popupWindowDismiss();
				break;
			}
		}
	};
	
	//弹出分享对话框
	public void to_share_freind(){
		// A new WeChat api is created and registered each time the dialog opens, replacing the
		// previous one.
		regApp();
		dialog = new OutSideDialog(activity, onClickListener);
	}
	
	private void regApp(){
		api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	//调用微信分享，显示文字加图片，发送应用安装链接
	private void sendWebpage(boolean isPeng) {
		WXWebpageObject webpage = new WXWebpageObject();
		String apk_url = Operation.serverUrl() + "/upload/app/95060.apk";
		webpage.webpageUrl = apk_url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "95060";//大标题
		msg.description = "95060，大家一起下载分享吧~"+apk_url;//小标题
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo_new);
		// WeChat gets the logo as a byte array in thumbData, not as a Bitmap.
		msg.thumbData = Utils.bmpToByteArray(thumb, true);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Yields "webpage" plus the current milliseconds, e.g. "webpage1234" at 1234 ms.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// true targets the timeline scene, false a single chat session.
		if(isPeng){//分享到朋友圈
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}else{//分享给朋友
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		api.sendReq(req);
	}
	
	private String buildTransaction(final String type) {
		// A null type returns only the millisecond count, e.g. "1234".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	/**
	 * 分享到qq的空间上
	 */
	private void sendToQZone(){
		// Unlike sendToQQ, imageUrl here is a string list, holding the same png URL twice.
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "95060");
		String shareUrl = Operation.serverUrl() + "/upload/app/95060.apk";
		params.putString("targetUrl", shareUrl);
		params.putString("summary","95060，大家一起下载分享吧~"+shareUrl);
		params.putString("appName", "95060");
		String imgUrl1 = Operation.serverUrl() + "/upload/app/95060.png";
		String imgUrl2 = Operation.serverUrl() + "/upload/app/95060.png";
		ArrayList<String> imgList1 = new ArrayList<String>();
		imgList1.add(imgUrl1);
		imgList1.add(imgUrl2);
		params.putStringArrayList("imageUrl", imgList1);
		
		doShareToQzone(params);
	}
	
	 /** 将参数传递到Qzone后的监听类 */
    private void doShareToQzone(final Bundle params) {
        // Follows the same pattern as doShareToQQ: the call runs on a fresh thread and the
        // callbacks only log.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQzone(activity, params,new IUiListener() {
					@Override
					public void onError(UiError e) {
						MyLog.d("onError: " + e.errorMessage);
					}
					@Override
					public void onComplete(JSONObject response) {
						MyLog.d("onComplete: " + response.toString());
					}
					@Override
					public void onCancel() {
						MyLog.d("onCancel");
					}
				});
            }
        }).start();
    }
}
