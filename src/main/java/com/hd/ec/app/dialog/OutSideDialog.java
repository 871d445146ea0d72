/*
 * Android dialog with seven constructors, each building and showing a different popup: a status
 * picker, an upgrade prompt, a share panel, a QR image, an exit confirm, a generic confirm and a
 * price editor. Every constructor inflates a layout, runs RelayoutViewTool.relayoutViewWithScale
 * on it, wires its buttons, sets the window width to a fraction of the screen width and ends with
 * show(). The picker and confirm dialogs report their result as an int code through
 * OnDialogDismissListener. The price editor reports its sum and price list through
 * OnDialogChgListener. Click handlers call these listeners without a null check, so the caller
 * must set the listener before the user can press anything.
 */
package com.hd.ec.app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hd.ec.app.R;
import com.hd.ec.app.common.MyTextWatcher;
import com.hd.ec.app.data.DataProvider;
import com.hd.ec.app.data.Order;
import com.hd.ec.app.data.Price;
import com.hd.ec.app.data.Versions;
import com.hd.ec.base.RelayoutViewTool;
import com.widget.img.ImageFetcher;
import com.widget.utils.HdHttpSecunityValiDateUtil;
import com.widget.utils.MyToast;
import com.widget.utils.PreferenceUtils;
import com.widget.utils.json.WriteJson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OutSideDialog extends Dialog {

	/**
	 * Receives the int code of whichever button was pressed. It is null until
	 * setOnDialogDismissListener is called.
	 */
	private OnDialogDismissListener onDialogDismissListener;

	/**
	 * Used only by the price editor's update button.
	 */
	private OnDialogChgListener onDialogChgListener;
	
	/**
	 * Read from preferences in the status picker and the price editor. Only the price editor uses
	 * it, encoding it into the request token.
	 */
	private String userName;
	
	/**
	 * Created only in the price editor constructor and null in every other form of the dialog.
	 */
	private DataProvider dataProvider;
	
	
	
	public OnDialogChgListener getOnDialogChgListener() {
		return onDialogChgListener;
	}

	public void setOnDialogChgListener(OnDialogChgListener onDialogChgListener) {
		this.onDialogChgListener = onDialogChgListener;
	}

	public OnDialogDismissListener getOnDialogDismissListener() {
		return onDialogDismissListener;
	}

	public void setOnDialogDismissListener(OnDialogDismissListener onDialogDismissListener) {
		this.onDialogDismissListener = onDialogDismissListener;
	}

	@SuppressLint("InflateParams")
	public OutSideDialog(Context mContext) {
		super(mContext, R.style.CustomProgressDialog);
		
		// The stored "username"; the price dialog reads it too, for its request token.
		userName = PreferenceUtils.getString(mContext,"username");
		
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_status, null);

		LinearLayout layout_0 = (LinearLayout) view
				.findViewById(R.id.dialog_status_0);
		LinearLayout layout_1 = (LinearLayout) view
				.findViewById(R.id.dialog_status_1);
		LinearLayout layout_3 = (LinearLayout) view
				.findViewById(R.id.dialog_status_3);
		LinearLayout layout_4 = (LinearLayout) view
				.findViewById(R.id.dialog_status_4);
		LinearLayout layout_5 = (LinearLayout) view
				.findViewById(R.id.dialog_status_5);
		LinearLayout layout_6 = (LinearLayout) view
				.findViewById(R.id.dialog_status_6);
		LinearLayout layout_33 = (LinearLayout) view
				.findViewById(R.id.dialog_status_33);
		LinearLayout layout_34 = (LinearLayout) view
				.findViewById(R.id.dialog_status_34);

		RelayoutViewTool.relayoutViewWithScale(view, 1);

		layout_0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
				onDialogDismissListener.onDoDialog(0);
			}
		});
		layout_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
				onDialogDismissListener.onDoDialog(1);
			}
		});
		layout_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
				onDialogDismissListener.onDoDialog(3);
			}
		});
		layout_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the other rows, this one calls the listener before cancel(), so the
				// listener runs while the dialog is still showing.
				onDialogDismissListener.onDoDialog(4);
				cancel();
			}
		});
		layout_5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
				onDialogDismissListener.onDoDialog(5);
			}
		});
		layout_6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
				onDialogDismissListener.onDoDialog(6);
			}
		});
		layout_33.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
				onDialogDismissListener.onDoDialog(33);
			}
		});
		layout_34.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
				onDialogDismissListener.onDoDialog(34);
			}
		});

		setContentView(view);
		// A touch outside closes the dialog without calling the listener, so the caller gets no
		// code in that case.
		setCanceledOnTouchOutside(true);

		// The cast needs an Activity context; any other Context throws ClassCastException here.
		WindowManager m = ((Activity) mContext).getWindowManager();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		// For example, a 1080-pixel-wide display gives 1080 * 0.6 = 648.0, truncated to 648.
		lp.width = (int) (d.getWidth() * 0.6); // 宽度设置为屏幕的0.6
		dialogWindow.setAttributes(lp);

		// The dialog is already visible when the constructor returns, so callers never call show()
		// themselves.
		show();
	}

	@SuppressLint("InflateParams")
	public OutSideDialog(final Context mContext, final Versions versions) {
		super(mContext, R.style.CustomProgressDialog);

		View diaView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_alert, null);
		TextView tv = (TextView) diaView.findViewById(R.id.com_alert_msg);

		RelayoutViewTool.relayoutViewWithScale(diaView, 1);

		String versionName = versions.getVersionName();
		if (versionName == null) {
			versionName = versions.getVersionCode();
		}
		tv.setText(mContext.getResources().getString(
				R.string.btn_upgrade_new_version)
				+ versionName);

		if (versions.getBug() != null && !"".equals(versions.getBug())) {
			TextView tv_more = (TextView) diaView
					.findViewById(R.id.com_alert_msg_more);
			tv_more.setVisibility(View.VISIBLE);
			tv_more.setText(versions.getBug());
		}

		// "".endsWith(url) is true only when url is empty, so the URL is saved only when it is
		// non-null and non-empty.
		if (versions.getQrCodeUrl() != null
				&& !"".endsWith(versions.getQrCodeUrl())) {
			PreferenceUtils.setString(mContext, "qrCodeUrl",
					versions.getQrCodeUrl());
		}

		Button bt_ok = (Button) diaView.findViewById(R.id.com_alert_sure_ok);
		Button bt_cancle = (Button) diaView
				.findViewById(R.id.com_alert_sure_cancle);
		bt_ok.setText(mContext.getResources().getString(R.string.btn_upgrade));
		bt_cancle.setText(mContext.getResources().getString(
				R.string.btn_upgrade_later));
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears any update postponed earlier, then asks for the service with action
				// "upgrade_app_service", passing the app name, URL and the same name-or-code
				// fallback as the message text.
				PreferenceUtils.remove(mContext, "versionUpdateJson");
				cancel();
				Intent updateIntent = new Intent("upgrade_app_service");
				updateIntent.putExtra("appName", versions.getAppName());
				updateIntent.putExtra("appUrl", versions.getAppUrl());
				updateIntent.putExtra("versionName",
						versions.getVersionName() == null ? versions
								.getVersionCode() : versions.getVersionName());
				mContext.startService(updateIntent);
			}
		});

		bt_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores the versions object as JSON under "versionUpdateJson", then ends the app
				// process, so "later" closes the app. The saved JSON is the only trace left, and
				// the OK button clears it.
				PreferenceUtils.setString(mContext, "versionUpdateJson",
						WriteJson.getInstance().getJsonData(versions));
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});

		setContentView(diaView);

		// Only the two buttons close this dialog by touch; the back key is not switched off here.
		setCanceledOnTouchOutside(false);

		WindowManager m = ((Activity) mContext).getWindowManager();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		lp.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
		dialogWindow.setAttributes(lp);

		show();

	}

	/**
	 * Share panel: all four buttons get the caller's one listener, which must tell them apart by
	 * view id. The panel does not dismiss itself on these clicks.
	 */
	public OutSideDialog(Context mContext, View.OnClickListener onClickListener) {
		super(mContext, R.style.CustomProgressDialog);
		View diaView = View.inflate(mContext, R.layout.share_ele, null);
		RelayoutViewTool.relayoutViewWithScale(diaView, 1);
		ImageButton button_weixin = (ImageButton) diaView
				.findViewById(R.id.button_weixin);
		ImageButton button_pengyou = (ImageButton) diaView
				.findViewById(R.id.button_pengyou);
		ImageButton button_qq = (ImageButton) diaView
				.findViewById(R.id.button_qq);
		ImageButton button_qzone = (ImageButton) diaView
				.findViewById(R.id.button_qzone);
		button_weixin.setOnClickListener(onClickListener);
		button_pengyou.setOnClickListener(onClickListener);
		button_qq.setOnClickListener(onClickListener);
		button_qzone.setOnClickListener(onClickListener);
		setContentView(diaView);

		setCanceledOnTouchOutside(true);

		WindowManager m = ((Activity) mContext).getWindowManager();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		lp.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(lp);

		show();
	}

	/**
	 * 构造二维码对话框
	 *
	 * @param mContext
	 * @param mImageFetcher
	 *            图片加载类
	 * @param imageUrl
	 *            图片路径
	 */
	public OutSideDialog(Context mContext, ImageFetcher mImageFetcher,
			String imageUrl) {
		// When imageUrl is null, nothing is loaded and the image view keeps its layout content.
		super(mContext, R.style.CustomProgressDialog);
		View diaView = View.inflate(mContext, R.layout.popu_dialog, null);
		RelayoutViewTool.relayoutViewWithScale(diaView, 1);
		ImageView imageView = (ImageView) diaView
				.findViewById(R.id.popu_dialog_code);
		if (imageUrl != null) {
			mImageFetcher.loadImage(imageUrl, imageView);
		}
		setContentView(diaView);

		setCanceledOnTouchOutside(true);

		WindowManager m = ((Activity) mContext).getWindowManager();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		lp.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		dialogWindow.setAttributes(lp);

		show();
	}

	/**
	 * 构造退出确认对话框
	 *
	 * @param mContext
	 * @param isExit
	 */
	public OutSideDialog(Context mContext, boolean isExit) {
		// Exit confirm: OK reports 12 and cancel reports 13.
		super(mContext, R.style.CustomProgressDialog);

		View diaView = View.inflate(mContext, R.layout.dialog_exit, null);
		RelayoutViewTool.relayoutViewWithScale(diaView, 1);
		Button bt_ok = (Button) diaView.findViewById(R.id.com_alert_sure_ok);
		Button bt_cancle = (Button) diaView
				.findViewById(R.id.com_alert_sure_cancle);

		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
				onDialogDismissListener.onDoDialog(12);
			}
		});

		bt_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
				onDialogDismissListener.onDoDialog(13);
			}
		});

		setContentView(diaView);

		setCanceledOnTouchOutside(true);

		WindowManager m = ((Activity) mContext).getWindowManager();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		lp.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(lp);

		show();
	}

	/**
	 * 构造确认对话框
	 *
	 * @param mContext
	 * @param isProcess
	 * @param statusId
	 *            UI传递过来的状态值
	 * @param msg
	 *            对话框中显示的消息文本
	 */
	public OutSideDialog(Context mContext, boolean isProcess, final int statusId, String msg) {
		// Generic confirm: OK reports the caller's statusId and cancel reports 13, the same code
		// as the exit dialog's cancel.
		super(mContext, R.style.CustomProgressDialog);

		View diaView = View.inflate(mContext, R.layout.dialog_alert, null);

		RelayoutViewTool.relayoutViewWithScale(diaView, 1);
		TextView tv = (TextView) diaView.findViewById(R.id.com_alert_msg);
		tv.setText(msg);

		Button bt_ok = (Button) diaView.findViewById(R.id.com_alert_sure_ok);
		Button bt_cancle = (Button) diaView
				.findViewById(R.id.com_alert_sure_cancle);
		bt_ok.setText(mContext.getResources().getString(R.string.ensure));
		bt_cancle.setText(mContext.getResources().getString(R.string.cancel));

		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
				onDialogDismissListener.onDoDialog(statusId);
			}
		});

		bt_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
				onDialogDismissListener.onDoDialog(13);
			}
		});

		setContentView(diaView);

		setCanceledOnTouchOutside(true);

		WindowManager m = ((Activity) mContext).getWindowManager();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		lp.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(lp);

		show();
	}

	/**
	 * 构造选择价格对话框
	 *
	 * @param mContext
	 */
	@SuppressLint("InflateParams")
	public OutSideDialog(final Context mContext,final boolean isOrderEdited,
			final List<Price> tmp_select_price,
			final HashMap<String, Price> hm_prices,final String serverid,
			final String versionCode, final Order order, final double basePrice) {
		// Price editor: one editable row per entry of tmp_select_price, with an update button that
		// is shown only when isOrderEdited is true.
		super(mContext, R.style.CustomProgressDialog);
		userName = PreferenceUtils.getString(mContext,"username");
		
		View diaView = LayoutInflater.from(mContext).inflate(
				R.layout.popu_select, null);
		RelayoutViewTool.relayoutViewWithScale(diaView, 1);
		
		// Responses to postOrderProcess are delivered to mHandler.
		dataProvider = new DataProvider(mContext, mHandler);

		LinearLayout layout = (LinearLayout) diaView
				.findViewById(R.id.detail_select_layout);
		TextView tv_head = (TextView) diaView
				.findViewById(R.id.detail_select_tv_head);
		
		TextView tv_line = (TextView) diaView
				.findViewById(R.id.detail_select_tv_line);

		TextView tv_update = (TextView) diaView
				.findViewById(R.id.detail_select_tv_down);
		// Clearing the layout also detaches tv_update, which is added back at the end only for
		// edited orders. The header and the line are re-added first so that they stay above the
		// rows.
		layout.removeAllViews();
		layout.addView(tv_head);
		layout.addView(tv_line);

		
		int ssize = tmp_select_price.size();
		final List<EditText> editTexts = new ArrayList<EditText>();
		for (int i = 0; i < ssize; i++) {
			final Price price = tmp_select_price.get(i);
			View _view = View.inflate(mContext, R.layout.popu_select_sub, null);
			TextView tv_name = (TextView) _view
					.findViewById(R.id.detail_single_price_select_tv);
			final EditText et_price = (EditText) _view
					.findViewById(R.id.detail_single_price_select_et);
			// Rows are matched to hm_prices by price name, so two prices with the same name share
			// one map entry.
			tv_name.setText(price.getPriceName());
			
			// Prices that fail this type check are shown read-only: disabled, unfocusable and
			// without a background.
			if(!price.getPriceType(price.getPriceType())){
				et_price.setEnabled(false);
				et_price.setFocusable(false);
				et_price.setBackgroundResource(0);
			}
			et_price.clearFocus();
			if(!editTexts.contains(et_price)){
				editTexts.add(et_price);
			}
			
			// Starts from the map's entry for this name if there is one, otherwise from the
			// price's own unit price. For example, a map entry with 12.5 shows "12.5".
			et_price.setText(hm_prices.get(price.getPriceName()) != null ? hm_prices.get(price.getPriceName()).getUnitPrice() + "" : price.getUnitPrice() + "");
			
			// The watcher gets the same hm_prices map that the update button later sums.
			et_price.addTextChangedListener(new MyTextWatcher(mContext,price.getPriceName(),price,et_price,hm_prices));
			
			et_price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						// Focusing a field empties it so a new value can be typed. Leaving it
						// empty blocks the update through the empty check below.
						et_price.setText("");
					}
				}
			});
			layout.addView(_view);
		}

		tv_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first blank field shows a toast and stops the loop, and nothing is sent or
				// reported.
				boolean isNull = false;
				for(EditText text : editTexts){
					if("".equals(text.getText().toString().trim())){
						MyToast.show(mContext, "价格项不能为空");
						isNull = true;
						break;
					}
				}
				List<Price> priceList = new ArrayList<Price>();
				if(!isNull){
					double vOrder = 0.0;
					// The sum covers every value in hm_prices, not the text of the fields on
					// screen. For example, entries of 10.0 and 2.5 give vOrder 12.5.
					Iterator it = hm_prices.entrySet().iterator();
					while(it.hasNext()){
						Map.Entry entry = (Map.Entry) it.next();
						Price price = (Price) entry.getValue();
						priceList.add(price);
						vOrder += price.getUnitPrice();
					}
					
					// Adding through decimal strings avoids binary rounding in this one step. For
					// example, with vOrder 12.5 and basePrice 30.0, shouldMoney becomes "42.5".
					BigDecimal b1 = new BigDecimal(Double.toString(vOrder));
					BigDecimal b2 = new BigDecimal(Double.toString(basePrice));

					double shouldNumber = b1.add(b2).doubleValue();//要付款的金额
					String shouldMoney = shouldNumber+"";
					String token = HdHttpSecunityValiDateUtil.encode(userName);
					// The request is sent first, then the listener is told, then the dialog
					// closes.
					dataProvider.postOrderProcess(token, order, serverid, versionCode, shouldMoney);

					// The reported sum is vOrder without basePrice, and container is always null
					// here.
					onDialogChgListener.onDoDialog(0, vOrder, null,isOrderEdited,priceList);
					cancel();
				}
			}
		});

		// tv_update was detached above, so for an unedited order the update button never appears.
		if (isOrderEdited) {
			layout.addView(tv_update);
		}

		setContentView(diaView);

		setCanceledOnTouchOutside(true);

		WindowManager m = ((Activity) mContext).getWindowManager();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		lp.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(lp);

		show();
	}

	/**
	 * Gets one int code per closing button of the picker and confirm dialogs.
	 */
	public interface OnDialogDismissListener {
		void onDoDialog(int statusId);
	}

	/**
	 * Gets the price editor's result: code 0, the sum of map prices, a container string, the edit
	 * flag and the prices that were summed.
	 */
	public interface OnDialogChgListener {
		void onDoDialog(int statusId, double sum, String container,boolean isOrderEdited,List<Price> priceList);
	}

	/**
	 * Initialized where it is declared, so it already exists when the price editor constructor
	 * passes it to DataProvider. It reads msg.what and takes no further action.
	 */
	private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
                int what = msg.what;
        }

	};
}
