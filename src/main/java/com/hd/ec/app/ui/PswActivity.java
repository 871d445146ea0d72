/*
 * Handles a password change for the logged-in user. The form has old password, new password,
 * repeated new password and a four-digit code that the screen draws and shows itself. The confirm
 * click checks the fields in a fixed order and only then calls DataProvider.postUpdatePsw. The
 * reply arrives in mHandler: on success it shows a message, schedules a second message one second
 * later, and that message calls exit. exit stops the background service, closes every activity,
 * starts AppStart and ends the process. Page analytics run through MobclickAgent in onResume and
 * onPause.
 */
package com.hd.ec.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hd.ec.app.R;
import com.hd.ec.app.common.MyApplication;
import com.hd.ec.app.data.DataProvider;
import com.hd.ec.app.data.Result;
import com.hd.ec.app.service.RebootService;
import com.hd.ec.base.BActivity;
import com.umeng.analytics.MobclickAgent;
import com.widget.utils.HdHttpSecunityValiDateUtil;
import com.widget.utils.MyLog;
import com.widget.utils.MyToast;
import com.widget.utils.PreferenceUtils;
import com.widget.utils.PullUtils;

/*密码编辑
 *
 */
public class PswActivity extends BActivity {

    private EditText editText_main_msg_psw_new, editText_main_msg_psw_new2,
            editText_main_msg_psw_old;

    private EditText editText_main_msg_psw_radom;

