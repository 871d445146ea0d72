/*
 * Shows the "remark" text from the starting Intent in a dialog-like window. Any touch that the
 * views do not consume closes it. MobclickAgent records the page as shown from onResume until
 * onPause.
 */
package com.hd.ec.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.hd.ec.app.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 备注显示对话框
 */
public class RemarkDialog extends Activity {

    private TextView tv_remark;

    private Activity activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.remark_dialog);

        activity = this;
        tv_remark = findViewById(R.id.textview_remark);
        // The extra is shown exactly as passed, with no trimming or default.
        String remark = getIntent().getStringExtra("remark");
        tv_remark.setText(remark);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Because true is returned, the touch is consumed, and the window closes on the first
        // unhandled touch.
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onPageStart here pairs with onPageEnd in onPause, under the same page name.
        MobclickAgent.onPageStart("RemarkDialog"); // 手动统计页面("RemarkDialog"为页面名称，可自定义)
        MobclickAgent.onResume(activity);
    }

    @Override
    protected void onPause() {

        super.onPause();

        MobclickAgent.onPageEnd("RemarkDialog"); // 保证 onPageEnd 在onPause 之前调用,因为
        // onPause中会保存信息
        // "RemarkDialog"为页面名称，可自定义
        MobclickAgent.onPause(activity);
    }

}
