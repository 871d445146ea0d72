package com.hd.ec.base;

import android.app.Activity;

/**
 * 普通界面基类, BaseActivity 在此之上加标题常量和金额格式
 */
public class LibraryBaseActivity extends Activity {

}
