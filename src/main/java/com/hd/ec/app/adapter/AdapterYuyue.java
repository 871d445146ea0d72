/*
 * Feeds a list view with one row per Order, reusing each row's views through a ViewHolder kept in
 * the row's tag. getView fills a row with the service time, masked mobile, a count badge, title,
 * address, name and gender icons, then attaches click handlers: the call text dials the customer,
 * while the avatar and the row body both open the detail screen through startactivity, which
 * copies the order into an Orderlist extra. The adapter keeps the caller's list itself, so clear
 * and addItem change that same list.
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

public class AdapterYuyue extends BaseAdapter{
	
	private Activity activity;
	private List<Order> models;
	private LayoutInflater layoutInflater;
	private ImageLoader mImageLoader;
	
	/**
	 * Keeps the given list by reference rather than copying it; a null list is allowed and shows
	 * zero rows.
	 */
	public AdapterYuyue(Activity activity, List<Order> model) {
		super();
		this.activity = activity;
		this.models = model;
		layoutInflater = LayoutInflater.from(activity);
		mImageLoader = Utils.initImageLoader(activity, mImageLoader, "test");
	}
	
	
    public AdapterYuyue(Activity activity, Handler mHandler, List<Order> model) {
		super();
		this.activity = activity;
		this.models = model;
		layoutInflater = LayoutInflater.from(activity);
		mImageLoader = Utils.initImageLoader(activity, mImageLoader, "test");
	}



	/**
	 * Created once per inflated row and stored with setTag, so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder {

    	LinearLayout layout_right_call;
    	TextView button_item_called;
		TextView button_item_clock;
	    Button button_item_scroll;
	    Button detail;
		LinearLayout layout_item;
		ImageView iv_user_pic;
		TextView title;
		TextView mobile;
		TextView addr;
		TextView num;
		TextView time;
		TextView name;
		TextView gender;
		HorizontalScrollView hSView;
	}
    
	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
    public View getView(int position, View view, ViewGroup parent) {
    	
        ViewHolder mViewHolder;
        // Declared final so the click listeners below can capture the order of this exact
        // position.
        final Order order = models.get(position);
        if(view == null) {
        	// Inflated with a null parent, so the layout's root size attributes are not applied by
        	// a parent.
        	view = layoutInflater.inflate(R.layout.listview_item_yuyue, null);
        	mViewHolder = new ViewHolder();
        	mViewHolder.layout_right_call = (LinearLayout)view.findViewById(R.id.listview_item_yuyue_mobile_call);
        	mViewHolder.button_item_called = (TextView)view.findViewById(R.id.listview_item_yuyue_called);
        	mViewHolder.button_item_clock = (TextView)view.findViewById(R.id.listview_item_yuyue_clock);
        	mViewHolder.layout_item = (LinearLayout)view.findViewById(R.id.listview_item_yuyue_layout);
        	mViewHolder.iv_user_pic = (ImageView)view.findViewById(R.id.listview_item_yuyue_user_pic);
        	mViewHolder.title = (TextView)view.findViewById(R.id.listview_item_yuyue_title);
        	mViewHolder.mobile = (TextView)view.findViewById(R.id.listview_item_yuyue_mobile);
        	mViewHolder.addr = (TextView)view.findViewById(R.id.listview_item_yuyue_addr);
        	mViewHolder.num = (TextView)view.findViewById(R.id.listview_item_yuyue_msg_num);
        	mViewHolder.name = (TextView)view.findViewById(R.id.listview_item_yuyue_name);
        	mViewHolder.gender = (TextView)view.findViewById(R.id.listview_item_yuyue_gender);
        	mViewHolder.time = (TextView)view.findViewById(R.id.listview_item_yuyue_time);
        	// Set only when a row is first built; no shown code makes the clock visible again, so
        	// it stays hidden in every row.
        	mViewHolder.button_item_clock.setVisibility(View.GONE);
        	mViewHolder.num.setVisibility(View.GONE);
        	view.setTag(mViewHolder);
        }else {
            mViewHolder = (ViewHolder)view.getTag();
        }
        
        mViewHolder.time.setText(com.widget.utils.Utils.toTimeMMddHHmm(order.getServiceDate()));
        mViewHolder.mobile.setText(com.widget.utils.Utils.toHiddenMobile(order.getUserMobile()));
        // Both branches set the badge's visibility, so a recycled row never keeps the badge of the
        // order it showed before.
        if(order.isShowNum(order.getOrderNum())) {
        	mViewHolder.num.setVisibility(View.VISIBLE);
        	mViewHolder.num.setText(order.getOrderNum());
        }else {
        	mViewHolder.num.setVisibility(View.GONE);
        }
        mViewHolder.title.setText(order.getOrderName());
        mViewHolder.addr.setText(order.getUserAddr());
        mViewHolder.name.setText(order.getUserName());
        // Both branches set the gender icon and the default avatar, again so recycled rows are
        // fully overwritten.
        if(order.isMale(order.getUserGender())) {
        	mViewHolder.gender.setBackgroundResource(R.drawable.ic_male);
        	mViewHolder.iv_user_pic.setBackgroundResource(R.drawable.ic_default_usr_pic_m);
        }else {
        	mViewHolder.gender.setBackgroundResource(R.drawable.ic_female);
        	mViewHolder.iv_user_pic.setBackgroundResource(R.drawable.ic_default_usr_pic_fe);
        }
        
    	// Listeners are replaced on every bind, not only at inflation, because a reused row must
    	// act on its new order rather than the one it was built for.
    	mViewHolder.button_item_called.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				get_call(order.getUserMobile());
			}
		});
    	
    	// The avatar and the row body lead to the same detail screen with the same slide
    	// animation.
    	mViewHolder.iv_user_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 联系人头像
				startactivity(order);
				activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
    	
    	mViewHolder.layout_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 详情
				startactivity(order);
				activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
    		
    	});
        
        return view;
    }

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list view shows nothing rather than failing.
		return models != null ? models.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when the list is null; an out-of-range position still reaches
		// List.get.
		return models == null ? null : models.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across addItem.
		return position;
	}
	
    public void clear(){
    	if(models != null)
    		models.clear();
    }
    
    /**
     * Replaces the rows instead of appending: the list is emptied first, then datas is added, so
     * the list must differ from the one the adapter holds or it ends up empty. A null datas makes
     * addAll throw.
     */
    public void addItem(List<Order> datas) {
		clear();
		if(models == null)
			models = new ArrayList<Order>();
		models.addAll(datas);
		// Needed so the list view asks getCount and getView again and shows the new rows.
		notifyDataSetChanged();
	}
    
    /**
     * Copies the fields the detail screen uses into an Orderlist, passed under the "orderlist" extra.
     * The pay status is always the fixed unpaid text.
     */
    private void startactivity(Order order) {

		// An explicit class target, so only AccountHisDetailActivity can receive the extra.
		Intent mIntent = new Intent();
		mIntent.setClass(activity, AccountHisDetailActivity.class);
		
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

		// The detail screen reads the object back under the key "orderlist".
		mIntent.putExtra("orderlist", orderlist);
		activity.startActivity(mIntent);
		activity.overridePendingTransition(0, 0);
	}
    
    public void get_call(String number) {
	    	// ACTION_CALL places the call straight away rather than opening the dialer, so the app
	    	// must hold the phone-call permission or startActivity throws.
	    	Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + number));
	    	activity.startActivity(intent);
    }
}
