/*
 * Shows a confirmation window, sized to 80% of the screen width, that asks the user to confirm
 * processing a pay order passed in by the caller. On confirm, a background thread sends the order,
 * pay method id and version code through DataProvider. The result comes back on the main thread
 * through mHandler. On success the window returns result code 990 to its caller and closes; on
 * failure it shows a toast and stays open so the user can retry or cancel.
 */
package com.hd.ec.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.hd.ec.app.R;
import com.hd.ec.app.common.MyProgressDialog;
import com.hd.ec.app.data.DataProvider;
import com.hd.ec.app.data.PayOrder;
import com.widget.utils.HdHttpSecunityValiDateUtil;
import com.widget.utils.MyToast;
import com.widget.utils.PreferenceUtils;

public class MyOrderComplete extends Activity {

    // 声明相关变量
    private DataProvider dataProvider;

    /**
     * Filled from the starting Intent in initView and passed unchanged to postPayResult, together
     * with payWayId and versionCode.
     */
    private PayOrder payOrder;

    private EditText et_identifying;

    private Button btn_sure_ok, btn_cancle;

    private String payWayId;

    private String versionCode;

    private Activity activity;

    private MyProgressDialog progressDialog;

    /**
     * Built in initVar from the stored username and sent with every pay-result request.
     */
    private String token;

    private String userName;

    // 消息机制
    private Handler mHandler = new Handler() {

        // Runs on the main thread, so it can close the progress dialog and finish the activity
        // after the worker thread started in the confirm click has posted its result.
        public void handleMessage(Message msg) {

            // 订单处理结果
            if (msg.what == 2015101401) {
                //取消等待
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                // The cast assumes msg.obj is a Boolean; any other object would throw here.
                boolean isComplete = (Boolean) msg.obj;
                if (isComplete) {
                    //处理成功
                    Intent intent = new Intent();
                    intent.setClass(MyOrderComplete.this.activity, DetailActivity.class);
                    intent.putExtra("isComplete", isComplete);
                    // The caller sees result code 990 with the isComplete extra, which is always
                    // true on this path.
                    setResult(990, intent);
                    MyOrderComplete.this.finish();
                } else {
                    MyToast.show(MyOrderComplete.this.activity, "订单处理失败,请重试,如有疑问,请联系后台服务人员");
                }
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ordercomplete);

        // initVar must run first, because initView uses progressDialog and needs dataProvider
        // ready before the confirm button can be clicked.
        initVar();
        initView();
    }

    private void initVar() {
        activity = this;

        progressDialog = new MyProgressDialog(activity);
        // 初始化数据提供器
        dataProvider = new DataProvider(activity, mHandler);
        userName = PreferenceUtils.getString(activity, "username");

        token = HdHttpSecunityValiDateUtil.encode(
                userName);
    }

    // 只初始化一次的控件，置于此方法中
    private void initView() {
        btn_sure_ok = this.findViewById(R.id.btn_sure_ok);
        btn_cancle = this.findViewById(R.id.btn_cancle);
        progressDialog.setMsg("正在处理,请稍候");

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras must not be null here, so the starting Intent has to carry payOrder, payWayId
        // and versionCode.
        payOrder = (PayOrder) bundle
                .getSerializable("payOrder");

        payWayId = bundle.getString("payWayId");

        versionCode = bundle.getString("versionCode");

        // 确定
        btn_sure_ok.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {

                progressDialog.show();

                // Touches outside do not close the dialog, so it stays up until the handler
                // cancels it.
                progressDialog.setCanceledOnTouchOutside(false);

                // The request runs off the main thread; its outcome reaches the UI only through
                // the handler given to DataProvider.
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        dataProvider.postPayResult(
                                token, payOrder, payWayId, "0",
                                versionCode);
                    }
                });

                thread.start();
            }
        });

        // 取消
        btn_cancle.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyOrderComplete.this.finish();
            }
        });

        setTitle("确认处理订单？");

        // 获取屏幕管理器
        WindowManager windowManager = activity.getWindowManager();

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display display = windowManager.getDefaultDisplay();
        // For example, a display 1080 pixels wide gives a window 864 pixels wide.
        lp.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(lp);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false leaves unhandled touches unconsumed, so tapping the window background
        // does nothing here.
        return false;
    }

}
