/*
 * Turns a list of Order objects into fixed rows from the listview_item_unpay layout, with no swipe
 * panel and no Handler messages. getView inflates a row once, caches its views in a ViewHolder
 * stored as the tag, then on every bind refills the text and picture and reattaches listeners that
 * capture the current order. The call button dials the user's number, and the picture and
 * right-hand area open DetailActivity for a result with request code 102. The other methods read
 * or change the list given to the constructor, and only remove and addItem refresh the view.
 */
package com.hd.ec.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hd.ec.app.R;
import com.hd.ec.app.data.Order;
import com.hd.ec.app.ui.DetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.widget.img.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdapterUnpay extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Activity activity;
	private ImageLoader mImageLoader;
	private List<Order> models;

	/**
	 * The list is stored as given, so clear, remove and the add methods change the caller's list
	 * object too.
	 */
	public AdapterUnpay(Activity activity, List<Order> models) {
		this.activity = activity;
		this.models = models;
		layoutInflater = LayoutInflater.from(activity);
		mImageLoader=Utils.initImageLoader(activity, mImageLoader, "test");
	}

	@Override
	@SuppressLint({ "NewApi", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {
		 final Order order = models.get(position);
		 ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.listview_item_unpay,null);
			holder = new ViewHolder();
			holder.layout_left = convertView.findViewById(R.id.listview_item_unpay_layout_left);
			holder.layout_right_item=(LinearLayout) convertView.findViewById(R.id.listview_item_unpay_mobile_call);
			holder.button_item_called=(TextView) convertView.findViewById(R.id.listview_item_unpay_called);
			holder.iv_user_pic = (ImageView) convertView.findViewById(R.id.listview_item_unpay_user_pic);
			holder.title = (TextView) convertView.findViewById(R.id.listview_item_unpay_title);
			holder.mobile = (TextView) convertView.findViewById(R.id.listview_item_unpay_mobile);
			holder.addr = (TextView) convertView.findViewById(R.id.listview_item_unpay_addr);
			holder.num = (TextView) convertView.findViewById(R.id.listview_item_unpay_msg_num);
			holder.name = (TextView) convertView.findViewById(R.id.listview_item_unpay_name);
			holder.gender = (TextView) convertView.findViewById(R.id.listview_item_unpay_gender);
			holder.time = (TextView) convertView.findViewById(R.id.listview_item_unpay_time);
			holder.layout_right = convertView.findViewById(R.id.listview_item_unpay_layout_right);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is rewritten on each bind, so a reused row keeps nothing of its previous
		// order.
		holder.time.setText(com.widget.utils.Utils.toTimeMMddHHmm(order.getServiceDate()));
		holder.mobile.setText(com.widget.utils.Utils.toHiddenMobile(order.getUserMobile()));
		holder.title.setText(order.getOrderName());
		holder.addr.setText(order.getUserAddr());
		holder.name.setText(order.getUserName());
		// A null or empty photo URL falls back to a local drawable picked through getUserGender,
		// and a photo still loading into this recycled view is dropped.
		if(order.getUserPhoto()!=null && !"".equals(order.getUserPhoto())){
			mImageLoader.displayImage(order.getUserPhoto(), holder.iv_user_pic);
		}else{
			mImageLoader.cancelDisplayTask(holder.iv_user_pic);
			holder.iv_user_pic.setImageBitmap(BitmapFactory.decodeResource(activity.getApplicationContext().getResources(), order.getUserGender(order.getUserGender())));
		}
		
		// Reattached on every bind so the click dials the number of the order now shown, not that
		// of the first order bound to this view.
		holder.button_item_called.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				get_call(order.getUserMobile());
			}
		});
		
		holder.iv_user_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startactivity(DetailActivity.class, order);
				activity.overridePendingTransition(R.anim.right_in,R.anim.left_out);
			}
		});
		
		holder.layout_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startactivity(DetailActivity.class, order);
				activity.overridePendingTransition(R.anim.right_in,R.anim.left_out);
			}
		});
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return models != null ? models.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return models == null ? null : models.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are removed.
		return position;
	}

	/**
	 * Appends without notifying, so the caller must call notifyDataSetChanged before the new rows
	 * show.
	 */
	public void addItemLast(List<Order> datas) {
		models.addAll(datas);
	}
	
	class ViewHolder {
		TextView num;
		TextView button_item_called;
		TextView button_item_clock;
		TextView addr;
		TextView name;
		TextView mobile;
		TextView title;
		TextView gender;
		TextView time;
		TextView button_cancle;
		TextView button_revoke;
		TextView button_confirm;
		TextView button_process;
		TextView button_process_txt;
		Button detail;
		Button button_item_scroll;
		ImageView iv_user_pic;
		HorizontalScrollView hSView;
		View layout_left;
		View layout_right;
		LinearLayout layout_left_item;
		LinearLayout layout_right_item;
	}

	/**
	 * Removes by index, and List.remove throws when the index is out of range. It then refreshes
	 * the view.
	 */
	public void remove(int position) {
		models.remove(position);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Removes the first order whose id equals the given order's id, breaking right after
	 * List.remove so the iterator is never advanced over the changed list. With no match the list
	 * is unchanged but the view is still refreshed.
	 */
	public void remove(Order order) {
		String strid=order.getOrderId();
		Order item;
		for (Iterator<Order> iterator = models.iterator(); iterator.hasNext();) {
			item = iterator.next();
			if(strid.equals(item.getOrderId())){
				models.remove(item);
				break;
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Empties the list without notifying the view.
	 */
	public void clear() {
		if (models != null) {
			models.clear();
		}
	}

	/**
	 * Replaces the contents and refreshes; the null check after clear covers a list that was never
	 * given.
	 */
	public void addItem(List<Order> datas) {
		clear();
		if (models == null) {
			models = new ArrayList<Order>();
		}
		models.addAll(datas);
		notifyDataSetChanged();
	}

	private void startactivity(Class<?> cls, Order obj) {
		Intent mIntent = new Intent();
		mIntent.setClass(activity, cls);
		mIntent.putExtra("order",obj);
		// Request code 102 lets the activity's result callback tell these detail screens apart.
		activity.startActivityForResult(mIntent, 102);
	}
	
	public void get_call(String tel){
		// ACTION_CALL places the call directly and needs the CALL_PHONE permission; the number is
		// used in the tel: URI as given.
		Intent intent = new Intent(Intent.ACTION_CALL , Uri.parse("tel:"+tel));  
		activity.startActivity(intent);
	}
}