    private Button button_main_msg_psw_edit_ok, button_main_msg_psw_back;
    private TextView button_main_msg_psw_fresh;
    private Activity activity;
    private DataProvider dataProvider = null;
    // 消息机制
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        // Message 2014041501 carries a Result from DataProvider. Its message text is always
        // toasted first.
        public void handleMessage(Message msg) {
            if (msg.what == 2014041501) {
                Result result = (Result) msg.obj;
                MyToast.show(activity, result.getMessage());
                // On success the exit is delayed by 1000 ms through a second message to itself, so
                // the success toast can show before the process ends.
                if (result.isResult()) {
                    MyToast.show(activity, "密码修改成功,请重新登录");
                    // 关闭程序
                    this.sendEmptyMessageDelayed(2014041502, 1000);
                }
            } else if (msg.what == 2014041502) {
                // Reached only through the delayed message sent after a successful update.
                exit();
            }

        }
    };


    private String token;
    private String userName;
    private long userId;
    private int usertype;
    private String versionName;

    // 创建随机数
    private int code = 1234;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.psw_edit);

        // 初始化变量
        initVar();

        // 初始化组件
        initView();

        // 初始化数据
        initData();
    }

    // 初始化变量
    private void initVar() {
        activity = this;
        // Passing mHandler makes DataProvider report the update result back to this screen.
        dataProvider = new DataProvider(activity, mHandler);
        userId = PreferenceUtils.getLong(getApplicationContext(), "userId");
        usertype = PreferenceUtils.getInt(getApplicationContext(), "userType");
        versionName = PreferenceUtils.getString(activity, "versionName");
        userName = PreferenceUtils.getString(activity, "username");

        token = HdHttpSecunityValiDateUtil.encode(
                userName);
    }

    // 生成随机验证码并显示
    private void initCreateBitmap() {
        // This yields a value from 1000 to 9999. For example, a random value of 0.5 gives 0.5 ×
        // 9000 + 1000 = 5500. It replaces the initial 1234 before the user can see or type
        // anything.
        code = (int) (Math.random() * 9000 + 1000);
        button_main_msg_psw_fresh.setText(String.valueOf(code));
    }

    private void initView() {
        editText_main_msg_psw_old = (EditText) findViewById(R.id.main_msg_psw_old);
        editText_main_msg_psw_new = (EditText) findViewById(R.id.main_msg_psw_new);
        editText_main_msg_psw_new2 = (EditText) findViewById(R.id.main_msg_psw_new2);

        editText_main_msg_psw_radom = (EditText) findViewById(R.id.main_msg_psw_radom);
        button_main_msg_psw_fresh = (TextView) findViewById(R.id.main_msg_psw_fresh);
        button_main_msg_psw_edit_ok = (Button) findViewById(R.id.main_msg_psw_edit_ok);
        button_main_msg_psw_back = (Button) findViewById(R.id.main_msg_psw_back);

        // 初始化验证码
        initCreateBitmap();

        // The saved password is read once, when the view is built. Each click compares the typed
        // old password against this copy.
        String old_psw = PreferenceUtils.getString(activity, "account_userpsw");

        // 修改密码
        button_main_msg_psw_edit_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String _old_psw = editText_main_msg_psw_old.getText().toString()
                        .trim();

                String _old_psw_new = editText_main_msg_psw_new.getText()
                        .toString().trim();

                String _old_psw_new2 = editText_main_msg_psw_new2.getText()
                        .toString().trim();

                String _old_psw_rom = editText_main_msg_psw_radom.getText()
                        .toString().trim();

                // The checks run in order: empty fields, then old password, then matching new
                // passwords, then the code. Only the first failing check is reported, and the
                // request is sent only when all of them pass.
                if ("".equals(_old_psw) || "".equals(_old_psw_new)
                        || "".equals(_old_psw_new2) || "".equals(_old_psw_rom)) {

                    MyToast.show(activity, "不能有空项");
                } else if (!old_psw.equals(_old_psw)) {
                    MyToast.show(activity, "原密码不对");
                } else if (!_old_psw_new.equals(_old_psw_new2)
                        || "".equals(_old_psw_new)
                        || "".equals(_old_psw_new2)) {
                    // The new password must match its repeated entry exactly, after both are
                    // trimmed.
                    MyToast.show(activity, "两次输入的新密码不对");
                } else if (!_old_psw_rom
                        .equals(String.valueOf(code))) {
                    // The typed code is compared as text with the current code. Refreshing
                    // replaces the code, so a value typed before the refresh no longer matches.
                    MyToast.show(activity, "验证码不对");
                } else {

                    String username = PreferenceUtils.getString(PswActivity.this, "account_username");
                    String serverid = String.valueOf(PreferenceUtils.getLong(PswActivity.this, "serverid"));
                    MyLog.e("serverid=" + serverid);

                    // Called on the click thread; the outcome comes back only through mHandler.
                    dataProvider.postUpdatePsw(token, userId, usertype, serverid, username, _old_psw, _old_psw_new, versionName);

                }

            }
        });

        // 刷新验证码
        button_main_msg_psw_fresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Draws and shows a new four-digit code.
                initCreateBitmap();
            }
        });

        // 取消修改密码
        button_main_msg_psw_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 关闭程序
                exit();
            }
        });

    }

    private void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("PswActivity"); // 手动统计页面("PswActivity"为页面名称，可自定义)
        MobclickAgent.onResume(activity);
    }

    @Override
    protected void onPause() {

        super.onPause();

        MobclickAgent.onPageEnd("PswActivity"); // 保证 onPageEnd 在onPause 之前调用,因为
        // onPause中会保存信息
        // "PswActivity"为页面名称，可自定义
        MobclickAgent.onPause(activity);
    }

    /**
     * 关闭程序 关闭service 关闭所有界面 跳转到启动页
     */
    public void exit() {
        // The service is stopped first, then all activities are finished, then AppStart is
        // launched. After that the process is ended with System.exit(0), so nothing after it in
        // this method runs.
        stop_service();
        MyApplication.getInstance().finishAllActiviy();
        // 跳转页面
        Intent mIntent = new Intent();
        mIntent.setClass(activity, AppStart.class);
        startActivity(mIntent);

        // 关闭当前PswActivity
        PswActivity.this.finish();
        // 关闭系统
        System.exit(0);
    }

    /**
     * 停止后台服务
     */
    private void stop_service() {
        // Sets isBgRun to false before the stop calls, so anything that reads this flag sees the
        // background run as ended.
        PreferenceUtils.setBoolean(activity, "isBgRun", false);
        MyLog.i("stop_service");
        activity.stopService(new Intent("restart_app_service"));
        PullUtils
                .stopPullService(activity, RebootService.class,
                        "restart_app_service");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard for a touch that no view consumed. It returns true only when a
        // view has focus and the keyboard was actually hidden.
        return getCurrentFocus() != null && imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

    }

    @Override
    public boolean onKeyDown(int kCode, KeyEvent kEvent) {
        boolean isConsume = true;
        switch (kCode) {
            // 处理返回按钮
            case KeyEvent.KEYCODE_BACK:
                // The hardware back key only finishes this screen with a slide animation. The back
                // button instead calls exit and ends the whole app.
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;
            // 处理搜索按钮
            case KeyEvent.KEYCODE_SEARCH:
                // The search key is consumed and ignored.
                break;
            default:
                // Every other key goes to the superclass, and its return value decides whether the
                // key is consumed.
                isConsume = super.onKeyDown(kCode, kEvent);
                break;
        }
        return isConsume;
    }

}
