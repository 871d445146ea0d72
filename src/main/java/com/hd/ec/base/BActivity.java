package com.hd.ec.base;

import android.support.v4.app.FragmentActivity;

/**
 * 带Fragment的界面基类(登录、主界面、提醒、修改密码)
 */
public class BActivity extends FragmentActivity {

}
