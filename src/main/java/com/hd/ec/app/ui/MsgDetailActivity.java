/*
 * Shows one system message passed in by the caller and lets the user delete it or go back.
 * initData reads the message from the data extra and its list position from position, which is -1
 * when absent, then writes the time, title and contents into one text view. The delete button
 * returns RESULT_OK with that same message and position for the caller. The back button and the
 * back key close the screen without setting a result. Every close goes through exit(), which plays
 * the left_in/right_out slide.
 */
package com.hd.ec.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hd.ec.app.R;
import com.hd.ec.app.data.Sysnews;
import com.hd.ec.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class MsgDetailActivity extends BaseActivity {
	private Activity activity;
	private Sysnews sysnews;
	/**
	 * -1 means no position was given, and it stays -1 if the intent lacks the extra.
	 */
	private int position=-1;
	private ImageButton ib_del;
	private Button bt_back;
	private TextView tv_content;
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
            case 2013120418:
            	
            	break;
			}

		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_detail);
		initVar();
		initView();
		initData();
	}
	private void initVar() {
		activity = this;

	}

	private void initView() {



		ib_del = (ImageButton) findViewById(R.id.main_msg_detail_del);
		// Found under the id main_msg_detail_selectall; it only closes the screen.
		bt_back = (Button) findViewById(R.id.main_msg_detail_selectall);
		tv_content = (TextView) findViewById(R.id.main_msg_detail_content);
		
		ib_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("data", sysnews);
				intent.putExtra("position", position);
				// setResult runs before finish() in exit(), so the result is set when the screen
				// closes. If the intent held no message, null is sent back as the data extra.
				setResult(RESULT_OK, intent);
				exit();
			}
		});
		
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				exit();
				
			}
		});
	}
	
	private void initData(){
		Intent intent = getIntent();
		sysnews = (Sysnews) intent.getSerializableExtra("data");
		position = intent.getIntExtra("position", -1);
		
		if(sysnews != null){
			// Builds a tab, then the time stamp, title and contents, each on its own line; with no
			// message, the view keeps its layout text.
			tv_content.setText("\t"+sysnews.getTs()+"\n"+sysnews.getTitle()+"\n"+sysnews.getContents());
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onPageStart("MsgDetailActivity"); // 统计页面
		MobclickAgent.onResume(activity);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPageEnd("MsgDetailActivity");
		MobclickAgent.onPause(activity);
	}

	public void exit() {
		finish();
		// Called right after finish() to replace the default closing animation.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int kCode, KeyEvent kEvent) {
		boolean flag = false;
		switch (kCode) {
		case KeyEvent.KEYCODE_BACK:
			exit();
			flag = true;
			break;
		case KeyEvent.KEYCODE_SEARCH:
			flag = true;
			break;
		default:
			flag = super.onKeyDown(kCode, kEvent);
			break;
		}
		return flag;
	}


}
