/*
 * A loading dialog in a custom style whose message text can be changed after it is built.
 */
package com.hd.ec.app.common;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.hd.ec.app.R;

/**
 * 加载中对话框
 */
public class MyProgressDialog extends Dialog {

	private TextView tv_msg;

	public MyProgressDialog(Activity activity) {
		super(activity, R.style.CustomProgressDialog);
		setContentView(R.layout.dialog_loading);
		// The lookup must come after setContentView, because setMsg writes to this view.
		tv_msg = (TextView) findViewById(R.id.dialog_loading_msg);
	}

	/**
	 * 设置提示文字
	 */
	public void setMsg(String msg) {
		tv_msg.setText(msg);
	}
}
