/*
 * Shows one history order, passed in as the Serializable extra orderlist, by filling the text
 * views from its getters. An upload button appears only when the order exists and getIsUpload()
 * returns 0. Clicking it starts ImageHisActivity with the same order and waits for a result. When
 * that screen returns result code 2020 with isComplete true, the button is hidden. Back, by key or
 * through to_back, closes with a slide-out animation.
 */
package com.hd.ec.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hd.ec.app.R;
import com.hd.ec.app.data.Orderlist;
import com.hd.ec.app.data.Price;
import com.hd.ec.app.photo.activity.ImageHisActivity;
import com.hd.ec.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.widget.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

public class AccountHisDetailActivity extends BaseActivity
{
	private Activity activity;
	private boolean isComplete;
	private Orderlist orderlist;
	private TextView detail_orderNo,detail_orderType,detail_orderStatus,detail_employerName,detail_addr_mine,detail_addr,detail_timeService,detail_orderNum,detail_label,detail_payStatus,
	detail_payType,detail_priceTotal,detail_price_result;
	private Button upload_his_fourticket;
	private List<Price> tmp_select_price = new ArrayList<Price>();
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_his_detail);
		initVar();
		initView();
		initData();
		
	}

	private void initVar()
	{
		activity = this;
	}

	private void initView()
	{
		detail_orderNo=(TextView) findViewById(R.id.detail_orderNo);
		detail_orderType=(TextView) findViewById(R.id.detail_orderType);
		detail_orderStatus=(TextView) findViewById(R.id.detail_orderStatus);
		detail_employerName=(TextView) findViewById(R.id.account_name);
		detail_addr_mine=(TextView) findViewById(R.id.detail_addr_mine);
		detail_addr=(TextView) findViewById(R.id.detail_addr);
		detail_timeService=(TextView) findViewById(R.id.detail_timeService);
		detail_orderNum=(TextView) findViewById(R.id.detail_orderNum);
		detail_label=(TextView) findViewById(R.id.detail_label);
		detail_payStatus=(TextView) findViewById(R.id.detail_payStatus);
		detail_priceTotal=(TextView) findViewById(R.id.detail_priceTotal);
		detail_price_result=(TextView) findViewById(R.id.detail_price_result);
		
		// Looked up through activity, which is this instance, so it matches the calls above;
		// initVar must run first or activity is null.
		upload_his_fourticket=(Button)activity.findViewById(R.id.upload_his_fourticket);
		upload_his_fourticket.setOnClickListener(onClickListener);
	}

	private void initData()
	{
		orderlist=(Orderlist) getIntent().getSerializableExtra("orderlist");
		MyLog.d("orderlist="+orderlist);	
		if(null!=orderlist){
		detail_orderType.setText(orderlist.getOrderType());
		detail_orderStatus.setText(orderlist.getStatus());
		detail_addr_mine.setText(orderlist.getConsiAdd());//下单人信息，暂用送货地址
		detail_addr.setText(orderlist.getConsiAdd());
		detail_employerName.setText(orderlist.getConsigness());
		detail_timeService.setText(orderlist.getCreation());
		detail_orderNum.setText(orderlist.getGoodsCodeNo());
		detail_label.setText(orderlist.getGoodsName());
		// Only the exact string 512 shows the paid label; any other value, including null, shows
		// unpaid.
		if("512".equals(orderlist.getPayStatus())){
			detail_payStatus.setText("已支付");
		}else{
			detail_payStatus.setText("未支付");
		}
		detail_orderNo.setText(orderlist.getOrderCodeNo());
		detail_priceTotal.setText(orderlist.getPrice());
		// getPrice must parse as a double. The value is re-rendered through Double, so 12 shows as
		// 12.0, while detail_priceTotal keeps the raw text.
		detail_price_result.setText(String.valueOf(Double.valueOf(orderlist.getPrice())));
    	}
		// When the extra is missing, every field keeps its layout text and the button is hidden.
		if (orderlist != null && orderlist.getIsUpload() == 0)
		{
			upload_his_fourticket.setVisibility(View.VISIBLE);
		}
		else
		{
			upload_his_fourticket.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any child returning 2020 counts, whatever the request
		// code. A false or absent isComplete leaves the button as it is.
		if (resultCode == 2020)
		{
			isComplete = data.getBooleanExtra("isComplete", false);
			if (isComplete)
			{
				upload_his_fourticket.setVisibility(View.GONE);
			}
		}
	}
	private View.OnClickListener onClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			{
				switch (v.getId())
				{
				case R.id.upload_his_fourticket:
					Intent intent = new Intent(activity,ImageHisActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("orderlist", orderlist);
					intent.putExtras(bundle);
					startActivityForResult(intent,2);
					break;
				}
			}
		}
	};
	
	public void to_login(View v)
	{
		
	}
	
	/**
	 * finish() comes first, then the left_in/right_out pair replaces the default close transition.
	 */
	public void exit()
	{
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
	/**
	 * Takes a View so it fits the public void method(View) form that layout onClick attributes
	 * use; it closes the screen the same way as the back key.
	 */
	public void to_back(View v) {
		exit();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		MobclickAgent.onPageStart("AccountHisDetailActivity");
		MobclickAgent.onResume(activity);
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		MobclickAgent.onPageEnd("AccountHisDetailActivity");
		MobclickAgent.onPause(activity);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		
	}
	@Override
	public void finish()
	{
		super.finish();
	}

	/**
	 * Back closes through exit() for the animation; search is consumed and ignored.
	 */
	@Override
	public boolean onKeyDown(int kCode, KeyEvent kEvent)
	{
		switch (kCode)
		{
		case KeyEvent.KEYCODE_SEARCH:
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
