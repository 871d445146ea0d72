/*
 * Binds a list of Order records to list rows, recycling inflated rows through a ViewHolder stored
 * as the row's tag. Each bind fills the row's text and gender drawables from the order. It also
 * replaces three click listeners so they capture that row's order: the called view starts a phone
 * call, and the row or the picture opens AccountHisDetailActivity with an Orderlist copied from
 * the order. The adapter keeps the caller's list object itself, so clear() and addItem() change
 * that same list.
 */
package com.hd.ec.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hd.ec.app.R;
import com.hd.ec.app.data.Order;
import com.hd.ec.app.data.Orderlist;
import com.hd.ec.app.ui.AccountHisDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.widget.img.Utils;

import java.util.ArrayList;
import java.util.List;

public class AdapterAscomp extends BaseAdapter {
	private Activity activity;
	private List<Order> models;
	private LayoutInflater layoutInflater;
	private ImageLoader mImageLoader;

	/**
	 * Stores the given list by reference; getCount treats a null list as empty, and addItem
	 * creates a list when none is held.
	 */
	public AdapterAscomp(Activity activity, List<Order> models) {
		this.activity = activity;
		this.models = models;
		layoutInflater = LayoutInflater.from(activity);
		mImageLoader = Utils.initImageLoader(activity,mImageLoader, "test");
	}

	public AdapterAscomp(Activity activity, Handler mHandler, List<Order> models) {
		this.activity = activity;
		this.models = models;
		layoutInflater = LayoutInflater.from(activity);
		mImageLoader = Utils.initImageLoader(activity,mImageLoader, "test");
	}

