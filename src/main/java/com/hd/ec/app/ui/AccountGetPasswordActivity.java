/*
 * Asks the server to reset the password for an account the user types in. The submit click checks
 * that the input is a mobile number, then passes it to DataProvider.forgetPassword with a token
 * built from the stored username and with the stored version name. DataProvider was given
 * mHandler, and its message with what 2014041702 carries a Boolean that becomes a success or
 * failure toast. initVar must run before initView's listeners can fire, since they read
 * dataProvider, token and versionName. Back, by button or key, leaves through exit() for the
 * slide-out animation.
 */
package com.hd.ec.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hd.ec.app.R;
import com.hd.ec.app.data.DataProvider;
import com.hd.ec.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.widget.utils.HdHttpSecunityValiDateUtil;
import com.widget.utils.MyToast;
import com.widget.utils.PreferenceUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountGetPasswordActivity extends BaseActivity {
	private Activity activity;
    private String userName;
    private String token;
    private EditText account;
    private Button goback;
    private Button submit;
	private DataProvider dataProvider = null;
	private String versionName;
	/**
	 * Created as a field of the activity, so it binds to the main thread's looper and can show
	 * toasts directly; every other message code is ignored.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2014041702:
				boolean result=(Boolean)msg.obj;
				if(result){
					MyToast.show(activity,"提交成功");
				}
				else {
					MyToast.show(activity,"提交失败");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 setContentView(R.layout.account_getpassword);
		initVar();// 初始化变量
		initView();
		initData();// 初始化资源
	}

	private void initVar() {
		activity = this;
		dataProvider = new DataProvider(activity, mHandler);
		userName = PreferenceUtils.getString(activity, "username");
        // The token is computed once here, and every submit reuses it.
        token=HdHttpSecunityValiDateUtil.encode(userName);
        versionName=PreferenceUtils.getString(activity,"versionName");
	}
	private void initView() {
		account=(EditText)findViewById(R.id.forget_et_account);
		goback=(Button)findViewById(R.id.account_get_psw_back);

		submit=(Button)findViewById(R.id.forget_bt_submit);
		
		submit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				String str_account=account.getText().toString().trim();
				// The input is trimmed first, so an entry made only of whitespace counts as empty.
				if("".equals(str_account)){
					 MyToast.show(activity,"请输入帐号");
				}
				else if(!isMobileNO(str_account)){
					MyToast.show(activity,"请输入正确的帐号");
				}else{
					dataProvider.forgetPassword(str_account,token,versionName);
				}
				
			}
		});
		goback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				exit();
			}
		});
		}

	/**
	 * Accepts exactly 11 digits beginning 13x, 15x except 154, or 180 and 185 to 189. For example,
	 * 13812345678 passes, while 15412345678 and 18112345678 fail. Anything with a non-digit fails,
	 * because [^4,\D] allows only digits and \d{8} must fill the rest.
	 */
	private boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
		.compile("^((13[0-9])|(15[^4,\\D])|(18[05-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	
	private void initData() {
	}

	
	

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AccountGetPasswordActivity");
		MobclickAgent.onResume(activity);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AccountGetPasswordActivity");
		MobclickAgent.onPause(activity);
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();

		System.gc();
	}

	public void exit() {
		finish();
		// Must come right after finish() so this close uses the left_in/right_out pair instead of
		// the default transition.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	

	

	@Override
	public boolean onKeyDown(int kCode, KeyEvent kEvent) {
		// Search and back are consumed by returning true. Back goes through exit() for the
		// animation, and every other key gets default handling.
		switch (kCode) {
		case KeyEvent.KEYCODE_SEARCH:
			// 全局搜索
			break;
		case KeyEvent.KEYCODE_BACK:
			exit();
			break;
		default:
			return super.onKeyDown(kCode, kEvent);
		}
		return true;
	}
}
