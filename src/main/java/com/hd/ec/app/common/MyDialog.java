/*
 * A dialog built from the popu_dialog layout. Both constructors show the order section, hide the
 * code image, then size the window and show it. The dialog is visible as soon as it is
 * constructed, so setMessage called afterwards changes text already on screen. The second
 * constructor also shows a logo and left-aligns the text when isPayed is "2".
 */
package com.hd.ec.app.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hd.ec.app.R;

public class MyDialog extends Dialog {
	private TextView tvmMessage;
	/**
	 * Dialog width as a fraction of screen width.
	 */
	private float wSize = 0.8f;

	public MyDialog(Activity activity) {
		super(activity, R.style.CustomProgressDialog);
		View diaView = LayoutInflater.from(activity).inflate(R.layout.popu_dialog, null);
		LinearLayout layout = (LinearLayout) diaView.findViewById(R.id.popu_dialog_order_catch);
		ImageView iv = (ImageView) diaView.findViewById(R.id.popu_dialog_code);
		TextView tv = (TextView) diaView.findViewById(R.id.popu_dialog_order_tv);
		tvmMessage = tv;
		layout.setVisibility(View.VISIBLE);
		iv.setVisibility(View.GONE);
		setView(activity, diaView);
	}

	/**
	 * 通过是否缴费，修改图标
	 * 
	 * @param activity
	 * @param isPayed
	 */
	public MyDialog(Activity activity, String isPayed) {
		super(activity, R.style.CustomProgressDialog);
		View diaView = LayoutInflater.from(activity).inflate(R.layout.popu_dialog, null);
		LinearLayout layout = (LinearLayout) diaView.findViewById(R.id.popu_dialog_order_catch);
		ImageView iv = (ImageView) diaView.findViewById(R.id.popu_dialog_code);
		TextView tv = (TextView) diaView.findViewById(R.id.popu_dialog_order_tv);
		// Only the exact string "2" turns on the logo. Null and any other value keep the default
		// look.
		if ("2".equals(isPayed)) {
			TextView tvlogo = (TextView) diaView.findViewById(R.id.popu_dialog_order_iv);
			tvlogo.setVisibility(View.VISIBLE);
			tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
		tvmMessage = tv;
		layout.setVisibility(View.VISIBLE);
		iv.setVisibility(View.GONE);
		setView(activity, diaView);
	}

	private OnDoDismissListener doDismissListener;

	public OnDoDismissListener getDoDismissListener() {
		return doDismissListener;
	}

	public void setDoDismissListener(OnDoDismissListener doDismissListener) {
		this.doDismissListener = doDismissListener;
	}

	public interface OnDoDismissListener {
		public void onDismiss(int flag);
	}

	/**
	 * tvmMessage is set in both constructors, so the check matters only if a subclass skips them.
	 */
	public void setMessage(String message) {
		if (tvmMessage != null)
			tvmMessage.setText(message);
	}

	private void setView(Activity activity, View v) {
		setContentView(v);
		// A tap outside the window dismisses the dialog.
		setCanceledOnTouchOutside(true);
		Window dialogWindow = getWindow();
		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// For a 1080-pixel-wide screen: 1080 × 0.8 = 864 pixels.
		lp.width = (int) (d.getWidth() * wSize); // 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(lp);
		// Showing here means callers must not call show() again; constructing a MyDialog is
		// enough.
		this.show();
	}

}