	@Override
	@SuppressLint({ "NewApi", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {
		final Order order = models.get(position);
		final ViewHolder holder;
		// Only a freshly inflated row runs the view lookups and the initial hiding of the clock
		// and count views; a recycled row takes its cached holder from the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.listview_item_ascomp,
					null);
			holder = new ViewHolder();
			holder.layout_right_call = (LinearLayout) convertView
					.findViewById(R.id.listview_item_ascomp_mobile_call);
			holder.button_item_called = (TextView) convertView
					.findViewById(R.id.listview_item_ascomp_called);
			holder.button_item_clock = (TextView) convertView
					.findViewById(R.id.listview_item_ascomp_clock);
			holder.layout_item = (LinearLayout) convertView
					.findViewById(R.id.listview_item_ascomp_layout);
			holder.iv_user_pic = (ImageView) convertView
					.findViewById(R.id.listview_item_ascomp_user_pic);
			holder.title = (TextView) convertView
					.findViewById(R.id.listview_item_ascomp_title);
			holder.mobile = (TextView) convertView
					.findViewById(R.id.listview_item_ascomp_mobile);
			holder.addr = (TextView) convertView
					.findViewById(R.id.listview_item_ascomp_addr);
			holder.num = (TextView) convertView
					.findViewById(R.id.listview_item_ascomp_msg_num);
			holder.name = (TextView) convertView
					.findViewById(R.id.listview_item_ascomp_name);
			holder.gender = (TextView) convertView
					.findViewById(R.id.listview_item_ascomp_gender);
			holder.time = (TextView) convertView
					.findViewById(R.id.listview_item_ascomp_time);
			holder.button_item_clock.setVisibility(View.GONE);
			holder.num.setVisibility(android.view.View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.time
				.setText(com.widget.utils.Utils.toTimeMMddHHmm(order.getServiceDate()));
		holder.mobile
				.setText(com.widget.utils.Utils.toHiddenMobile(order.getUserMobile()));
		// The count view is set visible or gone on every bind, not just at inflation, because a
		// recycled row may still show the previous order's count.
		if (order.isShowNum(order.getOrderNum())) {
			holder.num.setVisibility(android.view.View.VISIBLE);
			holder.num.setText(order.getOrderNum());
		} else {
			holder.num.setVisibility(android.view.View.GONE);
		}
		holder.title.setText(order.getOrderName());
		holder.addr.setText(order.getUserAddr());
		holder.name.setText(order.getUserName());
		// isMale decides both the gender badge and the default user picture in one branch, so the
		// two always agree for a row.
		if (order.isMale(order.getUserGender())) {
			holder.gender.setBackgroundResource(R.drawable.ic_male);
			holder.iv_user_pic
					.setBackgroundResource(R.drawable.ic_default_usr_pic_m);
		} else {
			holder.gender.setBackgroundResource(R.drawable.ic_female);
			holder.iv_user_pic
					.setBackgroundResource(R.drawable.ic_default_usr_pic_fe);
		}
		// Listeners are set anew on each bind so a recycled row never acts on the order it showed
		// before; the called view dials the order's user mobile.
		holder.button_item_called.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				get_call(order.getUserMobile());
			}

		});
		holder.iv_user_pic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startactivity(order);
				activity.overridePendingTransition(R.anim.right_in,
						R.anim.left_out);
			}

		});
		holder.layout_item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startactivity(order);
				activity.overridePendingTransition(R.anim.right_in,
						R.anim.left_out);
			}
		});
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view asks getView for nothing.
		return models != null ? models.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return models == null ? null : models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {
		if (models != null)
			models.clear();
	}

	/**
	 * Replaces the contents: the current list is emptied, then datas is appended and the view
	 * refreshed. Passing the adapter's own list as datas leaves it empty, since clear() runs
	 * before addAll.
	 */
	public void addItem(List<Order> datas) {
		this.clear();
		if (this.models == null)
			this.models = new ArrayList<Order>();
		this.models.addAll(datas);

		this.notifyDataSetChanged();
	}

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		Button button_item_scroll;
		TextView button_item_called;
		TextView button_item_clock;
		LinearLayout layout_item;
		LinearLayout layout_right_call;
		HorizontalScrollView hSView;
		Button detail;
		TextView mobile;
		TextView title;
		TextView time;
		ImageView iv_user_pic;
		TextView addr;
		TextView num;
		TextView name;
		TextView gender;
	}
    /**
     * Copies the Order fields into an Orderlist for the detail screen, with a fixed pay-status
     * text, under the extra key "orderlist".
     */
    private void startactivity(Order order)
    {
		Intent mIntent = new Intent();
		mIntent.setClass(activity,AccountHisDetailActivity.class);
		Orderlist orderlist = new Orderlist();
		orderlist.setOrderType(order.getOrderType());
		orderlist.setStatus(order.getOrderStatus());
		orderlist.setConsiAdd(order.getUserAddr()); 
		orderlist.setConsigness(order.getUserName());
		orderlist.setServiceDate(order.getServiceDate());
		orderlist.setOrderCodeNo(order.getGoodsCodeNo());
		orderlist.setGoodsCodeNo(order.getGoodsCodeNo());
		orderlist.setGoodsName(order.getOrderName());
		orderlist.setCreation(order.getDateCreate());
		orderlist.setPayWayId(order.getPayWayId(order.getPayWayId()));
		orderlist.setPayStatus("未支付");
		orderlist.setGoodsNum(order.getOrderNumber());
		orderlist.setPrice(order.getPriceSingle());
		orderlist.setPrices(order.getPriceList());
        mIntent.putExtra("orderlist", orderlist);
        activity.startActivity(mIntent);
        // Disables the transition animation here; both click handlers then call
        // overridePendingTransition with slide animations right after this method returns.
        activity.overridePendingTransition(0, 0);
    	
    }
    /**
     * ACTION_CALL places the call directly rather than opening the dialer, which Android allows
     * only with the CALL_PHONE permission; a null number yields the URI tel:null.
     */
    public void get_call(String number)
    {
	   Intent intent=new Intent(Intent.ACTION_CALL);  
	   Uri data=Uri.parse("tel:"+number);  
       intent.setData(data);  
       activity.startActivity(intent); 	
    	
    }
}
